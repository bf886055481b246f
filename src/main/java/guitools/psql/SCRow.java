package guitools.psql;

import guitools.PopComboBox;
import guitools.SelChangedListener;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import jet.util.AwtTreeIterater;

/**
 * One row of a search condition editor. In an SCPanel a row is "expression operator expression"
 * with a button beside each expression that opens the panel's expression dialog; in another
 * owner it is "value operator". The last box (more) joins the row to the next one or offers the
 * row commands; it tells its choice to the owner, which must be a SelChangedListener (and, for
 * the buttons of an SCPanel, an ActionListener). The row puts its components into the owner's
 * row holder, the container among the owner's children.
 */
public class SCRow implements StatusListener {

	/** Joins of the rows of an SCPanel, and its row commands. */
	public static final String LINK_DEFAULT = "AND";
	public static final String LINK_OTHER = "OR";
	public static final String INSERT_ROW = "Insert Row";
	public static final String DELETE_ROW = "Delete Row";
	public static final String NEW_GROUP = "New Group";
	/** Shown by the last row of a group and the last row of the list. */
	public static final String GROUP_END = "End of Group";
	public static final String LIST_END = "End";

	/** Joins and commands of the rows of other owners. */
	public static final String JOIN_DEFAULT = "AND";
	public static final String JOIN_OTHER = "OR";
	public static final String INSERT = "Insert";
	public static final String DELETE = "Delete";
	public static final String END = "End";

	static Vector operators = new Vector();
	static Vector links = new Vector();
	static Vector joins = new Vector();

	static {
		// The operator box offers these in this order; "=" is the operator a new or cleared row
		// starts with.
		String[] ops = {"=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE", "IN", "NOT IN", "BETWEEN", "IS NULL", "IS NOT NULL"};
		for (int i = 0; i < ops.length; i++)
			operators.addElement(ops[i]);
		links.addElement(LINK_DEFAULT);
		links.addElement(LINK_OTHER);
		links.addElement(INSERT_ROW);
		links.addElement(DELETE_ROW);
		links.addElement(NEW_GROUP);
		joins.addElement(JOIN_DEFAULT);
		joins.addElement(JOIN_OTHER);
		joins.addElement(INSERT);
		joins.addElement(DELETE);
	}

	/** The expressions and their buttons (SCPanel rows). */
	TextField exp1;
	Button btn1;
	TextField exp2;
	Button btn2;

	/** The value (rows of other owners). */
	public TextField value;

	public PopComboBox op;
	public PopComboBox more;

	/** The expression last focused, which the expression dialog fills. */
	TextComponent currExp;

	/** The button (1 or 2) that opened the expression dialog. */
	int activeButton = 0;

	/** Set by the expression dialog: the column of the other expression has a character type. */
	boolean isChar = false;
	/** The value to quote is in exp1 (isFirst) or exp2 (isSecond). */
	boolean isFirst = false;
	boolean isSecond = false;

	private boolean fixed = false;
	private Panel owner;
	private Container holder;
	private Vector group;

