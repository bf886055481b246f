/*
 * Lays out and draws one picture inside a line of text. doLayout takes the image, crop and goal
 * size from the PictDest at the head of its character, fits the image to the available width, and
 * bottom-aligns it on the baseline through imageY. paint, locateCaret and translate then rely on
 * the values doLayout sets.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class PictHolder extends TextHolder implements ImageObserver
{
 Image image;
 int origX;
 int imageY;
 
 int scaledWidth;
 int scaledHeight;
 int dispWidth;
 int dispHeight; 
 
 /**
  * Keeps the image on the new baseline: with baseline 16 and dispHeight 10, imageY becomes y + 6.
  * A taller image leaves imageY as it was.
  */
 void setHeightAndBaseline(int znHeight, int znBaseline)
   {
    super.setHeightAndBaseline(znHeight,znBaseline);
    if ( dispHeight < znBaseline)
       imageY = y + znBaseline - dispHeight;
   } 

 public void locateCaret(Caret caret)
  {
   int x1, x2;
   // The caret sits at the right edge when it is at this holder's tail, otherwise at the left
   // edge, and spans only the image height.
   if (caret.isHolderTail(this)) 
     {
      x1 = x + width;
      x2 = x + width;
     }
   else
     {
      x1 = x; 
      x2 = x;
     }
   int a = imageY;
   int b = a + dispHeight - 1;
   caret.setPos(x1, a, x2, b);
  }

 public void paint(ExtGraphics g)
    {
     if (image != null)
       {
        drawBkground(g, norBkground, x, imageY, dispWidth, dispHeight);
        g.drawImage(image, x, imageY, dispWidth, dispHeight, this); 
       }
     // A pending picture gets a dot on every second pixel of every second row across the image
     // area, and the background drawing below is skipped.
     if (pending)
       {
        g.setColor(defaultColor);
        g.fillRect(x, y , width, imageY - y);
        g.fillRect(x, imageY + dispHeight, width, height - baseline); 
        int a = x + width;
        int b = imageY + dispHeight;
        for (int i = x; i < a; ++i, ++i)
          {
           for (int j = imageY; j < b; ++j, ++j)
               g.drawLine(i,j,i,j);
          } 
        return; 
       }  
     drawBkground(g, norBkground, x, y, width, imageY - y);
     drawBkground(g, norBkground, x, imageY + dispHeight, 
                                 width, height - baseline); 
    } 
 protected void translate(int dx, int dy)
   {
    x += dx;
    y += dy;
    // imageY moves with y so the image keeps its offset from the line top.
    imageY += dy;
   }


// ImageObserver interface method 
   public boolean imageUpdate(Image img, int infoflags, 
                               int x, int y, int width, int height)
     {
      // Returning true asks AWT to keep sending image updates; none of them is acted on.
      return true;
     }

public void doLayout()
   {

    Obj pictD =  (Obj) ((DLLBufable) chr).getHead(); 
    image = ((PictDest)pictD).getImg();
    top = twipToScreen(pictD.getIntValue("piccropt"));
    left = twipToScreen(pictD.getIntValue("piccropl"));
    bottom = twipToScreen(pictD.getIntValue("piccropb"));
    right = twipToScreen(pictD.getIntValue("piccropr"));
    origX = x;
    imageY = y;   
   
    int picwgoal = ((PictDest)pictD).getIntValue("picwgoal");
    int pichgoal = ((PictDest)pictD).getIntValue("pichgoal");
    int picscalex = ((PictDest)pictD).getIntValue("picscalex");
    int picscaley = ((PictDest)pictD).getIntValue("picscaley");
    // Twips go to pixels at 96 per inch, multiplied by the scale percent: goal 1440 at scale 100
    // gives 96. A scale of 0 gives a size of 0.
    scaledWidth = picwgoal * 96 * picscalex/(1440*100);
    scaledHeight = pichgoal * 96 * picscaley/(1440*100);
    // An image wider than the line is shrunk to the width with its aspect kept: at width 200, a
    // scaled 400 by 300 image becomes 200 by 150.
    if ( scaledWidth <= width )
      {
       width = dispWidth  = scaledWidth;
       dispHeight = scaledHeight;
      }
    else
      {
       dispWidth = width; 
       dispHeight = dispWidth * scaledHeight / scaledWidth;     
      } 
    int d = metrics.maxDescent; 
    // Height grows to fit the image plus the font's descent and never shrinks here.
    height = Math.max(dispHeight + d, height);   
    if ( dispHeight < baseline)
       imageY = y + baseline - dispHeight;
    boundHolder = getIntersectFrame(getBounds(), subHolders);
    // An overlapping frame sets flags 5 and marks the layout failed; otherwise flags is 9 and the
    // layout succeeds.
    if (boundHolder != null) 
        flags = 5;  // blocked by an intersecting frame
    else 
        flags = 9;
    visible = true; 
    chrSize = 1;
    switch (flags)
       {
        case 4:
        case 5:      
            layoutOk = false;
            break;
        case 9:
            layoutOk = true;
            break;
       }
   }          
}
