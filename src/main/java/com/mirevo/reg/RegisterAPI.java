package com.mirevo.reg;

import com.mirevo.reg.util.QueryString;
import com.mirevo.reg.util.RegAlgorithm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;
import jet.util.KeyChecker;
import jet.util.rpRW;

/**
 * <p>
 * This class provides APIs to perform JReport product registration, including
 * loading/storing registration data, submiting registration request to
 * registration website, validating registration code.
 * </p>
 * 
 * <p>
 * It is highly recommended to use this API to apply one of the predefined
 * product names rather than creating a new one.
 * </p>
 * 
 * <p>
 * Example 1:
 * </p>
 * 
 * <pre>
 * 
 * 	com.mirevo.reg.RegisterAPI api = new com.mirevo.reg.RegisterAPI();
 * 	// set data
 * 	boolean valid = api.setPrdName("JReport Server Engine");
 * 	api.setFirstName("abc");
 * 
 * 	String returnMsg = api.doRegister();
 * 
 * 	// write registration code
 * 	if (returnMsg != null) {
 * 		String regCode = api.getRegCode(returnMsg);
 * 		if (regCode != null) {
 * 			api.writeRegCode(regCode);
 * 		} else
 * 			System.out.println(returnMsg);
 * 	} else {
 * 		System.out.println(&quot;&lt;need more information&gt;&quot;);
 * 	}
 * 
 * </pre>
 * 
 * In example 1, it is much easier to use. But it relies on the network
 * connection.
 * 
 * <p>
 * Example 2:
 * </p>
 * 
 * <pre>
 * 	case1: RegisterAPI regAPI = new RegisterAPI();
 * 	String registerCode = regAPI.getRegCode(returnedMsg);
 * 	if (regAPI.isRegCodeValid(registerCode)) ... //you can write it to file
 * 
 * 	case2: RegisterAPI regAPI = new RegisterAPI();
 * 	// if you have written your registration code to file
 * 	if (regAPI.isRegistrationValid()) ...
 * </pre>
 * 
 */
public final class RegisterAPI {

	private static final String prdNames[] = { "JReport Designer",
			"JReport Enterprise Server", "JReport Designer Bean",
			"JReport Designer Bean for Novell", "JReport Runtime",
			"JReport Server Engine", "JReport Designer API",
			"JReport Server Designer API", "JReport Team Designer" };

	private static final int[] prdCodes;
	/**
	 * Static and limited to 1..60 by setGracePeriod.
	 */
	private static int gracePeriod;

	static {
		// Positions matter here: productKey builds stored key names from the index of a matching
		// code, so reordering this array changes which license entries are found.
		prdCodes = new int[] { 16, 96, 80, 0, 64, 97, 17, 98, 101 };
		gracePeriod = 60;
	}

	/**
	 * These statics are shared by all instances, so setting the install root or user on one
	 * instance affects every other.
	 */
	private static String installRoot;
	private static String userId;
	private static String password;

	private String company;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String isvName;
	private String ipAddresses;
	private String prdName;

	private int macNum = -1;
	private int extNum = -1;
	private String regCode = null;
	private long trialStart = -1;
	private long firstTryTime = -1;

	/**
	 * loads and checks the key file
	 * 
	 * @return true if key was loaded successfully, false otherwise
	 */
	public boolean isValidKey() throws FileNotFoundException {
		// The data file must exist, otherwise an exception is thrown. userId is only replaced when
		// the key checks out.
		String keyFileName = resolvePath(installRoot);
		File file = new File(keyFileName);
		if (!file.exists())
			throw new FileNotFoundException("Cannot find the data file '"
					+ keyFileName + "'!");

		boolean isValidKey = KeyChecker.check(keyFileName);
		if (isValidKey)
			userId = KeyChecker.userID;

		return isValidKey;
	}

	/**
	 * sets company name
	 * 
	 * @param name :
	 *            company name
	 */
	public void setCompany(String name) {
		this.company = name;
	}

