/*
 * Loads and saves JetObject trees, choosing a format by the file name's ending. A loader holds one
 * file path, optionally joined to a directory. loadObject(boolean) sends .rpt files to the text
 * parser, .cls.xml, .csd and .cat.xml files to XMLToObject, and every other name to JetCReader
 * over a file stream. After a stream read, rootable objects get a naming system chosen by the
 * stored version and, on request, the afterNewTree step. The three-argument save(jo, start, path)
 * picks a writer by suffix in the same way, after deleting an existing writable file.
 */
package jet.jetc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.convertrpt.CrystalConverter;
import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.universe.JetUUniverse;

public class LoaderNoCache {

    /**
     * Full path of the file this loader reads, built by the constructors; when it is empty, both
     * loadObject(boolean) variants return null without touching the disk.
     */
    String LoadFromText = "";

    /**
     * load a Jet Object from text file.
     * Throws a ReadFailureException if can not read or convert successfully.
     * 
     * @param name file name.
     * @return the loaded Jet Object.
     * @exception ReadFailureException an exception to say what happened it the operation of read.
     */
    public JetObject LoadFromText(String name) throws ReadFailureException {
        // The first line is read as a header: a line starting with "class" keeps the default
        // version, a number becomes the version, and anything else is reported as an error; that
        // reader is closed before the file is opened again for parsing.
        try {
            // Default version used when the header starts with "class"; only versions above it
            // have a separate version line that must be skipped.
            int version = 65540;
            BufferedReader in = new BufferedReader(new FileReader(name));
            String s = in.readLine().trim();
            in.close();

            if (!s.startsWith("class")) {
                try {
                    // For example a first line of "65541" sets version to 65541, which is above
                    // the default, so the parser later skips that line.
                    version = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    // isCrystalRpt may put diagnostic text into out; a Crystal report gets its own
                    // message, otherwise any text in out becomes the message, and only then is the
                    // generic RPT_23 message used.
                    StringBuffer out = new StringBuffer();
                    if (CrystalConverter.isCrystalRpt(name, out)) {
                        throw new ReadFailureException(JResource.getMessage("RPT_CRY", new Object[]{name}));
                    }

                    if ((out.length()) > 0) {
                        throw new ReadFailureException(out + "");
                    }

                    throw new ReadFailureException(JResource.getMessage("RPT_23", new Object[]{name}));
                }
            }

            // The file is reopened as a raw stream so reading starts from the first byte; the
            // finally block closes it whether parsing succeeds or throws.
            DataInputStream input = new DataInputStream(new FileInputStream(name));
            try {
                // newer files carry a version line before the content
                if (version > 65540) {
                    input.readLine();
                }

                // The header version is passed to parse with the stream positioned after any
                // version line.
                JetCParser jp = new JetCParser(input);
                JetObject oReturn = jp.parse(version);

                return oReturn;
            } finally {
                input.close();
            }
        } catch (ParseException enxp) {
            throw new ReadFailureException(name + ":" + enxp.getMessage());
        } catch (IOException e) {
            throw new ReadFailureException(name + ":" + e.getMessage());
        } catch (ClassNotFoundException ex) {
            throw new ReadFailureException(name + JResource.getMessage("JET_10") + ex.getMessage());
        } catch (InstantiationException exp) {
            throw new ReadFailureException(name + JResource.getMessage("JET_11") + exp.getMessage());
        } catch (IllegalAccessException ayExp) {
            throw new ReadFailureException(name + JResource.getMessage("JET_12") + ayExp.getMessage());
        }
    }

    /**
     * write out a Jet Object to Text file.
     * 
     * @param root the Jet Object to write.
     * @param start the starting path.
     * @param output OutputStream 
     */
    public static void saveToText(JetObject root, String start, OutputStream output) {
        // Delegates to b2t.save, which takes the stream before the start path.
        b2t.save(root, output, start);
    }

    /**
     * Directory prefix given to the two-argument constructor; empty otherwise.
     */
    String afterNewTree = "";
    /**
     * File for the resolved path, set by the path constructors; it names the file for JetCReader
     * and is recorded in a loaded universe.
     */
    private File file;
    /**
     * Editable flag read and set through getEditable and setEditable and passed to JetCReader by
     * loadObject(InputStream, boolean); defaults to true.
     */
    boolean append = true;

    public LoaderNoCache() {
    }

    /**
     * @param nameOfFile the nameOfFile to set
     */
    public LoaderNoCache(String nameOfFile) {
        // The name is used as given, so a relative name resolves against the working directory, as
        // java.io.File does.
        this.LoadFromText = nameOfFile;
        this.file = new File(LoadFromText);

    }

