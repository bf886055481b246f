/*
 * Holds a connection URL and reports driver version 0.1.
 */
package jet.connect.jdbms;

public class JDbDriver {
  private String url;
  public JDbDriver(String url){
    this.url = url;
  }
  public int getMajorVersion(){
    return 0;
  }

  public int getMinorVersion(){
    return 1;
  }
}
