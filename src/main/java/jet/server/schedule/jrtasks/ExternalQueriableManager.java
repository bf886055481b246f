/*
 * Static, process-wide registry of external query runners keyed by their id. put stores a runner
 * or replaces the one with the same id, and get looks one up.
 */
package jet.server.schedule.jrtasks;

import java.util.Hashtable;

import jet.datasource.JRExternalQueryRunner;

public class ExternalQueriableManager {
  public static final String TAG_EXT_QRYBL_ID = "jrs." + "ext_qrybl_id";
  
  private static Hashtable runners = new Hashtable(8);
  
  public static void put(JRExternalQueryRunner runner) {
    // Null runners and runners without an id are ignored, since Hashtable rejects null keys.
    if (runner != null) {
      String id = runner.getId();
      if (id != null) {
        runners.put(id, runner);
      }
    }
  }

  public static JRExternalQueryRunner get(String rnId) {
    JRExternalQueryRunner runner = null;
    if (rnId != null) {
      runner = (JRExternalQueryRunner) runners.get(rnId);
    }
    return runner;
  }
  
}
