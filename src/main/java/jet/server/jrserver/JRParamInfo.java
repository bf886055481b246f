/*
 * Exposes one report parameter through the ParamInfo interface by passing every call to a wrapped
 * ParamDesc. setValue and setEncoding change that ParamDesc in place, so the change shows through
 * getParamDesc and to any other holder of the same object.
 */
package jet.server.jrserver;

import java.util.Locale;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.server.api.ParamInfo;

public class JRParamInfo implements ParamInfo
{
    private ParamDesc paramDesc = null;

    public String getBoundSQL()
    {
        return paramDesc.getImportSql();
    }

    /**
     * Returns the parameter's current value, so after setValue it returns the newly set value
     * rather than an earlier default.
     */
    public String getDefaultValue()
    {
        return paramDesc.value;
    }

    public void setValue(String value)
    {
        paramDesc.value = value;

        return;
    }

    public void setEncoding(String encoding)
    {
        paramDesc.setEncoding(encoding);

        return;
    }

    public JRParamInfo(ParamDesc param)
    {
        paramDesc = param;
    }

    public String toString()
    {
        StringBuffer str = new StringBuffer();
        str.append(super.toString()).append("[").append(paramDesc.name)
            .append(":").append(paramDesc.type)
            .append(":").append(paramDesc.value)
            .append("]");
        return str.toString();
    }

    public boolean isColumn()
    {
        return paramDesc.isColumn();
    }

    public Vector getValueOptions(java.util.Locale localeUsed)
    {
        // A null locale falls back to the JVM default locale before the display values are built.
        return paramDesc.getDisplayValues(localeUsed == null ?java.util.Locale.getDefault():localeUsed);
    }

    public boolean isDistinct()
    {
        return paramDesc.isDistinct();
    }

    public Vector getDisplayValues(java.util.Locale localeUsed)
    {
        // A getBeColumn result of 4 takes the show values, which do not depend on the locale; any
        // other result uses the locale-based display values, as getValueOptions does.
        if (paramDesc.getBeColumn() == 4)
            return paramDesc.getShowValues();
        return paramDesc.getDisplayValues(localeUsed == null ?java.util.Locale.getDefault():localeUsed);
    }

    public String getMinLimit(java.util.Locale localeUsed)
    {
        // The minimum is the first display-limit entry. The locale is passed on unchanged, even
        // when null, and a missing or empty limit list gives null.
        Vector limits = paramDesc.getDisplayLimit(localeUsed);
        if(limits != null && limits.size() > 0)
            return (String)limits.elementAt(0);
        return null;
    }

    public boolean isRequired()
    {
        return paramDesc.isRequired();
    }

    public String getUserFormat()
    {
        return paramDesc.getFormat();
    }

    public boolean isReferedBy()
    {
        return paramDesc.isReferedBy();
    }

    public ParamDesc getParamDesc()
    {
    	return paramDesc;
    }

    public String getName()
    {
    	return paramDesc.name;
    }

    public String getType()
    {
    	return paramDesc.type;
    }

    public String getPrompt()
    {
    	return paramDesc.promptText;
    }

    public String getMaxLimit(java.util.Locale localeUsed)
    {
    	Vector limits = paramDesc.getDisplayLimit(localeUsed);
        // The maximum is the second entry, so a list holding only one limit gives null here, while
        // getMinLimit still returns that limit.
        if(limits != null && limits.size() > 1)
            return (String)limits.elementAt(1);
        return null;
    }

    public boolean isParameters()
    {
        return paramDesc.IsParameters();
    }

}
