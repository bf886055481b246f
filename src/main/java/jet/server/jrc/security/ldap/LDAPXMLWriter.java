/*
 * Keeps an LDAP settings XML file and its DOM in static state, and writes the whole file back
 * after each successful change. setPath must run first: it points configFile at LDAPProperties.xml
 * under the given directory and parses it, or creates and seeds it when the file is absent. The
 * root LDAP element holds up to four sections in this order: configuration, schedule task ID,
 * encode value and role maps. The writeLDAP* methods rebuild that root by moving the sections they
 * keep into a new element. The edit, add and remove methods change text or role-map children in
 * place. Boolean results come from createNewFile or from early false returns that skip the write.
 */
package jet.server.jrc.security.ldap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.jrc.security.ldap.intf.RoleMap;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class LDAPXMLWriter {

    /**
     * File written by createNewFile. Only setPath sets it, so any method that persists needs
     * setPath to have run first.
     */
    private static File configFile;
    /**
     * Parsed DOM shared by all methods. Each edit changes it in place before the whole tree is
     * written out.
     */
    private static Document document;
    /**
     * Current document element. The writeLDAP* methods replace the root and reassign this field,
     * so later scans of its children see the new root.
     */
    private static Node rootNode;

    /**
     * Turns key into a tag by prefixing "env-", so "url" becomes "env-url". It needs exactly one
     * element with that tag anywhere in the document; zero or several matches return false without
     * writing. Only keys that createConfigurationNode emits can match.
     */
    public static boolean setLDAPProperties(String key, String value) {
        String tagName = new StringBuffer().append("env-").append(key).toString();
        NodeList nodeList = document.getElementsByTagName(tagName);
        if (nodeList.getLength() != 1) {
            return false;
        }

        Node node = nodeList.item(0);
        if (node != null) {
            Text textNode = document.createTextNode(value);
            // Only the first child is replaced, so an element holding several child nodes keeps
            // the rest after the new text.
            if (node.getFirstChild() != null) {
                node.replaceChild(textNode, node.getFirstChild());
            } else {
                node.appendChild(textNode);
            }
        }

        return createNewFile();
    }

    /**
     * Rebuilds the root so that the role maps become exactly the values of the given table; any
     * earlier LDAP-roleMaps element is dropped, not merged. Keys must be Strings and values
     * RoleMap instances, or the casts below throw ClassCastException.
     */
    public static boolean writeLDAPRoleMap(Hashtable roleMaps) {

        NodeList childNodes = rootNode.getChildNodes();
        Node configInfoNode = null;
        Node taskIDNode = null;
        Node encodeNode = null;
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                // When several children share a name the last one wins, since each match
                // overwrites the variable.
                if (node.getNodeName().equals("LDAP-configuration")) {
                    configInfoNode = node;
                }
                if (node.getNodeName().equals("LDAP-scheduleTaskID")) {
                    taskIDNode = node;
                }
                if (node.getNodeName().equals("LDAP-encode")) {
                    encodeNode = node;
                }
            }
        }
        // Missing sections are filled with defaults, so the new root always holds configuration,
        // task ID, encode and role maps in that order.
        Node LDAPNode = document.createElement("LDAP");
        if (configInfoNode == null) {
            configInfoNode = createConfigurationNode(new Hashtable());
        }
        if (taskIDNode == null) {
            taskIDNode = createNewTaskIDNode(null);
        }
        if (encodeNode == null) {
            encodeNode = createEncodeNode(null);
        }

        // appendChild moves a node that already has a parent, so each kept section leaves the old
        // root as it joins the new one.
        LDAPNode.appendChild(configInfoNode);
        LDAPNode.appendChild(taskIDNode);
        LDAPNode.appendChild(encodeNode);
        Node roleMapsElement = document.createElement("LDAP-roleMaps");
        LDAPNode.appendChild(roleMapsElement);

        // A DOM document accepts only one element child, so the old root must be removed before
        // the new one is added.
        document.removeChild(rootNode);
        document.appendChild(LDAPNode);

        rootNode = document.getDocumentElement();

        // Hashtable enumeration order is unspecified, so role maps reach the file in no set order.
        Enumeration keys = roleMaps.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            RoleMap roleMap = (RoleMap) roleMaps.get(key);
            // Entries whose role map has no name are skipped and never reach the file.
            if (roleMap.getName() == null) {
                continue;
            }
            roleMapsElement.appendChild(createRoleMapNode(roleMap));
        }

        return createNewFile();

    }

    /**
     * Finds the first roleMap-name whose first text child equals roleMapName, then overwrites the
     * search filter and binding role name texts of its parent roleMap. Returns false without
     * writing when no name matches.
     */
    public static boolean editRoleMap(String roleMapName, String searchFilter, String bindingRoleName) {

        NodeList nameNodes = document.getElementsByTagName("roleMap-name");
        Node targetNode = null;
        Node nameNode = null;
        Node roleMapNode = null;
        for (int i = 0; i < nameNodes.getLength(); i++) {
            nameNode = nameNodes.item(i);
            Node textNode = nameNode.getFirstChild();
            String textValue = null;
            if (textNode != null) {
                textValue = textNode.getNodeValue();

                // The comparison is exact and case-sensitive. A null roleMapName never matches,
                // because equals is called on the stored text.
                if (textValue != null && textValue.equals(roleMapName)) {
                    roleMapNode = nameNode.getParentNode();
                    break;
                }
            }
        }
        if (roleMapNode != null) {

            NodeList childNodes = roleMapNode.getChildNodes();

            for (int i = 0; i < childNodes.getLength(); i++) {
                targetNode = childNodes.item(i);
                // Whitespace text nodes between elements are skipped, so only element children are
                // matched by name.
                if (targetNode == null || targetNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String nodeName = targetNode.getNodeName();
                if (nodeName.equals("roleMap-searchFilter")) {
                    Node oldNode = targetNode.getFirstChild();
                    Text newNode = document.createTextNode(searchFilter);
                    // An element with no text child gets one appended; otherwise its first child
                    // is swapped out.
                    if (oldNode == null) {
                        targetNode.appendChild(newNode);
                    } else {
                        targetNode.replaceChild(newNode, oldNode);
                    }
                }
                if (nodeName.equals("roleMap-bindingRoleName")) {
                    Node oldNode = targetNode.getFirstChild();
                    Text newNode = document.createTextNode(bindingRoleName);
                    if (oldNode == null) {
                        targetNode.appendChild(newNode);
                    } else {
                        targetNode.replaceChild(newNode, oldNode);
                    }
                }
            }
            return createNewFile();
        }
        return false;
    }

    /**
     * Builds one roleMap element with its children in a fixed order: name, search filter, binding
     * role name. editRoleMap and removeRoleMap reach a role map through its roleMap-name child, so
     * that child must stay directly under roleMap.
     */
    private static Node createRoleMapNode(RoleMap roleMap) {
        Node roleMapElement = document.createElement("roleMap");
        Node nameElement = document.createElement("roleMap-name");
        roleMapElement.appendChild(nameElement);
        nameElement.appendChild(document.createTextNode(roleMap.getName()));
        Node searchFilterElement = document.createElement("roleMap-searchFilter");
        roleMapElement.appendChild(searchFilterElement);
        searchFilterElement.appendChild(document.createTextNode(roleMap.getSearchFilter()));
        Node roleNameElement = document.createElement("roleMap-bindingRoleName");
        roleMapElement.appendChild(roleNameElement);
        roleNameElement.appendChild(document.createTextNode(roleMap.getRoleName()));
        return roleMapElement;
    }

    /**
     * Parses the stream into document and resets rootNode to its element. A failure to set either
     * feature is only logged, and parsing goes on with the factory as configured so far.
     */
    private static void loadDocument(InputStream in) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed configuration
        try {
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            ServiceLogger.logError(e);
        }
        // Entity references stay as reference nodes instead of being replaced by their text.
        documentBuilderFactory.setExpandEntityReferences(false);

        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.parse(in);
        } catch (ParserConfigurationException e) {
            ServiceLogger.logError(e);
        } catch (SAXException e) {
            ServiceLogger.logError(e);
            // Malformed XML falls back to the same create-and-seed path as a missing file, which
            // builds document from scratch.
            initConfigFile();
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
        // Runs after every branch, so rootNode tracks whichever document the steps above left.
        rootNode = document.getDocumentElement();
    }

    /**
     * A null ID becomes an empty string, so the element always has one text child for editTaskID
     * to replace.
     */
    public static Node createNewTaskIDNode(String newTaskID) {
        if (newTaskID == null) {
            newTaskID = "";
        }
        Node taskIDNode = document.createElement("LDAP-scheduleTaskID");
        taskIDNode.appendChild(document.createTextNode(newTaskID));
        return taskIDNode;
    }

    /**
     * Keeps configuration, task ID and role maps, and stores the encode value in a new LDAP-encode
     * element that replaces any earlier one.
     */
    public static boolean writeLDAPEncode(String encode) {

        // Same scan as writeLDAPRoleMap, except that the role maps are kept and the encode element
        // is rebuilt.
        NodeList childNodes = rootNode.getChildNodes();
        Node configInfoNode = null;
        Node taskIDNode = null;
        Node roleMapsNode = null;
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                if (node.getNodeName().equals("LDAP-configuration")) {
                    configInfoNode = node;
                }
                if (node.getNodeName().equals("LDAP-scheduleTaskID")) {
                    taskIDNode = node;
                }
                if (node.getNodeName().equals("LDAP-roleMaps")) {
                    roleMapsNode = node;
                }
            }
        }
        Node LDAPNode = document.createElement("LDAP");
        if (configInfoNode == null) {
            configInfoNode = createConfigurationNode(new Hashtable());
        }
        // When no task ID exists, an empty LDAP-scheduleTaskID element fills this slot.
        if (taskIDNode == null) {
            taskIDNode = createNewTaskIDNode(null);
        }

        LDAPNode.appendChild(configInfoNode);
        LDAPNode.appendChild(taskIDNode);

        document.removeChild(rootNode);
        document.appendChild(LDAPNode);

        rootNode = document.getDocumentElement();

        // The encode value goes into an LDAP-encode element, after the task ID.
        LDAPNode.appendChild(createEncodeNode(encode));
        // Role maps are kept only if present. Unlike writeLDAPRoleMap, this method creates no
        // empty LDAP-roleMaps element.
        if (roleMapsNode != null) {
            LDAPNode.appendChild(roleMapsNode);
        }

        return createNewFile();
    }

    /**
     * Null becomes an empty string, so the new element always carries one text child.
     */
    private static Node createEncodeNode(String encode) {
        if (encode == null) {
            encode = "";
        }
        Node encodeNode = document.createElement("LDAP-encode");
        encodeNode.appendChild(document.createTextNode(encode));
        return encodeNode;
    }

    /**
     * Replaces the text of every LDAP-encode element, not just the first. The file is written even
     * when no such element exists, so true only means the write worked.
     */
    public static boolean editEncode(String newEncode) {

        NodeList taskIDNodes = document.getElementsByTagName("LDAP-encode");
        for (int i = 0; i < taskIDNodes.getLength(); i++) {
            Node node = taskIDNodes.item(i);
            if (node.getNodeName().equals("LDAP-encode")) {
                Node oldNode = node.getFirstChild();
                Text newNode = document.createTextNode(newEncode);
                if (oldNode == null) {
                    node.appendChild(newNode);
                } else {
                    node.replaceChild(newNode, oldNode);
                }
            }
        }
        return createNewFile();
    }

    /**
     * Needs exactly one LDAP-roleMaps element. It then removes the roleMap parent of the first
     * roleMap-name whose text equals roleMapName and writes the file. Returns false without
     * writing when there is no single container or no match.
     */
    public static boolean removeRoleMap(String roleMapName) {

        NodeList nameNodes = document.getElementsByTagName("roleMap-name");
        NodeList roleMapNodes = document.getElementsByTagName("LDAP-roleMaps");
        if (roleMapNodes.getLength() != 1) {
            return false;
        }
        Node roleMapsNode = roleMapNodes.item(0);
        for (int i = 0; i < nameNodes.getLength(); i++) {
            Node nameNode = nameNodes.item(i);
            Node textNode = nameNode.getFirstChild();
            String textValue = null;
            if (textNode != null) {
                textValue = textNode.getNodeValue();

                if (textValue != null && textValue.equals(roleMapName)) {
                    // Only the first match is removed, so a duplicated name leaves later copies in
                    // place.
                    roleMapsNode.removeChild(nameNode.getParentNode());
                    return createNewFile();
                }
            }
        }

        return false;

    }

    /**
     * path is joined to the file name with no separator added, so it must end with one: "conf/"
     * gives "conf/LDAPProperties.xml", while "conf" gives "confLDAPProperties.xml".
     */
    public static void setPath(String path) {
        String xmlPath = new StringBuffer().append(path).append("LDAPProperties.xml").toString();
        configFile = new File(xmlPath);
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(configFile));
            loadDocument(in);
        } catch (FileNotFoundException e) {
            // A missing file is created and seeded with default sections instead of being parsed.
            initConfigFile();
        } finally {
            try {
                // Any exception here is swallowed, including one from a stream that never opened.
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates the file and any missing parent directories, then builds a fresh document with an
     * empty LDAP root. If the file cannot be created, the method logs the error and returns before
     * any document is built.
     */
    private static void initConfigFile() {
        try {
            File parentPath = configFile.getParentFile();
            if (!parentPath.exists()) {
                parentPath.mkdirs();
            }
            // File.createNewFile leaves an existing file untouched, so this step also works on the
            // malformed-file path. The writes below then overwrite that file's content.
            configFile.createNewFile();
        } catch (IOException e) {
            ServiceLogger.logError(e);
            return;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            document = docBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            ServiceLogger.logError(e);
        }
        // The root must exist before the writers below, since each one starts by scanning
        // rootNode's children.
        rootNode = document.createElement("LDAP");
        document.appendChild(rootNode);
        // The role-map writer runs last and leaves an empty roleMaps element after the encode
        // element.
        writeLDAPConfigInfo(new Hashtable());
        // Each of these calls writes the file, so seeding writes it three times. This call
        // replaces the text-less task ID that writeLDAPConfigInfo created with one that holds an
        // empty text node.
        writeLDAPScheduleTaskID("");
        writeLDAPRoleMap(new Hashtable());
    }

    /**
     * Always builds a fresh configuration section from table and keeps any existing task ID,
     * encode and role-map elements. The root ends up as configuration, task ID, encode, role maps.
     */
    public static boolean writeLDAPConfigInfo(Hashtable table) {

        Node roleMapsNode = null;
        Node taskIDNode = null;
        Node encodeNode = null;
        NodeList childNodes = rootNode.getChildNodes();
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                if (node.getNodeName().equals("LDAP-scheduleTaskID")) {
                    taskIDNode = node;
                }
                if (node.getNodeName().equals("LDAP-roleMaps")) {
                    roleMapsNode = node;
                }
                if (node.getNodeName().equals("LDAP-encode")) {
                    encodeNode = node;
                }
            }
        }
        Node LDAPNode = document.createElement("LDAP");
        LDAPNode.appendChild(createConfigurationNode(table));
        if (taskIDNode == null) {
            // Created without a text child, unlike the result of createNewTaskIDNode; editTaskID
            // handles this case by appending text.
            taskIDNode = document.createElement("LDAP-scheduleTaskID");
        }
        LDAPNode.appendChild(taskIDNode);
        if (encodeNode == null) {
            // Also created with no text child, so editEncode appends text instead of replacing it.
            encodeNode = document.createElement("LDAP-encode");
        }
        LDAPNode.appendChild(encodeNode);
        if (roleMapsNode == null) {
            roleMapsNode = document.createElement("LDAP-roleMaps");
        }
        LDAPNode.appendChild(roleMapsNode);
        document.removeChild(rootNode);
        document.appendChild(LDAPNode);

        rootNode = document.getDocumentElement();

        return createNewFile();
    }

    /**
     * Rebuilds the root with configuration and a new task ID, keeping any existing encode and
     * role-map elements.
     */
    public static boolean writeLDAPScheduleTaskID(String newTaskID) {

        NodeList childNodes = rootNode.getChildNodes();
        Node configInfoNode = null;
        Node encodeNode = null;
        Node roleMapsNode = null;
        if (childNodes != null) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                if (node.getNodeName().equals("LDAP-configuration")) {
                    configInfoNode = node;
                }
                if (node.getNodeName().equals("LDAP-encode")) {
                    encodeNode = node;
                }
                if (node.getNodeName().equals("LDAP-roleMaps")) {
                    roleMapsNode = node;
                }
            }
        }
        Node LDAPNode = document.createElement("LDAP");
        if (configInfoNode == null) {
            configInfoNode = createConfigurationNode(new Hashtable());
        }
        LDAPNode.appendChild(configInfoNode);
        document.removeChild(rootNode);
        document.appendChild(LDAPNode);

        rootNode = document.getDocumentElement();

        // Unlike the other sections, the task ID is always a new element, so any earlier one is
        // dropped.
        LDAPNode.appendChild(createNewTaskIDNode(newTaskID));
        if (encodeNode != null) {
            LDAPNode.appendChild(encodeNode);
        }
        if (roleMapsNode != null) {
            LDAPNode.appendChild(roleMapsNode);
        }

        return createNewFile();

    }

    /**
     * Rejects a role map whose name already appears in any roleMap-name element, and needs exactly
     * one LDAP-roleMaps container; both failures return false without writing. Otherwise the new
     * role map is appended after the existing ones.
     */
    public static boolean addNewRoleMap(RoleMap roleMap) {

        String newRoleMapName = roleMap.getName();
        NodeList nameNodes = document.getElementsByTagName("roleMap-name");
        for (int i = 0; i < nameNodes.getLength(); i++) {
            Node nameNode = nameNodes.item(i);
            Node textNode = nameNode.getFirstChild();
            String textValue = null;
            if (textNode != null) {
                textValue = textNode.getNodeValue();

                // A null name never counts as a duplicate, because equals is called on the stored
                // text.
                if (textValue != null && textValue.equals(newRoleMapName)) {
                    return false;
                }
            }
        }
        NodeList roleMapsList = document.getElementsByTagName("LDAP-roleMaps");
        if (roleMapsList.getLength() != 1) {
            return false;
        }
        Node roleMapsNode = roleMapsList.item(0);
        roleMapsNode.appendChild(createRoleMapNode(roleMap));

        return createNewFile();

    }

    /**
     * Sets the text of every LDAP-scheduleTaskID element and writes the file even when none
     * exists.
     */
    public static boolean editTaskID(String newTaskID) {

        NodeList taskIDNodes = document.getElementsByTagName("LDAP-scheduleTaskID");
        for (int i = 0; i < taskIDNodes.getLength(); i++) {
            Node node = taskIDNodes.item(i);
            if (node.getNodeName().equals("LDAP-scheduleTaskID")) {
                Node oldNode = node.getFirstChild();
                Text newNode = document.createTextNode(newTaskID);
                if (oldNode == null) {
                    node.appendChild(newNode);
                } else {
                    node.replaceChild(newNode, oldNode);
                }
            }
        }
        return createNewFile();
    }

    /**
     * Builds the LDAP-configuration section: an LDAP-name fixed to "defaultLDAP", then the
     * LDAP-baseInfo, LDAP-userSchemaInfo and LDAP-groupSchemaInfo groups. Each group holds env-
     * elements whose text is read from table under the name after the prefix. An empty table
     * yields the defaults.
     */
    private static Node createConfigurationNode(Hashtable table) {
        Node configurationNode = document.createElement("LDAP-configuration");
        Node nameNode = document.createElement("LDAP-name");
        configurationNode.appendChild(nameNode);
        nameNode.appendChild(document.createTextNode("defaultLDAP"));

        Node baseInfoNode = document.createElement("LDAP-baseInfo");
        configurationNode.appendChild(baseInfoNode);

        Node enableLDAPSupportNode = document.createElement(new StringBuffer().append("env-").append("enableLDAPSupport").toString());
        baseInfoNode.appendChild(enableLDAPSupportNode);

        // Each value is cast to String, so a non-String value throws ClassCastException. A missing
        // key becomes an empty string.
        String enableLDAPSupport = (String) table.get("enableLDAPSupport");
        if (enableLDAPSupport == null) {
            enableLDAPSupport = "";
        }
        enableLDAPSupportNode.appendChild(document.createTextNode(enableLDAPSupport));

        Node enableAutoImportLDAPUserNode = document.createElement(new StringBuffer().append("env-").append("enableAutoImportLDAPUser").toString());
        baseInfoNode.appendChild(enableAutoImportLDAPUserNode);
        String enableAutoImportLDAPUser = (String) table.get("enableAutoImportLDAPUser");

        if (enableAutoImportLDAPUser == null) {
            enableAutoImportLDAPUser = "";
        }
        enableAutoImportLDAPUserNode.appendChild(document.createTextNode(enableAutoImportLDAPUser));

        Node urlNode = document.createElement(new StringBuffer().append("env-").append("url").toString());
        baseInfoNode.appendChild(urlNode);
        String url = (String) table.get("url");
        if (url == null) {
            url = "";
        }
        urlNode.appendChild(document.createTextNode(url));

        Node serverPortNode = document.createElement(new StringBuffer().append("env-").append("serverPort").toString());
        baseInfoNode.appendChild(serverPortNode);
        String serverPort = (String) table.get("serverPort");
        if (serverPort == null) {
            serverPort = "";
        }
        serverPortNode.appendChild(document.createTextNode(serverPort));

        Node rootEntryNode = document.createElement(new StringBuffer().append("env-").append("rootEntry").toString());
        baseInfoNode.appendChild(rootEntryNode);
        String rootEntry = (String) table.get("rootEntry");
        if (rootEntry == null) {
            rootEntry = "";
        }
        rootEntryNode.appendChild(document.createTextNode(rootEntry));


        Node isUsingSSLNode = document.createElement(new StringBuffer().append("env-").append("isUsingSSL").toString());
        baseInfoNode.appendChild(isUsingSSLNode);
        String isUsingSSL = (String) table.get("isUsingSSL");
        if (isUsingSSL == null) {
            isUsingSSL = "";
        }
        isUsingSSLNode.appendChild(document.createTextNode(isUsingSSL));

        Node directoryManagerDNNode = document.createElement(new StringBuffer().append("env-").append("directoryManagerDN").toString());
        baseInfoNode.appendChild(directoryManagerDNNode);
        String directoryManagerDN = (String) table.get("directoryManagerDN");
        if (directoryManagerDN == null) {
            directoryManagerDN = "";
        }
        directoryManagerDNNode.appendChild(document.createTextNode(directoryManagerDN));

        Node passwordNode = document.createElement(new StringBuffer().append("env-").append("password").toString());
        baseInfoNode.appendChild(passwordNode);
        // An absent or empty password is swapped for a fixed string. Either way the stored text is
        // the ServerUtil.encode result, never the raw input.
        String password = (String) table.get("password");
        if (password == null || password.length() == 0) {
            password = ServerUtil.encode("mirevo_ldap_null");
        } else {
            password = ServerUtil.encode(password);
        }
        try {
            // Takes the encoded string's bytes in the platform default encoding and reads them
            // back as ISO-8859-1, one char per byte, so plain ASCII text comes out unchanged. If
            // the encoding name is unsupported, the encoded string is kept as it is.
            password = new String(password.getBytes(System.getProperty("file.encoding")), "8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        passwordNode.appendChild(document.createTextNode(password));

        Node socketTimeNode = document.createElement(new StringBuffer().append("env-").append("socketTime").toString());
        baseInfoNode.appendChild(socketTimeNode);
        String socketTime = (String) table.get("socketTime");
        if (socketTime == null) {
            // Unlike the other fields, socketTime defaults to "10" and importGroupType to "role"
            // when absent.
            socketTime = "10";
        }
        socketTimeNode.appendChild(document.createTextNode(socketTime));

        Node importGroupTypeNode = document.createElement(new StringBuffer().append("env-").append("importGroupType").toString());
        baseInfoNode.appendChild(importGroupTypeNode);
        String importGroupType = (String) table.get("importGroupType");
        if (importGroupType == null) {
            importGroupType = "role";
        }
        importGroupTypeNode.appendChild(document.createTextNode(importGroupType));

        Node userSchemaInfoNode = document.createElement("LDAP-userSchemaInfo");
        configurationNode.appendChild(userSchemaInfoNode);

        Node userANNode = document.createElement(new StringBuffer().append("env-").append("userAN").toString());
        userSchemaInfoNode.appendChild(userANNode);
        String userAN = (String) table.get("userAN");
        if (userAN == null) {
            userAN = "";
        }
        userANNode.appendChild(document.createTextNode(userAN));

        Node userCNNode = document.createElement(new StringBuffer().append("env-").append("userCN").toString());
        userSchemaInfoNode.appendChild(userCNNode);
        String userCN = (String) table.get("userCN");
        if (userCN == null) {
            userCN = "";
        }
        userCNNode.appendChild(document.createTextNode(userCN));

        Node userPasswordNode = document.createElement(new StringBuffer().append("env-").append("userPassword").toString());
        userSchemaInfoNode.appendChild(userPasswordNode);
        String userPassword = (String) table.get("userPassword");
        if (userPassword == null) {
            userPassword = "";
        }
        userPasswordNode.appendChild(document.createTextNode(userPassword));

        Node userDNNode = document.createElement(new StringBuffer().append("env-").append("userDN").toString());
        userSchemaInfoNode.appendChild(userDNNode);
        String userDN = (String) table.get("userDN");
        if (userDN == null) {
            userDN = "";
        }
        userDNNode.appendChild(document.createTextNode(userDN));

        Node userFilterNode = document.createElement(new StringBuffer().append("env-").append("userFilter").toString());
        userSchemaInfoNode.appendChild(userFilterNode);
        String userFilter = (String) table.get("userFilter");
        if (userFilter == null) {
            userFilter = "";
        }
        userFilterNode.appendChild(document.createTextNode(userFilter));


        Node groupSchemaInfoNode = document.createElement("LDAP-groupSchemaInfo");
        configurationNode.appendChild(groupSchemaInfoNode);
        Node groupCNNode = document.createElement(new StringBuffer().append("env-").append("groupCN").toString());
        groupSchemaInfoNode.appendChild(groupCNNode);
        String groupCN = (String) table.get("groupCN");
        if (groupCN == null) {
            groupCN = "";
        }
        groupCNNode.appendChild(document.createTextNode(groupCN));
        Node groupMemeberTypeNode = document.createElement(new StringBuffer().append("env-").append("groupMemeberType").toString());
        groupSchemaInfoNode.appendChild(groupMemeberTypeNode);
        String groupMemeberType = (String) table.get("groupMemeberType");
        if (groupMemeberType == null) {
            groupMemeberType = "";
        }
        groupMemeberTypeNode.appendChild(document.createTextNode(groupMemeberType));

        Node groupFilterNode = document.createElement(new StringBuffer().append("env-").append("groupFilter").toString());
        groupSchemaInfoNode.appendChild(groupFilterNode);
        String groupFilter = (String) table.get("groupFilter");
        if (groupFilter == null) {
            groupFilter = "";
        }
        groupFilterNode.appendChild(document.createTextNode(groupFilter));

        Node groupDNNode = document.createElement(new StringBuffer().append("env-").append("groupDN").toString());
        groupSchemaInfoNode.appendChild(groupDNNode);
        String groupDN = (String) table.get("groupDN");
        if (groupDN == null) {
            groupDN = "";
        }
        groupDNNode.appendChild(document.createTextNode(groupDN));

        Node groupAdminGroupNode = document.createElement(new StringBuffer().append("env-").append("groupAdminGroup").toString());
        groupSchemaInfoNode.appendChild(groupAdminGroupNode);
        String groupAdminGroup = (String) table.get("groupAdminGroup");
        if (groupAdminGroup == null) {
            groupAdminGroup = "";
        }
        groupAdminGroupNode.appendChild(document.createTextNode(groupAdminGroup));

        return configurationNode;

    }

    /**
     * Serializes the whole document to configFile's absolute path. An IOException is printed and
     * turned into false, which the public mutators pass on as their result.
     */
    private static boolean createNewFile() {
        try {
            XMLWriter.write(document, configFile.getAbsolutePath());
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }

    }
}