	/**
	 * fetches company name
	 * 
	 * @return the company name
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @param firstName :
	 *            sets user first name
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return user first name
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * sets user's last name
	 * 
	 * @param name :
	 *            user's last name
	 */
	public void setLastName(String name) {
		this.lastName = name;
	}

	/**
	 * @return user's last name
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * sets user email address
	 * 
	 * @param email
	 *            user email address
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return user email address
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * sets user phone number
	 * 
	 * @param phone :
	 *            user phone number
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return phone : user phone numbers
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * sets independent software vendor name / original equipment manufacturer
	 * (OEM)
	 * 
	 * @param isvName :
	 *            independent software vendor name / original equipment
	 *            manufacturer (OEM)
	 */
	public void setISV(String isvName) {
		this.isvName = isvName;
	}

	/**
	 * @return independent software vendor name / original equipment
	 *         manufacturer (OEM)
	 */
	public String getISV() {
		return isvName;
	}

	/**
	 * sets the user ID for validation
	 * 
	 * @param userId :
	 *            the user ID for validation
	 */
	public void setUserID(String userId) {
		RegisterAPI.userId = userId;
	}

	/**
	 * @return the user ID for validation
	 */
	public String getUserID() {
		return userId;
	}

	/**
	 * sets the installation root
	 * 
	 * @param root
	 *            the installation root
	 */
	public void setInstallRoot(String root) {
		RegisterAPI.installRoot = root;

		// loads user credentials
		loadUserCredentials();
	}

	/**
	 * @return the installation root
	 */
	public String getInstallRoot() {
		return installRoot;
	}

	/**
	 * Sets the product name, supported product names could be found in prdList.
	 * 
	 * @param prdName :
	 *            the product name
	 * @return true if exists, false otherwise
	 */
	public boolean setPrdName(String prdName) {
		boolean valid = false;
		if (getPrdID(prdName) != -1) {
			this.prdName = prdName;
			valid = true;
		}
		return valid;
	}

	/**
	 * @return the product name
	 */
	public String getPrdName() {
		return this.prdName;
	}

	public static final int getPrdID(String prdName) {
		// Matching trims the input and ignores case. A null name throws NullPointerException.
		for (int i = 0; i < prdNames.length; i++)
			if (prdName.trim().equalsIgnoreCase(prdNames[i]))
				return i;
		return -1;
	}

	/**
	 * @return supported product list
	 */
	public static final String[] getPrdList() {
		return prdNames;
	}

	/**
	 * grace period days is a read-only internal value, it can be specified
	 * during first registration
	 * 
	 * @param num :
	 *            grace period days
	 * @return true if set successfully, false otherwise
	 */
	public boolean setGracePeriod(int num) {
		if (num > 0 && num <= 60) {
			gracePeriod = num;
			return true;
		}

		return false;
	}

	/**
	 * @return : grace priod
	 */
	public int getGracePeriod() {
		return gracePeriod;
	}

	/**
	 * internal use only, do not change manually
	 * 
	 * @param num :
	 *            number of additions
	 */
	public void setExtNum(int num) {
		extNum = num;
	}

	/**
	 * returns number of additions
	 * 
	 * @return number of additions
	 */
	public int getExtNum() {
		return extNum;
	}

	/**
	 * sets machine number
	 * 
	 * @param num :
	 *            machine number
	 */
	public void setMacNum(int num) {
		macNum = num;
	}

	/**
	 * test if current product can be registered
	 * 
	 * @return true if it is master key, false otherwise
	 */
	public boolean isMasterKey() throws FileNotFoundException {
		boolean masterKey = false;
		if (isValidKey()) {
			masterKey = KeyChecker.isRegisterRequired();
		}
		return masterKey;
	}

