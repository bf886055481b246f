package jet.controls;

/**
 * A property that starts an editor command; its value is the command code.
 */
public class JetCommand extends JetNumber
{
	private static int nextCommand = 1;

	/**
	 * Gives a new command code, unique in this run.
	 */
	public static synchronized int allocCommand()
	{
		// Codes start at 1 and only grow. They are not kept between runs. The lock keeps two
		// callers from getting the same code.
		return nextCommand++;
	}

	public JetCommand()
	{
		super();
		setEditorType(COMMAND_EDITOR);
		setTransient(true);
	}

	public JetCommand(JetObject owner, String name)
	{
		super(owner, name);
		setEditorType(COMMAND_EDITOR);
		setTransient(true);
	}
}
