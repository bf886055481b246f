/*
 * Models a schema element with a simple type, an optional default value and attribute
 * declarations, and converts between this model and DOM nodes. createSimpleByNode reads a
 * declaration, taking the type from a type attribute or from a nested list or enumeration
 * simpleType. It collects attributes only when neither a type nor a default is given.
 * createElement writes the model back, wrapping any attributes in a complexType. isIncluded
 * provides the name lookup used for attributes and by subclasses.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import jet.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSimpleElement extends RefElement {

	Vector          attributes=new Vector(2);
	protected String type=null;
	protected String defValue=null;
	protected final static boolean needSort=true;
	/**
	 * When true, the type is written as given; when false, it gets the namespace prefix.
	 */
	protected boolean isExternalType=false;
	boolean nullable=true;				//	default for allowing null values
	boolean listType=false;
	/**
	 * Starts true; XSElement sets it false when complexContent uses a restriction instead of an
	 * extension.
	 */
	boolean extension=true;
	public boolean isListType(){return listType;}

	public String getAttDefault(String attName){
		XSAttribute attr=getAttribute(attName);
		if (attr!=null)
			return attr.getDefault();
		return null;
	}
	//	adds the attribute, or updates the default of an already included attribute with the same name
	public boolean setAttribute(XSAttribute element){
		XSAttribute attr=(XSAttribute)isIncluded(attributes,element.getName());
		if (attr==null){
			attributes.addElement(element);
			return !element.bRequired;	//	if Required IS TRUE, override get the result false else default to be TRUE;
		}
		
		// For a duplicate name, only the default is copied over, and the result comes from
		// XSAttribute.setDefault.
		return attr.setDefault(element.getDefault());
	}
	public XSAttribute getAttribute(String attName){
		return (XSAttribute)isIncluded(attributes,attName);
	}
	public String toString(){
		String result=super.toString()+" Type="+type+" ExternalType="+isExternalType+" default="+defValue;
		
		if (attributes.size()>0)
			result+="\n\tAttributes: "+attributes;

		return result;
	}
	public XSSimpleElement(String name,String type,String defValue){
		this(name,type,defValue,false);
	}
	public XSSimpleElement(String name,String type,String defValue,boolean isExternalType){
		super(name);
		this.type=type;
		this.defValue=defValue;
		this.isExternalType=isExternalType;
	}
	public XSSimpleElement(String name,String type){
		this(name,type,null,false);
	}
	public XSSimpleElement(String name){
		this(name,"",null,false);		//	default for simpleElement is a Element without Type
	}
