package jet.datastream;

/**
 * Lets an implementing object set and report one boolean flag.
 */
public interface TextobjFieldable
{
	void setTextobjFieldable(boolean f);
	boolean isTextobjFieldable();
}
