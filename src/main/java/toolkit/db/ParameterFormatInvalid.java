/*
 * Reports parameter values that fail format checks, in one of two forms. The no-argument form
 * collects ProcParaInfo entries through add and builds its message from them. The String form
 * names a single parameter and uses one resource message.
 */
package toolkit.db;

import java.util.Vector;

import jet.JResource;

public class ParameterFormatInvalid extends Exception
{
    private String parameterName;
    Vector invalidParameters;

    /**
     * Returns false for the single-parameter form, whose list is null, and for a collecting form
     * with nothing added.
     */
    public boolean hasInvalidParameter()
    {
        if(invalidParameters != null)
            return invalidParameters.size() > 0;
        else
            return false;
    }

    public ParameterFormatInvalid()
    {
        invalidParameters = null;
        invalidParameters = new Vector();
    }

    public ParameterFormatInvalid(String s)
    {
        super(JResource.getMessage("CAT_73", s));
        invalidParameters = null;
        parameterName = s;
    }

    public void add(ProcParaInfo procparainfo)
    {
        invalidParameters.addElement(procparainfo);
    }

    public String getMessage()
    {
        // Single-parameter form carries its message in the superclass
        if(invalidParameters == null)
            return super.getMessage();
        String s = "";
        int i = invalidParameters.size();
        ProcParaInfo procparainfo = null;
        // Each entry adds one resource line filled with its value, name and SQL type name,
        // followed by a newline; no entries give an empty message.
        for(int j = 0; j < i; j++)
        {
            procparainfo = (ProcParaInfo)invalidParameters.elementAt(j);
            s = (new StringBuffer(String.valueOf(s))).append(JResource.getMessage("CAT_PROCEDURE_ADD_9", new String[] {
                procparainfo.getValue(), procparainfo.getName(), procparainfo.getSQLTypeName()
            })).append("\n").toString();
        }

        return s;
    }

    public String getParameterName()
    {
        return parameterName;
    }
}
