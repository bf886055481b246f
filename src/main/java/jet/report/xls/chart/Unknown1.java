/*
 * Carries one short, value, as a 2-byte body. output writes it and input reads it back into the
 * same field.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown1 extends Biff
{

    public int output(RandomAccessStream stream)
        throws IOException
    {
        super.output(stream);
        writeShort(stream, value);
        return length + 4;
    }

    public Unknown1()
    {
    }

    public Unknown1(short value)
    {
        // Sets the body size to the 2 bytes that value takes.
        length = 2;
        this.value = value;
    }

    public void input(RandomAccessStream stream)
        throws IOException
    {
        value = readShort(stream);
    }

    public final int opcode()
    {
        return 4191;
    }

    short value;
}
