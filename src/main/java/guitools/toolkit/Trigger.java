/*
 * Describes a reflective call: set an object, a Method and arguments, then invoke it, which passes
 * on reflection's exceptions.
 */
package guitools.toolkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract interface Trigger {

	public Object invoke() throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException;

	public void setObject(Object obj);

	public void setMethod(Method method);

	public void setArguments(Object[] args);

	public Object[] getArguments();
}
