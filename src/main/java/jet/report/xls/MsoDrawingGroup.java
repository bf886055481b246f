/*
 * Builds the drawing-group record that stores picture data for the workbook, or passes through raw
 * bytes that were read in. The three-array constructor lays out a header, the first picture's
 * bytes and a trailer, and writes their nested sizes into fixed header slots. addRecord then
 * appends further header/body pairs and grows the group size slots. Once the content passes
 * blockLimit bytes, it is split by 4-byte continuation markers, and patchInfo remembers where the
 * still-open block's length must be written later. output and getLength recount the size from the
 * parts after any split, so they belong after all addRecord calls.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

public class MsoDrawingGroup extends Biff
{
	byte[] rawData;
	short[] header;
    short[] trailer;
    Vector recordHeaders;
    Vector recordBodies;
    byte[] data;
    /**
     * Bytes allowed in one block before a marker must be inserted.
     */
    int blockLimit = 8224;
    /**
     * Bytes so far in the open block, not counting the 50-byte trailer; the constructor starts it
     * at data length + 117, or at what remains after a split.
     */
    int currentSize;
    /**
     * Null until a split happens; then {kind, index, position}. Kind 0 patches short position of
     * recordHeaders[index]; kind 1 patches two bytes at position of a body, with index -1 meaning
     * data.
     */
    int[] patchInfo = null;

    void addRecord(short[] header, byte[] body)
    {
        if(recordHeaders == null)
        {
            recordHeaders = new Vector();
            recordBodies = new Vector();
        }
        //just for some pictures
        if(body[0] == (byte)0x89) 
        {
        	header[0] = 0x62;
        	header[4] = 0x606;
        	header[22] = 0x6E00;
        	header[23] = (short)0xF01E;
        }
        
        // total is the open block's size after this header, its zero byte and the body; left is
        // the room left for the body once the header is placed.
        int total = currentSize + header.length * 2 + body.length + 1;
        int left = blockLimit - currentSize - header.length * 2;
        int len = body.length;
        // The header and its zero byte do not fit: the open block's length slot is closed at currentSize
        // and this header starts a new block behind a 2-short marker.
        if(left <= 0)
        {
            int headerLen = header.length;
            // Example: currentSize 8200 and a 36-short header give left = 8224 - 8200 - 72 = -48.
            // The block is then closed at 8200, total drops to 72 + body + 1, and the body may use
            // 8224 - 73 = 8151 bytes.
            patchValue(currentSize);
            total -= currentSize;
            left = blockLimit - headerLen * 2 - 1;
            short[] tmp = new short[headerLen + 2];
            tmp[0] = 0x3C;
            // The new marker's length slot gets blockLimit if the record still overflows, or else
            // the final size plus the 50 trailer bytes. patchInfo then points at this slot, short
            // 1 of the header, so a later split can overwrite it.
            if(total > blockLimit)
            	tmp[1] = (short)blockLimit;
            else
            	tmp[1] = (short)(total + 50);
            System.arraycopy(header, 0, tmp, 2, headerLen);
            header = tmp;
            if(patchInfo == null)
                patchInfo = new int[3];
            patchInfo[0] = 0;
            patchInfo[1] = recordHeaders.size();
            patchInfo[2] = 1;
        }
        else
            left--;
        recordHeaders.add(header);
        // The body is too long for the block, so the open block's length is set to blockLimit and
        // a 4-byte marker is spliced into the body at each boundary.
        if(total > blockLimit)
        {
            patchValue(blockLimit);
            do
            {
                // Each pass copies the body into an array 4 bytes longer and writes 0x3C, 0 and a
                // two-byte length at left. The last marker carries the remaining size plus 50 and
                // earlier ones 0x2020; left then moves a full block ahead for the next pass.
                int bodyLen = body.length;
                byte[] tmp = new byte[bodyLen + 4];
                total -= blockLimit;
                if(total <= blockLimit )
                {
                    System.arraycopy(body, 0, tmp, 0, left);
                    tmp[left++] = 0x3C;
                    tmp[left++] = 0;
                    tmp[left++] = (byte)((total + 50) & 0xFF);
                    tmp[left++] = (byte)(((total + 50) >>> 8) & 0xFF);
	                System.arraycopy(body, left - 4, tmp, left, bodyLen - left + 4);
	                body = tmp;
	            }
	            else
	            {
	            	//0x2020表示后面还有continue
	            	System.arraycopy(body, 0, tmp, 0, left);
                    tmp[left++] = 0x3C;
                    tmp[left++] = 0;
                    tmp[left++] = (byte)0x20;
                    tmp[left++] = (byte)0x20;
	                System.arraycopy(body, left - 4, tmp, left, bodyLen - left + 4);
	                body = tmp;
	            	left += blockLimit;
	            }
	        }while(total > blockLimit);
            // left has passed the last marker, so left - 2 is that marker's length bytes, which
            // the next split or addRecord corrects.
            if(patchInfo == null)
                patchInfo = new int[3];
            patchInfo[0] = 1;
            patchInfo[1] = recordBodies.size();
            patchInfo[2] = left - 2;
        }
        else if(patchInfo != null)
        	patchValue(total + 50);
        currentSize = total;
        // The record header's three size fields are cumulative: the body length before any markers
        // + 17, then + 8, then + 36, each stored as low and high shorts counted from the header's
        // end. A 1000-byte body gives 1017, 1025 and 1061.
        len += 9 + 8;
        int headerLen = header.length;
        header[headerLen - 10] = (short)(len & 0xFFFF);
        header[headerLen - 9] = (short)((len >>> 16) & 0xFFFF);
        len += 8;
        header[headerLen - 20] = (short)(len & 0xFFFF);
        header[headerLen - 19] = (short)((len >>> 16) & 0xFFFF);
        len += 36;
        header[headerLen - 32] = (short)(len & 0xFFFF);
        header[headerLen - 31] = (short)((len >>> 16) & 0xFFFF);
        // the group header sizes grow by this record
        int groupSize = len + 8 + (this.header[2] & 0xFFFF) + ((this.header[3] & 0xFFFF) << 16);
        this.header[2] = (short)(groupSize & 0xFFFF);
        this.header[3] = (short)((groupSize >>> 16) & 0xFFFF);
        groupSize -= 90;
        this.header[22] = (short)(groupSize & 0xFFFF);
        this.header[23] = (short)((groupSize >>> 16) & 0xFFFF);
        recordBodies.add(body);
        // length stays once a split has closed this record; while it is open it holds the trailer
        // too, unless the trailer will not fit and output moves it behind a marker of its own.
        this.length = patchInfo != null ? length : currentSize + 50 > blockLimit ? currentSize : groupSize + 98;
    }

    public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		int total = length + 4;
		int offset = 0;
		// The trailer's 50 bytes do not fit, so the open block is closed at currentSize and the
		// trailer gets its own marker, 0x3C followed by its byte size.
		if(currentSize + 50 > blockLimit)
		{
			int l = trailer.length;
			patchValue(currentSize);
			short[] tmp = new short[l + 2];
            tmp[0] = 0x3C;
            tmp[1] = (short)(l * 2);
            System.arraycopy(trailer, 0, tmp, 2, l);
            trailer = tmp;
        }
		// Raw records that were read in are written back unchanged, length bytes of them.
		if(rawData != null)
		{
	        for(int i = 0; i < length; i++)
	        	out.writeByte(rawData[i]);
			return total;
		}
		else if(data != null)
		{
	        for(int i = 0; i < header.length; i++)
	            writeShort(out, header[i]);
	        // A single 0xFF byte separates the header from the first data; the + 1 in the size
	        // formulas counts it.
	        out.writeByte((byte)0xFF);
	        out.writeByteArray(data);
            if(recordHeaders != null)
            {
                int l = recordHeaders.size();
				for(int i = 0; i < l; i++)
				{
					short[] tmp = (short[])recordHeaders.get(i);
					for(int j = 0; j < tmp.length; j++)
						writeShort(out, tmp[j]);
					// Each added header is followed by one zero byte, matching the + 1 in
					// addRecord's total.
					out.writeByte((byte)0);
					byte[] tmp2 = (byte[])recordBodies.get(i);
					out.writeByteArray(tmp2);
					offset += tmp.length * 2 + tmp2.length + 1;
				}
            }
	        for(int i = 0; i < trailer.length; i++)
	            writeShort(out, trailer[i]);
            // After any split, the trailer's own too, the size is recounted from the bytes actually
            // written; otherwise length + 4 stands.
            if(patchInfo != null || currentSize + 50 > blockLimit)
			    total = header.length * 2 + data.length + trailer.length * 2 + offset + 1 + 4;
			return total;
		}
        return total;
	}

	/**
	 * Length is the raw byte count, and input fills rec in place.
	 */
	public MsoDrawingGroup(byte[] rec)
	{
		rawData = rec;
		length = rawData.length;
	}

	public MsoDrawingGroup(short[] header, byte[] data, short[] trailer)
	{
		this.header = header;
		this.data = data;
		this.trailer = trailer;
		int l = data.length;
		int total = l;
        // 167 bytes of fixed overhead are added to data.length: 117 ahead of it and the 50-byte
        // trailer. Data beyond blockLimit is split; a trailer that alone does not fit is moved
        // behind a marker of its own by output.
        if(total > blockLimit - 117)
        {
        	int left = blockLimit - 117;
            length = blockLimit;
			// Example: 20000 data bytes give remaining 20167 and left 8107. The first pass leaves
			// 11943 and writes 0x2020 at 8107, moving left to 16335. The second leaves 3719 and
			// writes that length at 16335. patchInfo then points at 16337 and currentSize is 3669.
			int remaining = total + 167;
            while(remaining - 50 > blockLimit)
            {
                l = this.data.length;
                byte[] tmp = new byte[l + 4];
                remaining -= blockLimit;
                if(remaining - 50 <= blockLimit)
                {
                    System.arraycopy(this.data, 0, tmp, 0, left);
                    tmp[left++] = 0x3C;
                    tmp[left++] = 0;
                	tmp[left++] = (byte)(remaining & 0xFF);
                	tmp[left++] = (byte)((remaining >>> 8) & 0xFF);
	                System.arraycopy(this.data, left - 4, tmp, left, l - left + 4);
	                this.data = tmp;
	            }
	            else
	            {
	            	//0x2020表示后面还有continue
	            	System.arraycopy(this.data, 0, tmp, 0, left);
                    tmp[left++] = 0x3C;
                    tmp[left++] = 0;
                    tmp[left++] = (byte)0x20;
                    tmp[left++] = (byte)0x20;
	                System.arraycopy(this.data, left - 4, tmp, left, l - left + 4);
	                this.data = tmp;
	            	left += blockLimit;
	            }
	        }
            if(patchInfo == null)
                patchInfo = new int[3];
            patchInfo[0] = 1;
            patchInfo[1] = -1;
            patchInfo[2] = left - 2;
            currentSize = remaining - 50;
        }
        else
        {
        	// Everything fits in one block; length includes the 50-byte trailer only if it fits
        	// too. Data of 8000 bytes gives 8167, and data of 8100 bytes gives 8217 with the
        	// trailer moved later by output.
        	length = total + 167 > blockLimit ? total + 117 : total + 167;
        	currentSize = total + 117;
        }
        // Nested size fields, each stored as low then high short: data + 17 in slots 48-49, + 8 in
        // 38-39, + 36 in 26-27, + 8 in 22-23 and + 90 in 2-3. For 1000 bytes these are 1017, 1025,
        // 1061, 1069 and 1159.
        total += 9 + 8;
        header[48] = (short)(total & 0xFFFF);
        header[49] = (short)((total >>> 16) & 0xFFFF);
        total += 8;
        header[38] = (short)(total & 0xFFFF);
        header[39] = (short)((total >>> 16) & 0xFFFF);
        total += 36;
        header[26] = (short)(total & 0xFFFF);
        header[27] = (short)((total >>> 16) & 0xFFFF);
        total += 8;
        header[22] = (short)(total & 0xFFFF);
        header[23] = (short)((total >>> 16) & 0xFFFF);
        total += 90;
        header[2] = (short)(total & 0xFFFF);
        header[3] = (short)((total >>> 16) & 0xFFFF);
        // After a split, this.data still starts with the original first byte, because markers are
        // only inserted further in.
        if(this.data[0] == (byte)0x89) //just for some pictures
        {
        	header[24] = 0x62;
        	header[28] = 0x606;
        	header[46] = 0x6E00;
        	header[47] = (short)0xF01E;
        }
	}

	/**
	 * Reads length bytes into rawData, so it needs the raw-bytes constructor.
	 */
	public void input(RandomAccessStream in) throws IOException
	{
		for (int i = 0; i < length; i++)
			rawData[i] = in.readByte();
	}

	public final int opcode()
	{
		return 235;
	}

    /**
     * Writes i into the slot recorded in patchInfo, as a short or as two little-endian bytes. With
     * no patchInfo the open block is this record itself, and i becomes its length.
     */
    void patchValue(int i)
    {
        if(patchInfo == null)
        {
            length = i;
            return;
        }
        switch(patchInfo[0])
        {
        case 0: //patch short
            ((short[])recordHeaders.get(patchInfo[1]))[patchInfo[2]] = (short)i;
            break;
        case 1: //patch two bytes of a body
        	// Index -1 targets the data array set by the constructor, not an added body.
        	if(patchInfo[1] == -1)
        	{
	            data[patchInfo[2]] = (byte)(i & 0xFF);
	            data[patchInfo[2] + 1] = (byte)((i >>> 8) & 0xFF);
            }
        	else
        	{
	            byte[] tmp = (byte[])recordBodies.get(patchInfo[1]);
	            tmp[patchInfo[2]] = (byte)(i & 0xFF);
	            tmp[patchInfo[2] + 1] = (byte)((i >>> 8) & 0xFF);
            }
            break;
        }
    }
    
    /**
     * Works out what output will write without writing it. It adds 4 when the trailer needs its
     * own marker, and after any split it recounts from header, data, trailer and all added
     * records, plus the 0xFF byte and 4.
     */
    public int getLength()
    {
    	int total = length + 4;
        int l = 0;
        if(trailer != null)
        {
        	l = trailer.length;
	        if(currentSize + 50 > blockLimit)
	        {
        		l += 2;
	            total += 4;
	        }
        }
        if(patchInfo != null || currentSize + 50 > blockLimit)
		{
			int offset = 0;
			if(recordHeaders != null)
			{
			    int k = recordHeaders.size();
			    for(int i = 0; i < k; i++)
			    {
			        short[] tmp = (short[])recordHeaders.get(i);
			        byte[] tmp2 = (byte[])recordBodies.get(i);
			        offset += tmp.length * 2 + tmp2.length + 1;
			    }
			}
		    total = header.length * 2 + data.length + l * 2 + offset + 1 + 4;
		}
		return total;
	}
}
