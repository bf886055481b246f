package jet.server.db.core;

import jet.server.api.db.DBObject;

/**
 * 数据库对象抽象实现类,实现了公共的方法,比如获取和设置对象显示名称,实现属性等等
 */
public abstract class AbstractDBObject implements DBObject
{
	/** 属性集 */
	protected java.util.Properties info;
	
	/** 表名/字段名 */
	protected String name;

	/** 
	 * 获取集合内指定关键字的属性值
	 * @param key 属性关键字
	 * @return 关键字对应的值 
	 */
	public final String getProperty(String key)
	{
		return info.getProperty(key);
	}

	/** 
	 * 获取集合内指定关键字的属性值,不存在时返回默认值
	 * @param key 属性关键字
	 * @param defaultValue 属性的默认值
	 * @return 关键字对应的值 
	 */
	public final String getProperty(String key, String defaultValue)
	{
		return info.getProperty(key, defaultValue);
	}

	/** 
	 * 将参数指定的属性值保存入集合内,值为null时删除该属性
	 * @param key 属性关键字
	 * @param value 关键字对应的值 
	 */
	public final void setProperty(String key, String value)
	{
		// A null value removes the key rather than storing it, since Properties cannot hold null
		// values.
		if (value == null)
		{
			info.remove(key);
		}
		else
		{
			info.setProperty(key, value);
		}
	}

	/** 静态计数器,用于生成数据库对象的默认名称  */
	private static int counter = 0;

	/** 构造函数,创建DAO_xx样式的DAO对象的默认名称 */
	public AbstractDBObject()
	{
		this(null, null);
	}

	/** 构造函数,创建一个DAO的指定名称*/
	public AbstractDBObject(String name)
	{
		this(name, null);
	}
	
	/** 构造函数,参照指定的配置信息创建一个DAO对象 */
	public AbstractDBObject(java.util.Properties properties)
	{
		this(null, properties);
	}
	
	/** 构造函数,参照指定的属性集创建一个DAO对象 */
	public AbstractDBObject(String name, java.util.Properties properties)
	{
		// The name is set before the properties, but neither depends on the other.
		setName(name);
		setProperties(properties);
	}

	/** 
	 * 获取对象名称的大写方式
	 * @return 对象名称的大写方式
	 */
	public final String getUCName()
	{
		return getUCName(getName());
	}
	
	/** 
	 * 直接获取指定对象名称字符串大写方式
	 * @param text 含有名称的字符串
	 * @return 字符串转为大写的值
	 */
	protected static String getUCName(String text)
	{
		// A null name stays null instead of failing.
		if (text != null)
		{
			return text.toUpperCase();
		}
		return null;
	}

	/** 
	 * 获取对象的属性集引用
	 * @return 对象的属性集
	 */
	public final java.util.Properties getProperties()
	{
		// Returns the live set itself, so callers' changes show up in this object.
		return info;
	}

	/** 
	 * 获取对象的名称
	 * @return 对象的名称
	 */
	public String getName()
	{
		return name;
	}

	/** 
	 * 为对象设置一个名称
	 * @param name 对象的名称
	 */
	protected void setName(String name)
	{
		// A null or blank name gets a generated default such as "DAO_0", "DAO_1"; the shared
		// counter rises once per generated name and is never reset.
		this.name = (name == null || name.trim().length() == 0) ? "DAO_" + counter++ : name;
	}

	/** 
	 * 为对象设置一个属性集
	 * @param property 对象的属性集
	 */
	protected void setProperties(java.util.Properties property)
	{
		// The given properties are cloned, so later changes to the caller's object do not reach
		// this one; null yields an empty set, so info is never null after construction.
		info = (property == null) ? new java.util.Properties() : (java.util.Properties)property.clone();
	}
}
