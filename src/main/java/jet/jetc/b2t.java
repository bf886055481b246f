/*
 * Converts a report object read by JetCReader into a text form: a numeric header line, a class
 * declaration, then "set name = value;" lines and nested "declare ... = { ... };" blocks for child
 * objects. main takes an input file and an optional "-o" output file, fixes the report's instance
 * name and CatalogName, and passes the result to save. Both save overloads write the header and
 * call writeObject. writeObject writes only properties whose value differs from a freshly made
 * instance of the same class, quoting text values, and recurses into the children of containers.
 */
package jet.jetc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.controls.JetChangeBy;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetMultiSel;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JetRTFProperty;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextObject;
import jet.universe.JetUFormula;

import timer.Clocker;

public class b2t
{
    /**
     * Cached Class whose name names the logger; it is loaded through loadClass when the static
     * logger field is initialised.
     */
    private static Class binaryToTextClass;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger((binaryToTextClass != null ? binaryToTextClass :
            (binaryToTextClass = loadClass("jet.jetc.b2t"))).getName());

    /**
     * Each indent level is four spaces.
     */
    private static void writeIndent(PrintWriter pw, int nIndent)
    {
        for (int i = 0; i < nIndent; i++) {
            pw.print("    ");
        }
    }

    // Quotes each line of the text as a separate string literal ending in "\n".
    private static String quoteLines(String s, int indent)
    {
        // Continuation padding is three spaces per level of indent + 3, so indent 0 gives 9 spaces
        // and indent 2 gives 15.
        String padding = "";
        for (int i = 0; i < indent + 3; i++)
            padding = padding + "   ";

        String result = "";
        if (s == null) return "";

        // Both '\r' and '\n' are delimiters and empty tokens are skipped, so CRLF counts as one
        // break and blank lines vanish: "a\r\n\r\nb" gives the literals "a\n" and "b\n", each
        // followed by a newline and the padding.
        StringTokenizer st = new StringTokenizer(s, "\r\n");
        try
        {
            // The loop ends only when nextToken throws once the tokens run out, so every literal,
            // the last included, is followed by a newline and the padding.
            while (true)
                result = result + '"' + st.nextToken() + "\\n" + '"' + '\n' + padding;
        }
        catch (NoSuchElementException e)
        {
        }

        return result;
    }

    public static void main(String[] args)
    {
        try
        {
            Object arg = new Object();
            // Environment check against the "reporthome" system property; on a mismatch main
            // prints homeInfo[1] and stops without converting.
            Object homeInfo[] = ReportEnv.checkEnv(arg, (String) System.getProperties().get("reporthome"), 0);

            if (((Integer) homeInfo[0]).intValue() != arg.hashCode() % 126342217 + 126344669)
            {
                System.out.println(homeInfo[1]);
                return;
            }

            String outputFile = null;
            String inputFile = null;
            String error = null;

            // Only "<input>" and "<input> -o <output>" are accepted; any other argument form
            // leaves inputFile null and main does nothing more.
            if (args.length == 3 && args[1].equals("-o"))
            {
                outputFile = args[2];
                inputFile = args[0];
            }
            else if (args.length == 1)
            {
                inputFile = args[0];
            }

            if (inputFile != null)
            {
                Clocker clocker = new Clocker();
                JetCReader reader = new JetCReader();
                reader.setEditable();

                // args[0] is the input file in both accepted forms.
                JetObject report = reader.read(args[0]);
                String universeFile = reader.getUniverseName(args[0]);
                clocker.output(">>>> read time ");

                clocker.reset();
                // Rootable reports get their naming system before their instance name is read
                // below.
                if (report instanceof JetRootable)
                {
                    report.createNamingSystem();
                }

                OutputStream os;
                if (outputFile == null)
                    os = System.out;
                else
                    os = new FileOutputStream(outputFile);


                if (!(report instanceof JetRootable))
                {
                    // A non-rootable report takes its name from the output file, or the input file
                    // when there is none, cut at the first dot: "sales.v2.rpt" gives "sales",
                    // while ".rpt" keeps its whole name because i must be above 0.
                    String fileName = outputFile == null ? inputFile : outputFile;
                    String reportName = new File(fileName).getName();
                    int i = reportName.indexOf(".");
                    String reportInstanceName = reportName;
                    if (i > 0)
                        reportInstanceName = reportName.substring(0, i);
                    report.setInstName(reportInstanceName);
                }
                else
                {
                    // A rootable report keeps its own name, cut at its first dot in the same way.
                    String reportInstanceName = report.getInstName();
                    int i = reportInstanceName.indexOf(".");
                    if (i > 0)
                        report.setInstName(reportInstanceName.substring(0, i));
                }

                // When the reader found a universe name, it goes into the report's CatalogName
                // property, if the report has one.
                if (universeFile != null)
                {
                    JetProperty func = report.nameToProperty("CatalogName");
                    if (func != null)
                        func.set(universeFile);
                }

                save(report, os, report.getInstName());
                clocker.output(">>> output time");

                if (os != System.out)
                    os.close();

                // Success ends the JVM explicitly with status 0; a failure is logged instead and
                // main returns normally.
                System.exit(0);
                return;
            }
        }
        catch (Exception e)
        {
            if (logger.isErrorEnabled())
                ;
            logger.error("", e);
        }
    }

