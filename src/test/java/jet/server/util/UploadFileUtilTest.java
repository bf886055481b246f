package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import jet.cs.util.APIConst;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An upload post (multipart/form-data) read by UploadFileUtil.getUploadFileProperties, as the
 * upload servlets call it: MultiPartFormData splits the parts, the form fields come back as
 * properties, an uploaded archive is unpacked by ZipTools into a folder of its name.
 */
class UploadFileUtilTest {
	@TempDir
	Path tmp;

	/**
	 * Arguments come in pairs of entry name and text; an odd count runs past the end of the array.
	 */
	private static byte[] zip(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				z.putNextEntry(new ZipEntry(namesAndTexts[i]));
				// ISO-8859-1 maps each char to one byte, so the text reads back unchanged.
				z.write(namesAndTexts[i + 1].getBytes(StandardCharsets.ISO_8859_1));
				z.closeEntry();
			}
		}
		return b.toByteArray();
	}

	/** A request of the content type whose input stream gives the body. */
	private static HttpServletRequest request(String contentType, byte[] body) {
		InputStream data = new ByteArrayInputStream(body);
		ServletInputStream in = new ServletInputStream() {
			public int read() throws IOException {
				return data.read();
			}

			public int read(byte[] b, int off, int len) throws IOException {
				return data.read(b, off, len);
			}
		};
		// The proxy answers only the content type and the input stream; any other request method
		// throws, so a reader that needs more of the request fails the test.
		return (HttpServletRequest) Proxy.newProxyInstance(UploadFileUtilTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					if (m.getName().equals("getContentType"))
						return contentType;
					if (m.getName().equals("getInputStream"))
						return in;
					throw new UnsupportedOperationException(m.getName());
				});
	}

	@Test
	void fieldsAndUnpackedArchiveOfAnUploadPost() throws Exception {
		String boundary = "----b0und";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Three parts: a plain field, a file part with an empty file name, and the archive named
		// with a Windows client path.
		String head = "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"folder\"\r\n\r\n"
				+ "/reports/new\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"empty\"; filename=\"\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n"
				+ "\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"C:\\work\\pack.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n";
		body.write(head.getBytes(StandardCharsets.ISO_8859_1));
		// The first entry holds CRLF and "--", so data that looks like a boundary must not end the
		// part; "../evil.txt" leads out of the unpack folder.
		body.write(zip("sub/a.txt", "alpha\r\n--not a boundary", "../evil.txt", "no"));
		// The closing delimiter is the boundary followed by "--".
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));

		Path dir = tmp.resolve("upload");
		Properties p = UploadFileUtil.getUploadFileProperties(
				request("multipart/form-data; boundary=" + boundary, body.toByteArray()), dir.toString());

		assertEquals("/reports/new", p.getProperty("folder"));
		// A file part with an empty file name gives no property.
		assertFalse(p.containsKey("empty"));
		// the archive (saved without the client's folders) is unpacked into a folder of its name
		String folder = dir.resolve("pack").toString();
		assertEquals(folder, p.getProperty(APIConst.TAG_DEPLOY_FROM_FILE));
		assertEquals("true", p.getProperty(APIConst.TAG_FOLDER_WITH_CONTENTS));
		assertEquals("alpha\r\n--not a boundary",
				new String(Files.readAllBytes(dir.resolve("pack/sub/a.txt")), StandardCharsets.ISO_8859_1));
		// the archive itself is removed, and an entry leading out of the folder is not written
		assertFalse(Files.exists(dir.resolve("pack.zip")));
		// evil.txt would land in the upload folder, one level above pack.
		assertFalse(Files.exists(dir.resolve("evil.txt")));
		assertTrue(Files.isDirectory(dir.resolve("pack")));
	}
}
