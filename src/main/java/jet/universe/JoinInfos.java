package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.api.JoinInfo;

import toolkit.db.PsqlJoin;

/**
 *Objects of this class hold information about joins. The joins can be loaded from prejoins,
 *from String arrays or from PsqlJoins, and the class provides methods that find the join
 *paths connecting a series of tables.
 *<P>
 *Joins follow the format:<BR>
 *Table A.Column A (operator) Table B.Column B
 *
 *@see PsqlJoin
 */
public class JoinInfos 
{
	/**The JetUPrejoins object used to create the prejoins of this JoinInfos object*/
	JetUPrejoins prejoins;

    /**
     *The joins held by this object.
     */
    Vector joinInfos = new Vector();

    /**
     *A vector containing the path result collected by the getPath() method. These paths are stored as stacks.
     */
    Vector pathResults = new Vector();

    /**
     * Kept apart from joinInfos.size(). indexOf, getJoinInfo and indexTables look only at the
     * first joinInfoCount entries, so every add or remove must update it.
     */
    int joinInfoCount;
    String[] tableNames;

	/**
	 *Contains the tables that have been visited by the getPath method, while finding a join path.
	 */
	Stack visitedTables = new Stack();

	/**
	 *Contains the joins that have been travelled by the getPath method, while finding a join path.
	 */
	Stack pathJoins = new Stack();

    // joins and tables of each connected block, as built by buildBlocks()
    Stack blockStack = new Stack();
    Stack blockTables = new Stack();
    // joins indexed by the table they start from and by the table they end at
    Hashtable joinsByTableFrom = new Hashtable();
    /**
     * Keys are the names held in tableNames. Joins are matched to a name ignoring case, but
     * Hashtable lookups are exact.
     */
    Hashtable joinsByTableTo = new Hashtable();

	/**
	 *Builds JoinInfo objects from the String arrays of the prejoins.
	 */
	void loadPrejoins()
	{
		Vector prejoinVector = prejoins.getPrejoins();
		String[] aux;
		if (prejoinVector != null)
		{
			for (int i = 0; i < prejoinVector.size(); i++)
			{
				aux = (String[]) prejoinVector.elementAt(i);
				// Array layout: 0 table from, 1 column from, 2 table to, 3 column to, 4 operator,
				// 5 SQL-92 flag ("true" in any case), 6 outer join type. Element 6 must parse as
				// an int, or NumberFormatException is thrown.
				joinInfos.addElement(
				new JoinInfo(
									aux[0], aux[1], aux[4],
									aux[2], aux[3], aux[5].equalsIgnoreCase("true"),
                                    Integer.parseInt(aux[6])));
			}
		}
		else
		{
			return;
		}
	}

    void loadJoinInfos(Vector info)
	{
		Vector prejoinVector = info;
		String[] aux;
		// Replaces any joins already held; the constructor sets joinInfoCount afterwards.
		joinInfos = new Vector();
		if (prejoinVector != null)
		{
			for (int i = 0; i < prejoinVector.size(); i++)
			{
				aux = (String[]) prejoinVector.elementAt(i);
				joinInfos.addElement(
				new JoinInfo(
									aux[0], aux[1], aux[4],
									aux[2], aux[3], aux[5].equalsIgnoreCase("true"),
                                    Integer.parseInt(aux[6])));
			}
		}
		else
		{
			return;
		}
	}


    /**
     *Inserts the passed JoinInfo object at the given index location of this JoinInfos object.
     *If the index is invalid the new JoinInfo is entered at the end of the vector.
     */
    public void insertJoinInfo(JoinInfo ji, int index)
    {
        try
        {
            // Vector.insertElementAt throws for a negative index or one past size(); the join is
            // then appended instead. The count grows either way.
            joinInfos.insertElementAt(ji, index);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            joinInfos.addElement(ji);
        }
        joinInfoCount++;
    }

    /**
     *Returns the joins prejoins and tables computed from the passed PsqlJoins, the prejoins of
     *the path and the given tables.
     */
    public JetUPrejoin[][] getPreJoins(Vector joins, Vector tables, JetUPath path)
    {
        // The order matters. The path's prejoins must be in joinInfos before initialize indexes
        // tables and builds blocks, and the required joins are merged inside initialize.
        Vector requiredJoins = toJoinInfos(joins);
        addPrejoins(path.getChildren());
        initialize(requiredJoins);
        return toPrejoinArray(collectPaths(tables, requiredJoins));
    }