    /**
     * @param nameOfFile the nameOfFile to set
     */
    public LoaderNoCache(String path, String nameOfFile) {
        this.afterNewTree = path;

        this.LoadFromText = nameOfFile;
        // The directory is prefixed only when it is non-null, non-empty and not the bare
        // separator; for example "reports" with "a.cls" gives "reports/a.cls" when the separator
        // is a slash, and "reports/" gives the same path without a doubled separator.
        if ((this.afterNewTree != null) && (this.afterNewTree.length() != 0) && (!this.afterNewTree.equals(File.separator))) {
            if (this.afterNewTree.endsWith(File.separator)) {
                this.LoadFromText = this.afterNewTree + LoadFromText;
            } else {
                this.LoadFromText = this.afterNewTree + File.separator + LoadFromText;
            }
        }
        this.file = new File(LoadFromText);
    }

    /**
     *
     * load without calling afterNewTree() method.
     * @return JetObject
     */
    public JetObject loadNoInit() throws ReadFailureException {
        // Same as loadObject(false): the object is read, but afterNewTree is not run and no
        // universe file name is set.
        return this.loadObject(false);
    }

    /**
     *
     * load without calling afterNewTree() method.
     * @return JetObject
     */
    public JetObject loadNoInit(Locale locale) throws ReadFailureException {
        // Goes through the locale-taking variant, which has no XML branch and builds its reader
        // with the editable flag fixed to true.
        return this.loadObject(false, locale);
    }

    /**
     * Returns the editable flag passed to the reader.
     * @return the editable flag.
     */
    public boolean getEditable() {
        return this.append;
    }

    /**
     * Sets the editable flag passed to the reader.
     * @param editable the editable flag.
     */
    public void setEditable(boolean editable) {
        this.append = editable;
    }

    public static boolean isReportName(String name) {
        // Lowercasing first makes the check case-insensitive, so "A.RPT" and "b.Cls" both count as
        // report names.
        name = name.toLowerCase();
        return name.endsWith(".cls".toLowerCase()) || name.endsWith(".rpt".toLowerCase());
    }

    /**
     * read a report from the file of this loader
     * @return JetObject
     */
    public JetObject load() throws ReadFailureException {
        // Unlike loadNoInit, this runs afterNewTree on the result and, for a universe, records
        // this loader's file first.
        return this.loadObject(true);
    }
    
    public JetObject loadReport(InputStream inputStream, boolean afterNewTree, final Locale locale) throws ReadFailureException {
    	// Delegates to the two-argument stream variant, so the flag from setEditable applies.
    	return loadObject(inputStream, afterNewTree);
    }

    public static void save(final JetObject jo, final OutputStream out, final String start, final byte[] disp) throws WriteFailureException {
        // A fresh writer is created on each call, and disp is handed to it as given.
        JetCWriter writer = new JetCWriter();
        writer.write(jo, out, start, disp);
    }

    public static void save(final JetObject jo, final OutputStream out, final String start) throws WriteFailureException {
        JetCWriter writer = new JetCWriter();
        writer.write(jo, out, start);
    }

    public static void save(final JetObject jo, final String start, final String path, final byte[] disp) throws WriteFailureException {
        JetCWriter writer = new JetCWriter();
        writer.write(jo, path, start, disp);
    }

    public static String save(final JetObject jo, final String start, final String path) throws WriteFailureException {
        // An existing writable file is deleted before writing; a read-only one stops the save with
        // a WriteFailureException before any output.
        File file = new File(path);
        if (file.exists()) {
            if (file.canWrite()) {
                file.delete();
            } else {
                throw new WriteFailureException("The file " + path + " is read-only, can not save!");
            }
        }

        // save as .cls, xml, rpt
        if (path.endsWith(".rpt")) {
            try {
                LoaderNoCache.saveToText(jo, start, path);
            } catch (java.io.IOException e) {
                throw new WriteFailureException(path + ":" + e.getMessage());
            }
        } else if (path.endsWith(".cls.xml")) {
            try {
                // The XML is written by the ObjectToXML constructor; the created object is not
                // kept.
                new ObjectToXML(jo, path, null);
            } catch (java.io.IOException e) {
                throw new WriteFailureException(path + ":" + e.getMessage());
            }
        } else {
            // Every other suffix, including .cls, is written by JetCWriter.
            new JetCWriter().write(jo, path, start);
        }
        return path;

    }

    /**
     * gets the data of JetObject from file.
     * @return the data in JetObject from file
     */
    public JetObject loadObject() throws ReadFailureException {
        // Unlike load(), this defaults to not running afterNewTree.
        return loadObject(false);
    }

