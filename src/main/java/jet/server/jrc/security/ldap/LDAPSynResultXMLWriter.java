package jet.server.jrc.security.ldap;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.server.api.admin.cfg.SynchronizationResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the result of an LDAP synchronization check to an XML file: under the root
 * "ldap-synchronization" one list element per kind of change (LDAPSynResultXMLReader.LISTS), each
 * with an "item" element per name.
 */
public class LDAPSynResultXMLWriter {
	private SynchronizationResult result;
	private Document document;

	public LDAPSynResultXMLWriter(SynchronizationResult result) {
		this.result = result;
	}

	/**
	 * An empty or null list still writes its element, so the reader finds every kind even when
	 * there are no items.
	 */
	private void addList(Element root, String name, Vector items) {
		Element list = document.createElement(name);
		for (int i = 0; items != null && i < items.size(); i++) {
			Element item = document.createElement(LDAPSynResultXMLReader.ITEM);
			// String.valueOf turns a null entry into the text "null".
			item.appendChild(document.createTextNode(String.valueOf(items.elementAt(i))));
			list.appendChild(item);
		}
		root.appendChild(list);
	}

	/**
	 * Builds the document from the result.
	 */
	public void writeSynInfo() throws IOException {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
		Element root = document.createElement(LDAPSynResultXMLReader.ROOT);
		document.appendChild(root);
		String[] lists = LDAPSynResultXMLReader.LISTS;
		// Each index must stay paired with the order of LISTS, which the reader relies on.
		addList(root, lists[0], result.getModifiedUsersList());
		addList(root, lists[1], result.getRemovedUsersList());
		addList(root, lists[2], result.getModifiedGroupList());
		addList(root, lists[3], result.getRemovedGroupList());
		addList(root, lists[4], result.getModifiedRolesList());
		addList(root, lists[5], result.getRemovedRolesList());
	}

	public void writeXMLToFile(String path) throws IOException {
		// The document is built only once; later changes to the result are not written unless
		// writeSynInfo is called again.
		if (document == null)
			writeSynInfo();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(document), new StreamResult(new File(path)));
		} catch (TransformerException e) {
			throw new IOException(e.getMessage());
		}
	}
}
