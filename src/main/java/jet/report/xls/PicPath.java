/*
 * Serializes a block made of an options short, a four-byte data length, a run of 16-bit words and
 * optional UTF-16LE text, using a Biff's short and int helpers. The constructors build it for
 * writing and compute dataLength from the word count and text; input rebuilds it from a stream,
 * sizing the word run from its flags. writeRecord needs words set first, by a path constructor or
 * input.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PicPath {

    short options;                  
    int dataLength;               
    short[] words;
    char[] text;                    

    public PicPath() {
    }

    int writeRecord(RandomAccessStream ras, Biff b) throws IOException {
        b.writeShort(ras, options);
        b.writeInt(ras, dataLength);
        for (int i = 0; i < words.length; i++) {
            b.writeShort(ras, words[i]);
        }
        if (text != null) {
            // text is written as UTF-16LE followed by a zero terminator
            byte[] val = new byte[2 * text.length];
            int pos = 0;
            for (int i = 0; i < text.length; i++) {
                val[pos++] = (byte) (text[i]);
                val[pos++] = (byte) (text[i] >> 8);
            }
            ras.writeByteArray(val);
            b.writeShort(ras, 0);
        }
        // The 6 covers options and dataLength; for example 30 words plus text "ab" give dataLength
        // 60 + 6 = 66, so 72 is returned.
        return 6 + dataLength;
    }

    public PicPath(short[] path) {
        words = path;
        options = (short) 0xf00b;
        dataLength = (short) (path.length * 2);
    }

    public PicPath(short[] path, String txt) {
        options = (short) 0xf00b;
        words = path;
        int length = txt == null ? 0 : txt.length();
        if (txt != null) {
            text = new char[length];
            txt.getChars(0, length, text, 0);
            // Word 4 receives the text byte count plus 2, so path needs at least 5 entries, and
            // since words is the same array the caller's copy changes too.
            path[4] = (short) (2 * length + 2);
        }
        dataLength = path.length * 2 + (txt == null ? 0 : 2 * length + 2);
    }

    void input(RandomAccessStream ras, Biff b, boolean is97, boolean hasPathInformation) throws IOException {
        options = b.readShort(ras);
        dataLength = b.readInt(ras);
        if (!is97) {
            // 30 words when the format is 97 or path information is present, otherwise 27.
            if (hasPathInformation) words = new short[30];
            else words = new short[27];
        } else {
            words = new short[30];
        }
        for (int i = 0; i < words.length; i++) {
            words[i] = b.readShort(ras);
        }
        // Bytes left after the words, a two-byte terminator and the value held in words[28] or
        // words[25]; for example dataLength 70, 30 words and a value of 0 give 8 bytes, so 4
        // characters.
        int len = dataLength - 2 * words.length - 2 - (hasPathInformation ? words[28] : words[25]);
        if (len > 0) {
            byte[] res = ras.readByteArray(len);
            text = new char[len / 2];
            for (int i = 0; i < len / 2; i++) {
                char ch = (char) ((res[i * 2] & 0xff) | ((res[i * 2 + 1] & 0xff) << 8));
                text[i] = ch;
            }
            // Reads and drops the terminator; when len is 0 or less, neither text nor terminator
            // is read.
            b.readShort(ras);
        }
    }

    int getSize() {
        return 6 + dataLength;
    }
}
