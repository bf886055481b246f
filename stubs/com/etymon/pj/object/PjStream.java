/*
 * Stand-in for the PJ PDF library (com.etymon.pj), written from the calls this project makes;
 * a small PDF object model that writes PDF syntax.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * A PDF stream: a dictionary and its data; Length is set when written.
 */
public class PjStream extends PjObject {
	private final PjDictionary dict;
	private final byte[] data;

	public PjStream(byte[] data) {
		this(new PjDictionary(), data);
	}

	public PjStream(PjDictionary dict, byte[] data) {
		this.dict = dict;
		this.data = data;
	}

	public PjDictionary getDictionary() {
		return dict;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * A new stream holding the data compressed with the Flate filter.
	 */
	public PjStream flateCompress() {
		Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream bo = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			int n = d.deflate(buf);
			bo.write(buf, 0, n);
		}
		d.end();
		PjDictionary nd = new PjDictionary();
		nd.put("Filter", new PjName("FlateDecode"));
		return new PjStream(nd, bo.toByteArray());
	}

	public void write(OutputStream out) throws IOException {
		dict.put("Length", new PjNumber(data.length));
		dict.write(out);
		print(out, "\nstream\n");
		out.write(data);
		print(out, "\nendstream");
	}
}