    /**
     *Removes from joins every join that starts or ends at tableName and returns the removed joins.
     */
    private Vector removeJoinsWithTable(Vector joins,String tableName) {
      Vector joins_with_tableName = new Vector() ;
      int size = joins.size() ;
      // Walks backwards so that removals do not shift the entries still to be checked. The removed
      // joins come back in reverse order.
      for (int i=size-1;i>=0;--i) {
        JoinInfo joinInfo = (JoinInfo) joins.elementAt(i);
        if (joinInfo.getTableFrom().equalsIgnoreCase(tableName) ||
            joinInfo.getTableTo().equalsIgnoreCase(tableName) ) {
          joins_with_tableName.addElement(joinInfo) ;
          joins.removeElement(joinInfo) ;
        }
      }
      return joins_with_tableName ;
    }

    /**
     *Returns the joins of the given table that lead to tables not visited yet.
     */
    private Vector candidateJoins(String table) {
      // candidate joins are my joins
      Vector my_joins =  (Vector) joinsByTableFrom.get(table) ;
      Vector candidate_joins ;
      if (my_joins == null) candidate_joins = new Vector() ;
      else
        candidate_joins = (Vector) my_joins.clone() ;
      int size = candidate_joins.size()  ;
      for (int i=size-1;i >= 0;i--) {
        JoinInfo jj = (JoinInfo) candidate_joins.elementAt(i);
        String tableTo = jj.getTableTo();
        // Stack.search returns -1 when absent; it compares with equals, so case matters.
        int visited_flag = this.visitedTables.search(tableTo);
        if(visited_flag != -1)  {
          candidate_joins.removeElement(jj);
        }
      }
      //candidate joins are my joins plus corresponding
      //joins from tables that join to me
      Vector from_joins =  (Vector) joinsByTableTo.get(table) ;
      for ( int i=0;(from_joins !=null) && (i<from_joins.size());i++) {
        JoinInfo jj = (JoinInfo) from_joins.elementAt(i);
        String tableFrom = jj.getTableFrom();
        int visited_flag = this.visitedTables.search(tableFrom);
        if (visited_flag == -1)  candidate_joins.addElement(jj) ;
      }
      // end of computation of candidate joins
      return candidate_joins ;
    }

    /**
     *Creates a prejoin array from the joins passed in.
     *
     */
    JetUPrejoin[][] toPrejoinArray(Vector joins) {

		JetUPrejoin[][] prejoins; JetUPrejoin[] auxPrejoins;
		Vector currentJoins;

		if(joins != null)
		{
			prejoins = new JetUPrejoin[joins.size()][];

			for (int i = 0; i < joins.size(); i++)
			{
				currentJoins = (Vector) joins.elementAt(i);
				auxPrejoins = toPrejoins(currentJoins);
				prejoins[i] = auxPrejoins;
			}
		}
		else
		{
			prejoins = new JetUPrejoin[0][0];
		}
		return prejoins;
	 }

    /**
     * To check is the path is complete, meaning it contains all the required joins
     * @param requiredJoins
     * @return true if complete, false if incomplete
     */
    boolean isPathComplete(Vector requiredJoins)
    {
        boolean result=true;
        JoinInfo join;
        for(int i=0; requiredJoins != null && i < requiredJoins.size(); i++)
        {
            join = (JoinInfo) requiredJoins.elementAt(i);
            if(this.pathJoins.search(join)==-1)
                result=false;
        }
        return result;
    }

    /**
     *Returns the index in this JoinInfos vector of the provided join, -1 if not found
     */
    public int indexOf(JoinInfo join)
    {
        for(int i = 0; i < this.joinInfoCount; i++)
        {
            if(((JoinInfo)joinInfos.elementAt(i)).equals(join))
                return i;
        }
        return -1;
    }

