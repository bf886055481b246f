/*
 * Writes the MD5 digest of the string "userid:gp" to a file as raw bytes. The no-argument and
 * file-name-only create methods first run an environment check through ReportEnv.checkEnv, then
 * fall through to the three-argument create with a default path or ReportEnv's userid and gp. main
 * maps the command-line argument count onto these three methods.
 */
package jet.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import jet.Env;
import jet.ReportEnv;

/**
 * Create a rmi authentication file. 
 *      <br/>
 * The file generate based on userid and key, default userid and key are those of JREntServer
 * (userid and install key), default auth file path is %jetHome%/bin/rmi.auth
 */
public class RMIAuthFileCreator
{
    private static String defaultAuthFileName = "rmi.auth";
    
    public void create()
    {
        Object keeper = new Object();
        Object[] args = ReportEnv.checkEnv(keeper,null,1);
        // The first returned element must equal a value computed from this call's own keeper
        // object's hash code; otherwise the second element is printed and thrown as the message,
        // and nothing is written.
        if(((Integer)args[0]).intValue() != keeper.hashCode()%126342217 + 126344669 )
        {
            System.err.println(args[1]);
            throw new RuntimeException((String)args[1]);
        }	

        // No separator is inserted after Env.homePath, so it must already end with one; e.g.
        // "/opt/jr/" gives "/opt/jr/bin/rmi.auth".
        create( new StringBuffer().append(Env.homePath).append("bin").append(File.separator).append(defaultAuthFileName).toString());
    }
    
    public void create(String fileName)
    {
        Object keeper = new Object();
        Object[] args = ReportEnv.checkEnv(keeper,null,1);
        if(((Integer)args[0]).intValue() != keeper.hashCode()%126342217 + 126344669 )
        {
            System.err.println(args[1]);
            throw new RuntimeException((String)args[1]);
        }	

        create(fileName,ReportEnv.getuid(),ReportEnv.gp());
    }

    public void create(String fileName, String userid, String gp)
    {
        String magicNumber = new StringBuffer().append(userid).append(":").append(gp).toString(); 
        FileOutputStream fos = null;
        try
        {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            // The string is encoded as ISO-8859-1, so the 16-byte digest depends on that charset
            // as well as on the text.
            alg.update(magicNumber.getBytes("8859_1"));
            byte[] result = alg.digest();
            fos = new java.io.FileOutputStream(fileName);
            fos.write(result);
            fos.close();
            // Clearing fos after a successful close keeps the catch block from closing it a second
            // time.
            fos = null;
        }catch(Exception e)
        {
            // Any failure, from the digest, the encoding or the file, ends up as a
            // RuntimeException carrying the original message.
            if(fos != null)try{fos.close();}catch(IOException ee){}
            System.err.println(e.getMessage());
            throw new RuntimeException( e.getMessage() );
        }
    }
    
    public static void main(String[] args)
    {
        // && binds tighter than ||, so usage is shown for a leading "?" or for exactly two
        // arguments, since a userid without a key is not accepted.
        if( args.length > 0 && args[0].equals("?") || args.length == 2 )
        {
            System.out.println("Usage: java jet.server.RMIAuthFileCreator [authFileName [userid key]]");
            System.out.println(" create a rmi authentication file, if no argument input, a authentication file named \"rmi.auth\"");
            System.out.println(" will be created under %reporthome%/bin, using userid and install key of JREntServer.");
            
            System.out.println("?                show usage message");
            System.out.println("authFileName     RMI auth file name. if only input this argument, userid and install key of JREntServer");
            System.out.println("                 will be used to create authentication file.");
            System.out.println("userid           user id, which will be used to generate content of auth file");
            System.out.println("key              key, which will be used to generate content of auth file");
            return;
        }
        RMIAuthFileCreator rac = new RMIAuthFileCreator();
        switch(args.length)
        {
            case 0:
                rac.create();
                break;
            case 1:
                rac.create(args[0]);
                break;
            // With three or more arguments, only the first three are used.
            default:
                rac.create(args[0],args[1],args[2]);
                break;
        }
        System.out.println( new StringBuffer().append("Generate RMI auth file ").append(args.length>0?args[0]:defaultAuthFileName).append(" successfully!").toString());
    }
}
