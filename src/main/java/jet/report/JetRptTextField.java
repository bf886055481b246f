/*
 * Models a report label whose text is either a fixed string or a formula evaluated against a
 * result or record, together with editor properties for binding, sorting and filtering. Text
 * values reach it by name through setPrimUnit and setChangeBy, using the propCodes table that maps
 * Text to code 46, and writePrim writes the text with its formula flag. In edit mode, setEditable
 * creates the Text editor property, and toPrimitive copies its value and formula back into sNText
 * and cFText.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;

public class JetRptTextField extends JetRptField {

  public String getText(JRObjectResult s, Record r) {
    // When a formula is set, it is evaluated against the record, with sNText passed to getString
    // as well.
    if (!bFText)
      return sNText;
    else {
      return s.getString(cFText, r, sNText);
    }
  }
  public void afterInit() {
    // Copies this object's qualified name into the QualifyName property.
    qualifyName.set(this.getQualifyName());
    
  }


  public JetString qualifyName = new JetString(this, "QualifyName");
  public JetReference bind = new JetReference(this, "Bind");
  public JetBoolean sortable = new JetBoolean(this, "Sortable", false);// Sortable, default to false
  public JetBoolean filterable = new JetBoolean(this, "Filterable", false);//Filterable
  public JetStringList bindColumn = new JetStringList(this, "BindColumn");
  public JetString text;

 /**
  * Static text, empty by default; returned by getText whenever bFText is false.
  */
 public String sNText = "";
 public String cFText;
 public boolean bFText = false;

 /**
  * Lets getPrimProp extend the superclass table only on its first call.
  */
 private boolean primPropLoaded = false;
 private Hashtable primProp = new Hashtable();

 private static Hashtable propCodes = new Hashtable();

static {
   propCodes.put("Text", new Integer(46));
 }

 public JetRptTextField() {
  primProSize += 1;
  setObjectType(257);
  addPropertyGroupAt("TextFormat", 0);
  
  // LABEL_STL becomes the default style and is placed first in the style list when missing;
  // BindColumn starts with an empty choice list.
  style.setDefault(JRObjectTemplate.LABEL_STL);
   if (style.getList() == null) {
      java.util.Vector v = new java.util.Vector();
      v.add(JRObjectTemplate.LABEL_STL);
      style.setList(v);
   } else {
     if (!style.getList().contains(JRObjectTemplate.LABEL_STL)) {
       style.getList().insertElementAt(JRObjectTemplate.LABEL_STL, 0);
     }
   }
  
  
  bindColumn.setList(new java.util.Vector());
  bindColumn.setEditorType(jet.controls.JetProperty.CHOICE_EDITOR);
  bindColumn.setCanChangeByOthers(false);
  
  addPropertyToGroup("Sortable", "Others");
  addPropertyToGroup("Filterable", "Others");
  addPropertyToGroup("BindColumn", "Others");
  
 }
  
  public void setPrimUnit(String propertyName, String value) {

    boolean bNProcessed = false;
    int iNCode = 0;

    // Names outside propCodes go to the superclass; only Text is stored here.
    Integer o = ((Integer) this.propCodes.get(propertyName));
    if (o != null) {
      iNCode = o.intValue();
    } else {
      super.setPrimUnit(propertyName, value);
    }

    switch (iNCode){
      case 46:
          this.sNText = value;
        bNProcessed = true;
        break;
    }
    if (!bNProcessed) {
      super.setPrimUnit(propertyName, value);
    }


  }
  public String getInstancePrefix() {
    return "Label";
  }
  public short writePrim(short s, jet.util.HashVector hashvector,
                         DataOutput DataOutput) throws IOException {

    s = super.writePrim(s, hashvector, DataOutput);

    Short ostemp;

    // A name seen for the first time in the shared hashvector takes the current id s, which is
    // then incremented, so repeated labels reuse one id.
    ostemp = (Short)hashvector.get("Text");
    if (ostemp == null) {
      ostemp = new Short(s++);
      hashvector.put("Text", ostemp);
    }
    jet.ie.WriterTool.writePrimString(ostemp, this.bFText, sNText, cFText, DataOutput);

    return s;
  }
  public void setEditable() {
    super.setEditable();
    // Text is inserted first in the TextFormat group, and Format is removed from it.
    text = new JetString(this, "Text");
    this.getPropertyGroup("TextFormat").addPropertyAt(text, 0);
    removePropertyFromGroup("TextFormat","Format");
  }
  public void setChangeBy(String propertyName, String expression) {

    boolean bNProcessed = false;
    int iNCode = 0;


    Integer o = ((Integer) this.propCodes.get(propertyName));
    if (o != null) {
      iNCode = o.intValue();
    } else {
      super.setChangeBy(propertyName, expression);
    }

    switch (iNCode) {
      case 46:
        bNProcessed = true;
        bFText = true;
        cFText = expression;
        break;
    }
    // Unknown names were already handed to the superclass above, so the o != null check keeps them
    // from being passed a second time.
    if (!bNProcessed && o != null) {
      super.setChangeBy(propertyName, expression);
    } else if (bNProcessed) {
      addPrimByF(expression, iNCode);
    }
  }
  public Hashtable getPrimProp() {

    if(this.primPropLoaded == false) {
      this.primPropLoaded = true;

      primProp = super.getPrimProp();

      primProp.put("Text",  new Integer(46));
    }
    return primProp;
  }
  public String getPrefix() {
    return jet.JResource.getLabel("Label");
  }


  public void toPrimitive(String propertyName)
{
  // A null text means setEditable has not run, so there is no editor value to copy.
  if (text == null) return;

  String sFormula = null;

  int iNCode = 0;
  boolean bNProcessed = false;

  Integer o = ((Integer) this.propCodes.get(propertyName));
  if (o == null) { 
    super.toPrimitive(propertyName);
    return;
  } else {
    iNCode = o.intValue();
  }

  switch ( ((Integer) this.propCodes.get(propertyName)).intValue()) {

    case 46:
              sNText = text.get();
              cFText =(String) text.getChangeByObject();
              // A text formula exists exactly when the editor reports a change-by object, and only
              // then is it registered with addPrimByF.
              bFText = cFText != null;
              if (bFText)
                sFormula = cFText;
              
                bNProcessed = true;
      break;

  }

  if (sFormula != null)
    addPrimByF(sFormula, iNCode);

}
  public String getText(JRObjectResult s) {
    // Without a record, the formula is evaluated against the result alone, with sNText passed
    // along.
    if (!bFText)
      return sNText;
    else {
      return s.getString(cFText, sNText);
    }
  }
}
