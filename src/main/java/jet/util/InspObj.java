/*
 * Adapts a text-object node (Obj) to the inspector contract, pairing it with the RtfDest used to
 * format and parse property values as strings. Child, node and array accessors wrap further Obj
 * instances in new InspObj objects that share the same RtfDest, so a tree can be browsed lazily
 * from buildFromRtf. Children and visible property names are built on first request and then
 * cached.
 */
package jet.util;

import java.util.Vector;

import jet.textobj.DLLBufable;
import jet.textobj.DblLinkable;
import jet.textobj.DocObj;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.Prop;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;

public class InspObj implements InspectableObj {
	/**
	 * Built on the first getInspChildren call; stays null for empty or non-list objects.
	 */
	Vector children;
	/**
	 * Holds only props whose show type is positive, in the order getProps gives them.
	 */
	Vector propNames;
	Obj obj;
	RtfDest rtfDest;

	public String getInspPropMappingName(String name) {
		return obj.getProp(name).getMappingName();
	}
	public InspectableObj getInspNodeValue(String name) {
		Obj child = obj.getObjValue(name);
		// A name with no object value is an error, not a null result.
		if (child == null) {
			throw new RuntimeException();
		} else {
			return new InspObj(child, rtfDest);
		}
	}
	public Vector getInspArrayValue(String name) {
		Obj child = obj.getObjValue(name);
		if (child instanceof Vect) {
			ObjBuf childArray = ((Vect) child).getSubObjs();
			int size = childArray.size();
			// An empty array returns null rather than an empty Vector.
			Vector childrenInspObjs = null;
			if (size > 0) {
				childrenInspObjs = new Vector();
				for (int i = 0; i < size; i++) {
					childrenInspObjs.addElement(new InspObj((Obj) childArray.objAt(i), rtfDest));
				}
				return childrenInspObjs;
			} else {
				return childrenInspObjs;
			}
		} else {
			throw new RuntimeException();
		}
	}
	public static InspectableObj buildFromRtf(RtfDest rtfDest) {
		// Builds a separate insp object with deff and the document, first paragraph and first
		// character formats, reached through the head chain document, section, paragraph,
		// character.
		Obj inspObj = ObjTmpl.makeInst("insp");
		DocObj docObj = (DocObj) rtfDest.getHead();
		SecObj secObj = (SecObj) docObj.getHead();
		ParObj parObj = (ParObj) secObj.getHead();
		Obj chrObj = (Obj) parObj.getHead();
		inspObj.setIntValue("deff", rtfDest.getIntValue("deff"));
		docObj.getObjValue("docfmt").copyPropsTo(inspObj.getObjValue("docfmt"));
		parObj.getObjValue("parfmt").copyPropsTo(inspObj.getObjValue("parfmt"));
		chrObj.getObjValue("chrfmt").copyPropsTo(inspObj.getObjValue("chrfmt"));
		return new InspObj(inspObj, rtfDest);
	}
	public Vector getInspChildren() {
		if (children == null) {
			if (obj instanceof DLLBufable) {
				if (((DLLBufable) obj).isEmpty() == false) {
					children = new Vector();
					DblLinkable cur = ((DLLBufable) obj).getHead();
					// The list was checked to be non-empty, so the head exists before getNext is
					// first called.
					do {
						children.addElement(new InspObj((Obj) cur, rtfDest));
					} while ((cur = cur.getNext()) != null);
				}
			}
		}
		return children;
	}
	public InspObj(Obj obj, RtfDest dest) {
		this.obj = obj;
		this.rtfDest = dest;
	}
	public Vector getInspPropListItems(String propName) {
		return obj.getProp(propName).getListItems();
	}
	public Vector getInspPropNames() {
		if (propNames == null) {
			propNames = new Vector();
			HashVector v = obj.getProps();
			for (int i = 0; i < v.size(); i++) {
				Prop prop = (Prop) v.objAt(i);
				if (prop.getShowType() > 0) {
					propNames.addElement(prop.getName());
				}
			}
		}
		return propNames;
	}

	public String getInspName() {
		return obj.getName();
	}
	public int getInspPropType(String tag) {
		return obj.getProp(tag).getInspType();
	}
	public Obj getObj() {
		return obj;
	}
	public String getInspPropValue(String tag) {
		return obj.getPropValue(tag, rtfDest);
	}
	public boolean setInspPropValue(String tag, String value) {
		// An empty tag or value returns false without touching the object; otherwise true is
		// returned, whatever setPropValue did.
		if (value.length() < 1 || tag.length() < 1) {
			return false;
		}
		obj.setPropValue(tag, value, rtfDest);
		return true;
	}
	public String getInspMappingName() {
		return obj.getMappingName();
	}
}
