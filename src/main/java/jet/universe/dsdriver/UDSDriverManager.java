/*
 * Keeps one static, shared list of UDSDriver objects, filled lazily on first use with the built-in
 * default driver followed by one driver per parseable line of jrdata.drv in Env.binPath. Every
 * public lookup and change calls initialize first, and each add, remove or rollback then notifies
 * registered listeners through DriverChanged. Lookups by name or scheme compare
 * case-insensitively. rollback discards in-memory changes by rebuilding the list from the file,
 * while Save writes all non-default drivers back to it.
 */
package jet.universe.dsdriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.log.JRLogger;

public class UDSDriverManager
{
	/**
	 * Resolved against Env.binPath by both Load and Save, so both read and write the same file.
	 */
	protected static final String strDriverFile = "jrdata.drv";
	
	
	/**
	 * Set once the first load completes; rollback reloads without touching it.
	 */
	protected static boolean bLoad = false;

	/**
	 * getDrivers returns this very Vector, so callers that change it change the manager's list
	 * without any listener being notified.
	 */
	protected static Vector vecDrivers = new Vector(); // UDSDriver
	protected static Vector listeners = new Vector(); // UDSDriverManagerListener

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(UDSDriverManager.class.getName());

	/**
	 * The default driver is added first, so it sits at index 0 ahead of every driver from the
	 * file.
	 */
	protected static void initialize()
	{
		if (bLoad == false)
		{
			try
			{
				// "CatalogQuery" takes the non-parsing branch of setDriver, so this constructor
				// call does not throw and the empty catch is never reached.
				vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName)); //内建的JR查询服务
			}
			catch (UDSDriverFormatException e)
			{
			}
			Load();
			bLoad = true;
			DriverChanged();
		}
	}

	/**
	 * Appends to vecDrivers without clearing it, so callers must clear or start from an empty
	 * list; a missing file leaves only what was already there.
	 */
	protected static void Load()
	{
		File fin = new File(Env.binPath, strDriverFile);
		String line;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(fin));
			while ((line = in.readLine()) != null)
			{
				try
				{
					// Each line is a full driver string such as "Name=jdbc:/com.demo.Src;a"; lines
					// that fail parsing are skipped and reading continues.
					vecDrivers.addElement(new UDSDriver(line));
				}
				catch (UDSDriverFormatException e)
				{
					//当文件中的Driver串不合法时，不装入
				}
			}
			in.close();
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * 从Manager中删除一个Driver串
	 * @param driver UDSDriver对象
	 */
	public static void removeDriver(UDSDriver driver)
	{
		initialize();
		// UDSDriver does not override equals, so only this exact instance is removed.
		vecDrivers.removeElement(driver);
		DriverChanged();
	}

	/**
	 * 从Manager中删除一个Driver串
	 * @param driverName Driver的名字
	 */
	public static UDSDriver removeDriver(String driverName)
	{
		initialize();
		// If no name matches, driver is null, nothing is removed, listeners are still notified and
		// null is returned.
		UDSDriver driver = getDriverByName(driverName);
		vecDrivers.removeElement(driver);
		DriverChanged();
		return driver;
	}

	/**
	 * 从Manager中删除一个监听者
	 * @param listener Manager监听者
	 */
	public static void removeDSDriverManagerListener(UDSDriverManagerListener listener)
	{
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	/**
	 * 从Manager中根据Scheme获取UDSDriver对象列表
	 * @param scheme 驱动程序的Scheme
	 * @return 符合Scheme的驱动程序列表
	 */
	public static Vector getDriversByScheme(String scheme)
	{
		initialize();
		Vector vDriver = new Vector();

		int nCount = vecDrivers.size();
		for (int i = 0; i < nCount; i++)
		{
			UDSDriver driver = (UDSDriver) vecDrivers.elementAt(i);
			// Called on the argument, so scheme must be non-null; drivers whose scheme is null
			// never match.
			if (scheme.equalsIgnoreCase(driver.getScheme()))
			{
				vDriver.addElement(driver);
			}
		}
		return vDriver;
	}

	/**
	 * 撤销对驱动程序的修改
	 */
	public static void rollback()
	{
		// Rebuilds the same contents as initialize: the default driver plus the file's lines.
		vecDrivers.removeAllElements();
		try
		{
			vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName));
		}
		catch (UDSDriverFormatException e)
		{
		}
		Load();
		DriverChanged();
	}

	/**
	 * 通知Manager中的监听者Manger中的对象发生了改变
	 */
	public static void DriverChanged()
	{
		int nCount = listeners.size();
		for (int i = 0; i < nCount; i++)
			((UDSDriverManagerListener) listeners.elementAt(i)).DriverChanged();
	}

	/**
	 * 将一个UDSDriver对象加入到Manager中
	 * @param driver UDSDriver对象
	 */
	public static void addDriver(UDSDriver driver)
	{
		initialize();
		vecDrivers.addElement(driver);
		DriverChanged();
	}

	/**
	 * 将一个监听者加入到Manager中
	 * @param listener Manager监听者
	 */
	public static void addDSDriverManagerListener(UDSDriverManagerListener listener)
	{
		// Contains uses equals, so the same listener is registered at most once.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	/**
	 * 根据Scheme获取Driver串列表
	 * @param aScheme Driver串的scheme
	 * @return 满足条件的Driver串列表
	 */
	public static Vector getDriverStringsByScheme(String aScheme)
	{
		Vector vecDriver = getDriversByScheme(aScheme);

		Vector vecStr = new Vector();
		for (int i = 0, nCount = vecDriver.size(); i < nCount; i++)
			vecStr.addElement(((UDSDriver) vecDriver.elementAt(i)).getDriver());

		return vecStr;
	}

	/**
	 * 根据Scheme获取Driver名列表
	 * @param aScheme Driver名的scheme
	 * @return 满足条件的Driver名列表
	 */
	public static Vector getDriverNamesByScheme(String aScheme)
	{
		Vector vecDriver = getDriversByScheme(aScheme);

		Vector vecStr = new Vector();
		for (int i = 0, nCount = vecDriver.size(); i < nCount; i++)
			vecStr.addElement(((UDSDriver) vecDriver.elementAt(i)).getDriverName());

		return vecStr;
	}

	/**
	 * 根据Driver名字获取一个UDSDriver
	 * @param aName 需要获取的driver的名字
	 * @return 符合名字的UDSDriver对象
	 */
	public static UDSDriver getDriverByName(String aName)
	{
		initialize();
		int nCount = vecDrivers.size();
		for (int i = 0; i < nCount; i++)
		{
			UDSDriver driver = (UDSDriver) vecDrivers.elementAt(i);
			// The first match in list order wins, so a file driver named "catalogquery" is
			// shadowed by the default driver at index 0.
			if (aName.equalsIgnoreCase(driver.getDriverName()))
			{
				return driver;
			}
		}
		return null;
	}

	/**
	 * 获取所有的Driver的对象列表
	 * @return 所有的Driver对象列表
	 */
	public static Vector getDrivers()
	{
		initialize();
		return vecDrivers;
	}

	/**
	 * 获取所有的Driver的字符串列表
	 * @return 所有的Driver字符串列表
	 */
	public static Vector getDriverStrings()
	{
		Vector vecDriver = getDrivers();
		Vector vecStr = new Vector();
		for (int i = 0, nCount = vecDriver.size(); i < nCount; i++)
			vecStr.addElement(((UDSDriver) vecDriver.elementAt(i)).getDriver());

		return vecStr;
	}

	/**
	 * 保存所有的Driver串
	 */
	protected static void Save()
	{
		initialize();
		File fout = new File(Env.binPath, strDriverFile);
		try
		{
			// FileWriter replaces the file's previous contents.
			BufferedWriter out = new BufferedWriter(new FileWriter(fout));
			int nCount = vecDrivers.size();
			for (int i = 0; i < nCount; i++)
			{
				UDSDriver driver = (UDSDriver) vecDrivers.elementAt(i);
				// With drivers [default, A, B], i=0 is skipped, A is written followed by a newline
				// since 2<3, and B is written last with no trailing newline.
				if (!driver.defaultDriver) //不保存默认的Driver串
				{
					out.write(driver.getDriver());
					if (i + 1 < nCount)
						out.newLine();
				}
			}
			out.close();
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}
}