    /**
     *Splits the joins into blocks of connected tables and pushes the joins and tables of each block.
     */
  private void buildBlocks() {
    //Initialize
    Hashtable unvisitedTables = (Hashtable) joinsByTableFrom.clone();
    Enumeration enumeration = unvisitedTables.keys();
    Vector unseenJoins = (Vector) this.joinInfos.clone();
    while (unseenJoins.size() > 0) {
      Vector blockJoins = new Vector();
      Vector blockTables_local = new Vector();
      //Start with first unseen table
      String currentTable = (String) enumeration.nextElement();
      blockTables_local.addElement(currentTable);
      collectConnected(unvisitedTables, unseenJoins, blockJoins,
                       blockTables_local, currentTable);
      //Save block;
      blockStack.push(blockJoins);
      blockTables.push(blockTables_local);
    }
  }

  /**
   * Depth-first search. Each join is removed from unseenJoins before it is followed, so cycles
   * end. A table reached by two joins, as in A-B, B-C, C-A, is added to blockTables_local twice.
   */
  private void collectConnected(Hashtable unvisitedTables, Vector unseenJoins,
                                Vector blockJoins, Vector blockTables_local,
                                String currentTable) {
    Vector connectedThrough = removeJoinsWithTable(unseenJoins, currentTable);
    for (int i = 0; connectedThrough != null && i < connectedThrough.size(); i++) {
      JoinInfo join = (JoinInfo) connectedThrough.elementAt(i);
      String otherSideOfJoin = join.getTableTo();
      // The join may touch currentTable at either end.
      if (otherSideOfJoin.equalsIgnoreCase(currentTable)) {
        otherSideOfJoin = join.getTableFrom();
      }
      // otherSideOfJoin is connected to "currentTable" via join
      unvisitedTables.remove(otherSideOfJoin);
      blockTables_local.addElement(otherSideOfJoin);
      blockJoins.addElement(join);
      collectConnected(unvisitedTables, unseenJoins, blockJoins,
                       blockTables_local, otherSideOfJoin);
    }
  }

  /**
   *This method is called recursively to find the paths between the Strings in the "tables"
   *Vector. "table" refers to the name of the current table that is being regarded by this method.
 * @param tables Vector
 * @param requiredJoins Vector
 */
  void getPath(String table, Vector tables, Vector requiredJoins)
  {

    visitedTables.push(table); // at this point table has been visited

    if (allTablesVisited(tables))
    {
        if(isPathComplete(requiredJoins) && !containsPath( pathResults , pathJoins))
        {
            // Stored as a clone, because pathJoins keeps changing as the search goes on.
            pathResults.addElement(pathJoins.clone() );
        }
        if(!pathJoins.empty()) pathJoins.pop();
        visitedTables.pop();
    }
    else
    {
        // A greedy one-step attempt first; it restores the stacks itself.
        explorePath( table , tables , requiredJoins ) ;
        Vector candidate_joins = candidateJoins( table ) ;
        // candidate_joins are the joins that lead to tables not visited yet;
        // each of them is followed recursively
        for (int i = 0; i < candidate_joins.size(); i++) {
          JoinInfo jj = (JoinInfo) candidate_joins.elementAt(i);
          pathJoins.push(jj);
          String tableTo;
          if (table.equals(jj.getTableFrom())) {
            tableTo = jj.getTableTo(); // join begins from table
          }
          else {
            tableTo = jj.getTableFrom(); // join ends at table
          }
          getPath(tableTo, tables, requiredJoins);
        }
        // Pops the join the caller pushed; at the top-level call pathJoins is empty.
        if(!pathJoins.empty()) pathJoins.pop();
        visitedTables.pop();
    }
  }


  /**
   *Adds all the prejoins in prejoinVector to the joins in this JoinInfos object.
   *
   */
  void addPrejoins(Vector prejoinVector)
  {
      JetUPrejoin prejoinObject;
      if (prejoinVector != null)
      {
          for (int i = 0; i < prejoinVector.size(); i++)
          {
              prejoinObject = (JetUPrejoin) prejoinVector.elementAt(i);
              joinInfos.addElement(new JoinInfo(prejoinObject.tableFrom.get(), prejoinObject.columnFrom.get(),
                                                       prejoinObject.operator.get(), prejoinObject.tableTo.get(),
                                                       prejoinObject.columnTo.get(), prejoinObject.isSQL92.get(),
                                                       prejoinObject.outerJoin.get()));
              joinInfoCount++;
          }
      }
      else
      {
          return;
      }
  }


