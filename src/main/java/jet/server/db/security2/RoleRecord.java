/*
 * Plain holder for one role's name, numeric type, built-in flag and description, filled through
 * setters or the four-argument constructor with no checks on the values.
 */
package jet.server.db.security2;

public class RoleRecord {
	private String name;
	private int type;
	private boolean builtin;
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public RoleRecord(){
		
	}
	
	/**
	 * Arguments come in the order name, builtin, description, type.
	 */
	public RoleRecord(String name,boolean builtin,String description,int type) {
		this.name = name;
		this.builtin = builtin;
		this.description = description;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}
}