	/**
	 * sets the log file
	 * 
	 * @param fileName :
	 *            the log file
	 */
	public static void setLogFile(String fileName) throws FileNotFoundException,
			IOException {
		File logFile = new File(fileName);
		if (logFile.exists()) {
			logFile.delete();
		}
		// Any earlier log is discarded. Until this is called, log() writes nothing.
		logStream = new PrintStream(new FileOutputStream(logFile));
	}

	/**
	 * loads registration information from file
	 */
	private final void loadRegistration() throws FileNotFoundException,
			IOException {
		Hashtable filetable = null;
		filetable = rpRW.read(new DataInputStream(new FileInputStream(
				resolvePath(installRoot))));

		String regVerStr = (String) filetable.get("regVer");
		int regVer = ((regVerStr == null) || (regVerStr.trim().length() == 0)) ? 0
				: Integer.parseInt(regVerStr);
		regCode = (String) filetable.get("regCode");

		String firstTryStr = (String) filetable.get("firstTry");
		// A missing or blank first-try time becomes -1, which triggers saveFirstTry below.
		firstTryTime = ((firstTryStr == null) || (firstTryStr.trim().length() == 0)) ? -1
				: Long.parseLong(firstTryStr);

		// Machine number and trial start are loaded before the first-try record is written.
		loadMacAndTimes();
		if (firstTryTime == -1)
			saveFirstTry();
	}

	/**
	 * returns the stored registration code, loading it from file if needed
	 */
	private String ensureRegCode() throws FileNotFoundException, IOException {
		// The file is read again whenever no code is cached. A stored empty code comes back as "".
		if (regCode == null)
			loadRegistration();
		return regCode;
	}

	/**
	 * stores registration information into file
	 */
	private final void saveFirstTry() throws IOException {

		// add the first try time
		Hashtable table = new Hashtable();
		// A fresh record holds version 1, the current code (empty if none) and the current time as
		// the first try.
		table.put("regVer", "" + 1);
		table.put("regCode", regCode == null ? "" : regCode);
		firstTryTime = System.currentTimeMillis();
		table.put("firstTry", "" + firstTryTime);

		rpRW.write(resolvePath(installRoot), table);
	}

	/**
	 * stores user credentials
	 * 
	 * @param root :
	 *            the installation root
	 * @param fid : user ID
	 * @param passwd : user password
	 */
	public static void writePrdKey(String root, String fid, String passwd)
			throws IOException {
		Hashtable table = new Hashtable();
		table.put("uid", fid);
		table.put("password", passwd);

		// The credentials are written before the license file is created, and installRoot is set
		// first because ensureLicense depends on it.
		rpRW.write(resolvePath(root), table);
		installRoot = root;
		ensureLicense(root);
	}

	/**
	 * stores registration code
	 * 
	 * @param regCode :
	 *            registration code
	 */
	public void writeRegCode(String regCode) throws IOException {
		writeProperty(resolvePath(installRoot), "regCode", regCode);
	}

	/**
	 * this operation checks the given registration code against the machine
	 * number and the ISV name
	 * 
	 * @param curRegCode :
	 *            registration code
	 * @return true if the registration code is valid, false otherwise
	 */
	public boolean isRegCodeValid(String curRegCode)
			throws FileNotFoundException, IOException {

		// check machine number
		if (RegAlgorithm.getMacNum(curRegCode) != getMacNum())
			return false;

		// check isv name
		return RegAlgorithm.checkISV(curRegCode, getISV());
	}

	/**
	 * @return true if the machine is registed or bought, false otherwise
	 */
	public boolean isRegistrationValid() throws FileNotFoundException,
			IOException {

		// check registration code
		return isRegCodeValid(ensureRegCode());
	}

	/**
	 * @return : Machine's ID
	 */
	public int getMacNum() throws FileNotFoundException, IOException {
		if (macNum == -1)
			loadRegistration();
		return macNum;
	}

