/*
 * Draws a fax cover sheet into a 1728 by 2387 one-bit image: a large title, five ruled rows of
 * label and value pairs, a row of four checkbox flags, and a wrapped comments block. Values arrive
 * through the constructor or setters and stay in fields until getCoverImage, which repaints the
 * whole sheet on each call onto the image created at construction. Column positions are fractions
 * of the text width, and font sizes and spacing come from one base unit, segment. Comment text is
 * laid out by GraphicTool, and the checkbox pictures are loaded from files under Env.templatePath.
 */
package jet.report.fax;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jet.Env;

public class CoverImage {

   /**
    * Page size in pixels; every column and row position in paintCover is computed from these two
    * values, so changing them moves the whole layout proportionally.
    */
   private int width = 1728;
   private int height = 2387;
   private int totalPage;
   /**
    * Multiplier applied to the graphics before drawing; at 1 drawing coordinates equal pixel
    * coordinates.
    */
   private double scaleFactor = 1;
   private Image coverImage = null;
   /**
    * Text fields start as empty strings so painting works when a caller never sets them; the
    * setters store whatever they are given, and a null stored there makes painting throw.
    */
   private String from = "";
   private String to = "";
   private String faxNumber = "";
   private String phone = "";
   private String date = "";
   private String re = "";
   private String company = "";
   private String comments = "";
   private boolean urgent = false;
   private boolean forReview = false;
   private boolean pleaseComment = false;
   private boolean pleaseReply = false;
   private String nameFont = "SansSerif";
   private String valueFont = "SansSerif";
   private String commentsFont = "Monospaced";

   public void setTotalPage(int totalPage) {
      this.totalPage = totalPage;
   }

   public void setCompany(String company) {
      this.company = company;
   }

   /**
    * Repaints the full sheet from the current field values on each call and returns the same image
    * object, so earlier references see the new contents too.
    */
   public Image getCoverImage() {
      paintCover();
      return coverImage;
   }

   /**
    * Creates a blank one-bit black-and-white image; text fields stay empty and the page count
    * stays 0 until set.
    */
   public CoverImage() {
      coverImage =
         new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
   }

