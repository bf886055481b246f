/*
 * Holds one group's name, builtin flag, description and integer type. It is filled either all at
 * once by the four-argument constructor or field by field after the no-argument constructor, as
 * GroupTableImpl.readRecord does.
 */
package jet.server.db.security2;

public class GroupRecord {

	private String name;

	private boolean builtin;

	private String description;

	private int type;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isBuiltin() {
		return builtin;
	}

	public GroupRecord() {
	}

	public GroupRecord(String name, boolean builtin, String description,
			int type) {
		this.name = name;
		this.builtin = builtin;
		this.description = description;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}

	public int getType() {
		return type;
	}

	public void setType(int i) {
		type = i;
	}

	public void setBuiltin(boolean builtin) {
		this.builtin = builtin;
	}

}
