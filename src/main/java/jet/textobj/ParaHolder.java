package jet.textobj;

import java.awt.Rectangle;

/**
 * This class is to layout and record a paragraph.
 * Its children are a LineHolder list.
 */

public class ParaHolder extends Holder
{
 // Caution: lineBuf is not used sofar.
 DLLBuf lineBuf = new DLLBuf();  
 DLLBuf charBuf;
 CharPoint charPos;
 Obj paraNode;
 Obj paraFormat;   // paraFormat is taken from para node. 
 int lineX;
 int layoutY;
 int lineWidth;
 
 int remainHeight;
 
 Obj curObj;
 int curObjPos;
 int layoutState;  // The state when exiting doLayout().
 
 public ParaHolder()
    {
    }
 
 
 public Obj getParaFormat()
    {return paraFormat;}
 
 
 public void paint(ExtGraphics g)
   {
    super.paint(g);
   } 
 
 /**
  * Returns true when a line takes the caret; caret.lineIndex then holds that line's position
  * among the children. A point below the paragraph is refused at once.
  */
 public boolean moveCaretToPoint(int destX, int destY, Caret caret)
    {
     Rectangle b = getBounds();
     if (destY > b.y + b.height) return false;
     // An x outside the paragraph is pulled back inside its bounds, so the nearest line position
     // is still found.
     if (destX < b.x) destX = b.x;
     if (destX > b.x + b.width) destX = b.x + b.width - 2;

     Holder h = (Holder) children.getHead();
     caret.lineIndex = 0;
     while (h != null) 
       {
        if (h.moveCaretToPoint(destX, destY, caret)) return true;
        h = (Holder) h.getNext();
        ++caret.lineIndex;
       }
     caret.markNotFound();
     return false;
    }

