package com.mirevo.jdbc.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLTreeTest {
	@TempDir
	Path tmp;

	private String file(String name, String xml) throws Exception {
		File f = new File(tmp.toFile(), name);
		try (Writer w = new FileWriter(f)) {
			w.write(xml);
		}
		return f.getPath();
	}

	private static String names(Vector nodes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nodes.size(); i++)
			sb.append(i == 0 ? "" : ",").append(((XMLTreeNode) nodes.elementAt(i)).getName());
		return sb.toString();
	}

	@Test
	void theElementsAndAttributesWithValuesFormTheTree() throws Exception {
		XMLTree tree = new XMLTree(file("shop.xml",
			"<shop><item code=\"A1\"><name>bolt</name><qty>3</qty><note>  </note></item>"
				+ "<item code=\"B2\"><name>nut</name><qty>5</qty></item></shop>"));
		XMLTreeNode root = tree.parseDocument();
		assertEquals("shop", root.getName());
		assertEquals("item", names(root.getChild()));
		XMLTreeNode item = (XMLTreeNode) root.getChild().elementAt(0);
		// an attribute is a leaf of its element; an element with only blanks is none
		assertEquals("code,name,qty", names(item.getChild()));
		assertTrue(item.getLeaf().contains("shop.item.code"));
		assertTrue(item.getLeaf().contains("shop.item.qty"));
		assertTrue(((XMLTreeNode) item.getChild().elementAt(1)).isLeaf());
	}

	@Test
	void aCommentBeforeTheRootStillGivesTheData() throws Exception {
		XMLTree tree = new XMLTree(file("c.xml",
			"<!-- stock --><shop><item><name>bolt</name></item><item><name>nut</name></item></shop>"));
		Vector paths = new Vector();
		paths.addElement("name");
		assertEquals("[bolt, nut]", String.valueOf(tree.fetchData("", paths)[0]));
	}

	@Test
	void prefixedElementsGiveTheirData() throws Exception {
		XMLTree tree = new XMLTree(file("ns.xml", "<x:shop xmlns:x=\"urn:shop\"><x:item><name>bolt</name></x:item>"
			+ "<x:item><name>nut</name></x:item></x:shop>"));
		Vector paths = new Vector();
		paths.addElement("shop.item.name");
		assertEquals("[bolt, nut]", String.valueOf(tree.fetchData("x:shop", paths)[0]));
	}

	@Test
	void aNameNotInTheDocumentGetsNoValues() throws Exception {
		XMLTree tree = new XMLTree(file("p.xml", "<shop><item><name>bolt</name></item></shop>"));
		Vector paths = new Vector();
		paths.addElement("name");
		paths.addElement("price");
		Vector[] data = tree.fetchData("", paths);
		assertEquals("[bolt]", String.valueOf(data[0]));
		assertEquals("[]", String.valueOf(data[1]));
	}

	@Test
	void aBrokenDocumentGivesNoTree() throws Exception {
		assertNull(new XMLTree(file("bad.xml", "<shop><item></shop>")).parseDocument());
	}
}
