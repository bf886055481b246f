/*
 * Loads catalog connection definitions from a datasource.xml file in the home bin directory and
 * serves them by name as Properties objects held in a static table. The constructor writes a
 * sample file when none exists; otherwise it parses the file. loadFile fills the table and keeps
 * the parsed DOM, which saveFile later edits in place and writes back. When an entry has a plain
 * user element, the file is rewritten so credentials appear only in an encoded encrypt-sign
 * element. All state is static, so every instance shares one table, one DOM and one timestamp.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.Env;
import jet.cs.CSUtil;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;
import jet.xml.XMLWriter;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class JRConnectionInfoProviderService implements ConnectionInfoProvider, ConnectionInfoProviderService
{
	/**
	 * Maps each connection name to the Properties built for it in loadFile. It is refilled by
	 * reloadFile and read by getConnectionInfo.
	 */
	private static Hashtable connections = new Hashtable();
	/**
	 * Set by a successful parse; getConnectionInfo checks it to load the file lazily.
	 */
	private static boolean loaded = false;
	
	private static String catalogConnectionNameTag = "catalog-connection-name";
	private static String connectionTypeTag = "connection-type";
	private static String jndiTag = "jndi";
	private static String jdbcTag = "jdbc";
	private static String jndiDatasourceTag = "jndi-datasource";
	private static String urlTag = "url";
	private static String driverTag = "driver";
	private static String userTag = "user";
	private static String passwordTag = "password";
	
	/**
	 * File timestamp recorded after each load or write. reloadFile compares against it, so only
	 * outside edits trigger a reparse.
	 */
	private static long lastModified = 0;
	private static String filePath = Env.homePath + "bin" + File.separator + "datasource.xml";
	
	/**
	 * DOM from the last parse or from createDefaultFile. saveFile edits and writes it, so it must
	 * be set before saveFile runs.
	 */
	private static Document document = null;
	private static Element rootElement = null;
	
	/**
	 * Set when any entry has a plain user element; that is the signal to rewrite the file in
	 * encoded form.
	 */
	private static boolean hasUserEntry = false;
	public JRConnectionInfoProviderService()
	{
		if(!new File(filePath).exists())
		{
			try{
				createDefaultFile();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if(loadFile())
			{
				// A rewrite happens only if some entry was named and some entry carried a plain
				// user element.
				if(!connections.isEmpty() && hasUserEntry)
				{
					saveFile();
				}
			}
		}
	}
	
	private boolean loadFile()
	{
		// Taken before parsing, so an edit made while parsing still shows up as a change on the
		// next reloadFile.
		lastModified = new File(filePath).lastModified();
		
		InputStream ins = null;
		try{
			ins = new FileInputStream(filePath);
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(true);
			// do not resolve external entities of the configuration file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(ins);
			
			rootElement = document.getDocumentElement();
			NodeList nodes = rootElement.getChildNodes();
			// Each element child of the root counts as one datasource entry whatever its tag name;
			// text and comment nodes are skipped.
			for(int i = 0; i < nodes.getLength(); i++)
			{
				Node n = nodes.item(i);
				if(n instanceof Element)
				{
					NodeList values = n.getChildNodes();
					
					String connName = null;
					String connType = null;
					String jndiDS = null;
					String jdbcUrl = null;
					String driver = null;
					String user = null;
					String password = null;
					
					Properties props = new Properties();
					for(int j = 0; j < values.getLength(); j++)
					{
						Node v = values.item(j);
						if(v instanceof Element)
						{
							Element e = (Element)v;
							String tagName = e.getTagName();
							String s = null;
							// Only the first child of a field element is read; an empty element
							// leaves the value null.
							CharacterData tx = (Text)e.getFirstChild();
							if(tx != null)
							{
								s = tx.getData();
							}
							
							// <catalog-connection-name>
							if(tagName.equalsIgnoreCase(catalogConnectionNameTag))
							{
								connName = s;
							}
							// <connection-type>
							else if(tagName.equalsIgnoreCase(connectionTypeTag))
							{
								connType = s;
							}
							// <jndi-datasource>
							else if(tagName.equalsIgnoreCase(jndiDatasourceTag))
							{
								jndiDS = s;
							}
							// <url>
							else if(tagName.equalsIgnoreCase(urlTag))
							{
								jdbcUrl = s;
							}
							// <driver>
							else if(tagName.equalsIgnoreCase(driverTag))
							{
								driver = s;
							}
							// <user>
							else if(tagName.equalsIgnoreCase(userTag))
							{
								user = s;
								hasUserEntry = true;
							}
							// <password>
							else if(tagName.equalsIgnoreCase(passwordTag))
							{
								password = s;
							}
							// <encrypt-sign>
							else if(tagName.equalsIgnoreCase("encrypt-sign"))
							{
								// The decoded text is two CRLF-separated lines in either order, as
								// saveFile writes them. For example, "user=u1\r\npassword=p1" sets
								// user to u1 and password to p1. These values override any user or
								// password elements read earlier in the same entry.
								String data = ServerUtil.decode(s);
								String[] split = StringUtil.split(data, "\r\n");
								if(split != null)
								{							
									if(split[0] != null && split[0].startsWith("user="))
										user = split[0].substring("user=".length());
									else if(split[0].startsWith("password="))
										password = split[0].substring("password=".length());
									
									if(split[1] != null && split[1].startsWith("password="))
										password = split[1].substring("password=".length());
									else if(split[1].startsWith("user="))
										user = split[1].substring("user=".length());
									
									// saveFile builds "user=" + user and "password=" + password,
									// which write the text "null" when a value is not set. Reading
									// it back turns that text into a missing value again.
									if(password.equalsIgnoreCase("null"))
										password = null;
									if(user != null && user.equals("null"))
										user = null;
								}
							}
							else
							{
								// Unrecognised field tags are reported and ignored; they are not
								// kept in the Properties.
								System.out.println("Not recognize " + tagName);
							}
						}
					}
					
					// Entries without a name are dropped. A later entry with the same name
					// replaces an earlier one in the table.
					if(connName != null)
					{
						props.setProperty(CSUtil.TAG_CATALOG_CONNECTION_NAME, connName);
						if(user != null)
							props.setProperty(CSUtil.TAG_DS_USER, user);
						if(password != null)
							props.setProperty(CSUtil.TAG_DS_PSWD, password);
						if(connType != null)
							props.setProperty(CSUtil.TAG_CATALOG_CONNECTION_TYPE, connType);
						
						// The JNDI datasource is kept only for type jndi, and url and driver only
						// for type jdbc. Any other type keeps just the name, credentials and type.
						if(jndiTag.equalsIgnoreCase(connType))
						{
							if(jndiDS != null)
								props.setProperty(CSUtil.TAG_JNDI_DATASOURCE, jndiDS);
						}
						else if(jdbcTag.equalsIgnoreCase(connType))
						{
							if(jdbcUrl != null)
								props.setProperty(CSUtil.TAG_JDBC_URL, jdbcUrl);
							if(driver != null)
								props.setProperty(CSUtil.TAG_JDBC_DRIVER, driver);
						}
						
						connections.put(connName, props);
					}
				}
			}
			
			// Parse errors are thrown before the loop starts, so on the false path below the table
			// has not been touched by this call.
			loaded = true;
			if(ins != null)
				ins.close();
			return true;
		}
		catch(FileNotFoundException e)
		{
			ServiceLogger.logError(e);
		}
		catch(IOException e)
		{
			System.err.println("Failed on loading connection file " + filePath);
			ServiceLogger.logError("Failed on loading connection file " + filePath);
		}
		catch (ParserConfigurationException e)
		{
			ServiceLogger.logError(e);
		}
		catch (SAXException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	public boolean reloadFile()
	{
		File file = new File(filePath);
		if(file.lastModified() != lastModified)
		{
			// Backup copy so that a failed reload restores the previous table instead of leaving
			// it empty.
			Hashtable bak = new Hashtable(connections);
			
			connections.clear();
			// Cleared so that only the newly read file decides whether a rewrite is needed.
			hasUserEntry = false;
			
			if(!loadFile())
			{
				connections = bak;
				return false;
			}
			bak.clear();
			bak = null;
			
			if(!connections.isEmpty() && hasUserEntry)
			{
				saveFile();
			}
			return true;
		}
		else
			return false;												
	}
	
	public Properties getConnectionInfo(String connectionName)
	{
		// This loads when no earlier parse succeeded. loaded is set even if loading fails, so a
		// failed load is not retried here; only reloadFile retries.
		if(!loaded)
		{
			loadFile();
			loaded = true;
		}
		
		if(connections.containsKey(connectionName))
		{
			// Returns the stored Properties object itself, not a copy.
			return (Properties)connections.get(connectionName);
		}
		
		return null;
	}
	
	private void saveFile()
	{
		Node old = null;
		
		// Existing name elements are searched so that each connection replaces its own datasource
		// element instead of adding a duplicate.
		NodeList nl = document.getElementsByTagName(catalogConnectionNameTag);
		
		Enumeration enu = connections.keys();
		while(enu.hasMoreElements())
		{
			String connName = (String)enu.nextElement();
			Properties props = (Properties)connections.get(connName);
			old = null;
			
			for(int i = 0; i < nl.getLength(); i++)
			{
				Node nn = nl.item(i);
				nn.getNodeName();
				String ss = null;
				CharacterData tx = (Text)nn.getFirstChild();
				
				if(tx != null)
				{
					ss = tx.getData().trim();
					// Names are compared after trimming; the matching element's parent, the whole
					// datasource element, is replaced.
					if(ss.equals(connName.trim()))
					{
						old = nn.getParentNode();						
						break;
					}
				}
			}
			
			// The entry is rebuilt from the Properties alone. Any field not held in the table,
			// such as an unrecognised tag, is lost on rewrite.
			Element e = document.createElement("datasource");
			if(old != null)
			{
				rootElement.replaceChild(e, old);
			}
			else
			{
				rootElement.appendChild(e);
			}
			
			String encStr = null;
			String user = props.getProperty(CSUtil.TAG_DS_USER);
			String password = props.getProperty(CSUtil.TAG_DS_PSWD);
			if(user != null || password != null)
			{
				// With user u1 and no password, this builds "user=u1\r\npassword=null"; loadFile
				// turns the text null back into a missing value.
				String data = "user=" + user + "\r\n" + "password=" + password;
				encStr = ServerUtil.encode(data);
				// Stored in the Properties itself, so the key loop below emits it as an
				// encrypt-sign element like any other unmapped key.
				props.setProperty("encrypt-sign", encStr);
			}
			
			Enumeration keys = props.keys();
			
			// The name is written first and then skipped in the loop, so it appears exactly once.
			Node name = document.createElement(catalogConnectionNameTag);
			name.appendChild(document.createTextNode(connName));
			e.appendChild(name);
			
			while(keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				String value = props.getProperty(key);
				
				// Internal property keys are mapped back to the file's tag names; unmapped keys
				// such as encrypt-sign are used as tag names unchanged.
				if(key.equalsIgnoreCase(CSUtil.TAG_JNDI_DATASOURCE))
				{
					key = jndiDatasourceTag;
				}
				else if(key.equalsIgnoreCase(CSUtil.TAG_JDBC_URL))
				{
					key = urlTag;
				}
				else if(key.equalsIgnoreCase(CSUtil.TAG_JDBC_DRIVER))
				{
					key = driverTag;
				}
				else if(key.equalsIgnoreCase(CSUtil.TAG_CATALOG_CONNECTION_TYPE))
				{
					key = connectionTypeTag;
					// Any type other than jndi is written as jdbc.
					if(!value.equalsIgnoreCase(jndiTag))
						value = jdbcTag;
				}
				
				// name is written above, user and password only in encrypted form
				if(key.equalsIgnoreCase(CSUtil.TAG_CATALOG_CONNECTION_NAME)
					|| key.equalsIgnoreCase(CSUtil.TAG_DS_USER)
					|| key.equalsIgnoreCase(CSUtil.TAG_DS_PSWD))
				{
					continue;
				}
				
				Node nn = document.createElement(key);
				nn.appendChild(document.createTextNode(value));
				e.appendChild(nn);
			}
		}
		
		try
		{
			XMLWriter.write(document, filePath);
			// The timestamp is updated after the write so that the service's own save is not seen
			// as an outside change by reloadFile.
			lastModified = new File(filePath).lastModified();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Create default XML file with a sample JNDI and a sample JDBC
	 * catalog connection.
	 * 
	 * @throws IOException 
	 */
	private void createDefaultFile() throws IOException
	{
		// Only the DOM and the file are built here. The table stays empty and loaded stays false,
		// so the first getConnectionInfo parses the file just written.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new RuntimeException(e.getMessage());
		}
		
		document = builder.newDocument();
		rootElement = document.createElement("datasource-mapping");
		document.appendChild(rootElement);
		
		Node data;
		
		Comment comment_jndi = document.createComment("Specify catalog connection to use JNDI datasource");
		rootElement.appendChild(comment_jndi);
		Element datasource_jndi = document.createElement("datasource");
		rootElement.appendChild(datasource_jndi);
		
		// add name, type and jndi datasource element for jndi datasource
		data = document.createElement(catalogConnectionNameTag);
		data.appendChild(document.createTextNode("connectionName1"));
		datasource_jndi.appendChild(data);
		
		data = document.createElement(connectionTypeTag);
		data.appendChild(document.createTextNode(jndiTag));
		datasource_jndi.appendChild(data);
		
		data = document.createElement(jndiDatasourceTag);
		data.appendChild(document.createTextNode("sample")); // name of defined datasource in application server
		datasource_jndi.appendChild(data);
		
		Comment comment_jdbc = document.createComment("Specify catalog connection to use JDBC datasource");
		rootElement.appendChild(comment_jdbc);
		Element datasource_jdbc = document.createElement("datasource");
		rootElement.appendChild(datasource_jdbc);
		
		// add name, type, url, driver and user&password element for jdbc datasource
		data = document.createElement(catalogConnectionNameTag);
		data.appendChild(document.createTextNode("connectionName2"));
		datasource_jdbc.appendChild(data);
		
		data = document.createElement(connectionTypeTag);
		data.appendChild(document.createTextNode(jdbcTag));
		datasource_jdbc.appendChild(data);
		
		data = document.createElement(urlTag);
		data.appendChild(document.createTextNode("jdbc:hsqldb:demo"));
		datasource_jdbc.appendChild(data);
		
		data = document.createElement(driverTag);
		data.appendChild(document.createTextNode("org.hsqldb.jdbcDriver"));
		datasource_jdbc.appendChild(data);
		
		// The sample JDBC entry uses plain user and password elements. The next constructor load
		// sees the user element and rewrites them into encrypt-sign.
		data = document.createElement(userTag);
		data.appendChild(document.createTextNode("sampleuser"));
		datasource_jdbc.appendChild(data);
		
		data = document.createElement(passwordTag);
		data.appendChild(document.createTextNode("1234"));
		datasource_jdbc.appendChild(data);
		
		// Writing the file here sets up the lastModified baseline that reloadFile later compares
		// against.
		XMLWriter.write(document, filePath);
		lastModified = new File(filePath).lastModified();
	}
	
}
