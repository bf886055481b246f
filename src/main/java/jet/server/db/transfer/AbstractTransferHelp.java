package jet.server.db.transfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.TransferHelp;

/**
 * Base for transfer helpers. Table data is stored as text with one record per line, fields split
 * by commas and ended by ";" plus CRLF; strings and binary values sit in double quotes, and binary
 * is written as hex.
 */
public abstract class AbstractTransferHelp implements TransferHelp {

  public static final String MANIFEST = "MANIFEST";
  public static final String SPCHAR = ";";
  protected final static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

  /**
   * Delete the given file, or the given directory with all its files and sub-directories.
   *
   * @param e_File Target file / directory name .
   */
  public static final void deleteExternalData(File e_File) {
    File[] e_List;

    if (!e_File.exists())
      return;

    // Children are deleted first, because File.delete fails on a directory that is not empty.
    if (!e_File.isFile()) {
      e_List = e_File.listFiles();

      for (int i = 0; i < e_List.length; i++) {
        deleteExternalData(e_List[i]);
      }
      e_File.delete();
    } else {
      e_File.delete();
    }
  }

  abstract public void checkIntegrality(Database db, Map tbls) throws SQLException;

  abstract public boolean backup(Database db, String path) throws SQLException, IOException;

  abstract public boolean importsTable(Database db, Table tbl, String entryName) throws SQLException, IOException;

  abstract public boolean restore(Database db, String backupTo) throws SQLException, IOException;

  abstract public boolean cutdownTable(Database db, Table table, String backupTo, String condition) throws SQLException, IOException;

  /**
   * Reads lines until a complete record is collected and converts it to field values.
   */
  private static FieldValue[] readImportRecord(Table tbl, BufferedReader br, StringBuffer buf, String line) throws SQLException, IOException {
    FieldValue[] vl = tbl.fields().values();
    // A record can run over several lines when a string holds line breaks. readLine drops the
    // break, so "\n" is put back, and a CRLF inside a value comes back as "\n".
    while (!line.endsWith(SPCHAR)) {
      line = br.readLine();
      buf.append("\n").append(line);
    }
    try {
      // The last character is the ";" terminator, which formatImport must not see.
      return formatImport(vl, buf.substring(0, buf.length() - 1));
    } catch (IOException e) {
      // the record continues on the next line
      if (e.getMessage().indexOf("] is crushed") > 0) {
        line = br.readLine();
        buf.append("\n").append(line);
        return readImportRecord(tbl, br, buf, line);
      }
      throw e;
    }
  }

  /**
   * Replace every occurrence of a path separator character.
   *
   * @param path  string
   * @param oldChar  character to replace
   * @param newChar  replacement character
   * @return string
   */
  public static final String replacePathSeparator(String path, char oldChar, char newChar) {
    char[] cs = path.toCharArray();

    for (int i = 0; i < cs.length; i++) {
      if (cs[i] == oldChar)
        cs[i] = newChar;
    }
    return (new String(cs));
  }

  /**
   * Get the current byte hex value.
   *
   * @param cbyte  byte
   * @return string
   */
  public static final String byteToHexString(byte cbyte) {
    // The mask keeps negative bytes to two digits: -1 gives "FF", and 10 gives "A", which is
    // padded to "0A".
    String hex = Integer.toHexString(((int) cbyte) & 0xFF).toUpperCase();
    if (hex.length() < 2)
      return (new StringBuffer("0").append(hex).toString());
    return hex;
  }

