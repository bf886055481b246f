package com.mirevo.jdbc.model;

import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.TypeTools;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.connect.DbValue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
   This class is responsible for executing the accessing operation and
also responsible for storing the operation into the model file.<br><br>
	
   exec() and deepExec() invoke the model object's method by reflection;
deepDup() duplicates the whole path chain; read()/write() and
getXMLNode()/setXMLNode() store and load the model file.
*/
public class AbstractAccessingPath implements ModelObject {
  /** Hierarchy structure pointer, point to its son or its father. */
  protected AbstractAccessingPath next;
  /** Method name */
  private String methodName;
  /** The parameters' names */
  private String[] parameterNames;
  /** The parameters' classes */
  private Class[] parameterTypes;
  /** The parameters' default values */
  private Object[] defaultValues;
  /** The parameters' related table columns */
  private String[] relatedColumns;
  /** Whether a parameter is 'dynamic' defined. */
  /** such as, if false,  parameter will not be prompted */
  private boolean[] dynDefines;
  /** The temporary result of this model, only be cached in memory, and */
  /** be cleared once the program is terminated. */
  private transient Object tempResult;
  /** The access method instance, cached here after been reflected. */
  private Method method;
  /** Version info of this model object. used for maintain model file's version */
  private int version;

  /**
   * Element name that getXMLNode writes and setXMLNode requires. It is not the class name, so
   * changing it makes existing XML model files unreadable.
   */
  protected static final String tag="AbstractAccessPath";
  /** 
      Get the temporary result of this model object.
      This result will not be stored into the file.
      @returns the temporary result of this model object.
  */
  public Object getTempResult(){
    return tempResult;
  }

  public void setDynDefines(boolean []dyns){
    dynDefines=dyns;
  }

  public boolean[] getDynDefines(){
    return dynDefines;
  }
  /**
   * The first reflected Method is cached and reused on later calls, even when they pass another
   * class; only setDefaultValues clears it. defaultValues is the argument list, so its length and
   * order must match parameterTypes.
   */
  public final Object exec(Class aClass, Object handler)
   throws NoSuchMethodException, IllegalAccessException, InvocationTargetException	{
    if (method == null)	{
      method = aClass.getMethod(methodName, parameterTypes);
    }    
    // when the model's version is set and is not the user supplied version (65537),
    // set the XMLReader's version to the version of this model before reading
    if(methodName.equals("readXML") 
       && aClass.getName().equals("com.mirevo.jdbc.xml.XMLReader")
       && version!=65537 &&
       version >0){
      Class cls = aClass;
      Method met=cls.getMethod("setVersion",
			       new Class[]{Integer.TYPE});
      met.invoke(handler, new Object[]
    		 
    		 {new Integer(version)});
    }
    // invoke with the default values as the parameter list
    return method.invoke(handler, defaultValues);
  }

