package jet.controls;

/**
 * Holds the name of the formula or field that changes another property at run time; it is
 * registered in the owner under the property's name plus "_by".
 */
public class JetChangeBy extends JetString
{
	JetProperty property;

	public JetChangeBy(JetObject owner, String name, JetProperty property)
	{
		super(owner, name);
		// There is no default, so until set it names no formula or field.
		defaultValue = null;
		this.property = property;
	}
}