	/**
	 * @return Left days for product during first registration
	 */
	public int getLeftDays() throws FileNotFoundException, IOException {
		if (trialStart == -1)
			loadRegistration();

		String regCode = ensureRegCode();

		int leftDays = -1;
		if ((regCode == null) || (regCode.length() == 0)) {
			// Without a registration code, the days left are the grace period minus whole days
			// since trialStart. With 60 days and 10.5 days elapsed this gives 50. Zero or less is
			// reported as -1.
			leftDays = gracePeriod
					- (int) ((System.currentTimeMillis() - trialStart) / ONE_DAY);
			if (leftDays <= 0)
				leftDays = -1;
		} else {
			int extNum = RegAlgorithm.getExtNum(regCode);
			if (extNum == 0) {
				leftDays = 0;
			} else {
				// An extension count n allows gracePeriod * (n + 1) days, e.g. 60 * 3 = 180 for n
				// = 2, minus elapsed days. A code with no extensions reports 0.
				leftDays = getGracePeriod()
						* (extNum + 1)
						- (int) ((System.currentTimeMillis() - trialStart) / ONE_DAY);
				if (leftDays <= 0)
					leftDays = -1;
			}
		}
		return leftDays;
	}

	/**
	 * @return true if it is the first try, false otherwise
	 */
	public boolean isFirstTry() throws FileNotFoundException, IOException {
		if (firstTryTime == -1)
			loadRegistration();

		// no longer the first try once a minute has passed since firstTryTime
		if ((System.currentTimeMillis() - firstTryTime) >= 60 * 1000) {
			return false;
		}
		return true;
	}

	/**
	 * This method sends registration information to the registration server
	 * 
	 * @return the returned message on success, null on failure
	 */
	public String doRegister() {
		String retMsg = null;
		String normalURL = HTTP + "://" + DEFAULT_HOST + ":" + DEFAULT_PORT
				+ DEFAULT_SERVLET_PATH + DEFAULT_SERVLET + "/"
				+ DEFAULT_CONFIG_LABEL;
		// The default host is tried first. A transport failure, or a reply without a code, falls
		// back to the host and port read from the configuration file.
		try {
			retMsg = submitRequest(normalURL);
			log("Try to register, 1st: " + retMsg);
			String regCode = getRegCode(retMsg);
			if (regCode == null)
				throw new RegisterException(1013);
		} catch (RegisterException e) {
			log(e);
			try {
				// Entries absent from the configuration file stay null and end up as "null" in the
				// URL.
				String[] info = fetchHostInfo();
				normalURL = HTTP + "://" + info[0] + ":" + info[1]
						+ DEFAULT_SERVLET_PATH + DEFAULT_SERVLET + "/"
						+ DEFAULT_CONFIG_LABEL;
				// If this attempt throws, retMsg keeps the first attempt's reply, which may be
				// null.
				retMsg = submitRequest(normalURL);
				log("Try to register, 2nd: " + retMsg);
				if (retMsg == null) {
					retMsg = "No response! Please contact "
							+ "support@registration.example for assistance!";
				}
			} catch (RegisterException ex) {
				log(ex);
			}
		}

		return retMsg;
	}

	public String getRegCode(String msg) {
		String regCode = null;
		// The response must start with the label. The code is the trimmed text after it, up to the
		// separator, so "REGISTERCODE: ABCER56T78x" gives "ABC". No separator means no code.
		if ((msg != null) && msg.startsWith(REG_CODE_LABEL)) {
			msg = msg.substring(REG_CODE_LABEL.length()).trim();
			int index = msg.indexOf(SEPERATOR);
			if (index != -1)
				regCode = msg.substring(0, index);
		}
		return regCode;
	}

	/**
	 * creates the API and collects the local host addresses
	 */
	public RegisterAPI() {
		collectAddresses();
	}

