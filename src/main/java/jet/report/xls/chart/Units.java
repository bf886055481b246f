/*
 * Writes a record whose 2-byte body is always zero. input reads and discards that short, so
 * nothing read is kept.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Units extends Biff
{

    public int output(RandomAccessStream stream)
        throws IOException
    {
        super.output(stream);
        writeShort(stream, (short)0);
        return length + 4;
    }

    public Units()
    {
        length = 2;
    }

    public void input(RandomAccessStream stream)
        throws IOException
    {
        readShort(stream);
    }

    public final int opcode()
    {
        return 4097;
    }
}
