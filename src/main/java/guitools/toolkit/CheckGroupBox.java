/*
 * A lightweight component that draws an etched group frame: a shadow rectangle with a highlight
 * rectangle offset by one pixel. When the label is non-empty, the frame's top edge is lowered to
 * half the font height, a gap is erased in the background colour and the label is drawn inside it.
 * setLabel only stores the text, and it appears at the next paint.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class CheckGroupBox extends Component
{

   public CheckGroupBox()
   {
   }
   public CheckGroupBox(String label)
   {
      this.label = label;
   }
   public void paint(Graphics g)
   {
      Dimension dim = getSize();
      if (label != null && label.length() > 0)
      {
         g.setFont(getFont());
         FontMetrics fmetrics = g.getFontMetrics();
         // For example, a font height of 14 puts the frame's top edge at y 7, level with the
         // middle of the text.
         int yMiddle = fmetrics.getHeight() / 2;
         int labelWidth = fmetrics.stringWidth(label);
         int yLabel = fmetrics.getMaxAscent();
         g.setColor(SystemColor.controlShadow);
         // The width and height are reduced by 2 so the highlight rectangle, drawn one pixel right
         // and down, still fits inside the bounds.
         g.drawRect(0, yMiddle, dim.width - 2, dim.height - yMiddle - 2);
         g.setColor(SystemColor.controlLtHighlight);
         g.drawRect(1, yMiddle + 1, dim.width - 2, dim.height - yMiddle - 2);
         g.setColor(getBackground());
         // Both top lines are erased from x 10 to labelWidth + 20, which leaves about 5 pixels on
         // each side of text drawn at x 15; a 40-pixel label clears x 10 to 60.
         g.drawLine(10, yMiddle, labelWidth + 20, yMiddle);
         g.drawLine(10, yMiddle + 1, labelWidth + 20, yMiddle + 1);
         g.setColor(SystemColor.textText);
         // Using the maximum ascent as the baseline puts the top of the text at y 0.
         g.drawString(label, 15, yLabel);
      }
      else
      {
         g.setColor(SystemColor.controlShadow);
         g.drawRect(0, 0, dim.width - 2, dim.height - 2);
         g.setColor(SystemColor.controlLtHighlight);
         g.drawRect(1, 1, dim.width - 2, dim.height - 2);
      }
   }
   public String getLabel()
   {
      return label;
   }
   public void setLabel(String label)
   {
      this.label = label;
   }
   String label;
}
