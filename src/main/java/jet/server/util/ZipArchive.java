package jet.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip (or jar) file opened for reading ("r") or writing ("w"): folders are packed into it and
 * parts of it unpacked to disk.
 */
public class ZipArchive {
	private ZipFile zipFile;
	private ZipOutputStream zipOut;

	public void open(String name, String mode) throws IOException {
		// Whatever was open is closed first, so only one of zipFile and zipOut is ever set.
		close();
		// Any mode holding 'w' creates or truncates the file for writing. Every other mode reads.
		if (mode.indexOf('w') != -1)
			zipOut = new ZipOutputStream(new FileOutputStream(name));
		else
			zipFile = new ZipFile(name);
	}

	/**
	 * Unpacks the entries whose names start with prefix into the directory, without the prefix
	 * ("workspace/bin/a" with prefix "workspace/" goes to dir/bin/a). Existing files are replaced
	 * only when overwrite is set.
	 */
	public void expand(String prefix, String dir, boolean overwrite) throws IOException {
		if (zipFile == null)
			throw new IOException("archive is not open for reading");
		// Canonical, so the containment test below compares resolved paths.
		File root = new File(dir).getCanonicalFile();
		for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			String name = entry.getName();
			if (!name.startsWith(prefix))
				continue;
			String rel = name.substring(prefix.length());
			// The entry equal to the prefix itself names the directory and is skipped.
			if (rel.length() == 0)
				continue;
			File f = new File(root, rel);
			String path = f.getCanonicalPath();
			// An entry that resolves outside root, e.g. "workspace/../x", is skipped.
			if (!path.startsWith(root.getPath() + File.separator))
				continue;
			if (entry.isDirectory()) {
				f.mkdirs();
				continue;
			}
			if (f.exists() && !overwrite)
				continue;
			// f lies strictly below root here, so its parent is never null.
			f.getParentFile().mkdirs();
			InputStream in = zipFile.getInputStream(entry);
			OutputStream out = new FileOutputStream(f);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		}
	}

	/**
	 * Packs the directory into the archive under its own name below base ("/" for the top), with
	 * its subfolders when recursive is set.
	 */
	public void compress(String dir, String base, boolean recursive) throws IOException {
		if (zipOut == null)
			throw new IOException("archive is not open for writing");
		File d = new File(dir);
		String prefix = base.replace('\\', '/');
		while (prefix.startsWith("/"))
			prefix = prefix.substring(1);
		if (prefix.length() > 0 && !prefix.endsWith("/"))
			prefix += "/";
		// e.g. dir "c:/data/app" with base "/" gives entries under "app/", and with base "x" under
		// "x/app/".
		add(d, prefix + d.getName() + "/", recursive);
	}

	private void add(File dir, String entryPrefix, boolean recursive) throws IOException {
		// Each folder gets its own entry, so empty folders are kept.
		zipOut.putNextEntry(new ZipEntry(entryPrefix));
		zipOut.closeEntry();
		File[] files = dir.listFiles();
		// listFiles gives null when dir is not a directory or cannot be read.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				if (recursive)
					add(files[i], entryPrefix + files[i].getName() + "/", true);
				continue;
			}
			zipOut.putNextEntry(new ZipEntry(entryPrefix + files[i].getName()));
			InputStream in = new FileInputStream(files[i]);
			try {
				copy(in, zipOut);
			} finally {
				in.close();
			}
			zipOut.closeEntry();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}

	public void close() throws IOException {
		// The fields are cleared even when a close throws, so open can be called again.
		try {
			if (zipFile != null)
				zipFile.close();
			if (zipOut != null)
				zipOut.close();
		} finally {
			zipFile = null;
			zipOut = null;
		}
	}
}
