/*
 * Describes one sort column by name and direction, plus a disable flag; a null or empty name makes
 * the entry invalid.
 */
package jet.util;

public class SortInfo {
	protected String name;
	protected boolean isAsc = true;
	protected boolean disable;

	public boolean isValid() {
		return (name != null && name.length() > 0);
	}

	public String toString() {
		return "SortInfo [ " + name + " ] " + isAsc + "     " + isDisable()
				+ "    " + isValid();
	}

	public SortInfo() {

	}

	/**
	 * The copy keeps name and direction only; disable starts out false.
	 */
	public SortInfo(SortInfo info) {
		this(info.name, info.isAsc);
	}

	public SortInfo(String name, boolean isAsc) {
		this.name = name;
		this.isAsc = isAsc;

	}

	public void setAsc(boolean isAsc) {
		this.isAsc = isAsc;

	}

	public boolean equals(Object o) {
		if (o instanceof SortInfo) {
			SortInfo inf = (SortInfo) o;
			// Names compare ignoring case, and every flag must also match. A null name on this
			// instance makes equalsIgnoreCase throw NullPointerException.
			if (name.equalsIgnoreCase(inf.name) && isAsc == inf.isAsc
					&& isDisable() == inf.isDisable()
					&& isValid() == inf.isValid())
				return true;
			else
				return false;
		}

		return false;
	}

	public boolean isAsc() {
		return isAsc;

	}

	public String getName() {
		return name;

	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public boolean isDisable() {
		return disable;
	}

}
