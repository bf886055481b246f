package jet.formula;

import java.util.Hashtable;

/**
 * Loads the classes compiled from generated formula code (package jet.formula.javaformula) from
 * their bytes; other classes come from the parent loader.
 */
public class FormulaClassLoader extends ClassLoader {
	private Hashtable classes = new Hashtable();

	public FormulaClassLoader() {
		super(FormulaClassLoader.class.getClassLoader());
	}

	public FormulaClassLoader(ClassLoader parent) {
		super(parent);
	}

	/**
	 * Defines the class from its bytes; a class of the same name defined before is returned as it
	 * is.
	 */
	public synchronized Class loadClass(String name, byte[] bytes) {
		// A name is defined only once per loader, because defining it twice would fail. A repeated
		// name returns the cached class and ignores the new bytes.
		Class c = (Class) classes.get(name);
		if (c == null) {
			c = defineClass(name, bytes, 0, bytes.length);
			resolveClass(c);
			classes.put(name, c);
		}
		return c;
	}

	/**
	 * Only classes defined through loadClass(name, bytes) are found here; every other name throws.
	 */
	protected synchronized Class findClass(String name) throws ClassNotFoundException {
		Class c = (Class) classes.get(name);
		if (c == null)
			throw new ClassNotFoundException(name);
		return c;
	}
}
