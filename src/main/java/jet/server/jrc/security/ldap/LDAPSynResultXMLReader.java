package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.server.api.admin.cfg.SynchronizationResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads back an LDAP synchronization result written by LDAPSynResultXMLWriter.
 */
public class LDAPSynResultXMLReader {
	static final String ROOT = "ldap-synchronization";
	static final String ITEM = "item";
	/**
	 * The order of LISTS is shared by the switch below and by LDAPSynResultXMLWriter; reordering
	 * it mixes up the kinds of change.
	 */
	static final String[] LISTS = { "modified-users", "removed-users", "modified-groups", "removed-groups",
			"modified-roles", "removed-roles" };

	public SynchronizationResult ReaderFile(String path) throws IOException, SAXException, ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		SynchronizationResultImpl result = new SynchronizationResultImpl();
		for (int l = 0; l < LISTS.length; l++) {
			NodeList lists = doc.getElementsByTagName(LISTS[l]);
			for (int i = 0; i < lists.getLength(); i++) {
				NodeList items = ((Element) lists.item(i)).getElementsByTagName(ITEM);
				for (int j = 0; j < items.getLength(); j++) {
					// Only the first child node is read; an empty item gives an empty string.
					Node text = items.item(j).getFirstChild();
					String value = text == null ? "" : text.getNodeValue();
					switch (l) {
					case 0: result.addModifiedUser(value); break;
					case 1: result.addRemovedUser(value); break;
					case 2: result.addModifiedGroup(value); break;
					case 3: result.addRemovedGroup(value); break;
					case 4: result.addModifiedRole(value); break;
					// Index 5, the removed roles.
					default: result.addRemovedRole(value);
					}
				}
			}
		}
		return result;
	}
}
