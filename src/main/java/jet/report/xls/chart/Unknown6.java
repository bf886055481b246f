/*
 * Wraps one other record after a 4-byte type field holding 2129, the same value as its own opcode.
 * input recognises six record codes, including 4133 for Text, builds the matching object and lets
 * it read its own body. output writes this wrapper, then hands off to the inner record.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown6 extends Biff
{

    public int output(RandomAccessStream stream)
        throws IOException
    {
        super.output(stream);
        writeInt(stream, recordType);
        record.output(stream);
        return record.getLength() + 8;
    }

    public Unknown6()
    {
        recordType = 2129;
    }

    public Unknown6(Biff record)
    {
        recordType = 2129;
        this.record = record;
        // length counts the 4-byte type field plus the inner record's getLength.
        length = record.getLength() + 4;
    }

    public void input(RandomAccessStream stream)
        throws IOException
    {
        readInt(stream);
        int i = readShort(stream);
        switch(i)
        {
        case 4133: 
            record = new Text();
            break;

        case 4135: 
            record = new ObjectLink();
            break;

        case 4147: 
            record = new Begin();
            break;

        case 4148: 
            record = new End();
            break;

        case 4175: 
            record = new Pos();
            break;

        case 4177: 
            record = new Ai();
            break;
        }
        // Skips a short between the code and the body. For any code outside the six, record keeps
        // its previous value, which is null on a new instance.
        readShort(stream);
        record.input(stream);
    }

    public final int opcode()
    {
        return 2129;
    }

    int recordType;
    Biff record;
}
