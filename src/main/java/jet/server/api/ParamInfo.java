/*
 * Describes one report parameter: name, prompt, default, type, SQL binding, user format and flags.
 * Limits, value options and display values take a Locale, so each caller gets them for its own
 * locale; setEncoding and setValue are the only setters.
 */
package jet.server.api;

import java.util.Locale;
import java.util.Vector;

public interface ParamInfo
{
 String getName();
 String getPrompt();
 String getDefaultValue();
 String getType();
 String getMinLimit(Locale loc);
 String getMaxLimit(Locale loc);
 boolean isColumn();
 boolean isRequired();
 boolean isParameters();
 boolean isDistinct();
 boolean isReferedBy();
 Vector getValueOptions(Locale loc);
 Vector getDisplayValues(Locale loc);
 String getBoundSQL();
 String getUserFormat();
 void setEncoding(String s);
 void setValue(String s);
}
