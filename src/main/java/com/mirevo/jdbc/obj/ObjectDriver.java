/*
 * Registers itself with DriverManager at class load and accepts URLs that start with the object
 * protocol, ignoring case. connect strips the prefix and one separator, then parseUrl looks for an
 * odf file, first in a directory set per URL through setOdfPath, then in the library path, and
 * loads its tables into the shared tables field. connect reads that field under the same lock and
 * passes it, with the join result set class, to a new ObjectConnection.
 */
package com.mirevo.jdbc.obj;

import guitools.toolkit.JDebug;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import jet.Env;

public class ObjectDriver implements Driver {
  final public static boolean isNewJoin = true;

  public ObjectDriver() {
  }

  /**
   * Set as a side effect of parseUrl and passed to each new connection. connect clears it first,
   * so a failed read or a missing file gives the connection no tables.
   */
  Vector tables;
  /**
   * setOdfPath, getOdfFile, parseUrl and connect all skip this prefix's length plus one separator
   * character.
   */
  public static final String PROTOCAL = "jdbc:mirevo:object";

  public int getMinorVersion() {
    return 0;

  }

  public boolean jdbcCompliant() {
    return true;

  }

  public boolean acceptsURL(String url) throws SQLException {
    // Lowercasing makes the prefix match case-insensitive; a null URL is rejected.
    if (url != null && url.toLowerCase().startsWith(PROTOCAL))
      return true;
    else
      return false;

  }

  private boolean fileExists(String filename) {
    return (new File(filename)).exists();
  }

  private final static String libPath = Env.libPath;
  private Hashtable odfPaths = new Hashtable(1);

  public void setOdfPath(String odfPath, String url) {
    if (odfPath == null || odfPath.length() <= 0) {
      return;
    }
    // The first directory registered for a URL wins; later calls for the same URL are ignored.
    if (odfPaths.get(url) == null) {
      // A trailing separator lets parseUrl append the file name directly: "/data" becomes
      // "/data/", then "/data/sales.odf".
      if (!odfPath.endsWith(File.separator)) {
        odfPath = new StringBuffer().append(odfPath).append(File.separator).toString();
      }

      // The key drops the protocol and one separator character: "jdbc:mirevo:object:sales" is
      // stored as "sales".
      odfPaths.put(url.substring(PROTOCAL.length() + 1), odfPath);
    }
  }


  public DriverPropertyInfo[] getPropertyInfo(String url,
      java.util.Properties info)
      throws SQLException {
    return null;
  }

  public String getOdfFile(String url) {
    return parseUrl(url.substring(PROTOCAL.length() + 1));
  }

  /**
   * Looks up the odf file named by the url, first in the configured odf path, then in the
   * library path, and loads its tables. Returns the file path, or null if none was found.
   */
  public final synchronized String parseUrl(String url) {
    if (url.startsWith(PROTOCAL)) {
      url = url.substring(PROTOCAL.length() + 1);
    }
    // The file name is the text before the first "@", but the directory lookup uses the whole
    // remainder. "sales@x" gives t "sales". An empty remainder yields no token and null.
    StringTokenizer st = new StringTokenizer(url, "@");
    String odf = null;
    if (st.hasMoreTokens()) {
      String t = st.nextToken();
      String home = (String) odfPaths.get(url);
      odf = new StringBuffer().append(home).append(t).append(".odf").toString();

      // Candidates are tried in order: home .odf, home .odf.xml, library .odf, library .odf.xml.
      if (!fileExists(odf)) {
        odf = new StringBuffer().append(home).append(t).append(".odf.xml").toString();

        if (!fileExists(odf)) {
          odf = new StringBuffer().append(libPath).append(t).append(".odf").toString();

          if (!fileExists(odf)) {
            odf = new StringBuffer().append(libPath).append(t).append(".odf.xml").toString();

            if (!fileExists(odf)) {
              odf = null;
            }
          }
        }
      }
      if (odf != null) {
        try {
          ObjModelFileReader ofr = new ObjModelFileReader(odf);
          // tables changes only on a successful read; a failure is logged and the field keeps its
          // previous value.
          tables = ofr.readTables();
        }
        catch (Exception ignore) {
          JDebug.WARNING(ignore);
        }
      }
      else if (home != null) {
        JDebug.OUTMSG("Search odf file", getClass().getName(),
            new StringBuffer().append("Fail to load odf [").append(t).
            append("], at ").append(home).
            append(" if you use *.xml as odf file, pls change to *.odf.xml.").
            toString(), 4);
      }
    }
    return odf;
  }

  static {
    try {
      DriverManager.registerDriver(new ObjectDriver());
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  private static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // Becomes an Error, which connect's catch does not wrap because the lookup runs after its
      // try block.
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }

  }

  /**
   * Looked up by the first connect and reused afterwards.
   */
  private static Class joinTableResultSetClass;

  public Connection connect(String url, java.util.Properties info) throws
      SQLException {
    Vector connTables = null;
    try {
      if (!acceptsURL(url))
        return null;

      // Sharing parseUrl's lock keeps another connect from replacing tables between the parse and
      // the copy.
      synchronized (this) {
        tables = null;
        parseUrl(url.substring(PROTOCAL.length() + 1));
        connTables = tables;
      }
    }
    catch (Exception e) {

      // Any failure reaches the caller as a SQLException carrying only the message.
      throw new SQLException(e.getMessage());

    }
    return new ObjectConnection(connTables,
        joinTableResultSetClass == null ? (joinTableResultSetClass = classForName(
        "com.mirevo.jdbc.join.JoinTableResultSet")) : joinTableResultSetClass);

  }

  public int getMajorVersion() {
    return 1;

  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
