package prejoin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

@SuppressWarnings("all")
public class PathFinder {
	/**
	 * Set by each getPaths call and read by extendPaths. When true, every newly reached table is
	 * extended recursively. Because this is shared state, one instance should not run two searches
	 * at once.
	 */
	boolean fullSearch = false;

	public PathFinder() {
		super();
	}
	
	/**
	 * Returns a Vector of Vectors each containing a set of fully
	 * connected table names.
	 *
	 * @param index a join index (table name -> Vector of Join)
	 * @param tableNames a Vector of String (one object per table name)
	 * @return a Vector of Vectors of table names
	 */
	Vector groupConnected(Hashtable index, Vector tableNames)
	{
		String[] names = new String[tableNames.size()];
		tableNames.copyInto(names);
		return findGroups(index, names);
	}

	/**
	 * Groups are seeded from the index keys in Hashtable order, not from tableNames. A table with
	 * an empty join list becomes a group of one. For example, joins A-B and B-C plus table D give
	 * one group holding A, B and C and another holding D.
	 */
	Vector findGroups(Hashtable index, String[] tableNames) {// index(String->Vector(Join))
		Vector rslt = new Vector(tableNames.length);
		// Used to determine if there are any more untested tables.
		Hashtable tobeTested = (Hashtable)index.clone();

		// Used to track table names not-yet added to a group (pre-init to all names)
		Hashtable tobeMapped = new Hashtable();

		// Shortcuts for the impatient :-)
		Enumeration letters = tobeTested.keys();

		for (int i = tableNames.length; --i >= 0; ) {
			tobeMapped.put(tableNames[i], new Vector());
		}
		
		while (letters.hasMoreElements() && !tobeTested.isEmpty()) {
			// This Vector indicates which tables this one is directly
			// connected to, i.e., which tables to explore. That Vector
			// is directly inserted in, and extracted from a group.
			String letter = (String)letters.nextElement();
			// If the enumeration still yields a table that collectConnected already absorbed,
			// remove returns null and the table is skipped.
			Vector targets = (Vector)tobeTested.remove(letter);
			if (targets != null) {
				Vector iAttach = (Vector)tobeMapped.remove(letter);
				// If called with invalid table name the following
				// statement would result in a NullPointerException
				// where iAttach is dereferenced. This is avoided by the
				// next statement.
				if (iAttach != null) {
					iAttach.addElement(letter);
					collectConnected(iAttach, targets, tobeTested, tobeMapped);
					rslt.addElement(iAttach);
				}// else ignore unrecognized table name
			}
		}

		return rslt;
	}

	/**
	 * Builds the distinct, continuous join paths covering each group
	 * of connected tables.
	 */
	public Path[] getPaths(Vector joins, String[] tables){
		Hashtable tableIndex = indexJoinsByTable(joins, tables);
		Vector      vv = findGroups(tableIndex, tables);
		Vector rslt=new Vector(vv.size());

		Stack st=new Stack();

		// Without fullSearch, each extension step adds one join and does not recurse.
		fullSearch = false;
		//starting one path with each table group
		for (int i = vv.size(); --i>=0; ) {
			Vector v = (Vector)vv.elementAt(i);
			Hashtable hv = new Hashtable();
			rslt.addElement(hv);
			
			for (int j = v.size();--j>=0; ) {
				String t = (String)v.elementAt(j);
				Vector ts = (Vector) tableIndex.get(t);
				if (ts != null) {
					hv.put(t, ts);
				}
			}
			Hashtable h=(Hashtable)hv.clone();
			Stack tmpSt=expandPaths(h, v);
			for(int s=tmpSt.size();--s>=0;){
				st.push(tmpSt.elementAt(s));
			}
		}//end of for
		
		Path curr=null;
		//getting rid of duplicate paths
		for(int w=st.size();--w>=0;){
			curr = (Path)st.elementAt(w);
			if(w!=0){
				for(int k=w;--k>=0;){
					if(((Path)(st.elementAt(k))).isEqual(curr)){
						st.removeElementAt(w);
						curr=null;
						break;
					}
				}
			}
			if(curr!=null){  //delete Paths with discontinuity
				// Drops paths with no joins, such as the single-table fallback of expandPaths.
				// Also drops paths whose joins leave their tables in more than one group.
				if( countGroups(curr.getAllJoins(),curr.tables)>1 ||												curr.getJoins().length==0){
					st.removeElementAt(w);
				}else{
					String pathName= curr.getName();
					String suffix=w+"";
					curr.setName(pathName+suffix);
				}
			}		
		}

		Path[] paths=new Path[st.size()];
		st.copyInto(paths);
		return paths;
	}//end of getPaths