  /**
   * Create an out zip stream.
   *
   * @param backupTo Establishment of backup.
   * @param entryName Entry name.
   *
   * @return ZipOutputStream return ZipOutputStream
   *
   * @throws IOException
   */
  public static final ZipOutputStream createBackupVolume(String backupTo, String entryName) throws IOException {
    ZipOutputStream zos;
    File file;

    // Parent directories are created only when the target file does not exist yet. A bare file
    // name has no parent.
    if (!(file = new File(backupTo)).exists()) {
      file = file.getParentFile();
      if (file != null)
        file.mkdirs();
    }
    zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(backupTo)));
    // The first entry is left open, so the caller writes straight into it.
    zos.putNextEntry(new ZipEntry(entryName));
    return zos;
  }

  /**
   * Switch export Database's data to an external file..
   *
   * @param zos    ZipOutputStream stream
   * @param ze     ZipEntry entity stream
   * @param rs     Recordset
   * @return int entity rows
   * @throws IOException
   */
  public static final int exportTableData(ZipOutputStream zos, ZipEntry ze, Recordset rs) throws IOException {
    int record = 0;
    StringBuffer buf = new StringBuffer();

    zos.putNextEntry(ze);
    rs.first();
    while (rs.next()) {
      buf.delete(0, buf.length());
      // Each row becomes one record line; record counts the rows written.
      zos.write(formatExport(buf, rs.fields()).getBytes());
      record++;
    }
    zos.closeEntry();
    return (record);
  }

  /**
   * Export the rows of a list.
   *
   * @param zos   ZipOutputStream stream
   * @param ze    ZipEntry entity stream
   * @param list  List
   * @return int  entity rows
   * @throws IOException
   */
  public static final int exportTableData(ZipOutputStream zos, ZipEntry ze, List list) throws IOException {
    FieldValue[] fv;
    StringBuffer buf = new StringBuffer();

    zos.putNextEntry(ze);
    for (Iterator it = list.iterator(); it.hasNext();) {
      fv = (FieldValue[]) it.next();
      buf.delete(0, buf.length());
      zos.write(formatExport(buf, fv).getBytes());
    }
    zos.closeEntry();
    return (list.size());
  }

  /**
   * Tablesets the properties.
   *
   * @param rp_Properties Settings and parameter.
   * @return List return list.
   */
  public static final List getRestoreList(Properties rp_Properties) {
    // StringTokenizer skips empty names, so "a;;b" gives [a, b].
    StringTokenizer st = new StringTokenizer(rp_Properties.getProperty("tableset"), SPCHAR);
    List rtn_List = new ArrayList(st.countTokens());

    while (st.hasMoreTokens()) {
      rtn_List.add(st.nextToken());
    }
    return rtn_List;
  }

  /**
   * Export the local directories.
   *
   * @param zos      ZipOutputStream stream
   * @param fp       string
   * @param rootPath string
   * @param entryTo string
   * @return boolean
   * @throws IOException
   */
  public static final boolean exportExternalData(ZipOutputStream zos, String fp, String rootPath, String entryTo) throws IOException {

    int len = 0;
    byte[] cbyte = new byte[2048];
    File file;
    String[] list;
    StringBuffer buf = new StringBuffer();
    ZipEntry ze;
    RandomAccessFile raf;

    if (!(file = new File(fp)).exists())
      return false;

    // The directory gets its own entry, ending in "/", before its contents are added. fp must
    // begin with rootPath, since that prefix is cut off to form the entry name.
    if (file.isDirectory()) {
      len = rootPath.length();
      buf.append(entryTo).append(fp.substring(len)).append("/");
      // Zip entry names use "/", so Windows separators are converted.
      ze = new ZipEntry(replacePathSeparator(buf.toString(), '\\', '/'));
      zos.putNextEntry(ze);
      zos.closeEntry();
      list = file.list();
      for (int i = 0; i < list.length; i++) {
        buf.delete(0, buf.length());
        buf.append(fp).append(File.separator).append(list[i]);
        exportExternalData(zos, buf.toString(), rootPath, entryTo);
      }
      return true;
    }
    len = rootPath.length();
    ze = new ZipEntry(replacePathSeparator(new StringBuffer().append(entryTo).append(fp.substring(len)).toString(), '\\', '/'));
    zos.putNextEntry(ze);
    raf = new RandomAccessFile(fp, "r");
    while ((len = raf.read(cbyte)) >= 0)
      zos.write(cbyte, 0, len);
    zos.closeEntry();
    raf.close();
    return true;
  }

  /**
   * Input data to the record.
   *
   * @param tbl   Table
   * @param list  List
   * @param is    Input Stream
   * @return int
   * @throws SQLException
   * @throws IOException
   */
  public static final int importsTableData(Table tbl, List list, InputStream is) throws SQLException, IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    StringBuffer buf = new StringBuffer();
    String ml = null;     // marks of lines
    int records = 0;
    // Each line read here starts a new record. readImportRecord takes in any extra lines that
    // record needs.
    while ((ml = br.readLine()) != null) {
      buf.delete(0, buf.length());
      buf.append(ml);
      list.add(readImportRecord(tbl, br, buf, ml));
      records++;
    }
    return (records);
  }

  /**
   * Import the data format.
   *
   * @param fv   FieldValue
   * @param text string
   * @return FieldValue  return asign value.
   *
   * @throws SQLException
   * @throws IOException
   */
  public static final FieldValue[] formatImport(FieldValue[] fv, String text) throws SQLException, IOException {
    // The limit -1 keeps trailing empty strings, so an empty last field still counts toward the
    // field total.
    String[] st = text.split(",", -1);
    StringBuffer buf = new StringBuffer();
    List values = new ArrayList(fv.length); //  initial capacity.
    boolean flags = false;
    int nulls = 0;

    for (int t = 0; t < st.length; t++) {
      String si = st[t];
      // A quoted value may contain commas and so be split into several pieces; they are joined
      // back with ",". For example 1,"a,b",x gives the values 1, a,b and x.
      if (si.startsWith("\"", 0)) {
        flags = true;
        if (si.endsWith("\"")) {
          values.add(si.substring(1, si.length() - 1));
          flags = false;
          if (buf.length() > 0)
            buf.delete(0, buf.length());
        } else {
          buf.append(si.substring(1));
        }
      } else if (flags) {
        buf.append(",");
        if (si.endsWith("\"")) {
          buf.append(si.substring(0, si.length() - 1));
          values.add(buf.toString());
          flags = false;
          buf.delete(0, buf.length());
        } else {
          buf.append(si);
        }
      } else {
        values.add(si);
      }
    }
    // The message text here is what readImportRecord looks for to decide to read another line.
    if (values.size() != fv.length)
      throw new IOException(new StringBuffer("The [").append(text).append("] is crushed").toString());
    for (int i = 0; i < fv.length; i++) {
      switch (fv[i].getJDBCType().dataType()) {
        case java.sql.Types.BOOLEAN:
        case java.sql.Types.BIT:
          fv[i].setValue(Boolean.valueOf((String) values.get(i))); //  Boolean
          break;
        case java.sql.Types.TINYINT:
          fv[i].setValue(Byte.valueOf((String) values.get(i)));    //  Byte
          break;
        case java.sql.Types.BIGINT:
          fv[i].setValue(Long.valueOf((String) values.get(i)));   //  Long
          break;
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
          String ss = (String) values.get(i);
          // Two hex digits give one byte, so "0AFF" becomes {10, -1}; with an odd length the last
          // digit is ignored.
          byte[] bs = new byte[ss.length() / 2];
          // two hex digits per byte, as written by byteToHexString
          for (int j = 0; j < bs.length; j++) {
            bs[j] = (byte) Integer.parseInt(ss.substring(j * 2, j * 2 + 2), 16);
          }
          fv[i].setValue(bs);                                       //   Byte array.
          break;
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
          // A string field reading "null" in any case is dropped from the result, and its slot in
          // the passed array is set to null.
          if (((String) values.get(i)).equalsIgnoreCase("null")) {
            nulls++;
            fv[i] = null;
          } else {
            fv[i].setValue(values.get(i));               //  string
          }
          break;
        case java.sql.Types.REAL:
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
        case java.sql.Types.DOUBLE:
          fv[i].setValue(Double.valueOf((String) values.get(i)));  //  Double
          break;
        case java.sql.Types.INTEGER:
          fv[i].setValue(Integer.valueOf((String) values.get(i)));  //  Integer
          break;
        case java.sql.Types.SMALLINT:
          fv[i].setValue(Short.valueOf((String) values.get(i)));    //  Short
          break;
        case java.sql.Types.FLOAT:
          fv[i].setValue(Float.valueOf((String) values.get(i)));   //  float
          break;
        case java.sql.Types.DATE:
          fv[i].setValue(Date.valueOf((String) values.get(i)));             //  sql.Date.
          break;
        case java.sql.Types.TIME:
          fv[i].setValue(Time.valueOf((String) values.get(i)));             //  sql.Time.
          break;
        case java.sql.Types.TIMESTAMP:
          fv[i].setValue(Timestamp.valueOf((String) values.get(i)));         //   sql.Timestamp.
          break;
        default:
          break;
      }
    }
    // The result is shorter than fv by the number of dropped null strings, so positions no longer
    // line up with the table's fields.
    FieldValue[] rv = new FieldValue[fv.length - nulls];
    int k = 0;

    for (int i = 0; i < fv.length; i++)
      if (fv[i] != null)
        rv[k++] = fv[i];

    return (rv);
  }

  /**
   * Import the data in accordance with the way into the local directory.
   *
   * @param entryName string
   * @param zis stream
   *
   * @throws IOException
   */
  public static final void importsExternalData(String entryName, InputStream zis) throws IOException {
    int len = 0;
    File file;
    BufferedInputStream bis;
    RandomAccessFile raf;
    String fxp;
    byte[] cbyte = new byte[2048];

    file = new File(fxp = replacePathSeparator(entryName, '/', File.separatorChar));
    // Entries are resolved against the working directory. Canonical paths reject names that use
    // ".." to reach outside it.
    String base = new File("").getCanonicalPath();
    // The trailing separator keeps a base such as "/data" from matching "/database".
    if (!base.endsWith(File.separator))
      base += File.separator;
    if (!file.getCanonicalPath().startsWith(base))
      throw new IOException(new StringBuffer("The entry [").append(entryName).append("] is outside the target directory").toString());
    // An entry name ending in a separator stands for a directory, and nothing is read from the
    // stream.
    if (fxp.endsWith(File.separator)) {
      file.mkdirs();
      return;
    }
    file.getParentFile().mkdirs(); // create the parent directory
    bis = new BufferedInputStream(zis);
    raf = new RandomAccessFile(file, "rw");
    while ((len = bis.read(cbyte)) >= 0)
      raf.write(cbyte, 0, len);
    raf.close();
    // Closing the buffered stream also closes the stream passed in.
    bis.close();
  }

  /**
   * The acquisition of the essence of packet contents.
   *
   * @param zipFile  Backup volume.
   * @return Properties  Packet contents.
   * The "status" property is 0 when the manifest was read,
   * -1 when it could not be read; the cause is then stored under "exception".
   */
  public static Properties getVolumeSummary(ZipFile zipFile) {
    Properties p = new Properties();
    InputStream ais = null;

    try {
      // Any failure to open the manifest is recorded in the returned properties instead of being
      // thrown.
      ais = zipFile.getInputStream(zipFile.getEntry(AbstractTransferHelp.MANIFEST));
    } catch (Exception e) {
      p.setProperty("status", "-1");
      p.put("exception", e);
      return p;
    }
    try {
      p.load(ais);
    } catch (IOException ioe) {
      p.setProperty("status", "-1");
      p.put("exception", ioe);
      return p;
    }
    p.setProperty("status", "0");
    return p;
  }

  /**
   * Switch export Database's data to an external file the same format as It
   * assumes use by SQL restore in.
   *
   * @param buf StringBuffer  buffer.
   * @param fvs FieldValue[]   FieldValue[]
   * @return String return format string.
   */
  public static final String formatExport(StringBuffer buf, FieldValue[] fvs) {

    // statments for local object.
    int offset = buf.length();
    int len = fvs.length;
    FieldValue f_Value;

    for (int j = 0; j < len; j++) {
      f_Value = fvs[j];
      switch (f_Value.getJDBCType().dataType()) {
        case java.sql.Types.BOOLEAN:
        case java.sql.Types.BIT:
          buf.append(f_Value.getBoolean() ? "true" : "false");  //  Boolean
          break;
        case java.sql.Types.TINYINT:
          buf.append(f_Value.getByte());                        //  byte.
          break;
        case java.sql.Types.BIGINT:
          buf.append(f_Value.getLong());                       //  Long.
          break;
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
          // Binary values are quoted hex pairs, the form formatImport decodes.
          buf.append("\"");
          byte[] rbtys = f_Value.getBytes();
          for (int i = 0; i < rbtys.length; i++)
            buf.append(byteToHexString(rbtys[i]));
          buf.append("\"");
          break;
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.LONGVARCHAR:
          buf.append("\"").append(f_Value.getString()).append("\"");
          break;
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
          buf.append(f_Value.getValue());
          break;
        case java.sql.Types.INTEGER:
          buf.append(f_Value.getInt());                         //  Integer
          break;
        case java.sql.Types.SMALLINT:
          buf.append(f_Value.getShort());                      //  Short
          break;
        case java.sql.Types.DOUBLE:
          buf.append(f_Value.getDouble());
          break;
        case java.sql.Types.FLOAT:
        case java.sql.Types.REAL:
          buf.append(f_Value.getFloat());                     //  float
          break;
        case java.sql.Types.DATE:
          buf.append(f_Value.getDate());                    //  Date.
          break;
        case java.sql.Types.TIME:
          buf.append(f_Value.getTime());                    //  time.
          break;
        case java.sql.Types.TIMESTAMP:
          buf.append(f_Value.getTimestamp());              //  timestamp.
          break;
        default:
          buf.append("\"").append(f_Value.getValue()).append("\"");
          break;
      }
      // Fields are split by commas, and only the last field is followed by the record terminator.
      if (j < (len - 1))
        buf.append(",");
      else
        buf.append(SPCHAR).append("\r\n");
    }
    // Only the text added by this call is returned, so anything already in buf is left out.
    return (buf.substring(offset));
  }

  final protected class PK {
    Table table;
    Recordset recordset;

    PK(Table tbl, Recordset rs) {
      super();
      table = tbl;
      recordset = rs;
    }
  }
}
