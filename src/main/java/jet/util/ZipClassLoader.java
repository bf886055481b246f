package jet.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

// Referenced classes of package jet.util:
//            JarResources

public class ZipClassLoader extends ClassLoader
{

    private JarResources jarResources;
    private Hashtable classes;

    public Class findClass(String s)
        throws ClassNotFoundException
    {
        Object obj = null;
        Class class1 = (Class)classes.get(s);
        if(class1 != null)
            return class1;
        String s1 = (new StringBuffer(String.valueOf(s.replace('.', '/')))).append(".class").toString();
        byte abyte0[] = jarResources.getResource(s1);
        if(abyte0 != null && abyte0.length > 0)
            class1 = defineClass(s, abyte0, 0, abyte0.length);
        if(class1 != null)
            resolveClass(class1);
        if(class1 == null)
            throw new ClassNotFoundException(s);
        classes.put(s, class1);
        return class1;
    }

    public Vector getClassAndResourceNames()
    {
        return jarResources.getClassAndResourceNames();
    }

    protected URL findResource(String s)
    {
        String s1 = null;
        if(s.endsWith(".class"))
            s1 = s.substring(0, s.length() - ".class".length()).replace('/', '.');
        if(jarResources.getClassAndResourceNames().contains(s1))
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
            return super.findResource(s);
    }

    InputStream openResource(String s)
    {
        ByteArrayInputStream bytearrayinputstream = null;
        byte abyte0[] = jarResources.getResource(s);
        if(abyte0 != null && abyte0.length > 0)
            bytearrayinputstream = new ByteArrayInputStream(abyte0);
        return bytearrayinputstream;
    }

    public ZipClassLoader(File file, ClassLoader classloader)
    {
        super(classloader);
        jarResources = null;
        classes = new Hashtable();
        jarResources = new JarResources(file.getAbsolutePath());
    }

    public InputStream getResourceAsStream(String s)
    {
        InputStream inputstream = getParent().getResourceAsStream(s);
        if(inputstream == null)
            inputstream = openResource(s);
        return inputstream;
    }
}
