/*
 * Contract an inspector uses to read and write a node's named properties as strings, list their
 * choices and walk child, node and array values. The T_ constants number property kinds from 1000
 * (text) to 1006 (array).
 */
package jet.util;

import java.util.Vector;

/**
 * インスペクタで扱うオブジェクトのインターフェースです。
 */
public interface InspectableObj {
	public static final int T_TEXT = 1000;
	public static final int T_CHOICE = 1001;
	public static final int T_FONT = 1002;
	public static final int T_COLOR = 1003;
	public static final int T_FILE = 1004;
	public static final int T_NODE = 1005;
	public static final int T_ARRAY = 1006;
	public String getInspPropMappingName(String propName);
	public InspectableObj getInspNodeValue(String aName);
	public Vector getInspArrayValue(String name);
	public Vector getInspChildren();
	public Vector getInspPropListItems(String propName);
	public Vector getInspPropNames();
	public String getInspName();
	public int getInspPropType(String tag);
	public String getInspPropValue(String tag);
	public boolean setInspPropValue(String tag, String value);
	public String getInspMappingName();
}
