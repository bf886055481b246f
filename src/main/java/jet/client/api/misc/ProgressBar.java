/*
 * An AWT Canvas that draws a sunken frame, a white track, a fill proportional to percent, and the
 * value centered as text. setPercent stores the value and paints at once through getGraphics,
 * without waiting for a repaint, so nothing is drawn while the component has no graphics context.
 */
package jet.client.api.misc;

import guitools.GuiUtil;
import guitools.UIResource;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * Progress bar that paints the current percentage.
 */
public class ProgressBar
    extends Canvas {
  int percent = 0;
  public ProgressBar() {
    super();
    this.setBackground(UIResource.getColor("Window Background"));
    this.setForeground(UIResource.getColor("Window Foreground"));
  }
  public void paint(Graphics g) {
    Dimension size = this.getSize();
    GuiUtil.draw3DRect(0, 0, size.width, size.height, false, g);
    g.setColor(Color.white);
    g.fillRect(2, 2, size.width - 4, size.height - 4);
    g.setColor(SystemColor.activeCaption);
    // Example: at 40 percent with a width of 304, the fill is 40 * 300 / 100 = 120 pixels.
    g.fillRect(2, 2, percent * (size.width - 4) / 100, size.height - 4);
    // Below 48 the text uses the fill colour over the white track.
    if(percent >= 48) g.setColor(SystemColor.activeCaptionText);
    else
      g.setColor(SystemColor.activeCaption);
    drawString(String.valueOf(percent) + " %", 0, 0, size.width, size.height, true, g);
  }
  /**
   * For drawing string into the progress bar.
   */
  public static void drawString(String text, int x, int y, int width, int height, boolean centered, Graphics g) {
    if(text == null) return;
    FontMetrics fm = g.getFontMetrics();
    int textWidth = fm.stringWidth(text);
    int textHeight = fm.getHeight() - 3;
    int dx = 0;
    int dy = 0;
    int offset = 0;
    // Text is centered or right-aligned and clamped at the left edge. For example, width 300 and
    // text width 30 give dx 135.
    int xi = centered ? (width - textWidth) / 2 : width - textWidth;
    dx = xi > 0 ? xi : 0;
    dy = (height - textHeight) / 2;
    offset = dy + 1;
    // Example: with height 20 and textHeight 13, dy is 3 and offset is 4, so yi is 16 and the
    // baseline is drawn at y 15.
    int yi = height < textHeight ? height : height - offset;
    g.drawString(text, x + dx, y + yi - 1);
  }
  public synchronized void setPercent(int p) {
    percent = p;
    Graphics g = getGraphics();
    if(g != null) paint(g);
  }
}
