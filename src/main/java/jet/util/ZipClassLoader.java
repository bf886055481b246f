/*
 * Class loader that defines classes from the entry bytes of one archive read through JarResources.
 * Each defined class is kept in a table, so a name is defined only once. Resource streams come
 * from the parent loader first and from the archive's entry bytes otherwise.
 */
package jet.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class ZipClassLoader extends ClassLoader
{

    private JarResources jarResources;
    private Hashtable classes;

    /**
     * Maps a.b.C to the entry path a/b/C.class, and a missing or empty entry throws
     * ClassNotFoundException. The table lookup comes first because defining the same name twice in
     * one loader throws LinkageError.
     */
    public Class findClass(String name)
        throws ClassNotFoundException
    {
        Object obj = null;
        Class loaded = (Class)classes.get(name);
        if(loaded != null)
            return loaded;
        String path = (new StringBuffer(String.valueOf(name.replace('.', '/')))).append(".class").toString();
        byte bytes[] = jarResources.getResource(path);
        if(bytes != null && bytes.length > 0)
            loaded = defineClass(name, bytes, 0, bytes.length);
        if(loaded != null)
            resolveClass(loaded);
        if(loaded == null)
            throw new ClassNotFoundException(name);
        classes.put(name, loaded);
        return loaded;
    }

    public Vector getClassAndResourceNames()
    {
        return jarResources.getClassAndResourceNames();
    }

    /**
     * For a .class name whose dotted class name is listed in the archive, the URL returned is that
     * of the archive file itself, not of the entry; other names go to the superclass.
     */
    protected URL findResource(String name)
    {
        String className = null;
        if(name.endsWith(".class"))
            className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
        if(jarResources.getClassAndResourceNames().contains(className))
            try
            {
                return (new File(jarResources.getJarFileName())).toURL();
            }
            catch(MalformedURLException malformedurlexception)
            {
                malformedurlexception.printStackTrace();
                return null;
            }
        else
            return super.findResource(name);
    }

    /**
     * Returns null when the entry is missing or empty.
     */
    InputStream openResource(String name)
    {
        ByteArrayInputStream bytearrayinputstream = null;
        byte bytes[] = jarResources.getResource(name);
        if(bytes != null && bytes.length > 0)
            bytearrayinputstream = new ByteArrayInputStream(bytes);
        return bytearrayinputstream;
    }

    public ZipClassLoader(File file, ClassLoader classloader)
    {
        super(classloader);
        jarResources = null;
        classes = new Hashtable();
        jarResources = new JarResources(file.getAbsolutePath());
    }

    /**
     * Parent first, so a resource the parent can supply hides the archive's copy.
     */
    public InputStream getResourceAsStream(String name)
    {
        InputStream inputstream = getParent().getResourceAsStream(name);
        if(inputstream == null)
            inputstream = openResource(name);
        return inputstream;
    }
}