  /**
   *Appends the passed JoinInfo object to the end of this JoinInfos object.
   *
   */
  public void addJoinInfo(JoinInfo ji)
  {
      // Using the count as the index appends when the count equals size().
      insertJoinInfo(ji, this.joinInfoCount);
  }

    /**
     *Indexes the joins by the table they start from and the table they end at.
     */
    private void indexTables(Vector joins) {
      for (int i = 0; i < tableNames.length; i++) {
        String tableName = tableNames[i] ;
        Vector from_tableList = (Vector)
            this.joinsByTableFrom.get(tableName) ;
        Vector to_tableList = (Vector)
            this.joinsByTableTo.get(tableName) ;
        for (int j=0;j<this.joinInfoCount;j++) {
          JoinInfo joinInfo = (JoinInfo) joins.elementAt(j) ;
          if (joinInfo.getTableFrom().equalsIgnoreCase(tableName)) {
            if (from_tableList == null) from_tableList = new Vector() ;
            from_tableList.addElement(joinInfo) ;
          }
          if (joinInfo.getTableTo().equalsIgnoreCase(tableName)) {
            if (to_tableList == null) to_tableList = new Vector() ;
            to_tableList.addElement(joinInfo) ;
          }
        }
        if (from_tableList != null) this.joinsByTableFrom.put(tableName,from_tableList);
        if (to_tableList != null) this.joinsByTableTo.put(tableName,to_tableList);
      }
    }



	/**
	 *Returns an array of Strings containing table names from the data passed in. The table names
	 *are extracted from the JoinInfo elements in the vector, each name only once.
	 */
	public String[] getTables(Vector joins)
	{
		 Hashtable tables = new Hashtable();
		 JoinInfo join;
		 String aux;

		 String[] result;

		 for (int i = 0; i < joins.size(); i++)
		 {
			join = (JoinInfo) joins.elementAt(i);

			if(join != null)
			{
				aux = join.getTableFrom();
				if (tables.get(aux) == null)
				{
					tables.put(aux, aux);
				}
				aux = join.getTableTo();
				if (tables.get(aux) == null)
				{
					tables.put(aux, aux);
				}
			}
		 }

		 result = new String[tables.size()];
		 Enumeration keys = tables.elements();
		 for (int i = 0; i < tables.size(); i++)
		 {
			result[i] = (String) keys.nextElement();
		 }

		 return result;
	}

    /**
     *Returns the tables of the given array that are contained in tables_local.
     */
    private Vector filterTables(Vector tables_local, String[] tables) {
   Vector ft = new Vector() ;
   String t ;
   for (int i=0;i<tables.length;i++) {
     t = tables[i] ;
     if (tables_local.contains(t)) ft.addElement(t) ;
   }
   return ft ;
 }


  /**
   *Returns a Vector with the joins in joins whose tables match, in the same direction,
   *those of a join in the first Vector.
 * @param tables Vector of JoinInfo objects to match against
   */
  Vector joinsBetween(Vector tables, Vector joins)
  {
   Vector result = new Vector();
   JoinInfo join;
   int found;

   for(int i = 0; joins != null && i < joins.size(); i++)
   {
    join = (JoinInfo) joins.elementAt(i);

    found = indexOfJoin(tables, join);

    if(!(found == -1))
    {
        result.addElement(join);
    }
   }

   return result;
  }

  /**
   *Returns true if every table in tables has been visited.
 * @param tables Vector
 */
  boolean allTablesVisited(Vector tables) {
    String table;
    boolean visitedAll = true;
    for (int j = 0; j < tables.size(); j++) {
      table = (String) tables.elementAt(j);
      if (this.visitedTables.search(table) == -1) {
        visitedAll = false;
        break;
      }
    }
    return visitedAll;
  }

    /**
     *Returns the current number of elements in this JoinInfos object.
     */
    public int getLength()
    {
        return joinInfoCount;
    }

    /**
    *Removes a JoinInfo object from this JoinInfos object, but searches for the object by
    * equality.
    * @return True if removed successfully, false if not.
    */
    public boolean remove(JoinInfo ji)
    {
       return remove( indexOf( ji ) );
    }



