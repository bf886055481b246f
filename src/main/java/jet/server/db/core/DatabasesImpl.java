/*
 * Typed view of the shared collection: toArray sizes a Database array to the current element count
 * and fills it in list order.
 */
package jet.server.db.core;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;

/** 数据库集合内置对象,操作数据库集合对象的接口method汇集 */
public final class DatabasesImpl extends DBCollectionImpl implements Databases
{
	/**
	 * 获取集合内元素的一个简单数组形成, 以便遍历操作
	 * @return Databases内存储的实际Jet数据库对象信息
	 */
	public Database[] toArray()
	{
	    Database[] db = new Database[super.size()];
	    super.toArray(db);
	    return db;
	}
}
