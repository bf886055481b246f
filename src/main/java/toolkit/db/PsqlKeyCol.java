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
		PsqlKeyCol dup = new PsqlKeyCol(colName , kseq );
		return dup;
	}
	public String getName(){
		return colName;
	}
}
