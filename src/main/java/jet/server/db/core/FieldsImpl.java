/*
 * Holds Field objects on top of DBCollectionImpl, adding a typed array copy and a way to make one
 * fresh FieldValue per field.
 */
package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;

/**
 * <p>
 * 字段集合
 * </p>
 * 
 */
public class FieldsImpl extends DBCollectionImpl implements Fields
{

    /**
     * 缺省构造方式
     */
    public FieldsImpl()
    {
    }

    /**
     * 构造函数。
     * 
     * @param fields
     *            字段数组
     */
    public FieldsImpl(Field[] fields)
    {
	super(fields);
    }

    /**
     * 取得字段数组形式的字段
     * 
     * @return 字段数组
     */
    public Field[] toArray()
    {
	Field[] ff = new Field[super.size()];
	super.toArray(ff);

	return ff;
    }

    /**
     * 为集合中的每个字段创建一个值对象。
     */
    public FieldValue[] values()
    {
	int vc = super.size();

	FieldValue[] values = new FieldValue[vc];

	for (int i = 0; i < vc; i++)
	{
	    // Values follow collection order, so values()[i] belongs to the i-th field and callers may
	    // index them by position.
	    values[i] = ((Field) this.get(i)).createFieldValue();
	}

	return values;
    }
}
