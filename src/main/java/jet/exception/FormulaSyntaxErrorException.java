/*
 * Keeps the property name next to the error text; that text is also the message that getMessage
 * returns.
 */
package jet.exception;

// Syntax error of a formula
public class FormulaSyntaxErrorException extends Exception
{
    private String name;
    private String errorStr;

    public FormulaSyntaxErrorException(String propertyName,String errorString)
    {
        super(errorString);
        errorStr = errorString;
        name = propertyName;
    }

    public String getErrorStr()
    {   return errorStr;}

    public String getName()
    {   return name;    }
}
