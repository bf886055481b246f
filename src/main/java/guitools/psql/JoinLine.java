/*
 * Models one join line between a column in one table window and a column in another inside the
 * table viewer. updatePoints derives a seven-point polyline from the window bounds and column row
 * positions, and centres a small button on its midpoint. The button shows the operator, widened
 * and marked when the outerJoin bits set an outer join. Lines are drawn in XOR mode, so a repeat
 * draw erases them, or plainly with a mark at the "to" end. Only movement of the button itself is
 * acted on, growing the viewer's scroll extents.
 */
package guitools.psql;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import toolkit.db.PsqlColumn;

public class JoinLine implements ComponentListener {
    private static Color BACKGROUND = PsqlTools.BACKGROUND;
	private static final Font labelFont = new Font("join", Font.PLAIN, 10);

	TableWindow windowFrom;
 	TableWindow windowTo;
    PsqlColumn columnFrom;
	PsqlColumn columnTo;
 	/**
 	 * Vertices 0 to 6; updatePoints writes into these Point objects in place, so all seven are
 	 * created in the constructor before use.
 	 */
 	Point[] points = new Point[7];
 	String operator;
	int mode = 0;
	Rectangle boxRect;
 	Button box;
 	// bit flags: 4 = left, 2 = full, 1 = right outer join
 	int outerJoin = 0;
  	boolean sql92 = true;
	boolean selfJoin = false;
	/**
	 * Set by updatePoints: true when the "from" window is the start window (further left, or upper
	 * at equal x); drawWithColor uses it to place the end mark.
	 */
	boolean fromOnLeft = false;
	TableViewer viewer = null;

    public PsqlColumn getColumnFrom() {
        return columnFrom;
    }

    public void componentShown(ComponentEvent e) {
    }

    public PsqlColumn getColumnTo() {
        return columnTo;
    }

    public void componentResized(ComponentEvent e) {
        if (e.getSource() == box) {
        }
    }

    public boolean isSql92() {
        return sql92;
    }

    public void componentHidden(ComponentEvent e) {
    }

    public TableWindow getWindowFrom() {
        return windowFrom;
    }

    public TableWindow getWindowTo() {
        return windowTo;
    }

    public void setWindowFrom(TableWindow thisWindow) {
        windowFrom = thisWindow;
        windowFrom.addComponentListener(this);
    }

    public void setWindowTo(TableWindow thisWindow) {
        windowTo = thisWindow;
        windowTo.addComponentListener(this);
    }

    public boolean isOuterJoin() {
        if ((outerJoin & 7) == 0) {
            return false;
        }
        return true;
    }

    public boolean isLeftOuterJoin() {
        if ((outerJoin & 4) == 0) {
            return false;
        }
        return true;
    }

