/*
 * Represents one database: its connection settings are read into the inherited property set by
 * buildFrom, a connector is created lazily from them, and open uses a connection from it to load
 * only the tables whose names are in the fixed system-table set, with their columns, then starts
 * the ID generator. The checkIntegrality flag records whether open has completed; open, close,
 * getConnector and isOpened synchronize on the instance. close tears down tables, ID generator and
 * connector in that order and clears the flag. Backup, restore, import, cut-down and integrity
 * checks are delegated to an optional TransferHelp and give false or do nothing when none is set.
 */
package jet.server.db.core;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.api.db.Tables;
import jet.server.api.db.Workspace;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据库对象, 表示一个数据库结构, 表示一组相关联的表结构以及相关数据备份表.
 */
public final class DatabaseImpl extends AbstractDBObject implements Database
{
	/** 工作区内容  */
	private Workspace workspace;

	/** 表集合 */
	private TablesImpl tableList = new TablesImpl();

	/** 数据库的连接器 */
	private Connector connector;

	/** 数据库生成ID的模块对象 */
	private IDGeneratorImpl idGenerator;

	/**
	 * 标志着数据库是否已经打开,只有在打开了的数据库才能被使用
	 */
	private boolean checkIntegrality = false;

	/**
	 * 系统表的名字集.打开数据库时只加载名字在此集合中的表
	 */
	static private HashSet systemTables;

	/**
	 * Names are stored upper-case because loadTables upper-cases each table name from the metadata
	 * before testing membership.
	 */
	static
	{
		// 加入系统表表名字
		systemTables = new HashSet();
		systemTables.add("NODES_1");
		systemTables.add("FOLDERS_1");
		systemTables.add("RESOURCENODES_1");
		systemTables.add("VERSIONNODES_1");
		systemTables.add("CATALOGVERSION_1");
		systemTables.add("REPORTVERSION_1");
		systemTables.add("RESULTVERSION_1");
		systemTables.add("USERS_1");
		systemTables.add("USERPROFILES_1");
		systemTables.add("ROLES_1");
		systemTables.add("ACLS_1");
		systemTables.add("ACLENTRYS_1");
		systemTables.add("COMPLETEDTABLE_1");
		systemTables.add("REPORTVERSION_2");
		systemTables.add("ACLS_2");
		systemTables.add("RESULTVERSION_2");
		systemTables.add("TBL_IDGENRATOR_MIREVO");
		systemTables.add("FOLDERS_2");
		systemTables.add("FOLDERS_3");
		systemTables.add("USERS_2");
		systemTables.add("ROLEPROFILES_2");
		systemTables.add("RESOURCENODES_2");
		systemTables.add("ACLENTRIES_2");
		systemTables.add("USERPROFILES_2");
		systemTables.add("COMPLETEDTABLE_3");
		systemTables.add("ROLES_2");
		systemTables.add("CATALOGVERSION_2");
		systemTables.add("NODES_2");
		systemTables.add("VERSIONNODES_2");
		systemTables.add("TASKCONTEXT");		
		systemTables.add("EXTENDACLENTRIES_1");		
		systemTables.add("EXTENDACLENTRIES_2");		
		systemTables.add("GROUPS_1");		
		systemTables.add("GROUPPROFILES_1");		
		systemTables.add("RGPROFILES_1");		
		systemTables.add("GUPROFILES_1");		
		systemTables.add("RESOURCEMAP_1");
		systemTables.add("DYNAMICNODE_1");	
		systemTables.add("DYNAMICRESULT_1");				
		
	}

	/** 本数据库中表结构变化后的备份与恢复管理对象 */
	private TransferHelp transferHelp;