  /** 
      Execute the accessing path and get the result. Like read
      a value from a database or get a PI value from a file.
      The instances of its child classes will overwrite this method to execute
      its child's functionalities.
      @param handler the handler to handler some extra operations.
      @returns the value got from this model object.
      @exception NoSuchMethodException Java reflection throws.
      @exception IllegalAccessException Java reflection throws.
      @exception InvocationTargetException Java reflection throws.
  */
  public Object exec(Object handler)
    throws NoSuchMethodException, IllegalAccessException, InvocationTargetException	{
    // Reflects on the runtime class of the handler, so a null handler throws NullPointerException.
    return exec(handler.getClass(), handler);
  }

  
  /** 
  Read the instance from an ObjectInput stream. Read the parameterTypes,
 * parameterNames, defaultValues and the method name and so on.

    @param anIn the ObjectInput stream to read from.
    @exception IOException Java throws.
  */
  public void read(ObjectInput anIn, int targetVersion)
    throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException	{
    // The read order must mirror write(): method name, short count, then per parameter type name,
    // name, object, dynamic flag and related column. After that comes a has-next flag, then the
    // next class name and its data. The version is stored and passed down the whole chain.
    version=targetVersion;
    /** Read method name */
    methodName = anIn.readUTF();
    /** Read parameters' number */
    short aCount = anIn.readShort();
    /** If have parameter(s), then read parameters' classes */
    /** , defaultValues, names */
    if (aCount != 0)	{
      parameterTypes = new Class[aCount];
      parameterNames = new String[aCount];
      defaultValues = new Object[aCount];
      dynDefines=new boolean[aCount];
      relatedColumns=new String[aCount];
      for (int i = 0; i < aCount; ++i)	{
	parameterTypes[i] = TypeTools.getClass(anIn.readUTF());
	parameterNames[i] = anIn.readUTF();
	defaultValues[i] = anIn.readObject();
	dynDefines[i]=anIn.readBoolean();
	// A null related column was written as "", so it reads back as "" rather than null.
	relatedColumns[i]=anIn.readUTF();
      }
    }
    /** Whether have its children, if have, then create the child instance, */
    /** read it, and point the next pointer to it. */
    if (anIn.readBoolean())	{
      // The next path is re-created from its stored class name, which needs an accessible no-arg
      // constructor.
      next = (AbstractAccessingPath) Class.forName(anIn.readUTF()).newInstance();
      next.read(anIn, targetVersion);
    }
  }
  /** Get the information of this model to a xml node. */
  /** @param doc the XML document interface. */
  /** @returns the XML root element for this model object */
  public Element getXMLNode(Document doc)	{
    Element ele = doc.createElement(tag);
    writeXMLNode(ele, doc);
    return ele;
  }
  public void setXMLNode(Element ape)	{
    // The fields are changed only when Table.requireElement accepts the element under this tag.
    if (Table.requireElement(ape, tag) != null)	readXMLNode(ape);
  }
  /**
     Get the parameter to be prompted from  the dialog from this model object 
     @param descs Return the parameters to be prompted from.
     the dialog.
   */
  public void getParameterDescs(Vector descs)	{
    // Null parameter names count as zero parameters. Only dynamic parameters are offered, and the
    // chain is walked in order, so descs end up in the order that setParameters consumes them.
    int aCount = (parameterNames != null ? parameterNames.length : 0);
    for (int i = 0; i < aCount; ++i) {
      if(dynDefines[i]){
	ParameterDesc pd=new ParameterDesc(parameterNames[i],
					   TypeTools.mapClassToSQLType(parameterTypes[i]),
					   defaultValues[i]);
	descs.addElement(pd);
      }
    }// for
    if(next!=null)
      next.getParameterDescs(descs); 
  }
  /** Set  the parameter names:<CODE>names</CODE> into this model. */
  public void setParameterNames(String [] names){
    parameterNames=names;
  }
  /** Get the parameter names of this model  */
  public String[] getParameterNames(){
    return parameterNames;
  }
  /** Set method name:<CODE>met</CODE> into this model. */
  public void setMethod(String met){
    methodName=met;
  }

  /** Get the method name: of this model  */
  public String getMethod(){
    return  methodName;
  }
  /** Set parameters' classes:<CODE>types</CODE> into this model. */
  public void setParameterTypes(Class [] types){
    parameterTypes=types;
  }
  /** 	Get the parameters' classes from this model  */
  public  Class[] getParameterTypes(){
    return parameterTypes;
  }
  /** 
      Set the default values for the parameters in this model
      @param values DbValue[] representing the default values.
  */
  public void setDefaultValues(Object[] values){
    defaultValues=values;
    method=null; // drop the cached method so that it is reflected again on the next exec
  }
  /** 
      Write the model data to a file.
      @param anOut the ObjectOutput to write this model's data to.
      @exception IOException throws due to Java
  */
  public void write(ObjectOutput anOut)
    throws IOException	{
    anOut.writeUTF(methodName);
    // Null names write a count of 0 and no parameter records. The other arrays must be at least as
    // long as parameterNames.
    int aCount = (parameterNames != null) ? parameterNames.length : 0;
    anOut.writeShort(aCount);
    if (aCount != 0)	{
      for (int i = 0; i < aCount; ++i)	{
        anOut.writeUTF(TypeTools.getParamType(parameterTypes[i]));
        anOut.writeUTF(parameterNames[i]);
	anOut.writeObject(defaultValues[i]);
	anOut.writeBoolean(dynDefines[i]);
	anOut.writeUTF((relatedColumns!=null && 
			relatedColumns[i]!=null)?
		       relatedColumns[i]:"");
      }
    }

    // The has-next flag and the class name are written first so that read() can instantiate the
    // right subclass.
    boolean flag = (next != null);
    anOut.writeBoolean(flag);
    if (flag)	{
      anOut.writeUTF(next.getClass().getName());
      next.write(anOut);
    }
  }

