/*
 * Saveable copy of a PsqlJoin. The constructor stores the table indexes, column mapping names,
 * operator and outer-join value, and makePsqlJoin builds a new PsqlJoin from them.
 */
package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlJoin;

public class JetPsqlJoin extends JetObject{
	public JetNumber idxTblFrom = new JetNumber(this, "idxTblFrom");
	public JetNumber idxTblTo = new JetNumber(this, "idxTblTo");
	public JetString fromCol = new JetString(this, "fromColumn");
	public JetString toCol = new JetString(this, "toColumn");
	public JetString operator = new JetString(this, "operator");
	public JetNumber outerJoin = new JetNumber(this, "outerJoin");
	/**
	 * Stores the inverse of isSql92, so true means the join was not SQL-92 style.
	 */
	public JetBoolean isOrcl = new JetBoolean(this, "isOrclOJ");

	public PsqlJoin makePsqlJoin(int flags)
	{
		PsqlJoin pj = new PsqlJoin();
		pj.idxTblFrom = idxTblFrom.get();
		pj.idxTblTo = idxTblTo.get();
		// The column mapping names saved by the constructor come back here as plain from and to
		// column strings.
		pj.sColFrom = fromCol.get();
		pj.sColTo = toCol.get();
		pj.strOperator = operator.get();
		pj.setOuterJoin(outerJoin.get());
		// Inverted again, so a join keeps its original isSql92 value after a round trip.
		pj.setSql92(!isOrcl.get());
		return pj;
	}
	
	public JetPsqlJoin(){}
	
	public JetPsqlJoin(PsqlJoin j)
	{
		idxTblFrom.set(j.getIndexOfTableFrom());
		idxTblTo.set(j.getIndexOfTableTo());
		fromCol.set(j.getColumnFrom().getMappingName());
		toCol.set(j.getColumnTo().getMappingName());
		operator.set(j.getOperator());
		outerJoin.set(j.getOuterJoin());
		isOrcl.set(!j.isSql92());
	}
	
	public String getInstancePrefix()
	{
		return "PsqlJoin";
	}
}