	/**
	 * @param owner the SCPanel or other panel the row belongs to
	 * @param group the rows the row is listed with
	 * @param vals the texts of the row: expression, operator, expression, join for an SCPanel;
	 *            value, operator, join for other owners; null for an empty row
	 */
	public SCRow(Panel owner, Vector group, String[] vals) {
		this.owner = owner;
		this.group = group;
		// The holder must be known before the components are added below; when it is null, add()
		// drops them and the row shows nothing.
		holder = findHolder(owner);
		// Shared by the row's text fields: the one focused last is the one the expression dialog
		// fills, and in an SCPanel this row (and its group, if an SCGroup) becomes the panel's
		// current one.
		FocusAdapter focus = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (e.getComponent() instanceof TextComponent)
					currExp = (TextComponent) e.getComponent();
				if (SCRow.this.owner instanceof SCPanel) {
					SCPanel panel = (SCPanel) SCRow.this.owner;
					panel.currRow = SCRow.this;
					if (SCRow.this.group instanceof SCGroup)
						panel.currGroup = (SCGroup) SCRow.this.group;
				}
			}
		};
		if (owner instanceof SCPanel) {
			exp1 = new TextField();
			btn1 = new Button("...");
			exp2 = new TextField();
			btn2 = new Button("...");
			op = new PopComboBox(operators);
			more = new PopComboBox(links);
			// Until a field gets focus, the dialog fills the first expression.
			currExp = exp1;
			if (owner instanceof ActionListener) {
				btn1.addActionListener((ActionListener) owner);
				btn2.addActionListener((ActionListener) owner);
			}
			exp1.addFocusListener(focus);
			exp2.addFocusListener(focus);
			// Added in row order. remove() takes out the same components, so anything added here
			// must be listed there too.
			add(exp1);
			add(btn1);
			add(op);
			add(exp2);
			add(btn2);
			add(more);
			op.setText(vals != null && vals.length > 1 ? vals[1] : "=");
			if (vals != null) {
				exp1.setText(vals.length > 0 && vals[0] != null ? vals[0] : "");
				exp2.setText(vals.length > 2 && vals[2] != null ? vals[2] : "");
				// A missing or null join falls back to AND, so a row starts joined to the next.
				more.setText(vals.length > 3 && vals[3] != null ? vals[3] : LINK_DEFAULT);
				// Only an SCPanel row built from given texts is fixed; an empty row and rows of
				// other owners start unfixed.
				fixed = true;
			} else {
				more.setText(LINK_DEFAULT);
			}
		} else {
			value = new TextField();
			op = new PopComboBox(operators);
			more = new PopComboBox(joins);
			currExp = value;
			value.addFocusListener(focus);
			add(value);
			add(op);
			add(more);
			op.setText(vals != null && vals.length > 1 ? vals[1] : "=");
			value.setText(vals != null && vals.length > 0 && vals[0] != null ? vals[0] : "");
			more.setText(vals != null && vals.length > 2 && vals[2] != null ? vals[2] : JOIN_DEFAULT);
		}
		// When the owner is not a SelChangedListener, the choices of the last box reach nobody.
		if (owner instanceof SelChangedListener)
			more.addSelChangedListener((SelChangedListener) owner);
	}

	/**
	 * The owner's row holder: its SCHolder for an SCPanel, else its first child container.
	 */
	private static Container findHolder(Panel owner) {
		if (owner instanceof SCPanel)
			return ((SCPanel) owner).holder;
		// The first child that is a Container holds the rows; with none, the owner itself takes
		// them.
		Component[] c = owner.getComponents();
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof Container)
				return (Container) c[i];
		return owner;
	}

	private void add(Component c) {
		if (holder != null)
			holder.add(c);
	}

	/**
	 * Told by the expression dialog whether the column chosen for the other expression has a
	 * character type, so the value put in by the dialog gets quoted.
	 */
	public void setCharTypeColumn(boolean b) {
		isChar = b;
		// activeButton picks which expression gets quoted; with 0, neither does.
		isFirst = activeButton == 1;
		isSecond = activeButton == 2;
	}

	public boolean getFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/**
	 * Empties the texts; the operator goes back to "=".
	 */
	public void clear() {
		if (exp1 != null)
			exp1.setText("");
		if (exp2 != null)
			exp2.setText("");
		if (value != null)
			value.setText("");
		// op is set from construction until clearMem(), so this must not be called after
		// clearMem().
		op.setText("=");
		isChar = false;
		isFirst = false;
		isSecond = false;
	}

	/**
	 * Takes the row's components out of the holder.
	 */
	public void remove() {
		if (holder == null)
			return;
		// An SCPanel row has no value field, and other rows have no expressions or buttons; the
		// null ones are skipped.
		Component[] c = {exp1, btn1, op, exp2, btn2, more, value};
		for (int i = 0; i < c.length; i++)
			if (c[i] != null)
				holder.remove(c[i]);
	}

	/**
	 * Removes the row and lets go of everything; the row cannot be used afterwards.
	 */
	public void clearMem() {
		// Runs first, while holder is still set; once it is null, remove() does nothing.
		remove();
		if (op != null)
			AwtTreeIterater.clearAwtTree(op);
		if (more != null)
			AwtTreeIterater.clearAwtTree(more);
		exp1 = exp2 = value = null;
		btn1 = btn2 = null;
		op = more = null;
		currExp = null;
		holder = null;
		owner = null;
		group = null;
	}
}
