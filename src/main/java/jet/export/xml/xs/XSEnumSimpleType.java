/*
 * Models a simpleType that restricts a base type to a list of enumeration values, and converts
 * between this model and DOM nodes. createElement emits a simpleType node, a restriction node and
 * one enumeration child per value. createEnumByNode reads such a fragment back and strips the
 * schema prefix from the base.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSEnumSimpleType extends XSSimpleElement {
	//	Properties
	String[] values=null;

	public String toString(){
		String result=super.toString();
		if (values!=null&&values.length>0)
			result+="\n\tEnumValues: "+Arrays.asList(values);
		
		return result;
	}
	//	Constructor
	public XSEnumSimpleType(String name,String type){
		this(name,type,null);		//no Enum Values has been supplied
	}
	public XSEnumSimpleType(String name,String type,String[] vals){
		super(name,type);
		// Forced to false so that createElement prefixes the base; for example, string becomes
		// xs:string.
		isExternalType=false;
		values=vals;
	}
	public XSEnumSimpleType(String name){
		this(name,"");
	}
	public Element createElement(Document doc){
		Element element=null;
		element=doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		element.setAttribute(SchemaSymbols.ATT_NAME,name);
		// A null type is replaced by string, and the object keeps that value afterwards.
		if (type==null)
			type="string";
		
		Element simple=doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
		
		simple.setAttribute(SchemaSymbols.ATT_BASE,isExternalType?type:getXSTag(type));
		element.appendChild(simple);
		
		Element value;
		// values may be unset here, because the two-argument constructor leaves it
		// null.
		int count=values==null?0:values.length;
		
		//	process as Enum Values
		if (count>0){
			// Values are written in array order, each as its own enumeration child of restriction
			// rather than of simpleType.
			for(int i=0;i<count;i++){
				value=doc.createElement(getXSTag(SchemaSymbols.ELT_ENUMERATION));
				value.setAttribute(SchemaSymbols.ATT_VALUE,values[i]);
				
				//	append this value as the sub-node
				simple.appendChild(value);			
			}
		}
		return element;
	}
	public static XSEnumSimpleType createEnumByNode(Node name){
		return createEnumByNode(name,XSObject.DEFAULT_NAMESPACE);
	}
	/**
	 * Without a restriction child, the result keeps an empty type and no values. Otherwise its
	 * type is the base attribute without the schema namespace prefix.
	 */
	public static XSEnumSimpleType createEnumByNode(Node name,String namespace){
		XSEnumSimpleType xsEType=null;
		String sName=XSObject.getAttValue(name,SchemaSymbols.ATT_NAME);
		String base,value;
		Node child,child1;
			
		if(name!=null){
			xsEType=new XSEnumSimpleType(sName);
			xsEType.setNamespace(namespace);
			
			child=findNode(name.getChildNodes(),xsEType.getXSTag(SchemaSymbols.ELT_RESTRICTION));
			if (child!=null){
				base=XSObject.getAttValue(child,SchemaSymbols.ATT_BASE);
			
				// Only direct enumeration children of restriction count; with none, values stays
				// unset and createElement later writes an empty restriction.
				Vector v=XSObject.findNodes(child.getChildNodes(),xsEType.getXSTag(SchemaSymbols.ELT_ENUMERATION));
				int count=v.size();
				String[] values=null;
				if(count>0){
					values=new String[count];
					for(int i=0;i<count;i++){
						child1=(Node)v.elementAt(i);
						value=XSObject.getAttValue(child1,SchemaSymbols.ATT_VALUE);
						values[i]=value;
					}
					xsEType.setValues(values);
				}
				// Example: base xs:string under namespace xs drops three characters and yields
				// string, while a base from another namespace is kept whole.
				if (base!=null&&xsEType.isXSTag(base))
					base=base.substring(namespace.length()+COLON.length());
				xsEType.setType(base,false);
			}
		}
		return xsEType;
	}
		
	public void setValues(String[] values){this.values=values;}
	public void clearMem(){
		values=null;
		super.clearMem();
	}
}
