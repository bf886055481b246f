/*
 * Hands out integer identity values per table column, keeping them in a database table of its own
 * with a TF_NAME key and a NEXT_ID column. Each identity is an in-memory IDBroker keyed
 * TABLE_FIELD in upper case. The broker counts up locally and writes a new upper limit to NEXT_ID
 * only when a block of cacheSize values is used up. open reloads brokers from the stored rows and
 * close drops them, so open must run before IDs for existing identities are requested, or getID
 * would rewrite their rows from 0.
 */
package jet.server.db.core;

import java.sql.SQLException;
import java.util.HashMap;

import jet.server.api.db.DBObject;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

/**
 * <p>
 * 主键ID生成器的实现
 * </p>
 * 
 */
public final class IDGeneratorImpl extends TableImpl implements IDGenerator
{
    /**
     * Maps key to IDBroker; getID, setID and createBroker use it under its own lock.
     */
    private HashMap brokers = new HashMap();

    /**
     * 构造函数。<br>
     * <br>
     * 
     * @param database
     *            数据库
     * @exception InstantiationException
     *                构造有错时抛出该异常
     * @exception SQLException
     *                当前数据库造表有错时抛出该异常
     */
    public IDGeneratorImpl(Database database) throws InstantiationException,
	    SQLException
    {
	super(database, TABLE_NAME);
	adapter.setIDGenerator(this);

	// 标志位 9 = 主键(8) | 非空(1)
	super.append(new FieldImpl(this.getName(), "TF_NAME", JDBCType.VARCHAR,
		64, 9, 0));
	// 标志位 1 = 非空
	super.append(new FieldImpl(this.getName(), "NEXT_ID", JDBCType.INTEGER,
		0, 1, 0));

	// Both columns are appended before this so createTable sees them; the table is only created
	// when the database does not list it yet.
	if (!database.tables().contains(this.getName()))
	    adapter.createTable(this);
	((DatabaseImpl) database).append(this);
    }

    /**
     * 分析字段，产生一个新的ID<br>
     * <br>
     * 
     * @return 整型ID
     */
    public int getID(Table table, Field field) throws SQLException
    {
	if (!field.isIdentity())
	    throw new SQLException("The " + field.getFullyQualifiedName()
		    + " is not an identity.");

	// e.g. table orders, field id gives the key ORDERS_ID.
	String theKey = makeKey(table.getName(), field.getName());

	IDBroker broker = null;
	synchronized (brokers)
	{
	    broker = (IDBroker) brokers.get(theKey);
	    // A missing broker is created with a start of 0, which also rewrites the database row for
	    // this key; it is made under the same lock, so two callers never both create one.
	    if (broker == null)
		broker = createBroker(theKey, 0);
	}
	return broker.nextID();
    }

    /**
     * 登记一个IDENTITY
     * 
     * @param table
     *            所在的表
     * @param field
     *            所在的字段
     */
    public void createIdentity(Table table, Field field) throws SQLException
    {
	if (!field.isIdentity())
	    throw new SQLException("The " + field.getFullyQualifiedName()
		    + " is not an identity.");

	String theKey = makeKey(table.getName(), field.getName());
	createBroker(theKey, 0);
    }

    /**
     * Block size: each database write reserves this many values ahead.
     */
    static int cacheSize = 32;

    /**
     * 
     * 设置某个ID的起始值<br>
     * 
     */
    public void setID(Table table, Field field, int initvalue)
	    throws SQLException
    {
	if (!field.isIdentity())
	    throw new SQLException("The " + field.getFullyQualifiedName()
		    + " is not an identity.");

	String theKey = makeKey(table.getName(), field.getName());

	IDBroker broker = null;
	synchronized (brokers)
	{
	    broker = (IDBroker) brokers.get(theKey);
	    if (broker == null)
		createBroker(theKey, initvalue);
	    else
		broker.setInitValue(initvalue);
	}

    }

    private IDBroker createBroker(String theKey, int initValue)
	    throws SQLException
    {
	// vs[0] and vs[1] follow the order in which the constructor appended TF_NAME and NEXT_ID.
	FieldValue vs[] = this.fields().values();
	vs[0].setValue(theKey);
	vs[1].setValue(new Integer(initValue + cacheSize));

	StringBuffer where = new StringBuffer();
	where.append("WHERE TF_NAME=").append(adapter.formatValue(theKey));
	// Deleting and then inserting replaces any stored row, so the stored NEXT_ID becomes initValue
	// + cacheSize (0 + 32 = 32) while the broker starts counting from initValue.
	super.delete(where.substring(0));

	super.insert(vs);

	IDBroker broker = new IDBroker(theKey, initValue);
	broker.setUplimit(initValue + cacheSize);

	synchronized (brokers)
	{
	    brokers.put(broker.getName(), broker);
	}

	return broker;
    }