    // Splits the text into quoted chunks of at most 80 characters.
    private static String quoteChunks(String s, int nIndent)
    {
        // Uses the same padding as quoteLines, but null gives "" and an empty string gives one
        // empty literal "".
        if (s == null)
            return "";
        String padding = "";
        for (int i = 0; i < nIndent + 3; i++)
            padding = padding + "   ";

        String result = "";
        int maxLine = 80;
        String tmp = s;
        String line;
        // Each pass emits one chunk and drops exactly its length from tmp; whatever is left at 80
        // characters or fewer is written after the loop. A 200-character string without
        // backslashes gives chunks of 80, 80 and 40.
        for (; tmp.length() > maxLine; tmp = tmp.substring(line.length()))
        {
            int end = maxLine;
            // A chunk must not end in a backslash, which would escape its closing quote, nor in
            // "\n", which the reader turns into a new line; such a chunk ends before them.
            while (end > 1 && (tmp.charAt(end - 1) == '\\' || (tmp.charAt(end - 1) == 'n' && tmp.charAt(end - 2) == '\\')))
                end--;
            // If the 80th character is a backslash, end drops to 79, so that backslash starts the
            // next chunk instead.
            line = tmp.substring(0, end);
            result = result + '"' + line + '"' + '\n' + padding;
        }

        result = result + '"' + tmp + '"' + '\n' + padding;
        return result;
    }

    public static void save(JetObject obj, OutputStream os, String instName)
    {
        PrintWriter pw = new PrintWriter(os);
        // Both save overloads write this same number as the first line, followed by the class
        // header.
        pw.println("" + 65549);
        pw.println("class " + instName + " extends " + obj.getClass().getName() + " {");
        // Indent 0 with bContainer false writes the top object's properties directly inside the
        // class body, with no declare block around them.
        writeObject(pw, obj, 0, false);
        pw.println("}");
        // Closing the PrintWriter also closes the stream it wraps.
        pw.close();
    }

    public static String save(JetObject obj, String path, String filename) throws IOException
    {
        // Adds ".rpt" unless the name already ends with it in any case. path is joined to the name
        // without a separator, so "/r/" and "Sales" give "/r/Sales.rpt".
        String outName = filename + (filename.toLowerCase().endsWith(".rpt") ? "" : ".rpt");
        File f = new File(path + outName);
        // An existing file is deleted before it is rewritten; a read-only file throws IOException
        // instead.
        if (f.exists())
        {
            if (!f.canWrite())
                throw new IOException("The file is read-only, can not save!");
            f.delete();
        }

        PrintWriter pw = new PrintWriter(new FileOutputStream(path + outName));
        // The class name is the file name up to its first dot; a JetRptReportPanel is written with
        // no extends clause.
        String name = f.getName();
        int i = name.indexOf(".");
        if (i != -1)
            name = name.substring(0, i);
        pw.println("" + 65549);
        pw.println("class " + name + ((obj instanceof JetRptReportPanel) ? "" : " extends " + obj.getClass().getName()) +
                " {");
        writeObject(pw, obj, 0, false);
        pw.println("}");
        pw.close();
        // Returns the file name with its extension, without the path.
        return outName;
    }

    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an Error, because this runs in a static initializer where
            // checked exceptions cannot be thrown.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static boolean isIdentifier(String name)
    {
        // Accepts an ASCII letter or underscore first, then letters, digits or underscores:
        // "Label1" passes, while "My Label" and "1a" fail and get quoted by writeObject.
        char a = name.charAt(0);
        if ((a >= 'a' && a <= 'z') || (a >= 'A' && a <= 'Z') || (a == '_'))
        {
            for (int i = 1; i < name.length(); i++)
            {
                a = name.charAt(i);
                if ((a >= 'a' && a <= 'z') || (a >= 'A' && a <= 'Z') || (a == '_') ||
                        (a >= '0' && a <= '9'))
                    continue;
                else
                    return false;
            }

            return true;
        }
        else
            return false;
    }

