package guitools.psql;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Split bar for split qbe table panel and condition list panel
 */

public class PsqlSplitBar extends Canvas{

  public static final int HEIGHT = 6;
  public static final int MOVING_HEIGHT = 2;
  public boolean bDarked = false;

  public PsqlSplitBar(PSQL parent){
    super();
  }
  public void paint(Graphics g){
    if( bDarked )
      drawDarkLines(g);
  }
  /**
   * Draw splitbar
   */
  public void drawDarkLines(){
    drawDarkLines(getGraphics());
  }
  /**
   * Draw dark line
   */
  public void drawDarkLines(Graphics g){
    // getGraphics() gives null while the canvas is not displayable, so nothing is drawn then.
    if (g == null) return;
    Dimension newDim = getSize();
    g.setColor(Color.gray);
    // Two gray lines on pixel rows 0 and 1; paint draws them only while bDarked is set.
    g.drawLine(0,0,newDim.width,0);
    g.drawLine(0,1,newDim.width,1);
  }
}
