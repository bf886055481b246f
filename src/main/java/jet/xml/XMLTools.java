package jet.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Makes and reads DOM documents with the JAXP parser.
 */
public class XMLTools
{
	private static DocumentBuilder newBuilder() throws ParserConfigurationException
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness applies to both created and parsed documents, so nodes carry
		// namespace URIs and local names.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder();
	}

	/**
	 * A new empty document; null when no parser can be configured.
	 */
	public static Document createDocument()
	{
		try
		{
			return newBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			return null;
		}
	}

	/**
	 * Parses the XML file (a path or a URL); null when it is no well-formed XML.
	 */
	public static Document getDocument(String source) throws IOException
	{
		try
		{
			DocumentBuilder b = newBuilder();
			File f = new File(source);
			// An existing local file is read as a file; only other strings are handed to the
			// parser as a URI.
			if (f.exists())
				return b.parse(f);
			return b.parse(source);
		}
		catch (ParserConfigurationException e)
		{
			return null;
		}
		catch (SAXException e)
		{
			return null;
		}
	}
}
