package jet.server.schedule.jrtasks;

import java.util.StringTokenizer;

import jet.datastream.Communicator;
import jet.report.fax.JRFax;
import jet.report.mail.mail;
import jet.report.mail.mailconfig;
import jet.server.log.ServiceLogger;

/**
 * Server side fax sending for a loaded report.
 *
 * The modem settings come from the server fax configuration (JRConfigurationFax calls
 * setDefaultValues when the configuration is loaded or saved). sendFax either dials through the
 * local modem (send mode 0, or no gateway host given), or hands the report to an e-mail fax
 * gateway: one mail per number, addressed to number@domain through the SMTP host and port given.
 */
public class JRSFax {
	public static final int MODE_MODEM = 0;
	public static final int MODE_MAIL_GATEWAY = 1;

	/**
	 * These statics are shared by all sends and change only under the class lock through
	 * setDefaultValues.
	 */
	private static int dialing = 0;
	private static int flowControl = 0;
	private static int flowCommand = 0;
	private static int modemClass = 0;
	private static int timeOut = 0;
	private static int retries = 0;
	private static String port = "";
	private static String initString = "";

	private JRSFax() {
	}

	public static synchronized void setDefaultValues(int aDialing, int aFlowControl,
			int aFlowCommand, int aModemClass, int aTimeOut, int aRetries, String aPort,
			String anInitString) {
		dialing = aDialing;
		flowControl = aFlowControl;
		flowCommand = aFlowCommand;
		modemClass = aModemClass;
		timeOut = aTimeOut;
		retries = aRetries;
		// Null strings are stored as "" so JRFax never gets a null port or init string.
		port = aPort == null ? "" : aPort;
		initString = anInitString == null ? "" : anInitString;
	}

	/**
	 * @param copies          times each number is sent (values below 1 count as 1)
	 * @param sendMode        MODE_MODEM or MODE_MAIL_GATEWAY
	 * @param isClose         unused by the modem path; kept for the caller's signature
	 * @param number          one or more fax numbers separated by ';' or ','
	 * @param coverPage       cover text: sent as the cover "comments" (modem) or mail body
	 * @param useHtml         gateway only: attach HTML instead of PDF
	 * @param deleteAfterSend unused: nothing is kept on disk by this class
	 */
	public static void sendFax(Communicator communicator, int copies, int sendMode,
			boolean isClose, String host, String name, String password, String smtpPort,
			String domain, String fromNumber, String number, String coverPage,
			boolean attachCover, boolean highResolution, boolean useHtml,
			boolean deleteAfterSend) throws Exception {
		if (communicator == null || number == null || number.trim().length() == 0)
			return;
		// For example, number "111; ,222" with copies 2 makes four sends. Blank entries are
		// skipped.
		if (copies < 1)
			copies = 1;
		StringTokenizer st = new StringTokenizer(number, ";,");
		while (st.hasMoreTokens()) {
			String num = st.nextToken().trim();
			if (num.length() == 0)
				continue;
			for (int i = 0; i < copies; i++) {
				// A gateway is used only when the mode is not MODE_MODEM and a host is given.
				// Otherwise even MODE_MAIL_GATEWAY dials the modem.
				if (sendMode != MODE_MODEM && host != null && host.trim().length() > 0)
					sendByMail(communicator, host, name, smtpPort, domain, fromNumber, num,
							coverPage, attachCover, useHtml);
				else
					sendByModem(communicator, fromNumber, num, coverPage, attachCover);
			}
		}
	}

	private static void sendByModem(Communicator communicator, String fromNumber, String num,
			String coverPage, boolean attachCover) throws Exception {
		JRFax fax;
		// The settings are read under the same lock setDefaultValues uses, so one fax never mixes
		// old and new values. This lock is also held by sendByMail, so building a modem fax waits
		// while a gateway mail is sent.
		synchronized (JRSFax.class) {
			fax = new JRFax(communicator, port, initString, dialing, flowControl,
					String.valueOf(flowCommand), modemClass, timeOut, retries, false, false,
					false, attachCover, num);
		}
		if (fromNumber != null)
			fax.setFrom(fromNumber);
		if (coverPage != null)
			fax.setComments(coverPage);
		fax.send();
		if (!fax.getFlag())
			throw new Exception("Fax to " + num + " failed: " + fax.getStatus());
	}

	/** mailconfig holds the SMTP server statically, so gateway sends are serialised. */
	private static synchronized void sendByMail(Communicator communicator, String host,
			String name, String smtpPort, String domain, String fromNumber, String num,
			String coverPage, boolean attachCover, boolean useHtml) throws Exception {
		String oldHost = mailconfig.SMTPServerIP;
		int oldPort = mailconfig.SMTPServerPort;
		try {
			mailconfig.SMTPServerIP = host.trim();
			// A port that does not parse is logged, and the port already configured is used.
			try {
				if (smtpPort != null && smtpPort.trim().length() > 0)
					mailconfig.SMTPServerPort = Integer.parseInt(smtpPort.trim());
			} catch (NumberFormatException ex) {
				ServiceLogger.logError(ex);
			}
			String to = (domain != null && domain.trim().length() > 0 && num.indexOf('@') < 0)
					? num + "@" + domain.trim() : num;
			// The sender is tried in order: name when it holds '@' after its first character, then
			// fromNumber@domain, then the configured mail address.
			String sender = (name != null && name.indexOf('@') > 0) ? name
					: (fromNumber != null && fromNumber.length() > 0 && domain != null
							&& domain.trim().length() > 0
							? fromNumber + "@" + domain.trim() : mailconfig.MyMailAddress);
			String body = attachCover && coverPage != null ? coverPage : "";
			// mail formats: 2 = HTML attachment, 3 = PDF attachment
			new mail(communicator, "fax").send(sender, to, null, null, "Fax", body, false,
					useHtml ? 2 : 3, false);
		} finally {
			// The shared SMTP settings are restored even when sending fails, so later mail uses
			// the server configuration again.
			mailconfig.SMTPServerIP = oldHost;
			mailconfig.SMTPServerPort = oldPort;
		}
	}
}
