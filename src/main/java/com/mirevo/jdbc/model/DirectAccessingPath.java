/*
 * Runs an accessing path whose first call is made on a named handler class, either as a static
 * method of the class named by handlerName or on an instance supplied through setHandleInstance,
 * then passes the result down the next chain. A non-static path also keeps a second path,
 * constructPath. The binary stream and the XML node both hold the handler name, the static flag,
 * the construct path (only when not static), and then the inherited method data, so read and write
 * must keep that order.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class DirectAccessingPath extends RootAccessingPath	{
  private String handlerName;
  private boolean staticHandler;
  private AbstractAccessingPath constructPath;
  private Object handleInstance;

  public void setHandler(String handler)	{
    handlerName = handler;
  }
  public String getHandler()	{
    return handlerName;
  }
  /**
   * On a non-static path with no handler instance set, the first call is skipped and res stays
   * null before the chain runs.
   */
  public Object exec()
		throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException	{
    Object res = null;
    if (staticHandler)	{
    	// With a null handler, Method.invoke calls a static method reflected on the named class.
    	res = exec(Class.forName(handlerName), null);
    }	else	{
    	if(handleInstance !=null)	
    	  res = exec(handleInstance);
    }
    if (next != null)	{
        res = next.deepExec(res);
    }
    return res;
  }
  /** Get the information of this model to a xml node. */
/** @param doc the XML document interface. */
/** @returns the XML root element for this model object */
  public Element getXMLNode(Document doc)	{
    Element ele = doc.createElement("DirectAccessPath");
    writeXMLNode(ele, doc);
    return ele;
  }
  /**
   * A stream written in any other order would misalign every later field.
   */
  public void read(ObjectInput anIn, int version)
		throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException	{
    handlerName = anIn.readUTF();
    staticHandler = anIn.readBoolean();
    if (! staticHandler)	{
      constructPath = new AbstractAccessingPath();
      constructPath.read(anIn, version);
    }
    super.read(anIn, version);
  }
  public void setXMLNode(Element aPath)	{
    if (Table.requireElement(aPath, "DirectAccessPath") != null)	readXMLNode(aPath);
  }
  public void setStaticHandler(boolean isStatic)	{
    staticHandler = isStatic;
  }
 
  public   void write(ObjectOutput anOut)
		throws IOException	{
    anOut.writeUTF(handlerName);
    anOut.writeBoolean(staticHandler);
    if (! staticHandler)	{
      constructPath.write(anOut);
    }
    super.write(anOut);
    
  }
  public  void setConstructPath(AbstractAccessingPath path){
    constructPath=path ;
  }
  public AbstractAccessingPath setConstructPath(){
    return  constructPath ;
  }
  public Object getHandleInstance(){
    return handleInstance;
  }
  /**
   * Only a non-static path keeps an instance; a static one rejects it with a RuntimeException.
   */
  public void setHandleInstance(Object handler){
    if(!staticHandler)
      handleInstance =handler;
    else
      throw new RuntimeException("Not Support!");
  }
  /**
   * The handler instance is not copied, so a non-static duplicate needs setHandleInstance before
   * exec yields a value.
   */
  public void deepDup(AbstractAccessingPath newone){
    super.deepDup(newone);
    ((DirectAccessingPath)newone).handlerName=handlerName;
    ((DirectAccessingPath)newone).staticHandler=staticHandler;
    if(constructPath!=null){
      try	{
        ((DirectAccessingPath)newone).constructPath =(AbstractAccessingPath)constructPath.getClass().newInstance();
        constructPath.deepDup(((DirectAccessingPath)newone).constructPath);
      }
      catch(Exception e)	{
        e.printStackTrace();
      }
    }
  }
  protected void writeXMLNode(Element child, Document doc)	{
    child.setAttribute("HandleClass" ,handlerName );
    child.setAttribute("bStatic", staticHandler+"");
    if(!staticHandler)
      child.appendChild(constructPath.getXMLNode(doc));
    super.writeXMLNode(child, doc);
  }
  protected void readXMLNode(Element ape)	{
    NamedNodeMap atts =(ape.getAttributes());
    handlerName =Table.requireAttribute(atts, "HandleClass");
    	
    // A missing bStatic attribute means a static handler, so no construct path is read from the
    // element.
    String aValue = Table.getAttribute(atts, "bStatic", true);
    if (aValue != null)	{
      staticHandler = new Boolean(aValue).booleanValue();
    }	else	{
      staticHandler = true;
    }
    if(!staticHandler)
      constructPath =Table.getPath(ape);
    super.readXMLNode(ape);
    
  }
  public boolean isStaticHandle(){
    return staticHandler;
  }
}
