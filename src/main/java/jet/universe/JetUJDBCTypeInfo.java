package jet.universe;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 *
 * <p>Description: object representing a JDBC type information row.</p>
 */

public class JetUJDBCTypeInfo extends JetObject {
	/**
	 * One-based column positions of the rows returned by DatabaseMetaData.getTypeInfo, in the
	 * order the JDBC standard fixes. The ResultSet constructor reads by these positions, not by
	 * column name.
	 */
	public static final int COL_TYPE_NAME = 1;
	public static final int COL_DATA_TYPE = 2;
	public static final int COL_PRECISION = 3;
	public static final int COL_LITERAL_PREFIX = 4;
	public static final int COL_LITERAL_SUFFIX = 5;
	public static final int COL_CREATE_PARAMS = 6;
	public static final int COL_NULLABLE = 7;
	public static final int COL_CASE_SENSITIVE = 8;
	public static final int COL_SEARCHABLE = 9;
	public static final int COL_UNSIGNED_ATTRIBUTE = 10;
	public static final int COL_FIXED_PREC_SCALE = 11;
	public static final int COL_AUTO_INCREMENT = 12;
	public static final int COL_LOCAL_TYPE_NAME = 13;
	public static final int COL_MINIMUM_SCALE = 14;
	public static final int COL_MAXIMUM_SCALE = 15;
	public static final int COL_SQL_DATA_TYPE = 16;
	public static final int COL_SQL_DATETIME_SUB = 17;
	public static final int COL_NUM_PREC_RADIX = 18;


	public JetString TypeName = new JetString(this, "TypeName");
	public JetNumber DataType = new JetNumber(this, "DataType");
	// precision in characters.
	public JetNumber Precision = new JetNumber(this, "Precision");
	public JetString LiteralPrefix = new JetString(this, "LiteralPrefix");
	//  suffix used in SQL statements to quote a literal
	public JetString LiteralSuffix = new JetString(this, "LiteralSuffix");
	public JetString CreateParams = new JetString(this, "CreateParams");
	// if <BR> contains typeNoNulls, then the type does not allow NULL values; <BR>
	// contains typeNullable, then the type allows NULL values; <BR> contains typeNullableUnknown,
	// then the nullability of NULL values for the type is unknown.
	public JetNumber Nullable = new JetNumber(this, "Nullable");
	//  true if the type is case sensitive.
	public JetBoolean  CaseSensitive = new JetBoolean(this, "CaseSensitive");
	//  contains typePredNone if WHERE based on type is not supported; <BR>
	// contains typePredChar if one can only use the WHERE ... LIKE clause on type; <BR>
	// contains typePredSearchable if one can use any WHERE clause on type.
	public JetNumber Searchable = new JetNumber(this, "Searchable");
	//  true if the type is unsigned.
	public JetBoolean UnsignedAttribute = new JetBoolean(this, "UnsignedAttribute");
	//  true if the type is the exact number.
	public JetBoolean FixedPrecScale = new JetBoolean(this, "FixedPrecScale");
	//  true if the new record value of this type uses automatic unique values by default.
	public JetBoolean AutoIncrement = new JetBoolean(this, "AutoIncrement");
	//  localized version of the data source-dependent name of the data type.
	public JetString LocalTypeName = new JetString(this, "LocalTypeName");
	//  minimum scale.
	public JetNumber MinimumScale = new JetNumber(this, "MinimumScale");
	//  maximum scale.
	public JetNumber MaximumScale = new JetNumber(this, "MaximumScale");
	//  SQL data type.
	public JetNumber SqlDataType = new JetNumber(this, "SqlDataType");
	//  sub-code for datetime/interval data types.
	public JetNumber SqlDatetimeSub = new JetNumber(this, "SqlDatetimeSub");
	public JetNumber NumPrecRadix = new JetNumber(this, "NumPrecRadix");

	/**
	 * Creates a row with every property at its initial value. The ResultSet constructor and copy
	 * both start from this.
	 */
	public JetUJDBCTypeInfo() {
		super();
	}

	/**
	 * Reads the row the cursor currently stands on, so the caller must already have had next()
	 * return true. The primitive getters turn SQL NULL into 0 or false, so a NULL precision or
	 * scale cannot be told apart from 0. Only the string columns can come back as null.
	 */
	public JetUJDBCTypeInfo(ResultSet rs) throws SQLException {
		this();
		TypeName.set(rs.getString(COL_TYPE_NAME));
		DataType.set(rs.getShort(COL_DATA_TYPE));
		Precision.set(rs.getInt(COL_PRECISION));
		LiteralPrefix.set(rs.getString(COL_LITERAL_PREFIX));
		LiteralSuffix.set(rs.getString(COL_LITERAL_SUFFIX));
		CreateParams.set(rs.getString(COL_CREATE_PARAMS));
		Nullable.set(rs.getShort(COL_NULLABLE));
		CaseSensitive.set(rs.getBoolean(COL_CASE_SENSITIVE));
		Searchable.set(rs.getShort(COL_SEARCHABLE));
		UnsignedAttribute.set(rs.getBoolean(COL_UNSIGNED_ATTRIBUTE));
		FixedPrecScale.set(rs.getBoolean(COL_FIXED_PREC_SCALE));
		AutoIncrement.set(rs.getBoolean(COL_AUTO_INCREMENT));
		LocalTypeName.set(rs.getString(COL_LOCAL_TYPE_NAME));
		MinimumScale.set(rs.getShort(COL_MINIMUM_SCALE));
		MaximumScale.set(rs.getShort(COL_MAXIMUM_SCALE));
	}

	public String getInstancePrefix() {
		return "JDBCTypeInfo";
	};


	/**
	 * Builds a new row and sets each property from this row's current value. A property added to
	 * the class must also be set here, or the copy keeps that property's initial value.
	 */
	public JetUJDBCTypeInfo copy() {
		JetUJDBCTypeInfo cp = new JetUJDBCTypeInfo();
		cp.TypeName.set(TypeName.get());
		cp.DataType.set(DataType.get());
		cp.Precision.set(Precision.get());
		cp.LiteralPrefix.set(LiteralPrefix.get());
		cp.LiteralSuffix.set(LiteralSuffix.get());
		cp.CreateParams.set(CreateParams.get());
		cp.Nullable.set(Nullable.get());
		cp.CaseSensitive.set(CaseSensitive.get());
		cp.Searchable.set(Searchable.get());
		cp.UnsignedAttribute.set(UnsignedAttribute.get());
		cp.FixedPrecScale.set(FixedPrecScale.get());
		cp.AutoIncrement.set(AutoIncrement.get());
		cp.LocalTypeName.set(LocalTypeName.get());
		cp.MinimumScale.set(MinimumScale.get());
		cp.MaximumScale.set(MaximumScale.get());
		return cp;
	}
}
