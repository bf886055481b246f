package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
		An indirect accessing path. The accessing path is composed of this path
	and a parent accessing path.
	*/
public class IndirectAccessingPath extends RootAccessingPath	{
	/** the parent accessing path */
  private AbstractAccessingPath parentPath;
	/** if the results used collectively? */
  private boolean collectResult;

	/** Get the information of this model to a xml node. */
/** @param doc the XML document interface. */
/** @returns the XML root element for this model object */
  public Element getXMLNode(Document doc)	{
    Element ele = doc.createElement("IndirectAccessPath");
    writeXMLNode(ele, doc);
    return ele;
  }
  
  /** 
      Read the instance and its parent path from an ObjectInput stream.

      @param anIn the ObjectInput stream to read from.
      @exception IOException Java throws.
  */
  public void read(ObjectInput anIn, int version)
		throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException	{
    // Base fields come first, then the collect flag, then the parent class name and its data.
    // write() keeps the same order.
    super.read(anIn, version);
    collectResult = anIn.readBoolean();
    	// create parent path(read and construct the entire path chain.		)
    parentPath = (AbstractAccessingPath)Class.forName(anIn.readUTF()).newInstance();
    parentPath.read(anIn, version);
  }
  
  public void setXMLNode(Element aPath)	{
    if (Table.requireElement(aPath, "IndirectAccessPath") != null)	readXMLNode(aPath);
  }
	/** Write as the file format */
  public  void write(ObjectOutput anOut)
		throws IOException	{
		// write method path 
    super.write(anOut);
    anOut.writeBoolean(collectResult);
    	// write method path of parent.
    anOut.writeUTF(parentPath.getClass().getName());
    // parentPath must be set before write or writeXMLNode, or they throw NullPointerException.
    parentPath.write(anOut);
  }
  /** setCollectResult: set whether the retrieved data is treated as a collection. */
  public  void setCollectResult(boolean collectResult){
    this.collectResult = collectResult;
  }
  public void deepDup(AbstractAccessingPath newone){
    super.deepDup(newone);
    ((IndirectAccessingPath)newone).collectResult=collectResult;
    if(parentPath!=null){
      try	{
        ((IndirectAccessingPath)newone).parentPath =(AbstractAccessingPath)parentPath.getClass().newInstance();
        // The parent copy is built by the no-arg constructor of its class. A failure is printed
        // and leaves the copy incomplete.
        parentPath.deepDup(((IndirectAccessingPath)newone).parentPath);
      }
      catch(Exception e)	{
        e.printStackTrace();
      }
    }

  }
  public  void setParentPath(AbstractAccessingPath path){
    parentPath=path;
  }
  protected void writeXMLNode(Element child, Document doc)	{
    super.writeXMLNode(child, doc);
    child.setAttribute("isCollectionResult" ,collectResult +"");
    child.appendChild(parentPath.getXMLNode(doc));
  }
  protected void readXMLNode(Element ape)	{
    super.readXMLNode(ape);
    NamedNodeMap atts =(ape.getAttributes());
    // Only "true", in any case, sets collection mode.
    collectResult =new Boolean(Table.requireAttribute(atts, "isCollectionResult")).booleanValue();
    parentPath =Table.getPath(ape);
  }
  public AbstractAccessingPath getParentPath(){
    return parentPath;
  }
  public boolean isCollectResult(){
    return collectResult;
  }
}
