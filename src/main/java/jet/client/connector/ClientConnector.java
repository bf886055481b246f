/*
 * Logs in to a server when constructed, then talks to it over HTTP through JRClient, with the
 * address field as the base of every URL. deploy runs three steps in order: a test command, a POST
 * of each file, and an after-deploy command. Each step throws on failure, so a later step runs
 * only if the earlier ones succeeded. getUsersAndRolesInfo sends a security-info command and reads
 * users and roles from the XML reply.
 */
package jet.client.connector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.cs.CSUtil;
import jet.cs.secinfo.SecInfoXMLReader;
import jet.cs.util.APIConst;

import org.xml.sax.SAXException;

public class ClientConnector
{
  /**
   * Within this class these two are set only by getUsersAndRolesInfo and are overwritten on each
   * call.
   */
  public String urlstr = "";
  public HttpURLConnection connection;
  protected String address = "";
  private String command = "";


  /**
   * Sends address + path + "?" + the cmd tag + "=" + the testing command, and throws
   * ConnectException when JRClient gives no connection.
   */
  private void prepareDeploy(String path) throws ConnectException, Exception
  {
    URLConnection urlconn;
    StringBuffer urlstrbuf = new StringBuffer(address);
    urlstrbuf.append(path).append("?").
              append(CSUtil.TAG_CMD).append("=").
              append(CSUtil.CMD_TESTING_BEFORE_DEPLYCAT);

    urlconn = JRClient.openConnection( null, urlstrbuf.toString());
    if( urlconn == null )
    {
      throw new ConnectException("can not open connection: " + address + path + "?" + urlstrbuf.toString() );
    }

    // A "Resource" header in the reply is taken as the server's refusal, and its value goes into
    // the exception message.
    if(urlconn.getHeaderField("Resource") != null)
    {
      throw new Exception("prepare deploy error: " + urlconn.getHeaderField("Resource"));
    }

    JRClient.close( urlconn);
    urlconn = null;
  }


  private void uploadFiles(String dir, Vector fileList) throws java.io.IOException, Exception
  {
    HttpURLConnection urlconn = null;
    int size = fileList.size();
    for( int i = 0; i < size; i++ )
    {
      // Only the part after the last File.separator is kept, escaped and appended to dir. For
      // example, dir "rpt/" and "/tmp/a.cls" post to address + "rpt/a.cls". A path written with
      // the other platform's separator is not split.
      String filePath = (String)fileList.elementAt(i);
      //跨平台，linux/windows
      String fileName = dir + CSUtil.replWithEsc( filePath.substring( filePath.lastIndexOf(File.separator) + 1 ) );
      urlconn = openUploadConnection(address + fileName);
      if( urlconn != null )
      {
        OutputStream os = urlconn.getOutputStream();
        if( os != null )
        {
          boolean isFileOk = transferFile(urlconn, os, new File(filePath));
          if( !isFileOk )
          {
            // One bad file stops the loop, and files already posted are not taken back here.
            throw new java.io.IOException("can not transfer file " + filePath + " correctly!");
          }
        }
      }
    }

    JRClient.close( urlconn);
    urlconn = null;
  }


  public ClientConnector(String address, String path, String user, String pwd)throws java.net.MalformedURLException,
                  java.io.IOException, jet.client.api.JRResponseException
  {
    // 定义地址
    if(!address.endsWith("/"))
    {
      address += "/";
    }
    if(path == null)
    {
      path = "";
    }
    else if(path.startsWith("/"))
    {
      path = path.substring(1);
    }

    this.address = address + path;
    JRClient.setNoLoginDialog( true);
    JRClient.login( null, this.address, user, pwd);
  }

  /**
   * Reads key=value lines, splitting each at its first "=". For example, "a=b=c" maps a to "b=c".
   * Lines without "=" are skipped, and a repeated key keeps its last value.
   */
  private Hashtable parseResponse(InputStream input, int initsize) throws java.io.IOException
  {
    Hashtable ht = new Hashtable(initsize);
    BufferedReader in = new BufferedReader(new InputStreamReader(input));

    String line;
    int idx;
    while((line = in.readLine()) != null)
    {
       idx = line.indexOf("=");
       if(idx != -1)
       {
          ht.put(line.substring(0, idx), line.substring(idx + 1));
       }
    }

    return ht;
  }