	private String submitRequest(String url) throws RegisterException {
		BufferedReader reader = null;
		String retMsg = null;
		try {
			QueryString qs = new QueryString();
			qs.addQuery(COMPANY, company);
			qs.addQuery(FIRSTNAME, firstName);
			qs.addQuery(LASTNAME, lastName);
			qs.addQuery(EMAIL, email);
			qs.addQuery(PHONE, phone);
			// Null values are stored back into the fields as "". userId is static, so this change
			// is seen by every instance.
			if (isvName == null)
				isvName = "";
			qs.addQuery(ISV_NAME, isvName);
			if (userId == null)
				userId = "";
			qs.addQuery(USER_ID, userId);
			qs.addQuery(IPS, ipAddresses);
			qs.addQuery(EXTTIMES, extNum + "");
			qs.addQuery(MACHINECODE, macNum + "");
			if (prdName == null)
				prdName = prdNames[0];
			// The server receives a 1-based product id; prdName falls back to the first listed
			// product when unset.
			qs.addQuery(PRODUCTID, (getPrdID(prdName) + 1) + "");
			qs.addQuery(GRACEPERIOD, gracePeriod + "");
			qs.addQuery(ADDINFOS, buildAddInfos(installRoot));

			String queryStr = qs.toString();
			if (queryStr.length() != 0) {
				url += "?" + queryStr;
			}

			URL normalProUrl = new URL(url);

			URLConnection conn = normalProUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			reader = new BufferedReader(new InputStreamReader(conn
					.getInputStream()));
			retMsg = reader.readLine();

		} catch (MalformedURLException e1) {
			throw new RegisterException(1001);
		} catch (IOException e) {
			throw new RegisterException(1002);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				// A failure while closing replaces any result with error 1003, even after the line
				// was read.
				throw new RegisterException(1003);
			}
		}

