/*
 * Copies files between folders, with an interactive variant that asks the user about missing
 * sources and existing targets, and lists the style groups found in the template folder. Every
 * copy path ends in copy(), which streams bytes through a BUFFER_SIZE array after creating the
 * target's parent folders. copyFile and copyFiles turn folder and name strings into File pairs
 * first, and copyFiles stops at the first IOException. copyFilesPromptly works in two passes: it
 * settles each file's fate through dialogs while collecting source and target lists in step, then
 * copies them and reports failures once at the end.
 */
package jet.util;

import guitools.swing.dialog.CheckOptionPanel;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * A class for file operation.
 *
 */
public class FileUtil {
  /**
   * Public and not final, so any change resizes the buffer that later copy and transferFile calls
   * allocate.
   */
  public static int BUFFER_SIZE = 262140;

  private static Class fileUtilClass;
	/**
	 * The logger is named after this class; loadClass turns a missing class into
	 * NoClassDefFoundError, so static initialisation fails outright instead of continuing.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger((fileUtilClass != null ? fileUtilClass :
    (fileUtilClass = loadClass("jet.util.FileUtil"))).getName());

  /**
   * Promptly maintain files by copying from one folder to another. And ask
   * user when duplicated file names exist in two folders.
   */
  public static boolean copyFilesPromptly(Frame owner, String source, String target, Vector files) {
    // A null or empty list copies nothing and counts as success, with no dialog shown.
    int n = (files == null) ? 0 : files.size();
    if (n <= 0)
      return true;
    // Both lists grow in step, so index i of v_srcFile pairs with index i of v_tgtFile in the copy
    // pass.
    Vector v_srcFile = new Vector(n), // java.io.File
    v_tgtFile = new Vector(n); // java.io.File
    // These flags remember an apply-to-all choice so that later files of the same kind skip the
    // dialog.
    boolean ig_all = false; // ignore all
    boolean rw_all = false; // replace all
    boolean s_all = false; // skip all

    String name;
    File src, tgt;

    for (int i = 0; i < n; i++) {
      name = (String) files.elementAt(i);
      src = new File(source, name);
      if (src.exists() && src.isFile()) {
        tgt = new File(target, name);
        if (tgt.exists()) {
          // Once replace-all or skip-all is set, no more dialogs appear; with skip-all neither
          // branch queues the file, so it is left out.
          if (!rw_all && !s_all) {
            Object[] iRet = CheckOptionPanel.showMessage(owner,
                JResource.getMessage("FileUtil_CopyFilesTitle"),
                JResource.getMessage("FileUtil_FileExists", new Object[]{target, name}), JResource
            .getMessage("FileUtil_ApplyToAll"), 3);
            if (((Integer) iRet[0]).intValue() == 1) { // Skip selected
              if (((Boolean) iRet[1]).booleanValue()) // Apply to all files
                s_all = true;
            }
            else if (((Integer) iRet[0]).intValue() == 2) // Cancel selected
              return false;
            else {
              // Any answer other than skip (1) or cancel (2) is taken as replace, and the pair is
              // queued.
              v_srcFile.addElement(src);
              v_tgtFile.addElement(tgt);
              if (((Boolean) iRet[1]).booleanValue()) // Apply to all files
                rw_all = true;
            }
          }
          else if (rw_all) {
            v_srcFile.addElement(src);
            v_tgtFile.addElement(tgt);
          }
        }
        else {
          v_srcFile.addElement(src);
          v_tgtFile.addElement(tgt);
        }
      }
      else {
        // A missing source, or a directory, is never copied; the user can only cancel the whole
        // run or go on, optionally silencing further such prompts.
        if (!ig_all) {
          Object[] iRet = CheckOptionPanel.showMessage(owner,
              JResource.getMessage("FileUtil_CopyFilesTitle"),
              JResource.getMessage("FileUtil_SourceNotExists", new Object[]{name, source}), JResource
              .getMessage("FileUtil_IgnoreAllSrvFile"), 1);
          if (((Integer) iRet[0]).intValue() == 1) // Cancel selected
            return false;
          if (((Boolean) iRet[1]).booleanValue()) // Ignore all
            ig_all = true;
        }
      }
    }

    // Second pass: nothing is copied until every dialog is answered, so a cancel leaves the target
    // folder untouched.
    n = v_srcFile.size();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < n; i++) {
      src = (File) v_srcFile.elementAt(i);
      tgt = (File) v_tgtFile.elementAt(i);
      try {
        copy(src, tgt);
      }
      catch (IOException e) {
        // A failed file does not stop the others; its name is collected, and any failure leads to
        // one warning after the loop.
        sb.append("    " + src.getName() + "\n");
      }
    }

