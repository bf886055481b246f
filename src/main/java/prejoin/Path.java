/*
 * Represents a candidate chain of joins and the tables it touches. PathFinder copies paths with
 * the copy constructor, grows them through the package-visible joins and tables vectors, and
 * removes duplicates with isEqual. contains finds a join over the same table pair,
 * case-insensitively and in either direction, and mergeJoins uses that index to replace or append
 * joins.
 */
package prejoin;

import java.util.Vector;

public class Path {
	String name;
	Vector joins = new Vector();
	Vector tables = new Vector();
	
	public void setJoins(Vector v) {
		joins = v;
	}
	
	public Join[] getJoins() {
		Join[] js = new Join[joins.size()];
		joins.copyInto(js);
		return js;
	}
	
	/**
	 * A join whose table pair is already present replaces the old join at the same index.
	 * Otherwise it is appended, and at most one table is recorded: the from table if absent, else
	 * the to table if absent.
	 */
	void mergeJoins(Vector newJoins){
		for(int i=0;newJoins!=null && i<newJoins.size();i++){
			Join j=(Join)newJoins.elementAt(i);
			int pos=contains(j);
			if(pos!=-1){
					joins.setElementAt(j,pos);
			}else{
					if(!tables.contains(j.getFromTable())){
						tables.addElement(j.getFromTable());
					}else{	
						if(!tables.contains(j.getToTable())){
							tables.addElement(j.getToTable());
						}
					}
					joins.addElement(j);
			}						
		}
	}
	
	
	/**
	 * Ignores order: the sizes must match and every join of p must be found in this path by
	 * identity.
	 */
	public boolean isEqual(Path p){
		int count=p.joins.size()  ;
		if(joins.size()==count){
			while(--count>=0){
				if(!joins.contains(p.joins.elementAt(count)))
					return false;
			}	
		}else
			return false;

		return true;
	}

	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(name).append(": ").append(tables.toString()).append('\n').
				append(joins.toString());
		return sb.toString();
	}
	
	public Path() {
	}
	
	public Path(String name) {
		this.name = name;
	}

	/**
	 * Only the vectors are cloned, so the new path can grow independently while still sharing the
	 * Join objects with p.
	 */
	public Path(String name, Path p) {
		this(name);
		this.joins = (Vector) p.joins.clone();
		this.tables = (Vector) p.tables.clone();
	}
	
	/**
	 * At most one table is recorded per join. For example, with tables [A], joining A to B adds B;
	 * with tables empty, the same join adds only A.
	 */
	public void addJoin(Join j) {
		joins.addElement(j);
		if (!tables.contains(j.getFromTable())) {
			tables.addElement(j.getFromTable());
		} else if (!tables.contains(j.getToTable())){
			tables.addElement(j.getToTable());
		}
	}
	
	/**
	 * Returns the index of the first join over the same pair of tables, or -1 when there is none.
	 */
	public int contains(Join j){
		int count=joins.size();
		for(int i=0;i<count;i++){
			Join curr=(Join)joins.elementAt(i);
			if((curr.getFromTable().equalsIgnoreCase(j.getFromTable()) && 
				curr.getToTable().equalsIgnoreCase(j.getToTable())) ||
				(curr.getToTable().equalsIgnoreCase(j.getFromTable()) && 
				curr.getFromTable().equalsIgnoreCase(j.getToTable()))){	
					return i;
			}	
		}
		return -1;
	}

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	
	public void setTables(Vector v){
		tables=v;
	}
	
	public Vector getAllJoins(){
		return joins;
	} 
	
	public String[] getTables(){
		String ts[]=new String[tables.size()];
		tables.copyInto(ts);
		return ts;
	}
	

}
