package toolkit.db.api;

/**
 * A parameter handed to an SQLNameAnalyser or SQLStmtCreator: its name, its type name and its
 * value as text.
 */
public class ParameterInfo {
	private String name;
	private String type;
	private String value;

	public ParameterInfo(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		// For example, name "id", type "INTEGER" and value "5" give id(INTEGER)=5.
		return name + "(" + type + ")=" + value;
	}
}