	/**
	 * Find the best path by queried pairs only
	 */
	public Path getPaths(Path p,String[] tables,Vector joins){
		Path rslt=p;
		int pathSize=p.getTables().length;
		
		p.mergeJoins(joins);

		Hashtable h = joinIndex(p.getAllJoins(), p.tables);
		 //getting all different groupsof tables
		 Vector vv = new Vector(tables.length);
		 Vector tableNames = new Vector(tables.length);
		 Stack st=new Stack();
		 fullSearch=true;
		 
		 if (pathSize >= tables.length) { //only that many are needed..
			 Hashtable hashedGroup= new Hashtable();
			 vv.addElement(hashedGroup);
			 for (int j = tables.length; --j>=0; ) {
				 // Filled in reverse, so expandPaths seeds from the last requested table.
				 tableNames.addElement(tables[j]);
			 }
			 for (int k = pathSize; --k>=0; ) {
				 String t = p.getTables()[k];
				 Vector ts = (Vector) h.get(t);
				 if (ts != null) {
					 hashedGroup.put(t, ts);
				 }
			 }

			 Hashtable ht=(Hashtable)hashedGroup.clone();
			 Stack tmpSt=expandPaths(ht, tableNames);
			 
			 for(int k=tmpSt.size();--k>=0;){ //remove discontinuities
				 Path tmpP=(Path)(tmpSt.elementAt(k));
				 if(countGroups(tmpP.getAllJoins(),tmpP.tables)>1)
					tmpSt.removeElementAt(k);
			 }

			 // Returns p itself if every candidate was discontinuous.
			 if (tmpSt.isEmpty()) {
				 return rslt;
			 }
			 rslt=(Path)tmpSt.lastElement();
			 
	         // Starts below the baseline just taken. A candidate replaces it when it has no more
	         // tables, covers every requested join by table pair, and forms a tree: tables equal
	         // joins plus one, e.g. 4 tables over 3 joins.
	         for(int pq=tmpSt.size()-1;--pq>=0;){
	         	Path tmp=(Path)tmpSt.elementAt(pq);
	         	
	         	if( (tmp.tables.size()<=rslt.tables.size())&& containsAllJoins(tmp,joins) && 
	         	(tmp.tables.size()-1)==tmp.getAllJoins().size()){
	         			rslt=tmp;
	         	}
	         }
		 } //end of if 
		return rslt;		             
	}//end of getPaths

