package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Name filter for File.list and listFiles. The match is case-sensitive.
 */
public class PrefixFilenameFilter implements FilenameFilter
{
    private String prefix;
    
    /**
     * Creates a filename filter that accepts names beginning with the given prefix.
     * @param prefix the prefix the accepted filenames must begin with.
     */
    public PrefixFilenameFilter(String prefix)
	{
        this.prefix = prefix;
    }
    
    /**
     * Tests if a specified file should be included in a file list.
     * @param dir the directory in which the file was found.
     * @param name the name of the file.
     * @return true if the filename begins with the prefix.
     */
     public boolean accept(File dir, String name)
     {
         // A null name throws a NullPointerException.
         if(name.startsWith(prefix))
             return true;
         else 
             return false;
     }
}
