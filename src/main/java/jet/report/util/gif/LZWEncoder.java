package jet.report.util.gif;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZWEncoder: this class is used to encode the image to byte array.
 *
 */

class LZWEncoder
{

    // image size
    private int width;
    private int height;
	private byte[] pixels;

    // initial code size
    private int minCodeSize;
	private int remaining;
	private int pixelIndex;
	int codeSize;
	int maxBits;
	int currentMask;
	int maxTableSize;

    // entries
	int[] hashKeys;
	int[] hashCodes;

	int hashSize;

	int nextCode;
	boolean resetPending;
    int startCodeSize;
	int clearCode;
	int endCode;
	int bitBuffer;
	int bitCount;
	int[] bitMasks;
	int packetLength;

    // current packet
	byte[] packet;

    void addByte(byte c, OutputStream os)
		/* Add a character to current packet. */
		throws IOException
	{
		packet[packetLength++] = c;
		// Flushes at 254 bytes, so every block fits its one-byte length prefix and the 256-byte
		// packet array.
		if (packetLength >= 254)
			flushPacket(os);
	}

    void writeCode(int code, OutputStream os) throws IOException
	{
		// Keeps only the bitCount bits still pending. bitMasks[0] is 0, so an empty buffer is
		// cleared.
		bitBuffer &= bitMasks[bitCount];
		if (bitCount > 0)
			bitBuffer |= code << bitCount;
		else
			bitBuffer = code;
		bitCount += codeSize;
		while (bitCount >= 8)
		{
			addByte((byte) (bitBuffer & 0xff), os);
			bitBuffer >>= 8;
			bitCount -= 8;
		}
		// Width grows once nextCode passes the mask, e.g. at 9 bits the mask is 511 and code 512
		// needs 10 bits. At 12 bits the mask becomes 4096, so the width never exceeds 12.
		if (nextCode > currentMask || resetPending)
		{
			if (resetPending)
			{
				// After a clear code the width returns to the starting size.
				currentMask = maskFor(codeSize = startCodeSize);
				resetPending = false;
			}
			else
			{
				codeSize++;
				if (codeSize == maxBits)
					currentMask = maxTableSize;
				else
					currentMask = maskFor(codeSize);
			}
	    }

		// The end code also pushes out the final partial byte and the last block.
		if (code == endCode)
		{
			// at eof, write the rest of the buffer
			while (bitCount > 0)
			{
				addByte((byte) (bitBuffer & 0xff), os);
				bitBuffer >>= 8;
				bitCount -= 8;
			}
			flushPacket(os);
		}
	}

    /**
     * the constrcutor of LZWEncoder
     * @param width image width
     * @param height image height
     * @param pixels image data 
     * @param color_depth image color depth
     */
    LZWEncoder(int width, int height, byte[] pixels, int color_depth)
	{
		maxBits = 12;
		maxTableSize = 4096;
		// 5003 slots exceed the 4096 possible codes, so probing always reaches an empty slot.
		hashKeys = new int[5003];
		hashCodes = new int[5003];
		hashSize = 5003;
		nextCode = 0;
		resetPending = false;
		bitBuffer = 0;
		bitCount = 0;

		// bitMasks[n] is 2^n - 1 for n from 1 to 16, and bitMasks[0] stays 0.
		bitMasks = new int[17];
		bitMasks[1] = 1;
		bitMasks[2] = 3;
		bitMasks[3] = 7;
		bitMasks[4] = 15;
		bitMasks[5] = 31;
		bitMasks[6] = 63;
		bitMasks[7] = 127;
		bitMasks[8] = 255;
		bitMasks[9] = 511;
		bitMasks[10] = 1023;
		bitMasks[11] = 2047;
		bitMasks[12] = 4095;
		bitMasks[13] = 8191;
		bitMasks[14] = 16383;
		bitMasks[15] = 32767;
		bitMasks[16] = 65535;

		// current packet
		packet = new byte[256];

	    this.width = width;
	    this.height = height;
	    this.pixels = pixels;
		// The code size is never below 2, e.g. a colour depth of 1 still writes 2.
		this.minCodeSize = Math.max(2, color_depth);
    }

	/**
	 * Encode the image to output stream
	 * @param os output stream
	 * @throws IOException
	 */
	void encode(OutputStream os)
		throws IOException
    {
		os.write(minCodeSize); // write "initial code size" byte

		remaining = width * height; // reset navigation variables
		pixelIndex = 0;

		// Codes start one bit wider than the minimum code size, e.g. 8 gives 9-bit codes, clear
		// code 256, end code 257 and first free code 258.
		compress(minCodeSize + 1, os); // compress and write the pixel data

		os.write(0); // write block terminator
    }

