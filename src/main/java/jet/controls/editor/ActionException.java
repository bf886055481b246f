package jet.controls.editor;

public class ActionException extends Exception
{
	public ActionException()
	{
		super();
	}

	public ActionException(String msg)
	{
		super(msg);
	}
}
