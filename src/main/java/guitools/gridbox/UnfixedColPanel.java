package guitools.gridbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Panel for the blank space to the right of the grid's columns. It can draw
 * grid lines there and passes mouse events on to the grid box.
 */
class UnfixedColPanel extends Panel implements MouseListener, MouseMotionListener
{
	private GridBox grid = null;

	public synchronized void mouseClicked(MouseEvent event)
	{}

	public synchronized void mousePressed(MouseEvent event)
	{}

	public synchronized void mouseDragged(MouseEvent event)
	{}

	public UnfixedColPanel(GridBox g)
	{
		grid = g;
	
		addMouseListener(this);
	
		addMouseMotionListener(this);
	}

	public synchronized void mouseReleased(MouseEvent event)
	{
		// Only release and move events are passed on, with coordinates in this panel's own space.
		grid.mouseUp(this, event, event.getX(), event.getY());
	}

	public synchronized void mouseMoved(MouseEvent event)
	{
		grid.mouseMove(this, event, event.getX(), event.getY());
	}

	public synchronized void paint(Graphics g)
	{
		if (grid.isStatusSet(GridBox.S_DRAW_GRID_IN_BLANK))
		{
			int cols = grid.numberOfColumns();
			int lastx = 0;
			Dimension dim = getSize();

			if (cols > 0)
			{
				Component col = grid.getColumn(cols - 1);

				lastx = col.getLocation().x + col.getSize().width;
			}

			if (lastx < dim.width)
			{
				int w = dim.width;
				int rowNum = 0;
				int onscreen = grid.numberOfRowsOnScreen(false);
				int y = grid.getTitleHeight() - 1;

				// paint grid in blank space right of the last column
				g.setColor(Color.gray);
				g.drawLine(lastx, y, w, y);

				// Lines are drawn below the fixed rows first, then below the scrolled rows
				// starting at the top visible row, one line per row on screen.
				if (rowNum < onscreen)
				{
					// fixed rows
					int fixed = grid.getFixedRowCount();
					int k = 0;

					while (rowNum < onscreen && k < fixed)
					{
						y += grid.getRowHeight(k++);
						rowNum++;
						g.drawLine(lastx, y, w, y);
					} // end of while

					// unfixed rows
					k = grid.getTopRowIndex();

					while (rowNum < onscreen)
					{
						y += grid.getRowHeight(k++);
						rowNum++;
						g.drawLine(lastx, y, w, y);
					} // end of while
				} // end of if

				// paint vertical lines
				for (int x = lastx + 50; x < dim.width; x += 50)
				{
					g.drawLine(x, 0, x, y);
				}
			} // end of if
		} // end of if
	} // end of paint

	public synchronized void mouseEntered(MouseEvent event)
	{}

	public synchronized void mouseExited(MouseEvent event)
	{}

	// draw XOR line

	protected synchronized void drawXORLine(Color color, int x1, int y1, int x2, int y2)
	{

		Graphics g = getGraphics();

		if (g != null)
		{
			// The SystemColor is copied into a plain Color made from its RGB value before XOR mode
			// is set.
			if (color instanceof SystemColor)
				color = new Color(color.getRGB());
			g.setXORMode(color);
			g.drawLine(x1, y1, x2, y2);
			// Paint mode is restored so later drawing with this Graphics is not XORed.
			g.setPaintMode();
		}
	} // end of drawXORLine
}
