/*
 * Serializes report properties and database column values to binary output. The writePrim methods
 * other than writePrimIgnore, and writePropDecl for nonzero codes, each emit one property record:
 * a short type code, the property id and a changeByOther flag, followed either by a referenced
 * property name or by a null marker and the value. writeDbValue and writeArray produce the value
 * layout that ReaderTools reads back, made of a null marker byte, fixed-width scalars and
 * length-prefixed arrays. A record consisting of the code 0 alone is written for an ignored or
 * empty property.
 */
package jet.ie;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptPicture;
import jet.util.Propertiable;

/**
 * 功能：写Jet对象
 */
public class WriterTool {
	private final static Component placeholderComponent = new Component() {
	};

	/**
	 * Writes a type-1 record whose value slot is always marked non-null and holds the inherit flag
	 * rather than a separate value.
	 */
	public static final void writePrimBool(Short id, boolean changeByOther, boolean inherit, String propName, DataOutput output) throws IOException {
		output.writeShort(1);
		output.writeShort(id.shortValue());
		output.writeBoolean(changeByOther);
		// Every writePrim method shares this referenced-name block: true alone means no name, and
		// false is followed by the name in UTF.
		if (changeByOther) {
			if (propName == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeUTF(propName);
			}
		}
		else {
			output.writeBoolean(false);
			output.writeBoolean(inherit);
		}
	}

	/**
	 * Writes only the type code 0, with no id or payload, the same form writePropDecl uses for
	 * type 0.
	 */
	public static final void writePrimIgnore(DataOutput output) throws IOException {
		output.writeShort(0);
	}

	/**
	 * Writes a type-2 record; a null color writes only the null marker, otherwise getRGB packs
	 * alpha, red, green and blue into one int.
	 */
	public static final void writePrimColor(Short id, boolean changeByOther, Color color, String propName, DataOutput output) throws IOException {
		output.writeShort(2);
		output.writeShort(id.shortValue());
		output.writeBoolean(changeByOther);
		if (changeByOther) {
			if (propName == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeUTF(propName);
			}
		}
		else {
			if (color == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeInt(color.getRGB());
			}
		}
	}

	/**
	 * Writes a type-6 record carrying a UTF string; a null value writes just the marker.
	 */
	public static final void writePrimString(Short id, boolean changeByOther, String value, String propName, DataOutput output) throws IOException {
		output.writeShort(6);
		output.writeShort(id.shortValue());
		output.writeBoolean(changeByOther);
		if (changeByOther) {
			if (propName == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeUTF(propName);
			}
		}
		else {
			if (value == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeUTF(value);
			}
		}
	}

	/**
	 * Writes one property record whose type code comes from the property, except that type 3 with
	 * a non-null value is re-coded from the value's class.
	 */
	public static final void writePropDecl(Short key, Propertiable property, DataOutput writer) throws IOException {
		int propType = property.getPropType();

		if (propType == 0) {
			writer.writeShort(propType);
			return;
		}
		Object value = property.getObject();
		// 类型3的属性按实际值的类型写出，不支持的值类型写为空属性
		if (propType == 3 && value != null) {
			// For example, an Integer value is written with code 5 and reaches the writeInt branch
			// below; a class not listed here turns the record into a lone type 0.
			if (value instanceof String) {
				propType = 6;
			} else if (value instanceof Integer) {
				propType = 5;
			} else if (value instanceof Boolean) {
				propType = 1;
			} else if (value instanceof Color) {
				propType = 2;
			} else if (value instanceof Image) {
				propType = 7;
			} else {
				writer.writeShort(0);
				return;
			}
		}
		writer.writeShort(propType);
		writer.writeShort(key.shortValue());
		boolean changeByOther = property.isChangeByOther();
		writer.writeBoolean(changeByOther);
		// In this mode the object from getObject is written in the name slot as a String, where
		// the writePrim methods write propName.
		if (changeByOther) {
			Object str = property.getObject();
			if (str == null) {
				writer.writeBoolean(true);
			} else {
				writer.writeBoolean(false);
				writer.writeUTF((String) str);
			}
		} else {
			if (value == null) {
				writer.writeBoolean(true);
			} else {
				writer.writeBoolean(false);
				// Each code picks a payload: 4 and 5 an int, 11 a double, 7 and 8 a
				// length-prefixed byte array, and 9 an int count followed by UTF strings; a code
				// not listed writes nothing after the marker.
				switch (propType) {
					case 1:
						writer.writeBoolean(((Boolean) value).booleanValue());
						break;
					case 5:
					case 4:
						writer.writeInt(((Number) value).intValue());
						break;
					case 11:
						writer.writeDouble(((Number) value).doubleValue());
						break;
					case 6:
						writer.writeUTF((String) value);
						break;
					case 2:
						writer.writeInt(((Color) value).getRGB());
						break;
					case 3:
						writer.writeInt(((JetEnumeration) property).intValue());
						break;
					case 7:
						// The image bytes come from the JetImgProperty itself rather than from
						// value.
						byte[] imgs = ((JetImgProperty) property).getGifBytes();
						writer.writeInt(imgs.length);
						writer.write(imgs);
						break;
					case 8:
						byte[] bytes = ((JetCustomerProperty) property).toByteArray();
						writer.writeInt(bytes.length);
						writer.write(bytes);
						break;
					case 9:
						// Every element of the Vector must be a String, because each one is cast
						// for writeUTF.
						Vector list = (Vector) value;
						int size = list.size();
						writer.writeInt(size);
						for (int i = 0; i < size; i++) {
							writer.writeUTF((String) list.elementAt(i));
						}
						break;
				}
			}
		}
	}

