/*
 * A reference that resolves a pending instance name through owner.nameToObject instead of walking
 * containers, and that reports the target's qualified name.
 */
package jet.controls;

public class JetQualifyReference extends JetReference
{
	public String toString()
	{
		// The pending name is dropped after one attempt even if lookup fails, so failure is not
		// retried.
		if (instanceName != null && value == null)
		{
			setInstanceName(instanceName);
			instanceName = null;
		}

		if (value == null)
			return null;
		else
			return ((JetObject)value).getInstName();
	}

	public JetQualifyReference()
	{
		super();
	}
	public JetQualifyReference(JetObject owner, String name)
	{
		super(owner,name);
	}
	/**
	 * Needs a non-null owner. An unknown name returns false and leaves value unchanged.
	 */
	public boolean setInstanceName(String instName)
	{
		boolean ret = false;
		JetObject obj = owner.nameToObject( instName);

		if (obj != null)
		{
			setObject(obj);
			ret = true;
		}

		return ret;
	}
	public String getQualifyName()
	{
		if (instanceName != null && value == null)
		{
			setInstanceName(instanceName);
			instanceName = null;
		}

		if (value == null)
			return null;
		else
			return ((JetObject)value).getQualifyName();
	}

}
