/*
 * Builds a ZipClassLoader over a directory, using the given parent or, when the parent is null,
 * the loader of this factory class, which is looked up once and cached in cl.
 */
package jet.util;

import java.io.File;

public class ClassLoaderFactory {
    private static Class cl;

    public static ClassLoader getClassLoader(File dir, ClassLoader parent) {
        return createLoader(dir, parent);
    }

    private ClassLoaderFactory() {
    }

    private static final ClassLoader resolveLoader(ClassLoader parent) {
        if (parent == null)
            if (cl != null)
                return cl.getClassLoader();
            else return (cl = classForName("jet.util.ClassLoaderFactory")).getClassLoader();
        else return parent;
    }

    private static ClassLoader createLoader(File dir, ClassLoader parent) {
        parent = resolveLoader(parent);
        return new ZipClassLoader(dir, parent);
    }

    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure is rethrown as an Error so callers need no catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
