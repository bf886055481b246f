/*
 * Exception whose optional cause is stored in a private field instead of being passed to
 * Exception; getOriginalThrowable returns that cause and toString appends its stack trace.
 */
package jet.server.api;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;

/**
 * RptServerException类从java.lang.Exception扩展而来。如果现有的异常与服务器
 * 抛出异常类不符，请使用本类。
 */
public class RptServerException extends Exception
{
    /**
     * Stays null after the message-only constructor, so toString then adds nothing and
     * getOriginalThrowable returns null.
     */
    private Throwable cause = null;
    
    /**
	 * 将Exception转成String。	
     * @return 转换后的String
     */
    public String toString()
    {
        StringWriter writer = new StringWriter();
        if (cause != null)
            cause.printStackTrace(new PrintWriter(writer));
        // With a cause, the result is the usual class-and-message text followed by [label:trace],
        // where the label is looked up under CS_MSG_111.
        return super.toString()+ 
                    ((cause!=null)?"["+JCliResource.getMessage("CS_MSG_111")+":"+writer.toString()+"]":"");
    }
    
	/**
	 * 构造函数。
     * @param message 详细信息
     */
	public RptServerException(String message)
	{
		super(message);
	}
	
	/**
	 * 构造函数。
     * @param message 详细信息
     * @param cause 异常源
     */
    public RptServerException(String message, Throwable cause)
    {
        super(message);        
        this.cause = cause;
    }
	
	public Throwable getOriginalThrowable(){
	    return cause;
	}
	
}
