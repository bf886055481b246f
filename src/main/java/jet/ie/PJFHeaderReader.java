/*
 * Reads a header field by field, taking each later group of fields only when the stored version
 * passes its threshold; fields absent from older streams keep the PJFHeader defaults.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class PJFHeaderReader extends PJFHeader
{
   boolean ie, transparent;
   int backgroundColor;
   byte[] encoding = new byte[16], timeZoneId = new byte[25];

   void read(PJFDataInput src) throws IOException
   {
      // A fresh array keeps the read from overwriting PJFAux.PJF_TAG, which tag references by
      // default.
      tag = new byte[3];
      src.read(this.tag);
      version = src.readInt();
      revisionNo = src.readLong();
      fileId = src.readInt();
      created = src.readUTC();
      modified = src.readUTC();
      ie = src.readBoolean();

      if(version >= 12)
      {
         byte flagVal = src.readByte();
         transparent = (flagVal != 0);
         backgroundColor = src.readInt();
      }
      // readFully fills each fixed-width array exactly, so the array sizes define the layout.
      if(version > 131077)
      {
        src.readFully(language);
        src.readFully(country);
        src.readFully(encoding);
      }

      if(version > 131078)
         src.readFully(timeZoneId);

      if(version > 131089)
      {
         excelBufSize = src.readInt();
         this.rootLabel = src.readUTF();
      }

      if(version >= 131092)
      {
          toc.readProperties(src, null);
          rowsPerSheet = src.readInt();
          preDefinedCol = src.readBoolean();
      }

      if(version >= 131093)
      {
           embFonts = src.readUTF();
           colWidthList = src.readUTF();
      }
   }
}
