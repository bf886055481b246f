package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * A cell of a Statusbar that shows a message, or progress: a running bar while startProgress is
 * in force, or a bar filled to the percentage given to progress. The border is flat (PLAIN),
 * raised (RAISED) or sunken (SUNKEN).
 */
public class MsgCell extends Component implements Runnable
{
	public static final int PLAIN = 0;
	public static final int RAISED = 1;
	public static final int SUNKEN = 2;

	/**
	 * The width below which the StatusbarLayout does not shrink the cell.
	 */
	public int minWidth = 0;

	private int style;
	private String text = "";
	/**
	 * Volatile because run reads it on the progress thread without a lock. Setting it to null, or
	 * to another thread, ends a running loop at its next check.
	 */
	private volatile Thread runner = null;
	private long tick = 100;
	private int runPos = 0;
	/**
	 * Below 0 means no filled bar. Paint checks the running bar first, then this, then the text.
	 */
	private int percent = -1;

	public MsgCell(int style)
	{
		this.style = style;
	}

	public MsgCell(String text, int style, int minWidth)
	{
		this(style);
		this.text = text == null ? "" : text;
		this.minWidth = minWidth;
	}

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
		repaint();
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Shows a running bar that moves every tick milliseconds until stopProgress.
	 */
	public synchronized void startProgress(long tick)
	{
		// A tick of 0 or less falls back to 100 ms, so the loop always sleeps between steps.
		this.tick = tick > 0 ? tick : 100;
		percent = -1;
		// Only one thread runs at a time. A second call while running only sets the tick and
		// clears percent.
		if (runner == null) {
			runner = new Thread(this, "MsgCell progress");
			runner.setDaemon(true);
			runner.start();
		}
	}

	public synchronized void stopProgress()
	{
		// Clearing runner is what ends run. The loop stops at its next check, after at most one
		// more tick.
		runner = null;
		percent = -1;
		repaint();
	}

	/**
	 * Shows a bar filled to index percent (0 to 100); a value below 0 removes it.
	 */
	public void progress(int index)
	{
		// Values above 100 are cut to 100. Negative values are kept and hide the bar.
		percent = Math.min(index, 100);
		repaint();
	}

	public void run()
	{
		Thread me = Thread.currentThread();
		// This compares with this thread rather than with null. After a stop and a new start, the
		// old thread then ends while the new one runs.
		while (runner == me) {
			runPos++;
			repaint();
			try {
				Thread.sleep(tick);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		// Without font metrics the size falls back to minWidth by 16.
		int w = fm == null ? minWidth : Math.max(minWidth, fm.stringWidth(text) + 8);
		int h = fm == null ? 16 : fm.getHeight() + 4;
		return new Dimension(w, h);
	}

	public Dimension getMinimumSize()
	{
		Dimension d = getPreferredSize();
		// Only the width drops to minWidth. The height stays the preferred one.
		d.width = minWidth;
		return d;
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		Color bg = getBackground() != null ? getBackground() : SystemColor.control;
		g.setColor(bg);
		g.fillRect(0, 0, d.width, d.height);
		if (runner != null) {
			int block = Math.max(d.height - 4, 4);
			int span = Math.max(d.width - 4, 1);
			// The blocks step half a block per tick and wrap at the inner width. For example,
			// height 20 gives block 16, so after 5 ticks x = 2 + 40 % span.
			int x = 2 + (runPos * block / 2) % span;
			g.setColor(SystemColor.textHighlight);
			for (int i = 0; i < 3; i++) {
				int bx = x + i * (block + 2);
				// A block that would reach the right border is left out rather than clipped.
				if (bx + block < d.width - 2)
					g.fillRect(bx, 2, block, d.height - 4);
			}
		} else if (percent >= 0) {
			g.setColor(SystemColor.textHighlight);
			// For example, width 104 at 50 percent fills 50 pixels.
			g.fillRect(2, 2, (d.width - 4) * percent / 100, d.height - 4);
		} else if (text.length() > 0) {
			g.setColor(getForeground() != null ? getForeground() : SystemColor.controlText);
			FontMetrics fm = g.getFontMetrics();
			g.drawString(text, 4, (d.height - fm.getHeight()) / 2 + fm.getAscent());
		}
		if (style != PLAIN) {
			// Sunken shades the top and left edges and lights the bottom and right. Raised does
			// the opposite.
			g.setColor(style == SUNKEN ? bg.darker() : bg.brighter());
			g.drawLine(0, 0, d.width - 1, 0);
			g.drawLine(0, 0, 0, d.height - 1);
			g.setColor(style == SUNKEN ? bg.brighter() : bg.darker());
			g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
			g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		}
	}
}
