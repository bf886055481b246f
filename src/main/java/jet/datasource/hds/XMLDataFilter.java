/*
 * Parses the XML source named by a UFakeHDSTable as soon as it is constructed, routing the SAX
 * events through this filter to a DataHandler built for the same table. Parser setup, I/O and
 * parse errors are logged as fatal and rethrown as JRUserDataSourceException carrying only the
 * message. getProc then exposes the processor that the handler filled.
 */
package jet.datasource.hds;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSTable;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

public class XMLDataFilter extends XMLFilterImpl
{
	private static JRLogger log = (JRLogger) JRLogger.getLogger(XMLDataFilter.class.getName());

	public XMLDataFilter(UFakeHDSTable table) throws JRUserDataSourceException {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		
		try {
			// Do not resolve external entities in the data file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
		    XMLReader xmlReader = saxParser.getXMLReader();
			String uri = table.getURI();
			// XMLFilterImpl.parse forwards the parent's events to the content handler, so the
			// parent and the handler must both be set before parse runs.
			setParent(xmlReader);
			setContentHandler(new DataHandler(table));
			
			// A URI without one of these lowercase schemes is treated as a file path, e.g.
			// "data/orders.xml" becomes "file:data/orders.xml".
			if (!uri.startsWith("file:")&&!uri.startsWith("http:")&&!uri.startsWith("https:")&&!uri.startsWith("ftp:"))
			{
				uri = "file:"+uri;
			}
			parse(uri);
		} catch (SAXException sex) {
			log.fatal(sex.getMessage() ,sex );
			throw new	JRUserDataSourceException(sex.getMessage());
		} catch (ParserConfigurationException perr) {
			log.fatal(perr.getMessage() ,perr );
			throw new JRUserDataSourceException(perr.getMessage());
		} catch (IOException ex ) {
			log.fatal(ex.getMessage() ,ex );
			throw new JRUserDataSourceException(ex.getMessage());
		}
	}
	
	public DataProcessor getProc() {
		return ((DataHandler)getContentHandler()).getProc() ;
	}
}
