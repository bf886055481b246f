/*
 * Records, for each of 25 output format codes (1 to 25), whether a result exists and whether it
 * succeeded, and packs both sets into two long bit masks. Bit n-1 of each mask stands for code n:
 * element 0 is the exists mask and element 1 the success mask. Setters and queries work only on
 * the boolean arrays. writeToBit and readFromBit convert between those arrays and the masks, so
 * the masks are current only after construction from masks or after writeToBit, which getSuccInfo
 * calls.
 */
package jet.cs;

public class TaskSuccInfo {
   /**
    * Number of format codes; codes run from 1 to LENGTH and the arrays are indexed by code - 1.
    */
   public static final int LENGTH = 25;

   public static final int VERSION_RST_FORMAT = 1;
   public static final int VERSION_HTML_FORMAT = 2;
   public static final int VERSION_PDF_FORMAT = 3;
   public static final int VERSION_TEXT_FORMAT = 4;
   public static final int VERSION_PS_FORMAT = 5;
   public static final int VERSION_EXCEL_FORMAT = 6;
   public static final int VERSION_XML_FORMAT = 7;
   public static final int VERSION_RTF_FORMAT = 8;
   public static final int DISK_RST_FORMAT = 9;
   public static final int DISK_HTML_FORMAT = 10;
   public static final int DISK_PDF_FORMAT = 11;
   public static final int DISK_TEXT_FORMAT = 12;
   public static final int DISK_PS_FORMAT = 13;
   public static final int DISK_EXCEL_FORMAT = 14;
   public static final int DISK_XML_FORMAT = 15;
   public static final int DISK_RTF_FORMAT = 16;

   public static final int MAIL_FORMAT = 17;
   public static final int PRINTER_FORMAT = 18;

   public static final int VERSION_TIFF_FORMAT = 19;
   public static final int DISK_TIFF_FORMAT = 20;

   public static final int VERSION_SVG_FORMAT = 21;
   public static final int DISK_SVG_FORMAT = 22;

   public static final int FAX_FORMAT = 23;
   
   public static final int VERSION_RSD_FORMAT = 24;
   public static final int DISK_RSD_FORMAT = 25;

   /**
    * Codes of the Version formats, the set that toVersionFailed examines.
    */
   public static final int[] versionFormats = {
      VERSION_RST_FORMAT, VERSION_HTML_FORMAT, VERSION_PDF_FORMAT,
      VERSION_TEXT_FORMAT, VERSION_PS_FORMAT, VERSION_EXCEL_FORMAT,
      VERSION_XML_FORMAT, VERSION_RTF_FORMAT, VERSION_TIFF_FORMAT, 
      VERSION_SVG_FORMAT, VERSION_RSD_FORMAT,
   };

   /**
    * Display names indexed by code - 1; code 9 (DISK_RST_FORMAT) reads index 8, "Disk rst".
    */
   public static final String[] formats = { "Version rst", "Version html",
         "Version pdf", "Version text", "Version ps", "Version excel",
         "Version xml", "Version rtf",

         "Disk rst", "Disk html", "Disk Pdf", "Disk text", "Disk ps",
         "Disk excel", "Disk xml", "Disk rtf",

         "Mail", "Printer",
   
         "Version tiff", "Disk tiff", 

         "Version svg", "Disk svg", 
         
         "Fax",
         
         "Version rsd", "Disk rsd",
   };

   /**
    * Element 0 is the exists mask and element 1 the success mask; only writeToBit and the two-long
    * constructor fill them.
    */
   private long[] successBits = new long[2];

   private boolean[] exist = new boolean[LENGTH];

   private boolean[] succ = new boolean[LENGTH];

   /**
    * Goes through hasFormat and isSucc, so a code outside 1 to 25 throws; toString only passes 1
    * to LENGTH.
    */
   private String describeFormat(int format) {
      StringBuffer s = new StringBuffer("format(");
      s.append(formats[format - 1]).append(") ");
      s.append("Exist=").append(hasFormat(format));
      s.append(" succ=").append(isSucc(format));
      return s.toString();
   }

   public String toString() {
      StringBuffer s = new StringBuffer("TaskSuccInfo[");
      for (int i = 1; i <= LENGTH; i++) {
         s.append(describeFormat(i));
         if (i < LENGTH) {
            s.append(",");
         }
      }
      s.append("]");
      return s.toString();
   }

   public TaskSuccInfo() {
   }

   /**
    * successBit1 is the exists mask and successBit2 the success mask; they are unpacked right away
    * so the query methods see them.
    */
   public TaskSuccInfo(long successBit1, long successBit2) {
      successBits[0] = successBit1;
      successBits[1] = successBit2;

      readFromBit();
   }

   /**
    * Converts the 1-based code n to bit n-1 and sets or clears that bit. Example: n = 3 gives mask
    * 1 << 2 = 4.
    */
   private long withBit(long successBits, int n, boolean occur) {
      n--;
      if (occur) {
         return successBits | (1 << n);
      } else {
         return successBits & ~(1 << n);
      }
   }

   /**
    * True when bit n-1 is set; code 1 tests mask 1.
    */
   private boolean testBit(long successBits, int n) {
      n--;
      long bitOnly = successBits & (1 << n);
      if (bitOnly == 0) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * format in [1, 25]
    * 
    * @param format
    * @param succ
    */
   public void setSucc(int format, boolean succ) {
      if (format >= 1 && format <= 25) {
         // Recording a result also marks the format as existing, so hasFormat(format) is true
         // afterwards.
         this.exist[format - 1] = true;
         this.succ[format - 1] = succ;
      } else {
         throw new IllegalArgumentException("Error format " + format);
      }
   }

   public boolean hasFormat(int format) {
      if (format >= 1 && format <= 25) {
         return this.exist[format - 1];
      } else {
         throw new IllegalArgumentException("Error format " + format);
      }
   }

   public void readFromBit() {
      for (int i = 1; i <= 25; i++) {
         exist[i - 1] = testBit(successBits[0], i);
         succ[i - 1] = testBit(successBits[1], i);
      }
   }

   /**
    * True as soon as one Version format has a result that is not a success. Formats with no
    * recorded result are ignored, so a fresh object gives false.
    */
   public boolean toVersionFailed() {
      boolean result = false;
      for (int i = 0; i < versionFormats.length; i++) {
         if (hasFormat(versionFormats[i])) {
            if (!isSucc(versionFormats[i])) {
               result = true;
               break;
            }
         }
      }
      return result;
   }

   /**
    * format in [1, 25]
    * 
    * @param format
    * @return succ
    */
   public boolean isSucc(int format) {
      if (format >= 1 && format <= 25) {
         return this.succ[format - 1];
      } else {
         throw new IllegalArgumentException("Error format " + format);
      }
   }

   /**
    * Rewrites bits 0 to 24 of both masks from the arrays, clearing bits whose flag is false;
    * higher bits are left as they were.
    */
   public void writeToBit() {
      for (int i = 1; i <= 25; i++) {
         successBits[0] = withBit(successBits[0], i, exist[i - 1]);
         successBits[1] = withBit(successBits[1], i, succ[i - 1]);
      }
   }

   /**
    * Packs the arrays first, so the returned masks reflect setSucc calls made since construction.
    */
   public long[] getSuccInfo() {
      writeToBit();
      return successBits;
   }
}
