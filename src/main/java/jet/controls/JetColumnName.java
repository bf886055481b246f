package jet.controls;

import jet.convert.ColumnNameInfo;

/**
 * The name of a data column, with the name shown for it; the display name is the column name
 * until one is set.
 */
public class JetColumnName extends JetStringList implements ColumnNameInfo, JetColumnable
{
	private String dispName;

	public JetColumnName()
	{
		super();
		editorType = DBCOL_EDITOR;
	}

	public JetColumnName(JetObject owner, String name)
	{
		super(owner, name);
		editorType = DBCOL_EDITOR;
	}

	public JetColumnName(JetObject owner, String name, String def)
	{
		super(owner, name, def);
		editorType = DBCOL_EDITOR;
	}

	public String getDispName()
	{
		// An empty display name counts as unset, so the column name shows.
		if (dispName == null || dispName.length() == 0)
			return get();
		return dispName;
	}

	public void setDispName(String dispName)
	{
		this.dispName = dispName;
	}
}
