/*
 * Holds what is known about one report formula: its parse status, result type, flag bits, and the
 * formulas, database fields, parameters, aggregations and UDF classes it references. It also
 * converts all of this to and from a versioned binary form. toByteArray writes a signature int,
 * version 1.2, and then the fields in a fixed order. setByteArray reads the same order back, skips
 * blocks that older versions lack, and throws an Error on a bad signature or a newer version.
 * toString and set wrap that binary form in an uppercase hexadecimal string. The reference lists
 * come in English/display pairs, which the addRef methods keep aligned by index.
 */
package jet.formula;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

public class FormulaInfo extends jet.controls.JetProperty implements jet.controls.BytedProperty{
    /**
     * Format version written by toByteArray (1.2); it is also the newest that setByteArray
     * accepts, so a stream marked 1.3 or 2.0 is rejected.
     */
    static final int VERSION_HEAD = 1;
    static final int VERSION_TAIL = 2;
    
    /**
     * When false, toByteArray writes only the signature, the version and this flag, and
     * setByteArray stops reading after it.
     */
    public boolean parseOK = false;
    public jet.formula.SymbolInfo formulatype;
    /**
     * Bit set of USE_SYSVAR (1), NEXT_PREV (2) and USE_PAGEVAR (4), serialized as one byte; for
     * example setUseSysVar(true) then setUsePageVar(true) leaves 5.
     */
    private byte state = 0;
    
    //! if isGlobal is true means this is a global formula
    public boolean isGlobal = false;

    public boolean isGroupby = false; // if this formula is groupby or not
    public Vector GroupbyNames = new Vector();//从内层往外记录group
    /**
     * Paired by index with refEnFormula: addRefFormula appends to both, and getRealDbFieldName
     * relies on that alignment.
     */
    public Vector refFormula = new Vector();
    /**
     * Order matters here: a compound aggregation read by setByteArray refers to earlier entries of
     * this list by their index.
     */
    public Vector refAggregation = new Vector();    
    public Vector refDBfield = new Vector();
    public Vector refParameter = new Vector();
    /**
     * Written as aggCode, fieldname and groupname; a null value is written as the code -1 alone.
     */
    public AggDesc aggdesc=null;
    /**
     * Written in the extension block after a marker short, and only when non-null.
     */
    public SqlwNode root;
    public int callee;
    
    //这几组全为英文，对应于上面的 refFormula、refDBfield、refParameter
    public Vector refEnFormula = new Vector();
    public Vector refEnDbField = new Vector();
    public Vector refEnParameter = new Vector();
    
    /**
     * Read back only from streams of version 1.2 or later.
     */
    public Vector refUDFClass=new Vector();
    
    public static byte USE_SYSVAR  = 1;
    public static byte NEXT_PREV   = 2;
    public static byte USE_PAGEVAR = 4;

    /**
     * Static fields initialize in textual order, so formulaInfoClass is still null here and
     * loadClass runs to supply the logger name.
     */
    private static JRLogger logger= (JRLogger)JRLogger.getLogger((FormulaInfo.formulaInfoClass==null?(formulaInfoClass=loadClass("jet.formula.FormulaInfo")):FormulaInfo.formulaInfoClass).getName());

    public boolean isUsePageVar() {
        if ( (state & USE_PAGEVAR) != USE_PAGEVAR) {
            return false;
        } 
        return true;
    }
    
    public void addRefUDFClass(String cls) {
        refUDFClass.add(cls);
    }