    if (sb.length() > 0) {
      // 2: warning message type
      ShowMessageDialog.showMessageDialog(owner, JResource.getMessage("FileUtil_FailedFiles"),
          JResource.getDlgText("MsgBox", "Warning"), 2);
    }
    // True means the user did not cancel, even when some copies failed.
    return true;
  }

  /**
   * Overwrites tgt, copying in chunks of BUFFER_SIZE bytes; tgt's folder is made when missing.
   */
  public static void copy(File src, File tgt) throws IOException {
    if(src == null || tgt == null)
      throw new NullPointerException();
    FileInputStream fis = new FileInputStream(src);
    // A bare file name has no parent, so no folder is made for it.
    if (tgt.getParentFile() != null)
      tgt.getParentFile().mkdirs();
    // FileOutputStream truncates an existing target before writing.
    FileOutputStream fos = new FileOutputStream(tgt);
    byte[] b = new byte[BUFFER_SIZE];
    int rc;
    while ((rc = fis.read(b)) != -1)
      fos.write(b, 0, rc);
    fis.close();
    fos.close();
  }

  /**
   * Streams the file into out and then closes out, so the caller must not write to it afterwards.
   */
  public static void transferFile(File file, OutputStream out) throws IOException {
    FileInputStream fis = new FileInputStream(file);
    byte[] b = new byte[BUFFER_SIZE];
    int rc;
    while ((rc = fis.read(b)) != -1)
      out.write(b, 0, rc);
    fis.close();
    out.close();
  }

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	

  /**
   * Copies each named file from source to target in list order; the first IOException aborts the
   * rest and leaves earlier copies in place.
   */
  public static void copyFiles(String source, String target, Vector files)
      throws java.io.IOException {
    int n = files.size();
    for(int i = 0; i < n; i++)
      copyFile(source, target, (String)files.elementAt(i));
  }
  
  public static void copyFiles(Vector files, String target)
      throws java.io.IOException {
    File file;
    for(int i = 0; i < files.size(); i++) {
      // Each element is a full path; its parent folder becomes the source and its last name
      // becomes the file name.
      file = new File((String)files.elementAt(i));
      copyFile(file.getParent(), target, file.getName());
    }
  }

  public static String[] getStyleGroups() {
    // Folder lookup order is Env.templatePath, else Env.homePath with "template" appended
    // directly, else the reporthome property plus a separator and "template".
    String path = Env.templatePath != null ? 
        Env.templatePath : Env.homePath != null ? Env.homePath + "template" : 
        System.getProperty("reporthome") + File.separator + "template";
    if(logger.isDebugEnabled()) logger.debug(
        "Getting style group list, env.templatepath: " + Env.templatePath + 
        " ; env.homepath " + Env.homePath + "; system reporthome=" + 
            System.getProperty("reporthome") + "; final path=" + path);
    // Only entries directly in that folder whose names end in "_stl.xsd" are kept; a missing
    // folder gives null, which is treated as no groups.
    File[] f_stl = new File(path).listFiles(new Filter(new File(path), "_stl.xsd"));
    if(f_stl == null)
      f_stl = new File[0];

    // Slot 0 always holds "None", so the array is one longer than the number of files found.
    String[] styleGroups = new String[f_stl.length + 1];
    styleGroups[0] = "None";
    String xsdName;
    for(int i = 0; i < f_stl.length; i++) {
      xsdName = f_stl[i].getName();
      // Cuts at the last underscore, e.g. "blue_stl.xsd" gives "blue" and "dark_blue_stl.xsd"
      // gives "dark_blue".
      styleGroups[i + 1] = xsdName.substring(0, xsdName.lastIndexOf("_"));
    }

    return styleGroups;
  }

  public static void copyFile(String source, String target, String fileName)
      throws IOException {
    // No copy is made when source and target are the same folder, with or without a trailing
    // separator, ignoring case, e.g. "C:\tpl\" and "C:\tpl".
    if(source.equalsIgnoreCase(target + File.separator) || source.equalsIgnoreCase(target)
        || (source + File.separator).equalsIgnoreCase(target))
      return;

    copy(new File(source, fileName), new File(target, fileName));
  }

  public static void copyFile(String src, String tgt) throws IOException {
    // Paths equal ignoring case are skipped instead of being copied onto themselves.
    if(src.equalsIgnoreCase(tgt))
      return;

    copy(new File(src), new File(tgt));
  }
}
