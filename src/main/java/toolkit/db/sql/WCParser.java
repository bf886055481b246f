/*
 * Parses an SQL search condition string into a CritNode tree, either on the calling thread or
 * through a TimeoutRunner that runs this object as its Runnable. parse stores its inputs in
 * fields, runParse reads them and leaves the parser's result in the error field, and parse then
 * returns that field, which stays null when parsing throws. Failures are appended to errorLog,
 * which is never cleared, so getErrors reports every failed statement since this instance was
 * made. When no NameFinder is supplied, the parser uses this object, whose lookups answer null, an
 * empty string or false.
 */
package toolkit.db.sql;

import java.io.ByteArrayInputStream;

import jet.log.JRLogger;

import org.apache.log4j.Category;

import toolkit.db.TimeoutRunner;

public class WCParser implements Runnable,NameFinder  {
	private NameFinder finder = null;
	private TimeoutRunner timeoutRunner = null;
	private String statement = null;
	private CritNode  error = null;
	int timeout = 10000;
	private StringBuffer errorLog = new StringBuffer();
	

	public String getFieldName(MappingName name) {
		return null;
	}

	private static Class wcParserClass;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(
	(wcParserClass != null ? wcParserClass : (wcParserClass = classForName("toolkit.db.sql.WCParser")))
			.getName());


	public CritNode parse(NameFinder finder, String statement) {
		error = null;
		this.finder = finder;
		this.statement = statement;
		// A timeout of zero or less parses synchronously with no time limit.
		if (timeout<=0){
			runParse();
		}else{
			timeoutRunner = new TimeoutRunner(this,timeout);
			timeoutRunner.go();
		}
		return error;
	}

	public String getResolvedStatement(Subquery query) {
		return null;
	}


	public WCParser(int timeout) {
		this.timeout = timeout;
	}

	private void runParse() {
		Object obj = null;
			SQLSearchConditionParser parser = null;
		try {
			// getBytes encodes the statement with the platform default charset.
			ByteArrayInputStream in = new ByteArrayInputStream(statement.getBytes());
			parser = new SQLSearchConditionParser(in);								
			parser.nameFinder = (finder == null ? this: finder);
		} catch (Throwable t) {
			errorLog.append('\n');
			errorLog.append(statement);
			errorLog.append('\n');
			errorLog.append(t.getMessage());
			if (timeoutRunner != null)
				timeoutRunner.doNotify();
			if (logger.isErrorEnabled())
				((Category) logger).error("", t);
			return;
		}
		try {
			error = parser.search_condition();
		} catch (Throwable t) {
			errorLog.append('\n');
			errorLog.append(statement);
			errorLog.append('\n');
			errorLog.append(t.getMessage());
			if (logger.isErrorEnabled())
				((Category) logger).error("", t);
		}
		// The runner is notified on both the success and the failure path of the parse step.
		if (timeoutRunner != null)
			timeoutRunner.doNotify();
	}


	public String getErrors() {
		if (errorLog.length() > 0) {
			return errorLog.toString();
		}
		return null;
	}

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public void run() {
		runParse();
	}

	public String getParameterValue(String name) {
		return "";
	}

	public boolean isLocalName(MappingName name) {
		return false;
	}

	public Object prepareSubquery(Subquery sub) {
		return null;
	}
}
