package jet.report.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import jet.Env;
import jet.bean.JREngine;
import jet.bean.MailInformation;
import jet.datastream.OnePageResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mail of results as the scheduler's JRTask sends its notices: mail(null, null, encoding).send
 * with the recipients, subject, text and a Vector of files. The SMTP server named in mailconfig is
 * a small listener on loopback that keeps what it was given; the message is then read back.
 */
class mailTest {
	@TempDir
	Path dir;

	private String oldHost;
	private int oldPort;
	private String oldTemp;

	/** A one-connection SMTP listener that records the envelope and the DATA. */
	static class Smtp implements Runnable {
		final ServerSocket server;
		final List<String> rcpt = new ArrayList<String>();
		final StringBuilder data = new StringBuilder();
		final Thread thread;

		Smtp() throws Exception {
			server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			server.setSoTimeout(10000);
			thread = new Thread(this);
			thread.start();
		}

		public void run() {
			try (Socket s = server.accept()) {
				s.setSoTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				OutputStream out = s.getOutputStream();
				out.write("220 localhost\r\n".getBytes());
				String line;
				boolean inData = false;
				for (int n = 0; n < 10000 && (line = in.readLine()) != null; n++) {
					String reply;
					if (inData) {
						if (!line.equals(".")) {
							data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
							continue;
						}
						inData = false;
						reply = "250 ok";
					} else if (line.toUpperCase().startsWith("RCPT TO:")) {
						rcpt.add(line.substring(8).trim());
						reply = "250 ok";
					} else if (line.toUpperCase().startsWith("DATA")) {
						inData = true;
						reply = "354 go on";
					} else if (line.toUpperCase().startsWith("QUIT")) {
						out.write("221 bye\r\n".getBytes());
						break;
					} else {
						reply = "250 ok";
					}
					out.write((reply + "\r\n").getBytes());
					out.flush();
				}
			} catch (Exception e) {
			}
		}

		MimeMessage message() throws Exception {
			thread.join(10000);
			server.close();
			return new MimeMessage(Session.getInstance(new Properties()),
					new ByteArrayInputStream(data.toString().getBytes(StandardCharsets.ISO_8859_1)));
		}
	}

	@BeforeEach
	void keep() {
		oldHost = mailconfig.SMTPServerIP;
		oldPort = mailconfig.SMTPServerPort;
		mailconfig.SMTPServerIP = "127.0.0.1";
		oldTemp = Env.temporaryPath;
		Env.temporaryPath = dir.toString() + File.separator;
	}

	@AfterEach
	void restore() {
		mailconfig.SMTPServerIP = oldHost;
		mailconfig.SMTPServerPort = oldPort;
		Env.temporaryPath = oldTemp;
	}

