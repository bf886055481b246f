package jet.server.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks uploaded archives: zip and jar files, tar files and gzip-compressed tar files (.tgz,
 * .tar.gz, .gz, .gzip). Entries that would land outside the target directory are skipped.
 */
public class ZipTools {

	/**
	 * Unpacks the archive into the directory (ending with a separator); existing files are
	 * replaced only when overwrite is set.
	 */
	public static void unzip(String archive, String destDir, boolean overwrite) throws IOException {
		// The file suffix picks the format. It is lower-cased first, so ".TGZ" also matches.
		String name = archive.toLowerCase();
		InputStream in = new BufferedInputStream(new FileInputStream(archive));
		try {
			if (name.endsWith(".tar")) {
				untar(in, destDir, overwrite);
			} else if (name.endsWith(".tgz") || name.endsWith(".tar.gz") || name.endsWith(".gz") || name.endsWith(".gzip")) {
				untar(new GZIPInputStream(in), destDir, overwrite);
			} else {
				ZipInputStream zin = new ZipInputStream(in);
				unzipZIP(zin, destDir, overwrite);
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the entries of the zip stream into the directory.
	 */
	public static void unzipZIP(ZipInputStream zin, String destDir, boolean overwrite) throws IOException {
		ZipEntry e;
		while ((e = zin.getNextEntry()) != null) {
			// Entries that resolve outside destDir are skipped.
			File f = target(destDir, e.getName());
			if (f == null)
				continue;
			if (e.isDirectory()) {
				f.mkdirs();
				continue;
			}
			// ZipInputStream reports end of stream at the end of the entry, so write copies just
			// this entry.
			write(zin, f, overwrite);
		}
	}

	/**
	 * The file for an entry name, or null when it would lie outside the directory.
	 */
	private static File target(String destDir, String entry) throws IOException {
		File dir = new File(destDir).getCanonicalFile();
		// Backslashes count as separators, so "a\b" lands in a/b on every platform.
		File f = new File(dir, entry.replace('\\', '/'));
		String path = f.getCanonicalPath();
		// The directory itself is allowed. The separator suffix keeps "/out2" from passing as
		// inside "/out".
		if (!path.startsWith(dir.getPath() + File.separator) && !path.equals(dir.getPath()))
			return null;
		return f;
	}

	private static void write(InputStream in, File f, boolean overwrite) throws IOException {
		write(in, f, overwrite, -1);
	}

	/**
	 * Copies len bytes (all, when negative) of the stream to the file.
	 */
	private static void write(InputStream in, File f, boolean overwrite, long len) throws IOException {
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		// An existing file that may not be replaced is still read past, so a tar stream stays at
		// the next header.
		OutputStream out = (f.exists() && !overwrite) ? null : new FileOutputStream(f);
		try {
			byte[] buf = new byte[8192];
			long left = len;
			while (len < 0 || left > 0) {
				// Never asks for more than is left, e.g. a 10000-byte entry is read as 8192 and
				// then 1808 bytes.
				int n = in.read(buf, 0, len < 0 ? buf.length : (int) Math.min(buf.length, left));
				if (n < 0)
					break;
				if (out != null)
					out.write(buf, 0, n);
				left -= n;
			}
		} finally {
			if (out != null)
				out.close();
		}
	}

	/**
	 * False at end of stream, even when only part of the block was read.
	 */
	private static boolean readFully(InputStream in, byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int n = in.read(buf, off, buf.length - off);
			if (n < 0)
				return false;
			off += n;
		}
		return true;
	}

	private static String field(byte[] h, int off, int len) {
		int end = off;
		// A field ends at its first NUL or at its width.
		while (end < off + len && h[end] != 0)
			end++;
		return new String(h, off, end - off).trim();
	}

	/**
	 * Unpacks a tar stream (512-byte header blocks; regular files and directories).
	 */
	private static void untar(InputStream in, String destDir, boolean overwrite) throws IOException {
		byte[] header = new byte[512];
		while (readFully(in, header)) {
			String name = field(header, 0, 100);
			// An empty name, as in the all-NUL blocks that end a tar archive, stops the reading.
			if (name.length() == 0)
				break;
			// The ustar prefix field holds the leading path of names longer than 100 bytes.
			String prefix = field(header, 345, 155);
			if (prefix.length() > 0)
				name = prefix + "/" + name;
			String sizeField = field(header, 124, 12);
			// The size is octal text, e.g. "00000001750" is 1000 bytes.
			long size = sizeField.length() == 0 ? 0 : Long.parseLong(sizeField, 8);
			byte type = header[156];
			File f = target(destDir, name);
			long written = 0;
			if (type == '5' || name.endsWith("/")) {
				if (f != null)
					f.mkdirs();
			} else if ((type == '0' || type == 0) && f != null) {
				write(in, f, overwrite, size);
				written = size;
			}
			// skip what is left of the entry and the padding to the next block
			long skip = (size - written) + ((512 - (size % 512)) % 512);
			// e.g. a fully written 1000-byte entry leaves 24 padding bytes, since 1000 % 512 =
			// 488.
			while (skip > 0) {
				long n = in.skip(skip);
				// skip may return 0 before the end, so one read tells a stall from the end of the
				// stream.
				if (n <= 0) {
					// A truncated archive ends the unpacking without an error.
					if (in.read() < 0)
						return;
					n = 1;
				}
				skip -= n;
			}
		}
	}

}