		return retMsg;
	}

	private final void collectAddresses() {
		InetAddress[] ias = null;
		String iplist = "";
		try {
			// Every address of the local host name is joined with ';', including a trailing one.
			// On lookup failure the list is empty.
			ias = InetAddress.getAllByName(InetAddress.getLocalHost()
					.getHostName());
			for (int i = 0; i < ias.length; i++)
				iplist += ias[i].toString() + ";";
		} catch (java.net.UnknownHostException e) {
			log(new UnknownHostException(""));
		}
		this.ipAddresses = iplist;
	}

	/*
	 * Reads the machine number and the latest trial start time from the
	 * license file.
	 */
	private void loadMacAndTimes() {
		// trialStart is only ever raised, so it holds the largest start time found.
		Hashtable table = readProperties(locateNativeLib());
		String macNumStr = (String) table.get("macNum");
		this.macNum = ((macNumStr == null) || (macNumStr.trim().length() == 0)) ? -1
				: (int) ((Long.parseLong(macNumStr) & 0xFFFF) * 10000 / 65535);

		String key = productKey();
		Enumeration enums = table.keys();
		while (enums.hasMoreElements()) {
			String tmp = (String) enums.nextElement();
			if (tmp.indexOf(key) == 0) {
				String startTime = (String) table.get(versionTag());
				long nstartTime = (startTime == null || startTime.trim()
						.length() == 0) ? -1 : Long.parseLong(startTime);
				if (nstartTime > this.trialStart)
					this.trialStart = nstartTime;
			}
		}
	}

	private static String buildAddInfos(String root) {
		// Without an install root no extra information is sent.
		if (root == null)
			return "";

		Hashtable table = null;
		try {
			table = rpRW.read(new FileInputStream(locateNativeLib()));
		} catch (FileNotFoundException e) {
			log(new RegisterException(1011));
		} catch (IOException e) {
			log(new RegisterException(1012));
		}
		try {
			Hashtable addTable = rpRW.read(new FileInputStream(
					resolvePath(root)));
			// Entries from the install data file overwrite license entries with the same key.
			Enumeration enums = addTable.keys();
			while (enums.hasMoreElements()) {
				String key = (String) enums.nextElement();
				table.put(key, addTable.get(key));
			}
		} catch (FileNotFoundException e) {
			log(e);
		} catch (IOException e) {
			log(e);
		}

		// Each entry becomes a "key=value" line ending in CRLF.
		StringBuffer addInfos = new StringBuffer();
		Enumeration enums = table.keys();
		while (enums.hasMoreElements()) {
			String key = (String) enums.nextElement();
			addInfos.append(key.toString() + "=" + table.get(key).toString()
					+ "\r\n");
		}

		return addInfos.toString();
	}

	private final static void ensureLicense(String root) {
		// The machine number is written only when the license file does not exist yet.
		if (!(new File(locateNativeLib())).exists()) {
			long seed = System.currentTimeMillis();
			long tmp = (int) seed;
			long tmp2 = (int) seed >> 32;
			try {
				writeProperty(locateNativeLib(), "macNum", "" + tmp2 * tmp);
			} catch (IOException e) {
				log(new RegisterException(1007));
			}
		}

		try {
			String version = versionTag();
			String startTime = (String) readProperties(locateNativeLib()).get(
					version);
			// The start time for a version tag is written once; later calls keep the original
			// value, so the trial does not restart.
			if (startTime == null) {
				startTime = "" + System.currentTimeMillis();
				writeProperty(locateNativeLib(), version, startTime);
			}
		} catch (IOException e) {
			log(new RegisterException(1008));
		}

	}

	private String[] fetchHostInfo() throws RegisterException {
		String confURL = "http://www.registration.example/reg/reghost.ini";

		String[] info = new String[2];
		try {
			URL url = new URL(confURL);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(false);
			conn.setDoInput(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("host")) {
					info[0] = line.substring(line.indexOf("=") + 1).trim();
				} else if (line.startsWith("port"))
					info[1] = line.substring(line.indexOf("=") + 1).trim();
			}
		} catch (MalformedURLException e) {
			throw new RegisterException(1009);
		} catch (IOException e) {
			throw new RegisterException(1010);
		}

		return info;
	}

	private final static String productKey() {
		loadUserCredentials();
		long lReser = ReportEnv.buildLicense(userId, password);
		// The product id is the 8 bits from bit 52 up of the license value. The key uses that id's
		// position in prdCodes, not the id itself, so an unlisted id yields "JRProd#-1".
		int prdId = (int) (lReser >> 52) & 0xFF;
		return "JRProd" + "#" + indexOfCode(prdId);
	}

	private final static int indexOfCode(int prdId) {
		for (int i = 0; i < prdCodes.length; i++)
			if (prdId == prdCodes[i])
				return i;
		return -1;
	}

	private final static String versionTag() {
		return productKey() + "_" + 7 + "." + 3 + "." + 0 + "_Build" + 732
				+ "_" + "Help" + 732 + "_" + "Release(" + ReportEnv.releaseDate
				+ ")";
	}

	private final static void loadUserCredentials() {
		// The file is read only when either credential is missing or empty. A read failure is only
		// logged and leaves both values unchanged.
		if (userId == null || userId.length() == 0 || password == null
				|| password.length() == 0) {
			try {
				Hashtable table = rpRW.read(new FileInputStream(
						resolvePath(installRoot)));
				userId = (String) table.get("uid");
				password = (String) table.get("password");
			} catch (Exception e) {
				log(e);
			}
		}
	}

	private final static String locateNativeLib() {
		String nativeLib = null;
		Properties props = System.getProperties();
		// On Windows the file goes in the java.library.path entry holding the system directory. If
		// no such entry exists, index stays 0 and the first entry is used. The path is
		// upper-cased, so "c:\a;c:\windows\system32" yields "C:\WINDOWS\SYSTEM32".
		boolean win = props.getProperty("os.name").toUpperCase().indexOf(
				"WINDOWS") == -1 ? false : true;
		String paths = props.getProperty("java.library.path");
		String splr = props.getProperty("path.separator");
		if (win) {
			paths = paths.toUpperCase();
			int index = 0, offset = -1;
			if (paths.indexOf("WINNT\\SYSTEM32") != -1)
				index = paths.indexOf("WINNT" + "\\" + "SYSTEM32");
			else if (paths.indexOf("WINDOWS\\SYSTEM32") != -1)
				index = paths.indexOf("WINDOWS" + "\\" + "SYSTEM32");
			else if (paths.indexOf("WINNT") != -1)
				index = paths.indexOf("WINNT");
			else if (paths.indexOf("WINDOWS") != -1)
				index = paths.indexOf("WINDOWS");

			offset = paths.lastIndexOf(splr, index);
			index = paths.indexOf(splr, index);
			index = index == -1 ? paths.length() : index;
			nativeLib = paths.substring(offset + 1, index) + File.separator
					+ WIN_LICENSE_FILE;
		} else {
			// Elsewhere /usr/lib is used when present, otherwise the first library path entry.
			if ((new File("/usr/lib")).exists())
				nativeLib = "/usr/lib" + File.separator + UNIX_LICENSE_FILE;
			else {
				int end = paths.indexOf(splr);
				nativeLib = paths.substring(0, end) + File.separator
						+ UNIX_LICENSE_FILE;
			}
		}
		return nativeLib;
	}

	private static String resolvePath(String root) {
		// A separator is appended only if missing. A null root throws NullPointerException.
		root = !root.endsWith(File.separator) ? (root + File.separator) : root;
		return root + rpRW.FILE_PATH;
	}

	private final static Hashtable readProperties(String fileName) {
		Hashtable table = null;
		try {
			table = rpRW.read(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			log(new RegisterException(1005));
		} catch (IOException e) {
			log(new RegisterException(1006));
		}

		return table;
	}

	private final static void writeProperty(String fileName, String key,
			String value) throws IOException {
		Hashtable table = new Hashtable();
		table.put(key, value);

		rpRW.write(fileName, table);
	}

	public static void log(String msg) {
		if (logStream != null)
			logStream.println(msg);
	}

	public static void log(Throwable t) {
		if (logStream != null)
			t.printStackTrace(logStream);
	}

	public static final String getPrdName(int id) {
		if ((id >= 0) && (id < 8))
			return prdNames[id];
		return null;
	}

	// constants
	private final static String REG_CODE_LABEL = "REGISTERCODE:";

	private final static String DEFAULT_HOST = "www.registration.example";
	private final static String DEFAULT_PORT = "8080";
	private final static String DEFAULT_SERVLET_PATH = "/servlets/";
	private final static String DEFAULT_SERVLET = "jregister";
	private final static String DEFAULT_CONFIG_LABEL = "config";

	private static final String HTTP = "http";

	private final static String COMPANY = "COMPANY";
	private final static String FIRSTNAME = "FIRSTNAME";
	private final static String LASTNAME = "LASTNAME";
	private final static String EMAIL = "EMAIL";
	private final static String PHONE = "PHONE";
	private final static String ISV_NAME = "ISVNAME";
	private final static String USER_ID = "USERID";
	private final static String IPS = "IPS";
	private final static String EXTTIMES = "EXTTIMES";
	private final static String MACHINECODE = "MACHINECODE";
	private final static String PRODUCTID = "PRODUCTID";
	private final static String GRACEPERIOD = "GRACEPERIOD";
	private final static String ADDINFOS = "ADDINFOS";

	private final static String WIN_LICENSE_FILE = "mscpxw32dr.dll";
	private final static String UNIX_LICENSE_FILE = "liblnm1.0.1.dev1.4.2.os";

	// marks the end of the registration code in the server response
	private final static String SEPERATOR = "ER56T78";
	/**
	 * 24 * 60 * 60 * 1000 milliseconds.
	 */
	private final static long ONE_DAY = 86400000L;

	private static PrintStream logStream = null;
}