    private String makeKey(String tn, String fn)
    {
	StringBuffer strb = new StringBuffer();
	strb.append(tn.toUpperCase()).append("_").append(fn.toUpperCase());

	return strb.toString();
    }

    /**
     * 返回所有当前记录
     * 
     * @return 所有记录
     * @exception SQLException
     *                查库错误
     */
    public Recordset getAllRecords() throws SQLException
    {
	final Field[] fs = this.fields().toArray();
	return super.query(fs, null, false);
    }

    /**
     * 取得IDENTITY的BROKER。
     * 
     * @exception SQLException
     *                查库有错时抛出该异常。
     */
    public void open() throws SQLException
    {
	String name = null;
	int uplimit = 0;

	Recordset rs = getAllRecords();
	while (rs.next())
	{
	    name = rs.fields("TF_NAME").getString();
	    // The stored limit becomes the broker's next value, with an upper limit of 0, so the first
	    // nextID after a reload writes a fresh block: stored 64 returns 65 and writes 97.
	    uplimit = rs.fields("NEXT_ID").getInt();

	    IDGeneratorImpl.IDBroker id = new IDBroker(name, uplimit);

	    brokers.put(id.getName(), id);
	}
	rs.close();
	rs = null;
    }

    /**
     * 关闭该表
     */
    public void close()
    {
	super.close();
	brokers.clear();
    }

    public void deleteIdentity(Table table, Field field) throws SQLException
    {
	Field fi = null;
	// A null field means the first identity field of the table; if there is none, nothing is
	// removed.
	if (field == null)
	{
	    Field[] fls = table.fields().toArray();
	    for (int i = 0, count = fls.length; i < count; i++)
	    {
		if (fls[i].isIdentity())
		{
		    fi = fls[i];
		    break;
		}
	    }
	    if (fi == null)
		return;
	}
	else
	    fi = field;

	final String theKey = makeKey(table.getName(), fi.getName());

	// The database row is deleted only when a broker for the key was loaded or created.
	IDBroker ib = (IDBroker) brokers.remove(theKey);
	if (ib != null)
	{
	    StringBuffer where = new StringBuffer();
	    where.append("WHERE TF_NAME=").append(adapter.formatValue(theKey));
	    super.delete(where.substring(0));
	}
    }

    /**
     * IDENTITY的产生器轻量级对象
     * 
     */
    private final class IDBroker extends AbstractDBObject implements DBObject
    {

	/**
	 * 所属产生器对象
	 */
	final IDGeneratorImpl owner;

	private int nextValue;

	/*
	 * 产生序号，并且写库
	 */
	public synchronized int nextID() throws SQLException
	{
	    // Trace with cacheSize 32 after createBroker(key, 0): calls return 1 to 31 without
	    // database access; the call reaching 32 persists, raising the limit to 64 and storing 64,
	    // then returns 32.
	    nextValue++;
	    if (nextValue >= uplimit)
	    {
		persist();
	    }
	    return nextValue;
	}

	void persist() throws SQLException
	{
	    // Storing nextValue + cacheSize keeps the stored value above the values handed out before
	    // the next write, so a reload resumes past them.
	    this.setUplimit(nextValue + cacheSize);

	    StringBuffer where = new StringBuffer();
	    where.append("WHERE TF_NAME=")
		    .append(owner.adapter.formatValue(this.getName()));

	    FieldValue[] flds = new FieldValue[1];
	    flds[0] = owner.fields("NEXT_ID").createFieldValue();
	    flds[0].setValue(new Integer(uplimit));

	    owner.adapter.update(owner, flds, where.substring(0));
	}

	private int uplimit;

	public synchronized int setInitValue(int newValue) throws SQLException
	{
	    // A start below the current counter is ignored and the current value is returned;
	    // otherwise the counter jumps and a new limit is stored, so setInitValue(100) makes the
	    // next ID 101.
	    if (newValue < nextValue)
		return nextValue;

	    nextValue = newValue;
	    persist();

	    return newValue;
	}

	public IDBroker(String aName, int nextValue) throws SQLException
	{
	    super(getUCName(aName));

	    owner = IDGeneratorImpl.this;

	    // uplimit stays 0 until setUplimit is called, which makes the first nextID persist.
	    this.nextValue = nextValue;
	}

	public void setUplimit(int ul)
	{
	    uplimit = ul;
	}
    }
}
