package jet.web.dhtml;

import java.io.IOException;

/**
 * Gives the bytes or the characters of a help file of the server.
 */
public interface HelpAPI {
	/**
	 * The implementation in JHelpService reads the whole file into one array.
	 */
	public byte[] copyOctet( String filePath) throws IOException;
	public char[] copyText( String path) throws IOException;
}
