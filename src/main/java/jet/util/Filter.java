package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 *  Class filter based on the specified suffix of the files' name.
 *
 */
public class Filter implements FilenameFilter{
    private File directory;
    private String endsWith;

    /**
     * Construct the filter.
     */
    public Filter(File directory,String endsWith){        
        this.directory = directory;
        this.endsWith  = endsWith;
    }

    /**
     * Test if a specified file should be included in a file list.
     *
     * @param directory directory in which the file was found
     * @param name the name of the file
     */
    public boolean accept(File directory, String name) {
        // Accepts only names listed directly in the given directory (compared with File.equals)
        // that end with the suffix, e.g. "blue_stl.xsd" for "_stl.xsd".
        return (directory.equals(this.directory)) && name.endsWith(this.endsWith);
    }
}