	/**
	 * Seeds one path per join of the first table, then extends with each other table. Index 0 is
	 * skipped because it was the seed. v must be non-empty and its first table must be indexed.
	 */
	Stack expandPaths(Hashtable hashedGroups, Vector v) {
		int count=v.size();
		Path curr=null;
		Stack paths=new Stack();

		//init path with all elements of first table
		String firstT = (String)v.firstElement();
		Vector key = (Vector)hashedGroups.get(firstT);

		for(int i=key.size();--i>=0;){
			Join j=(Join) key.elementAt(i);
			curr=new Path("p");
			paths.push(curr);
			curr.joins.addElement(j);
			curr.tables.addElement(j.fromTable);
			curr.tables.addElement(j.toTable);
		}
		
		//appending to paths
		for(int i=count;--i>0;){
			String table=(String) v.elementAt(i);
			Vector ks = (Vector) hashedGroups.get(table);

			if (ks != null) {
				paths = extendPaths(paths, ks, v, table, hashedGroups);
			}
		}

		// if nothing was found 
		//		(this is the case for a single incomplete pair for example)
		if (paths.isEmpty()) {
			curr = new Path("p");
			curr.tables.addElement(v.firstElement());
			paths.push(curr);
		}

		//replacing discontinuous paths by their branches
		for(int i=paths.size();--i>=0;){
			curr=(Path) paths.elementAt(i);			
			int gnum=countGroups(curr.joins,curr.tables);
			if(gnum>1){
				paths.removeElementAt(i); 
				Stack st=branchPaths(curr,hashedGroups, v); 
				for(int j=st.size();--j>=0;){
					paths.push(st.pop());
				}
			}//end of if
		}//end of for
		
		//removing Paths without full expansion
		for(int i=paths.size();--i>=0;){
			if( ((Path)(paths.elementAt(i))).tables.size()<count){
				paths.removeElementAt(i); 
			}	
		}

		return paths;
	}//end of expandPaths
	
	/**
	 * Extends p from its tables that lie outside v, adding them to a copy of v so the caller's
	 * vector is left unchanged. As in expandPaths, index 0 is not extended.
	 */
	Stack branchPaths(Path p,Hashtable hashedGroups,Vector v){
		//identifying table names that are not accessible by path p
		Vector tables=new Vector();
		Vector groups =(Vector)v.clone();
		Stack paths=new Stack();

		for(int i=p.tables.size();--i>=0;){
			String currT=(String)p.tables.elementAt(i);
			if(!v.contains(currT)){
				tables.addElement(currT);
				groups.addElement(currT);
			}
		}
		
		paths.push(p);
		int count=tables.size();
		for(int i=count;--i>0;){
			String table=(String) tables.elementAt(i);
			Vector ks = (Vector) hashedGroups.get(table);
			if (ks != null) {
				paths = extendPaths(paths, ks, groups, table, hashedGroups);
			}
		}
	    return paths;
	}//end of branchPaths
	
	Stack extendPaths(Stack paths, Vector ks, Vector v, String curr, Hashtable h) {
		Stack toBePushed=new Stack(); 
		int pathSize=paths.size();

		for(int j=pathSize;--j>=0;){
			Path p=(Path)(paths.elementAt(j));
			for(int i=ks.size();--i>=0;) {
				Join k2=(Join)ks.elementAt(i);
				// A join already in p, or one whose two ends p already connects, would add nothing
				// or close a cycle. In that case p is carried over unchanged, at most once per
				// call since Path compares by identity.
				if(!p.joins.contains(k2) && !isConnectedBy(p.joins,p.tables,k2)){
					Path newP= new Path("p",p);
					newP.joins.addElement(k2);
					String toTable=null;
					if(!newP.tables.contains(k2.fromTable)){
						newP.tables.addElement(k2.fromTable);
						toTable=k2.fromTable;
					}
					if(!newP.tables.contains(k2.toTable)){
						newP.tables.addElement(k2.toTable);
						toTable=k2.toTable;
					}
					// With fullSearch, newP survives only through the recursive extension from the
					// table it just gained. If that table has no index entry or nothing extends
					// it, newP is dropped. When both ends are new, the search continues from
					// toTable.
					if(toTable!=null && fullSearch){
						if(fullSearch) {
							Stack temp=new Stack();
							temp.push(newP);
							Stack tempResult=new Stack();

							Vector key = (Vector) h.get(toTable);
							if(key != null) {
								tempResult=extendPaths(temp,key,newP.tables,toTable,h);
							}
							if(!tempResult.empty()){
								for(int z=tempResult.size();--z>=0;){
									toBePushed.push(tempResult.pop());
								}
							}
						}
					}else{
						toBePushed.push(newP);
					}
				}else{
					if(!toBePushed.contains(p))
						toBePushed.push(p);
				}//end of if
			}//end of for (stack)
		}//end of for (vector)

		return toBePushed;
	}//end of extendPath

