/*
 * Loads servlet classes and keeps one initialized instance per class name. loadServlet returns a
 * cached instance, or instantiates the class through this loader, sets bean properties from
 * matching init parameters and calls init, and only then caches it. Class lookup tries the system
 * class path first and falls back to reading a .class file under the directory given at
 * construction. Classes read from that directory are cached by name.
 */
package server.servlet;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;

public class ServletLoader extends ClassLoader
{
	/**
	 * Classes defined from the directory, by fully qualified name; system classes are not stored
	 * here.
	 */
	protected Hashtable classes = new Hashtable();
	/**
	 * Initialized servlets, keyed by the name passed to loadServlet.
	 */
	protected Hashtable servlets = new Hashtable();
	protected String dir;


	public Enumeration getServletNames()
	{
		return servlets.keys();
	}
   public ServletLoader(String dir)
     {
     	this.dir = dir;
     }

   /**
    * Synchronized so two callers cannot both create and init the same servlet. A missing,
    * non-instantiable or non-Servlet class yields null rather than an exception. An exception from
    * initProperties or init propagates and leaves nothing cached.
    */
   public synchronized Servlet loadServlet(String name, ServletConfig config) throws ServletException
     {
     	Servlet servlet = (Servlet)servlets.get(name);
     	if (servlet != null)
     		return servlet;
     	try {
				servlet = (Servlet)this.loadClass(name, true).newInstance();
     	}
     	catch (InstantiationException e)
     	{
     		return null;
     	}
     	catch (IllegalAccessException e)
     	{
		 		return null;
     	}
     	catch (ClassNotFoundException e)
     	{
     		return null;
     	}
     	catch (ClassCastException e)
     	{
     		return null;
     	}
	   initProperties(servlet, config);
	   servlet.init(config);
	   servlets.put(name, servlet);
       return servlet;
     }

  		private static Class stringClass;

   	/**
   	 * A bean property is set when it has a public setter and an init parameter matches its
   	 * decapitalized name, converting the text for String and the seven primitive types listed. For
   	 * example, timeout=30 with setTimeout(int) calls setTimeout(30). Any failure, such as a value
   	 * that does not parse, becomes an UnavailableException.
   	 */
   	public static void initProperties(Servlet servlet, ServletConfig config) throws UnavailableException
      {
	    try
	    {
				BeanInfo beanInfo = Introspector.getBeanInfo(servlet.getClass());
				PropertyDescriptor pds[] = beanInfo.getPropertyDescriptors();

				for (int i = 0; i < pds.length; i ++){
					PropertyDescriptor pd = pds[i];
					String initParam = Introspector.decapitalize(pd.getName());
					String value = config.getInitParameter(initParam);
					if (value != null)
					{
						Method m = pd.getWriteMethod();
						if (m != null && Modifier.isPublic(m.getModifiers()))
						{
							Class t =  pd.getPropertyType();

							Object args[] = new Object[1];
							if (t.equals(stringClass != null ? stringClass :(stringClass = loadClassByName("java.lang.String"))))
								args[0] = value;
							else if (t.equals(Boolean.TYPE))
								args[0] = new Boolean(value);
							else if (t.equals(Byte.TYPE))
								args[0] = new Byte(value);
							else if (t.equals(Short.TYPE))
								args[0] = new Short(value);
							else if (t.equals(Integer.TYPE))
								args[0] = new Integer(value);
							else if (t.equals(Long.TYPE))
								args[0] = new Long(value);
							else if (t.equals(Float.TYPE))
								args[0] = new Float(value);
							else if (t.equals(Double.TYPE))
								args[0] = new Double(value);
							m.invoke(servlet, args);
						}
					}
				}
	    }catch(Exception e)
	    {
				throw new UnavailableException(servlet, e.getMessage());
	    }
   	}
	    // Load a class by name. Required for initProperties(servlet, config)
	    //
	    private static Class loadClassByName (String name) {
		try {
		    return Class.forName(name);
		} catch (ClassNotFoundException cnf) {
		    throw new NoClassDefFoundError(cnf.getMessage());
		}
	    }

	   	public Enumeration getServlets()
	    {
		return servlets.elements();
	    }


   	/**
   	 * Lookup order is the cached directory class, then the system class path, then the directory.
   	 * A file whose defined class name differs from the requested name is rejected with
   	 * ClassFormatError.
   	 */
   	protected synchronized Class loadClass(String name,
					   boolean resolve)
	    throws ClassNotFoundException
	    {
     		Class c = (Class)classes.get(name);
		if (c == null) {
		    try {
		        return findSystemClass(name);
	    	   } catch (ClassNotFoundException e) {
			c = loadClass(name,dir);
			if (c == null)
			    throw new ClassNotFoundException();
			if (!name.equals(c.getName()))
			    throw new ClassFormatError();
			classes.put(name, c);
		    }
		}
		if (resolve)
		    resolveClass(c);
		return c;
	    }

   	/**
   	 * Maps a.b.C to dir/a/b/C.class and reads the whole file; a missing file or a short read
   	 * returns null.
   	 */
   	protected Class loadClass(String className, String dir)
	    {
     		String javaFilePath = className.replace('.',File.separatorChar) +
			".class";
		File javaFile = new File(dir, javaFilePath);
		FileInputStream javaStream;
		try {
		    javaStream = new FileInputStream(javaFile);
	   	} catch (FileNotFoundException e) {
			return null;
	   	}
		int size = (int)javaFile.length();
		byte[] buf = new byte[size];
		try {
		    int n = 0;
		    while (n < size) {
		        int s = javaStream.read(buf, n, size-n);
			if (s == -1)
			    return null;
			n += s;
		    }
		} catch (IOException e) {
		    return null;
		} finally {
		    try {
			javaStream.close();
	    	} catch (IOException e) {
	    	}
		}
		return defineClass(buf, 0, size);
	    }
}