   /**
    * Null strings are skipped so the empty-string defaults remain; flags and page count are stored
    * as given.
    */
   public CoverImage(String faxNumber,
      String from,
      String to,
      String company,
      String phone,
      String date,
      String re,
      String comments,
      boolean urgent,
      boolean forReview,
      boolean pleaseComment,
      boolean pleaseReply,
      int totalPage) {
      if (faxNumber != null) {
         this.faxNumber = faxNumber;
      }
      if (from != null) {
         this.from = from;
      }
      if (to != null) {
         this.to = to;
      }
      if (company != null) {
         this.company = company;
      }
      if (phone != null) {
         this.phone = phone;
      }
      if (date != null) {
         this.date = date;
      }
      if (re != null) {
         this.re = re;
      }
      if (comments != null) {
         this.comments = comments;
      }
      this.urgent = urgent;
      this.forReview = forReview;
      this.pleaseComment = pleaseComment;
      this.pleaseReply = pleaseReply;
      this.totalPage = totalPage;

      coverImage =
         new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);

   }

   public void setFaxNmu(String faxNumber){
      this.faxNumber = faxNumber;
   }

   public void setDate(String date){
      this.date = date;
   }

   public void setRe(String re){
      this.re = re;
   }

   public void setFrom(String from){
      this.from = from;
   }

   public void setTo(String to){
      this.to = to;
   }


   /**
    * Draws in a fixed top-to-bottom order with y tracking the current text baseline. With the
    * default width of 1728: left margin 172, textWidth 1384, value column 345, second label column
    * 806, second value column 959, company value column 369.
    */
   private void paintCover() {

      int xOffset = 10;
      int yOffset = 6;
      int xTypeFieldStart = width / xOffset;
      int textWidth = width - 2 * xTypeFieldStart;
      int xValueFieldStart = xTypeFieldStart + textWidth / 8;
      int xTypeField2Start = xValueFieldStart + textWidth / 3;
      int xValueField2Start = xTypeField2Start + textWidth / 9;
      int xCompanyStart = xTypeFieldStart + textWidth / 7;

      int yTop;
      yTop = height / yOffset;

      int scaledWidth = (int) (width * scaleFactor);
      int scaledHeight = (int) (height * scaleFactor);
      Graphics2D g = (Graphics2D) coverImage.getGraphics();

      // Clearing to white first erases whatever an earlier call drew on the shared image.
      g.setColor(Color.white);
      g.fillRect(0, 0, scaledWidth, scaledHeight);
      g.setColor(Color.black);
      g.scale(scaleFactor, scaleFactor);

      int segment;
      // Base unit for font sizes and spacing: 1384 / 33.0 gives 41 after truncation, so labels are
      // 41 points and the title 205.
      segment = (int) (textWidth / (15 * 2.2f));

      int smallSegment = segment / 2;
      Font boldFont = new Font(nameFont, Font.BOLD, segment);
      Font regularFont = new Font(valueFont, Font.PLAIN, segment);
      Font titleFont = new Font(nameFont, Font.BOLD, segment * 5);

      Font commentsTitleFont = new Font(nameFont, Font.ITALIC, smallSegment);
      Font logoFont = new Font("Arial", Font.ITALIC, 2 * segment);

      int x = xTypeFieldStart;
      // The top margin is a sixth of the height capped at 200; for 2387 the sixth is 397, so y
      // starts at 200, the title baseline lands at 446 and the first row at 569.
      int y = (yTop > 200) ? 200 : yTop;

      y += segment * 6;
      g.setFont(titleFont);
      // The title starts at half the left margin, 86 with the default width.
      g.drawString("Fax", (int) (x * 0.5), y);
      y += segment * 3;

      String field[] = new String [] {
         "To:", "From:", "Fax:", "Phone:", "Date:", "Pages:",
         "Company:", "Re:"
      };

      String checkString[] = new String [] {
         "Urgent", "For Review", "Please Comment", "Please Reply"
      };

      String commentsTitle = "Comments:";

      g.setFont(boldFont);
      g.drawString(field[0], x, y);

      int tmpX = xValueFieldStart;
      g.setFont(regularFont);
      g.drawString(to, tmpX, y);

      tmpX = xTypeField2Start;
      g.setFont(boldFont);
      g.drawString(field[1], tmpX, y);

      tmpX = xValueField2Start;
      g.setFont(regularFont);
      g.drawString(from, tmpX, y);
      // Each row ends with a rule a third of a unit below the baseline (13 px with defaults), and
      // the next baseline is two units (82 px) further down.
      y += segment / 3;
      g.drawLine(x, y, x + textWidth, y);
      y += segment * 2;

      tmpX = x;
      g.setFont(boldFont);
      g.drawString(field[2], tmpX, y);

      tmpX = xValueFieldStart;
      g.setFont(regularFont);
      g.drawString(faxNumber, tmpX, y);

      tmpX = xTypeField2Start;
      g.setFont(boldFont);
      g.drawString(field[3], tmpX, y);

      tmpX = xValueField2Start;
      g.setFont(regularFont);
      g.drawString(phone, tmpX, y);
      y += segment / 3;
      g.drawLine(x, y, x + textWidth, y);
      y += segment * 2;

      tmpX = x;
      g.setFont(boldFont);
      g.drawString(field[4], tmpX, y);

      tmpX = xValueFieldStart;
      g.setFont(regularFont);
      g.drawString(date, tmpX, y);

      tmpX = xTypeField2Start;
      g.setFont(boldFont);
      g.drawString(field[5], tmpX, y);

      tmpX = xValueField2Start;
      g.setFont(regularFont);
      // The page count is printed as a number, so an unset count shows 0.
      g.drawString(String.valueOf(totalPage), tmpX, y);

      y += segment / 3;
      g.drawLine(x, y, x + textWidth, y);
      y += segment * 2;

      tmpX = x;
      g.setFont(boldFont);
      g.drawString(field[6], tmpX, y);
      // The Company row has no second pair, and its value starts at xCompanyStart (369 with
      // defaults) rather than at the value column.
      tmpX = xCompanyStart;
      g.setFont(regularFont);
      g.drawString(company, tmpX, y);

      y += segment / 3;
      g.drawLine(x, y, x + textWidth, y);
      y += segment * 2;

      tmpX = x;
      g.setFont(boldFont);
      g.drawString(field[7], tmpX, y);

      tmpX = xValueFieldStart;
      g.setFont(regularFont);
      g.drawString(re, tmpX, y);

      y += segment / 3;
      g.drawLine(x, y, x + textWidth, y);
      y += segment * 2;

      tmpX = x;
      // The checkbox row shrinks the unit by a fifth, 41 to 33, and this smaller value carries on
      // into the comments block.
      segment = segment - segment / 5;
      g.setFont(new Font("Monospaced", Font.BOLD, segment));

      try{ // a missing check box image is ignored
         Image checkOn = new ImageIcon(Env.templatePath + "check.jpg").getImage();
         Image checkOff = new ImageIcon(Env.templatePath + "uncheck.jpg").getImage();
         // temp (27 for a unit of 33) is the label baseline offset below y and the step used to
         // space the last two boxes.
         int temp = segment - segment / 5;

         // Each box image is drawn a fifth of a unit below y, and its label starts one unit to the
         // right of the box.
         if (urgent){
            g.drawImage(checkOn,tmpX,(int)(y+0.2*segment),null);
         }else{
            g.drawImage(checkOff,tmpX,(int)(y+0.2*segment),null);
         }

         tmpX += segment;

         g.drawString(checkString[0], tmpX, y + temp);

         // Boxes are spaced by fixed multiples: 8 units, then 13 and 15 times temp, so with
         // defaults each next box sits 264, 351 and 405 px past the previous label's start.
         tmpX += segment * 8;
         if (forReview){
            g.drawImage(checkOn,tmpX,(int)(y+0.2*segment),null);
         }else{
            g.drawImage(checkOff,tmpX,(int)(y+0.2*segment),null);
         }
         tmpX += segment;

         g.drawString(checkString[1], tmpX, y + temp);

         tmpX += temp * 13;
         if (pleaseComment){
            g.drawImage(checkOn,tmpX,(int)(y+0.2*segment),null);
         }else{
            g.drawImage(checkOff,tmpX,(int)(y+0.2*segment),null);
         }
         tmpX += segment;

         g.drawString(checkString[2], tmpX, y + temp);

         tmpX += temp * 15;
         if (pleaseReply){
            g.drawImage(checkOn,tmpX,(int)(y+0.2*segment),null);
         }else{
            g.drawImage(checkOff,tmpX,(int)(y+0.2*segment),null);
         }
         tmpX += segment;

         g.drawString(checkString[3], tmpX, y + temp);

         // This closing rule is drawn two units below the row top and only when the try block
         // completes.
         y += segment * 2;
         g.drawLine(x, y, x + textWidth, y);
      }catch(java.lang.NullPointerException npe){}
      // If the try block stopped early, y lacks the two-unit advance from the checkbox row, so the
      // comments heading lands two units higher.
      y += segment * 2;

      tmpX = x;

      g.setFont(boldFont);
      g.drawString(commentsTitle, x, y);
      y += segment * 2;

      // Comments longer than 20 characters drop one more point, 33 to 32 with defaults; comments
      // must not be null here because its length is read.
      if (comments.length() > 20) {
         segment--;
      }

      g.setFont(new Font(commentsFont, Font.PLAIN, segment));
      // The wrap limit is the page width minus the left margin, 1556 with defaults, and
      // GraphicTool breaks a line when the pen x plus the word width exceeds it.
      new GraphicTool().renderString(
         g, comments, tmpX, y, width - tmpX);

      g.setColor(Color.gray);
      int x1 = width - segment * 15;
      int y1 = height - segment * 3;

   }

   /**
    * Font family names set here take effect on the next getCoverImage call, since paintCover
    * creates its fonts on each call.
    */
   public void setValueFont(String font){
      this.valueFont = font;
   }

   public void setComments(String comments){
      this.comments = comments;
   }

   public void setPhone(String phone){
      this.phone = phone;
   }

   public void setNameFont(String font){
      this.nameFont = font;
   }

   public void setCommentsFont(String font) {
      this.commentsFont = font;
   }

}