  /**
   * Same URL form as prepareDeploy but with the after-deploy command; the reply is judged by
   * APIUtil.checkResponseOK.
   */
  private void finishDeploy(String path) throws java.io.IOException, jet.client.api.JRResponseException
  {
    URLConnection urlconn;
    StringBuffer urlstrbuf = new StringBuffer(address);
    urlstrbuf.append(path).append("?").
              append(CSUtil.TAG_CMD).append("=").
              append(CSUtil.CMD_AFTER_DEPLOYFILES);
    urlconn = JRClient.openConnection( null, urlstrbuf.toString());
    if( urlconn == null )
    {
      throw new ConnectException("can not open connection: " + address + path + "?" + urlstrbuf.toString() );
    }
    APIUtil.checkResponseOK(urlconn);
    JRClient.close( urlconn);
    urlconn = null;
  }

  /**
   * Unlike deploy, the command is appended to the bare address with no path.
   */
  public Vector[] getUsersAndRolesInfo() throws ParserConfigurationException, SAXException, IOException, JRResponseException
  {
    command = APIConst.CMD_GET_SECURITYINFO;
    StringBuffer value = new StringBuffer();

    value.append(address);
    if( command != null)
    {
      value.append("?").append(CSUtil.TAG_CMD).append("=").append(command);
    }

    urlstr = value.toString();
    connection =  (HttpURLConnection)JRClient.openConnection( null, urlstr);
    APIUtil.checkResponseOK(connection);

    SecInfoXMLReader reader = new SecInfoXMLReader();
    reader.ReaderInputStream(connection.getInputStream());
    Vector[] result = reader.getUsersAndRoles();

    // 关闭连接
    JRClient.close( connection );

    return result;
  }

  /**
   * Copies the file in 8192-byte chunks. The output stream is closed before the reply is read,
   * which ends the request body.
   */
  private boolean transferFile(HttpURLConnection uconn, OutputStream out, File file) throws java.io.IOException, Exception
  {
    int BUFSIZE = 8192;
    int bytesRead;

    // 输入流
    FileInputStream in = new FileInputStream(file);

    byte[] buf = new byte[BUFSIZE];

    // read file and transfer to server through outputstream
    while((bytesRead = in.read(buf)) != -1)
    {
       out.write(buf, 0, bytesRead);
    }

    // 关闭输入流
    in.close();

    // 关闭输出流
    out.close();

    // 返回文件部署结果
    return checkUploadResult(uconn);
  }

  // 打开上传文件连接
  private HttpURLConnection openUploadConnection(String url)
  {
    HttpURLConnection urlConn = null;
    try
    {
      urlConn = (HttpURLConnection)JRClient.getConnection( new URL(url) );
      urlConn.setRequestMethod("POST");
      urlConn.setRequestProperty("Content-Type", "application/x-jreport-deploy-file" );
      urlConn.setDoOutput(true);
    }
    catch(Exception e)
    {
      urlConn = null;
    }

    return urlConn;
  }

  /**
   * Any HTTP code other than 200 throws with the code and message. Otherwise the upload counts as
   * done only when the reply has an "rc" line whose value is exactly "1".
   */
  private boolean checkUploadResult( HttpURLConnection urlConn) throws Exception
  {
    boolean uploadsucess = false;
    java.io.InputStream response = null;

    int rcode = urlConn.getResponseCode();
    if(rcode != 200)
    {
      throw new Exception("response error, " + rcode + urlConn.getResponseMessage());
    }
    try
    {
      response = urlConn.getInputStream();
      Hashtable resp = parseResponse(response, 1);
      String s = (String)resp.get("rc");
      if(s.equals("1"))
         uploadsucess = true;

      response.close();
    }
    finally
    {
      if(response != null)
      {
        try
        {
          response.close();
        }
        catch(java.io.IOException ioe)
        {
          //ignore
        }
      }
    }

    return uploadsucess;
  }

  /**
   * A null or empty list returns without contacting the server. The upload directory is the path
   * escaped with the false flag, while both commands use the path as given.
   */
  public void deploy(String path, Vector fileList) throws java.net.ConnectException, java.io.IOException, Exception
  {
    if(fileList == null || fileList.size() <= 0)
       return;

    prepareDeploy(path);
    uploadFiles(CSUtil.replWithEsc(path, false), fileList);
    finishDeploy(path);
  }

}
