/*
 * Models an object record as a list of sub-records: a common part, optional cf and pio-grbit
 * parts, and an end part. input reads type and length pairs until type 0, keeping the three known
 * kinds and skipping the others. output writes them back in a fixed order. After construction and
 * after input, the record length is set to the sum of the sub-record lengths.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Obj extends Biff
{
    FtCmo cmoRecord;
    FtEnd endRecord;
    FtCf cfRecord;
    FtPioGrbit pioGrbitRecord;

	public int output(RandomAccessStream out) throws IOException
	{
		// The order is cmo, cf, pio, end, whatever order the parts were read in.
		super.output(out);
        cmoRecord.output(out);
        if(cfRecord != null)
            cfRecord.output(out);
        if(pioGrbitRecord != null)
            pioGrbitRecord.output(out);
        endRecord.output(out);
		return length + 4;
	}

    public Obj(){}
    
    public Obj(FtCmo cmoRecord, FtEnd endRecord, FtCf cfRecord, FtPioGrbit pioGrbitRecord)
    {
        this.cmoRecord = cmoRecord;
        this.endRecord = endRecord;
        this.cfRecord = cfRecord;
        this.pioGrbitRecord = pioGrbitRecord;
        computeLength();
    }

    private void computeLength()
    {
        // cmoRecord and endRecord are used without a null check, so both must be set.
        length = cmoRecord.getLength()
            + endRecord.getLength()
            + (cfRecord == null ? 0 : cfRecord.getLength())
            + (pioGrbitRecord == null ? 0 : pioGrbitRecord.getLength());
    }

    public void input(RandomAccessStream in) throws IOException
    {
        short type = readShort(in);
        // Type 0 ends the list, and the short after it becomes the end record's length.
        while(type != 0)
        {
            switch(type)
            {
            case 0x15:
                cmoRecord = new FtCmo();
                // Each known kind reads its length first and then its body; a repeat of a kind
                // replaces the earlier one.
                cmoRecord.length = readShort(in);
                cmoRecord.input(in);
                type = readShort(in);
                break;
            case 0x7:
                cfRecord = new FtCf();
                cfRecord.length = readShort(in);
                cfRecord.input(in);
                type = readShort(in);
                break;
            case 0x8:
                pioGrbitRecord = new FtPioGrbit();
                pioGrbitRecord.length = readShort(in);
                pioGrbitRecord.input(in);
                type = readShort(in);
                break;
            default:
                // skip an unhandled sub-record
                int skip = readShort(in) & 0xFFFF;
                for(int i = 0; i < skip; i++)
                    in.readByte();
                type = readShort(in);
                break;
            }
        }
        endRecord = new FtEnd();
        endRecord.length = readShort(in);
        computeLength();
    }

	public final int opcode()
	{
		return 93;
	}
}
