package jet.cs;

import jet.JSvrResource;

/**
 * 
 * Thrown when a path cannot be resolved.
 * 
 */
public class UnknownPath extends Exception
{
	/**
	 * The path is kept as the raw message.
	 */
	public UnknownPath(String s)
	{
		super(s);	
	}
		
	/**
	 * Wraps the path in the localized RSC_ERROR3 text. Use getPath for the bare path.
	 */
	public String getMessage()
	{
		return JSvrResource.getMessage("RSC_ERROR3", super.getMessage());
	}
	
	public String getPath()
	{
		return super.getMessage();
	}
};
