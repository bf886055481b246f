package jet.report.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Helpers of mail: the addresses of a recipient list, and the zipping and attaching of the
 * exported files.
 */
public class mailtools {

	private mailtools() {
	}

	/** The addresses of a list separated by ',' or ';', blank ones left out. */
	public static Vector parseAddress(String list) {
		Vector v = new Vector();
		if (list == null)
			return v;
		// StringTokenizer skips empty tokens between separators, and the length check skips blank
		// ones: "a@x; ,b@y" gives two.
		StringTokenizer st = new StringTokenizer(list, ",;");
		while (st.hasMoreTokens()) {
			String a = st.nextToken().trim();
			if (a.length() > 0)
				v.addElement(a);
		}
		return v;
	}

	/** Writes the files (paths) into the zip file, each under its own name. */
	public static void zipFile(List files, File zip) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			byte[] buf = new byte[8192];
			for (int i = 0; i < files.size(); i++) {
				File f = new File((String) files.get(i));
				// The entry takes only the file's name; two files of one name make putNextEntry
				// throw a ZipException.
				out.putNextEntry(new ZipEntry(f.getName()));
				FileInputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			// Closing writes the zip's central directory; it runs even when a file fails.
			out.close();
		}
	}

	/**
	 * Makes the part the attachment of the file (paths); several files go into the part as a
	 * multipart of one attachment each.
	 */
	public static void attachFiles(MimeBodyPart part, List files) throws MessagingException {
		// A single file goes into the part itself; an empty list gives an empty multipart.
		if (files.size() == 1) {
			attach(part, (String) files.get(0));
			return;
		}
		MimeMultipart mp = new MimeMultipart();
		for (int i = 0; i < files.size(); i++) {
			MimeBodyPart p = new MimeBodyPart();
			attach(p, (String) files.get(i));
			mp.addBodyPart(p);
		}
		part.setContent(mp);
	}

	private static void attach(MimeBodyPart part, String path) throws MessagingException {
		part.setDataHandler(new DataHandler(new FileDataSource(path)));
		// The recipient sees the file's name, not its path.
		part.setFileName(new File(path).getName());
	}
}