	/**
	 * Writes a type-7 record. When no file name is set or front is true, the image is written as
	 * null; otherwise the picture's GIF bytes follow an int length.
	 */
	public static final void writePrimImage(Short id, boolean changeByOther, String propFileName, String propName, DataOutput output, JetRptPicture obj, boolean front) throws IOException {
		output.writeShort(7);
		output.writeShort(id.shortValue());
		output.writeBoolean(changeByOther);
		if (changeByOther) {
			if (propName == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeUTF(propName);
			}
		}
		else {
			if (propFileName == null || front) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				byte[] gifs = obj.getGif();
				output.writeInt(gifs.length);
				output.write(gifs);
			}
		}
	}

	/**
	 * Writes a record under the caller's type code with a value that is never null: a false
	 * marker, then the int.
	 */
	public static final void writePrimUnit(Short id, boolean changeByOther, int value, String propName, DataOutput output, int type) throws IOException {
		output.writeShort(type);
		output.writeShort(id.shortValue());
		output.writeBoolean(changeByOther);
		if (changeByOther) {
			if (propName == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeUTF(propName);
			}
		}
		else {
			output.writeBoolean(false);
			output.writeInt(value);
		}
	}

	/**
	 * Uses the same layout as the int overload, with an eight-byte double payload.
	 */
	public static final void writePrimUnit(Short id, boolean changeByOther, double value, String propName, DataOutput output, int type) throws IOException {
		output.writeShort(type);
		output.writeShort(id.shortValue());
		output.writeBoolean(changeByOther);
		if (changeByOther) {
			if (propName == null) {
				output.writeBoolean(true);
			}
			else {
				output.writeBoolean(false);
				output.writeUTF(propName);
			}
		}
		else {
			output.writeBoolean(false);
			output.writeDouble(value);
		}
	}

	/**
	 * Writes one column value in the layout readDbValue expects for version 6 and later: a marker
	 * byte, then the data.
	 */
	public static final void writeDbValue(DbValue dbValue, PJFDataOutput writer) throws IOException {
		boolean isNull = dbValue.isNull();
		writer.writeByte((isNull) ? 1 : 0);
		if (isNull) {
			// A null is padded with zero bytes to the column's fixed length, so each record takes
			// the same space whether or not a value is present.
			byte[] b = new byte[PJFAux.getColLength(dbValue.getColDesc())];
			writer.write(b);
			return;
		}
		// Array values skip the scalar switch and are written as a length-prefixed element list.
		if (dbValue.getColDesc().isArray()) {
			writeArray(dbValue, writer);
			return;
		}
		// There is no default case, so an unlisted SQL type writes only the marker byte.
		switch (dbValue.getSqlType()) {
			case Types.BIT:
				writer.writeBoolean(((DbBit) dbValue).get());
				break;
			case Types.TINYINT:
				writer.writeByte(((DbTinyInt) dbValue).get());
				break;

			case Types.SMALLINT:
				writer.writeShort(((DbSmallInt) dbValue).get());
				break;

			case Types.INTEGER:
				writer.writeInt(((DbInteger) dbValue).get());
				break;

			case Types.BIGINT:
				writer.writeLong(((DbBigInt) dbValue).get());
				break;

			case Types.NUMERIC:
			case Types.DECIMAL:
				// Decimals are written with the column scale and the column's bigDecimalLength.
				writer.writeBigDecimal(((DbDecimal) dbValue).get(), dbValue.getScale(), dbValue.getColDesc().bigDecimalLength);
				break;

			case Types.REAL:
			case Types.FLOAT:
				writer.writeFloat(((DbReal) dbValue).get());
				break;

			case Types.DOUBLE:
				writer.writeDouble(((DbDouble) dbValue).get());
				break;

			case Types.CHAR:
			case Types.VARCHAR:
				// CHAR and VARCHAR write raw bytes at the fixed width given by precision, which
				// readFixedString reads back.
				writer.writeFixedBinary(((DbChar) dbValue).getRaw(), dbValue.getPrecision());
				break;

			// LONGVARCHAR here and LONGVARBINARY below use the variable-length form, which
			// readVariantBinary reads back.
			case Types.LONGVARCHAR:
				writer.writeVariantBinary(((DbChar) dbValue).getRaw());
				break;

			case Types.VARBINARY:
				writer.writeFixedBinary(((DbBinary) dbValue).get(), dbValue.getPrecision());
				break;

			case Types.LONGVARBINARY:
				writer.writeVariantBinary(((DbBinary) dbValue).get());
				break;

			case Types.DATE:
			case Types.TIME:
				writer.writeLong(((DbDateTime) dbValue).get());
				break;

			case Types.TIMESTAMP:
				writer.writeLong(((DbTimestamp) dbValue).get());
				writer.writeInt(((DbTimestamp) dbValue).getNanos());
				break;
		}
	}

	/**
	 * Writes an int count, then each element in order. getValue must return the primitive or
	 * object array that matches the SQL type, or the cast throws ClassCastException.
	 */
	public static final void writeArray(DbValue dbValue, PJFDataOutput writer) throws IOException {
		int sqlType = dbValue.getSqlType();
		switch (sqlType) {
			case Types.BIT: {
				boolean[] obj = (boolean[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeBoolean(obj[i]);
				}

				break;
			}

			case Types.TINYINT: {
				byte[] obj = (byte[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeByte(obj[i]);
				}

				break;
			}

			case Types.SMALLINT: {
				short[] obj = (short[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeShort(obj[i]);
				}

				break;
			}

			case Types.INTEGER: {
				int[] obj = (int[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeInt(obj[i]);
				}

				break;
			}

			case Types.TIME:
			case Types.DATE:
			case Types.BIGINT: {
				long[] obj = (long[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeLong(obj[i]);
				}

				break;
			}

			case Types.NUMERIC:
			case Types.DECIMAL: {
				BigDecimal[] obj = (BigDecimal[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					// Decimals are written as text, which ReaderTools parses back with new
					// BigDecimal.
					writer.writeUTF(obj[i].toString());
				}

				break;
			}

			case Types.REAL:
			case Types.FLOAT: {
				float[] obj = (float[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeFloat(obj[i]);
				}

				break;
			}

			case Types.DOUBLE: {
				double[] obj = (double[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeDouble(obj[i]);
				}

				break;
			}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR: {
				String[] obj = (String[]) ((DbArray) dbValue).getValue();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeUTF(obj[i]);
				}

				break;
			}

			case Types.TIMESTAMP: {
				long[] obj = (long[]) ((DbArray) dbValue).getValue();
				// Each element is written as its long followed by its nanos entry, so the nanos
				// array must be at least as long as the value array.
				int[] nanos = ((DbArray) dbValue).getNanos();
				writer.writeInt(obj.length);
				for (int i = 0; i < obj.length; i++) {
					writer.writeLong(obj[i]);
					writer.writeInt(nanos[i]);
				}
				break;
			}
		}
	}
}
