/*
 * Contract for objects that write their settings into Properties and restore them from Properties.
 */
package jet.cs;

import java.util.Properties;

public interface Customizable {
  Properties toProperties(Properties initp) throws Exception;
  void init(Properties props) throws Exception;
}