	/**
	 * A result of 1 means the joins connect all of the given tables.
	 */
	int  countGroups(Vector nsJoins,Vector nsTables){
		Hashtable h = joinIndex(nsJoins, nsTables);
		Vector connectedGroups = groupConnected(h, nsTables);
		return connectedGroups.size();
	}
	
	/**
	 * Returns true if Path contains all the Joins
	 */
	boolean containsAllJoins(Path p, Vector joins){
		boolean contains = true;
		for(int i=0; joins!=null && i<joins.size();i++){
			if(p.contains((Join)joins.elementAt(i))==-1){
				contains=false;
				break;
			}	
		}
		return contains;
	}

	public static void main(String arg[]){
		PathFinder mePotAT=new PathFinder();
	
		Vector joins=new Vector();
	
	}

	/**
	 * Convienence method for retrieving a join index.
	 */
	Hashtable joinIndex(Vector joins, Vector tableNames)
	{
		String[] names = new String[tableNames.size()];
		tableNames.copyInto(names);
		return indexJoinsByTable(joins, names);
	}

	/**
	 * Creates a "join index" that tells which tables can be attached
	 * to which tables by joins. 
	 */
	Hashtable indexJoinsByTable(Vector joins, String[] tableNames) {
		// From Table Name to Joins
		Hashtable h = new Hashtable(tableNames.length);
		
		for (int i=tableNames.length; --i >= 0; ) {
			h.put(tableNames[i], new Vector());
		}
		
		for (int i = joins.size(); --i >= 0; ) {
			Join    rj = (Join)joins.elementAt(i);
			Vector v = (Vector)h.get(rj.fromTable);
			if (v != null) {
				v.addElement(rj);
			}
			v = (Vector)h.get(rj.toTable);
			if (v != null) {
				v.addElement(rj);
			}
		}
	
		return h;
	}

	/**
	 * Recursively looks around for connected tables wrt the join index.
	 * Updates the tables map from default empty to all tables
	 * not conected.
	 */
	void collectConnected(Vector mappedTables,
	                              Vector connectedTables,
	                              Hashtable tables,
	                              Hashtable tobeMapped)
	{
		for (int i = connectedTables.size(); --i >= 0; ) {
			Join j = (Join)connectedTables.elementAt(i);
			if (!mappedTables.contains(j.fromTable)) {
				tobeMapped.remove(j.fromTable); // removed...
				mappedTables.addElement(j.fromTable);
				Vector l = (Vector)tables.remove(j.fromTable);
				if (l != null) {
					collectConnected(mappedTables, l, tables, tobeMapped);
				}
			}

			if (!mappedTables.contains(j.toTable)) {
				tobeMapped.remove(j.toTable); // removed...
				mappedTables.addElement(j.toTable);
				Vector l = (Vector)tables.remove(j.toTable);
				if (l != null) {
					collectConnected(mappedTables, l, tables, tobeMapped);
				}
			}
		}
	}

	 /**
	 * Does there exist a connected group of tables holding both ends of the join?
	 */
	boolean isConnectedBy(Vector joins, Vector tables, Join j) {
		// True when both ends already share a group, so adding j would close a cycle.
		Hashtable ji = joinIndex(joins, tables);
		Vector connectedGroups = groupConnected(ji, tables);
		boolean isConnected = false;
		for (int i = connectedGroups.size(); --i >= 0; ) {
			Vector v = (Vector)connectedGroups.elementAt(i);
			if (v.contains(j.fromTable) && v.contains(j.toTable)) {
				isConnected = true;
				break;
			}
		}
		return isConnected;
	}
}
