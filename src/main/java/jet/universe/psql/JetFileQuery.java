/*
 * Saveable form of a FileQuery. init copies the mapping name, file, statement, original statement
 * and qualifier into string properties, then adds one JetStmtSelCol child per selected column in
 * column order. delete removes the children and detaches the node from a JetUFileQuery parent, and
 * clearMem calls delete on each node a TreeIterater yields from this one.
 */
package jet.universe.psql;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetUFileQuery;
import jet.util.TreeIterater;

import toolkit.db.StmtSelCol;

public class JetFileQuery extends JetSet{
	public JetString mappingName = new JetString(this,"mappingName");
	public JetString file = new JetString(this,"file");
	public JetString stmt = new JetString(this,"stmt");
	public JetString origStmt = new JetString(this,"originalStatement");
	public JetString qualifier = new JetString(this,"qualifier");

	public JetFileQuery(){}
	
	public JetFileQuery(FileQuery query)
	{
		init(query);
	}
	
	/**
	 * Returns the same object it was given, after JetSet has added it.
	 */
	public JetObject add(JetObject obj, int i)
	{
		super.add(obj, i);
		return obj;
	}
	
	public String getInstancePrefix()
	{
		return "FileQuery";
	}
	
	public void init(FileQuery query)
	{
		mappingName.set(query.getMappingName());
		file.set(query.fileName);
		stmt.set(query.statement);
		origStmt.set(query.getOriginalStatement());
		qualifier.set(query.qualifier);

		java.util.Vector v = query.getColumns();
		int sz = v.size();
		for(int i = 0; i < sz; i++)
		{
			StmtSelCol stc = (StmtSelCol)v.elementAt(i);
			add(new JetStmtSelCol(stc), -1);
		}
	}
	
	public synchronized void delete()
	{try{
		java.util.Vector v = getChildren();

		// Children are removed from the last index down, so each removal leaves the indexes still
		// to be visited unchanged.
		for (int i = v.size() - 1; i >= 0; i--)
			remove((JetObject)v.elementAt(i));

		super.delete();

		// The node is removed from its parent only when that parent is a JetUFileQuery.
		JetContainable jc = getParent();
		if(jc != null && jc instanceof JetUFileQuery)
			((JetUFileQuery)jc).remove(this);
	}catch(Exception|Error e){}
	}
	
        public synchronized void clearMem() {try{
            JetObject obj;
            TreeIterater it = new TreeIterater(this, true);
            while((obj = (JetObject)it.next()) != null) {
                obj.delete();
            }
        }catch(Exception|Error e){}
        }
}
