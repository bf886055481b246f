/*
 * Lays out and paints a run of consecutive spaces in a chr's text starting at startPos. doLayout
 * counts the spaces up to the first non-space and sizes the holder from them. paintBetween fills
 * the background for a sub-range of those spaces, splitting it into unselected, selected and
 * unselected parts when pending. expandWidth, set for line alignment, shifts both painting and the
 * caret.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.CharBuf;

/**
 * use the setExpandWidth() method to adjust the space's width, so that
 * the line conforms to the align type.
 */
public class ChrSpaceHolder extends TextHolder
{
  public void paintBetween(int spaceOffset, int spaceLen, ExtGraphics g)
	{
    Color bk;

    bk = null;

    if (chr.hasValue("chrfmt.cb"))
		  bk = metrics.getColor(chr.getIntValue("chrfmt.cb"));

    if (bk == null)
      bk = norBkground;

    int spaceWidth = metrics.charWidth(' ');
    
    if (pending)
    {
      // oldPos is the mark start relative to this holder; e.g. spaceOffset 0, spaceLen 5, oldPos
      // 2, oldSel 2 fills 0..2 with bk, 2..4 with defaultColor and 4..5 with bk.
      int oldPos = markStart - startPos, oldSel = markLength;
      if (chrSize > oldPos + markLength)
        ++oldSel;
      int left_start = (spaceOffset < oldPos ? spaceOffset : -1),
          left_len = (spaceOffset + spaceLen <= oldPos ? spaceOffset + spaceLen : oldPos);
    
      if (left_start != -1 && left_len != -1)
      {
        g.setColor(bk);
        g.fillRect(x + left_start * spaceWidth, y,
                   ((left_len - left_start)) * spaceWidth, height);
      }

      if (spaceOffset + spaceLen <= oldPos)
        return;
      
      int middle_start = (spaceOffset < oldPos ? oldPos : spaceOffset),
         middle_len = (spaceOffset + spaceLen <= oldPos + oldSel ?
                       spaceOffset + spaceLen : oldPos + oldSel);
      
      if (spaceOffset >= oldPos + oldSel)
        middle_start = -1;
      
      if (middle_start != -1 && middle_len != -1)
      {
        g.setColor(defaultColor);
        g.fillRect(x + middle_start * spaceWidth + expandWidth, y,
                   ((middle_len - middle_start)) * spaceWidth, height);
      }

      int right_start = (spaceOffset < oldPos + oldSel ? oldPos + oldSel : spaceOffset),
          right_len = (spaceOffset + spaceLen > oldPos+oldSel ? spaceOffset + spaceLen : -1);

      if (right_start != -1 && right_len != -1)
      {
        g.setColor(bk);
        g.fillRect(x + right_start * spaceWidth + expandWidth, y,
                   ((right_len - right_start)) * spaceWidth, height);
      }
    }
    else
      drawBkground(g, bk, x + spaceOffset * spaceWidth + expandWidth, y,
                   spaceLen * spaceWidth, height);
	}

  void locateCaret(Caret caret)
  {
    // One space width per character from startPos up to just past the caret's left char, plus
    // expandWidth.
    int left = x + metrics.charWidth(' ')*
                       ((caret.getLeftCharPointTemp().getObjPos() + 1) - startPos) + expandWidth;
    int right = left;
      
    int top = y + baseline - metrics.maxAscent;
    int bottom = y + baseline + metrics.maxDescent - 1;
        
    if ((metrics.font.getStyle() & Font.ITALIC) != 0)
      {left += Math.max(1, metrics.height/4);}

    caret.setPos(left, top, right, bottom); 
  }

  public void paint(ExtGraphics g)
	{paintBetween(0, chrSize, g);}

  int expandWidth = 0;
  
  public void setExpandWidth(int width)
  {expandWidth = width;}
  
  public int getExpandWidth()
  {return expandWidth;}
  
  public void doLayout()
  {
    int i,
        j = startPos;
    CharBuf buf;
    visible = false;
    
    // kwd runs and non-chars heads yield an invisible zero-width holder with flags 10 and layoutOk
    // false.
    if (chr.isObj("kwd"))
    {
      width = 0;
      flags = 10;
      layoutOk = false;
      return;
    }
    
    Obj head = (Obj)((ChrObj)chr).getHead();
    
    if (head.isObj("chars"))
    {
      buf = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars");
    }
    else
    {
      width = 0;
      flags = 10;
      layoutOk = false;
      return;
    }

    // Stops at the first non-space with flags 10; reaching the buffer end instead gives flags 9.
    for (i=buf.size(); j<i; j++)
    {
      if (!isSpace(buf.charAt(j)))
      {
        flags = 10;
        break;
      }
    }
    
    /*the spaces run to the end of the chars*/
    if (j >= i)
      flags = 9;
    
    // e.g. startPos 3 and first non-space at 6 give chrSize 3 and a width of three space widths.
    width = metrics.charWidth(' ') * (j - startPos);
    height = Math.max(height, metrics.height);
    chrSize = j - startPos;
    layoutOk = (getEndPos() > startPos);
  }
}
