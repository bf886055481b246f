/*
 * Operations for a dialog that edits one row's expression, reports through a StatusListener, and
 * is positioned, shown and disposed.
 */
package guitools.psql;

public interface ExpressionDialog {
	public abstract void setStatusListener(StatusListener sl);
	public abstract void show();
	public abstract void setExpression(String string, int rowIndex);
	public abstract void dispose();
	public abstract void setValueEnabled(boolean b, String string);
	public abstract void setLocation(int x, int y);

}
