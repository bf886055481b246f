/*
 * Serialises a tree of objects depth-first. Each object writes a header of its type, its child
 * count and getLength(), plus its own properties, into a shared scratch buffer, flushes that
 * buffer to the output, resets it, then recurses into its children in order. The static entry
 * points create the buffer, and the file variants close the file even when writing fails.
 */
package util;

import java.io.DataOutput;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class StreamObject extends Node{

	public static void output(OutputStream out, StreamObject so) throws IOException {
		RandomAccessStream stock = new RandomAccessStream(255);
		so.output(out, stock);
		stock.close();
	}


	public static void output(File f, StreamObject so) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			output(out, so);
		} catch(IOException ie) {
			throw ie;
		} finally {
			out.close();
		}
	}

	public static void output(OutputStream out, StreamObject so, int width, int height) throws IOException {
		RandomAccessStream stock = new RandomAccessStream(255);
		// The size pair goes into the buffer ahead of the root's header, so it is flushed as a
		// prefix of the root record.
		stock.writeInt(width);
		stock.writeInt(height);
		so.output(out, stock);
		stock.close();
	}

	public static void output(File f, StreamObject so, int width, int height) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			output(out, so, width, height);
		} catch(IOException ie) {
			throw ie;
		} finally {
			out.close();
		}
	}



	/**
	 * Every entry in nodes must be a StreamObject, or the cast throws; seeking back to 0 lets the
	 * next record reuse the buffer from its start.
	 */
	protected void output(OutputStream out, RandomAccessStream stock) throws IOException {
		stock.writeInt(getType());
		stock.writeInt(length);
		stock.writeInt(getLength());
		outputProps(stock);

		stock.write(stock.getPointer(), out);
		stock.seek(0);

		for(int i = 0; i < length; ++i) ((StreamObject)nodes[i]).output(out, stock);
	}

	protected void output(DataOutput out, RandomAccessStream stock) throws IOException {
		stock.writeInt(getType());
		stock.writeInt(length);
		stock.writeInt(getLength());
		outputProps(stock);

		stock.write(stock.getPointer(), out);
		stock.seek(0);

		for(int i = 0; i < length; ++i) ((StreamObject)nodes[i]).output(out, stock);
	}

	public abstract int getType();

	public int getLength() {
		return 0;
	}

	protected void outputProps(RandomAccessStream raf) throws IOException {
	}

}
