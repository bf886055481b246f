/*
 * Holds an inspected JetObject with the name of its current property and a vector of collapsed
 * groups. The vector is stored as the caller's own reference, so later changes made through that
 * reference show in getCollapsedGrp.
 */
package jet.JetObjInspector;

import jet.controls.JetObject;

public class ObjectInfo{
    //..the inspected object
    private JetObject     jetObject=null;
    private String        curProperty=null;
    
    private java.util.Vector collapsedGroups=null;
    
      public ObjectInfo(JetObject objInue,String propertyInue){
          jetObject=objInue;
          if(propertyInue!=null){
             // The property name is copied into a new String. A null name leaves curProperty null
             // until setCurProperty is called.
             curProperty=new String(propertyInue);
          }
      }
      
      public void setCollpasedGrp(java.util.Vector collapsedGroups){
          this.collapsedGroups=collapsedGroups;
      }
      
      public java.util.Vector getCollapsedGrp(){
          return collapsedGroups;
      }
      
      public String getCurProperty(){
          return curProperty;
      }
      
      public void setCurProperty(String curProperty){
          this.curProperty=curProperty;
      }
      
      public JetObject getObject(){
          return jetObject;
      }
}//..ObjectInfo
