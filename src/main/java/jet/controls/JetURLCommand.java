package jet.controls;

/**
 * A property holding a URL or class name to run at a point of the report run.
 */
public class JetURLCommand extends JetString
{
	public JetURLCommand()
	{
		super();
		// The value is plain text, edited with the link editor.
		setEditorType(LINK_EDITOR);
	}

	public JetURLCommand(JetObject owner, String name)
	{
		super(owner, name);
		setEditorType(LINK_EDITOR);
	}
}
