package jet.universe;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;

import prejoin.Join;
import prejoin.JoinsSet;
import prejoin.Loop;
import prejoin.Path;
import prejoin.PathFinder;

import toolkit.db.PsqlJoin;

/**
 * Class for handling prejoins
 */
public class UniverseEditor {
	/**
	 * Universe
	 */
	JetUUniverse universe;
	/**
	 * Prejoin : key is database name
	 */
	Hashtable prejoinsByDatabase = new Hashtable();

	public Vector getUPrejoins(String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj == null) return null;
		Vector children = upj.getChildren();
		Vector prejoins = new Vector(); 
		for(int i = 0; i < children.size(); i++ ) {
			Object o = children.elementAt(i);
			// Only JetUPrejoin children are returned; table infos and paths are left out.
			if(o instanceof JetUPrejoin) prejoins.addElement(o);			
		}
		return prejoins;
	}
	/**
	 * Remove table
	 * @param tName table name to be removed
	 * @param dbName database name
	 */
	public void removeTableView(String tName, String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) upj.removeTableView(tName);
	}
	/**
	 * if column name has been changed
	 * @param tName table name
	 * @param oldFieldName old field name
	 * @param newFieldName new field name
	 * @param dbName database name
	 */
	public void updateFieldNames(String tName, String oldFieldName, String newFieldName, String dbName) {
		// The caller must make sure prejoins exist for dbName, since the result is used without a
		// null check.
		JetUPrejoins jpjs = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		Vector children = jpjs.getChildren();
		jpjs.getTables();
		for(int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if(o instanceof JetUTableInfo) {
				JetUTableInfo jti = (JetUTableInfo)o;
				if( jti.tableName.get().equals(tName)) {
					Vector cols = jti.getChildren();
					JetUColumnInfo jc;
					for(int j = 0; j < cols.size(); j++) {
						jc = (JetUColumnInfo)cols.elementAt(j);
						if(jc.columnName.get().equals(oldFieldName)) {
							jc.columnName.set(newFieldName);
							// Only the first column with the old name is renamed.
							break;
						}
					}
				}
			} else if(o instanceof JetUPrejoin) updateFieldName((JetUPrejoin)o, tName, oldFieldName, newFieldName);
			else if(o instanceof JetUPath) {
				JetUPath jpath = (JetUPath)o;
				Vector children_1 = jpath.getChildren();
				// Every child of a path must be a JetUPrejoin.
				for(int j = 0; j < children_1.size(); j++) updateFieldName((JetUPrejoin)children_1.elementAt(j), tName, oldFieldName, newFieldName);
			}
		}		
	}
	/**
	 * @param dbName database name
	 * @param pathName path name to be found
	 * @return found path
	 */
	public JetUPath getPath(String dbName, String pathName) {
		Vector paths = getPaths(dbName);
		if(paths != null) {
			JetUPath path;
			for(int i= 0 ; i < paths.size(); i++ ) {
				path = (JetUPath)paths.elementAt(i);
				// The first path with that name is returned.
				if(path.pathName.get().equals(pathName)) return path;
			}
			return null;
		} else return null;
		
	}
	/**
	 * Returns path which join tables
	 * @param joins : default joins
	 * @param tabs : tables which should be joined
	 * @param upath : path which the new path should include(with synonym numbers)
	 * @return : new path with field names
	 */
	public JetUPath getPath(Vector joins, Vector tabs, JetUPath upath) {
		Vector joinsPsql = toJoins(joins);
		String tables[] = new String[tabs.size()];		
		PathFinder pf = new PathFinder ();
		Path original = toPath(upath);
		// Every element of tabs must be a String or copyInto throws ArrayStoreException.
		tabs.copyInto(tables);
		Path p = pf.getPaths(original, tables, joinsPsql);
		return toUPath(p);	    	
	}

	/**
	 * when table has changed name
	 * @param jp : updated prejoin
	 * @param prevTableName : previous table name
	 * @param newTableName : new table name
	 */
	void replaceTableName(JetUPrejoin jp, String prevTableName, String newTableName) {
		// Only one end is renamed: tableFrom if it matches, otherwise tableTo.
		if(jp.tableFrom.get().equals(prevTableName)) jp.tableFrom.set(newTableName); 
		else if(jp.tableTo.get().equals(prevTableName)) jp.tableTo.set(newTableName);
	}

	/**
	* @return universe
	*/
	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * 
	 * @param dbName database name
	 * @return tables contained into prejoins
	 */
	public Hashtable getTables(String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
			if(upj != null) return upj.getTables();
		return null;
	}

	/**
	 * 
	 * @param dbName database name
	 * @return prejoin bounds
	 */
	public Rectangle getPrejoinsBounds(String dbName) {
		JetUPrejoins upjs = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upjs == null) {
			// These defaults match init but are not stored.
			upjs = new JetUPrejoins();
			upjs.x.set(100);
			upjs.y.set(100);
			upjs.width.set(640);
			upjs.height.set(480);
		}
		return new Rectangle(upjs.x.get(), upjs.y.get(), upjs.width.get(), upjs.height.get());
	}

	/**
	 * adds prejoin
	 * @param jp prejoin
	 * @param dbName database name
	 */
	public void addPrejoin(JetUPrejoin jp, String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) upj.add(jp);
	}

	/**
	 * Converts Vectors of PsqlJoin objects to Vector of Joins objects
	 * @param psqlJoins PsqlJoins
	 * @return Vector of joins
	 */
	Vector toJoins(Vector psqlJoins) {
		Vector joins = new Vector();
		PsqlJoin pj;
		Join join;
		for(int i = 0; (psqlJoins != null) && (i < psqlJoins.size()); i++) {
			pj = (PsqlJoin)psqlJoins.elementAt(i);
			join = new Join(pj.getTableFrom().getName(), pj.getColumnFrom().getName(), pj.getOperator(), pj.getTableTo().getName(), pj.getColumnTo().getName(), pj.getOuterJoin(), pj.isSql92());
			joins.add(join);
		}
		return joins;	
	}

	/**
	 * Updates prejoins 
	 * @param dbName database name 
	 * @param tables tables (JetUTableInfo objects)
	 * @param joins joins
	 * @param prejoinsBounds prejoins bounds
	 * @param valueChanged update flag
	 * @return result of the prejoins update
	 */
	public boolean finish(String dbName, Hashtable tables, Vector joins, Rectangle prejoinsBounds, boolean valueChanged) {
		// The entry is taken out and put back under the same key after the update; when there is
		// none, nothing is stored and false is returned.
		JetUPrejoins upjs = (JetUPrejoins)prejoinsByDatabase.remove(dbName);
		if(upjs != null) {
			boolean changed = true;
			// Bounds count as changed if any of the four values differs; then all four are copied.
			if((upjs.x.get() == prejoinsBounds.x) && (upjs.y.get() == prejoinsBounds.y) && (upjs.width.get() == prejoinsBounds.width) && (upjs.height.get() == prejoinsBounds.height)) changed = false;
			if(changed) {
				upjs.x.set(prejoinsBounds.x);
				upjs.y.set(prejoinsBounds.y);
				upjs.width.set(prejoinsBounds.width);
				upjs.height.set(prejoinsBounds.height);
			} 
			boolean updated = upjs.update(tables, joins);
			// The universe is marked modified if the bounds, the prejoins or the caller's flag
			// changed.
			universe.setModified(changed || updated || valueChanged);
			prejoinsByDatabase.put(dbName, upjs);
			return updated;
		} 
		return false;
	}

	/**
	 * Saves prejoins for database
	 * @param dbName database name
	 * @throws WriteFailureException
	 */
	public void saveToFile(String dbName) throws WriteFailureException {	  	
		// The connection must be a JetUJDBCConnection or the cast fails.
		JetUConnection conn = (JetUJDBCConnection)universe.getDatabase(dbName).getConnection();
		// Nothing is written when the database has no connection or no tables.
		if(conn != null && conn.getTableViews().size() > 0) {
			String tmp = universe.getFullFileName();
			if(tmp.endsWith(".cat.xml")) {
				JetUPrejoins ujp;
				// The ".cat.xml" suffix is replaced by the database name, e.g. "sales.cat.xml"
				// with database "DB1" gives "salesDB1".
				tmp = tmp.substring(0, tmp.length()-".cat.xml".length());
				if(dbName != null && dbName.length() > 0) tmp += dbName;
				try {
					ujp = (JetUPrejoins)prejoinsByDatabase.get(dbName);	
					if(ujp != null) {
						new ObjectToXML(ujp, tmp);
					}	
	
				} catch(IOException e) {
					throw new WriteFailureException(e.getMessage());
				}
			} else {
					
				JetCWriter writer = new JetCWriter();
				// The binary file name is the catalog name, the database name and ".pre".
				String fn = new StringBuffer().append(JetUUniverse.getCatNameFromFileName(universe.getFullFileName())).append(dbName).append(".pre").toString();
				JetUPrejoins ujp = (JetUPrejoins)prejoinsByDatabase.get(dbName);	
				if(ujp != null) {
					writer.write(ujp, fn, "JetUPrejoins");
				}	
			}
		 }
	  
	  
  } 
	
	public void addPath(String dbName, JetUPath path) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) upj.add(path);
	}
	/**
	 * Constructor
	 * @param universe universe
	 * @throws ReadFailureException
	 */
	public UniverseEditor(JetUUniverse universe) throws ReadFailureException  {	  
	  this.universe = universe;
	  JetCReader reader = new JetCReader();
	  JetUPrejoins b;
	  File file;
	  String filename = universe.getFullFileName();
	  // The universe file's suffix decides whether prejoins are read as XML or binary.
	  boolean xmlLoad = filename.endsWith(".cat.xml");
	  Vector dbNames = universe.getAllDatabaseNames();
	  String dbName;
	  for(int i = 0; i < dbNames.size(); i++) {
		  dbName = (String)dbNames.elementAt(i);
		  file = new File(new StringBuffer().append(JetUUniverse.getCatNameFromFileName(filename)).append(dbName).append(xmlLoad ? ".pre.xml" : ".pre").toString());
		  if(file.exists()) {
			  if(!xmlLoad) b = (JetUPrejoins)reader.read(file.getPath());
			  else
					try {
						b = (JetUPrejoins)XMLToObject.toObject(file.getPath());
					} catch (LoadXSDException e) {
						throw new ReadFailureException(e.getMessage());
					}
			  prejoinsByDatabase.put(dbName, b);
		  }
	  
		  else init(dbName);
	  }
	  
  	}
	/**
	 * adds path
	 * @param dbName database name
	 * @param path path
	 * @param index index within path to insert to
	 */
	public void addPath(String dbName, JetUPath path, int index) {
		JetUPrejoins  ujp = (JetUPrejoins )prejoinsByDatabase.get(dbName);
		if(ujp != null) {
			ujp.add(path, index);
		}
	}
	/**
	 * removes not used nodes in this path when select tables 
	 * @param originalPath path
	 * @param tabs selected tables
	 * @return new path
	 */
	public JetUPath filterUPath(JetUPath originalPath, Vector tabs) {
		Vector joins = toPath(originalPath).getAllJoins();
		Vector joinSets = new Vector();
		Hashtable connected = buildConnections(joins, joinSets);
		Hashtable componentsTables = new Hashtable();
		// splitComponents removes every key from the table it is given, so it works on a shallow
		// copy; the HashSets are shared but only keys are removed.
		Vector treeElements = splitComponents((Hashtable)connected.clone(), true);
		Hashtable treeElement = null;
		String nm;
		Vector unconnectedRoot;
		int i;
		for(i = 0; i < tabs.size() ; i++) {
			nm = (String)tabs.elementAt(i);	
			boolean contains = false;
			for(int j = 0; j < treeElements.size(); j++) {
				treeElement = (Hashtable)treeElements.elementAt(j);
				if(treeElement.containsKey(nm)) {
					contains = true;
					break;					
					
				}
				
			}
			// A selected table that takes part in no join of the path belongs to no component and
			// is dropped.
			if(!contains) continue;			
			// The component Hashtable is used as a key, so it must not change while it is in
			// componentsTables.
			unconnectedRoot = (Vector)componentsTables.get(treeElement);
			if(unconnectedRoot == null) {
				unconnectedRoot = new Vector();
				componentsTables.put(treeElement, unconnectedRoot);
			}
			unconnectedRoot.addElement(nm);
		}
		/*
	 	    * groups the selected tables by connected component,
	 	    * then finds a route from the first table of each component to each of the others
	 	    */
		Vector roots = new Vector();		
		Enumeration keys =  componentsTables.keys();
		Stack cycle;
		Vector loop;
		while(keys.hasMoreElements()) {
			treeElement = (Hashtable)keys.nextElement();
			unconnectedRoot = (Vector)componentsTables.get(treeElement);
			// A component with only one selected table adds no joins.
			if(unconnectedRoot.size() > 1) {
				// The first selected table of each component is the root; a route is searched from
				// it to each other selected table of that component.
				String root = (String)unconnectedRoot.remove(0);
				for(i = 0 ; i < unconnectedRoot.size(); i++) {
					cycle = new Stack();
					cycle.push(root);
					nm = (String)unconnectedRoot.elementAt(i);
					loop = new Vector();
				    findRoute(nm, cycle, treeElement, loop);
				    if(loop.size() > 0) roots.addElement(loop);
				}
			}
		}
		//getJoins
		Path filtered = new Path();
		// Null is returned when no component holds two or more selected tables, including when
		// tabs is empty.
		if(roots.size() > 0) {		
			Vector pathJoins = new Vector();
			for( i = 0; i < roots.size(); i++) {
				loop = (Vector)roots.elementAt(i);
				// Consecutive tables of a route are joined pairwise, e.g. route [A,B,C] gives A-B
				// and B-C, and every join of a JoinsSet matching a pair is taken.
				int size = loop.size() - 1;
				for(int j = 0; j < size; j++) {
					String from = (String)loop.elementAt(j);
					String to = (String)loop.elementAt(j+1);
					Vector vJoins;
					for(int k = 0; k < joinSets.size(); k++) {
						JoinsSet joinsSet = (JoinsSet)joinSets.elementAt(k);
						if(joinsSet.equals(from, to)){
							vJoins = joinsSet.getJoins();
							for(int l = 0; l < vJoins.size(); l++) {
								Join join = (Join)vJoins.elementAt(l);
								// Routes from the same root share their first steps, so a join is
								// added only once.
								if(pathJoins.contains(join)) continue;
								pathJoins.addElement(join);
							}
						}
					}
				}			
			}
		filtered.setJoins(pathJoins);
		return toUPath(filtered);		
		} else return null;
	}
	/**
	 * Depth-first search from the table on top of loop to toFind;
	 * when found, the tables of loop followed by toFind are copied into loops
	 * @param toFind table to reach
	 * @param loop stack of visited tables
	 * @param connectedTables Hashtable for connected of table
	 * @param loops receives the found route
	 */
	private void findRoute(String toFind, Stack loop, Hashtable connectedTables, Vector loops) {
		
		// Every table pushed on the stack must be a key of connectedTables, otherwise the lookup
		// yields null and iteration fails.
		Iterator connectedToTopIterator = (((HashSet)connectedTables.get(((String)loop.peek())))).iterator();
		// The search stops as soon as loops holds a route, so only the first route found is kept,
		// not the shortest.
		while(connectedToTopIterator.hasNext() && loops.size() == 0) {
			String nextTable = (String)connectedToTopIterator.next();
			if(nextTable.equals(toFind)) {
				for(int i = 0; i < loop.size(); i++) 	loops.addElement(loop.elementAt(i));				
				loops.add(toFind);
				return;
			}
				
			// A table already on the stack, including the one the search came from, is skipped
			// instead of being revisited.
			int indexIsIn = loop.indexOf(nextTable);
			if(indexIsIn == -1) {
				loop.push(nextTable);
				findRoute(toFind, loop, connectedTables, loops);
				loop.pop();
			}
		}		
	}

	/**
	 * Returns Paths for join
	 * @param joins joins
	 * @param tables tables which should be joined 
	 * @return JetUPath
	 */
	public JetUPath[] getPaths(Vector joins, String[] tables) {
		PathFinder pr = new PathFinder();
		return toUPaths(pr.getPaths(arraysToJoins(joins), tables));
	}
	/**
	 * @param dbName database name
	 * @return Paths
	 */
	public Vector getPaths(String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) return upj.getPaths();
		return null;
	}
	/**
	 * sets Paths
	 * @param paths paths
	 * @param dbName database name
	 */
	public void setPaths(Vector paths, String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) upj.setPaths(paths);
		
	}
	/**
	 * removes all paths from JetUPrejoins
	 * @param dbName database name
	 */
	public void removeAllPaths(String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) {
			Vector paths = upj.getPaths();
			if(paths != null) 
				for(int i = 0; i < paths.size();  i++) 
					upj.remove((JetUPath)paths.elementAt(i));
		}
	}
	/**
	 * gets Paths containing all tables
	 * @param tabs table names
	 * @param dbName database name
	 * @return Vector
	 */
	public Vector getPaths(Vector tabs, String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) {
			Vector allPaths = upj.getPaths();
			JetUPrejoin jetup;
			Vector children; 
			JetUPath jetupath;
			Vector tables;
			String from;
			String to;
			Vector paths = new Vector();
			// No stored paths gives an empty Vector; no prejoins for dbName gives null.
			if(allPaths.size() > 0) {
				for( int i = 0; i < allPaths.size(); i++) {
					jetupath = (JetUPath)allPaths.elementAt(i);
					children = jetupath.getChildren();
					tables = new Vector();
					for(int j = 0; j < children.size(); j++) {
						if(!(children.elementAt(j) instanceof JetUPrejoin)) continue;
						jetup = (JetUPrejoin)children.elementAt(j);
						from = jetup.tableFrom.get();
						to = jetup.tableTo.get();
						if(!tables.contains(from)) tables.addElement(from);
						if(!tables.contains(to)) tables.addElement(to);						
					}
					int k;
					boolean add = true;
					// A path without any prejoin is kept whatever tables were asked for.
					if(tables.size() > 0) {
						for( k = 0; k < tabs.size(); k++)
						if(!tables.contains(tabs.elementAt(k))) {
							add = false;
							break;					
						}
					}
					 
					if(add) paths.addElement(allPaths.elementAt(i));
				}
				return paths;
			} else return paths;
		}
		return null;
	}
	

	/**
	 * Splits the connection table into connected components
	 * @param connectedTables Hashtable where key is node and value is children; emptied by this call
	 * @param force if false, only components of more than two tables are kept
	 * @return components
	 */
	private Vector splitComponents(Hashtable connectedTables, boolean force) {
		Vector components = new Vector();

		// Each pass removes one whole component, so the loop ends once every table has been
		// assigned.
		while(connectedTables.size() > 0) {
			
			Enumeration keys = connectedTables.keys();
			String nm = null;
			if(keys.hasMoreElements()) nm = (String)keys.nextElement();
			if(nm != null) {
			
				Hashtable rootAndChildren = new Hashtable();
				Stack newTables = new Stack();
				// add new root
				HashSet st = (HashSet)connectedTables.remove(nm);
				rootAndChildren.put(nm, st);		
			
				Iterator it = st.iterator();
				while(it.hasNext()) newTables.push(it.next());
				//recursive addition of all connected tables 
				collectComponent(connectedTables, newTables, rootAndChildren);
				// With force every component is kept; otherwise only components of three or more
				// tables are kept.
				if(force) components.addElement(rootAndChildren);
				else if(rootAndChildren.size() > 2) 	components.addElement(rootAndChildren);
			}
		}		
		return components;	
	}
	/**
	 * fill Hashtable with joins
	 * @param joins joins
	 * @param joinSets sets of joins where all joins are between connected tables
	 * @return Hashtable where key is table and value is set of tables joined to it
	 */
	private Hashtable buildConnections(Vector joins, Vector joinSets) {
		Hashtable connected = new Hashtable();
		Join jn;
		String from;
		String to;
		HashSet connectedFrom ;
		HashSet connectedTo ;
		boolean createSet;
		JoinsSet jset = null;
		for(int i = 0; i < joins.size(); i++) {
			jn = (Join)joins.elementAt(i);
			from = jn.getFromTable(); 
			to = jn.getToTable();
			connectedFrom = (HashSet)connected.get(from);
			if(connectedFrom == null) {
				connectedFrom = new HashSet();
				connected.put(from, connectedFrom);		
			}
			
			// Each join is recorded in both directions, so the connection graph is undirected.
			connectedFrom.add(to);
			connectedTo = (HashSet)connected.get(to);
			if(connectedTo == null) {
				connectedTo = new HashSet();
				connected.put(to, connectedTo);		
			}
			connectedTo.add(from);
			createSet = true;
			// Joins between the same pair of tables, as judged by JoinsSet.equals, share one
			// JoinsSet; after the break jset holds the match.
			for(int j = 0; j < joinSets.size(); j++) {
				jset = (JoinsSet)joinSets.elementAt(j);
				if(jset.equals(from, to)) {
					createSet = false;
					break;
				}
			}
			if(createSet) {
				jset = new JoinsSet(from, to);
				joinSets.addElement(jset);
			}
			jset.add(jn);
			
			
		}
		return connected;
	}	
	
	/**
	 * Update UJetPrejoin with changed column name
	 * @param jp JetUPrejoin
	 * @param tabName table name
	 * @param oldCustomName old name of column
	 * @param newCustomName new name of column
	 */
	public void updateFieldName(JetUPrejoin jp, String tabName, String oldCustomName, String newCustomName) {
		// Only one end is updated: the from column if table and column match there, otherwise the
		// to column.
		if( jp.tableFrom.get().equals(tabName) &&
		jp.columnFrom.get().equals(oldCustomName)) jp.columnFrom.set(newCustomName);
		else if(jp.tableTo.get().equals(tabName) 
		&& jp.columnTo.get().equals(oldCustomName)) jp.columnTo.set(newCustomName);
	}

	/**
	 * removes prejoin
	 * @param jp prejoin
	 * @param dbName database name
	 */
	public void removePrejoin(JetUPrejoin jp, String dbName) {
		JetUResourceContainer upjs = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upjs != null) {	
			
		upjs.remove(jp);
					
		}
	}

	/**
	 * Converts Vector of join arrays to Vector of joins
	 * @param joins to be converted 
	 * @return joins
	 */
	Vector arraysToJoins(Vector joins) {
		Vector joinsAfter = new Vector();
		if(joins != null) {
			String[] joinArr;		
			for(int i = 0; i < joins.size(); i++) {
				joinArr = (String[])joins.elementAt(i);
				// Each array needs at least seven elements: index 6 must parse as an int or
				// NumberFormatException is thrown, and index 5 counts as true only for "true" in
				// any case.
				joinsAfter.addElement(
				new Join(joinArr[0], 	//table from
				joinArr[1], 	//column from
				joinArr[4], 	//operator
				joinArr[2], 	//table to
				joinArr[3], 	//column to				
				Integer.parseInt(joinArr[6]), //outer join type
				joinArr[5].equalsIgnoreCase("true")	// is sql92
				));				
			}
			return joinsAfter;
		} else return joinsAfter;
	}

	/**
	 * 
	 * Add new table view to univers
	 * @param tab table view
	 * @param dbName database name
	 */
	public void addTableView(JetUTableView tab, String dbName) {
		JetUPrejoins ujpr = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(ujpr == null) {
			// A missing entry is first filled with the default layout.
			init(dbName);
		}
		((JetUPrejoins)prejoinsByDatabase.get(dbName)).addTableView(tab);
		
	}

	/**
	 * converts Paths to UPaths
	 * @param  paths
	 * @return UPaths
	 */
	JetUPath[] toUPaths(Path[] paths) {
	    JetUPath[] jps = new JetUPath[paths.length]; 
	    for(int i = 0; i < jps.length; i++) {
			jps[i] = toUPath(paths[i]);
		}
		// A single path with no joins is reported as an empty array, meaning no path was found.
		if (jps.length == 1 && jps[0].getChildren().size() == 0) jps = new JetUPath[0];
		return jps;
	}
	/**
	 * Converts Path to JetUPath
	 * @param p Path
	 * @return JetUPath
	 */
	JetUPath toUPath(Path p) {
		JetUPath path = new JetUPath();
	  	// A null Path gives an empty JetUPath.
	  	if(p != null) {
			Join[] joins = p.getJoins();
			JetUPrejoin jpath;
				for(int i = 0; i < joins.length; i++) {
					jpath = new JetUPrejoin();
						jpath.tableFrom.set(joins[i].getFromTable());
						jpath.tableTo.set(joins[i].getToTable());
						jpath.columnFrom.set(joins[i].getFromColumn());	
						jpath.columnTo.set(joins[i].getToColumn());
						jpath.operator.set(joins[i].getOperator());
						jpath.outerJoin.set(joins[i].getOuterJoinType());
						jpath.isSQL92.set(joins[i].isSQL92());
						path.add(jpath);
				}	  		
			return path;
	  	} else return path;
	}

	/**
	 * Returns true if the joins contain a loop
	 * @param joins joins
	 * @return is there a loop
	 */
	public boolean getLoops(Vector joins) {
		Vector jns = arraysToJoins(joins);
		Vector joinSets = new Vector();
		Hashtable connected = buildConnections(jns, joinSets);
		Hashtable treeElement;
		// Only components of three or more tables are examined for loops.
		Vector treeElements = splitComponents((Hashtable)connected.clone(), false);
		Vector roots = new Vector();
		Vector tables = null;
		for(int i = 0 ; i < treeElements.size(); i++) {
			treeElement = (Hashtable)treeElements.elementAt(i);	
			tables = new Vector();
			Enumeration tablesEnum = treeElement.keys();
			while(tablesEnum.hasMoreElements()) tables.addElement(tablesEnum.nextElement());
			Stack rootTable = new Stack();
			// The search starts from whichever table the Hashtable enumerates first; any table of
			// the component reaches the whole component.
			rootTable.push(tables.elementAt(0));	
			findLoops(treeElement, roots, rootTable, joinSets);
			// The first component with a loop decides the answer; the rest are not searched.
			if(roots.size() > 0) return true; 
		}
		return false;
	}
	/**
	 * get prejoins
	 * @param dbName database name
	 * @return prejoins
	 */
	public Vector getPrejoins(String dbName) {
		JetUPrejoins upj = (JetUPrejoins)prejoinsByDatabase.get(dbName);
		if(upj != null) return upj.getPrejoins();
		return null;
	}
	/**
	 * fills in a component with Hashtable where key is node and value is its children 
	 * @param connectedTables Hashtable where key is node and value is children
	 * @param newTables stack of not visited tables
	 * @param rootAndChildren will be filled in
	 */
	private void collectComponent(Hashtable connectedTables, Stack newTables, Hashtable rootAndChildren) {		
		
		String tab = (String)newTables.pop();
		HashSet childTables = (HashSet)connectedTables.remove(tab);
		// A null set means the table was already collected through another neighbour.
		if(childTables != null) {	
			rootAndChildren.put(tab, childTables);		
			Iterator it = childTables.iterator();
			String nextTab;
			while(it.hasNext()) {
				nextTab = (String)it.next();
				// A table is pushed only if it is not yet collected and not already waiting, so
				// each table is processed once; recursion depth grows with the component size.
				if(connectedTables.containsKey(nextTab) && newTables.search(nextTab) == -1) newTables.push(nextTab);	
			}
		
		}
		if(!newTables.empty()) collectComponent(connectedTables, newTables, rootAndChildren);	
	}

	/**
	 * When table has been renamed
	 * @param tName prejoins
	 * @param newName new table name
	 * @param dbName database name
	 */	
	public void updateTableNames(String tName, String newName, String dbName) {
		Vector children = ((JetUPrejoins)prejoinsByDatabase.get(dbName)).getChildren();	
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if(o instanceof JetUTableInfo) {
				JetUTableInfo jti = (JetUTableInfo)children.elementAt(i);
				if(jti.tableName.get().equals(tName)) jti.tableName.set(newName); 
			} else if(o instanceof JetUPrejoin) replaceTableName((JetUPrejoin)o, tName, newName);
				else if(o instanceof JetUPath) {
					JetUPath jpath = (JetUPath)o;
					Vector children_1 = jpath.getChildren();
					for(int j = 0; j < children_1.size(); j++) replaceTableName((JetUPrejoin)children_1.elementAt(j), tName, newName);
					}
		
		}
	}
	
	/**
	 * Creates prejoins for database with all its tables laid out in rows
	 * @param dbName database name
	 */
	void init(String dbName) {
		
		JetUTableInfo jti;
		JetUColumnInfo cin;
		JetUPrejoins upj = new JetUPrejoins();
		upj.x.set(100);
		upj.y.set(100);
		upj.width.set(640);
		upj.height.set(480);
		  

		JetUConnection jucon = universe.getDatabase(dbName).getConnection();
		if(jucon != null) {
			Vector tds = jucon.getTableViews();
			int x0 = 10;
			int y0 = 10;
			
			int width = 100;
			int height = 100;
			int dx = 20;
			int dy = 20;
			int wPanel = 600;
			JetUTableView td;
			JetUField jfd;
			int size = tds.size();
			int x = x0;
			int y = y0;
			for(int i = 0; i < size; i++) {
				td = (JetUTableView)tds.elementAt(i);
				jti = new JetUTableInfo();
				jti.tableName.set(td.tableName.get());
				Vector v = td.getFields();
				for(int j = 0; j < v.size(); j++) {
					jfd = (JetUField)v.elementAt(j);
					cin = new JetUColumnInfo();
					cin.columnName.set(jfd.colName.get());
					jti.add(cin);
				}
				
				// Tables are 100 wide with 20 between them, wrapping past 600: x runs 10, 130,
				// 250, 370, 490, then the next row starts 120 lower.
				if(x + width > wPanel) {
					x = x0;
					y += height + dy;
				}
				jti.x.set(x);					
				jti.y.set(y);
				jti.width.set(width);
				jti.height.set(height);	
				x +=width + dx;
			
				upj.add(jti);
			
			}
			// Nothing is stored when the database has no connection, so lookups for dbName keep
			// returning null.
			prejoinsByDatabase.put(dbName, upj);		
		}
	}
	/**
	 * Removes JetUPath from  JetUPrejoins
	 * @param dbName database name
	 * @param path JetUPath
	 */
	public void removePath(String dbName, JetUPath path) {
		JetUResourceContainer  ujp = (JetUPrejoins )prejoinsByDatabase.get(dbName);
		if(ujp != null) {
			ujp.remove(path);
			
		}	
	}
	
	/**
	 * Converts JetUPath to Path
	 * @param upath JetUPath
	 * @return Path
	 */
	Path toPath(JetUPath upath) {
	  Path path = new Path();
	  if(upath != null) {
	  	path.setName(upath.pathName.get());
		Vector children = upath.getChildren();
		Vector joins = new Vector();
		Vector aliasTables = new Vector();
		JetUPrejoin jpath;
		String tabFrom;
		String tabTo;
		if(children != null) {
		  for(int i = 0; i < children.size(); i++) {
			  // Every child must be a JetUPrejoin; outerJoin must hold an Integer and isSQL92 a
			  // Boolean.
			  jpath = (JetUPrejoin)children.elementAt(i);
			  joins.addElement(new Join(
			  				jpath.tableFrom.get(),
			  				jpath.columnFrom.get(), 
			  				jpath.operator.get(),
							jpath.tableTo.get(),
							jpath.columnTo.get(),
							((Integer)jpath.outerJoin.get()).intValue(),
							((Boolean)jpath.isSQL92.get()).booleanValue()
			  ));
			  tabFrom = jpath.tableFrom.get();
			  // Tables are listed once each, in order of first appearance.
			  if(!aliasTables.contains(tabFrom)) aliasTables.addElement(tabFrom);
			  tabTo = jpath.tableTo.get();
			  if(!aliasTables.contains(tabTo)) aliasTables.addElement(tabTo);
		  }
		  path.setJoins(joins);
		  path.setTables(aliasTables);
		  return path;
		} else return path;
	  } else return path;
	}	  

	/**
	 * Collects the distinct loops reachable from the table on top of loop
	 * @param connectedTables Hashtable where key is table and value is tables connected to it
	 * @param loops vector with loops
	 * @param loop stack of visited tables
	 * @param joinSets sets of joins between connected tables
	 */
	private void findLoops(Hashtable connectedTables, Vector loops, Stack loop, Vector joinSets) {	
		String peek = (String)loop.peek();		
		HashSet childTables = (HashSet)connectedTables.get(peek);	
		if(loop.isEmpty()) return;
		Iterator it = childTables.iterator();
		String nextTable = null;
		while(it.hasNext()) {
			nextTable = (String)it.next();
			int indexIsIn = loop.indexOf(nextTable);
			if(indexIsIn == -1) {
				HashSet nextTabChildren = (HashSet)connectedTables.get(nextTable);
				// A table with a single connection is a dead end and cannot lie on a cycle, so it
				// is not explored.
				if(nextTabChildren.size() > 1) {
					loop.push(nextTable);
					findLoops(connectedTables,loops, loop, joinSets);
				} else continue;
			} else {
				// Stepping back to the parent table is not a cycle; only a revisit deeper in the
				// stack closes a loop.
				if(indexIsIn == loop.size() -2) continue;
				//loop closing
				Vector roots = new Vector();
				// The loop is the slice of the stack from the revisited table to the top, e.g.
				// stack [A,B,C,D] revisiting B gives [B,C,D].
				for(int i = indexIsIn; i < loop.size(); i++) roots.addElement(loop.elementAt(i));
				Vector loopJoins = new Vector();
				int size_3 = roots.size();
				String fr;
				String to;
				for(int i = 0; i < size_3; i++) {
					fr = (String)roots.elementAt(i);
					// The last table pairs with the first to close the ring, so [B,C,D] yields the
					// pairs B-C, C-D and D-B.
					if(i < size_3 - 1) to = (String)roots.elementAt(i+1);
					else to = (String)roots.elementAt(0);
					for(int j = 0; j < joinSets.size(); j++) {
						JoinsSet joinSet = (JoinsSet)joinSets.elementAt(j);
						if(joinSet.equals(fr, to)) {
							loopJoins.addElement(joinSet);
							break;
						}
					}				
				}
				Loop connectionTypes = new Loop(roots, loopJoins);
				boolean add_1 = true;
				// The same cycle is reached from several starting points; Loop.equals decides
				// whether it is already recorded.
				for(int i = 0; i < loops.size(); i++) 
					if(((Loop)loops.elementAt(i)).equals(connectionTypes)) {
						add_1 = false;
						break;
					}
				if(add_1)  loops.addElement(connectionTypes);
			}
		}
		// Matches the push made before this call, by the caller or by the recursion above.
		loop.pop();
	}
}
