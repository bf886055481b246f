/*
 * Holds one string as characters plus an option byte, and moves it between a record stream and
 * memory. Each character takes one byte, or two bytes low byte first when bit 0 of the option byte
 * is set. Reading goes through input, which fills chars via getChars and follows on into further
 * records when the data does not fit the room left before 8224. For a split write, calcRecordSize
 * must run first: it fills blockSizes, blockCount and spanned, and may set nextOffset on the
 * preceding string. output then writes each block through getLength, getPointer and writeRange, or
 * writes the string whole when calcRecordSize has not run.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import util.RandomAccessStream;

public class BUnicode implements DataConstants {

    /**
     * Reads length bytes and stores them as characters from char index offset. With bit 0 of flags
     * set, each pair is joined low byte first, so 0x41 0x00 gives 'A' and length 6 fills three
     * characters; otherwise each byte becomes one character. The result is the byte count, not the
     * character count, which is why input halves its running total before passing it back as an
     * index.
     */
    int getChars(RandomAccessStream file, int offset, int length)
        throws IOException {
        byte buffer[] = new byte[length];
        int retVal = length;
        byte tmp[] = file.readByteArray(length);
        if ((flags & 0x1) == 1) {
            for (int i = 0; i < length / 2; i++) {
                chars[offset] = (char) (tmp[2 * i] & 0xff);
                chars[offset++] += ((char) tmp[2 * i + 1] & 0xff) << 8;
            }

        } else {
            for (int i = 0; i < length; i++)
                chars[offset++] = (char) (tmp[i] & 0xff);

        }
        return retVal;
    }

    /**
     * Writes the character count prefix, one byte when byteLengths is set and otherwise a
     * little-endian short, and returns how many bytes that took. With one-byte lengths, a count
     * over 255 keeps only its low byte.
     */
    int getPointer(RandomAccessStream file, Biff biff, int length_)
        throws IOException {
        if (byteLengths) {
            file.writeByte((byte) length_);
            return 1;
        } else {
            biff.writeShort(file, (short) length_);
            return 2;
        }
    }

    /**
     * Plans how the encoded string is cut into blocks and returns the total bytes output will then
     * write, record headers included. blockSizes[0] is the first block, blockSizes[2] each full
     * middle block and blockSizes[1] the last, each counting its option byte but not the count
     * prefix. firstLimit is the room left in the current record: below prefix plus one byte the
     * string starts its own record (spanned false, with its own header), otherwise its first block
     * fills that room (spanned true, no header).
     */
    int calcRecordSize(BUnicode previous, int position, int firstLimit) {
        blockCount = 1;
        nextOffset = 0;
        int size = getLength();
        Vector offsets = new Vector();
        blockSizes = new int[3];
        // Character bytes per following block: 8224 less one option byte, or less two when bit 0
        // is set, so each block holds an even number of data bytes.
        int blockLimit = 8224 - ((flags & 0x1) != 1 ? 1 : 2);
        if (firstLimit < 1 + (byteLengths ? 1 : 2)) {
            spanned = false;
            if (size <= 8224) {
                blockSizes[0] = size - (byteLengths ? 1 : 2);
                blockSizes[1] = 0;
            } else {
                // Example, compressed, two-byte prefix, 10000 characters: size 10003,
                // blockSizes[0] 8222 (option byte plus 8221 characters, 8224 with the prefix), rem
                // 1779, blockCount 2, blockSizes[1] 1780, and the method returns 8222 + 6 + 1780 +
                // 4 = 10012, the same count output reports.
                blockSizes[0] = 8224 - (byteLengths ? 1 : 2) - ((flags & 0x1) != 1 ? 0 : 1);
                int rem = size - (blockSizes[0] + (byteLengths ? 1 : 2));
                blockCount = (rem / blockLimit + (rem % blockLimit != 0 ? 1 : 0)) + 1;
                blockSizes[2] = 8224 - ((flags & 0x1) != 1 ? 0 : 1);
                blockSizes[1] = rem - (blockSizes[2] - 1) * (blockCount - 2) + 1;
            }
            // The preceding string's output uses nextOffset in place of its computed length in the
            // last header it writes.
            if (previous != null)
                previous.nextOffset = position - 4;
        } else {
            spanned = true;
            if (flags == 0) {
                blockSizes[0] = firstLimit - (byteLengths ? 1 : 2);
            } else {
                // With any flag bit set, the first block is cut to an odd size so that an even
                // number of data bytes follows its option byte. For example, firstLimit 100 with a
                // two-byte prefix leaves 98; 99 is odd, so 97 is used.
                blockSizes[0] = firstLimit - (byteLengths ? 1 : 2) - ((firstLimit - (byteLengths ? 1 : 2) + 1) % 2 != 0 ? 1 : 0);
            }
            int rem = size - blockSizes[0] - (byteLengths ? 1 : 2);
            blockCount = (rem / blockLimit + (rem % blockLimit != 0 ? 1 : 0)) + 1;
            blockSizes[2] = 8224 - ((flags & 0x1) != 1 ? 0 : 1);
            blockSizes[1] = rem - (blockSizes[2] - 1) * (blockCount - 2) + 1;
            // Here the first block and prefix of this string lie before the point handed on, so
            // they are added to position - 4.
            if (previous != null)
                previous.nextOffset = position - 4 + blockSizes[0] + (byteLengths ? 1 : 2);
        }
        // The first block carries a 4-byte header only when not spanned; the last block and each
        // of the blockCount - 2 middle blocks carry one too.
        return blockSizes[0] + (spanned ? byteLengths ? 1 : 2 : (byteLengths ? 1 : 2) + 4) + blockSizes[1] + (blockSizes[1] != 0 ? 4 : 0) + (blockSizes[2] + 4) * (blockCount <= 1 ? 0 : blockCount - 2);
    }

    /**
     * Writes a 4-byte header with opcode 60, which Biff names CONTINUE, and length_ as its length,
     * then returns 4. output writes one before every block except a spanned first block.
     */
    int getLength(RandomAccessStream file, Biff biff, int length_)
        throws IOException {
        biff.writeShort(file, (short) 60);
        biff.writeShort(file, (short) length_);
        return 4;
    }

    /**
     * Writes the option byte and then the encoded bytes from..to, which are byte offsets into the
     * encoded data, not character indexes. With bit 0 set, characters from/2 to to/2 go out low
     * byte first, so 0..4 writes two characters. The return value counts the option byte, so
     * output passes block sizes less one as the range length.
     */
    int writeRange(RandomAccessStream file, int from, int to)
        throws IOException {
        int length = to - from;
        int counter = 0;
        file.writeByte(flags);
        byte tmp[] = new byte[length];
        if ((flags & 0x1) == 1) {
            for (int i = from / 2; i < to / 2; i++) {
                tmp[counter++] = (byte) chars[i];
                tmp[counter++] = (byte) (chars[i] >> 8);
            }

        } else {
            for (int i = from; i < to; i++)
                tmp[counter++] = (byte) (chars[i] & 0xff);

        }
        file.writeByteArray(tmp);
        return length + 1;
    }

    /**
     * Bit 3 (value 8) of the option byte; the setter clears only that bit, using mask 0xf7.
     */
    public boolean hasRichSt() {
        return (flags & 8) == 8;
    }

    public void setRichSt(boolean richSt) {
        flags = (byte) (richSt ? flags | 8 : flags & 0xf7);
    }

    /**
     * Bit 2 (value 4) of the option byte; the setter clears only that bit, using mask 0xfb.
     */
    public boolean hasExtSt() {
        return (flags & 4) == 4;
    }

    public void setExtSt(boolean extSt) {
        flags = (byte) (extSt ? flags | 4 : flags & 0xfb);
    }

    /**
     * Reads the count prefix and option byte, then the data. The room counted is 8224 less the
     * stream position, and one less again with two-byte prefixes. Data beyond that room is read
     * from the following records loaded from this.file.
     */
    public void input(RandomAccessStream file, Biff biff) throws IOException {
        short length = byteLengths ? (short) (file.readByte() & 0xff) : biff.readShort(file);
        flags = file.readByte();
        chars = new char[length];
        int recordLength = (flags & 0x1) != 1 ? length : length * 2;
        int numOfBytesLeft = 8224 - file.getPointer() - (byteLengths ? 0 : 1);
        if (recordLength > numOfBytesLeft) {
            int offset = 0;
            int length2 = 0;
            offset += getChars(file, offset, numOfBytesLeft);
            while (offset < recordLength) {
                // read the CONTINUE record header and its option byte, then its data
                file.seek(0);
                file.read(5, this.file);
                biff.readShort(file);
                // The record length less the option byte that opens the continued data. That byte
                // is read and dropped, so the flags from the first part still decide the character
                // width.
                length2 = biff.readShort(file) - 1;
                file.readByte();
                file.seek(0);
                file.read(length2, this.file);
                // offset counts bytes, so it is halved into a character index for two-byte data.
                offset += getChars(file, (flags & 0x1) != 1 ? offset : offset / 2, length2);
            }

        } else {
            getChars(file, 0, recordLength);
        }
    }

    /**
     * Writes the string and returns the bytes written including headers. With blockSizes unset,
     * the prefix and all data go out with no header. Otherwise each block is handed from the
     * stream to outStream, or to this.file when outStream is null, and seek(0) starts the next
     * block at the stream start.
     */
    public int output(RandomAccessStream file, Biff biff)
        throws IOException {
        int count = 0;
        if (blockSizes == null)
            count += getPointer(file, biff, chars.length) + writeRange(file, 0, (flags & 0x1) != 1 ? chars.length : chars.length * 2);
        else {
            int offset = 0;
            offset = blockSizes[0] - 1;
            if (spanned) {
                count += getPointer(file, biff, chars.length) + writeRange(file, 0, offset);
                if (outStream != null)
                    file.write(file.getPointer(), outStream);
                else
                    file.write(file.getPointer(), this.file);
                file.seek(0);
            } else {
                // nextOffset replaces the header length only when the string fits this one record;
                // with blockCount above 1, blockSizes[0] plus the prefix is used.
                int size = nextOffset == 0 || blockCount != 1 ? blockSizes[0] + (byteLengths ? 1 : 2) : nextOffset;
                count += getLength(file, biff, size) + getPointer(file, biff, chars.length) + writeRange(file, 0, offset);
                if (outStream != null)
                    file.write(file.getPointer(), outStream);
                else
                    file.write(file.getPointer(), this.file);
                file.seek(0);
            }
            // Each middle block moves offset on by blockSizes[2] - 1 data bytes. The last block
            // writes the remaining blockSizes[1] - 1 bytes, with nextOffset, when set, as its
            // header length.
            if (blockCount > 1) {
                for (int i = 1; i < blockCount - 1; i++) {
                    count += getLength(file, biff, blockSizes[2]) + writeRange(file, offset, (offset + blockSizes[2]) - 1);
                    if (outStream != null)
                        file.write(file.getPointer(), outStream);
                    else
                        file.write(file.getPointer(), this.file);
                    file.seek(0);
                    offset += blockSizes[2] - 1;
                }

                int size = nextOffset == 0 ? blockSizes[1] : nextOffset;
                count += getLength(file, biff, size) + writeRange(file, offset, (offset + blockSizes[1]) - 1);
                if (outStream != null)
                    file.write(file.getPointer(), outStream);
                else
                    file.write(file.getPointer(), this.file);
                file.seek(0);
            }
        }
        return count;
    }

    public String toString() {
        return new String(chars);
    }

    /**
     * Bit 0 selects two bytes per character. getLength, writeRange, getChars and calcRecordSize
     * all read it, so it must be set before calcRecordSize or output.
     */
    public boolean hasHighByte() {
        return (flags & 1) == 1;
    }

    public void setHighByte(boolean highByte) {
        flags = (byte) (highByte ? flags | 1 : flags & 0xfe);
    }

    /**
     * Encoded size without any record header: prefix, option byte and data. For example, 5
     * compressed characters with a two-byte prefix give 3 + 5 = 8.
     */
    public int getLength() {
        if (byteLengths)
            return 2 + ((flags & 0x1) != 1 ? chars.length : chars.length * 2);
        else
            return 3 + ((flags & 0x1) != 1 ? chars.length : chars.length * 2);
    }

    /**
     * True selects a one-byte count prefix, false a two-byte one.
     */
    boolean byteLengths;
    byte flags;
    char chars[];
    boolean spanned;
    /**
     * Set only by calcRecordSize; while null, output writes the string in one piece.
     */
    int blockSizes[];
    int blockCount;
    /**
     * Set by the following string's calcRecordSize; when nonzero, output uses it as a header
     * length.
     */
    int nextOffset;
    /**
     * Receives finished blocks; when null, output sends them to file instead.
     */
    OutputStream outStream;
    RandomAccessFile file;

    public BUnicode(boolean byteLengths) {
        this.byteLengths = byteLengths;
    }

    /**
     * flags stays 0, so writeRange writes only the low byte of each character until
     * setHighByte(true).
     */
    public BUnicode(String string) {
        chars = new char[string.length()];
        string.getChars(0, chars.length, chars, 0);
    }

    public BUnicode(String string, boolean byteLengths) {
        this(string);
        this.byteLengths = byteLengths;
    }

    /**
     * Keeps the given array itself, not a copy, so later changes to it show in this string.
     */
    public BUnicode(char chars[]) {
        this.chars = chars;
    }

    public BUnicode(char chars[], boolean byteLengths) {
        this.chars = chars;
        this.byteLengths = byteLengths;
    }
}
