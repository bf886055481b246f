/*
 * Header fields with the defaults a new file gets: the PJF tag, the current version, creation and
 * modification times taken at construction, an empty font list and a fresh table of contents.
 */
package jet.ie;

import jet.datastream.DSTOC;

public class PJFHeader
{
   byte[] tag = PJFAux.PJF_TAG;
   int version = PJFAux.PJF_VER_NO;
   long revisionNo = 0x1234567890ABCDEFL;
   int fileId = 0x1122;
   long created = System.currentTimeMillis();
   long modified = System.currentTimeMillis();
   int excelBufSize;
   int rowsPerSheet;
   String rootLabel;
   String embFonts = "";
   String colWidthList;
   boolean preDefinedCol;
   DSTOC toc = new DSTOC();

	 /**
	  * Two bytes each, written and read as raw fixed-width fields.
	  */
	 byte[] language = new byte[2];
	 byte[] country = new byte[2];
}
