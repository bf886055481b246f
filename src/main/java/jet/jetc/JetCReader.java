/*
 * Loads a binary report file into a tree of JetObject instances, or pulls one tagged section out
 * of it. Every load runs readHeader first, which fills the instance fields (version, string-table
 * sizes, object-section size) that every later step relies on. readStrings then decodes the string
 * table, readObjects rebuilds the object tree from indexes into that table, and findSection scans
 * the tagged sections that follow for the catalog name or the formula bytes. Because those fields
 * hold per-load state, the stream-level read runs inside synchronized(this). Errors inside the
 * load are logged and rethrown as ReadFailureException, prefixed with the file name when one is
 * known.
 */
package jet.jetc;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDataSource;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptMediaField;
import jet.report.JetRptParamLink;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.report.JetRptTable;
import jet.util.convertRTF;

import org.apache.log4j.Category;

import timer.Clocker;

public class JetCReader
{
    /**
     * Number of entries in the string table, from the header; the length table in front of the
     * string data holds four bytes per entry.
     */
    private int stringCount;
    /**
     * Bytes of packed string data alone: readHeader subtracts the four-byte length table from the
     * section size stored in the header.
     */
    private int stringDataSize;
    /**
     * Size of the object section that follows the string table; readObjects reads exactly this
     * many bytes, and the section-skipping paths add it to the string-table size.
     */
    private int objectBytes;
    /**
     * Decoded string table; class names, instance names, property names and text values in the
     * object section are all stored as indexes into it.
     */
    private String strings[];
    /**
     * Seventh header int, exposed only through getBuildNumber.
     */
    private int buildNumber;
    /**
     * Format version from the header; many decoding branches test it, and
     * InvalidJetCVersionException receives its upper and lower 16 bits separately, so 65540
     * (0x10004) splits into 1 and 4.
     */
    private int version;
    /**
     * Used only to prefix error and timing messages.
     */
    private String fileName;
    /**
     * Charset for string-table entries after the first and for the catalog-name section; set while
     * reading files of version 65536 or later, and when null the platform default is used.
     */
    private String charset;
    /**
     * When true, a property name the object does not define still gets a fresh JetString, so the
     * value is applied to it instead of falling through to the type-specific setters.
     */
    private boolean convertPixelToUnit;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetCReader.class.getName());
    /**
     * When true, every created object is made editable, and for older report panels the
     * instance-name counts are rebuilt from the loaded objects rather than taken from the file.
     */
    private boolean editable;

    public JetCReader()
    {
    }

    public JetCReader(String fileName)
    {
        this.fileName = fileName;
    }

    public JetCReader(String fileName, boolean editable)
    {
        this.fileName = fileName;
        this.editable = editable;
    }

    public JetCReader(boolean convertPixelToUnit)
    {
        this.convertPixelToUnit = convertPixelToUnit;
    }

    /**
     * Returns only the body of the formula section, or null for versions below 9 or when no such
     * section exists; the string table and objects are skipped, not decoded.
     */
    public byte[] getFormula(String s)
        throws ReadFailureException
    {
        return (byte[])read(s, false, true);
    }

    public JetObject read(String s)
        throws ReadFailureException
    {
        return (JetObject)read(s, false, false);
    }

    public void setEditable()
    {
        editable = true;
    }

    /**
     * Reads just the header, the first string and the catalog-name section; null for versions
     * below 7 or when the section is absent.
     */
    public String getUniverseName(String s)
        throws ReadFailureException
    {
        return (String)read(s, true, false);
    }

    public String getUniverseName(DataInputStream datainputstream)
        throws ReadFailureException
    {
        // Clears any name left by an earlier file read, so error messages do not name the wrong
        // file.
        fileName = null;
        return (String)read(datainputstream, true, false);
    }

    /**
     * Shared path for the file-based entry points: stores the name for messages, opens the file,
     * delegates to the stream reader and closes the stream afterwards.
     */
    private Object read(String s, boolean universeNameOnly, boolean formulaOnly)
        throws ReadFailureException
    {
        // A null path fails with IllegalArgumentException before fileName is changed.
        requireTrue("fileName != null", s != null);
        fileName = s;
        FileInputStream fileinputstream = null;
        try
        {
            Object obj = read(fileinputstream = new FileInputStream(s), universeNameOnly, formulaOnly);
            return obj;
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            // A missing file is logged and reported through the JET_1 message rather than the raw
            // exception.
            String s1 = JResource.getMessage("JET_1", s);
            if(logger.isFatalEnabled())
                ((Category)logger).fatal(s1, filenotfoundexception);
            throw new ReadFailureException(s1);
        }
        finally
        {
            // The stream is null only when opening it threw, so there is nothing to close then.
            if(fileinputstream != null)
                try
                {
                    fileinputstream.close();
                }
                catch(IOException ioexception)
                {
                    throw new ReadFailureException(JResource.getMessage("JET_2", s));
                }
        }
    }

    public JetObject read(DataInputStream datainputstream)
        throws ReadFailureException
    {
        return (JetObject)read(datainputstream, false, false);
    }

    public JetObject read(InputStream inputstream)
        throws ReadFailureException
    {
        return (JetObject)read(inputstream, false, false);
    }

    /**
     * Core reader: the flags pick one of three results, universe name, formula bytes or the full
     * object tree, and are checked in that order, so universeNameOnly wins when both are set.
     */
    private Object read(InputStream inputstream, boolean universeNameOnly, boolean formulaOnly)
        throws ReadFailureException
    {
        Clocker clocker = new Clocker();
        clocker.reset();
        requireTrue("is != null", inputstream != null);
        DataInputStream datainputstream = new DataInputStream(inputstream);
        // Every private field is rewritten by the steps below, so the lock keeps two threads from
        // mixing header and string state on one reader.
        synchronized(this)
        {
            JetObject jetobject;
            try
            {
                // Must come first: it checks the magic number and sets version and all section
                // sizes used to find or skip the following sections.
                readHeader(datainputstream);
                if(universeNameOnly)
                {
                    // Files below version 7 are treated as having no universe name, and below 9 as
                    // having no formula section, so null is returned.
                    if(version < 7)
                        return null;
                    return readUniverseNameSection(datainputstream, true);
                }
                if(formulaOnly)
                {
                    if(version < 9)
                        return null;
                    return readFormulaSection(datainputstream);
                }
                // Strings must be decoded before objects because every name, class and text value
                // in the object section is an index into them.
                readStrings(datainputstream);
                jetobject = readObjects(datainputstream);
                // After the object section the stream sits at the tagged sections; the
                // catalog-name section, if present, is copied into the root's CatalogName
                // property, and a root without that property ignores it.
                byte abyte1[] = findSection(BinaryJetC.GUNameTagIdentifier, datainputstream);
                if(abyte1 != null)
                {
                    String s;
                    if(charset != null)
                        s = new String(abyte1, charset);
                    else
                        s = new String(abyte1);
                    JetProperty jetproperty = jetobject.nameToProperty("CatalogName");
                    if(jetproperty != null)
                        jetproperty.set(s);
                }
            }
            catch(IOException ioexception)
            {
                // Each handler builds the same message shape (optional "file: " prefix, exception
                // class name, a space, then detail), logs it at fatal level and rethrows as
                // ReadFailureException; only the source of the detail differs.
                String s2 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + ioexception.getClass().getName() + ' ' + ioexception.getMessage();
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s2, ioexception);
                throw new ReadFailureException(s2);
            }
            catch(InvalidJetCVersionException invalidjetcversionexception)
            {
                String s3 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + invalidjetcversionexception.getClass().getName() + ' ' + invalidjetcversionexception.toString();
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s3, invalidjetcversionexception);
                throw new ReadFailureException(s3);
            }
            catch(InvalidJetCFileFormatException invalidjetcfileformatexception)
            {
                String s4 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + invalidjetcfileformatexception.getClass().getName() + ' ' + invalidjetcfileformatexception.toString();
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s4, invalidjetcfileformatexception);
                throw new ReadFailureException(s4);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                String s5 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + classnotfoundexception.getClass().getName() + ' ' + classnotfoundexception.getMessage();
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s5, classnotfoundexception);
                throw new ReadFailureException(s5);
            }
            catch(InstantiationException instantiationexception)
            {
                String s6 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + instantiationexception.getClass().getName() + ' ' + JResource.getMessage("JET_3", instantiationexception.getMessage());
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s6, instantiationexception);
                throw new ReadFailureException(s6);
            }
            catch(IllegalAccessException illegalaccessexception)
            {
                String s7 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + illegalaccessexception.getClass().getName() + ' ' + JResource.getMessage("JET_4", illegalaccessexception.getMessage());
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s7, illegalaccessexception);
                throw new ReadFailureException(s7);
            }
            catch(InvalidPropertyValueException invalidpropertyvalueexception)
            {
                String s8 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + invalidpropertyvalueexception.getClass().getName() + ' ' + JResource.getMessage("JET_5", invalidpropertyvalueexception.getMessage());
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s8, invalidpropertyvalueexception);
                throw new ReadFailureException(s8);
            }
            catch(Exception exception)
            {
                String s9 = (fileName == null ? "" : (new StringBuffer()).append(fileName).append(": ").toString()) + exception.getClass().getName() + ' ' + exception.getMessage();
                if(logger.isFatalEnabled())
                    ((Category)logger).fatal(s9, exception);
                throw new ReadFailureException(s9);
            }
            // Reached only after a successful load; the timing label uses an empty name for stream
            // reads.
            clocker.output("Load " + (fileName != null ? fileName : ""));
            // Root objects that support it record the file format version they were loaded from.
            if(jetobject instanceof JetRootable)
                ((JetRootable)jetobject).setVersion(version);
            return jetobject;
        }
    }

    public int getVersion()
    {
        return version;
    }

    /**
     * Moves past the string table and object section without decoding them, so only the tagged
     * sections are read.
     */
    private String readUniverseNameSection(DataInputStream datainputstream, boolean flag)
        throws IOException
    {
        // i starts as all bytes before the tagged sections. For version 65536 and later the first
        // string is consumed and subtracted: with 3 strings, 20 data bytes, 50 object bytes and a
        // 5-byte first string, i = 12+20+50 = 82, and 82 - (12+5) leaves 65 to skip.
        int i = (stringCount * 4 + stringDataSize) + objectBytes;
        if(version >= 65536)
        {
            byte abyte0[] = new byte[4];
            datainputstream.readFully(abyte0);
            // Big-endian length of the first string, taken from the first four length bytes.
            int j = abyte0[0] << 24 | (abyte0[1] & 0xff) << 16 | (abyte0[2] & 0xff) << 8 | abyte0[3] & 0xff;
            datainputstream.skip(stringCount * 4 - 4);
            datainputstream.readFully(new byte[j]);
            // The first string's bytes are read only to move past them; from version 65540 the
            // charset is BinaryJetC.charsetName, and before that Encoding.getEncoding(), whatever
            // the string holds.
            if(version >= 65540)
                charset = BinaryJetC.charsetName;
            else
                charset = Encoding.getEncoding();
            i -= stringCount * 4 + j;
        }
        datainputstream.skip(i);
        byte abyte1[] = findSection(BinaryJetC.GUNameTagIdentifier, datainputstream);
        if(abyte1 != null)
        {
            String s;
            if(charset != null)
                s = new String(abyte1, charset);
            else
                s = new String(abyte1);
            return s;
        } else
        {
            return null;
        }
    }

    // Throws an IllegalArgumentException when the condition does not hold.
    private void requireTrue(String message, boolean condition)
    {
        if(!condition)
            throw new IllegalArgumentException(message);
    }

    /**
     * Decodes a block of four-byte big-endian lengths, one per string, followed by all string
     * bytes packed back to back; offset walks the packed block by each length in turn.
     */
    private void readStrings(DataInputStream datainputstream)
        throws IOException, UnsupportedEncodingException
    {
        byte lengthBytes[] = new byte[stringCount * 4];
        byte stringData[] = new byte[stringDataSize];
        String values[] = new String[stringCount];
        datainputstream.readFully(lengthBytes);
        datainputstream.readFully(stringData);
        int offset = 0;
        int i = 0;
        // Scratch buffer reused across entries and replaced by a larger one when an entry exceeds
        // it, e.g. a 300-byte string grows it from 256 to 300.
        byte buffer[] = new byte[256];
        for(int k = 0; k < stringCount; k++)
        {
            int length = ((lengthBytes[i++] << 8 | lengthBytes[i++] & 0xff) << 8 | lengthBytes[i++] & 0xff) << 8 | lengthBytes[i++] & 0xff;
            if(buffer.length < length)
                buffer = new byte[length];
            System.arraycopy(stringData, offset, buffer, 0, length);
            // Files below version 65536 decode every entry with the platform default charset.
            if(version < 65536)
                values[k] = new String(buffer, 0, length);
            else
            if(k > 0)
                values[k] = new String(buffer, 0, length, charset);
            else
            if(version >= 65540)
            {
                // From version 65536, entry 0 is the charset entry; from 65540 on, the table holds
                // BinaryJetC.charsetName in its place and all later entries are decoded with it.
                charset = BinaryJetC.charsetName;
                values[k] = charset;
            } else
            {
                // Between 65536 and 65539 the file's own text is kept in slot 0, but later entries
                // are decoded with Encoding.getEncoding(), not with that text.
                charset = new String(buffer, 0, length);
                values[k] = charset;
                charset = Encoding.getEncoding();
            }
            offset += length;
        }

        // Assigned only after every entry decodes, so a failure leaves the previous table in
        // place.
        strings = values;
    }

    /**
     * Skips length table, string data and object section in one step, then scans the tagged
     * sections for the formula tag.
     */
    private byte[] readFormulaSection(DataInputStream datainputstream)
        throws IOException
    {
        datainputstream.skip((stringCount * 4 + stringDataSize) + objectBytes);
        return findSection(BinaryJetC.formulaClassTagIdentifier, datainputstream);
    }

    /**
     * Each tagged section has a 5-byte header, a tag byte then a big-endian length that counts its
     * own four bytes, so a length of 10 means 6 body bytes. Returns the first body whose tag
     * matches, skips the others, and returns null once available() reports nothing left.
     */
    private byte[] findSection(byte tag, DataInputStream datainputstream)
        throws IOException
    {
        byte body[];
        for(byte header[] = new byte[5]; datainputstream.available() > 0;)
        {
            datainputstream.readFully(header);
            int bodyLength = (header[1] << 24 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 8 | header[4] & 0xff) - 4;
            if(header[0] == tag)
            {
                body = new byte[bodyLength];
                datainputstream.readFully(body);
                return body;
            }
            datainputstream.skip(bodyLength);
        }

        return null;
    }

    public int getBuildNumber()
    {
        return buildNumber;
    }

    /**
     * Reads only a file's header, so getVersion and getBuildNumber can be queried without loading
     * objects.
     */
    public void readHeader(String s)
        throws IOException, InvalidJetCVersionException, InvalidJetCFileFormatException
    {
        FileInputStream fileinputstream = new FileInputStream(s);
        readHeader(new DataInputStream(fileinputstream));
        fileinputstream.close();
    }

    /**
     * Header layout is eight big-endian ints: magic number, version, string section size, string
     * count, object section size, a discarded int, build number, another discarded int.
     */
    public void readHeader(DataInputStream datainputstream)
        throws IOException, InvalidJetCVersionException, InvalidJetCFileFormatException
    {
        if(datainputstream.readInt() != BinaryJetC.JetCMagicNumber)
            throw new InvalidJetCFileFormatException();
        version = datainputstream.readInt();
        // Versions newer than this reader supports are rejected.
        if(version > BinaryJetC.currentVersion)
            throw new InvalidJetCVersionException(version >> 16,version & 0xffff);
        stringDataSize = datainputstream.readInt();
        stringCount = datainputstream.readInt();
        // The stored size includes the length table: size 100 with 5 strings leaves 80 bytes of
        // string data.
        stringDataSize -= stringCount * 4;
        objectBytes = datainputstream.readInt();
        datainputstream.readInt();
        buildNumber = datainputstream.readInt();
        datainputstream.readInt();
    }

    /**
     * Rebuilds the tree from the object section held fully in memory. ajetobject is a stack of
     * open objects: slot i-1 is the parent of the next object read, and the load ends when the
     * root's end tag brings the depth to zero. k is the read position; all multi-byte numbers are
     * big-endian.
     */
    private JetObject readObjects(DataInputStream datainputstream)
        throws IOException, UnsupportedEncodingException, InvalidJetCFileFormatException, ClassNotFoundException, InstantiationException, IllegalAccessException, InvalidPropertyValueException
    {
        JetObject ajetobject[] = new JetObject[20];
        int i = 0;
        int j = 20;   // current capacity of ajetobject
        byte abyte0[] = new byte[objectBytes];
        int k = 1;
        datainputstream.readFully(abyte0);
        Hashtable hashtable = null;
        // The section must begin with a zero byte; reading starts at k = 1.
        if(abyte0[0] != 0)
            throw new InvalidJetCFileFormatException();
        try
        {
            readLoop:
            while(true)
            {
                // Each object starts with two string indexes: the root stores its instance name
                // first and class name second, a child stores its class name first and instance
                // name second, which is why the lookups swap on i == 0.
                int l = ((abyte0[k++] << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                int i1 = ((abyte0[k++] << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                // Loaded without static initialisation; a class that is not a JetObject marks the
                // file as malformed.
                Class objectClass = Class.forName(strings[i == 0 ? i1 : l], false, JetCReader.class.getClassLoader());
                if(!JetObject.class.isAssignableFrom(objectClass))
                    throw new InvalidJetCFileFormatException();
                JetObject jetobject = (JetObject)objectClass.newInstance();
                if(editable)
                    jetobject.setEditable();
                if(i == 0)
                {
                    if(jetobject instanceof JetRootable)
                        jetobject.setInstName(strings[l]);
                    // Only an editable report-panel root from a file below version 65543 gets a
                    // fresh name-count table; it later replaces any name table read from the file.
                    if(strings[i1].equals("jet.report.JetRptReportPanel"))
                    {
                        int j1 = version >= 65543 ? 0 : 1;
                        if(editable && j1 != 0)
                            hashtable = new Hashtable();
                    }
                } else
                {
                    // A child takes its instance name from the second index and is attached to the
                    // current parent, which must be a JetContainable.
                    jetobject.setInstName(strings[i1]);
                    ((JetContainable)ajetobject[i - 1]).add(jetobject);
                }
                // Counts instance names as objects load: the first occurrence stores 0 and each
                // repeat adds one, so three objects named "a" end at 2. The root's name is counted
                // too.
                if(hashtable != null)
                {
                    String s = jetobject.getInstName();
                    Object obj = hashtable.get(s);
                    int k1 = obj != null ? ((Integer)obj).intValue() + 1 : 0;
                    hashtable.put(s, new Integer(k1));
                }
                // Grows the stack by 20 slots when full, e.g. the 21st open level copies 20
                // entries into a 40-slot array.
                if(i >= j)
                {
                    JetObject ajetobject1[] = new JetObject[j + 20];
                    System.arraycopy(ajetobject, 0, ajetobject1, 0, j);
                    j += 20;
                    ajetobject = ajetobject1;
                }
                ajetobject[i++] = jetobject;
                // -1 closes the current object, 2 starts a child object, other tags carry its data
                while(true)
                {
                    switch(abyte0[k++])
                    {
                    case BinaryJetC.EndClassBodyTagIdentifier:
                        // Pops the finished object; if a parent remains, its tags resume. When the
                        // root closes, i reaches 0 and the check after the switch ends the whole
                        // loop.
                        if(--i > 0)
                        {
                            jetobject = ajetobject[i - 1];
                            continue;
                        }
                        break;

                    case BinaryJetC.PropertyTagIndentifier:
                        // The block length is divided by 9 because each entry is 9 bytes, a 4-byte
                        // name index, a 1-byte type and a 4-byte value; a length of 27 holds 3
                        // entries.
                        int l1 = abyte0[k++];
                        l1 = (l1 = l1 << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                        l1 = l1 << 8 | abyte0[k++] & 0xff;
                        l1 /= 9;
                        for(int j2 = 0; j2 < l1; j2++)
                        {
                            int i3 = abyte0[k++];
                            i3 = (i3 = i3 << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                            i3 = i3 << 8 | abyte0[k++] & 0xff;
                            JetProperty jetproperty = jetobject.nameToProperty(strings[i3]);
                            String s2 = strings[i3];
                            if(jetproperty == null && convertPixelToUnit)
                                jetproperty = new JetString(jetobject, strings[i3]);
                            // The value is read at k+1 to k+4 without moving k, leaving k on the
                            // type byte for the checks below.
                            int l2 = abyte0[k + 1];
                            l2 = (l2 = l2 << 8 | abyte0[k + 2] & 0xff) << 8 | abyte0[k + 3] & 0xff;
                            l2 = l2 << 8 | abyte0[k + 4] & 0xff;
                            if(abyte0[k] == BinaryJetC.PTypeInt)
                            {
                                // Integer rescaling by version: below 65539, FontSize, BorderSize
                                // and LabelWidth go through Unit.convertPixelToUnit, and other
                                // JetUnitNumber values are scaled by 5760/120 up to 65537 (12
                                // becomes 576) or 5760/65535 at 65538; at 65539 and 65540 only the
                                // JetUnitNumber scaling by 5760/65535 applies (65535 becomes
                                // 5760); later versions are used as stored.
                                if(version < 65539)
                                {
                                    if(jetproperty != null && (s2.equals("FontSize") || s2.equals("BorderSize") || s2.equals("LabelWidth")))
                                    {
                                        l2 = Unit.convertPixelToUnit(l2);
                                    } else
                                    if(jetproperty != null && (jetproperty instanceof JetUnitNumber))
                                        if(version <= 65537)
                                            l2 = (int)Math.round(l2 * 5760.0 / 120.0);
                                        else
                                        if(version <= 65540)
                                            l2 = (int)Math.round(l2 * 5760.0 / 65535.0);
                                } else
                                if(version <= 65540 && jetproperty != null && (jetproperty instanceof JetUnitNumber))
                                    l2 = (int)Math.round(l2 * 5760.0 / 65535.0);
                                // A known property takes the value through Integerable; otherwise
                                // the value goes by name to whichever listed object type matches,
                                // and is dropped if none does.
                                if(jetproperty != null)
                                    ((Integerable)jetproperty).setInt(l2);
                                else
                                if(jetobject instanceof JRObjectTemplate)
                                    ((JRObjectTemplate)jetobject).setInt(s2, l2, version);
                                else
                                if(jetobject instanceof JetRptBreakContainer)
                                    ((JetRptBreakContainer)jetobject).setInt(s2, l2, version);
                                else
                                if(jetobject instanceof JetRptParamLink)
                                    ((JetRptParamLink)jetobject).setInt(s2, l2);
                                else
                                if(jetobject instanceof JetRptCTAggInfo)
                                    ((JetRptCTAggInfo)jetobject).setInt(s2, l2);
                            } else
                            if(abyte0[k] == BinaryJetC.PTypeFloat)
                                ((JetNumber)jetproperty).set(Float.intBitsToFloat(l2));
                            else
                            if(jetproperty instanceof JetReference)
                            {
                                // Reference properties accept only the null and reference types;
                                // any other type is rejected with the referenced string as detail.
                                if(abyte0[k] == BinaryJetC.PTypeNull)
                                    ((JetReference)jetproperty).setReference(null);
                                else
                                if(abyte0[k] == BinaryJetC.PTypeReference)
                                    ((JetReference)jetproperty).set(strings[l2]);
                                else
                                    throw new InvalidPropertyValueException(strings[l2]);
                            } else
                            if(abyte0[k] == BinaryJetC.PTypeSpecial)
                            {
                                // A special value names what drives the property; without a
                                // property object it goes by name to a template or break
                                // container.
                                if(jetproperty != null)
                                    jetproperty.setChangeByObject(strings[l2]);
                                else
                                if(jetobject instanceof JRObjectTemplate)
                                    ((JRObjectTemplate)jetobject).setChangeBy(s2, strings[l2]);
                                else
                                if(jetobject instanceof JetRptBreakContainer)
                                    ((JetRptBreakContainer)jetobject).setChangeBy(s2, strings[l2]);
                            } else
                            if(jetproperty != null && version < 65539 && (s2.equals("LineWidth") || s2.equals("BorderWidth")))
                                try
                                {
                                    // Files below 65539 store LineWidth and BorderWidth as text;
                                    // it is parsed and converted to units. Any exception,
                                    // including text that is not a number, is ignored and leaves
                                    // the property as it was.
                                    l2 = Unit.convertPixelToUnit(Integer.parseInt(strings[l2]));
                                    ((JetUnitNumber)jetproperty).setUnitValue(l2);
                                }
                                catch(Exception exception) { }
                            else
                            if(version < 65539 && (s2.equals("LineWidth") || s2.equals("BorderWidth")))
                                try
                                {
                                    // Without a property object, the parsed width goes to a
                                    // template by name, without unit conversion.
                                    l2 = Integer.parseInt(strings[l2]);
                                    if(jetobject instanceof JRObjectTemplate)
                                        ((JRObjectTemplate)jetobject).setInt(s2, l2, version);
                                }
                                catch(Exception exception1) { }
                            else
                            if(jetproperty != null)
                            {
                                // At version 65545 exactly, RTF text is converted and written back
                                // into the string table, so any later entry pointing at the same
                                // index receives the converted text.
                                if(version == 65545 && jetproperty.getName().equals("RTFProperty"))
                                    strings[l2] = convertRTF.convert(strings[l2]);
                                jetproperty.setUnitValue(strings[l2]);
                            } else
                            if(s2.endsWith("_by"))
                            {
                                // Unknown names ending in _by set the change-by source of the base
                                // property, e.g. "Width_by" applies to "Width".
                                String s3 = s2.substring(0, s2.length() - 3);
                                if(jetobject instanceof JRObjectTemplate)
                                    ((JRObjectTemplate)jetobject).setChangeBy(s3, strings[l2]);
                                else
                                if(jetobject instanceof JetRptBreakContainer)
                                    ((JetRptBreakContainer)jetobject).setChangeBy(s3, strings[l2]);
                            } else
                            if(s2.equals("TopAttach") || s2.equals("BottomAttach"))
                            {
                                // Attach names are kept as temporary names on geometry objects and
                                // tables.
                                if(jetobject instanceof JetRptGeometryObject)
                                    ((JetRptGeometryObject)jetobject).setTempName(s2, strings[l2]);
                                else
                                if(jetobject instanceof JetRptTable)
                                    ((JetRptTable)jetobject).setTempName(s2, strings[l2]);
                            } else
                            if(jetobject instanceof JRObjectTemplate)
                                ((JRObjectTemplate)jetobject).setPrimUnit(s2, strings[l2]);
                            else
                            if(jetobject instanceof JetRptBreakContainer)
                                ((JetRptBreakContainer)jetobject).setPrimUnit(s2, strings[l2]);
                            else
                            if(jetobject instanceof JetRptDataSource)
                                ((JetRptDataSource)jetobject).setPrimUnit(s2, strings[l2]);
                            else
                            if(jetobject instanceof JetRptSubLink)
                                ((JetRptSubLink)jetobject).setPrimUnit(s2, strings[l2]);
                            else
                            if(jetobject instanceof JetRptCTAggInfo)
                                ((JetRptCTAggInfo)jetobject).setPrimUnit(s2, strings[l2]);
                            // Moves past the type byte and four value bytes to the next entry's
                            // name index.
                            k += 5;
                        }

                        continue;

                    case BinaryJetC.ChildrenTag:
                        // Leaves the switch with i still at least one, so the outer loop reads the
                        // next object as a child of the current one.
                        break;

                    case BinaryJetC.NameTableTagIndentifier:
                        // Name table: 8-byte entries, a name index and a count, so 24 bytes hold 3
                        // pairs. An empty table sets nothing; otherwise the current object must be
                        // JetRootable and receives these counts, or the rebuilt table when one is
                        // kept.
                        int i2 = abyte0[k++];
                        i2 = (i2 = i2 << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                        i2 = i2 << 8 | abyte0[k++] & 0xff;
                        i2 /= 8;
                        if(i2 > 0)
                        {
                            Hashtable namingCount = new Hashtable();
                            for(int k2 = 0; k2 < i2; k2++)
                            {
                                int j4 = ((abyte0[k++] << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                                int j3 = ((abyte0[k++] << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                                namingCount.put(strings[j4], new Integer(j3));
                            }

                            ((JetRootable)jetobject).setNamingCount(hashtable == null ? namingCount : hashtable);
                        }
                        continue;

                    case BinaryJetC.BytesTypedPropertyTagIdentifier:
                        // The length covers the 4-byte name index plus the payload, so a length of
                        // 12 carries 8 payload bytes; the payload is applied only when the named
                        // property is a BytedProperty, otherwise it is passed over.
                        int byteLength = ((abyte0[k++] << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                        int nameIndex = ((abyte0[k++] << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                        byteLength -= 4;
                        byte abyte1[] = new byte[byteLength];
                        System.arraycopy(abyte0, k, abyte1, 0, byteLength);
                        k += byteLength;
                        JetProperty bytedProperty = jetobject.nameToProperty(strings[nameIndex]);
                        if(bytedProperty instanceof BytedProperty)
                            ((BytedProperty)bytedProperty).setByteArray(abyte1);
                        continue;

                    case BinaryJetC.LongTypedPropertyTagIdentifier:
                    case BinaryJetC.DoubleTypedPropertyTagIdentifier:
                        // The tag byte just consumed chooses between long and double; the 4-byte
                        // block length is skipped because the layout is fixed, a name index then 8
                        // value bytes.
                        byte byte0 = abyte0[k - 1];
                        k += 4;
                        int k4 = abyte0[k++];
                        k4 = (k4 = k4 << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                        k4 = k4 << 8 | abyte0[k++] & 0xff;
                        JetProperty jetproperty1 = jetobject.nameToProperty(strings[k4]);
                        if(jetproperty1 != null)
                        {
                            long l4 = abyte0[k++];
                            l4 = (l4 = (l4 = (l4 = (l4 = (l4 = (l4 = l4 << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                            // The same 8 bytes are either the long itself or the IEEE bit pattern
                            // of a double.
                            if(byte0 == BinaryJetC.LongTypedPropertyTagIdentifier)
                                ((JetNumber)jetproperty1).set(l4);
                            else
                                ((JetNumber)jetproperty1).set(Double.longBitsToDouble(l4));
                        } else
                        if(!editable && ((jetobject instanceof JetRptMediaField) || (jetobject instanceof JetRptPicture)) && strings[k4].equals("MaxScalingRatio"))
                        {
                            // For read-only media fields and pictures, MaxScalingRatio has no
                            // property object, so the double is stored as text on the template.
                            long l3 = abyte0[k++];
                            l3 = (l3 = (l3 = (l3 = (l3 = (l3 = (l3 = l3 << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                            ((JRObjectTemplate)jetobject).setPrimUnit(strings[k4], Double.toString(Double.longBitsToDouble(l3)));
                        } else
                        {
                            // Any other unknown name: skip its 8 value bytes to stay aligned.
                            k += 8;
                        }
                        continue;

                    default:
                        // Tags this reader does not handle are skipped by their 4-byte length, so
                        // unfamiliar blocks do not stop the load.
                        int skipLength = ((abyte0[k++] << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff) << 8 | abyte0[k++] & 0xff;
                        k += skipLength;
                        continue;
                    }
                    // Reached from the end tag with no open object left, or from the children tag;
                    // only the first ends the load.
                    if(i <= 0)
                        break readLoop;
                    break;
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception)
        {
            // Reading past the object bytes means counts or lengths in the file were inconsistent;
            // it is logged and reported as a format error.
            if(logger.isFatalEnabled())
                ((Category)logger).fatal("", arrayindexoutofboundsexception);
            throw new InvalidJetCFileFormatException();
        }
        // The root stays in slot 0 because pops only move i and never clear slots.
        return ajetobject[0];
    }
}
