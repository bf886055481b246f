/*
 * Error holding a file name; its message is formatted from resource CAT_FML_EXCP_4 on each
 * getMessage call.
 */
package jet.universe.exception;

public class FMLFileException extends java.lang.Exception
{
	private String fileName;
	
	public FMLFileException(String fileName)
	{
		this.fileName = fileName;
	}
	
	public String getMessage()
	{
		return jet.JResource.getMessage("CAT_FML_EXCP_4", fileName);
	}
}