	/**
	 * Compresses the pixel data and writes the codes
	 * @param initCodeSize initial code size in bits
	 * @param os output stream
	 * @throws IOException
	 */
	void compress(int initCodeSize, OutputStream os) throws IOException
	{
		startCodeSize = initCodeSize;
		resetPending = false;
		codeSize = startCodeSize;
	    currentMask = maskFor(codeSize);
		int hash_prefix=0,hash_size=0,shiftBits;
		clearCode = 1 << (initCodeSize - 1);
	    endCode = clearCode + 1;
	    nextCode = clearCode + 2;
	    packetLength = 0; // clear packet

		int ent = nextPixel();

		// Counts doublings from 5003 up to 65536: 5003, 10006, 20012, 40024, so hash_prefix is 4
		// and shiftBits is 4. (255 << 4) ^ 4095 stays below 5003.
		for (int len = hashSize; len < 65536; len *= 2)
			hash_prefix++;

		shiftBits = 8 - hash_prefix;    // set hash code range bound

	    hash_size = hashSize;
		clearHash(hash_size); // clear hash table

		writeCode(clearCode, os);

		int c;
 	    outer_loop:
		while ((c = nextPixel()) != -1)
		{
			// Combines the pixel with the 12-bit prefix code into a key that is unique for each
			// pair.
			int fcode = (c << maxBits) + ent;
		    int hashNum = (c << shiftBits) ^ ent;  // xor hashing
			if (hashKeys[hashNum] == fcode)
			{
				ent = hashCodes[hashNum];
				continue;
		    }
			else if (hashKeys[hashNum] >= 0) // non-empty slot
			{
				int hash_disp = hash_size - hashNum;     // secondary hash
				// A zero index would step by 5003 and wrap back to the same slot forever, so the
				// step becomes 1.
				if (hashNum == 0)
					hash_disp = 1;
				do
				{
					if ((hashNum -= hash_disp) < 0)
					{
					    hashNum += hash_size;
					}
					if (hashKeys[hashNum] == fcode)
					{
						ent = hashCodes[hashNum];
						continue outer_loop;
					}
				}
				while (hashKeys[hashNum] >= 0);
			}
			writeCode(ent, os);
			ent = c;
			// Once all 4096 codes are used, the table is cleared instead of adding an entry.
			if (nextCode < maxTableSize)
			{
				hashCodes[hashNum] = nextCode++; // code -> hashTable
				hashKeys[hashNum] = fcode;
			}
			else
				emitClear(os);
		}
		// Put out the final code.
		writeCode(ent, os);
		writeCode(endCode, os);
	}

	// If there are characters in the packet, flush it to the output stream.
	/**
	 * @param os output stream
	 * @throws IOException
	 */
	void flushPacket(OutputStream os)
		throws IOException
	{
		// Empty packets are never written, because a zero length byte ends the data.
		if (packetLength > 0)
		{
			os.write(packetLength); // write packet size
			os.write(packet, 0, packetLength); // write packet data
			packetLength = 0;
		}
	}

	// Indicate to the decoder that it needs to reset at the next code.
	/**
	 * @param os output stream
	 * @throws IOException
	 */
	void emitClear(OutputStream os) throws IOException
	{
        // clear hash table
	    clearHash(hashSize);
		nextCode = clearCode + 2;
		// The clear code is still written at the current width. resetPending makes writeCode drop
		// back to the start width afterwards.
		resetPending = true;
        writeCode(clearCode, os);
	}

	// reset code table
	/**
	 * @param hash_size number of hash entries to clear
	 */
	void clearHash(int hash_size)
	{
		for (int i = 0; i < hash_size; ++i)
			hashKeys[i] = -1;
	}

	/**
	 * @param n_bits number of bits
	 * @return the largest code that fits in n_bits bits
	 */
	final int maskFor(int n_bits)
	{
		return (1 << n_bits) - 1;
	}

    // Return the next pixel from the image
	/**
	 * @return the next pixel value, or -1 when no pixels are left
	 */
    private int nextPixel()
    {
		if (remaining == 0)
			return -1;
		--remaining;
		byte pix = pixels[pixelIndex++];
		// The mask turns the signed byte into a palette index in 0..255.
		return pix & 0xff;
	}
}
