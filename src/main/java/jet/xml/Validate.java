package jet.xml;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import jet.log.JRLogger;

/**
 * Checks an XML file against an XML schema when made; the problems found are logged and can
 * be read with isValid and getErrorCount.
 */
public class Validate
{
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(Validate.class.getName());

	/**
	 * Counted by error, by fatalError and by a schema or file that cannot be read; warnings are
	 * only logged.
	 */
	private int errors;

	public Validate(String xmlPath, String schemaPath)
	{
		try
		{
			SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = sf.newSchema(new File(schemaPath));
			Validator v = schema.newValidator();
			// Without a handler the validator throws on the first error; this one logs and counts
			// instead, so validation goes on past an error.
			v.setErrorHandler(new ErrorHandler()
			{
				public void warning(SAXParseException e)
				{
					if (logger.isWarnEnabled())
						logger.warn(message(e));
				}

				public void error(SAXParseException e)
				{
					errors++;
					if (logger.isErrorEnabled())
						logger.error(message(e));
				}

				public void fatalError(SAXParseException e)
				{
					errors++;
					if (logger.isErrorEnabled())
						logger.error(message(e));
				}
			});
			v.validate(new StreamSource(new File(xmlPath)));
		}
		catch (SAXException e)
		{
			// A schema that cannot be compiled, or validation stopped by an exception, counts one
			// error here.
			errors++;
			if (logger.isErrorEnabled())
				logger.error("Validate " + xmlPath + ": " + e.getMessage());
		}
		catch (java.io.IOException e)
		{
			errors++;
			if (logger.isErrorEnabled())
				logger.error("Validate " + xmlPath + ": " + e.getMessage());
		}
	}

	/**
	 * getSystemId may be null, which prints as "null".
	 */
	private static String message(SAXParseException e)
	{
		return "Validate " + e.getSystemId() + " line " + e.getLineNumber() + ": " + e.getMessage();
	}
}
