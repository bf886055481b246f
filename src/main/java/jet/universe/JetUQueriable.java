/*
 * Contract for sources a query can run over, such as JetUProcedure: the settings a query needs
 * (transaction isolation, read-only mode, row and duration limits, SQL text, database), lookup of
 * fields by resource name, and the isFieldValidToQuery checks that decide which names a query on
 * it may use.
 */
package jet.universe;

import java.util.Vector;

import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

public interface JetUQueriable 
{
    /**
     * Chosen as a value apart from the real levels; the others are 0, 1, 2, 4 and 8, matching the
     * java.sql.Connection transaction level constants.
     */
    public final static int TRANSACTION_DEFAULT= -333221;
	public final static int TRANSACTION_NONE=0;
	public final static int TRANSACTION_READ_UNCOMMITTED=1;
	public final static int TRANSACTION_READ_COMMITTED=2;
	public final static int TRANSACTION_REPEATABLE_READ=4;
	public final static int TRANSACTION_SERIALIZABLE=8;

	/**
	 * getReadOnly returns one of these three values.
	 */
	public final static int READ_ONLY_DEFAULT=0;
	public final static int READ_ONLY_TRUE=1;
	public final static int READ_ONLY_FALSE=-1;

	public int getTransactionIsolation();
	public int getMaxDuration();
	public JetUDatabase getDatabase();
	public String getSQLString();
    public int getMaxRows();
    public String getResourceName();
    public void setResourceName(String name);
	public Vector getFields();
	public Vector getAutoGroupFields();
    public JetUResourceEntity getFieldByResourceName(String strName);
	public boolean isFieldValidToQuery(JetUUniverse Universe, String mapName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
	public boolean isFieldValidToQuery(JetUUniverse Universe, String mapName,String PrefixStr ) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
	public boolean isFieldValidToQuery(JetUUniverse Universe, JetUResourceEntity rscEV) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
	public boolean isFieldValidToQuery(JetUUniverse Universe, JetUResourceEntity rscEV, String PrefixStr) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;
	public int getReadOnly();
}
