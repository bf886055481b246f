package jet.web.toolkit;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A tree of a DHTML page, such as the table of contents of an exported report: a title label
 * and the top-level nodes, placed at x, y. Exported as nested divs whose images open and close
 * the branches.
 */
public class Tree {
	Label title;
	int x;
	int y;
	int nodeInterval = 20;
	int titleInterval = 20;
	int width;
	int height;
	Vector nodes = new Vector();

	public Tree() {
	}

	public Tree(Label title) {
		this.title = title;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setNodeInterval(int interval) {
		this.nodeInterval = interval;
	}

	public void setTitleInterval(int interval) {
		this.titleInterval = interval;
	}

	public void add(TreeNode node) {
		nodes.addElement(node);
	}

	/** Works out the height of the tree from its shown rows, and its width from the widest node. */
	public void updateSize() {
		int rows = 0;
		// The title width counts only when positive; inactive nodes are skipped, as export skips
		// them.
		width = title != null && title.width > 0 ? title.width : 0;
		for (int i = 0; i < nodes.size(); i++) {
			TreeNode n = (TreeNode) nodes.elementAt(i);
			if (!n.active)
				continue;
			rows += n.rowCount();
			width = Math.max(width, n.width);
		}
		// A title and 5 shown rows at the default intervals give 20 + 5 * 20 = 120 px.
		height = (title != null ? titleInterval : 0) + rows * nodeInterval;
	}

	public void export(String margin, PrintWriter pw) {
		pw.print(margin);
		pw.print("<div style=\"position:absolute;left:" + x + "px;top:" + y + "px;");
		// Width and height are written only after updateSize has made them positive.
		if (width > 0)
			pw.print("width:" + width + "px;");
		if (height > 0)
			pw.print("height:" + height + "px;");
		pw.print("\">");
		String m = margin + "\t";
		if (title != null) {
			pw.print(m);
			pw.print("<div style=\"height:" + titleInterval + "px;" + title.style() + "\">" + title.getText() + "</div>");
		}
		for (int i = 0; i < nodes.size(); i++) {
			TreeNode n = (TreeNode) nodes.elementAt(i);
			if (n.active)
				n.export(m, pw, "tn" + i, nodeInterval);
		}
		pw.print(margin);
		pw.print("</div>");
	}
}
