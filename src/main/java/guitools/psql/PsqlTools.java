/*
 * Shared layout constants, colors, fonts and cursors for the query panel, plus static drawing
 * helpers and a routine that copies panel state into a query. The three shaded backgrounds are
 * computed in the static block from the control background read from UIResource, and draw3DRect
 * uses them for bevel edges. drawString positions text inside a rectangle from the font metrics.
 * setQueryInfo pulls each setting of a PSQL panel into the matching fields of a PsqlQuery.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import toolkit.db.PsqlQuery;

/**
 * Some static tool functions
 */

public class PsqlTools{
	
  public static final int BUTTON_WIDTH = 75;
  public static final int BUTTON_HEIGHT = 24;
	public static final int	H_GAP_UNIT	= 5;
	public static final int V_GAP_UNIT	= 5;
  public static final int DIALOG_MARGIN = 10;
	public static final int LINE_HEIGHT	= 22;
	
  /**
   * Static initializers run in textual order, so BACKGROUND is read before the static block below,
   * which dereferences it and so needs it non-null.
   */
  public static Color   BACKGROUND = UIResource.getColor("Control Background");
  public static Color   FOREGROUND = UIResource.getColor("Control Foreground");

  /**
   * Start as darker or brighter variants of BACKGROUND and are then replaced by the
   * brightness-shifted colors computed in the static block.
   */
  public static Color DARK_BACKGROUND;
  public static Color BRIGHT_BACKGROUND;
  public static Color BLACK_BACKGROUND;
  public static boolean isInModDlg = false;

  static {
    // Initial values; each is overwritten below whenever the HSB-derived color is non-null.
    DARK_BACKGROUND = BACKGROUND.darker();
    BRIGHT_BACKGROUND = BACKGROUND.brighter();
    BLACK_BACKGROUND = BACKGROUND.darker();
    Color color = BACKGROUND;
    float [] hsbValues = new float[3];
    float fAdjust = 0.1f;
    // Working in hue, saturation and brightness shifts only the brightness and keeps the hue; for
    // example, brightness 0.75 gives 0.85 for bright, 0.65 for dark and 0.25 for black.
    Color.RGBtoHSB(color.getRed(),color.getGreen(),color.getBlue(),hsbValues);
    float brightValue = hsbValues[2] + fAdjust;
    // Clamped so that a background already near full brightness, such as 0.95, yields 1.0 rather
    // than 1.05.
    color = Color.getHSBColor(hsbValues[0],hsbValues[1],brightValue>=1.0f?1.0f:brightValue);
    if( color != null)
      BRIGHT_BACKGROUND = color;
    float darkValue = hsbValues[2] - fAdjust;
    // Clamped at zero, so a very dark background gives black instead of a negative brightness.
    color = Color.getHSBColor(hsbValues[0],hsbValues[1],darkValue<=0.f?0.0f:darkValue);
    if( color != null)
      DARK_BACKGROUND = color;
    // The black shade drops brightness by half the scale, so any background with brightness 0.5 or
    // less yields pure black.
    float blackValue = hsbValues[2] - 0.5f;
    color = Color.getHSBColor(hsbValues[0],hsbValues[1],blackValue<=0.f?0.0f:blackValue);
    if( color != null)
      BLACK_BACKGROUND = color;
    hsbValues = null;
  };

  /**
   * Copies the name, style and size of the control font; the title font differs only in being
   * bold.
   */
  public static final Font psqlFont = new Font(UIResource.getFont("Control Font").getName(),UIResource.getFont("Control Font").getStyle(),UIResource.getFont("Control Font").getSize());
  public static final Font psqlTitleFont = new Font(UIResource.getFont("Control Font").getName(),Font.BOLD,UIResource.getFont("Control Font").getSize());

  public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
  public static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
  public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
  private static String fileSeparator = System.getProperty("file.separator");

