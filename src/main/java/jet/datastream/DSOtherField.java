package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.TimeZone;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * A data field holding a DbValue of any data type.
 */

public class DSOtherField extends DSDBField {

	DbValue      value;

	protected void readProperties(DataInput di, DSDataStreamable template) throws IOException {
		super.readProperties(di, template);
		value = readValue(di);
	}

	protected void writeProperties(DataOutput dos) throws IOException {
		super.writeProperties(dos);
		writeValue(dos, value);
	}
/**
 * Obtains the DbValue currently associated with the field.
 *
 * @return      the DbValue currently associated with the field.
 */
	public DbValue getValue() {
		return value;
	}
/**
 * Associates with the field the DbValue <b>v</b>.
 *
 * @param       v the DbValue to be associated with the field.
 */
	public void setValue(DbValue v) {
		// The class contains a deep copy of the data
		value = v == null ? v : (DbValue)v.clone();
	}

	protected int propLength() {
		return super.propLength() + valueSize(value);
	}

/**
 * DSOtherField constructor.
 */
	public DSOtherField(){}
/**
 * Construct a DSOtherField and set its DbValue to <b>value</b>.
 */
	public DSOtherField(DbValue value) {
		// The argument must not be null, since it is cloned.
		this.value = (DbValue)value.clone();
	}
	/**
	 * Must match the bytes writeValue produces: 1 for the null flag and 4 for the type, then for a
	 * non-null value 2 plus the encoding name, and 4 plus the data bytes. For example, "12" with
	 * encoding "UTF-8" gives 1+4+2+5+4+2 = 18.
	 */
	static int valueSize(DbValue value) {
		boolean		isNull = value == null ? true : value.isNull();
		int			size = 0;

		size++;				// isNull
		size += 4;			// Type
		if (!isNull) {
			String	encodingName = value.getColDesc().getEncodingName();
			size += 2 + JRObjectResult.UTFLength(encodingName == null ? "" : encodingName);

			byte[]	data;
			try {
				data = valueBytes(value, encodingName);
			}
			catch(IOException e) {
				data = new byte[0];
			}
			size += 4 + data.length * 1;
		}
		return size;
	}
	/**
	 * The bytes writeValue stores for the value's text. A missing encoding name or one starting
	 * with "X" is written with the platform default charset, and readValue does not apply such a
	 * name to the descriptor.
	 */
	private static byte[] valueBytes(DbValue value, String encodingName) throws IOException {
		String	string = value.toString();
		if (string == null) {
			string = "";
		}
		if (encodingName == null || encodingName.startsWith("X")) {
			return string.getBytes();
		}
		return string.getBytes(encodingName);
	}
	public DSOtherField dup(DSOtherField dst) {
		super.dup(dst);
		// Unlike setValue and the constructor, this shares the same DbValue with dst instead of
		// cloning it.
		dst.value = value;
		return dst;
	}

	/**
	 * The input must implement VersionControlable. Streams older than 131084, apart from version
	 * 0, hold no type for a null value, and the result is then null. The encoding name is present
	 * only from version 131094, or in version 0. Names starting with "X" are not applied.
	 */
	static DbValue readValue(DataInput di) throws IOException{
		DbValue		value = null;
		boolean 	isNull = di.readBoolean();
		int		type;
		//从版本信息找到它是哪个版本的,然后读入相应的数据
		int		version = ((VersionControlable)di).getVersion();
		DbColDesc desc = null;

		//旧版本的null值没有写入类型
		if (version >= 131084 || version == 0 || !isNull) {
			//获取类型
			type = di.readInt();
			desc = new DbColDesc(null, type, 0, 0, 2);
			//根据类型创建一个DbValue
			value = DbValue.makeDbValue(desc);
		}
		//isNull如果是false就进判断进行赋值
		if (!isNull) {
			if (version >= 131094 || version == 0) {
				String encodingName = di.readUTF();
				if (encodingName != null && encodingName.length() > 0 && !encodingName.startsWith("X"))
					desc.setEncodingName(encodingName);
			}

			//获取数据的字节长度
			int	length = di.readInt();
			//把buffer读满，不然就抛出EOFException
			byte[]	buffer = readBytes(di, length);
			//把byte转换成String
			String t = new String(buffer, desc.getEncodingName());
			//如果类型为3且它的首位是$符,裁取它
			if (desc.getSqlType() == java.sql.Types.DECIMAL && t.length() > 0 && t.charAt(0) == '$')
				t = t.substring(1);
			if (value != null)
				value.setValue(t);
		}
		else if (value != null)
			value.setNull();
		//将value返回
		return value;
	}

	private static byte[] readBytes(DataInput di, int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid data length: " + length);
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			di.readFully(chunk, 0, n);
			bos.write(chunk, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * Field order must match readValue. A null value is written as a true flag and type -7 with no
	 * payload.
	 */
	static void writeValue(DataOutput dos, DbValue value) throws IOException{
		boolean 	isNull = true;
		int			type = -7;

		if (value != null){
			isNull = value.isNull();
			type = value.getSqlType();
		}
		dos.writeBoolean(isNull);
		dos.writeInt(type);
		if (!isNull) {
			String	encodingName = value.getColDesc().getEncodingName();
			dos.writeUTF(encodingName == null ? "" : encodingName);

			byte[]	data = valueBytes(value, encodingName);
			int		length = data.length;
			dos.writeInt(length);
			dos.write(data, 0, length);
		}
	}

	public Object clone() {
		return dup(new DSOtherField());
	}

	/**
	 * @description Returns the text representing the value of this field.
     * @return the text representing the value of this field
	 */
	public String getText(){
		String val;
		DbValue dbValue = getValue();
		if ((dbValue != null) && (!dbValue.isNull())) {
			// Value <> NULL
			String format = getTemplate().getFormat(this);
			// A missing or empty format, or the text "null", means the raw value text is used.
			if ((format == null) || format.equals("") || format.equalsIgnoreCase("null")) {
				// extract value
				val = dbValue.toString();
			}
			else {
				timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
				DbValueFormat vf = ReportFormat.getOneFormat(dbValue.getSqlType(), format, locale, timezone);
				if (dbValue instanceof DbArray)
				{
					// Array elements are joined with the ValueDelimiter property after UpdLFString
					// converts it.
					String colMask = (String)getPropertyByName("ValueDelimiter").getObject();
					colMask = UpdLFString.getUpdString(colMask);

					val = (vf != null) ? vf.format(dbValue, colMask) : dbValue.toString();
				}
				else
					val = (vf != null) ? vf.format(dbValue) : dbValue.toString();
			}
		}
		else {
			// Value == NULL - need formatting of DisplayNull parameter
			val =  null;
			// A null value shows the template's DisplayNull text. "NULL" is used when that text is
			// missing or the lookup throws.
			try {
				if (getTemplate().getDisplayNull(this)==null)
				{
					val = "NULL";
				}
				else val = getTemplate().getDisplayNull(this);
			} catch (Exception e) {
			}

			if (val==null)
				val = "NULL";
		}
		return val;
	}
}
