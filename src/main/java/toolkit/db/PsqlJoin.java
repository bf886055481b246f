/*
 * Models one join between two tables, holding live table and column references alongside their
 * positions in the table vector and column lists, the operator, outer-join bit flags and
 * SQL-92/self-join flags. The constructor derives the indexes and column names from the live
 * objects. writeObj and readObj persist only the indexes, names and flags in a versioned layout,
 * so the transient references are not restored and stay null on a fresh instance until the setters
 * fill them. getLeftString, getRightString and getOperatorString render the condition, and for
 * left outer joins they swap sides and operator together.
 */
package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public class PsqlJoin implements Serializable,PsqlStorable {
	/**
	 * Written as the first byte by writeObj; readObj compares it against 2 to decide whether the
	 * trailing fields follow.
	 */
	protected final byte version = 2;
	
transient PsqlTable tableFrom = null;
transient PsqlTable tableTo = null;
transient PsqlColumn columnFrom = null;
transient PsqlColumn columnTo = null;

/**
 * Filled by the constructor with Vector.indexOf and List indexOf, so each index is -1 when its
 * table or column is absent from the list searched.
 */
public int idxTblFrom;	// From（左側のテーブル）
public int idxTblTo;	// To	（右側のテーブル）
public int idxColFrom;	// From（左側のテーブル）
public int idxColTo;	// To	（右側のテーブル）

public String strOperator;
public String sColFrom = null;
public String sColTo = null;
	
/**
 * Bit flags: 4 is left, 2 is full and 1 is right, and any of them (mask 7) makes isOuterJoin true;
 * for example 6 reports both left and full.
 */
int outerJoin = 0;
boolean isSql92 = true;
boolean selfJoin = false;
/**
 * Only setNotResolved sets it and nothing clears it; getCopy carries it over, but writeObj does
 * not persist it.
 */
private transient boolean notResolved = false;

public int getIndexOfTableFrom() {
	return idxTblFrom;
}
public void setIndexOfTableFrom( int idxTblFrom ) {
	this.idxTblFrom = idxTblFrom;
}
public int getIndexOfColumnFrom() {
	return idxColFrom;
}
public PsqlTable getTableFrom() {
	return tableFrom;
}
public PsqlColumn getColumnFrom() {
	return columnFrom;
}

public int getIndexOfTableTo() {
	return idxTblTo;
}
public void setIndexOfTableTo( int idxTblTo ) {
	this.idxTblTo = idxTblTo;
}
public int getIndexOfColumnTo() {
	return idxColTo;
}
public PsqlTable getTableTo() {
	return tableTo;
}
public PsqlColumn getColumnTo(){
	return columnTo;
}



public void setTableFrom(PsqlTable t){
	tableFrom=t;
}
public void setTableTo(PsqlTable t){
	tableTo=t;
}
public void setColumnFrom(PsqlColumn c){
	columnFrom=c;
}
public void setColumnTo(PsqlColumn c){
	columnTo=c;
}
public boolean isSql92() {
	return isSql92;
}

	
public String getLeftString( int idxVection, String strQ1, String strQ2, String strEsc, boolean bAsMapping, SQLMapInfo mapInfo ) {
	return buildSideString( true, idxVection, strQ1, strQ2, strEsc, bAsMapping, mapInfo );
}
public String getRightString( int idxVection, String strQ1, String strQ2, String strEsc, boolean bAsMapping,  SQLMapInfo mapInfo ) {
	return buildSideString( false, idxVection, strQ1, strQ2, strEsc, bAsMapping, mapInfo );
}


public void writeObj( PsqlObjectOutputStream oos ) throws java.io.IOException {
	oos.write(version);
	oos.writeInt( idxTblFrom );
	oos.writeInt( idxTblTo );
	oos.writeInt( idxColFrom );
	oos.writeInt( idxColTo );
	oos.writeObject( strOperator );
	oos.writeInt( outerJoin );
	oos.writeBoolean( isSql92 );
	oos.writeBoolean( selfJoin );
	oos.writeObject( sColFrom );
	oos.writeObject( sColTo );
}

public void readObj( PsqlObjectInputStream ois ) throws java.io.IOException, ClassNotFoundException,java.io.OptionalDataException {
	// Reads the single byte that writeObj emits with write(version).
	int ver = ois.read();
	idxTblFrom = ois.readInt();
	idxTblTo = ois.readInt();
	idxColFrom = ois.readInt();
	idxColTo = ois.readInt();
	strOperator = (String) ois.readObject();
	// version 1 wrote no more than the operator
	if( ver >= 2 ) {
		// When the stream was written at version 1, these fields keep their current values, which
		// on a new instance are 0, true, false, null and null.
		outerJoin = ois.readInt();
		isSql92 = ois.readBoolean();
		selfJoin = ois.readBoolean();
		sColFrom = (String) ois.readObject();
		sColTo = (String) ois.readObject();
	}
}



public boolean isNotResolved() {
	return notResolved;
}
public boolean isOuterJoin() {
	if( ( outerJoin & 7 ) == 0 ) return false;
	return true;
}
public boolean isLeftOuterJoin() {
	if( ( outerJoin & 4 ) ==0 ) return false;
	return true;
}
public boolean isRightOuterJoin() {
	if( ( outerJoin & 1 ) ==0 ) return false;
	return true;
}
/**
 * SQL-92 and inner joins return the stored operator unchanged; otherwise the "(+)" marker is
 * prefixed. Left outer joins use the reversed operator because buildSideString swaps the sides for
 * them. A full-only join falls through to the plain operator.
 */
public String getOperatorString( boolean asFml) {
  String strOp;
  if (!isOuterJoin()) 
    strOp=strOperator;  
  else if(isSql92()) 
    strOp=strOperator; 
  else if( isLeftOuterJoin() ) 
		strOp = "(+)" + DbTools.getReversedOperator( strOperator );
	else if( isRightOuterJoin() ) 
		strOp = "(+)" + strOperator;
	else  
    strOp=strOperator;      
	if( asFml ) strOp =  DbTools.toFmlOperator( strOp );
	
	return strOp;
}



private	String buildSideString( boolean isFrom, int idxVection, String strQ1, String strQ2, String strEsc, boolean bAsMapping, SQLMapInfo mapInfo ) {
	String strSide = "";
  PsqlColumn column;
  PsqlTable table;

	// XOR swaps the sides for left outer joins; for example, with isFrom true and a left join,
	// true^true is false, so the left string uses columnTo and tableTo.
	if( isFrom ^ isLeftOuterJoin() ) {
		column = columnFrom;
		table = tableFrom;
	} else {
		column = columnTo;
		table = tableTo;
	}
      // Mapping mode emits only @"mappingName" and no table prefix, and it needs a non-null
      // column.
      if( bAsMapping ) {
          strSide += new StringBuffer("@\"").append(column.getMappingName()).append("\"").toString();
 		}
    	else {
      // The qualified table prefix is added only when a table reference is set; otherwise the bare
      // column name is emitted.
      if( table != null ) {
			strSide += new StringBuffer().append(table.getQaulifiedNameCorr(idxVection, strQ1, strQ2, strEsc, mapInfo)).append(".").toString();
      }
			// 先頭を"@"にするかどうかは呼び出し側が判断することなので、ここでは@判定しない
			// ここは getColumnName()ではないので、一度SQLを経由している FMLのColumn式に「@」を含む事はあるのが当たり前
			strSide += DbTools.quotedWhenNeed( column.getName(mapInfo), strQ1, strQ2, strEsc );
    	}
	
	return strSide;
}

public void setSql92(boolean bl) {
	isSql92 = bl;
}

public String toString() {
	// Dereferences all four transient references, so it needs them set, for example after readObj.
	return new StringBuffer().append(tableFrom.name).append(".").append(columnFrom.name).append("=>").append(tableTo.name).append(".").append(columnTo.name).toString();
}

/**
	Join関係を構築します
  **/
  
  public	PsqlJoin(){
  }
public	PsqlJoin( Vector mvTables, PsqlTable tableFrom,PsqlTable tableTo,PsqlColumn columnFrom, PsqlColumn columnTo,String operator ) {
   this.tableFrom=tableFrom;
   this.tableTo=tableTo;
   this.columnFrom=columnFrom;
   this.columnTo=columnTo;
   this.strOperator=operator;
 
   idxTblFrom=mvTables.indexOf(tableFrom);
   idxTblTo=mvTables.indexOf(tableTo);

   // Uses getName() without mapInfo, so the stored names are taken as they are at construction
   // time.
   idxColFrom=tableFrom.getColumns().indexOf(columnFrom);
   idxColTo=tableTo.getColumns().indexOf(columnTo);
   
    sColFrom = columnFrom.getName();
    sColTo = columnTo.getName();
}


public void setSelfJoin(boolean bSelf) {
	selfJoin = bSelf;
}

public void setNotResolved() {
	notResolved = true;
}
public void setOuterJoin(int strType) {
	outerJoin = strType;
}
public int getOuterJoin() {
	return outerJoin;
}
public boolean isFullOuterJoin() {
	if( ( outerJoin & 2 ) == 0 ) return false;
	return true;
}
public boolean isSelfJoin() {
	return selfJoin;
}

/**
 * Tables and columns are copied through their own getCopy, so the copy does not share those
 * objects; all four references must be non-null.
 */
public PsqlJoin getCopy(){
	PsqlJoin dc = new PsqlJoin();
	dc.tableFrom = tableFrom.getCopy();
	dc.tableTo = tableTo.getCopy();
	dc.columnFrom = columnFrom.getCopy();
	dc.columnTo = columnTo.getCopy();
	
	dc.idxTblFrom = idxTblFrom;
	dc.idxTblTo = idxTblTo;
	dc.idxColFrom = idxColFrom;
	dc.idxColTo = idxColTo;
	
	dc.strOperator = strOperator;
	dc.sColFrom = sColFrom;
	dc.sColTo = sColTo;
	
	dc.isSql92 = isSql92;
	dc.outerJoin = outerJoin;
	dc.selfJoin = selfJoin;
	dc.notResolved = notResolved;
	
	return dc;
}

public String getOperator(){
	return strOperator;
}


}
