package jet.ie;

import jet.datastream.DSTOC;

public class PJFHeader
{
   byte[] tag = PJFAux.PJF_TAG;
   int version = PJFAux.PJF_VER_NO;
   long magic = 0x1234567890ABCDEFL;
   int fileId = 0x1122;
   long created = System.currentTimeMillis();
   long modified = System.currentTimeMillis();
   boolean compressed;
   boolean hasFlags = true;
   int flags;
   int reserved;
   int recordCount;
   String encoding;
   String description = "";
   String creator;
   boolean readOnly;
   DSTOC toc = new DSTOC();

	 byte[] reserved1 = new byte[2];
	 byte[] reserved2 = new byte[2];
	 byte[] reserved3 = new byte[16];
	 byte[] reserved4 = new byte[25];
}
