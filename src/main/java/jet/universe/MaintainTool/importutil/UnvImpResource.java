/*
 * Wraps jet.Resource so that each lookup for the import tool uses a fixed resource base name.
 * These lookups cover GUI labels, messages, images, misc labels and dialog layouts.
 */
package jet.universe.MaintainTool.importutil;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;
import java.text.MessageFormat;

import jet.Resource;

public class UnvImpResource extends Resource {
	public static String getGuiLbl(String dlgname, String compname) {
		return getDlgText(dlgname, compname, "resource/UnvImpGuiLbl");
	}

	/**
	 * Reads from the same base as getMenuLabel.
	 */
	public static String getMisc(String ident) {
		return getLabel(ident, "resource/UnvImpMisc");
	}

	public static JGUIReg readComponent(Class clz, String dlg, Container owner) {
		return readComponent("resource/UnvImpDialog", clz, dlg, owner);
	}

	public static String getMessage(String ident) {
		return Resource.getMessage(ident, "resource/UnvImpMsg");
	}

	public static String getMessage(String ident, Object arg) {
		return Resource.getMessage(ident, new Object[] {arg}, "resource/UnvImpMsg");
	}

	/**
	 * Looks up the raw message and fills it with MessageFormat. A null lookup returns null without
	 * formatting.
	 */
	public static String getMessage(String ident, Object[] args) {
		String msg = getMessage(ident);
		if (msg != null) {
			msg = MessageFormat.format(msg, args);
		}

		return msg;
	}

	public static Image getImage(String ident) {
		return getImage(ident, "resource/UnvImpImages");
	}

	public static String getMenuLabel(String ident) {
		return getLabel(ident, "resource/UnvImpMisc");
	}
}
