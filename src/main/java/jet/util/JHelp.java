package jet.util;

import html.HelpFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

/**
 * Shows help topics in the help browser. The help folder (Env.helpPath) holds the pages and a
 * file "helpmap.properties" that maps topic numbers to page names ("120=joinoptions.htm");
 * a topic not in the map shows the page "index.htm".
 */
public class JHelp
{
	public static final String MAP_FILE = "helpmap.properties";
	public static final String INDEX_PAGE = "index.htm";

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JHelp.class.getName());
	private static Properties topics;
	private static HelpFrame frame;

	/**
	 * Reads the topic map of the help folder.
	 */
	public static synchronized void initHelp()
	{
		Properties p = new Properties();
		if (Env.helpPath != null)
		{
			File map = new File(Env.helpPath, MAP_FILE);
			if (map.isFile())
			{
				try
				{
					InputStream in = new FileInputStream(map);
					try
					{
						p.load(in);
					}
					finally
					{
						in.close();
					}
				}
				catch (IOException e)
				{
					if (logger.isErrorEnabled())
						logger.error("", e);
				}
			}
		}
		// topics is set even when the map is missing or unreadable, so later calls do not read it
		// again and every topic shows the index page.
		topics = p;
	}

	/**
	 * Shows the page of the topic in the help browser.
	 */
	public static synchronized void helpLink(int topic)
	{
		// The map is read once, on first use; calling initHelp reads it again.
		if (topics == null)
			initHelp();
		if (Env.helpPath == null)
			return;
		try
		{
			String page = topics.getProperty(String.valueOf(topic), INDEX_PAGE);
			URL url = new File(Env.helpPath, page).toURI().toURL();
			// One frame is made and then reused; its home page is set only when it is made.
			if (frame == null)
			{
				frame = new HelpFrame("");
				frame.setHome(new File(Env.helpPath, INDEX_PAGE).toURI().toURL());
			}
			frame.setLocation(url);
			frame.toFront();
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
	}
}
