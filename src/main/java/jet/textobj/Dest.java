/*
 * Writes an RTF group: a brace, an optional \* marker when dirty, the control word from getName, a
 * space, the properties, then a closing brace.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

public class Dest extends Obj{
			
	public void toRTF(DataOutputStream stream) throws IOException{
		stream.write('{');
		if(dirty)stream.writeBytes("\\*");
		stream.write('\\');
		stream.writeBytes(getName());
		stream.write(' ');
		writeProps(stream);
		stream.write('}');
	}
}//end of class
