/*
 * An object that holds a keyword, looked up again on each call from its "img" characters. Its id,
 * type and name all come from that lookup, and it counts as one unit of text.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;

public class KwdObj extends Obj {
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(classOf("jet.textobj.KwdObj").getName());

	public final Kwd getKwd() {
		return Kwd.getKwd(getCharsValue("img").toString());
	}

	public int getTextSize() {
		return 1;
	}

	public final boolean isKwd(int p_kwdId) {
		if (getKwdId() != p_kwdId) {
			return false;
		}
		return true;
	}

	public final int getKwdId() {
		return getKwd().getId();
	}

	public final int getKwdType() {
		return getKwd().getType();
	}

	public final String getKwdName() {
		return getKwd().getName();
	}

	public void dump(int p_level, boolean p_desc) {
	}

	/**
	 * Writes an opening byte, the "chrfmt" properties, a separator byte, the keyword image and a
	 * closing byte, in that order.
	 */
	public void toRTF(DataOutputStream dos) throws IOException {
		dos.write(123);
		writeObjProp((ObjProp) getProp("chrfmt"), dos);
		dos.write(92);
		dos.writeBytes(getKwd().getImg());

		dos.write(125);
	}

	private static Class classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
