/*
 * Holds one security row as text fields: user, role, email, title, plus the column, operator and
 * value of an optional filter. Setters go through assignText, so blank input fills only empty
 * fields and never wipes text already set. getFilter rebuilds a filter from the stored triple on
 * each call. equals compares every field, text ignoring case, which RcdSecuStore relies on to skip
 * duplicate rows.
 */
package jet.rcdsecurity;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class SecuRowInfo extends JetObject
{
    private JetString user = new JetString(this, "user");
    private Vector parts = null;
    private JetString role = new JetString(this, "role");

    private JetString column = new JetString(this, "column");
    private JetString operator = new JetString(this, "operator");
    private JetString value = new JetString(this, "value");

    private JetString email = new JetString(this, "email");
    private JetString title = new JetString(this, "title");

    private boolean assignText(JetString text, String value)
    {
        // The field is written when its current text is blank, or when the new value has text, and
        // the method returns whether it wrote. Example: current "admin" with new value " " stays
        // "admin" and returns false, while a blank current value takes even null.
        boolean result = false;

        String current = text.get();
        if (current == null || current.trim().length() == 0) {
            text.set(value);
            result = true;
        } else if (value != null && value.trim().length() > 0) {
            text.set(value);
            result = true;
        }

        return result;
    }

    private boolean isNotEmpty(String s)
    {
        return s != null && s.length() > 0;
    }

    public String toString()
    {
        return user.get() + " role:" + role.get() + " Filter:" + column + operator + value
                + " Email:" + email + " Title:" + title;
    }

    public SecuRowInfo()
    {
    }

    public SecuRowInfo(String user, String role, JetSecuFilterInfo filter,
                       String email, String title)
    {
        // Null and empty arguments are skipped, leaving those fields at their initial state.
        if (user != null && user.length() > 0) {
            setUser(user);
        }

        if (role != null && role.length() > 0) {
            setRole(role);
        }

        if (filter != null) {
            setFilterInfo(filter);
        }

        if (email != null && email.length() > 0) {
            setEmail(email);
        }

        if (title != null && title.length() > 0) {
            setTitle(title);
        }
    }

    public String getInstancePrefix()
    {
        return "SecuRowInfo";
    }

    public boolean setRole(String sRole)
    {
        return assignText(role, sRole);
    }

    public String getRole()
    {
        return role.get();
    }

    public boolean setUser(String s)
    {
        return assignText(user, s);
    }

    public String getUser()
    {
        return user.get();
    }

    public JetSecuFilterInfo getFilter()
    {
        // All three parts must be non-empty, and whitespace counts as text here. Each call returns
        // a new JetSecuFilterInfo.
        if (isNotEmpty(column.get()) && isNotEmpty(operator.get()) && isNotEmpty(value.get())) {
            return new JetSecuFilterInfo(column.get(), operator.get(), value.get());
        }

        return null;
    }

    public boolean equals(Object obj)
    {
        SecuRowInfo that = (SecuRowInfo) obj;

        // Text fields compare ignoring case and a null matches only null, so rows that differ only
        // in "Admin" versus "admin" are equal.
        return (sameString(getUser(), that.getUser())
                && sameString(getRole(), that.getRole())
                && sameString(getEmail(), that.getEmail())
                && sameString(getTitle(), that.getTitle())
                && sameFilter(getFilter(), that.getFilter()));
    }

    static boolean sameFilter(JetSecuFilterInfo f1, JetSecuFilterInfo f2)
    {
        return (f1 == null && f2 == null)
                || (f1 != null && f2 != null && f1.equals(f2));
    }

    static boolean sameString(String s1, String s2)
    {
        return (s1 == null && s2 == null)
                || (s1 != null && s2 != null && s1.equalsIgnoreCase(s2));
    }

    public boolean setTitle(String sTitle)
    {
        return assignText(title, sTitle);
    }

    public String getTitle()
    {
        return title.get();
    }

    public String getPrefix()
    {
        return JResource.getLabel("SecuRowInfo");
    }

    public void setFilterInfo(JetSecuFilterInfo filter)
    {
        // Only the column, operator and value are copied out of the filter; the filter object
        // itself is not kept.
        column.set(filter.column.get());
        operator.set(filter.operator.get());
        value.set(filter.value.get());
    }

    public boolean setEmail(String sEmail)
    {
        return assignText(email, sEmail);
    }

    public String getEmail()
    {
        return email.get();
    }
}
