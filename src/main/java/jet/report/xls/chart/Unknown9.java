/*
 * Carries a fixed 16-byte payload unchanged. input fills data in place, and output writes exactly
 * its first 16 bytes.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Unknown9 extends Biff
{

    public int output(RandomAccessStream stream)
        throws IOException
    {
        super.output(stream);
        for(int i = 0; i < 16; i++)
            stream.writeByte(data[i]);

        return length + 4;
    }

    public Unknown9()
    {
        data = new byte[16];
    }

    /**
     * Stores the caller's array itself, so it must hold at least 16 bytes, and any later changes
     * to it reach output.
     */
    public Unknown9(byte bytes[])
    {
        data = new byte[16];
        data = bytes;
        length = 16;
    }

    public void input(RandomAccessStream stream)
        throws IOException
    {
        for(int i = 0; i < 16; i++)
            data[i] = stream.readByte();

    }

    public final int opcode()
    {
        return 2135;
    }

    byte data[];
}
