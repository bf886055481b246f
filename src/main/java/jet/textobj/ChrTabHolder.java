package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.ObjBuf;

public class ChrTabHolder extends TextHolder
{
  int leaderType = 0;

  void locateCaret(Caret caret)
  {
    int left, right,
        top = y + baseline - metrics.maxAscent,
        bottom = y + baseline + metrics.maxDescent - 1;

    // At the holder's tail the caret goes to the right edge, otherwise to the left.
    if (caret.isHolderTail(this))
      left = x + width - 1;
    else
      left = x;

    right = left;
      
    if ((metrics.font.getStyle() & Font.ITALIC) != 0)
      left += Math.max(1, metrics.height/4);

    caret.setPos(left, top, right, bottom);
  }

  public void paint(ExtGraphics g)
	{
    Color fg,bk;

    fg = metrics.getColor(chr.getIntValue("chrfmt.cf"));
    bk = null;

    if (chr.hasValue("chrfmt.cb"))
		  bk = metrics.getColor(chr.getIntValue("chrfmt.cb"));

    if (bk == null)   bk = norBkground;
              
    // While pending, both colors are complemented. If they then coincide, fg becomes the
    // complement of bk so the text stays readable.
    if (pending)
    {
      if (defaultColor.equals(bk))
        bk = getComplementaryColor(bk);
      else
        bk = defaultColor;
      
      fg = getComplementaryColor(fg);
      
      if (bk.equals(fg))
        fg = getComplementaryColor(bk);
    }
    
    drawBkground(g, bk, x, y, width, height);		        
    g.setFont(metrics.font);
    g.getFontMetrics();
    g.setColor(fg);
    g.drawString(getPrintText(), x, y + baseline);
	}

  /**
   * get the text that is to be printed instead of the standard ' '
   */
  public String getPrintText()
  {
    // The leader is repeated (width+1)/leaderWidth times, with a space when there is none. For
    // example, width 39 and a "." of width 4 give 10 dots.
    String text = new String("");
    
    String leaderString = getLeaderString();

    if (leaderString == null || leaderString.length() == 0)
      leaderString = " ";
    
    int leaderWidth = metrics.stringWidth(leaderString);
    
    for (int i = 0;
         i < (width + 1)/leaderWidth;
         ++i)
      {text = text + leaderString;}

    return text;
  }

  public String getLeaderString()
  {
    String result = "";
    
    // Types 1, 2, 3 and 5 have leaders. Any other value, 4 included, gives the empty string.
    switch (leaderType)
    {
      case 1:
        result = ".";
        break;
      case 2:
        result = "-";
        break;
      case 3:
        result = "_";
        break;
      case 5:
        result = "=";
        break;
      default:
        break;      
    }
    
    return result;
  }
  public void doLayout()
  {
    visible = true;
    height = Math.max(height, metrics.height);
    // Width is kept only for a default tab stop (flags 4). Otherwise it is reset to 0.
    flags = (usesDefaultTabStop() ? 4 : 12);
    if (flags != 4) width = 0;
    chrSize = 1;
    layoutOk = true;
  }

  /**
   * checks that no tab stop of the par lies at or after x and that the
   * next default tab stop lies past the end of the line.
   */
  private boolean usesDefaultTabStop()
  {
    TabHolder tabH = (TabHolder)getParent();
    Obj par = tabH.start.getPar();
    Obj doc = par.getOwner().getOwner();
    
    // deftab is in twips, defaulting to 720 (half an inch at 1440 twips per inch).
    int deftab = (doc.hasValue("docfmt.deftab")
                 ? twipToScreen(doc.getIntValue("docfmt.deftab")) : twipToScreen(720));
    int margl = twipToScreen(doc.getIntValue("docfmt.margl"));
    ObjBuf tabDefs = ((ObjVect)par.getObjValue("parfmt.tabdefs")).getSubObjs();
      
    /*1. check to see if it will go against the tab stops defined in par*/
    for (int i=0; i < tabDefs.size(); i++)
       if (twipToScreen(((Obj)tabDefs.objAt(i)).getFlagValue("tabstyle")) + margl >= x)
        return false;
       
    /*2. check to see if it fill the rest of the line*/
    int defaultNextStop = ((x/deftab) + 1) * deftab + margl;

    LineHolder lineH = (LineHolder)tabH.getParent();
    // True only when that stop falls at or past the right edge of the line.
    if (defaultNextStop < lineH.x + lineH.width)
      return false;

    return true;
  }
}