	@Test
	void mailWithAFileReachesTheServerAsTextAndAttachment() throws Exception {
		Path file = dir.resolve("result.txt");
		Files.write(file, "page one".getBytes(StandardCharsets.US_ASCII));
		Vector files = new Vector();
		files.add(file.toString());

		Smtp smtp = new Smtp();
		mailconfig.SMTPServerPort = smtp.server.getLocalPort();
		new mail(null, null, "UTF-8").send("ann@example.com", "bob@example.com", "cy@example.com",
				"Report done", "see the file", false, -1, files);
		MimeMessage msg = smtp.message();

		assertEquals(3, smtp.rcpt.size(), smtp.rcpt.toString());
		assertTrue(smtp.rcpt.get(2).contains("cy@example.com"));
		assertEquals("Report done", msg.getSubject());
		assertEquals("ann@example.com", msg.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("bob@example.com", msg.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals(null, msg.getRecipients(Message.RecipientType.BCC));

		Multipart mp = (Multipart) msg.getContent();
		assertEquals(2, mp.getCount());
		assertEquals("see the file", mp.getBodyPart(0).getContent().toString().trim());
		Part att = mp.getBodyPart(1);
		assertEquals("result.txt", att.getFileName());
		assertEquals("page one", new String(att.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
		assertTrue(Files.exists(file), "the caller's file stays");
	}

	@Test
	void aChangedServerSettingIsUsedByTheNextMail() throws Exception {
		Smtp first = new Smtp();
		mailconfig.SMTPServerPort = first.server.getLocalPort();
		new mail(null, null).send("ann@example.com", null, null, "one", "first", false, -1, null);
		assertEquals("one", first.message().getSubject());

		Smtp second = new Smtp();
		mailconfig.SMTPServerPort = second.server.getLocalPort();
		new mail(null, null).send("ann@example.com", null, null, "two", "second", false, -1, null);
		MimeMessage msg = second.message();
		assertEquals("two", msg.getSubject());
		assertEquals("second", msg.getContent().toString().trim());
	}

	@Test
	void compressedFilesGoAsOneZipAttachment() throws Exception {
		Path a = dir.resolve("a.txt");
		Path b = dir.resolve("b.txt");
		Files.write(a, "first".getBytes(StandardCharsets.US_ASCII));
		Files.write(b, "second".getBytes(StandardCharsets.US_ASCII));
		Vector files = new Vector();
		files.add(a.toString());
		files.add(b.toString());

		Smtp smtp = new Smtp();
		mailconfig.SMTPServerPort = smtp.server.getLocalPort();
		new mail(null, null).send("ann@example.com", null, null, "zipped", "two files", true, -1, files);
		Multipart mp = (Multipart) smtp.message().getContent();

		assertEquals(2, mp.getCount());
		assertEquals("two files", mp.getBodyPart(0).getContent().toString().trim());
		Part zip = mp.getBodyPart(1);
		assertTrue(zip.getFileName().endsWith(".zip"), zip.getFileName());
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(zip.getInputStream())) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				names.add(e.getName());
		}
		assertEquals(Arrays.asList("a.txt", "b.txt"), names);
	}

	/**
	 * The scheduler sends a task's notice with the same list of files on every run, each time from
	 * a new mail: the second mail's zip still holds those files.
	 */
	@Test
	void compressedFilesGoAgainWithTheNextMail() throws Exception {
		Path a = dir.resolve("a.txt");
		Files.write(a, "first".getBytes(StandardCharsets.US_ASCII));
		Vector files = new Vector();
		files.add(a.toString());

		for (int run = 0; run < 2; run++) {
			Smtp smtp = new Smtp();
			mailconfig.SMTPServerPort = smtp.server.getLocalPort();
			new mail(null, null).send("ann@example.com", null, null, "zipped", "one file", true, -1, files);
			Part zip = ((Multipart) smtp.message().getContent()).getBodyPart(1);
			try (ZipInputStream in = new ZipInputStream(zip.getInputStream())) {
				assertEquals("a.txt", in.getNextEntry().getName(), "mail " + (run + 1));
			}
		}
	}

	/**
	 * The scheduler's task sends the notices to all its recipients from one mail: with compression
	 * on, the second notice carries its zip too.
	 */
	@Test
	void oneMailSendsCompressedFilesTwice() throws Exception {
		Path a = dir.resolve("a.txt");
		Files.write(a, "first".getBytes(StandardCharsets.US_ASCII));
		mail m = new mail(null, null);

		for (String to : new String[] {"ann@example.com", "bob@example.com"}) {
			Vector files = new Vector();
			files.add(a.toString());
			Smtp smtp = new Smtp();
			mailconfig.SMTPServerPort = smtp.server.getLocalPort();
			m.send(to, null, null, "zipped", "one file", true, -1, files);
			assertEquals("addition.zip", ((Multipart) smtp.message().getContent()).getBodyPart(1).getFileName(), to);
		}
	}

	/**
	 * A report mailed as delimited text with extra files, compression on: the report's zip and the
	 * extra files' zip both go with the mail.
	 */
	@Test
	void aCompressedReportGoesWithTheCompressedExtraFiles() throws Exception {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		Path a = dir.resolve("a.txt");
		Files.write(a, "first".getBytes(StandardCharsets.US_ASCII));
		Vector files = new Vector();
		files.add(a.toString());

		Smtp smtp = new Smtp();
		mailconfig.SMTPServerPort = smtp.server.getLocalPort();
		new mail(result.communicator, dir.resolve("sales.cls").toString()).send("ann@example.com", null, null, "Sales", "text", true, 5, files);
		smtp.message();

		String raw = smtp.data.toString();
		assertTrue(raw.contains("filename=sales.zip"), raw);
		assertTrue(raw.contains("filename=addition.zip"), raw);
	}

	/**
	 * The engine bean's plain mail in the form the server's report engine hands on without a Bcc
	 * (from, to, cc, ...): the mail goes from the sender to the recipients given.
	 */
	@Test
	void theEngineBeansPlainMailGoesFromTheSenderToItsRecipients() throws Exception {
		Smtp smtp = new Smtp();
		mailconfig.SMTPServerPort = smtp.server.getLocalPort();
		new JREngine().sendNormalMail("ann@example.com", "bob@example.com", "cy@example.com", "Notice", "done", false, null);
		MimeMessage msg = smtp.message();
		assertEquals("ann@example.com", msg.getFrom()[0].toString());
		assertEquals("bob@example.com", msg.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("cy@example.com", msg.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals("Notice", msg.getSubject());
	}

	/**
	 * A report result mailed through MailInformation as comma-delimited text: the attachment is
	 * named after the report, with ".csv".
	 */
	@Test
	void aDelimitedTextResultIsAttachedUnderTheReportsName() throws Exception {
		OnePageResult result = new OnePageResult();
		result.addLabel("Hello", 0, 0, 2 * OnePageResult.INCH, OnePageResult.INCH / 4);
		MailInformation info = new MailInformation();
		info.setMailFrom("ann@example.com");
		info.setMailTo("bob@example.com");
		info.setSubject("Sales");
		info.setMailFormat(5, true);

		Smtp smtp = new Smtp();
		mailconfig.SMTPServerPort = smtp.server.getLocalPort();
		new mail(result.communicator, dir.resolve("sales.cls").toString()).send(info);
		Multipart mp = (Multipart) smtp.message().getContent();

		Part att = mp.getBodyPart(mp.getCount() - 1);
		assertEquals("sales.csv", att.getFileName());
		assertTrue(new String(att.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).contains("Hello"));
	}
}
