/*
 * Keeps properties on disk as Base64-encoded lines: readLine decodes each line the parent reads,
 * and writeLine encodes each line it writes, so ExProperties parsing, continuation joining and
 * backup-saving all work on plain text. Bytes are turned into text with CSUtil's URL encoding, or
 * ISO-8859-1 when none is set.
 */
package jet.cs;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.util.Base64Ex;

public class EncodeExProperties extends ExProperties {
	public EncodeExProperties() {
		super();
	}

	public EncodeExProperties(Properties defaults) {
		super(defaults);
	}
	
	protected String readLine(LineNumberReader reader) throws IOException{
		String line = super.readLine(reader);
		if (line==null) return null;
		byte[] content = Base64Ex.decode(line);
		String sContent = null;
	    try {
	      if (CSUtil.getUrlEncoding()!=null){
	        sContent = new String(content, CSUtil.getUrlEncoding());
	      }else{
	        sContent = new String(content, "8859_1");
	      }
	    }
	    catch (UnsupportedEncodingException ex) {
	      // An unknown encoding name falls back to the platform default charset.
	      sContent = new String(content);
	    }
		return sContent;


	}
    protected void writeLine(PrintWriter writer, String line) {
		// Text holding CR or LF becomes several encoded lines, each decoded separately on read.
		StringTokenizer st = new StringTokenizer(line, "\n\r");
		while (st.hasMoreTokens()) {
			byte[] data = Base64Ex.encode(st.nextToken());
			String sData = null;
		    try {
		      if (CSUtil.getUrlEncoding()!=null){
		        sData = new String(data, CSUtil.getUrlEncoding());
		      }else{
		        sData = new String(data, "8859_1");
		      }
		    }
		    catch (UnsupportedEncodingException ex) {
		      sData = new String(data);
		    }
			super.writeLine(writer, sData);
		}
	}
}
