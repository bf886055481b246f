package jet.controls;

/**
 * A list of data column names.
 */
public class JetColumnVector extends JetVector implements JetColumnable
{
	public JetColumnVector()
	{
		super();
		// Edited with the data column editor, like JetColumnName.
		setEditorType(DBCOL_EDITOR);
	}

	public JetColumnVector(JetObject owner, String name)
	{
		super(owner, name);
		setEditorType(DBCOL_EDITOR);
	}
}
