/*
 * Holds one chart link record: two link bytes, a flag word, an index and a compiled formula, which
 * it writes to or reads from a stream in that same field order. The second constructor compiles a
 * formula string with Script and sets length to the 8 fixed bytes plus the formula bytes. input
 * reads the same layout back and takes the formula size from the stored length word.
 */
package jet.report.xls.chart;

import jet.report.xls.Biff;
import jet.report.xls.Script;

public class Ai extends Biff{
    public static final byte LINKTEXT  = 0; // 显示序列文本。
    public static final byte LINKVALUE = 1; // 显示序列值。
    public static final byte LINKCAT   = 2; // 显示序列类别。
    
    public static final byte DEFAULTCAT    = 0; // 默认类别项。
    public static final byte TEXTVALUE     = 1; // 显示文本对象的链接。
    public static final byte WORKSHEET     = 2; // 工作表中的公式。
    public static final byte NOUSED        = 3; // 无连接。
    public static final byte ERRORREPORT   = 4; // 错误报表。
    
    public static final short CUSTOMFORMAT = 1; // 用户自定义格式。
    
    byte linkType;
    byte linkIndex;
    short   flags;      // 如果该位被置，则格式字段包含用户自定义格式索引
    short   index;
    short   formulaLength;
    byte[] formula; // 工作表公式。
    
    /**
     * True only when bit 0x0001 of flags is set, whatever the other bits are. So flags 0x0003
     * returns true and 0x0002 returns false.
     */
    public boolean isCustom (){
        if ((flags & CUSTOMFORMAT) != CUSTOMFORMAT){
            return false;
        }
        else{
            return true;
        }
    }
    // 将 Ai 记录输出到文件当中
    public int output (util.RandomAccessStream file) throws java.io.IOException{
        // Writes the fields in exactly the order input reads them. The result is the 8 fixed bytes
        // plus the formula, plus 4 more for the record header.
        super.output (file);
        file.writeByte (linkType);
        file.writeByte (linkIndex);
        this.writeShort (file,flags);
        this.writeShort (file,index);
        this.writeShort (file,formulaLength);
        file.writeByteArray (formula);

        return length+4;
    }
    /**
     * 实例化一个新的Ai对象
     */
    public Ai (){
       length = 8;
    }
    /**
     * 在指定的位置 实例化一个新的 Ai 对象
     */
    public Ai (byte linkType,byte linkIndex,short flags,short index,String formula)throws java.io.IOException{
        this.linkType = linkType;
        this.linkIndex = linkIndex;
        this.flags = flags;
        this.index = index;

        if (formula!=null){
            this.formula = new Script().compile (formula,this);
        }
        // A null formula gives formulaLength 0 and length 8. A formula compiled to 12 bytes gives
        // formulaLength 12 and length 20. The cast to short wraps for formulas longer than 32767
        // bytes.
        this.formulaLength = (this.formula==null ? 0:(short)this.formula.length);
        length = 8 + this.formulaLength;
    }
    // 按顺序从流中读取值
    public void input(util.RandomAccessStream file) throws java.io.IOException{
        linkType = file.readByte ();
	linkIndex = file.readByte ();
	flags = this.readShort (file);
	index = this.readShort(file);
	// formulaLength must be read before formula, because it is the byte count passed to
	// readByteArray.
	formulaLength = this.readShort(file);
	formula = file.readByteArray (formulaLength);
    }
    public final int opcode(){
        return 0x1051;
    }
}