//	for simpleElement, this method will consider whether have Attribute or not
	public Element createElement(Document doc){
		Element element=doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		element.setAttribute(SchemaSymbols.ATT_NAME,getValidName());
		int count=attributes.size();
		// The type attribute is used only when there are no attributes. Example: type int with one
		// attribute gives complexType, simpleContent and extension with base xs:int, and the
		// attribute sits inside the extension.
		if (type!=null&&count==0)
			element.setAttribute(SchemaSymbols.ATT_TYPE,isExternalType?type:getXSTag(type));
		if (defValue!=null)
			element.setAttribute(SchemaSymbols.ATT_DEFAULT,defValue);
		if (count>0){
			Node parent=doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
			element.appendChild(parent);
			// With a null type, the attributes go directly under complexType.
			if (type!=null){
				//	typed content with attributes goes into simpleContent/extension
				Node content=doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
				parent.appendChild(content);
				Element ext=doc.createElement(getXSTag("extension"));
				ext.setAttribute(SchemaSymbols.ATT_BASE,isExternalType?type:getXSTag(type));
				content.appendChild(ext);
				parent=ext;
			}
			for (int i=0;i<count;i++)
				parent.appendChild(((XSAttribute)attributes.elementAt(i)).createElement(doc));
		}
		return element;
	}
	protected Vector sort(Vector v){
		if (Resource.isJDK11())			//	no sorting on JDK 1.1
			return v;
		Object[] objs=v.toArray();
		// Names compare case-insensitively through upper case, so alpha sorts before Beta; the
		// sort works on an array copy, and a new Vector is returned.
		Arrays.sort(objs,new Comparator(){
			public int compare(Object o1,Object o2){
				return ((XSObject)o1).name.toUpperCase().compareTo(((XSObject)o2).name.toUpperCase());
			}
		});
		return new Vector(Arrays.asList(objs));
	}
	public void addAttribute(XSAttribute attr){
		attributes.addElement(attr);
	}
	protected XSObject isIncluded(Vector v,String name){
		XSObject found=null;
		// Returns the first object whose name equals the argument exactly and case-sensitively, or
		// null.
		for (int i=0;i<v.size()&&found==null;i++){
			XSObject obj=(XSObject)v.elementAt(i);
			if (obj.getName().equals(name))
				found=obj;
		}
		return found;
	}
	public void setDefault(String defValue){this.defValue=defValue;}
	protected String getDefault(){return defValue;}
	public void setNullable(boolean nullable){this.nullable=nullable;}
	public Vector getAttElements(){return attributes;}
	public void setType(String type,boolean isExternalType){
		this.type=type;
		this.isExternalType=isExternalType;
	}
	public String getType(){return type;}
	public void setExtension(boolean extension){this.extension=extension;}
	public void setListType(boolean listType){this.listType=listType;}
	public boolean isExternalType(){
		// A leftover external flag is ignored once the type is null.
		return type!=null&&isExternalType;
	}
	public void clearMem(){
		if (attributes!=null)
			attributes.clear();
		type=null;
		defValue=null;
		super.clearMem();
	}
	public static XSSimpleElement createSimpleByNode(Node elNode){
		return createSimpleByNode(elNode,XSObject.DEFAULT_NAMESPACE);
	}
	public static XSSimpleElement createSimpleByNode(Node elNode,String namespace){
		NamedNodeMap nNM=elNode.getAttributes();
		Node attNode=nNM.getNamedItem(SchemaSymbols.ATT_NAME);
		XSSimpleElement element=null;
		// Without a name attribute the result is null; with an empty name, only the name and the
		// namespace are set.
		if (attNode!=null){
			String elName=attNode.getNodeValue();
			element=new XSSimpleElement(elName);
			element.setNamespace(namespace);
			if (elName!=null&&elName.length()>0){
				Node defNode=nNM.getNamedItem(SchemaSymbols.ATT_DEFAULT);
				String defValue=defNode!=null?defNode.getNodeValue():null;
				XSSimpleElement listElement=null;
				Node typeNode=nNM.getNamedItem(SchemaSymbols.ATT_TYPE);
				String type=typeNode!=null?typeNode.getNodeValue():null;
				// A type outside the schema namespace, such as tns:Addr, is kept whole and marked
				// external, while xs:date under namespace xs becomes date.
				boolean isExtern=type!=null?!element.isXSTag(type):false;
				if (type!=null&&!isExtern)
					type=type.substring(namespace.length()+COLON.length());
				// The nested simpleType is consulted only when there is no type attribute. A list
				// match wins over an enumeration, and either type stays non-external because
				// isExtern is still false.
				if (type==null){
					Node simpleTypeNode=findNode(elNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
					if (simpleTypeNode!=null){
						listElement=XSListSimpleType.createListByNode(simpleTypeNode,namespace);
						if (listElement!=null)
							type=listElement.getType();
						else{
							// createEnumByNode already gives the base without its schema prefix.
							XSSimpleElement enumElement=XSEnumSimpleType.createEnumByNode(simpleTypeNode,namespace);
							if (enumElement!=null)
								type=enumElement.getType();
						}
					}
				}
				element.setType(type,isExtern);
				element.setDefault(defValue);
				// True only when the list branch produced a type.
				element.setListType(listElement!=null);
				String nillable=getAttValue(elNode,SchemaSymbols.ATT_NILLABLE);
				if (nillable!=null&&nillable.trim().length()>0)
					element.setNullable(new Boolean(nillable).booleanValue());
				//	without type and default, the element may only carry attributes
				if (type==null&&defValue==null){
					// getElementsByTagName searches all descendants, so attribute declarations at
					// any depth under this element are collected, not only those in a direct
					// complexType.
					NodeList attNodes=((Element)elNode).getElementsByTagName(element.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
					for (int i=0;i<attNodes.getLength();i++){
						Node child=attNodes.item(i);
						// Each attribute is built from its name, type and default as written, and
						// the type keeps its prefix.
						XSAttribute attr=new XSAttribute(getAttValue(child,SchemaSymbols.ATT_NAME),
								getAttValue(child,SchemaSymbols.ATT_TYPE),
								getAttValue(child,SchemaSymbols.ATT_DEFAULT));
						attr.setNamespace(namespace);
						element.addAttribute(attr);
					}
					return element;
				}
			}
		}
		return element;
	}
	public boolean isNullable(){return nullable;}
	public boolean isExtension(){return extension;}
}