    /**
    *Removes the JoinInfo object from this JoinInfos object at the given index.
    *
    *@return True if removed successfully, false if not.
    */
    public boolean remove(int index)
    {
        boolean result = true;
        try
        {
            // Throws for -1 too, so remove(JoinInfo) returns false when the join is not found.
            joinInfos.removeElementAt(index);
            joinInfoCount--;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            result = false;
        }
        return result;
    }

    /**
     *Removes all JoinInfo objects from this JoinInfos object.
     */
    public void removeAll()
    {
        this.joinInfos.removeAllElements();
        this.joinInfoCount = 0;
    }

	/**
	 * Compares only table names, in the same direction, ignoring case; columns and operator are
	 * ignored. A Stack works here because Stack extends Vector.
	 */
	int indexOfJoin(Vector joins, JoinInfo ji) {
    int length = joins.size();

		for (int i = 0; i < length; i++)
		{
			JoinInfo join = (JoinInfo) joins.elementAt(i);
      if (join.getTableFrom().equalsIgnoreCase(ji.getTableFrom())  &&
          join.getTableTo().equalsIgnoreCase(ji.getTableTo()) )
      {
        return i;
      }
		}

		return -1;
	}
	 /**
     Returns the index of a join in this object that joins the same two tables
     as jj, in either direction, or -1 if there is none.
     */
    int findJoin( JoinInfo jj) {
        int joinsLength = this.joinInfos.size();// this
        JoinInfo currentJoin ;
        for (int i = 0; i < joinsLength; i++) {
            currentJoin = (JoinInfo) this.joinInfos.elementAt(i);
            if ((currentJoin.getTableFrom().equalsIgnoreCase(jj.getTableFrom()) &&
                 currentJoin.getTableTo().equalsIgnoreCase(jj.getTableTo())) ||
                 (currentJoin.getTableTo().equalsIgnoreCase(jj.getTableFrom()) &&
                  currentJoin.getTableFrom().equalsIgnoreCase(jj.getTableTo())) ){
                return i ;
            }
        }
        return -1 ;
    }

  /**
   *Returns true if pathResults_local already holds a path with the same joins as path.
   */
  boolean containsPath(Vector pathResults_local, Stack path) {
    int pathLength = path.size();
    int resultLength = pathResults_local.size();
    boolean pathMatch = false; // return value
    boolean matching_outer = true; //false as soon as an element of path_j is not in path
    Vector path_j; // path nr. j
    int i;
    for (int j = 0; j < resultLength; j++) {
      path_j = (Vector)pathResults_local.elementAt(j);
      if (path_j.size() ==  pathLength) {
        matching_outer = true;
        for (i = 0; i < path_j.size(); i++) {
          JoinInfo join_i = (JoinInfo) path_j.elementAt(i);
          if (indexOfJoin(path, join_i)==-1) {
            //cannot find join_i in path
            matching_outer = false;
            break;
          }
          //else continue searching
        }
      }
      else {
        //sizes differ, so the paths cannot match
        matching_outer = false;
      }

      if (matching_outer == true) {
        pathMatch = true ;
        break ;
      }
    }
    return pathMatch ;
  }  //containsPath



	public JoinInfos(JetUPrejoins prejoinsObject)
	{
		joinInfos = new Vector();
		prejoins = prejoinsObject;

		this.loadPrejoins();
        // The count is set only after loading, because loadPrejoins appends straight to the
        // Vector.
        this.joinInfoCount = joinInfos.size();
	}

    public JoinInfos(Vector joinInfo)
    {
    	joinInfos = new Vector();
    	this.loadJoinInfos(joinInfo);
        this.joinInfoCount = joinInfos.size();

    }

    /**
     *Retrieves the JoinInfo at the given index in this JoinInfos object. Returns null if not found.
     */
    public JoinInfo getJoinInfo(int index)
    {
        if(index >= 0 && index < joinInfoCount)
            return (JoinInfo) joinInfos.elementAt(index);
        else
            return null;
    }

