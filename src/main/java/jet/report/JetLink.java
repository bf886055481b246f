/*
 * Property whose value is a SubReportLinks record describing either a URL link or a link to a
 * report with column link conditions. The record round-trips through a prefixed string: "1:" plus
 * the URL, or "0:" (plain) or "2:" (filtered) plus the report name and encoded conditions, built
 * by toString and getString and read back by set and setAsString. getValue and getEditor hand out
 * copies of the record, getLink returns the live one, and set and setByteArray refill the live
 * record and fire change events.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;
import jet.util.DbValueComparer;
import jet.util.LinkPar;

public class JetLink extends JetCustomerProperty
    implements JetColumnable
{

    public static final String RPTPREFIX = "0:";
    public static final String URLPREFIX = "1:";
    public static final String FLTPREFIX = "2:";

    public Object getObject()
    {
        return getValue();
    }

    public void set(SubReportLinks subreportlinks)
    {
        value = subreportlinks;
    }

    public void set(String s)
    {
        Object obj = value;
        SubReportLinks subreportlinks = (SubReportLinks)value;
        // A URL link clears the report name but leaves isFiltered as it was.
        if (s.startsWith("1:"))
        {
            subreportlinks.urlValue = s.substring("1:".length());
            subreportlinks.rptName = null;
        } else
        {
            // Both report prefixes are two characters, so one substring length strips either; text
            // with no prefix is read as a report link and keeps the previous isFiltered.
            if (s.startsWith("0:") || s.startsWith("2:"))
            {
                subreportlinks.isFiltered = s.startsWith("2:");
                s = s.substring("0:".length());
            }
            subreportlinks.urlValue = null;
            subreportlinks.rptName = setAsString(s, subreportlinks.links)[0];
        }
        isnull = false;
        value = subreportlinks;
        propertyChanged(new PropertyChangeEvent(this, getName(), obj, subreportlinks));
        propertyChanged();
    }

    public Object getValue()
    {
        SubReportLinks subreportlinks = new SubReportLinks();
        SubReportLinks subreportlinks1 = (SubReportLinks)value;
        subreportlinks.rptName = subreportlinks1.rptName;
        subreportlinks.owner = this;
        // The links vector is cloned, so adding or removing entries on the copy leaves this
        // property's list untouched, although the JetRptSubLink elements themselves are shared.
        subreportlinks.links = (Vector)subreportlinks1.links.clone();
        subreportlinks.urlValue = subreportlinks1.urlValue;
        subreportlinks.isFiltered = subreportlinks1.isFiltered;
        return subreportlinks;
    }

    public boolean isFiltered()
    {
        return ((SubReportLinks)value).isFiltered;
    }

    public String toString()
    {
        SubReportLinks subreportlinks = (SubReportLinks)value;
        if (subreportlinks.urlValue != null)
            return "1:" + subreportlinks.urlValue;
        if (subreportlinks.rptName != null)
            return (subreportlinks.isFiltered ? "2:" : "0:") + getString(subreportlinks.rptName, subreportlinks.links);
        else
            return "";
    }

    public JetLink()
    {
        value = new SubReportLinks();
        ((SubReportLinks)value).owner = this;
    }

    public JetLink(JetObject jetobject, String s)
    {
        super(jetobject, s);
        value = new SubReportLinks();
        ((SubReportLinks)value).owner = this;
    }

    public static final String getString(String reportName, Vector links)
    {
        // A null report name contributes neither text nor the ';' separator, so the result is only
        // the concatenated conditions.
        String result = reportName == null ? "" : reportName + ";";
        int i = links.size();
        for (int j = 0; j < i; j++)
        {
            JetRptSubLink jetrptsublink = (JetRptSubLink)links.elementAt(j);
            // Each condition's operator name is turned into its operator code so LinkPar renders
            // the text that setAsString later reads back.
            LinkPar linkpar = new LinkPar(jetrptsublink.sNMainColumn, jetrptsublink.sNSubColumn, DbValueComparer.getOperatorForName(jetrptsublink.sNOperator));
            result = result + linkpar.toString();
        }

        return result;
    }

    public String getColumnName()
    {
        String s = ((SubReportLinks)value).urlValue;
        if (s == null || s.length() == 0)
            return "";
        // The URL is expected to hold two angle-bracket fields, an integer first and a column name
        // second. Example: "a<2>b<Total>" yields "Total", while a first field of -1 yields an
        // empty string; a non-integer first field makes the Integer constructor throw
        // NumberFormatException.
        Integer integer = new Integer(s.substring(s.indexOf("<") + 1, s.indexOf(">")));
        if (integer.intValue() == -1)
            return "";
        s = s.substring(s.indexOf(">") + 1);
        return s.substring(s.indexOf("<") + 1, s.indexOf(">"));
    }

    public boolean linkReport()
    {
        return ((SubReportLinks)value).rptName != null;
    }

    public byte[] toByteArray()
    {
        // Uses the platform default charset, the same one the String constructor in setByteArray
        // decodes with.
        return toString().getBytes();
    }

    public void setByteArray(byte bytes[])
    {
        set(new String(bytes));
    }

    public boolean isEmpty()
    {
        SubReportLinks subreportlinks = (SubReportLinks)value;
        // A link counts as empty only when it has neither a report name nor a URL; conditions
        // alone do not make it non-empty.
        return subreportlinks.rptName == null && subreportlinks.urlValue == null;
    }

    /**
     * Clears the links first, so it is refilled rather than appended to. The first ';' token is
     * the report name, and later tokens are cut at "}". The array holds null when text has no tokens.
     */
    public static final String[] setAsString(String text, Vector links)
    {
        StringTokenizer stringtokenizer = new StringTokenizer(text, ";");
        String reportName[] = new String[1];
        links.removeAllElements();
        if (stringtokenizer.hasMoreElements())
            reportName[0] = stringtokenizer.nextToken();
        while (stringtokenizer.hasMoreElements())
        {
            // Passing "}" switches the tokenizer's delimiter for this and every later call, so
            // after the name each condition runs up to the next '}' and the ';' that ended the
            // name can start the first token.
            String token = stringtokenizer.nextToken("}");
            String javaVersion = System.getProperty("java.version");
            // That leading ';' is dropped only when the first three characters of the java.version
            // property parse to 1.3 or more.
            if (token.charAt(0) == ';' && Float.parseFloat(javaVersion.substring(0, Math.min(3, javaVersion.length()))) >= 1.3F)
                token = token.substring(1);
            LinkPar linkpar = new LinkPar(token);
            JetRptSubLink jetrptsublink = new JetRptSubLink();
            jetrptsublink.sNMainColumn = linkpar.left;
            jetrptsublink.sNSubColumn = linkpar.right;
            // LinkPar holds the operator as an index; strOper turns it back into the name stored
            // on the sub link.
            jetrptsublink.sNOperator = DbValueComparer.strOper[linkpar.oper];
            links.addElement(jetrptsublink);
        }

        return reportName;
    }

    public SubReportLinks getLink()
    {
        return (SubReportLinks)value;
    }

    public PropertyEditor getEditor()
    {
        try
        {
            // The editor class is loaded by name at run time; any failure to load, create or fill
            // it is printed and yields null.
            PropertyEditor propertyeditor = (PropertyEditor)Class.forName("jet.report.ide.dialog.LinkPanel").newInstance();
            // The editor receives a copy with its own links vector, so edits made through it do
            // not alter this property's record.
            SubReportLinks subreportlinks = new SubReportLinks();
            SubReportLinks subreportlinks1 = (SubReportLinks)value;
            subreportlinks.rptName = subreportlinks1.rptName;
            subreportlinks.owner = this;
            subreportlinks.links = (Vector)subreportlinks1.links.clone();
            subreportlinks.urlValue = subreportlinks1.urlValue;
            subreportlinks.isFiltered = subreportlinks1.isFiltered;
            propertyeditor.setValue(subreportlinks);
            return propertyeditor;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    public String getReportName()
    {
        return ((SubReportLinks)value).rptName;
    }
}
