/*
 * Adapts a JResultSet into an Enumeration of JRCompletedTaskRecord rows. hasMoreElements advances
 * the cursor, so call it exactly once before each nextElement.
 */
package jet.server.jrserver;

import java.util.Enumeration;

import jet.connect.Record;
import jet.connect.jdbms.JResultSet;

public class JRResultSet implements Enumeration {

    private JResultSet resultSet = null;

    public Object nextElement() {

      return new JRCompletedTaskRecord(((Record)resultSet).getValueArray());
    }    

    public JRResultSet(JResultSet resultSet) {      
      this.resultSet = resultSet;
    }

    public boolean hasMoreElements() {    
      
      if(resultSet.nextRecord() == -1) {
        return false;
      }
      
      return true;
    }
}
