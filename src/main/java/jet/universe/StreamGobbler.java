/*
 * Thread that reads an input stream line by line, reporting each line as a formula compile error
 * both to the log and to standard output, and stops at end of stream. An IOException ends it after
 * printing the stack trace.
 */
package jet.universe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.log.JRLogger;

class StreamGobbler
		extends Thread
{
	InputStream stream;
	String prefix;

	StreamGobbler(InputStream stream, String prefix)
	{
		this.stream = stream;
		this.prefix = prefix;
	}

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetUUniverse.class.getName());

	public void run()
	{
		try {
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			String line = null;

			while ( (line = br.readLine()) != null) {
				logger.error("complie formula error : " + line);
				System.out.println("complie formula error : " + line);
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

}
