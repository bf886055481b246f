/*
 * Builds and writes a variable-length texture record whose size depends on the values array, the
 * extra bytes and the text. getLength recomputes dataSize, dataLength and length from those arrays
 * and the 17-byte header. output calls it first, so the sizes it writes are current, and _output
 * then emits the header, the extra bytes and the text. values and dataLength are inherited, not
 * declared here.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class TextureDescribe extends GelFrame
{

    public int output(RandomAccessStream stream)
        throws IOException
    {
        getLength();
        writeShort(stream, (short)opcode());
        writeShort(stream, (short)8224);
        writeShort(stream, (short)483);
        writeShort(stream, (short)-4085);
        writeInt(stream, dataLength);
        // Each entry takes six bytes, a short id and an int. The ids are 384 + i, except at
        // indices 6, 7 and 23, which get the same id plus 0xC000.
        for(int i = 0; i < values.length; i++)
        {
            if(i == 6 || i == 7 || i == 23)
                writeShort(stream, (short)(49536 + i));
            else
                writeShort(stream, (short)(384 + i));
            writeInt(stream, values[i]);
        }

        writeShort(stream, (short)447);
        writeShort(stream, (short)28);
        writeShort(stream, (short)31);
        // _output always returns 0, so the total is length + 4.
        return length + _output(stream) + 4;
    }

    int _output(RandomAccessStream stream)
        throws IOException
    {
        int j = 0;
        writeInt(stream, 0xf01d46a0);
        writeInt(stream, dataSize);
        stream.writeByteArray(header);
        stream.writeByteArray(extra);
        // text as little-endian UTF-16 followed by a two-byte terminator
        byte bytes[] = new byte[2 + 2 * text.length];
        int i = 0;
        for(int k = 0; k < text.length; k++)
        {
            bytes[i++] = (byte)text[k];
            bytes[i++] = (byte)(text[k] >> 8);
        }

        stream.writeByteArray(bytes);
        return j;
    }

    /**
     * extra and text stay null here, but getLength dereferences both, so they must be filled
     * before output.
     */
    public TextureDescribe(int values[])
    {
        header = (new byte[] {
            8, 108, 98, 115, -33, 112, -80, -59, -110, -3, 
            -79, -84, -5, 91, 102, -19, -1
        });
        this.values = values;
    }

    public TextureDescribe(int values[], byte extra[], String s)
    {
        header = (new byte[] {
            8, 108, 98, 115, -33, 112, -80, -59, -110, -3, 
            -79, -84, -5, 91, 102, -19, -1
        });
        this.values = values;
        this.extra = extra;
        text = new char[s.length()];
        s.getChars(0, text.length, text, 0);
    }

    void _input(RandomAccessStream stream)
        throws IOException
    {
        readInt(stream);
        dataSize = readInt(stream);
        // Everything after the extra bytes is read as text. Against getLength's formula, the
        // subtracted 188 equals 6*values.length + 14 when values holds 29 entries.
        long rest = (long)dataLength - (long)dataSize - 188L;
        if(dataSize < 17 || rest < 0L || rest > Integer.MAX_VALUE)
            throw new IOException("Invalid texture record size");
        // The stored 17 header bytes are skipped, so header keeps the constructor's bytes.
        stream.readByteArray(17);
        extra = stream.readByteArray(dataSize - 17);
        // the rest of the record is little-endian UTF-16 text
        int j = (int)rest;
        byte bytes[] = stream.readByteArray(j);
        int i = 0;
        text = new char[j / 2];
        for(int k = 0; k < j / 2; k++)
        {
            text[i] = (char)(bytes[k * 2] & 0xff);
            text[i++] += ((char)bytes[k * 2 + 1] & 0xff) << 8;
        }

    }

    public int getLength()
    {
        dataSize = extra.length + header.length;
        // Example: 10 values, 3 extra bytes and text "ab" give dataSize 20, dataLength 6+60+8+20+6
        // = 100, length 108, and a result of 112, which is exactly the number of bytes output
        // writes.
        dataLength = 2 + 4 + 6 * values.length + 8 + dataSize + 2 * (text.length + 1);
        length = dataLength + 8;
        return length + 4;
    }

    byte header[];
    int dataSize;
    byte extra[];
    char text[];
}