	/**
	 * 关闭数据库.
	 */
	public synchronized void close()
	{
		// 1.关闭数据库内所有表
		int length = tableList.size();
		// tables(i) is cast to TableImpl, so every table held must be a TableImpl or this throws
		// ClassCastException.
		for (int i = 0; i < length; i++)
		{
			((TableImpl)tables(i)).close();
		}
		// Tables are cleared only after each one has been closed, since the loop reads them by
		// index.
		tableList.clear();

		// 2.关闭数据库的ID生成器
		if (idGenerator != null)
		{
			// The field is nulled so a later open creates a fresh generator.
			idGenerator.close();
			idGenerator = null;
		}

		// 3.关闭数据库连接器
		if (connector != null)
		{
			connector.destroy();
			connector = null;
		}

		// 4.标记数据库为未打开
		checkIntegrality = false;
	}
	/**
	 * 对数据库进行完整性检查,若没有TransferHelpImpl传送帮助类对象,不作任何操作
	 * @param processer 传给传送帮助类的参数集
	 * @throws SQLException 数据库层转入异常时抛出
	 */
	public void checkIntegrality(Map processer) throws SQLException
	{
		// With no TransferHelp set this returns without doing anything; the Map is handed on
		// unchanged.
		if (transferHelp != null)
		{
			transferHelp.checkIntegrality(this, processer);
		}
	}
		
