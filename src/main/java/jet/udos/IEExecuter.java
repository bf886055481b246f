/*
 * Opens a hyperlink target in the desktop's default handler and serves as a HyperLinkExecutable.
 * On Windows NT-family systems it writes the target into a temporary internet-shortcut file,
 * launches that file through the command shell, pauses, and then deletes it. On other systems it
 * passes the target straight to a start command. If launching throws, it shows the target in one
 * HelpFrame that all instances share. It returns null on success and an error message only when
 * the fallback also fails.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;

import html.HelpFrame;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import jet.log.JRLogger;
import jet.util.SystemTools;
import jet.util.TempFile;

public class IEExecuter implements HyperLinkExecutable {
	/**
	 * Produces a fresh temporary file for each Windows NT-family call; the file is deleted again
	 * before execute returns.
	 */
	TempFile urlFile = new TempFile("", "~url", "url");

	/**
	 * Created lazily on the first launch failure and then reused for every later fallback,
	 * whichever instance hits it.
	 */
	static HelpFrame helpFrame;
	private static JRLogger Log = (JRLogger) JRLogger.getLogger(IEExecuter.class.getName());

	/**
	 * An empty or null target returns null at once. The viewer and url arguments are not read.
	 */
	public String execute(java.awt.Component viewer, String url, String target) {
		if(target == null || target.length() == 0) return null;
		Runtime runtime = Runtime.getRuntime();
		try {
			if(SystemTools.isWinNT) {
				File temp = urlFile.createTempFile();
				FileOutputStream fos = new FileOutputStream(temp);
				PrintWriter writer = new PrintWriter(fos);
				writer.println("[InternetShortcut]");
				// Carriage returns and line feeds are stripped so the target stays on the URL line
				// and cannot inject further shortcut entries.
				writer.println("URL=" + singleLine(target));
				writer.println("Modified=F0DB6E5C9293BE0179");


				writer.close();
				fos.close();

				// The pause before the delete keeps the shortcut file in place for a while after
				// cmd returns, because start can return before the launched program has read the
				// file.
				runtime.exec( "cmd /c start " + temp.getAbsolutePath()).waitFor();	//----start WinNT ----
				synchronized(this) {
					try {wait(3000);} catch(Exception ex) {}
				}
				temp.delete();
			} else {
				runtime.exec(new String[] {"start", target});	//----start Win9x ----
			}
		} catch(Exception e1) {
			// MalformedURLException is an IOException, so an unparsable target ends here and
			// returns the message of the original launch failure.
			try {
				// fall back to the built-in help browser
				if(helpFrame == null) helpFrame = new HelpFrame();
				helpFrame.setLocation(new URL(target));
			} catch(IOException ioe) {
				if(Log.isErrorEnabled()) Log.error("", ioe);
				return e1.getMessage();
			}
		}
		return null;
	}

	/**
	 * Drops every CR and LF and keeps all other characters in order, e.g. "a\r\nb" becomes "ab".
	 */
	private static String singleLine(String value) {
		StringBuffer buf = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if(c != '\r' && c != '\n') buf.append(c);
		}
		return buf.toString();
	}

}
