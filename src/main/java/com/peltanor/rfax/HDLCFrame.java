/*
 * Builds and reads fax control frames held as raw bytes. Byte 0 is the address, byte 1 is the
 * control byte that marks the final frame, byte 2 is the frame type, and the payload follows. A
 * frame is either filled byte by byte in its own 256-byte buffer or wraps a received array. Most
 * accessors check length before reading a fixed position.
 */
package com.peltanor.rfax;

public class HDLCFrame 
{
	protected final static int FRAME_DELIMITER = 0x7E;
	protected final static int FRAME_ADDRESSFIELD = 0xFF;
	/**
	 * These differ only in bit 0x10; setLast writes one or the other into byte 1.
	 */
	protected final static int LAST_FRAME = 0x13;
	protected final static int NO_LAST_FRAME = 0x3;

	protected final static int TYPE_DIS = 0x80;
	protected final static int TYPE_CSI = 0x40;
	protected final static int TYPE_NFS = 0x20;
	protected final static int TYPE_DTC = 0x81;
	protected final static int TYPE_CIG = 0x41;
	protected final static int TYPE_NSC = 0x21;

	/**
	 * In every REC/SEND pair the SEND value is the REC value plus 1, e.g. DCS is 0x82 and 0x83;
	 * the PRI_ variants add 0x10 to EOM, MPS and EOP.
	 */
	protected final static int TYPE_DCS_REC = 0x82;
	protected final static int TYPE_DCS_SEND = 0x83;
	protected final static int TYPE_TSI_REC = 0x42;
	protected final static int TYPE_TSI_SEND = 0x43;
	protected final static int TYPE_NSS_REC = 0x22;
	protected final static int TYPE_NSS_SEND = 0x23;
	protected final static int TYPE_CFR_REC = 0x84;
	protected final static int TYPE_CRF_SEND = 0x85;
	protected final static int TYPE_FTT_REC = 0x44;
	protected final static int TYPE_FTT_SEND = 0x45;
	protected final static int TYPE_EOM_REC = 0x8E;
	protected final static int TYPE_EOM_SEND = 0x8F;
	protected final static int TYPE_MPS_REC = 0x4E;
	protected final static int TYPE_MPS_SEND = 0x4F;
	protected final static int TYPE_EOP_REC = 0x2E;
	protected final static int TYPE_EOP_SEND = 0x2F;

	protected final static int TYPE_PRI_EOM_REC = 0x9E;
	protected final static int TYPE_PRI_EOM_SEND = 0x9F;
	protected final static int TYPE_PRI_MPS_REC = 0x5E;
	protected final static int TYPE_PRI_MPS_SEND = 0x5F;
	protected final static int TYPE_PRI_EOP_REC = 0x3E;
	protected final static int TYPE_PRI_EOP_SEND = 0x3F;
	protected final static int TYPE_MCF_REC = 0x8C;
	protected final static int TYPE_MCF_SEND = 0x8D;
	//		Returns RTP response "Retrain positive"
	protected final static int TYPE_RTP_REC = 0xCC;
	protected final static int TYPE_RTP_SEND = 0xCD;
	//		Returns RTN response "Retrain negative"
	protected final static int TYPE_RTN_REC = 0x4C;
	protected final static int TYPE_RTN_SEND = 0x4D;
	//		Returns PIP response "Procedure interrupt positive"
	protected final static int TYPE_PIP_REC = 0xAC;
	protected final static int TYPE_PIP_SEND = 0xAD;
	//		Returns PIN response "Procedure interrupt negative"
	protected final static int TYPE_PIN_REC = 0x2C;
	protected final static int TYPE_PIN_SEND = 0x2D;

	protected final static int TYPE_DCN_REC = 0xFA;
	protected final static int TYPE_DCN_SEND = 0xFB;

	protected final static int TYPE_CRP_REC = 0x1A;
	protected final static int TYPE_CRP_SEND = 0x1B;

	/*
		CSI Called subscriber identification
		DCS Digital command signal
		DIS Digital identification signal
		DTC Digital transmit command signal
		EOM End of message
		NSC Non standard capabilities
		NSF Non standard facilities
		NSS Non standard setup
		TSI Transmitting subscriber identification
	*/

	private int pendingCount=0;
	private int lastState=0;

	private byte[] savedBuffer=null;
	/**
	 * Frames built here get exactly 256 bytes. length is both the count of valid bytes and the
	 * next write position, so addByte past 256 bytes throws ArrayIndexOutOfBoundsException.
	 */
	byte[] buffer= new byte[256];  
	int length=0;

	public void addByte(byte b)
	{
		buffer[length++]=b;
	}


	public HDLCFrame(byte[] buffer, int length)
	{
		// Keeps the caller's array itself rather than a copy, so later changes to that array show
		// in this frame.
		this.buffer=buffer;
		this.length=length;
	}


	public HDLCFrame()
	{
		// Starts with the address byte, a not-last control byte and a zero type placeholder, which
		// makes length 3 so setFrameType takes effect.
		buffer[length++]=(byte)FRAME_ADDRESSFIELD;
		buffer[length++]=(byte)NO_LAST_FRAME;
		buffer[length++]=(byte)0;  // Frame command
	}

	public void setLast(boolean last)
	{
		if (last)
			buffer[1]=(byte)LAST_FRAME;
		else
			buffer[1]=(byte)NO_LAST_FRAME;
	}

	public byte[] getRawData()
	{
		byte[] res=new byte[length];

		for (int i=0; i < res.length; i++)
			res[i]=buffer[i]; 

		return res;
	}

	public boolean isLast()
	{
		if (length > 1)
			return buffer[1] == (byte)LAST_FRAME;
		else
			return false;
	}

	public byte[] getData()
	{
		if (length <= 5)
			return null;
		else
		{
			// Skips the 3 header bytes and drops the final 2; e.g. length 8 yields bytes 3 to 5.
			byte[] res=new byte[length-3-2];

			for (int i=0; i < res.length; i++)
				res[i]=buffer[i+3]; 

			return res;
		}
	}


	public int getFrameType()
	{
		if (length > 2)
		{
			int res=buffer[2];
			// Bytes are signed, so a stored 0x80 reads as -128 and becomes 128, matching TYPE_DIS.
			if (res < 0) res=256+res;
			return res;
		}
		else
			return 0;

	}

	public void setFrameType(byte type)
	{
		if (length > 2)
			buffer[2]=type;
	}


}