	private static String spareText = null;
  private static String bShowMappingName = null;
  /**
   * Draw string inside the given rectangle.
   * @param str String String is about to be printed out
   * @param x int origin x
   * @param y int origin y
   * @param rectWidth int
   * @param rectHeight int
   * @param xCentralized boolean is centralize horizontally else be right justification
   * @param g Graphics
   */
  public static void drawString(String str,int x,int y,int rectWidth,int rectHeight,boolean xCentralized,Graphics g){
    if (g == null) return;
    if( str == null ) return;
    FontMetrics fntMetrics = g.getFontMetrics();
    int yDrawPosition = 0, xDrawPosition = 0;
    int strWidth = fntMetrics.stringWidth(str);
    // Text height is measured as the font height less 3 pixels, and this value drives the vertical
    // placement below.
    int strHeight = fntMetrics.getHeight() - 3 ;

    // When not centred, the text is right-aligned so that it ends at the rectangle's right edge.
    if (xCentralized)
      xDrawPosition = (rectWidth - strWidth)/2;
    else
      xDrawPosition = rectWidth - strWidth;
    // Text wider than the rectangle starts at its left edge instead of at a negative offset, so it
    // overflows to the right.
    if (xDrawPosition <= 0)
      xDrawPosition = 0;
    // With rectHeight 22 and strHeight 13, the gap is (22-13)/2+1 = 5, so the baseline lands 22-5
    // = 17 below y. A rectangle shorter than the text puts the baseline on its bottom edge.
    yDrawPosition = ((rectHeight - strHeight)/2 + 1) ;
    if( rectHeight < strHeight ) yDrawPosition = rectHeight;
    else yDrawPosition = rectHeight - yDrawPosition;
    g.drawString(str,xDrawPosition + x,yDrawPosition + y);
  }

  /**
   * Draws a two-tone bevel one pixel wide on each side. Raised puts the bright edge top-left, with
   * dark inside black along the bottom-right. Sunken puts black outside dark along the top-left
   * and bright along the bottom-right. l and h are the last pixel column and row, so width 10 at x
   * 0 ends at column 9.
   */
  public static void draw3DRect(int x,int y,int width,int height,boolean raise,Graphics g){
    if(g != null){
      int l = x + width - 1;
      int h = y + height - 1;
      if( raise ){
        g.setColor(BRIGHT_BACKGROUND);
        g.drawLine(x,y,l,y);
        g.drawLine(x,y,x,h);
        g.setColor(DARK_BACKGROUND);
        g.drawLine(x+1,h-1,l-1,h-1);
        g.drawLine(l-1,y+1,l-1,h-1);
        g.setColor(BLACK_BACKGROUND);
        g.drawLine(x,h,l,h);
        g.drawLine(l,y,l,h);
      }else{
        g.setColor(BLACK_BACKGROUND);
        g.drawLine(x,y,l-1,y);
        g.drawLine(x,y,x,h-1);
        g.setColor(DARK_BACKGROUND);
        g.drawLine(x+1,y+1,l-1,y+1);
        g.drawLine(x+1,y+1,x+1,h-1);
        g.setColor(BRIGHT_BACKGROUND);
        g.drawLine(x+1,h,l,h);
        g.drawLine(l,y+1,l,h);
      }
    }
  }

  /**
   * Copies the panel's distinct flag, tables, selected, grouped and sorted columns, joins,
   * conditions, expressions, join-option flags, connection info and unions into the query. A null
   * panel leaves the query untouched; otherwise query must be non-null.
   */
  public static void setQueryInfo(PSQL psqlPanel, PsqlQuery query)
  {
	if(psqlPanel != null){
		query.setDistinct(psqlPanel.isDistinct());
		query.setIgnorePredicateIfParamIsNull(psqlPanel.isIgnorePredicateIfParamIsNull());
		psqlPanel.getQbe().getConditionsVector();
		query.vTables = psqlPanel.getPsqlTablesVector();
		query.vSelCols = psqlPanel.getPsqlSelColumnsVector();
		query.vGroupbySelCols = psqlPanel.getGroupbySelColumns();
		query.vOrderbySelCols = psqlPanel.getSortedSelColumn();
		query.vPsqlJoin = psqlPanel.getPsqlJoinVector();
		query.vSCGrps = psqlPanel.getSearchConditionGroups();
		query.sAndExpression = psqlPanel.getAndExpressionString();
		query.vAndExpression = psqlPanel.getAndExpressionVector();
		query.sHavingExpression = psqlPanel.getHavingExpressionString();
		query.vHavingExpression = psqlPanel.getHavingExpressionVector();
		query.setUserDefinedQueryStmt(psqlPanel.getUserDefinedQueryStmt());
		query.bStateOfJoinOnForeignKeys = psqlPanel.getStateOfJoinOnForeignKeys();
		query.bStateOfJoinOnPrimaryKey = psqlPanel.getStateOfJoinOnPrimaryKey();
		query.bStateOfJoinOnLikeName = psqlPanel.getStateOfJoinOnLikeName();
		query.bStateOfProhibitCartesianProducts = psqlPanel.getStateOfProhibitCartesianProducts();
		// The table-name display state comes from the QBE grid rather than from the panel itself.
		query.bStateOfShowTableNames = psqlPanel.getQbe().isShowTableName();
		query.bShowMappingName = psqlPanel.isShowMappingName();
		query.objConnectInfo = psqlPanel.getConnectInfoObj();
		query.vUnion = psqlPanel.getUnion();
	}
  }  
}
