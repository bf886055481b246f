/*
 * Recognises a simpleType whose content is a list of a schema built-in item type, and records that
 * item type without its prefix.
 */
package jet.export.xml.xs;

import org.w3c.dom.Node;

public class XSListSimpleType extends XSSimpleElement {
	public XSListSimpleType(String name,String type){
		super(name,type,null);
		isExternalType=false;
	}
	public XSListSimpleType(String name,String type,String namespace){
		super(name,type,null);
		setNamespace(namespace);
		isExternalType=false;		//	default for simpleType	
	}
	public XSListSimpleType(String name,String type,boolean isExternalType){
		super(name,type,null);
		this.isExternalType=isExternalType;
	}
	public static XSListSimpleType createListByNode(Node name){
		return createListByNode(name,XSObject.DEFAULT_NAMESPACE);
	}
	public static XSListSimpleType createListByNode(Node name,String namespace){
		XSListSimpleType xsLType=null;
		Node child,child1;
		String sName=XSObject.getAttValue(name,SchemaSymbols.ATT_NAME);
			
		xsLType=new XSListSimpleType(sName,"",namespace);		
		child=findNode(name.getChildNodes(),xsLType.getXSTag(SchemaSymbols.ELT_LIST));
		if (child!=null){
			child1=child;
			String itemType=XSObject.getAttValue(child1,SchemaSymbols.ATT_ITEMTYPE);
			boolean isExtern=itemType!=null?!xsLType.isXSTag(itemType):false;
			// Yields null when there is no list child, no itemType, or an itemType outside the
			// schema namespace. For example, itemType xs:int under namespace xs becomes int.
			if (isExtern||itemType==null)
				xsLType=null;
			else
				xsLType.setType(itemType.substring(namespace.length()+COLON.length()),isExtern);
		}
		else
			xsLType=null;
		return xsLType;
	}

}
