package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *  This class is to pack up some files to a zip file.
 *
 */
public class FilesToZip{

     /**
      *  Pack up the files in the Vector to the files zip file.
      *
      * @param zipFile the file to be created.
      * @param files the Vector that store the files name to be packed up.
      */
     public static boolean zip(String zipFile, Vector files) {
        // On any I/O failure the stack trace is printed and false is returned. The zip file
        // written so far is not removed.
        try {
            FileOutputStream outStream = new FileOutputStream(zipFile);
            ZipOutputStream zout = new ZipOutputStream(outStream);
            for(int i= 0 ; i<files.size();i++){
                String fileName = (String)files.elementAt(i);
                File file = new File(fileName);

                FileInputStream in = new FileInputStream(file);                
                // Each file is read whole into memory, in an array sized by file.length().
                byte[]data = new byte[(int) file.length()];
                in.read(data);
                // Entries are named by base name only. Two inputs with the same name in different
                // folders make putNextEntry throw, and the method then returns false.
                String zipEntryName = baseName(fileName);
                zout.putNextEntry(new ZipEntry(zipEntryName));
                zout.write(data);
                zout.closeEntry();
                in.close();
                
             }
             zout.close();
             return true;
        } catch (FileNotFoundException e) {
           e.printStackTrace(); 
        } catch (IOException e) {       
           e.printStackTrace();
        }
        return false;        
    }
    
    private static String baseName(String cur) {
    	// Splits only on the platform separator, e.g. "a\b\c.txt" gives "c.txt" on Windows.
    	int index = cur.lastIndexOf(File.separatorChar);
    	if (index != -1) {
    		cur = cur.substring(index + 1, cur.length());
    	}
    	
    	return cur;
    }
}
