/*
 * Maps formula type codes 0 to 11 to SQL type codes through an index table, and builds DbColDesc
 * column descriptors with defaults for unset precision and scale.
 */
package jet.formula;

import jet.connect.DbColDesc;

/**
 * 数据类型类
 */
public class DataType
{
	// 公式类型到SQL类型的映射，以公式类型为下标
	private static final int[] FmlToSql = {-26803, -5, 8, 3, -7, 12, 91, 92, 93, -3, -1, -4};

	/**
	 * 数据类型=可变类型
	 */
	public static final int VARIANCE = 0;
	/**
	 * 数据类型＝整型
	 */
	public static final int INTEGER = 1;
	/**
	 * 数据类型＝数值型
	 */
	public static final int NUMBER = 2;
	/**
	 * 数据类型＝货币型
	 */
	public static final int CURRENCY = 3;
	/**
	 * 数据类型＝布尔型
	 */
	public static final int BOOLEAN = 4;
	/**
	 * 数据类型＝字符串型
	 */
	public static final int STRING = 5;
	/**
	 * 数据类型＝日期型
	 */
	public static final int DATE = 6;
	/**
	 * 数据类型＝时间型
	 */
	public static final int TIME = 7;
	/**
	 * 数据类型＝日期时间型
	 */
	public static final int DATETIME = 8;
	/**
	 * 数据类型＝二进制
	 */
	public static final int BINARY = 9;
	/**
	 * 数据类型＝文本类型
	 */
	public static final int TEXT = 10;
	/**
	 * 数据类型＝图片类型
	 */
	public static final int IMAGE = 11;

	/**
	 * 根据参数返回DbColDesc
	 * 
	 * @param fmlType      公式类型
	 * @param precision    长度
	 * @param scale        有效数字
	 * @return  DbColDesc  数据库列描述对象
	 */
	public static final DbColDesc toDbColDesc(int fmlType, int precision, int scale)
	{
		// A code outside 0..11 throws ArrayIndexOutOfBoundsException here, before any defaults are
		// applied.
		int dataType = FmlToSql(fmlType);
		int realPrecision = 0;
		int realScale = 0;

		// A precision or scale of -1 means unset and takes the type default. For example, NUMBER
		// with (-1, -1) gives 15 and 2, and NUMBER with (10, -1) gives 10 and 2. TEXT and IMAGE
		// always use 0 and 0, and VARIANCE has no case, so it keeps 0 and 0.
		switch (fmlType)
		{
			case INTEGER:
				realPrecision = (precision == -1) ? 15 : precision;
				realScale = (scale == -1) ? 0 : scale;
				break;
			case NUMBER:
				realPrecision = (precision == -1) ? 15 : precision;
				realScale = (scale == -1) ? 2 : scale;
				break;
			case CURRENCY:
				realPrecision = (precision == -1) ? 19 : precision;
				realScale = (scale == -1) ? 2 : scale;
				break;
			case BOOLEAN:
				realPrecision = (precision == -1) ? 1 : precision;
				realScale = (scale == -1) ? 0 : scale;
				break;
			case STRING:
				realPrecision = (precision == -1) ? 255 : precision;
				realScale = (scale == -1) ? 0 : scale;
				break;
			case DATE:
				realPrecision = (precision == -1) ? 15 : precision;
				realScale = (scale == -1) ? 0 : scale;
				break;
			case TIME:
				realPrecision = (precision == -1) ? 15 : precision;
				realScale = (scale == -1) ? 0 : scale;
				break;
			case DATETIME:
				realPrecision = (precision == -1) ? 15 : precision;
				realScale = (scale == -1) ? 0 : scale;
				break;
			case BINARY:
				realPrecision = (precision == -1) ? 255 : precision;
				realScale = (scale == -1) ? 0 : scale;
				break;
			case TEXT:
				realPrecision = 0;
				realScale = 0;
				break;
			case IMAGE:
				realPrecision = 0;
				realScale = 0;
				break;
		}

		DbColDesc dbColDesc = new DbColDesc(null, dataType, realPrecision, realScale, 2);
		// Only CURRENCY is flagged as currency on the descriptor.
		if (fmlType == CURRENCY)
		{
			dbColDesc.setCurrency(true);
		}
		return dbColDesc;
	}

	/**
	 * 将公式类型转换为SQL类型
	 * @param fmlType 公式类型
	 * @return 对应的SQL类型
	 */
	public static final int FmlToSql(int fmlType)
	{
		// There is no range check, so callers must pass a code from 0 to 11.
		return FmlToSql[fmlType];
	}
}
