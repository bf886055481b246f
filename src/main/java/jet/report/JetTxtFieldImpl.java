/*
 * Builds field objects while RTF is parsed. Instructions starting with JetField_ resolve to the
 * JetRptField whose RTFID matches, and every other instruction becomes a NormalField.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.FieldImpl;
import jet.textobj.NormalField;
import jet.textobj.RtfDest;
import jet.util.CharBuf;

public class JetTxtFieldImpl implements FieldImpl {
    public Field newField(String fldInst, String fldResult, RtfDest dest, Vector
                   fieldVec) {
        // When fieldVec starts with a Field, that field is reused and rebound to dest; otherwise a
        // NormalField is built from the instruction and result text.
        if (fieldVec == null || fieldVec.size() == 0 ||
            !(fieldVec.elementAt(0) instanceof Field)) {
            return new NormalField(ChrObj.newChrObj(null,new CharBuf(fldInst)),ChrObj.newChrObj(null,new CharBuf(fldResult)),dest);
        }
        
        Field f = (Field) fieldVec.elementAt(0);
        f.setRtf(dest);
        return f;
    }
    public Field parseFieldDest(FieldDest dest,RtfDest parent,Vector params) {
        // Reads the trimmed text of the first element of the fldinst destination.
        String inst = ((ChrObj)((DLLBufable)dest.getObjValue("fldinst")).getHead()).getText().toString().trim();
        if (inst.startsWith("JetField_")) {  //jet template field.
            int jetFieldRTFID = JetRptField.getJetRtfId(inst);
            // If params is null, even a JetField_ instruction becomes a NormalField. Otherwise
            // params' first element must be a Vector of JetRptField; each field checked is rebound
            // to parent. If no field matches, a RuntimeException is thrown.
            if(params != null) {
	            Vector fieldVec = (Vector) params.elementAt(0);
	            for(int i=0;i<fieldVec.size();i++) {
	                JetRptField f = (JetRptField) fieldVec.elementAt(i);
	                f.setRtf(parent);
	                if(jetFieldRTFID == ((JetNumber)f.nameToProperty("RTFID")).get())
	                    return f;
	            }
	            throw new RuntimeException("cannot find JetRptField for TxtField instruction:"+inst);
            }
        }
        return new NormalField((ChrObj)((DLLBufable)dest.getObjValue("fldinst")).getHead(),(ChrObj)((DLLBufable)dest.getObjValue("fldrslt")).getHead(),parent);
    }
    
}