    /**
     * Turns pairs of uppercase hex characters, the form toString writes, into bytes and passes
     * them to setByteArray; for example "1F" gives the single byte 0x1F. The input must use
     * uppercase letters, because any character above '9' is read as 'A' to 'F'.
     */
    public void set(String s) {
        byte[] by = s.getBytes();
        byte[] by2 = new byte[by.length/2];
        byte b1, b2;
        // i advances twice per pass, once when the high digit is read and once in the for header.
        // So i is odd when the low digit is read, and i>>1 is the output index (i=1 gives 0, i=3
        // gives 1).
        for(int i = 0, n = by.length; i < n; i++) {
            b1 = by[i++];
            if(b1 > 0x39) {
                b1 = (byte)(b1 - 0x41 + 10);
            } else {
                b1 -= 0x30;
            }
            b1 <<= 4;
            b2 = by[i];
            if(b2 > 0x39) {
                b2 = (byte)(b2 - 0x41 + 10);
            } else {
                b2 -= 0x30;
            }
            by2[i>>1] = (byte)(b1 | b2);
        }
        setByteArray(by2);
    }

    public byte getState() {
        return state;
    }
    
    public void setState(byte s) {
        state = s;
    }

    public void setNextPrev(boolean flg) {
        if (flg) {
            state |= NEXT_PREV;
        } else {
            state &= ~NEXT_PREV;
        }
    }
        
    

    /**
     * Writes two uppercase hex characters per byte of toByteArray, high nibble first; for example
     * 0x3C becomes "3C".
     */
    public String toString() {
        byte[] by = toByteArray();
        int i, n = by.length;
        StringBuffer sb = new StringBuffer();
        byte b1, b2;
        i = 0;
        while(i < n) {
            b1 = by[i++];
            // The 0xFF mask stops sign extension, so the byte 0xF0 gives a high nibble of 15
            // rather than -1.
            b2 = (byte)((b1 & 0x000000FF) >> 4);
            if(b2 > 9) {
                sb.append((char)(b2 - 10 + 'A'));
            } else {
                sb.append((char)(b2 + '0'));
            }
            b2 = (byte)(b1 & 0x0F);
            if(b2 > 9){
                sb.append((char)(b2 - 10 + 'A'));
            } else {
                sb.append((char)(b2 + '0'));
            }
        }
        return sb.toString();
    }

    public void addRefFormula(String ename,String rname) {
        //英文
        refEnFormula.addElement(ename);
        //中文
        refFormula.addElement(rname);
    }

    public FormulaInfo() {

    }

    public FormulaInfo(jet.controls.JetObject obj,String name) {
        super(obj,name);
    }

    /**
     * Writes an int count and then each element with writeUTF; every element must be a String.
     */
    void writeNames(Vector vec,DataOutputStream dos) throws IOException {
        int size=vec.size();
        dos.writeInt(size);
        for(int i=0;i<size;i++)
            dos.writeUTF((String) vec.elementAt(i));
    }

    public void setSyntaxTree(Symbol symbol) {
        syntaxTree = symbol;
    }
     public Symbol getSyntaxTree() {
        return syntaxTree;
    }
    /**
     * Searches the English formula names, then the database field names, then the parameter names.
     * It returns the entry at the same index in the paired display list, or null if no list
     * matches; with duplicates the first occurrence wins, because indexOf is used.
     */
    public String getRealDbFieldName(String fldName) {
        int idx = this.refEnFormula.indexOf(fldName);
        if(idx >= 0) {
            return (String)refFormula.elementAt(idx);
        } else {
            idx = this.refEnDbField.indexOf(fldName);
            if(idx >= 0) {
                return (String)refDBfield.elementAt(idx);
            } else {
                idx = this.refEnParameter.indexOf(fldName);
                if(idx >= 0) {
                    return (String)refParameter.elementAt(idx);
                }
            }
        }
        return null;
    }
    public boolean isNextPrev() {
        if ( (state & NEXT_PREV) != NEXT_PREV) {
            return false;
        } 
        return true;
    }

    /**
     * Appends without clearing, so the entries read are added after whatever vec already holds.
     */
    void readNames(Vector vec,DataInputStream dis) throws IOException {
        int size=dis.readInt();
        for(int i=0;i<size;i++)
            vec.addElement(dis.readUTF());
    }

    public void addRefDbField(String ename,String rname) {
        refEnDbField.addElement(ename);
        refDBfield.addElement(rname);
    }

