/*
 * Searches disk roots for files named jslc.dat and prints the timestamp, size and path of each
 * match, followed by the same details for the .env, .ini and .bat files that the matcher finds
 * under that match's directory. Before searching, main prints every system property. A second
 * thread prints a dot each second as a progress sign until main interrupts it after the search
 * ends.
 */
package jet.report;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.util.FileEnumerater;
import jet.util.WildcardMatcher;

public class JRDoctor extends Thread {
  public static void main(String[] args) {
    System.out.println("This program will spend for a long time. Please wait patiently for end.");
    Thread td = new JRDoctor();
    td.start();
    
    // Prints out Property List.
    Hashtable hTable = System.getProperties();
    Enumeration eKeys, eElems;
    // Keys and values come from two separate enumerations walked in step, so each pairing depends
    // on the unchanged Hashtable giving both in the same order.
    eKeys = hTable.keys();
    eElems = hTable.elements();
    System.out.println("");
    while(eKeys.hasMoreElements())
      System.out.println(eKeys.nextElement() + " is " + eElems.nextElement());

    // define WildcardMatcher
    boolean bWin = System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0;
    WildcardMatcher matcher = new WildcardMatcher("jslc.dat", !bWin, 2);
    
    // On non-Windows systems any arguments are replaced by the single root separator. On Windows
    // with no arguments, drive "c" is used, and an argument such as "d" becomes "d:\".
    if (args.length == 0 || !bWin) {
      args = new String[1];
      args[0] = bWin ? "c" : File.separator;
    }
    for (int i = 0; i < args.length; i++) {
        FileEnumerater fileEnumerator = new FileEnumerater((bWin ? args[i] + ":\\" : args[i]), matcher);
        while(fileEnumerator.hasMoreElements()) {
            File aFile = fileEnumerator.nextFile();
            String sPath = aFile.getPath();
            System.out.println("\n" + new Date(aFile.lastModified()) + "    " + aFile.length() + "    " + sPath);
            
            // Cuts the file name off the path but keeps the trailing separator, so "c:\x\jslc.dat"
            // gives "c:\x\".
            String parentPath = sPath.substring(0, sPath.length() - aFile.getName().length());
            WildcardMatcher envMatcher = new WildcardMatcher("*.env;*.ini;*.bat", !bWin, 2);
            FileEnumerater envEnumerator = new FileEnumerater(parentPath, envMatcher);
            while(envEnumerator.hasMoreElements()) {
                File envFile = envEnumerator.nextFile();
                System.out.println(new Date(envFile.lastModified()) + "    " + envFile.length() + "    " + envFile.getPath());
            }
        }
    }
    // run() loops until interrupted, so the dot thread has to be stopped here for the program to end.
    td.interrupt();
  }
  public void run() {
    while(true) {
      System.out.print(".");
      // An interrupt during sleep ends the thread by returning.
      try {this.sleep(1000);} catch(InterruptedException e) {return;}
    }
  }
}
