package jet.xml;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

import org.w3c.dom.Attr;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes DOM nodes as XML text. In canonical form the XML declaration and document type are
 * left out, attributes are sorted by name, empty elements get an end tag and CDATA sections
 * are written as escaped text.
 */
public class XMLWriter
{
	private PrintWriter out;
	private String encoding = "UTF-8";
	private boolean canonical;

	public XMLWriter()
	{
	}

	public void setOutput(Writer w)
	{
		if (w instanceof OutputStreamWriter)
		{
			try
			{
				// Charset.forName turns the writer's historical name (e.g. "UTF8") into the
				// canonical one ("UTF-8") for the XML declaration. A name it rejects, including
				// null, is kept as it is.
				encoding = Charset.forName(((OutputStreamWriter) w).getEncoding()).name();
			}
			catch (RuntimeException e)
			{
				encoding = ((OutputStreamWriter) w).getEncoding();
			}
		}
		// An existing PrintWriter is used directly, so close closes the caller's writer.
		out = w instanceof PrintWriter ? (PrintWriter) w : new PrintWriter(w);
	}

	public void setCanonical(boolean canonical)
	{
		this.canonical = canonical;
	}

	public void writeNode(Node node)
	{
		writeNode(node, false);
	}

	/**
	 * Writes node; with leaveOpen the end tag of the document element is not written, so more
	 * content can follow it.
	 */
	public void writeNode(Node node, boolean leaveOpen)
	{
		write(node, leaveOpen, true);
		out.flush();
	}

	/**
	 * Writes the document to the named file in UTF-8.
	 */
	public static void write(org.w3c.dom.Document document, String fileName) throws java.io.IOException
	{
		Writer w = new OutputStreamWriter(new java.io.FileOutputStream(fileName), "UTF-8");
		XMLWriter writer = new XMLWriter();
		writer.setOutput(w);
		writer.writeNode(document);
		writer.close();
	}

	public void close()
	{
		if (out != null)
			out.close();
	}

	private void write(Node node, boolean leaveOpen, boolean top)
	{
		if (node == null)
			return;
		switch (node.getNodeType())
		{
		case Node.DOCUMENT_NODE:
		{
			if (!canonical)
				out.print("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				Node c = children.item(i);
				// Only the document element is written with top set, and only it can be left open.
				// The doctype, comments and processing instructions are always written whole.
				write(c, leaveOpen && c.getNodeType() == Node.ELEMENT_NODE, c.getNodeType() == Node.ELEMENT_NODE);
				// No newline follows an open document element, so content written next lands right
				// after its children.
				if (c.getNodeType() != Node.ELEMENT_NODE || !leaveOpen)
					out.print('\n');
			}
			break;
		}
		case Node.DOCUMENT_TYPE_NODE:
		{
			if (!canonical)
			{
				DocumentType dt = (DocumentType) node;
				out.print("<!DOCTYPE " + dt.getName());
				if (dt.getPublicId() != null)
					out.print(" PUBLIC \"" + dt.getPublicId() + "\" \"" + dt.getSystemId() + "\"");
				else if (dt.getSystemId() != null)
					out.print(" SYSTEM \"" + dt.getSystemId() + "\"");
				out.print('>');
			}
			break;
		}
		case Node.ELEMENT_NODE:
		{
			out.print('<');
			out.print(node.getNodeName());
			Attr[] attrs = sortedAttributes(node.getAttributes());
			for (int i = 0; i < attrs.length; i++)
			{
				out.print(' ');
				out.print(attrs[i].getNodeName());
				out.print("=\"");
				out.print(escape(attrs[i].getNodeValue(), true));
				out.print('"');
			}
			NodeList children = node.getChildNodes();
			// Writing "<a/>" is allowed only outside canonical form and when the end tag will be
			// written. An open document element needs a full "<a>" so content can follow.
			if (children.getLength() == 0 && !canonical && !(top && leaveOpen))
			{
				out.print("/>");
				break;
			}
			out.print('>');
			for (int i = 0; i < children.getLength(); i++)
				write(children.item(i), false, false);
			if (!(top && leaveOpen))
			{
				out.print("</");
				out.print(node.getNodeName());
				out.print('>');
			}
			break;
		}
		case Node.ENTITY_REFERENCE_NODE:
		{
			// An entity reference is written as its expanded children, so the output holds no
			// entity reference.
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
				write(children.item(i), false, false);
			break;
		}
		case Node.CDATA_SECTION_NODE:
			if (canonical)
				out.print(escape(node.getNodeValue(), false));
			else
				out.print("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		case Node.TEXT_NODE:
			out.print(escape(node.getNodeValue(), false));
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			out.print("<?" + node.getNodeName());
			// "<?target?>" is written without a space when the data is empty.
			if (node.getNodeValue() != null && node.getNodeValue().length() > 0)
				out.print(" " + node.getNodeValue());
			out.print("?>");
			break;
		case Node.COMMENT_NODE:
			if (!canonical)
				out.print("<!--" + node.getNodeValue() + "-->");
			break;
		default:
			break;
		}
	}

	private Attr[] sortedAttributes(NamedNodeMap map)
	{
		// Non-element nodes give a null map, which yields an empty array.
		int n = map == null ? 0 : map.getLength();
		Attr[] attrs = new Attr[n];
		for (int i = 0; i < n; i++)
			attrs[i] = (Attr) map.item(i);
		if (canonical)
		{
			// Canonical order is by qualified name with String.compareTo, i.e. by UTF-16 code
			// unit; otherwise the DOM map order is kept.
			Arrays.sort(attrs, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					return ((Attr) a).getNodeName().compareTo(((Attr) b).getNodeName());
				}
			});
		}
		return attrs;
	}

	/**
	 * Example: in an attribute, a"b plus a newline becomes a&quot;b&#10;. In text, the quote and
	 * the newline stay as they are.
	 */
	private String escape(String s, boolean attribute)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append(attribute ? "&quot;" : "\"");
				break;
			case '\r':
				// '\r' is always written as a reference, because a parser would otherwise
				// normalize it away.
				sb.append("&#13;");
				break;
			case '\n':
			case '\t':
				// In attributes, newline and tab become references, because attribute
				// normalization would otherwise turn them into spaces.
				if (attribute)
					sb.append("&#" + (int) c + ";");
				else
					sb.append(c);
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
