package jet.universe;

public class JetUTable extends JetUTableView{

	public JetUTable(){
		super();
	}	
    //will set up TableType in UTableView to TYPE_TABLE when create a table
	protected void initialize() {	
		super.initialize();
		// The parent has already registered the type names, so the value set here is one of them.
		this.tableType.set(new Integer(this.TYPE_TABLE)); 
	}
	
	public String getInstancePrefix() {		
		return "UTable";
	}
	
	
}
