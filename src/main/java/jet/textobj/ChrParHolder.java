/*
 * Lays out and paints the one-character paragraph mark of a run: it has zero width, paints only a
 * background that is swapped when pending, and finds its caret position by walking the paragraph's
 * line, tab and text holders.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

class ChrParHolder extends TextHolder
{
  void locateCaret(Caret caret)
  {
    // The caret is zero width and spans from max ascent above the baseline to max descent below
    // it.
    int left = x, right = x,
        top = y + baseline - metrics.maxAscent,
        bottom = y + baseline + metrics.maxDescent - 1;
        
    // Italic text shifts the caret right by a quarter of the line height, at least one pixel.
    if ((metrics.font.getStyle() & Font.ITALIC) != 0)
      {left += Math.max(1, metrics.height/4);}

    caret.setPos(left, top, right, bottom); 
  }

  public void paint(ExtGraphics g)
	{
    Color fgColor = metrics.getColor(chr.getIntValue("chrfmt.cf"));
    Color bkColor = null;

    if (chr.hasValue("chrfmt.cb"))
		  bkColor = metrics.getColor(chr.getIntValue("chrfmt.cb"));

    if (bkColor == null)   bkColor = norBkground;
              
    // Pending state shows the background as defaultColor, or its complement when the background
    // already is that color.
    if (pending)
    {
      if (defaultColor.equals(bkColor))
        bkColor = getComplementaryColor(bkColor);
      else
        bkColor = defaultColor;
      
      /*if our forecolor == backcolor, then complementize one of it again*/
      if (bkColor.equals(getComplementaryColor(fgColor)))
        fgColor = getComplementaryColor(bkColor);
    }

    drawBkground(g, bkColor, x, y, width, height);
	}

  public boolean moveCaretToPoint(int x, int y, Caret caret)
  {
    if (!getBounds().contains(x,y))
      return false;

    // Three levels up is the paragraph holder; the holder position is the sum of chrSize of the
    // text holders before this one on its line.
    ParaHolder parH = (ParaHolder)getParent().getParent().getParent();
    boolean found = false;
    LineHolder curLineH;
    
    caret.paraIndex = parH.getParent().indexOf(parH);
    
    /* locate the line containing the holder*/;
    caret.lineIndex = 0;
    for (curLineH = (LineHolder)parH.getHead();
         curLineH != null;
         curLineH = (LineHolder)curLineH.getNext())
    {

      TabHolder tabH;

      caret.holderPos = 0;
      
      for (tabH = (TabHolder)curLineH.getHead();
           !found && tabH != null;
           tabH = (TabHolder)tabH.getNext())
      {
        TextHolder textH;
        
        /* locate the tabHolder containing the holder*/
        for (textH = (TextHolder)tabH.getHead();
             textH != null;
             textH = (TextHolder)textH.getNext())
        {
          if (textH == this)
          {
            /* locate the chrobj containing the holder*/
            caret.update();
            found = true;

            break;
          }
          caret.holderPos += textH.chrSize;
        }
      }
      
      if (found) break;
      ++caret.lineIndex;      
    }

    // This holder must be inside its own paragraph's lines, otherwise the caret cannot be placed.
    if (!found)
      throw new RuntimeException(getClass().getName() + " not found");
    
    locateCaret(caret);
    return true;
  }

  /**
   * Zero width but one character, so caret positions after it count it.
   */
  public void doLayout()
  {
    visible = true;
    height = Math.max(height, metrics.height);
    flags = 3;
    width = 0;
    layoutOk = true;
    chrSize = 1;
  }
}