  /** 
      Get default values of the parameterers in this model
      @returns an Object[] which holds default values of those parameters*/
  public Object[] getDefaultValues(){
    return defaultValues;
  }
  /** 
      Reflect from the <CODE>aClass</CODE> to the method
      specified by this model object.
    @param aClass the class to be reflected.
    @returns the method according to the class <CODE>aClass</CODE>*/
  public Method getMethod(Class aClass)
    throws NoSuchMethodException	{
    if (method == null)	{
      method = aClass.getMethod(methodName, parameterTypes);
    }
    return method;
  }

  /** Set the next path */
  public  void setNextPath(AbstractAccessingPath next){
    this.next =next;
  }
  /** Get the next path */
  public AbstractAccessingPath getNextPath(){
    return next;
  }

  /**
     Set the version info of  this model
     @param aVersion int representing version info
  */
  public void setVersion(int aVersion){
    version=aVersion;
  }
  /**
     Get the version info of this model
     @returns an int representing the version info for this model
  */
  public int getVersion(){
    return version;
  }

  /** 
      Set parameters' related columns(names only).
      @param names parameters' related columns(names only).
  */
  public void setRelatedColumns(String[] names){
    relatedColumns=names;
  }
  /** 
      Get parameters' related columns(names only).
      @returns parameters' related columns(names only).
  */
  public String[] getRelatedColumns(){
    return relatedColumns;
  }
  /**
     exec all ColAccessingPath in the linked list.
     @param handler to the real object.
     @returns the result got from the handler.
   */
  public Object deepExec(Object handler)
    throws NoSuchMethodException, IllegalAccessException,
    InvocationTargetException	{
    // The result of each path becomes the handler of the next one. For a→b→c the result is
    // c.exec(b.exec(a.exec(h))).
    Object res=exec(handler);
    if(next!=null)
      res=next.deepExec(res);
  return res;
  }
  /**
     Duplicate all the instances in this class's linked list.
   */
  public void deepDup(AbstractAccessingPath newone){
    // The arrays are new, but the elements (default values, classes) are shared with the original.
    // The version, the cached method and the temp result are not copied.
    newone.methodName=methodName;
    newone.parameterNames= parameterNames==null?null:new String[parameterNames.length];
    if(parameterNames!=null)
      System.arraycopy(parameterNames, 0, newone.parameterNames, 0, 
		       parameterNames.length);
    newone.parameterTypes=parameterTypes==null?null:new Class[parameterTypes.length];
    if(parameterTypes!=null)
      System.arraycopy(parameterTypes, 0, newone.parameterTypes, 0, 
		       parameterTypes.length);
    newone.defaultValues=(defaultValues==null?null:new Object[defaultValues.length]);
    if(defaultValues!=null)
      System.arraycopy(defaultValues, 0, newone.defaultValues, 0, 
		       defaultValues.length);
    newone.relatedColumns=(relatedColumns==null?null:new String[relatedColumns.length]);
    if(relatedColumns!=null)
      System.arraycopy(relatedColumns, 0, newone.relatedColumns, 0, 
		       relatedColumns.length);
    newone.dynDefines=(dynDefines==null?null:new boolean[dynDefines.length]);
    if(dynDefines!=null)
      System.arraycopy(dynDefines, 0, newone.dynDefines, 0, 
		       dynDefines.length);
    if(next!=null){
      try	{
	// The next copy is built by the no-arg constructor of the same class. A failure is printed and
	// the copy continues without a complete next.
	newone.next=  (AbstractAccessingPath)next.getClass().newInstance();
	next.deepDup(newone.next); //do the dup right forward.
      }
      catch(Exception e)	{
	e.printStackTrace();
      }
    }
    
  }
  /**
     Put the value represented by the instances in the vector<CODE>values</CODE>
     into this model object's parameterers.
     @param values the value used to put into this model
  */
  public  void setParameters(Vector values) {
    int aCount = (parameterNames != null ? parameterNames.length : 0);
    for (int i = 0; i < aCount; ++i) {      
      if(dynDefines[i]){
	// Looks up an entry by a ParameterDesc built from the name alone, so matching depends on
	// ParameterDesc.equals. A missing name gives index -1, and elementAt throws.
	int index=values.indexOf(new ParameterDesc(parameterNames[i],-1, null));
	ParameterDesc pd=(ParameterDesc)(values.elementAt(index));
        // Removing the consumed entry lets a later path in the chain with the same name take the
        // next one.
        values.removeElementAt(index);	
        try	{
	  // If conversion fails, the trace is printed and the previous default value stays.
	  defaultValues[i]=DataTools.getParamValue(parameterTypes[i], (DbValue)(pd.defaultValue));
        }
        catch(Exception excep)	{
          excep.printStackTrace();
	}
      }
    } //for
    if(next!=null)
      next.setParameters(values);
  }
  protected void writeXMLNode(Element child, Document doc)	{
    child.setAttribute("ExeMethod" , methodName );
    if(parameterNames!=null)	{
      for(int i=0; i<parameterNames.length; ++i)	{
	Element cs=doc.createElement("Parameter");
	cs.setAttribute("Type",TypeTools.getParamType(parameterTypes[i]));
	cs.setAttribute("Name", parameterNames[i]);
	// Built by string concatenation, so a null default is written as "null".
	cs.setAttribute("DefaultValue" ,defaultValues[i]+"" );
	cs.setAttribute("isDynamic", dynDefines[i]+"");
	if(relatedColumns!=null && relatedColumns[i]!=null)
	  cs.setAttribute("RelatedColumns",relatedColumns[i]);
	
	// The text holds the parameter index, which readXMLNode uses to place each parameter
	// regardless of element order.
	cs.appendChild(doc.createTextNode(i+""));
	child.appendChild(cs);	
      }
    }
    if(next!=null)
      child.appendChild(next.getXMLNode( doc));
  }
  protected void readXMLNode(Element child)	{
    NamedNodeMap atts=child.getAttributes();
    methodName=Table.requireAttribute(atts, "ExeMethod");
    Vector parameters =Table.getElementsByTagName(child, "Parameter");
    int s=parameters.size();
    if(s>0){
      parameterNames =new String[s];
      dynDefines=new boolean[s];
      parameterTypes =new Class[s];
      defaultValues =new Object[s];
      relatedColumns=new String[s];
      for(int i=0;i<s; ++i)	  {
	Node ce=(Node)(parameters.get(i));
	// Parameters are placed by the stored index. An index at or beyond the number of Parameter
	// elements throws.
	int index=Integer.parseInt(ce.getFirstChild().getNodeValue());
	atts=ce.getAttributes();
	try	{
	  parameterTypes[index]=TypeTools.getClass(Table.requireAttribute(atts, "Type"));
	}catch(ClassNotFoundException excep)	{
	  // A type that cannot be resolved is logged, and the slot stays null. The default-value
	  // conversion below then runs with a null type.
	  JDebug.WARNING(excep);
	}
	parameterNames[index]=Table.requireAttribute(atts, "Name");
	try	{
	  defaultValues[index] =DataTools.getParamValue(parameterTypes[index], 
		                                Table.requireAttribute(atts, "DefaultValue"));
	}catch(Exception excep)	{
	  JDebug.WARNING(excep);
	}
	
	// Only "true", in any case, gives true. Anything else gives false.
	dynDefines[index]=new Boolean(Table.requireAttribute(atts, "isDynamic")).booleanValue();
	if(atts.getNamedItem("RelatedColumns")!=null) //older model files may not have this attribute
	  relatedColumns[index] = Table.requireAttribute(atts, "RelatedColumns");
      }
    }
    // The next path is read back from the child path element that writeXMLNode appended.
    next=Table.getPath(child);
	
	
  }
  /** 
      Set the temporary result of this model object. */
  public void setTempResult(Object aResult){
    tempResult = aResult;
  }

}	// class AbstractAccessingPath
