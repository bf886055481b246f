/*
 * Carries an opaque 12-byte payload. input overwrites data in place, and output writes its first
 * 12 bytes in the same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown7 extends Biff
{

    public int output(RandomAccessStream stream)
        throws IOException
    {
        super.output(stream);
        for(int i = 0; i < 12; i++)
            stream.writeByte(data[i]);

        return length + 4;
    }

    public Unknown7()
    {
        data = new byte[12];
    }

    /**
     * Keeps the caller's array itself, so it needs at least 12 elements, and changes made to it
     * afterwards appear in output.
     */
    public Unknown7(byte bytes[])
    {
        data = new byte[12];
        data = bytes;
        length = 12;
    }

    public void input(RandomAccessStream stream)
        throws IOException
    {
        for(int i = 0; i < 12; i++)
            data[i] = stream.readByte();

    }

    public final int opcode()
    {
        return 2132;
    }

    byte data[];
}