    public void addRefParameter(String ename,String rname){
        refEnParameter.addElement(ename);
        refParameter.addElement(rname);
    }

    public void setUseSysVar(boolean flg) {
        if (flg) {
            state |= USE_SYSVAR;
        } else {
            state &= ~USE_SYSVAR;
        }
    }

    public boolean isSysVar() {
        if ( (state & USE_SYSVAR) != USE_SYSVAR) {
            return false;
        } 
        return true;
    }

    public void setUsePageVar(boolean flg) {
        if (flg) {
            state |= USE_PAGEVAR;
        } else {
            state &= ~USE_PAGEVAR;
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails class
     * initialization instead of yielding null.
     */
    private static Class loadClass(String class_name) {
        Class class_ = null;
        try {
            class_ = Class.forName(class_name);
        } catch (ClassNotFoundException cnfe) {

            throw (new NoClassDefFoundError(cnfe.getMessage()));
        }
        return class_;
    }

    /**
     * convert formula annotation
     * 
     * @return byte[]
     * 
     * <p>公式格式中，版本号长度为4个字节(主副版本各占2个字节)
     */
    public byte[] toByteArray() {
            // The stream carries no field tags, so this sequence must match setByteArray step for
            // step.
            try {
                ByteArrayOutputStream b0 = new ByteArrayOutputStream(100);
                java.io.DataOutputStream dos = new java.io.DataOutputStream(b0);
                //公式标志
                dos.writeInt(0xFFAACCEE);
                
                dos.writeShort(VERSION_HEAD);
                dos.writeShort(VERSION_TAIL);
                dos.writeBoolean(parseOK);
                if (parseOK) {
                // formulatype must be non-null whenever parseOK is true.
                dos.writeUTF(formulatype.getSymName());
                dos.writeInt(formulatype.getAttr());
                dos.writeInt(formulatype.getDataType());
                dos.writeBoolean(formulatype.IsSum());
                

                dos.writeInt(formulatype.getPrecise());
                dos.writeInt(formulatype.getScale());
                // 特殊标志:
                dos.writeByte(state);
                dos.writeBoolean(isGlobal);
                dos.writeBoolean(isGroupby);
                dos.writeInt(callee);
	            // The reader takes the English lists only for 1.1 and later, and the UDF list only
	            // for 1.2 and later.
	            writeNames(GroupbyNames,dos);
	            writeNames(refFormula,dos);
	            writeNames(refDBfield,dos);
	            writeNames(refParameter,dos);
	            writeNames(refEnFormula,dos);
	            writeNames(refEnDbField,dos);
	            writeNames(refEnParameter,dos);
	            writeNames(refUDFClass,dos);
	            int size=refAggregation.size();
	            dos.writeInt(size);
	            for(int i=0;i<size;i++) {
	                Aggregation tp=(Aggregation)refAggregation.elementAt(i);
	                tp.writeDescToStream(dos);
	            }
	            // rptagg
	            if(aggdesc==null) {
                    dos.writeInt(-1);
	            } else {
	                dos.writeInt(aggdesc.aggCode);
	                dos.writeUTF(aggdesc.fieldname);
	                dos.writeUTF(aggdesc.groupname);
	            }
	            
                // 扩展标识
	            dos.writeInt(0x54188CA0);

	            // 扩展的版本号
	            dos.writeShort(0);
	            // Extension version 0.1; setByteArray rejects a first short above 0 or a second
	            // one above 1.
	            dos.writeShort(1);
	            if(root==null) 
	            {
	                dos.writeShort(0);
	            } else 
	            {
	                dos.writeShort(1);
	                root.toByteArray(dos);
	            }
                }
                dos.close();
                byte[] out = b0.toByteArray();
                
                b0.close();
                return out;
            } catch (java.io.UnsupportedEncodingException e) {
                // Any exception is logged and the method returns null rather than a partial array.
                if (logger.isErrorEnabled()) logger.error("",e);
            } catch (Exception ioe) {
                if (logger.isErrorEnabled()) logger.error("",ioe);
            }
            return null;
    }

    /**
     * 
     * <p>公式格式中，版本号长度为4个字节(主副版本各占2个字节)
     */
    public void setByteArray(byte[] by) {
            try {
                java.io.ByteArrayInputStream b1 = new java.io.ByteArrayInputStream(by);
                java.io.DataInputStream dis = new java.io.DataInputStream(b1);
                //文件头标志
                int flg = 0xFFAACCEE;
                // Error is not an Exception, so this Error and the version Errors below escape the
                // final catch and reach the caller, while stream failures are only logged.
                if (flg != dis.readInt()) {
                    throw new Error("Formula Signature Error");
                }

                
                //主版本
                int headVersion = dis.readShort();
                // 次版本
                int tailVersion = dis.readShort();
                // Rejects versions newer than this code: any major above 1, 0.x above 0.9, or 1.x
                // above 1.2. For example 0.9 and 1.2 pass, while 1.3 throws.
                if( (headVersion>VERSION_HEAD) 
                    || (headVersion==0 && tailVersion>9)
                    || (headVersion==VERSION_HEAD && tailVersion>VERSION_TAIL)) 
                {
                    throw new Error("Cannot handle this version : "+headVersion+"."+tailVersion);
                }
                parseOK = dis.readBoolean();
                if (parseOK) {
                formulatype = new jet.formula.SymbolInfo();
                formulatype.setSymName(dis.readUTF());
                formulatype.setAttr(dis.readInt());
                formulatype.setDataType(dis.readInt());
                formulatype.setSum(dis.readBoolean());

                // Precision and scale exist only from 0.8 on; older streams leave the SymbolInfo
                // defaults in place.
                if( (headVersion > 0) || (tailVersion > 7) ) {
                    formulatype.setPrecise(dis.readInt());
                    formulatype.setScale(dis.readInt());
                } 
                // 特殊标志
                if (headVersion > 0) {
                    // The flag byte exists only from 1.0; older streams leave state as it was
                    // before the call.
                    state = dis.readByte();
                }
                isGlobal = dis.readBoolean();
                isGroupby = dis.readBoolean();
    		    callee = dis.readInt();

	            // These reads append to the lists, so calling setByteArray twice on one object
	            // leaves each list holding entries from both streams.
	            readNames(GroupbyNames,dis);
	            readNames(refFormula,dis);
	            readNames(refDBfield,dis);
	            readNames(refParameter,dis);

	            if( (headVersion==1) && (tailVersion>0) ) {
	                readNames(refEnFormula,dis);
	                readNames(refEnDbField,dis);
	                readNames(refEnParameter,dis);
	            }
	            
	            // The UDF class list exists only from 1.2 onward.
	            if( (headVersion > 0) && (tailVersion >=2) )
	            {
	                readNames(refUDFClass,dis);
	            }
	            
	            int size = dis.readInt();
	            int lastAggMethod = -1;
	            AggDesc desc;
	            Aggregation tmp,usedAggs[];
	            int idxs[];
	            for(int i=0;i<size;i++) {
	                desc=new AggDesc();
	                desc.readFromStream(dis);
	                // Keeps the specFunc of the last descriptor read (-1 when the count is 0) for
	                // the report aggregation descriptor built below.
	                lastAggMethod = desc.specFunc;
	                tmp=Aggregation.makeAgg(desc);
	                refAggregation.addElement(tmp);
	                // 对于复合聚合函数，要读进后面涉及到的聚合
	                if(tmp instanceof CompondAggregation) {
	                	((CompondAggregation)tmp).readDescFromStream(dis);
	                	idxs = ((CompondAggregation)tmp).clearIdxs();
	                	usedAggs = ((CompondAggregation)tmp).getUsedAggs();
	                	// Index 0 is skipped. From index 1 on, each slot is bound to an entry
	                	// already appended to refAggregation, so every idxs value must point at an
	                	// aggregation read earlier.
	                	for(int j=1;j<usedAggs.length;j++) {
		                	usedAggs[j] = (Aggregation) refAggregation.elementAt(idxs[j]);
		                	usedAggs[j].aggDesc.aggidx = idxs[j];
	                	}
	                }
	            }
	              // rptagg
	            if( (headVersion>0) || (tailVersion > 8) ) {
		            // This block exists from 0.9 on; -1 means no descriptor, otherwise the field
		            // name and the group name follow.
		            int aggcode=dis.readInt();
		            if(aggcode==-1)
		                aggdesc=null;
		            else
		                aggdesc=new AggDesc(dis.readUTF(),dis.readUTF(),aggcode, lastAggMethod);
	            }
		    
	            
	            // 扩展标识及扩展的版本号
	            if( (headVersion > 0) || (tailVersion>=7) ) 
	            {
	                // The extension block exists from 0.7 on and must open with the same signature
	                // int that toByteArray writes.
	                if(0x54188CA0 != dis.readInt()) 
	                {
	                    throw new Error("Met dirty data (version mismatch), current formula version is : "+headVersion+"."+tailVersion);
	                }
		            int len = dis.readShort();
		            if(len>0)  
		            {
		                throw new Error("Met dirty data (version mismatch), current formula version is : "+headVersion+"."+tailVersion);
		            }
		                
		            len = dis.readShort();
		            if(len>1) 
		            {
		                throw new Error("Met dirty data (version mismatch), current formula version is : "+headVersion+"."+tailVersion);
		            }
		            
		            // A marker of 1 rebuilds root from the stream; any other value leaves root
		            // unchanged.
		            len = dis.readShort();
		            switch(len) 
		            {
		                case 1: root=new SqlwNode().setByteArray(dis); break;
		                default:;
		            }
                }
                }
                dis.close();
                b1.close();
            } catch (Exception ioe) 
	        {
                // Only Exceptions land here, and the fields read before the failure keep their new
                // values.
                if (logger.isErrorEnabled()) logger.error("",ioe);
            }
    }


    /**
     * The copy shares the name Vectors and root with this object, so a reference added to one
     * shows in the other. formulatype, aggdesc and each aggregation are cloned. The syntax tree is
     * not carried over and stays null.
     */
    public Object clone() {
        FormulaInfo fInfo = new FormulaInfo();
        fInfo.parseOK = this.parseOK;
        if (this.formulatype != null)
            fInfo.formulatype = (jet.formula.SymbolInfo)this.formulatype.clone();
        fInfo.state = this.state;
        fInfo.isGlobal = this.isGlobal;
        fInfo.isGroupby = this.isGroupby;
        fInfo.GroupbyNames = this.GroupbyNames;
        fInfo.refFormula = this.refFormula;
        for (int i=0; i<this.refAggregation.size();i++) {
            fInfo.refAggregation.addElement( (( Aggregation)this.refAggregation.elementAt(i) ).deepClone() );
        }
        fInfo.refDBfield = this.refDBfield;
        fInfo.refParameter = this.refParameter;
        fInfo.refEnFormula = this.refEnFormula;   
        fInfo.refEnDbField = this.refEnDbField;
        fInfo.refEnParameter = this.refEnParameter;
        fInfo.refUDFClass = this.refUDFClass;
        
        fInfo.root = root;
        fInfo.callee = callee;
        if(aggdesc!=null)
            fInfo.aggdesc = (AggDesc)aggdesc.clone();
        return fInfo;
    }
    
    /**
     * ORs the given bits in without clearing any; for example merging NEXT_PREV into 1 gives 3.
     */
    public void mergeState(byte bt) {
        state |= bt;        
    }
    
    /**
     * Not part of the byte form; only setSyntaxTree and getSyntaxTree touch it.
     */
    private Symbol syntaxTree = null;
    
    private static Class formulaInfoClass;
}