	/**
	 * 使用XML元素节点内的信息设置本DAO的各种属性
	 * @param dbElement 保存DAO数据库对象信息的元素节点
	 */
	protected void buildFrom(Element dbElement)
	{
		// An empty or blank name attribute makes setName assign a generated "DAO_n" name.
		super.setName(dbElement.getAttribute("name"));
		NodeList list = dbElement.getChildNodes();
		for (int i = 0, j = list.getLength(); i < j; i++)
		{
			Node node = list.item(i);
			switch (node.getNodeType())
			{
				case Node.ELEMENT_NODE :
					Element tmpElement = (Element)node;
					// A driver element also stores its classpath attribute, trimmed, under the key
					// "classpath".
					if ("driver".equalsIgnoreCase(tmpElement.getTagName()))
					{
						String pathString = tmpElement.getAttribute("classpath");
						pathString = (pathString == null) ? "" : pathString.trim();
						info.setProperty("classpath", pathString);
					}
					// Every child element becomes a property keyed by its lower-cased tag with its
					// trimmed first-child text as value, so a URL element holding a connection
					// string is stored as "url"; an element with no child gives "".
					Node firstChild = tmpElement.getFirstChild();
					String value = (firstChild == null) ? "" : firstChild.getNodeValue().trim();
					info.setProperty(tmpElement.getTagName().toLowerCase(), value);
					break;
				default :
					break;
			}
		}
		//设置加密的属性
		String encrypt=getProperty("encrypt-sign");
		// The decoded encrypt-sign text is applied after the plain elements, so its keys override
		// those from the child elements.
		if(encrypt!=null)
		{
			encrypt=ServerUtil.decode(encrypt);			
			// Each CRLF-separated line is one key=value pair.
			String [] str=StringUtil.split(encrypt,"\r\n");
			if(str!=null)
			{
				for(int i=0;i<str.length;i++)
				{
					String attr=str[i];
					// The split is at the first "=", so a value may itself contain "="; a line
					// such as "user=x=y" sets user to "x=y", and lines without "=" are ignored.
					int index=attr.indexOf("=");
					if(index!=-1)
					{
						setProperty(attr.substring(0,index),attr.substring(index+1));
					}
				}				
			}			
		}
	}
	/**
	 * 通过元信息取出表的相应列的信息,并加载到此表中.
	 * @param table TableImpl 要加载列的表
	 * @param schema String 数据库模式名
	 * @param metaData DatabaseMetaData 数据库元信息
	 */
	private void loadFields(TableImpl table, String schema, DatabaseMetaData metaData)
	{
		ResultSet rs = null;
		String tableName = table.getName(); 
		try
		{			
			// Columns are read for this one table; a null column pattern means all of its columns.
			rs = metaData.getColumns(null, schema, tableName, null);		
			while (rs.next())
			{				
				FieldImpl field = new FieldImpl();
				field.setParentTable(table);
				field.setFieldName(rs.getString("COLUMN_NAME"));
				field.setSize(rs.getInt("COLUMN_SIZE"));
				field.setType(JDBCType.getJDBCType(rs.getInt("DATA_TYPE")));
				// NULLABLE 0 is the JDBC columnNoNulls code, so only columns that forbid nulls are
				// marked not-null; unknown nullability counts as nullable.
				field.setNotNull(rs.getInt("NULLABLE") == 0);
				table.append(field);
			}			
		}
		catch (SQLException ex)
		{
			// The error is logged and not rethrown, so the table keeps whatever fields were read
			// before it.
			ServiceLogger.logError(ex);
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
			}
		}		
	}

	/**
	 * 打开本数据库对象,加载系统表和ID生成器,使其可用
	 * @throws SQLException 数据库层的异常时,抛出
	 */
	public void open() throws SQLException
	{
		synchronized (this)
		{
			// Opening happens only once; a second call while opened does nothing.
			if (isOpened() == false)
			{
				Connection connection = getConnector().getConnection();

				//输出数据库的基本信息
				DatabaseMetaData metaData = connection.getMetaData();				
				ServiceLogger.logDebug("DB [" + getName() + "] is using "  + metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion()); 	
				
				// 1.加载数据库中的系统表
				try
				{
					// getConnector above has already set the connector field, which loadTables
					// needs for schema lookup.
					loadTables(metaData);
				}
				catch (SQLException ex)
				{
					// The connection is closed before rethrowing and the opened flag stays false,
					// so open can be called again.
					connection.close();
					throw ex;
				}
				// 2.加载ID生成器
				try
				{
					// An InstantiationException here is only logged; open goes on and still marks
					// the database opened.
					this.idGenerator = new IDGeneratorImpl(this);
					idGenerator.open();
				}
				catch (InstantiationException ex)
				{
					ServiceLogger.logError(ex);
				}

				// 3.若设置了系统属性jreport.resource.cleanup,清空所有已加载表的数据
				if ("true".equals(System.getProperty("jreport.resource.cleanup","false")))
				{
					// Runs only when the system property is exactly "true"; each loaded table gets
					// delete with an empty string.
					for (Iterator it=this.tableList.iterator(); it.hasNext();)
					{
						Table table = (Table)it.next();
						table.delete(""); 
					}								
				}				

				// 4.关闭数据库的连接
				connection.close();
				//
				// 5.设置数据库已经完成初始化的标志,以能正式被应用,表示可用
				checkIntegrality = true;
			}
		}
	}
	
	protected DatabaseImpl()
	{
	};

	/**
	 * 从指定的路径中恢复数据库,若没有传送帮助类对象则返回false
	 * @param filename String 恢复点路径
	 * @throws SQLException Jet传送帮助类对象的抽象方法读取备份所产生的异常
	 * @throws IOException 备份路径找不到或找不到路径下的备份文件时引发
	 * @return 是否成功
	 */
	public boolean restore(String filename) throws SQLException, IOException
	{
		if (transferHelp != null)
		{
			return transferHelp.restore(this, filename);
		}
		return false;
	}

	/**
	 * 创建一个属于指定工作区并具有指定名称的DAO对象
	 * @param workspace 本数据定义与访问对象所处的工作区
	 * @param name 数据库名称
	 */
	public DatabaseImpl(Workspace workspace, String name)
	{
		// The properties start empty; buildFrom or setProperties fill them before the connector is
		// first requested.
		super(name);
		this.workspace = workspace;
	}

	/**
	 * 获取数据库的连接器,可以以此连接器连接到此DB
	 * @return 内部数据库的Connector
	 */
	public Connector getConnector()
	{
		synchronized (this)
		{
			if (connector == null)
			{
				// The connector is built once from the current properties and reused until close
				// nulls it.
				connector = ConnectorManager.newInstance().getConnector(info);
				// The property set is then replaced by a copy of the connector's properties, so
				// values set on this object before this point are superseded.
				this.setProperties(connector.getProperties());
			}
			return connector;
		}
	}

	/**
	 * 使用传送帮助类导入指定的表,若没有传送帮助类对象则返回false
	 * @param parent 要导入的表
	 * @param childPable 传给传送帮助类的字符串参数
	 * @throws SQLException Jet传送帮助类对象的抽象方法读取备份所产生的异常
	 * @throws IOException 备份路径找不到或找不到路径下的备份文件时引发
	 * @return 是否成功
	 */
	public boolean importsTable(Table parent, String childPable) throws SQLException, IOException
	{
		if (transferHelp != null)
		{
			return transferHelp.importsTable(this, parent, childPable);
		}
		return false;
	}

	/**
	 * 获取数据库的所有表.
	 * @return 所有的加载的表
	 * @see TableImpl
	 */
	public Tables tables()
	{
		return tableList;
	}

	/**
	 * 获取本DAO对象所属的工作区对象.
	 * @return 工作区对象
	 */
	public Workspace getWorkspace()
	{
		return workspace;
	}

	/**
	 * 获取本DAO对象指定索引下的表对象.
	 * @param index 指定的表索引
	 * @return 内部数据库的表DAO对象
	 */
	public Table tables(int index)
	{
		return (Table)tableList.get(index);
	}

	/**
	 * 根据名字获取一个DAO表对象
	 * @param name 指定的表名字字符串
	 * @return 内部数据库的表DAO对象
	 */
	public Table tables(String name)
	{
		return (Table)tableList.get(name);
	}

	/**
	 * 备份DB到指定的路径,包括所有结构及数据
	 * @param dumpWay 备份路径
	 * @throws SQLException Jet传送帮助类对象的抽象方法读取备份所产生的异常
	 * @throws IOException 备份路径找不到或找不到路径下的备份文件时引发
	 * @return 是否成功
	 */
	public boolean backup(String dumpWay) throws SQLException, IOException
	{
		if (transferHelp != null)
		{
			return transferHelp.backup(this, dumpWay);
		}
		return false;
	}

	/**
	 * 设置DAO对象的工作区.
	 * @param workspace DAO所属的工作区
	 */
	public void setWorkspace(Workspace workspace)
	{
		this.workspace = workspace;
	}

	/**
	 * 加载本数据库中名字属于系统表集合的表对象及其字段.
	 *
	 */
	private void loadTables(DatabaseMetaData metaData) throws SQLException
	{
		ServiceLogger.logDebug("Prepare Load SysTables...");
		//获得所有的表
		String tableTypes[] = new String[] { "TABLE" };
		// Counts every metadata table not already loaded, system or not; with nothing loaded and
		// rows NODES_1 and ORDERS, only NODES_1 is loaded and the count is 2.
		int index = 0;
		ResultSet resultSet = null;
		long currentTime = System.currentTimeMillis();
		String schema = null;
		
		//优先使用配置中的schema
		schema =this.getProperty("schema");
				
		//若没有配置schema,从数据库获取当前用户的默认schema
		if(schema == null || schema.trim().length()==0 )
		{
			// The configured user is used to ask the database-specific adapter for a default
			// schema; a failure is logged and schema stays null.
			String user = this.getProperty("user");
			try
			{
				schema = DBFactory.create(connector).getDefaultSchema(user, metaData);
			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
			}
		}
		ServiceLogger.logDebug("The schema name is:" + schema);

		try
		{
			// With a null schema, JDBC does not use the schema to narrow the search, so tables
			// from all schemas are listed.
			resultSet = metaData.getTables(null, schema, null, tableTypes);
		
			while (resultSet.next())
			{
				// Upper-casing matches the system-table set and the collection's case-folded keys.
				String tableName = resultSet.getString("TABLE_NAME").toUpperCase();
								
				// Skipping names already in the list keeps a table object loaded earlier instead
				// of replacing it through append.
				if(tableList.contains(tableName))
				{
					//该表已经加载
					continue ;
				}
				else if (!systemTables.contains(tableName))//不是系统表,只计数不加载
				{
					// Non-system tables are counted for the log line but no object is built for
					// them.
					index++;
					continue;
				}
				else
				{
					//创建系统表对象
					Table table = null;
					try
					{						
						// A table whose construction fails is logged and skipped, while the loop
						// continues with the remaining rows.
						table = new TableImpl(this, tableName);						
					//加载表的所有字段信息
						loadFields((TableImpl)table, schema, metaData);
					//将表加入本数据库
						append(table);
					}
					catch(InstantiationException e)
					{
						ServiceLogger.logError(e);
					}
					
					ServiceLogger.logDebug("Loading Systables...schema:" + schema + "\ttableName:" + tableName );
					index++;
					
				}
			}
			ServiceLogger.logDebug("Loaded All System Tables");

			long cost = System.currentTimeMillis() - currentTime;
			// Logs the table count and the elapsed milliseconds since the start of this method.
			ServiceLogger.logDebug("DatabaseImpl.loadTables @ metadata tables " + index + ", cost time " + cost + " ms", ServiceLogger.LEVEL_TRIVIAL);
		}
		catch (SQLException ex)
		{
			ServiceLogger.logError(ex);
			throw ex;
		}
		finally
		{
			try
			{
				resultSet.close();
			}
			catch (Exception e)
			{
				
			}
		}

	}

	/**
	 * 判断该数据库是否已经打开
	 * @return 是否已经打开的标志
	 */
	public boolean isOpened()
	{
		synchronized (this)
		{
			// Reading under the same lock as open and close means a caller sees the flag once open
			// has fully finished.
			return checkIntegrality;
		}
	}

	/**
	 * 将一个表追加到本DAO对象的表列表中.
	 * @param object 要追加的表
	 */
	public void append(Table object)
	{
		// A table whose name equals an existing one regardless of case replaces it and moves to
		// the end of the list.
		tableList.append(object);
	}

	/**
	 * 提供外部一个获取内部的ID批量发生对象的接口,便于内部各个表可以此对象方便的获取合法的ID值
	 * @return 内部ID批量生成对象
	 */
	public IDGenerator getIDGenerator()
	{
		return idGenerator;
	}

	/**
	 * 设置传送帮助类对象
	 * @param tranfer 传送帮助类对象
	 */
	public void setTransferHelp(TransferHelp tranfer)
	{
		this.transferHelp = tranfer;
	}

	/**
	 * 删除数据库的内部某个表
	 * @param table 要删除的表
	 */
	public void remove(Table table)
	{
		// Only TableImpl instances are closed; any other Table is just removed from the list.
		if(table instanceof TableImpl)
		{
			((TableImpl)table).close();
		}
		// Removal is by the table's name, so any held table with that name in another case is the
		// one removed.
		tableList.remove(table.getName());
	}

	/**
	 * 使用传送帮助类精简指定的表,若没有传送帮助类对象则返回false
	 * @param table 要精简的表对象引用
	 * @param tableName 传给传送帮助类的表名
	 * @param synonymName 传给传送帮助类的第二个名称参数
	 * @throws SQLException Jet传送帮助类对象的抽象方法精简时产生的异常
	 * @throws IOException 传送帮助类引发的IO异常
	 * @return 是否精简成功
	 */
	public boolean cutdownTable(Table table, String tableName, String synonymName) throws SQLException, IOException
	{
		// Both names are passed to the TransferHelp unchanged; without one this reports false.
		if (transferHelp != null)
		{
			return transferHelp.cutdownTable(this, table, tableName, synonymName);
		}
		return false;
	}
}
