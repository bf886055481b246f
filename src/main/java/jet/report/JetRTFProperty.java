/*
 * Rich-text property that keeps the raw RTF string given to set and parses it into an RtfDest tree
 * only when get is called with no tree stored. The parsed tree is stored through setObject, and
 * from then on toString renders the tree back to RTF instead of returning the raw text. Parsing
 * needs the parent to be a JetContainable, whose children are handed to the parser.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.textobj.TextDest;
import jet.textobj.rtf.RTFParser;

import org.apache.log4j.Category;

public class JetRTFProperty extends JetProperty
{

    private String rtfText;
    private static JRLogger log;
    private static Class jetRTFPropertyClass;

    public void set(String s)
    {
        String oldText = rtfText;
        rtfText = s;
        // A null string marks the property as null.
        isnull = rtfText == null;
        propertyChanged(new PropertyChangeEvent(this, getName(), oldText, s));
        propertyChanged();
    }

    public void setValue(RtfDest rtfdest)
    {
        setObject(rtfdest);
    }

    public RtfDest get()
    {
        if (getObject() == null && rtfText != null)
            try
            {
                Vector vector = new Vector(1);
                // The parser receives a one-element vector holding the parent's children
                // collection.
                vector.addElement(((JetContainable)getParent()).getChildren());
                RTFParser rtfparser = new RTFParser(new StringBufferInputStream(rtfText), vector);
                setValue(rtfparser.rtf());
            }
            catch (Exception exception)
            {
                // A parse failure is logged and leaves the object null, so get returns null.
                if (log.isErrorEnabled())
                    ((Category)log).error("", exception);
            }
        return (RtfDest)getObject();
    }

    public String toString()
    {
        // Before any parse the raw text is returned as is, so printing never forces a parse.
        if (getObject() == null && rtfText != null)
            return rtfText;
        TextDest textdest = get();
        if (textdest == null)
            return null;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            textdest.toRTF(dataoutputstream);
        }
        catch (IOException ioexception)
        {
            if (log.isErrorEnabled())
                ((Category)log).error("", ioexception);
        }
        // The bytes written by toRTF are decoded with the platform default charset.
        return bytearrayoutputstream.toString();
    }

    public JetRTFProperty()
    {
        rtfText = null;
    }

    public JetRTFProperty(JetObject jetobject, String s)
    {
        super(jetobject, s);
        rtfText = null;
    }

    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            // A missing class becomes NoClassDefFoundError, so the static initializer needs no
            // checked exception handling.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public String toUnitString()
    {
        // Calling get forces the parse, so a string that fails to parse gives null here.
        if (get() == null)
            return null;
        else
            return toString();
    }

    static 
    {
        // Registers JetTxtFieldImpl with FieldDest while the class loads, before any instance can
        // parse RTF.
        FieldDest.setFieldImpl(new JetTxtFieldImpl());
        log = (JRLogger)JRLogger.getLogger((jetRTFPropertyClass != null ? jetRTFPropertyClass : (jetRTFPropertyClass = loadClass("jet.report.JetRTFProperty"))).getName());
    }
}
