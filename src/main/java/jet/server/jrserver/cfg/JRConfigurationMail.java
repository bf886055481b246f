/*
 * Keeps the mail settings (SMTP server and port, mailbox, maximum mail size, default format,
 * compression) in one Properties set. The set is loaded through SchdTools at construction and
 * falls back to an empty set on failure. Each setter puts a string value and calls saveProperty,
 * which writes the set and passes the result to SchdTools.setMailConfig. The server and mailbox
 * setters store only when the matching static mailconfig value is non-null. Getters read the
 * stored value and fall back to static mailconfig defaults when the key is absent.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.report.mail.mailconfig;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * This concrete class implements ConfigurationMail
 */
public class JRConfigurationMail implements ConfigurationMail {

	/**
	 * Shared by every getter and setter; saveProperty replaces it with the set that
	 * SchdTools.saveMailConfig returns.
	 */
	Properties mailProperties = null;

	public void setMailServer(String newServer) {
		// When mailconfig.SMTPServerIP is null the call does nothing, so no key is stored and
		// nothing is saved.
		if (!(mailconfig.SMTPServerIP == null)) {
			mailProperties.put("smtp.server", newServer);
			saveProperty();
		}
	}

	public String getMailServer() {
		// A stored value wins; otherwise the static SMTPServerIP is used, or an empty string when
		// that is null too, so the result is never null.
		String server = mailProperties.getProperty("smtp.server");
		if (server == null) {
			if (mailconfig.SMTPServerIP == null)
				server = "";
			else
				server = mailconfig.SMTPServerIP;
		}
		return server;
	}

	public void setMaxMailSize(int size) {
		mailProperties.put(mailconfig.TAG_MAXMAILSIZE, String.valueOf(size));
		saveProperty();
	}

	public int getMaxMailSize() {
		// A missing key falls back to mailconfig.maxMailSize, the default handed to
		// CSUtil.parseInt.
		return CSUtil.parseInt(mailProperties.getProperty(mailconfig.TAG_MAXMAILSIZE), mailconfig.maxMailSize);
	}

	public void saveProperty() {
		try {
			// The returned set replaces the in-memory one before it is published, so later getters
			// read what was saved.
			mailProperties = SchdTools.saveMailConfig(mailProperties);
			SchdTools.setMailConfig(mailProperties);
		} catch (Exception exc) {
			ServiceLogger.logError(exc);
		}
	}

	public void setMailFormat(int format) {
		mailProperties.put("default.format", String.valueOf(format));
		saveProperty();
	}

	public int getDefaultMailFormat() {
		return CSUtil.parseInt(mailProperties.getProperty("default.format"), mailconfig.DefaultFormat);
	}

	public JRConfigurationMail() {
		try {
			// Any load failure leaves an empty set, so getters answer with their defaults instead
			// of failing.
			mailProperties = SchdTools.loadMailConfig();
		} catch (Exception exc) {
			mailProperties = new Properties();
			ServiceLogger.logError(exc);
		}
	}

	public void setMailBox(String newMailBox) {
		if (!(mailconfig.MyMailAddress == null)) {
			mailProperties.put("mailbox", newMailBox);
			saveProperty();
		}
	}

	public String getMailBox() {
		String mailBox = mailProperties.getProperty("mailbox");
		if (mailBox == null) {
			if (mailconfig.MyMailAddress == null)
				mailBox = "";
			else
				mailBox = mailconfig.MyMailAddress;
		}
		return mailBox;
	}

	public void setEnableCompress(boolean b) {
		mailProperties.put("compress.mail", String.valueOf(b));
		saveProperty();
	}

	public boolean getEnableCompress() {
		return CSUtil.getBoolean(mailProperties.getProperty("compress.mail"), mailconfig.CompressMail);
	}

	public Vector getMailFormats() {
		Vector mailFormats = new Vector();
		// Copies the static format array into a new Vector in array order.
		for (int i = 0; i < mailconfig.mailformat.length; i++)
			mailFormats.addElement(mailconfig.mailformat[i]);
		return mailFormats;
	}

	public void setMailPort(int port) {
		mailProperties.put("smtp.server.port", String.valueOf(port));
		saveProperty();
	}

	public int getMailPort() {
		// 25 is used when the key is missing or not an integer; for example "abc" yields 25.
		int port = 25;
		String portStr = mailProperties.getProperty("smtp.server.port");
		if (portStr != null)
			try {
				port = Integer.parseInt(portStr);
			} catch (NumberFormatException e) {
			}
		return port;
	}

}
