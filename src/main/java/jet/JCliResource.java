package jet;

import dalvania.JGUIReg;

import java.awt.Container;
import java.awt.Image;

/**
 * This class is used to provide a convenience
 * for reading resource information for this product
 * <code>JCliResource</code> class.
 */

public class JCliResource extends Resource {

/**
 * read defined components from dlg file.
 */
public static JGUIReg readComponent (Class dlgClass, String dlgName, Container container) {
	// Each accessor passes Resource a fixed base name; dialog definitions come from
	// resource/JCliDlg.
	return Resource.readComponent ("resource/JCliDlg", dlgClass, dlgName, container);
}


/**
 *  Get internationalized message string corresponding to a token.
 *  will return a string like xxxx with messages properties in
 *  language specified.
 * 
 *  The tokens are like "XXX_YYY_ZZZ".
 */
public static String getMessage(String token) {
    return Resource.getMessage(token, "resource/JCliMsg");
}


/**
 *  Get internationalized message string corresponding to a token.
 *  will return a string like xxxx with messages properties in
 *  language specified.
 * 
 *  The tokens are like "XXX_YYY_ZZZ".
 */
public static String getMessage(String token, Object parameter) {
		// A single parameter is wrapped in a one-element array so it takes the same formatting
		// path as the array overload.
		return Resource.getMessage(token, new Object[]{parameter}, "resource/JCliMsg");
}

public static String getMessage(String token, Object[] parameter) {
		return Resource.getMessage(token, parameter, "resource/JCliMsg");
}


/**
 * Get internationalized dialog info corresponding to a token.
 * will return a string like xxxx with
 *  dialog strings properties in language specified.
 * 
 */
public static String getDlgText(String token, String dlgTitle) {
	// Dialog text comes from resource/JCliDlgAdd, separate from the dialog definitions.
	return Resource.getDlgText(token, dlgTitle, "resource/JCliDlgAdd");
}


/**
 * Get button info corresponding to a token
 * will return a string array {mnemonic key, caption}
 * 
 */
public static String[] getButtonInfo(String token) {
	// Button info and menu labels share resource/JCliMisc.
	return Resource.getButtonInfo(token, "resource/JCliMisc");
}


/**
 * Get image info corresponding to a token
 * will return an Image
 * 
 */
public static Image getImage(String token) {
	// Images are read from their own base, resource/JCliImages.
	return Resource.getImage(token, "resource/JCliImages");
}

/**
 * Get menu label info corresponding to a mnemonic key token.
 * will return a string which value will be parsed to get menu label.
 * 
 */
public static String getMenuLabel(String token) {
	return  Resource.getLabel(token, "resource/JCliMisc");
}
}
