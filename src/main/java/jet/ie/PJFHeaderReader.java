package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PJFHeaderReader extends PJFHeader
{
   void read(PJFDataInput src) throws IOException
   {
      tag = new byte[3];
      src.read(this.tag);
      version = src.readInt();
      magic = src.readLong();
      fileId = src.readInt();
      created = src.readUTC();
      modified = src.readUTC();
      compressed = src.readBoolean();

      if(version >= 12)
      {
         byte flagVal = src.readByte();
         hasFlags = (flagVal != 0);
         flags = src.readInt();
      }
      if(version > 131077)
      {
        src.read(reserved1);
        src.read(reserved2);
        src.read(reserved3);
      }

      if(version > 131078)
         src.read(reserved4);

      if(version > 131089)
      {
         reserved = src.readInt();
         this.encoding = src.readUTF();
      }

      if(version >= 131092)
      {
          toc.readProperties(src, null);
          recordCount = src.readInt();
          readOnly = src.readBoolean();
      }

      if(version >= 131093)
      {
           description = src.readUTF();
           creator = src.readUTF();
      }
   }
}
