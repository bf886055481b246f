package jet.web.toolkit;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A node of a DHTML tree: its label and style, the images shown when it is collapsed or
 * expanded, the statements run on a click and a double click, and its child nodes.
 */
public class TreeNode {
	String id;
	String label;
	int width = -1;
	int fontSize = -1;
	boolean underline;
	/** 0 default, 1 crosshair, 2 text, 3 hand. */
	int labelCursor;
	String collapsedImg;
	String expandedImg;
	/**
	 * A new node starts collapsed, so rowCount is 1 and its child div is written hidden.
	 */
	boolean collapsed = true;
	boolean active;
	Execute execute;
	Execute dblExec;
	Vector children = new Vector();

	/**
	 * Index 3 is "pointer", the CSS name of the hand cursor.
	 */
	private static final String[] CURSORS = {"default", "crosshair", "text", "pointer"};

	public TreeNode(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
	}

	public void setLabelCursor(int cursor) {
		this.labelCursor = cursor;
	}

	public void setCollapsedImg(String img) {
		this.collapsedImg = img;
	}

	public void setExpandedImg(String img) {
		this.expandedImg = img;
	}

	public void collapse(boolean collapsed) {
		this.collapsed = collapsed;
	}

	/** An active node is shown; a top-level node is activated when it is put into the tree. */
	public void activate(boolean active) {
		this.active = active;
	}

	public void setExecute(Execute execute) {
		this.execute = execute;
	}

	public void setDblExec(Execute dblExec) {
		this.dblExec = dblExec;
	}

	public void add(TreeNode child) {
		children.addElement(child);
	}

	/** The number of rows the node takes when expanded. */
	int rowCount() {
		// The node's own row plus, only when expanded, the rows of each child down the tree; an
		// expanded node with two collapsed children gives 3.
		int n = 1;
		if (!collapsed)
			for (int i = 0; i < children.size(); i++)
				n += ((TreeNode) children.elementAt(i)).rowCount();
		return n;
	}

	/**
	 * Writes the node as a div holding its image and label, followed by a div of its children
	 * that the image shows and hides.
	 */
	void export(String margin, PrintWriter pw, String domId, int interval) {
		boolean leaf = children.size() == 0;
		pw.print(margin);
		pw.print("<div style=\"white-space:nowrap;height:" + interval + "px;");
		if (width >= 0)
			pw.print("width:" + width + "px;");
		pw.print("\">");
		String img = collapsed ? collapsedImg : expandedImg;
		// Leaves get no image; a branch without an image cannot be toggled and keeps the display
		// written below.
		if (!leaf && img != null) {
			// The click toggles the child div found by domId plus "_c" and swaps the image between
			// the expanded and collapsed ones, so every domId in one page must be unique.
			pw.print("<img src=\"" + img + "\" border=0 style=\"cursor:pointer\" onclick=\"var c=document.getElementById('"
					+ domId + "_c');var h=c.style.display=='none';c.style.display=h?'block':'none';this.src=h?'"
					+ expandedImg + "':'" + collapsedImg + "';\">");
		}
		// A cursor value outside 0 to 3 falls back to "default" rather than throwing.
		pw.print("<span style=\"cursor:" + CURSORS[labelCursor < 0 || labelCursor > 3 ? 0 : labelCursor] + ";");
		if (fontSize >= 0)
			pw.print("font-size:" + fontSize + "px;");
		if (underline)
			pw.print("text-decoration:underline;");
		pw.print("\"");
		if (execute != null)
			pw.print(" onclick=\"" + execute.toScript() + "\"");
		if (dblExec != null)
			pw.print(" ondblclick=\"" + dblExec.toScript() + "\"");
		pw.print(">" + label + "</span></div>");
		if (!leaf) {
			pw.print(margin);
			pw.print("<div id=\"" + domId + "_c\" style=\"margin-left:16px;display:" + (collapsed ? "none" : "block") + "\">");
			for (int i = 0; i < children.size(); i++)
				((TreeNode) children.elementAt(i)).export(margin + "\t", pw, domId + "_" + i, interval);
			pw.print(margin);
			pw.print("</div>");
		}
	}
}
