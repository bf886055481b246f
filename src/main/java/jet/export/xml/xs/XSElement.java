/*
 * Builds an in-memory model of an XML Schema element declaration with complex content and reads it
 * from DOM nodes. createElemByNode reads the declaration in this order: nillable, a base type from
 * complexContent extension or restriction, attribute declarations, and then child element
 * declarations. The children are split into reference entries and simple elements. Without a
 * complexType child, it falls back to a nested simpleType or the type attribute. The reference
 * list also backs putRefElement, which merges duplicate names, and checkSequence, which clears the
 * sequence flag when names arrive out of declared order.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSElement extends XSComplexType{
	public boolean isSequence(){return isSequence;}
	public boolean addSimpleElement(XSSimpleElement obj) {
		return false;
	}
	public String getValue(String matchText) {
		return null;

	}
	public String toString(){
		return super.toString();
	}
	/**
	 * Delegates through the chain of constructors, so the type starts null and the element is not
	 * external.
	 */
	public XSElement(String configName){
		this(configName,null);
	}
	public XSElement(String configName,String type){
		this(configName,type,false);		
	}
	public XSElement(String configName,String type,String namespace){
		this(configName,type,false);		
		setNamespace(namespace);
	}
	/**
	 * Both vectors start with capacity three, and they must exist before any parse or add call,
	 * since those calls append to them without null checks.
	 */
	public XSElement(String configName,String type,boolean extern){
		super(configName,type,extern);
		simpleElements=new Vector(3);
		refElements=new Vector(3);
	}
	public RefElement getRefElement(String name){
		RefElement element=null;
		element=(RefElement)isIncluded(refElements,name);
		return element; 
	}
	public Element createElement(Document doc){
		return createContentElement(doc,doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT))); 
	}
	public static XSElement createElemByNode(Node elNode){
		return createElemByNode(elNode,XSObject.DEFAULT_NAMESPACE);
	}
	public static XSElement createElemByNode(Node elNode,String namespace){
		XSElement element=null;
		String elName=getAttValue(elNode,SchemaSymbols.ATT_NAME);
				
		Node simpleTypeNode=null;
		String type=null;
		// A missing or empty name attribute yields null, and nothing else on the node is read.
		if ((elName!=null)&&(elName.length()>0)){
			element=new XSElement(elName,"",namespace);
								
			String nillable=getAttValue(elNode,SchemaSymbols.ATT_NILLABLE);
			if (nillable!=null && nillable.trim().length()>0)
				element.setNullable(new Boolean(nillable).booleanValue());
			
			// findNode searches only direct children and matches the prefixed tag, so a
			// complexType written under another prefix is not found and parsing falls to the
			// simpleType and type branches.
			Node child=findNode(elNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
			Node node=elNode;
			Node typeNode;
			//	1.	try to create as complex type
			if (child!=null){
				boolean isChoice=false;
				typeNode=child;
				Node extBaseNode=findNode(child.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));		//holds the complexContent Node
				if (extBaseNode!=null){
					//	complexContent for inheritance, complexType will be ignored
					child=findNode(extBaseNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_EXTENSION));
					// Extension is looked for first; only when it is absent can a restriction be
					// used, and then the element is marked as a non-extension.
					if (child==null){
						child=findNode(extBaseNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_RESTRICTION));
						element.setExtension(false);
					}
					if (child!=null){
						type=getAttValue(child,SchemaSymbols.ATT_BASE);
						if (type!=null)																					  
							element.setType(type,!element.isXSTag(type));
						element.loadChildElements(child);
					}
				}
				// child is now the extension or restriction node when complexContent was found,
				// and otherwise still the complexType node, so attributes are read from that
				// level.
				Vector attNodes=findNodes(child.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
				int count=attNodes.size();
				if (count>0){
					Node child1;									
					for (int i=0;i<count;i++){
						child1=(Node)attNodes.elementAt(i);
						//	skipping the complextType as there could be a complexContent above
						element.attributes.addElement(XSAttribute.createAttrByNode(child1,namespace));
					}
				}
				child=findNode(typeNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_SEQUENCE));
				// Despite its name, isChoice is set true for a sequence; it only decides below
				// whether setChoice clears the sequence flag, which happens for choice and for
				// all.
				if (child!=null)					//	define as sequence
					isChoice=true;
				else{
					child=findNode(typeNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_CHOICE));
					if (child!=null)				//	define as choice	
						isChoice=false;
				}
				
				// all is tried only when neither sequence nor choice exists, and it is handled
				// like a choice.
				if (child==null)
					child=findNode(typeNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_ALL));
					 
				if (child!=null){
					Node sequenceNode=child;
					if (isChoice==false)
						element.setChoice();
					Vector elemNodes=findNodes(sequenceNode.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_ELEMENT));
					count=elemNodes.size();
					Node child1;									
					for (int i=0;i<count;i++){
						child1=(Node)elemNodes.elementAt(i);
						// A ref attribute makes the child a reference entry; any other element
						// child becomes a simple element.
						if (child1.getAttributes().getNamedItem(SchemaSymbols.ATT_REF)!=null){
							element.refElements.addElement(RefElement.createRefEleByNode(child1,namespace));
						}
						else
							element.simpleElements.addElement(XSSimpleElement.createSimpleByNode(child1,namespace));
					}
					// A complexType without sequence, choice or all skips this return and ends at
					// the final one, carrying only attributes and the base type.
					return element;
				}	
			}
		 	//	2.	try to create as simple type or has type attribute
			//	let's define type for valid simple Element
			else if ((simpleTypeNode=findNode(node.getChildNodes(),element.getXSTag(SchemaSymbols.ELT_SIMPLETYPE)))!=null){
				XSSimpleElement simpleElement=XSListSimpleType.createListByNode(simpleTypeNode,namespace);
				if (simpleElement!=null){
					element.setListType(simpleElement!=null);
					type=simpleElement.getType();
				}
				else if ((simpleElement=XSEnumSimpleType.createEnumByNode(simpleTypeNode,namespace))!=null)
					type=simpleElement.getType();
				element.setType(type,false);			//canNOT be a external type !
			}
			else{
				// The type attribute keeps its prefix here, whereas
				// XSSimpleElement.createSimpleByNode strips it.
				type=getAttValue(elNode,SchemaSymbols.ATT_TYPE);
				if (type!=null){
					element.setType(type,!element.isXSTag(type));
				}
			}
		}
		
		return element;
	}
	protected void setChoice(){
		this.isSequence=false;
	}
	//	clears the sequence flag when the given names break the order of the reference elements
	public void checkSequence(Vector sequence){
		// Once the flag is cleared, this method never sets it again.
		if(isSequence){								//	continue checking on sequence
			int last=-1,cur=-1;
			int count=sequence.size();
			for (int i=0;i<count;i++){
				cur=indexOfRefElement((String)sequence.elementAt(i));
				// Example: for reference entries a, b, c and the names a, c, b, the indices are 0,
				// 2, 1; since 1 is below 2, the flag is cleared. An unknown name gives -1, which
				// breaks the order after any known name.
				if(cur>=last)
					last=cur;
				else{								//	sequence break
					isSequence=false;
					break;
				}
			}
		}
	}
	public XSSimpleElement getSimpleElement(String elName){
		return null; 
	}
	/**
	 * Linear scan that returns the first position whose name equals the argument, or -1 when there
	 * is none.
	 */
	private int indexOfRefElement(String name){
		int index=-1;
		for(int i=0;i<refElements.size()&&index==-1;i++){
			if(((RefElement)refElements.elementAt(i)).getName().equals(name))
				index=i;
		}

		return index;
	}
	public Vector getRefElements(){
		return refElements;
	}
	public boolean addRefElement(String name,int occurence){
		return (putRefElement(new RefElement(name,occurence)));
	}
	public boolean addRefElement(String name){
		return (putRefElement(new RefElement(name)));
	}
	/**
	 * A new name is appended; an existing one keeps its position and only takes the occurrence
	 * settings of the new entry through setOccur. The result is true in both cases.
	 */
	private boolean putRefElement(RefElement rfElement){
		RefElement element=(RefElement)isIncluded(refElements,rfElement.name);
		boolean result=false;
		if (element==null){
			refElements.addElement(rfElement);
			result=true;
		}
		else{
			element.setOccur(rfElement);
			result=true;
		}

		return result;
	}

}
