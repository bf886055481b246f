/*
 * Writes a header in the order PJFHeaderReader reads it; only the locale and time zone bytes
 * depend on version, and every other field is always written.
 */
package jet.ie;

import java.io.IOException;

import jet.datastream.DSTOC;
import jet.ie.io.PJFDataOutput;

public class PJFHeaderWriter extends PJFHeader
{
   boolean isIe, noBackground;
   int backgroundRgb;
   byte[] encodingBytes = new byte[16], timeZoneBytes = new byte[25];

   void write(PJFDataOutput dest) throws IOException
   {
      dest.write(tag);
      dest.writeInt(version);
      dest.writeLong(revisionNo);
      dest.writeInt(fileId);
      dest.writeUTC(created);
      dest.writeUTC(modified);
      dest.writeBoolean(isIe);

      // noBackground goes out as a 1 or 0 byte, read back as transparent.
      if(noBackground)
         dest.writeByte(1);
      else
         dest.writeByte(0);

      dest.writeInt(backgroundRgb);
      if(version > 131077) {
      dest.write(language);
      dest.write(country);
      dest.write(encodingBytes);
     }     

     if(version > 131078)
      dest.write(timeZoneBytes);

      dest.writeInt(excelBufSize);

      // Null strings go out as empty, since writeUTF does not accept null.
      dest.writeUTF(rootLabel == null ? "" : rootLabel);
      // A missing table of contents is replaced by an empty one before writing.
      if(toc == null)
         toc = new DSTOC();

      toc.writeProperties(dest);
      dest.writeInt(rowsPerSheet);
      dest.writeBoolean(preDefinedCol);
      dest.writeUTF(embFonts == null ? "" : embFonts);
      dest.writeUTF(colWidthList == null ? "" : colWidthList);
   }
}
