/*
 * Holds one primary-key column's name and its key sequence number; getCopy returns a new instance
 * with the same two values.
 */
package toolkit.db;

import java.io.Serializable;

/**
*	テーブルの主キー構造を管理します
**/
public class PsqlKeyCol implements Serializable {
	public String colName;
	public int kseq;
	
	
	public PsqlKeyCol( String _colName, int _kseq ) {
		colName = _colName;
		kseq = _kseq;
	}
	public int getKSeq(){
		return kseq;
	}
	public PsqlKeyCol getCopy(){
		return new PsqlKeyCol(colName , kseq );
	}
	public String getName(){
		return colName;
	}
}
