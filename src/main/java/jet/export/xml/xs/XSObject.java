/*
 * Base for schema model objects, holding a name and a namespace prefix that defaults to xs, with
 * static DOM helpers for finding children and attributes. Tags are compared as prefixed names, so
 * the prefix in use must match the one in the document.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XSObject {
	public static String DEFAULT_NAMESPACE=new String("xs").intern();
	String namespace=XSObject.DEFAULT_NAMESPACE;
	public static String COLON=new String(":").intern();
	String          name=null;	
	public String toString(){
		return getClass().getName()+": name="+name;
	}
	public abstract Element createElement(Document doc);
	/**
	 * Scans only direct children and returns the first exact match on the node name, or null.
	 */
	public static Node findNode(NodeList nl,String tag){
		Node node=null;
		Node child;
		for(int i=0;i<nl.getLength();i++){
			child=nl.item(i);
			if (child.getNodeName().equals(tag)){
				node=child;
				break;
			}
		}
		return node;
	}
	/**
	 * With the default prefix, element becomes xs:element.
	 */
	public String getXSTag(String local){
		return namespace+COLON+local;
	}
	/**
	 * Returns null when the attribute is absent.
	 */
	public static String getAttValue(Node elNode,String attName){
		NamedNodeMap nNM=elNode.getAttributes();
		Node attNode=null;
		if((attNode=nNM.getNamedItem(attName))!=null)
			return attNode.getNodeValue();
		return null;
	}
	/**
	 * Checks the prefix only: xs:int matches under xs, but xsd:int does not.
	 */
	public boolean isXSTag(String tag){
		return tag.startsWith(namespace+COLON);
	}

	/**
	 * Collects every direct child with exactly this name, in document order; the result is empty,
	 * not null, when none match.
	 */
	public static Vector findNodes(NodeList nl,String tag){
		Vector v=new Vector(6);			//default size=6;
		Node child;
		for(int i=0;i<nl.getLength();i++){
			child=nl.item(i);
			if (child.getNodeName().equals(tag))
				v.addElement(child);
		}
		return v;
	}
		
	protected void setName(String name){this.name=name;}
	public String getName(){return this.name;}

//	this is just for naming convention
	public String getValidName(){return this.name;}

	public void clearMem(){
		name=null;
	}
	public void setNamespace(String namespace){this.namespace=namespace;}
	public String getNamespace(){return namespace;}
}
