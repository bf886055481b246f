package jet.textobj.rtf;

import java.io.IOException;
import java.io.InputStream;

/**
 * The character stream of the RTF lexer: reads the input byte by byte (each byte one character),
 * keeps the characters of the current token in a ring buffer so the lexer can back up, and tracks
 * line and column of every character.
 */
public final class ASCII_CharStream {
	int bufsize;
	int available;
	int tokenBegin;
	public int bufpos = -1;
	private int[] bufline;
	private int[] bufcolumn;
	private int column = 0;
	private int line = 1;
	private boolean prevCharIsCR = false;
	private boolean prevCharIsLF = false;
	private InputStream inputStream;
	private byte[] buffer;
	private int maxNextCharInd = 0;
	private int inBuf = 0;
	private char[] chars;

	/**
	 * The column starts one lower because updateLineColumn adds one before it stores a column, so
	 * the first character gets startcolumn.
	 */
	public ASCII_CharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
		inputStream = dstream;
		line = startline;
		column = startcolumn - 1;
		available = bufsize = buffersize;
		buffer = new byte[buffersize];
		chars = new char[buffersize];
		bufline = new int[buffersize];
		bufcolumn = new int[buffersize];
	}

	public ASCII_CharStream(InputStream dstream, int startline, int startcolumn) {
		this(dstream, startline, startcolumn, 4096);
	}

	/**
	 * Grows every array by 2048 and moves the current token to index 0. With wrapAround, the tail
	 * from tokenBegin is copied first and then the head up to bufpos. For example, bufsize 4096,
	 * tokenBegin 4000 and bufpos 50 give a new bufpos of 96 + 50 = 146.
	 */
	private void expandBuff(boolean wrapAround) {
		char[] newchars = new char[bufsize + 2048];
		int[] newbufline = new int[bufsize + 2048];
		int[] newbufcolumn = new int[bufsize + 2048];
		if (wrapAround) {
			System.arraycopy(chars, tokenBegin, newchars, 0, bufsize - tokenBegin);
			System.arraycopy(chars, 0, newchars, bufsize - tokenBegin, bufpos);
			System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
			System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
			System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
			System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
			maxNextCharInd = (bufpos += (bufsize - tokenBegin));
		} else {
			System.arraycopy(chars, tokenBegin, newchars, 0, bufsize - tokenBegin);
			System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
			System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
			maxNextCharInd = (bufpos -= tokenBegin);
		}
		chars = newchars;
		bufline = newbufline;
		bufcolumn = newbufcolumn;
		bufsize += 2048;
		available = bufsize;
		tokenBegin = 0;
	}

	/** Reads more bytes into the ring buffer; throws IOException at the end of the input. */
	private void fillBuff() throws IOException {
		// Reading stops at available, so characters of an open token are never overwritten. A
		// token that starts after 2048 lets reading wrap to index 0 up to tokenBegin. A tokenBegin
		// of -1 means no token needs keeping. A token near the start forces the buffer to grow.
		if (maxNextCharInd == available) {
			if (available == bufsize) {
				if (tokenBegin > 2048) {
					bufpos = maxNextCharInd = 0;
					available = tokenBegin;
				} else if (tokenBegin < 0) {
					bufpos = maxNextCharInd = 0;
				} else {
					expandBuff(false);
				}
			} else if (available > tokenBegin) {
				available = bufsize;
			} else if ((tokenBegin - available) < 2048) {
				expandBuff(true);
			} else {
				available = tokenBegin;
			}
		}
		int n;
		// The byte buffer only grows and is reused for later reads.
		if (buffer.length < available - maxNextCharInd)
			buffer = new byte[available - maxNextCharInd];
		if ((n = inputStream.read(buffer, 0, available - maxNextCharInd)) == -1) {
			inputStream.close();
			// the position stays on the last character read, which an end of input token reports
			--bufpos;
			backup(0);
			// End of input during BeginToken leaves no token start, so the last character read
			// becomes the start.
			if (tokenBegin == -1)
				tokenBegin = Math.max(bufpos, 0);
			throw new IOException("end of input");
		}
		for (int i = 0; i < n; i++)
			chars[maxNextCharInd + i] = (char) (buffer[i] & 0xff);
		maxNextCharInd += n;
	}

	/** Starts a new token with the next character. */
	public final char BeginToken() throws IOException {
		// -1 tells fillBuff that no earlier characters have to be kept while the first one is
		// read.
		tokenBegin = -1;
		char c = readChar();
		tokenBegin = bufpos;
		return c;
	}

	private void updateLineColumn(char c) {
		column++;
		// A line break is counted when the next character is read, so the LF itself keeps its own
		// line. CR LF counts as one break.
		if (prevCharIsLF) {
			prevCharIsLF = false;
			line += (column = 1);
		} else if (prevCharIsCR) {
			prevCharIsCR = false;
			if (c == '\n') {
				prevCharIsLF = true;
			} else {
				line += (column = 1);
			}
		}
		switch (c) {
			case '\r':
				prevCharIsCR = true;
				break;
			case '\n':
				prevCharIsLF = true;
				break;
			case '\t':
				// A tab ends on the next multiple of 8. For example, a tab read at column 3 gets
				// column 8, and the next character gets 9.
				column--;
				column += (8 - (column & 07));
				break;
			default:
				break;
		}
		bufline[bufpos] = line;
		bufcolumn[bufpos] = column;
	}

	public final char readChar() throws IOException {
		// Characters put back by backup are replayed from the ring; their line and column were
		// stored on the first read.
		if (inBuf > 0) {
			--inBuf;
			return chars[(bufpos == bufsize - 1) ? (bufpos = 0) : ++bufpos];
		}
		if (++bufpos >= maxNextCharInd)
			fillBuff();
		char c = chars[bufpos];
		updateLineColumn(c);
		return c;
	}

	public final int getEndColumn() {
		return bufcolumn[bufpos];
	}

	public final int getEndLine() {
		return bufline[bufpos];
	}

	public final int getBeginColumn() {
		return bufcolumn[tokenBegin];
	}

	public final int getBeginLine() {
		return bufline[tokenBegin];
	}

	/** Puts the last amount characters back, to be read again. */
	public final void backup(int amount) {
		inBuf += amount;
		// Backing up past index 0 wraps to the end of the ring.
		if ((bufpos -= amount) < 0)
			bufpos += bufsize;
	}

	/** the text of the current token */
	public final String GetImage() {
		// bufpos below tokenBegin means the token wraps round the end of the ring, so it is joined
		// from two pieces.
		if (bufpos >= tokenBegin)
			return new String(chars, tokenBegin, bufpos - tokenBegin + 1);
		return new String(chars, tokenBegin, bufsize - tokenBegin) + new String(chars, 0, bufpos + 1);
	}

	/** the last len characters read */
	public final char[] GetSuffix(int len) {
		char[] ret = new char[len];
		// len must not exceed bufsize; a larger len reads outside the ring.
		if ((bufpos + 1) >= len) {
			System.arraycopy(chars, bufpos - len + 1, ret, 0, len);
		} else {
			System.arraycopy(chars, bufsize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
			System.arraycopy(chars, 0, ret, len - bufpos - 1, bufpos + 1);
		}
		return ret;
	}

	/**
	 * Frees the arrays; after this, any read or get fails.
	 */
	public void Done() {
		chars = null;
		bufline = null;
		bufcolumn = null;
	}
}
