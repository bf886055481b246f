/*
 * Holds a template flag, off by default, that DSField reads to choose between its text-object and
 * stretch-height layouts.
 */
package jet.datastream;

public class DSFieldTemplate extends DSTemplate implements TextobjFieldable
{
	boolean textobjFieldable = false;
	public DSFieldTemplate(int idx)
	{
		super( idx);
	}
	public void setTextobjFieldable( boolean v)
	{
		textobjFieldable = v;
	}
	public boolean isTextobjFieldable()
	{
		return textobjFieldable;
	}
}