    /**
     * gets the data of JetObject from file.
     * @param afterNewTree whether or not to call the afterNewTree() method after loading.
     * @return the data in JetObject from file.
     */
    public JetObject loadObject(boolean afterNewTree) throws ReadFailureException {
        if (LoadFromText.equals("")) {
            return null;
        }

        // .rpt files skip the reader and naming-system steps, and afterNewTree is not run for them
        // even when requested.
        if (LoadFromText.endsWith(".rpt")) {
            return LoadFromText(LoadFromText);
        }

        // For XML formats, afterNewTree runs when requested, with no naming system created first,
        // unlike the stream branch below.
        if (LoadFromText.endsWith(".cls.xml") || LoadFromText.endsWith(".csd") || LoadFromText.endsWith(".cat.xml")) {
            try {
                JetObject object = XMLToObject.toObject(LoadFromText);
                if (afterNewTree) {
                    if (object instanceof JetUUniverse) {
                        ((JetUUniverse) object).setFullFileName(this.file);
                    }
                    JetObject.afterNewTree(object);
                }
                return object;
            } catch (LoadXSDException ex) {
                throw new ReadFailureException(ex.getMessage());
            }
        }

        // All other names are read as a stream; the finally block closes it after loadObject
        // returns or throws, and a failed close replaces the outcome with a JET_8 error.
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(LoadFromText);
            return loadObject(inputStream, afterNewTree);
        } catch (FileNotFoundException e) {
            throw new ReadFailureException(JResource.getMessage("JET_1", LoadFromText));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    throw new ReadFailureException(JResource.getMessage("JET_8", LoadFromText));
                }
            }
        }
    }

    /**
     * gets the data of JetObject from file.
     * @param afterNewTree whether or not to call the afterNewTree() method after loading.
     * @return the data in JetObject from file.
     */
    public JetObject loadObject(boolean afterNewTree, Locale locale) throws ReadFailureException {
        // Same as loadObject(boolean) except that XML names are not treated separately and go to
        // the stream reader too.
        if (LoadFromText.equals("")) {
            return null;
        }

        if (LoadFromText.endsWith(".rpt")) {
            return LoadFromText(LoadFromText);
        }

        {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(LoadFromText);
                return loadObject(inputStream, afterNewTree, locale);
            } catch (FileNotFoundException e) {
                throw new ReadFailureException(JResource.getMessage("JET_1", LoadFromText));
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        throw new ReadFailureException(JResource.getMessage("JET_8", LoadFromText));
                    }
                }
            }
        }
    }

    /**
     * gets the data in JetObject from stream. doesn't close stream
     * @param afterNewTree whether or not to call the afterNewTree() method after loading.
     * @return the data in JetObject from stream.
     */
    public JetObject loadObject(InputStream inputStream, boolean afterNewTree) throws ReadFailureException {
        // The reader gets the file path and the editable flag; the stream is wrapped but not
        // closed here, so closing it is the caller's job.
        JetCReader reader = new JetCReader(file.toString(), this.append);
        JetObject object = reader.read(new DataInputStream(inputStream));
        // Only rootable objects are post-processed: refer is called, then the naming system
        // follows the version the reader found, with createNamingSystemB below 0x1000d and
        // createNamingSystem(true) otherwise; for example a version of 0x1000c takes the B
        // variant. Anything else is returned as read.
        if (object != null && object instanceof JetRootable) {
        	((JetRootable) object).refer();
            int version = reader.getVersion();
            if (version < 0x1000d) {
                object.createNamingSystemB();
            } else {
                object.createNamingSystem(true);
            }

            // afterNewTree runs last, after naming, and a universe is given its source file before
            // that call.
            if (afterNewTree) {
                if (object instanceof JetUUniverse) {
                    ((JetUUniverse) object).setFullFileName(this.file);
                }
                JetObject.afterNewTree(object);
            }
        }

        return object;
    }

    public JetObject loadObject(InputStream inputStream, boolean afterNewTree, final Locale locale) throws ReadFailureException {
        // Same steps as the two-argument variant, except that the reader is always created
        // editable; the locale is not consulted.
        JetCReader reader = new JetCReader(file.toString(), true);
        JetObject object = reader.read(new DataInputStream(inputStream));
        if (object != null && object instanceof JetRootable) {
        	 ((JetRootable) object).refer();
             int version = reader.getVersion();
             if (version < 0x1000d) {
                 object.createNamingSystemB();
             } else {
                 object.createNamingSystem(true);
             }

             if (afterNewTree) {
                 if (object instanceof JetUUniverse) {
                     ((JetUUniverse) object).setFullFileName(this.file);
                 }
                 JetObject.afterNewTree(object);
             }
        }
        return object;
    }

    public static void clearMem() {
    }

    public String getFilePath() {
        // Returns the parent directory of the loader's path with a trailing separator; for example
        // "reports/a.cls" gives "reports/".
        File file = new File(LoadFromText);
        String path = file.getParent();
        if (path.endsWith(File.separator)) {
            return path;
        }
        return path + File.separator;
    }

    public static void saveToText(JetObject root, String start, String fileName) throws java.io.IOException {
        // Writes to the named file through b2t, passing an empty start path.
        b2t.save(root, "", fileName);
    }

    public String getFileName() {
        // The resolved path, including any directory prefix from the constructor.
        return LoadFromText;
    }
}
