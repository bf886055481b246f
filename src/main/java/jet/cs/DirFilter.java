/*
 * Filename filter that accepts names whose last path element contains the given text anywhere; the
 * directory is ignored.
 */
package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

public class DirFilter implements FilenameFilter {
  String nameFilter;

  public DirFilter(String filter) {
    nameFilter = filter;
  }

  public boolean accept(File dir, String name) {
    File f = new File(name);
    if(f.getName().indexOf(nameFilter) == -1)
      return false;
    return true;
  }
}