    public boolean isRightOuterJoin() {
        if ((outerJoin & 1) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Left puts the marker after the operator, otherwise before it: "=" gives "= Loj" or "= (+)"
     * when left, "Roj =" or "(+) =" otherwise.
     */
    public static String getShowOJString(String op, boolean leftJoin,
            boolean sql92) {
        if (leftJoin) {
            return op + (sql92 ? " Loj" : " (+)");
        } else {
            return (sql92 ? "Roj " : "(+) ") + op;
        }
    }

    public void setSql92(boolean sql92) {
        this.sql92 = sql92;
    }

    public void setPointMiddle(Point middle) {
        // Stores the given Point object itself as the midpoint and recentres the button; the other
        // six points are not recomputed.
        points[3] = middle;
        Dimension d = box.getSize();
        box.setLocation(middle.x - d.width / 2, middle.y - d.height / 2);
    }

    public Point getPointMiddle() {
        return points[3];

    }

    public Point getPointFrom2() {
        return points[1];
    }

    /**
     * JoinLine construct 物件
     */
	JoinLine(TableViewer host, TableWindow tbWFrom,
             PsqlColumn colFrom, TableWindow tbWTo, PsqlColumn colTo) {
		viewer = host;
		windowFrom = tbWFrom;
		windowTo = tbWTo;
		columnFrom = colFrom;
		columnTo = colTo;

		for (int i = 0; i <= 6; i++) {
            points[i] = new Point();
        }
        // The button is created and sized before updatePoints, which reads its size to centre it
        // on the midpoint.
        box = new Button();
        box.setSize(14, 14);
        updatePoints();
        box.setFont(labelFont);
        windowFrom.addComponentListener(this);
        windowTo.addComponentListener(this);

		box.setVisible(true);
		box.setBackground(BACKGROUND);

		box.addComponentListener(this);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelfJoin(boolean spec) {
        selfJoin = spec;
    }

    public void updatePoints() {
		int leftTable = 0;
		int rightTable = 0;
		// A column without a row position is treated as (0, 0) before translation into viewer
		// coordinates.
		Point firstCol = windowFrom.getGridList().getPointbyColumn(columnFrom);
        if (firstCol == null) {
            firstCol = new Point(0, 0);
        }

        firstCol = viewer.pointInGridListTranslateInTableViewer(
                windowFrom, firstCol);

		Point secondCol = windowTo.getGridList().
				getPointbyColumn(columnTo);
        if (secondCol == null) {
            secondCol = new Point(0, 0);
        }

        secondCol = viewer.pointInGridListTranslateInTableViewer(
                windowTo, secondCol);
        Rectangle fromBounds = windowFrom.getBounds();
        Rectangle toBounds = windowTo.getBounds();

		Rectangle endRect = null;
		Rectangle startRect = null;
		fromOnLeft = true;
		// Start and end are chosen by bounds alone, so each end's y is taken from its own window's
		// column below.
		if (fromBounds.x == toBounds.x) {
			if (fromBounds.y > toBounds.y) {
				endRect = fromBounds;
				startRect = toBounds;
				fromOnLeft = false;
			}
			else {
				endRect = toBounds;
				startRect = fromBounds;
			}
		}
		else {
			if (fromBounds.x < toBounds.x) {
				endRect = toBounds;
				startRect = fromBounds;
			}
			else {
				endRect = fromBounds;
				startRect = toBounds;
				fromOnLeft = false;
			}
		}
		leftTable = startRect.x + startRect.width;
		rightTable = endRect.x;

		points[0].x = leftTable;
		points[0].y = startRect == fromBounds ? firstCol.y : secondCol.y;

		points[6].x = rightTable;
		points[6].y = startRect == fromBounds ? secondCol.y : firstCol.y;

		// Example: start x 10 width 100 and end x 200 give points[0].x 110, points 1–2 at 115,
		// midpoint 155, points 4–5 at 195. With column y values 40 and 80 the midpoint y is 60 and
		// the 14 by 14 button lands at (148, 53). Points 1 and 2, and 4 and 5, coincide.
		points[1].x = points[0].x + 5;
		points[1].y = points[0].y;
		points[2].x = points[1].x;
		points[2].y = points[1].y;
		points[3].x = (points[0].x + points[6].x) / 2;
		points[3].y = (points[0].y + points[6].y) / 2;
		points[5].x = points[6].x - 5;
        points[5].y = points[6].y;
        points[4].x = points[5].x;
        points[4].y = points[5].y;
		Dimension d1 = box.getSize();
		box.setLocation(points[3].x - d1.width / 2,
                               points[3].y - d1.height / 2);
    }

    public Point getPointTo2() {
        return points[5];
    }

    public void setOuterJoin(int op) {
        outerJoin = op;
    }

    public int getOuterJoin() {
        return outerJoin;
    }

    public Button getBox() {
        return box;
    }

    public void setBox(Rectangle rect) {
        boxRect = rect;
    }

    public boolean isFullOuterJoin() {
        if ((outerJoin & 2) == 0) {
            return false;
        }
        return true;
    }

    /**
     * 利用 XOR mode 去畫線
     */
    public void drawWithXorMode(Graphics g, Color c) {
        if (g == null) {
            return;
        }
        if (c instanceof SystemColor) {
            c = new Color(c.getRGB());
        }
        // Drawing the same line twice with the same colour in XOR mode restores the pixels, so
        // this both draws and erases; paint mode is restored afterwards.
        g.setXORMode(c);
        g.setColor(c);
        for (int i = 0; i < 6; i++) {
            g.drawLine(points[i].x, points[i].y, points[i + 1].x,
                    points[i + 1].y);
        }
        g.setPaintMode();
    }

    public boolean isSelfJoin() {
        return selfJoin;
    }

    public static String getShowOJStringShort(String op, boolean left, boolean sql92) {
        if (left) {
            return op + (sql92 ? "Loj" : "(+)");
        }
        return (sql92 ? "Roj" : "(+)") + op;
    }

    /**
     * True only when the "from" window is strictly left of the "to" window; unlike updatePoints,
     * equal x gives false whatever the y.
     */
    public boolean isRectangleFromSmall() {


         Rectangle fromBounds = windowFrom.getBounds();
         Rectangle toBounds = windowTo.getBounds();
         if (fromBounds.x < toBounds.x) {
             return true;
         }
         return false;


    }

    public void componentMoved(ComponentEvent e) {
        if (e.getSource() == box) {
            // The button's parent is cast to TableViewer; the viewer's maximum extents only grow,
            // to cover the button's right and bottom edges, before scrollbars are rechecked.
            TableViewer parent = (TableViewer) box.getParent();
            if (parent != null) {
                Rectangle bounds = box.getBounds();
                if (bounds.x + bounds.width > parent.getMaxXPos()) {
                    parent.setMaxXPos(bounds.x + bounds.width);
                }
                if (bounds.y + bounds.height > parent.getMaxYPos()) {
                    parent.setMaxYPos(bounds.y + bounds.height);
                }
                parent.checkForScrollbars();
            }
        }
    }

    /**
     * 依據所有的變數值設定圖形
     */
    public void setOperator(String op) {
        operator = op;
        Rectangle bounds = box.getBounds();
        // Width is 30 for an outer join, 14 for a one-character operator and 18 otherwise, centred
        // on points[3].x with y kept; op must be non-null unless the line is an outer join.
        if (isOuterJoin()) {
            box.setBounds(points[3].x - 15, bounds.y, 30, 14);
        } else {
            if (op.length() < 2) {
                box.setBounds(points[3].x - 7, bounds.y, 14, 14);
            } else {
                box.setBounds(points[3].x - 9, bounds.y, 18, 14);
            }
        }
        box.setLabel(getDisplayOperator());
    }

    public String getOperator() {
        return operator;
    }

    public void drawWithColor(Graphics g, Color c) {
        if (g == null) {
            return;
        }
        for (int i = 0; i < 6; i++) {
            g.drawLine(points[i].x, points[i].y, points[i + 1].x,
                    points[i + 1].y);
        }
        // small arrow mark at the "to" end of the line
        Point[] arrow = new Point[4];
        // The mark is two short vertical ticks, 3 and 5 pixels tall, just inside the "to" end:
        // points[6] when "from" is the start window, else points[0].
        if (fromOnLeft) {
            arrow[0] = new Point(points[6].x - 2, points[6].y - 1);
            arrow[1] = new Point(points[6].x - 2, points[6].y + 1);
            arrow[2] = new Point(points[6].x - 3, points[6].y - 2);
            arrow[3] = new Point(points[6].x - 3, points[6].y + 2);
        } else {
            arrow[0] = new Point(points[0].x + 2, points[0].y - 1);
            arrow[1] = new Point(points[0].x + 2, points[0].y + 1);
            arrow[2] = new Point(points[0].x + 3, points[0].y - 2);
            arrow[3] = new Point(points[0].x + 3, points[0].y + 2);
        }
        g.drawLine(arrow[0].x, arrow[0].y, arrow[1].x, arrow[1].y);
        g.drawLine(arrow[2].x, arrow[2].y, arrow[3].x, arrow[3].y);
    }

    public String getDisplayOperator() {
        String temp = operator;
        if (isOuterJoin()) {
            // Only the left bit picks the left form; with just the full bit set (outerJoin 2) and
            // sql92 on, "=" shows as "Roj=".
            temp = getShowOJStringShort(temp, isLeftOuterJoin(), isSql92());
        }
        return temp;
    }
}// end of JoinLine
