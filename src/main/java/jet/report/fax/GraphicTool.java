/*
 * Draws text inside a width limit, flowing tokens left to right and wrapping by returning the pen
 * to the start x and moving down one line height. renderString sets the pen state that drawText
 * and newLine then update.
 */
package jet.report.fax;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

public class GraphicTool {

   private Graphics graphics;
   private Font font;
   private FontRenderContext fontRenderContext;
   private double lineWidth;
   private double lineHeight;
   private int startX;
   private int x;
   private int y;

   private void newLine() {
      x = startX;
      // y is an int, so the fractional part of lineHeight is dropped on every line.
      y += lineHeight;
   }

   private void drawText(String str) {
      double width = measureWidth(str);

      // A token that fits is moved to a new line only when it would pass lineWidth, compared
      // against the absolute pen x.
      if (width <= lineWidth) {
         if ((x + width) > lineWidth) {
            newLine();
         }

         graphics.drawString(str, x, y);
         x += width;
      } else {
         // An over-long token is cut by character count in proportion to the space: 100 characters
         // measuring 3000, with lineWidth 1556 and startX 172, give 46 characters per piece. At
         // least one character is taken, so each recursion shortens the string.
         int length = Math.max(1, (int) (str.length() * (lineWidth - startX) / width));

         newLine();
         graphics.drawString(str.substring(0, length), x, y);
         newLine();
         drawText(str.substring(length, str.length()));
      }
   }

   private double measureWidth(String str) {
      return font.getStringBounds(str, fontRenderContext).getWidth();
   }

   public void renderString(Graphics g, String str, int x, int y, double maxLineWidth) {
      // Null text, null graphics or a zero width draw nothing.
      if (str == null || g == null || 0.0 == maxLineWidth) {
         return;
      }

      this.graphics = g;
      this.font = g.getFont();
      this.fontRenderContext = new FontRenderContext(
            font.getTransform(), false, false);

      this.lineWidth = maxLineWidth;
      this.startX = x;
      this.x = x;
      this.y = y;

      // One height, measured from the whole string in the current font, is used for every line.
      this.lineHeight =
            font.getStringBounds(str, fontRenderContext)
               .getHeight() * 1.0;

      //maybe should use BreakIterator
      JStringTokenizer tokenizer = new JStringTokenizer(str);
      while (tokenizer.hasNext()) {
         String token = tokenizer.nextToken();
         // A token ending in a newline is drawn without it and then forces a line break.
         if(token.endsWith("\n")) {
            drawText(token.substring(0, token.length() - 1));
            newLine();
         } else {
            drawText(token);
         }
      }
   }
}