 /**
  * True only at offset 0 of the paragraph node's first object, that is, before any of this
  * paragraph has been laid out.
  */
 private final boolean atParaStart()
   {return (curObj == (Obj) ((DLLBufable) paraNode).getHead() 
           && curObjPos == 0);
   }
 
private void advance(float lineSp, LineHolder lh)
    {
     // Both change by the same amount, so layoutY - y + remainHeight stays equal to height.
     layoutY += (int) (lh.height * lineSp);
     remainHeight -=  (int) (lh.height * lineSp);     
    
    }
 
/**
 * "sl" counts 240ths of a line, so sl 360 gives 1.5 and a 20-pixel line advances 30. slmult 1
 * uses "sl", slmult 0 keeps the default of 1.0; any other value throws.
 */
private float getLineSpacing(Obj fmtObj)
   {
    float LineSpacing_Multiplier = (float) 1.0;
    int a = fmtObj.getIntValue("sl");
    int b = fmtObj.getIntValue("slmult");
    if ( b == 1) 
      {
       // The cast comes before the division to keep the fraction; int division would turn 360 into
       // 1.
       LineSpacing_Multiplier = (float) a / 240; 
      }
    else if (b != 0)
      {
       throw new IllegalArgumentException("wrong value of slmult: " + b);
      } 
    return LineSpacing_Multiplier; 
   }
 
 
// Lays out the paragraph line by line, using the indents,
// line spacing and alignment of the paragraph format.
 public void doLayout()
    {
     removeAll();
     curObj = charPos.getObj();
     curObjPos = charPos.getObjPos();
     paraFormat = paraNode.getObjValue("parfmt");
     int fi = twipToScreen(paraFormat.getIntValue("fi"));
     int li = twipToScreen(paraFormat.getIntValue("li"));
     int ri = twipToScreen(paraFormat.getIntValue("ri"));
     int i = paraFormat.getIntValue("paraalign");

    
     float sp = getLineSpacing(paraFormat);  
     
     // The first-line indent applies only when layout starts at the paragraph head and "fi" is
     // set.
     if (atParaStart() && paraFormat.isModified("fi"))
       {
        lineX = x + li + fi;
        lineWidth = width - li - fi - ri;
       }
     else  
       {
        lineX = x + li;
        lineWidth = width - li - ri;
       }
       
   
     layoutY = y;
     remainHeight = height;
     layoutState = 0;
     LineHolder lh;
     while (true)
       {
        lh = new LineHolder();
        lh.setParent(this);
        lh.mtrcTmpl = mtrcTmpl;
        // Each line may use all the height still left; any overrun is caught further down through
        // remainHeight.
        lh.setBounds(lineX, layoutY, lineWidth, remainHeight);
        // Make sure CharPoint has right value.
        lh.startPoint = new CharPoint(curObj, curObjPos,
                    (TextobjHolder) getParent().getParent());
        lh.frameBuf = charBuf;
        lh.norBkground = norBkground;
        lh.setHighPercision(isHighPercision);
        lh.doLayout();
        // One failed line discards every line and fails the whole paragraph.
        if (!lh.layoutOk)
           {
            removeAll();
            layoutOk = false;
            return;
           }
           
            
        // The next line starts where this one stopped.
        curObj = lh.endPoint.getObj();
        curObjPos = lh.endPoint.getObjPos();
 
        // Empty lines are neither kept nor aligned, but their flags still drive the switch below.
        if (!lh.isEmpty())
          {
           add(lh);
           switch (i)
              {
               //Right Justify: 
               case 1:
                 switch (lh.flags)
                   {
                    case 5: // line stopped before another holder
                        // Aligns against the holder that stopped the line rather than the
                        // paragraph's right edge.
                        lh.translate(lineWidth - lh.nextHolder.x
                                   - lh.width, 0);
                        break;
                    default:
                       lh.translate(lineWidth - lh.width, 0);
                   }
                 break;

               case 2: //Full Justify: 
                 switch (lh.flags)
                   {
                    case 5:
                    case 4:
                        if (atParaStart())
                           {
                           }
                        if (!lh.hasChrTabHolder() && lh.width < width)
                          {
                           int white_to_distribute = width-lh.width;
                           int num_spaces_in_line = lh.getNumberofSeparator();
                           int num_chars_in_line = lh.getNumberofChars();
                           pending = false ;
                              
                         lh.setExpand(false, white_to_distribute);
                          
                          
                          }
                  }
                 break;
               
               case 3: //Centered: 
               switch(lh.flags)
                    {
                    case 5:
                        lh. translate((lineWidth - lh.nextHolder.x
                                   - lh.width)/2, 0);
                        break;
                    default:
                        lh.translate((lineWidth - lh.width)/2, 0);
                  }
                 
                 break ;
              }
          }
        // Flag 3 advances and falls through into 7 and 31; all three end the loop with layoutState
        // set to the flag.
        switch (lh.flags)
           {
            case 3:
               advance(sp, lh);
            case 7:
            case 31:
               layoutState = lh.flags;
               break;
            case 5:
               // Continue the line beside the holder that stopped it.
               lineX = lh.nextHolder.x + lh.nextHolder.width;
               lineWidth = width - lineX - ri;
               // A negative width means there is no room beside the holder, so this falls through
               // to case 4 and starts a fresh line.
               if (lineWidth >= 0)
                  {
                   advance(sp, lh);
                   break;
                  }
               // No room left beside it: start a new line.
            case 4:
               if (atParaStart())
                  {
                   lineX = x + fi + li;
                   lineWidth = width - fi - li - ri;
                  }
               else
                  {
                   lineX = x + li;
                   lineWidth = width - li - ri;
                  }
               advance(sp, lh);  
               // An empty line here ends the paragraph.
               if (lh.isEmpty()) 
                   layoutState = 31;
               break;
            default:
               break;
           }
         // Running past the given height ends layout with state 7, whatever the flags said.
         if (remainHeight < 0)   
        
            layoutState = 7;
   

        if (layoutState != 0) break;
       }
    
         // The paragraph shrinks to the height its lines actually used.
         height = layoutY - y;
         layoutOk = hasChildren();
      
    }
}
