package jet.ie;

import java.io.IOException;

import jet.datastream.DSTOC;
import jet.ie.io.PJFDataOutput;

public class PJFHeaderWriter extends PJFHeader
{
   void write(PJFDataOutput dest) throws IOException
   {
      dest.write(tag);
      dest.writeInt(version);
      dest.writeLong(magic);
      dest.writeInt(fileId);
      dest.writeUTC(created);
      dest.writeUTC(modified);
      dest.writeBoolean(compressed);

      if(hasFlags)
         dest.writeByte(1);
      else
         dest.writeByte(0);

      dest.writeInt(flags);
      if(version > 131077) {
      dest.write(reserved1);
      dest.write(reserved2);
      dest.write(reserved3);
     }     

     if(version > 131078)
      dest.write(reserved4);

      dest.writeInt(reserved);

      dest.writeUTF(encoding);
      if(toc == null)
         toc = new DSTOC();

      toc.writeProperties(dest);
      dest.writeInt(recordCount);
      dest.writeBoolean(readOnly);
      dest.writeUTF(description);
      dest.writeUTF(creator);
   }
}
