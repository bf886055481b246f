package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.util.ServerUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the LDAP settings file (LDAPProperties.xml) that LDAPXMLWriter writes: the "env-" values
 * of the configuration (the password decoded again), the schedule task id, the encoding and the
 * role maps.
 */
public class LDAPXMLReader {
	/**
	 * This state is static and shared by the whole process; read() replaces all of it.
	 */
	private static File configFile = null;
	private static Hashtable config = new Hashtable();
	private static String taskID = "";
	private static String encode = "";
	private static Hashtable roleMaps = new Hashtable();

	/**
	 * The folder of the file, ending with a separator.
	 */
	public static void setPath(String path) {
		// No separator is added: "conf/" gives "conf/LDAPProperties.xml", but "conf" gives
		// "confLDAPProperties.xml".
		configFile = new File(path + "LDAPProperties.xml");
	}

	private static String text(Node n) {
		StringBuffer sb = new StringBuffer();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(c.getNodeValue());
		}
		return sb.toString().trim();
	}

	private static String first(Document doc, String tag) {
		NodeList l = doc.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : text(l.item(0));
	}

	public static synchronized void read() throws ParserConfigurationException, IOException, SAXException {
		// New tables are filled first and swapped in at the end. If parsing fails, the old values
		// stay.
		Hashtable newConfig = new Hashtable();
		Hashtable newRoleMaps = new Hashtable();
		// A missing file resets everything to empty.
		if (configFile == null || !configFile.exists()) {
			config = newConfig;
			roleMaps = newRoleMaps;
			taskID = "";
			encode = "";
			return;
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configFile);
		// Elements at any depth are scanned. "env-host" is stored as "host", and a repeated tag
		// keeps its last value.
		NodeList all = doc.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			String tag = ((Element) all.item(i)).getTagName();
			if (!tag.startsWith("env-"))
				continue;
			String key = tag.substring(4);
			String value = text(all.item(i));
			if (key.equals("password"))
				value = decodePassword(value);
			newConfig.put(key, value);
		}
		NodeList maps = doc.getElementsByTagName("roleMap");
		for (int i = 0; i < maps.getLength(); i++) {
			Element m = (Element) maps.item(i);
			String name = tagText(m, "roleMap-name");
			// A role map without a name is skipped; a repeated name keeps the last one.
			if (name.length() == 0)
				continue;
			newRoleMaps.put(name, new RoleMapImpl(name, tagText(m, "roleMap-searchFilter"), tagText(m, "roleMap-bindingRoleName")));
		}
		config = newConfig;
		roleMaps = newRoleMaps;
		taskID = first(doc, "LDAP-scheduleTaskID");
		encode = first(doc, "LDAP-encode");
	}

	private static String tagText(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : text(l.item(0));
	}

	/**
	 * Undoes what LDAPXMLWriter does to the password: the stored text holds the bytes of the
	 * encoded password one per char, and the placeholder stands for no password.
	 */
	private static String decodePassword(String stored) {
		if (stored.length() == 0)
			return "";
		String encoded = stored;
		try {
			// The stored chars are turned back into bytes with ISO-8859-1 and read in the platform
			// encoding. If that encoding is unknown, the text is decoded as it is.
			encoded = new String(stored.getBytes("8859_1"), System.getProperty("file.encoding"));
		} catch (UnsupportedEncodingException e) {
		}
		String pw = ServerUtil.decode(encoded);
		return "mirevo_ldap_null".equals(pw) ? "" : pw;
	}

	public static Hashtable getLDAPConfig() {
		return config;
	}

	public static String getTaskID() {
		return taskID;
	}

	public static String getEncode() {
		return encode;
	}

	public static Hashtable getRoleMaps() {
		return roleMaps;
	}
}
