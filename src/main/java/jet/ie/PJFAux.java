/*
 * Constants and static helpers for the PJF format: the file tag and current version number,
 * primitive field sizes, the stored length of a column by SQL type, an indent string, a check for
 * long columns and the encoded length of a string.
 */
package jet.ie;

import java.io.UTFDataFormatException;
import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class PJFAux
{
   public static final byte[] PJF_TAG = {'P', 'J', 'F'};
   public static final int PJF_VER_NO = 131101;
   public static final String DEFAULT_ENCODING = "8859_1";

   public static final int BooleanSize = 1;
   public static final int ByteSize = 1;
   public static final int UnsignedByteSize = 1;
   public static final int ShortSize = 2;
   public static final int UnsignedShortSize = 2;
   public static final int IntSize = 4;
   public static final int LongSize = 8;
   public static final int FloatSize = 4;
   public static final int DoubleSize = 8;
   public static final int OffsetSize = 8;
   public static final int UTCSize = 8;
   public static final int NanosSize = 4;

   public static int getColLength(DbColDesc desc)
   {
      int returnType;
      int sqlType = desc.getSqlType();
      // Variable-length character and binary columns take a 2-byte length plus precision, so
      // VARCHAR(20) takes 22; unknown types throw RuntimeException.
      switch (sqlType) {
         case Types.CHAR:
         case Types.VARCHAR:
         case Types.BINARY:
         case Types.VARBINARY:
            returnType = UnsignedShortSize+desc.getPrecision();
            break;

         case Types.NUMERIC:
         case Types.DECIMAL:
            // Also stores the computed byte count on desc, so later readers of bigDecimalLength
            // see it.
            desc.bigDecimalLength = DbBuffer.decimalNeedBytes(desc);
            returnType = UnsignedShortSize+desc.bigDecimalLength;
            break;

         case Types.SMALLINT:
            returnType = UnsignedShortSize;
            break;

         case Types.REAL:
         case Types.INTEGER:
            returnType = IntSize;
            break;

         case Types.BIGINT:
         case Types.DOUBLE:
         case Types.FLOAT:
            returnType = LongSize;
            break;

         case Types.BIT:
         case Types.TINYINT:
            returnType = ByteSize;
            break;

         case Types.TIME:
         case Types.DATE:
            returnType = LongSize;
            break;

         case Types.LONGVARCHAR:
         case Types.LONGVARBINARY:
            // Long columns take a fixed 8, whatever their content.
            returnType = 8;
            break;

         case Types.TIMESTAMP:
            returnType = LongSize+NanosSize;
            break;

         default:
            throw new RuntimeException("cannot support SQL type:"+ sqlType);
      }

      return returnType;
   }

   static String spaces = "                                                        ";

   public static String indent(int level)
   {
      // Four spaces per level; a level past a quarter of the length of spaces, or a negative one,
      // throws StringIndexOutOfBoundsException.
      return spaces.substring(0, level * 4);
   }

	 public static boolean isBlobCol(int sqlType) {
	    if((sqlType == Types.LONGVARCHAR) ||
				 (sqlType == Types.LONGVARBINARY))
				return true;
			return false;
	 }

	 public static int UTFSize(String str) throws java.io.UTFDataFormatException {
		int strlen = str.length();
		int utflen = 0;
		int c;

		// Counts bytes as DataOutput.writeUTF encodes them: 1 for characters 1 to 0x7F, 2 for NUL
		// and up to 0x7FF, 3 above, so "aé" counts 3 before the prefix.
		for (int i = 0; i < strlen; i++) {
				c = str.charAt(i);
				if ((c >= 0x0001) && (c <= 0x007F)) {
					utflen++;
				} else if (c > 0x07FF) {
					utflen += 3;
				} else {
					utflen += 2;
				}
		}

		// Rejects what writeUTF would reject, then adds its 2-byte length prefix.
		if (utflen > 65535)
			throw new java.io.UTFDataFormatException();

		return utflen + 2;
	 }
}