    /**
     *Replaces oldVersion with newVersion in this JoinInfos object.
     *If oldVersion is not found the new JoinInfo is entered at the end of the vector.
     */
    public void setJoinInfo(JoinInfo oldVersion, JoinInfo newVersion)
    {
        setJoinInfo(newVersion, indexOf(oldVersion));
    }

    /**
     *Sets the passed JoinInfo at the given index in this JoinInfos object.
     *If the index is invalid the new JoinInfo is entered at the end of the vector.
     */
    public void setJoinInfo(JoinInfo joiny, int index)
    {
        try
        {
            // setElementAt throws for a negative index or one at or beyond size(). The join is
            // then appended and counted, so setJoinInfo(old, new) with old missing appends new.
            joinInfos.setElementAt(joiny, index);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            joinInfos.addElement(joiny);
            joinInfoCount++;
        }
    }

	 /**
	 * Returns the paths that join the tables in the Vector that is passed in.
	 * A path is a number of joins that connect a group of tables. The method returns
	 * a Vector of stacks, containing JoinInfo elements.
	 *
	 * @param tables a Vector of table names, in String form, as they appear in the Universe.
	 * @param required the joins every path must contain
	 */
	Vector collectPaths(Vector tables, Vector required)
  {
		this.pathResults.removeAllElements();
		for(int i = 0; i < tables.size(); i++)
		{
			String table = (String) tables.elementAt(i);
			this.getPath(table , tables, required);
		}
		// Returns a copy, so the next search, which clears pathResults, leaves the returned Vector
		// intact.
		return (Vector) this.pathResults.clone();
	}

	/**
	 * A join linking the same two tables, in either direction, replaces the existing entry; any
	 * other join is appended.
	 */
	void mergeJoins( Vector joins )
	{
		for(int i = 0; joins != null && i < joins.size(); i++)
		{
			JoinInfo join = (JoinInfo) joins.elementAt(i);
			int joinIndex = findJoin( join );
			if( joinIndex != -1 )
			{
				 setJoinInfo( join, joinIndex );
			}
			else
			{
				addJoinInfo( join );
			}
		 }
	}

	/**
	 * This method is used by the getPath method. It follows the candidate joins of the
	 * current table and records a path if all tables get visited; the path state is
	 * restored afterwards.
	 *
	 *@param table the name of the current table being regarded
	 *@param tables a Vector of Strings, representing tables from which a path must be found that
	 * connects all of them.
	 *@param results the joins a path must contain
	 */
	void explorePath(String table, Vector tables, Vector results)
    {
		String tableTo;

		// store current state
		Stack visitedTables_old = (Stack) this.visitedTables.clone() ;
		Stack pathJoins_old = (Stack) this.pathJoins.clone() ;

		Vector candidateJoins = candidateJoins(table);
		for(int i = 0; i < candidateJoins.size(); i++)  {
			JoinInfo ci = (JoinInfo) candidateJoins.elementAt(i);
			if(table.equals( ci.getTableFrom()))    {
				tableTo = ci.getTableTo(); // join begins from table
			}
			else  {
			  tableTo = ci.getTableFrom(); // join ends at table
			}
			int visitedTableToFlag = this.visitedTables.search(tableTo);
			// Only tables that are requested and not yet visited extend the greedy path.
			if( visitedTableToFlag == -1 && tables.contains(tableTo)) {
			  this.visitedTables.push(tableTo);
			  this.pathJoins.push(ci);
			}
			// check if we have completed tour
			if (allTablesVisited(tables))   {
				if(isPathComplete(results) && !containsPath( pathResults , pathJoins))
						pathResults.addElement(this.pathJoins.clone() );
          break;
			}
    }
		// roll back
		this.visitedTables = visitedTables_old ;
		this.pathJoins = pathJoins_old ;
  }  //explorePath




    private void resetPathState()
    {
        this.pathJoins.clear();
        this.visitedTables.clear();
    }

  private void initialize(Vector requiredJoins)
  {
      // Merging comes first, so tableNames and the indexes include the required joins. Indexing
      // comes before buildBlocks, which starts from the joinsByTableFrom keys.
      if(requiredJoins != null)
      {
         mergeJoins(requiredJoins);
      }

		this.tableNames = getTables(this.joinInfos);

        indexTables(this.joinInfos);

        this.buildBlocks();
  }

