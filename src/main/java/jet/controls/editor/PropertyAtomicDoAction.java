/*
 * Records property changes on one JetObject so that each call to doAtomicAction applies the change
 * and stores its inverse, so the same object serves for both undo and redo. INFO holds one entry
 * per property: for JetUnitNumber properties an integer delta, for others a full value string to
 * swap in. changeByObjects holds the change-by objects that were detached from properties, keyed
 * by property name. afterAdd converts pixel deltas to units once the action is filled in, and
 * getCurrentValue reads a stored delta back as a pixel value.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;

public class PropertyAtomicDoAction extends AtomicDoAction implements PropertyAction{
  /**
   * key is the name of the property, and value is the original value
   * For example: if the action is from "top" to "top+100", the value in the table is "100".
   * When we undo this change, 100 is added to the "top" property directly.
   */
  Hashtable INFO = new Hashtable(15);
  /**
   * Property name to the change-by object saved from that property; doAtomicAction swaps these in
   * and out of the properties.
   */
  private Hashtable changeByObjects=new Hashtable(10);
  
  public void doAtomicAction()
  {
    try
      {
        // Snapshot taken before the first loop adds entries, so the second loop only handles
        // entries that existed before this call.
        Hashtable tmpHash= (Hashtable) changeByObjects.clone();

        Enumeration ence=INFO.keys();
        while( ence.hasMoreElements() ){
          String name=(String)ence.nextElement();
          String value=(String)INFO.get(name);
          JetProperty tmpProp = actionObject.nameToProperty(name);

          if(tmpProp != null){ 
            if(!tmpProp.isChangeByOther()){

              // Unit numbers store a signed delta: with delta "100" and unit 500 the property
              // becomes 600 and "-100" is stored, so the next call brings it back to 500.
              if( tmpProp instanceof JetUnitNumber ){
                int iVal=Integer.parseInt(value);  //iVal is changedBy value
                tmpProp.setUnitValue( Integer.toString( ((JetUnitNumber)tmpProp).getUnit()+iVal ) );
                INFO.put(name, Integer.toString(-iVal) ); 
              }
              else{
                // Swaps values: the current text is saved so the next call restores it.
                String OldVal=tmpProp.toString();
                // A property driven by another object is given the stored value, and its change-by
                // link is then moved into changeByObjects and cleared on the property.
                tmpProp.set(value);
                INFO.put(name,OldVal);
              }
            }
            else{

              // this execute undo action
              if( tmpProp instanceof JetUnitNumber ){
                int iVal=Integer.parseInt(value);  //iVal is changedBy value
                tmpProp.setUnitValue( Integer.toString( ((JetUnitNumber)tmpProp).getUnit()+iVal ) );
                INFO.put(name, Integer.toString(-iVal) ); 
                
              }
              else{
                // Unlike the unit-number branch, INFO keeps the same value here.
                tmpProp.set(value);
              }

              Object changeByObj=tmpProp.getChangeByObject();
              changeByObjects.put(name,changeByObj);

              tmpProp.setChangeByObject(null);
            }
          }
        }


        // Second pass over the saved change-by links, re-attaching them or swapping them with the
        // property's current link.
        Enumeration enc2=tmpHash.keys();
        while(enc2.hasMoreElements())
        {
          String name=(String)enc2.nextElement();
          Object changeByObj=tmpHash.get(name);

          JetProperty tmpProp = actionObject.nameToProperty(name);
          if(tmpProp != null)
          {
              // The property is no longer driven by another object, so its current state is
              // recorded in INFO ("0", a zero delta, for unit numbers). The saved link is then
              // restored and dropped from the table.
              if(!tmpProp.isChangeByOther())
              {
                  // this execute undo action
                  String oldVal="";
                  if( tmpProp instanceof JetUnitNumber )
                      oldVal="0";
                  else
                      oldVal=tmpProp.toString();                                  
                  INFO.put(name,oldVal);
                  
                  tmpProp.setChangeByObject(changeByObj);
                  this.changeByObjects.remove(name);
              }
              else
              {
                  //this execute redo action
                  this.changeByObjects.put(name,tmpProp.getChangeByObject());
                  tmpProp.setChangeByObject(changeByObj);
              }
          }
        }
      }
    catch(Exception e)
    {throw new ActionException(e.toString());}
  }
    
    /**
     * Returns the saved change-by object for the name, or null if none is stored.
     */
    public Object getChangeByValue(String name)
    {
        return changeByObjects.get(name);
    }

  public PropertyAtomicDoAction(JetObject obj)
  {
    // actionObject is inherited and is used by every lookup through nameToProperty.
    actionObject=obj;
  }

  /**
   * Rewrites each stored unit-number delta from pixels to units with Unit.convertPixelToUnit,
   * skipping properties driven by another object. The value is replaced in place, so each call
   * converts the current contents again.
   */
  public void afterAdd()
  {
    Enumeration ence=INFO.keys();
    while( ence.hasMoreElements() ){
      String name=(String)ence.nextElement();
      String value=(String)INFO.get(name);
      JetProperty tmpProp = actionObject.nameToProperty(name);

      if(tmpProp != null)
      { 
        if(tmpProp instanceof JetUnitNumber)
        {
          if(!tmpProp.isChangeByOther())
          {
            int iVal=Integer.parseInt(value);  //iVal is changedBy value
            int cmVal=Unit.convertPixelToUnit(iVal);
            INFO.put(name, Integer.toString( cmVal ) ); 
          }
        }
      }
    }
  }

  /**
   * Returns the removed stored value, or null if the name was not present.
   */
  public Object removeProperty(String name)
  {
    return INFO.remove(name); 
  }

  public void dump()
  {
    JDebug.INFO("PropertyAtomicDoAction, object is:"+actionObject+", property is:"+INFO);
  }

  /**
   * get names of properties modified in this doAction
   *@return Vector, contains the names of properties
   */
  public Vector getPropertiesName()
  {
    // Names come from both tables, so a name found in both appears twice.
    Vector vct=new Vector();
    for(Enumeration enc=INFO.keys(); enc.hasMoreElements(); vct.addElement(enc.nextElement()));
    for(Enumeration enc=changeByObjects.keys(); enc.hasMoreElements(); vct.addElement(enc.nextElement()));
    return vct;
  }

  public boolean addProperty(String key, String obj)
  {
    // Replaces any earlier entry for the key; the result is always true.
    INFO.put(key, obj);
    return true;
  }

  public boolean addChangeByProperty(String key,Object obj)
  {
    this.changeByObjects.put(key,obj );
    return true;
  }

  /**
   * Returns null when the property is unknown or has no entry in INFO. For a unit number it adds
   * the stored delta to the current unit and converts to pixels: unit 1000 and delta "-200" give
   * convertUnitToPixel(800). Other properties return the stored string unchanged.
   */
  public String getCurrentValue(String name)
  {
    String strRlt=null;
    JetProperty tmpProp = actionObject.nameToProperty(name);
    if(tmpProp!=null)
    {
      strRlt=(String)INFO.get(name);
      if(strRlt != null)
      {
          if( tmpProp instanceof JetUnitNumber)
          {
            int unit=((JetUnitNumber)tmpProp).getUnit();
            int inc = Integer.parseInt(strRlt);            
            int cmCurrVal=unit+inc;            
            int pxCurrVal=Unit.convertUnitToPixel(cmCurrVal);
            strRlt=Integer.toString(pxCurrVal);
          }
      }
    }
    return strRlt;
  }
}
