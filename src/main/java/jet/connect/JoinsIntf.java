/*
 * Declares four string getters that supply parts of a join query.
 */
package jet.connect;

public interface JoinsIntf {

  public String getSelectedColumns();
  public String getJoinedTables();
  public String getNon_JoinedTables();
  public String getSelfJoinConditions();

}