  /**
   * Returns the JetUPrejoin[][] needed to compute the joins that determine which
   * paths shall be used to create the union of the passed universe tables.
   *
   * @param tables an array of Strings, as they appear in the universe, that identify
   * the tables of which a union must be created.
   * @see #getTables
   */
  public JetUPrejoin[][] getJoinInfos(String[] tables)
  {
      Vector currentJoins;
      Vector pathArray = new Vector();

      Vector groupCover = new Vector() ;
      Vector tablesGroup = new Vector() ;
      Vector tablesLeft = new Vector() ;
      Vector paths_group ;
      Vector paths = new Vector() ;
      for (int i=0;i<tables.length;i++) tablesLeft.addElement(tables[i]) ;
      // eager algorithm starts here
      initialize(null) ;

      while (this.blockStack.empty() == false)
      {
        Vector theBlockJoins = (Vector) this.blockStack.pop() ;
        Vector theBlockTables = (Vector) this.blockTables.pop() ;

        // filter theBlockTables against tables
        Vector ft  = filterTables(theBlockTables,tables) ;
        // remove filtered tables from tablesLeft
        for (int i=0;i<ft.size();i++) {
          String t = (String) ft.elementAt(i) ;
          tablesLeft.removeElement(t) ;
        }
        // With null as the joins argument this is always empty, so no join is required and every
        // path counts as complete.
        Vector requiredJoins = joinsBetween(theBlockJoins, null) ;
        paths_group = collectPaths(ft,requiredJoins) ;
        // Clears the stacks between blocks, so one block's search does not leak into the next.
        resetPathState() ;
        groupCover.addElement(paths_group);
      } // group cover
      int size = groupCover.size() ;
      if (tablesLeft.size()>0) size += 1 ;
        for (int i=0;i<groupCover.size();i++) {
          paths_group = (Vector) groupCover.elementAt(i) ;
          for (int j = 0; j < paths_group.size(); j++)
          {
            currentJoins = (Vector) paths_group.elementAt(j);
            paths.addElement(currentJoins) ;
          }
        }
  return toPrejoinArray(paths);
}

  /**
   *Converts a stack of JoinInfo objects to an array of JetUPrejoin objects.
   *
   */
  JetUPrejoin[] toPrejoins(Vector joinInfo)
  {
		JetUPrejoin[] prejoinArray;
		JetUPrejoin prejoin;
		JoinInfo join;

		if(joinInfo != null)
		{
			prejoinArray = new JetUPrejoin[joinInfo.size()];

			for(int i = 0; i < joinInfo.size(); i++)
			{
				join = (JoinInfo) joinInfo.elementAt(i);
				prejoin = new JetUPrejoin();

				prejoin.tableFrom.set(join.getTableFrom());
				prejoin.tableTo.set(join.getTableTo());
				prejoin.columnFrom.set(join.getColumnFrom());
				prejoin.columnTo.set(join.getColumnTo());
				prejoin.operator.set(join.getOperator());
				prejoin.outerJoin.set(join.getOuterJoinType());
                prejoin.isSQL92.set(join.isSQL92());

				prejoinArray[i] = prejoin;
			}
		}
		else
		{
			prejoinArray = new JetUPrejoin[0];
		}
      return prejoinArray;
	}

	/**
	 *Returns the joins held by this object, in a Vector containing JoinInfo objects
	 */
	public Vector getJoinInfos()
	{
		// Returns the live Vector; changes made through it do not update joinInfoCount.
		return joinInfos;
	}

	/**
	 *Converts a group of PsqlJoins into a Vector containing JoinInfo objects.
 * @param joins Vector
 * @return Vector
 */
Vector toJoinInfos(Vector joins)
{
	Vector result = new Vector();
	PsqlJoin join;

	for(int i = 0; joins != null && i < joins.size(); i++)
	{
		join = (PsqlJoin) joins.elementAt(i);

		result.add(new JoinInfo(join.getTableFrom().getName(),
		join.getColumnFrom().getName(),
		join.getOperator(),
		join.getTableTo().getName(),
		join.getColumnTo().getName(),
		join.isSql92(),
		join.getOuterJoin()));
	}

	return result;
}


}