    // Writes the properties that differ from a fresh instance, then the children recursively.
    private static void writeObject(PrintWriter pw, JetObject obj, int indent, boolean bContainer)
    {
        // Children (bContainer true) open a "declare <class> <name> = {" block that is closed at
        // the end of this method.
        if (bContainer)
        {
            writeIndent(pw, indent);
            String name = obj.getInstName();
            if (!isIdentifier(name))
                name = "\"" + name + "\"";

            pw.println("declare " + obj.getClass().getName() + " " + name + " = {");
        }

        JetObject dummy = null;
        try
        {
            // The fresh instance supplies the default of each property; the class needs an
            // accessible no-argument constructor.
            dummy = (JetObject) obj.getClass().newInstance();
            dummy.setEditable();
        }
        catch (Exception e)
        {
            if (logger.isErrorEnabled())
                ;
            logger.error("", e);
        }

        // Property names come from the default instance, and obj's property is looked up under the
        // same name.
        for (Enumeration e = dummy.getProperties().keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            JetProperty func = obj.nameToProperty(name);
            JetProperty dummyFunc = dummy.nameToProperty(name);

            if (name.equalsIgnoreCase("currentState"))
                continue;

            // A property driven by another object is written as "$$" followed by that object,
            // whatever its value.
            if (func.isChangeByOther())
            {
                writeIndent(pw, indent + 1);
                pw.print("set " + name + " = ");
                pw.println("$$" + func.getChangeByObject() + ";");
            }
            else if (dummyFunc instanceof JetReference)
            {
                writeIndent(pw, indent + 1);
                pw.print("set " + name + " = ");
                pw.println("" + func + ";");
            }
            else
            {
                String s = func.toUnitString();

                if (func instanceof JetChangeBy && s == null)
                    continue;

                // Formula properties are always written, wrapped in one pair of quotes, even when
                // equal to the default.
                if (func instanceof FormulaInfo)
                {
                    writeIndent(pw, indent + 1);
                    pw.println("set " + name + " = \"" + s + "\";");
                    continue;
                }

                String d = dummyFunc.toUnitString();
                // A property is left out only when its default has a unit string equal to the
                // current one, or neither has one.
                if (d != null ? s.equals(d) : s == null)
                    continue;

                writeIndent(pw, indent + 1);
                pw.print("set " + name + " = ");

                // Text-like types are quoted. Formula expressions get one literal per line and RTF
                // text gets 80-character chunks; other types are written bare, so a bare type with
                // no value raises an Error.
                if (func instanceof JetString || func instanceof JetColor || func instanceof JetRTFProperty ||
                    func instanceof JetEnumeration || func instanceof JetVector ||
                    func instanceof JetMultiSel)
                {
                    if (obj instanceof JetRptFormula && name.equals("Expression"))
                    {
                        s = quoteLines(s, indent);
                    }
                    else if (obj instanceof JetRptTextObject && name.equals("RTFProperty"))
                    {
                        s = quoteChunks(s, indent);
                    }
                    else if (obj instanceof JetUFormula && name.equals("Expression"))
                    {
                        s = quoteLines(s, indent);
                    }
                    else
                        s = "\"" + s + "\"";
                }
                else if (s == null)
                    throw new Error("no value of prop: " + name);

                // After quoteLines or quoteChunks the text ends in a newline and padding, so the
                // ";" sits on its own padded line.
                pw.println(s + ";");
            }
        }

        if (obj instanceof JetContainable)
        {
            // Children are written depth first at indent + 1; any child that is not a JetObject is
            // skipped.
            for (Enumeration es = ((JetContainable) obj).getChildren().elements();
                 es.hasMoreElements();)
            {
                Object o = es.nextElement();
                if (o instanceof JetObject)
                {
                    writeObject(pw, (JetObject) o, indent + 1, true);
                }
            }
        }

        if (bContainer)
        {
            writeIndent(pw, indent);
            pw.println("};");
        }
    }
}
