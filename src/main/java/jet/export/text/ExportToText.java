/*
 * Renders a finished report's pages as a plain text file laid out on a character grid. publish
 * waits for the engine, then walks every page through its sections, subreports, cross tabs, text
 * objects, fields and text-producing results, turning each visible piece of text into a
 * pixel-positioned block through emitBlock, while a stack of offsets carries each container's
 * position down to its children. Every emitted block also lowers the smallest character width and
 * height seen so far, and these become the grid cell size. writeLines then divides block positions
 * by that cell size to pick a row and a column, overlays the text into per-page line buffers, and
 * writes them with the chosen line ending and encoding.
 */
package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.FontSets;
import jet.util.TextBreaker;

import org.apache.log4j.Category;

/**
 * Holds per-export state: the grid cell size, the offset and block stacks and the writer are all
 * set up by publish, so the render methods only work while publish runs.
 */
public class ExportToText {

  /**
   * Horizontal alignment codes that writeLines and emitBlock derive from a report alignment value:
   * values 1 to 9 map through (alignment - 1) % 3 to left, center or right, and values of 10 and
   * above map to justify.
   */
  public final static int ALIGNLEFT = 0;
  public final static int ALIGNCENTER = 1;
  public final static int ALIGNRIGHT = 2;
  public final static int ALIGNJUSTIFY = 3;

  /**
   * Appended by the constructor when the given file name has no dot.
   */
  public final static String EXP = ".txt";
  public static final int NOJFONT = -1;
  /**
   * These flags are static, so once any constructor sets one to true it stays true for every later
   * instance, because nothing here sets it back; scaleCharWidth and scaleCharHeight read them.
   */
  public static boolean isUserDefineWidth = false;
  public static boolean isUserDefineHeight = false;
  /**
   * Passed to every TextBreaker measurement and clip call; nothing here assigns it.
   */
  private static boolean antiAlias = false;
  
  /**
   * When true, writeLines ends only non-empty lines and adds no page padding, so blank rows are
   * dropped.
   */
  boolean skipEmptyLines;
  boolean useCRLF = true;
  /**
   * Smallest average pixel width per character and smallest text height over all emitted blocks;
   * publish starts both at Integer.MAX_VALUE and emitBlock lowers them, and together they form the
   * cell size used to map pixels to columns and rows.
   */
  int minCharWidth;
  int minCharHeight;
  /**
   * User-requested cell height and width in pixels; they replace the measured minimum only when
   * larger than it.
   */
  int userCharHeight;
  int userCharWidth;
  /**
   * Value given to Unit.convertUnitToPixel for every coordinate, font size and the page height.
   */
  int resolution;

  String fileName;

  /**
   * Offsets of the enclosing containers; every render method that pushes one pops it on exit, so
   * the top is always the current container's position.
   */
  Stack offsetStack;
  /**
   * One Stack of TextBlocks per page; publish inserts each new page's stack at index 0 and
   * emitBlock always adds to element 0, the page being walked, so popping yields pages in the
   * order they were read.
   */
  Stack blockStacks;
  PrintWriter writer;
  Communicator communicator;
  DataStream dataStream;
  String encoding;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToText.class.getName());

 /**
  * Constructs an <code>ExportToText</code> object.
  * @param communicator the Report Engine communicator who has runned the report.
  * @param fileName the target file name.
  */
  public ExportToText(Communicator communicator, String fileName) {
    // -1 for width, height and resolution means no user setting, so the communicator's resolution
    // is used and no cell size is forced.
    this(communicator, fileName, -1, -1, false, -1);
  }

 /**
  * Constructs an <code>ExportToText</code> object.
  * @param communicator the Report Engine communicator who has runned the report.
  * @param fileName the target file name.
  * @param resolution the generated text file's resolution.
  */
  public ExportToText(Communicator communicator, String fileName, int userWidth, int userHeight, boolean skipEmptyLines, int resolution) {
    // Defaults to CRLF line endings.
    this(communicator, fileName, userWidth, userHeight, skipEmptyLines, resolution, true);
  }

 /**
  * Constructs an <code>ExportToText</code> object.
  * @param communicator the Report Engine communicator who has runned the report.
  * @param fileName the target file name.
  * @param resolution the generated text file's resolution.
  * @param useCRLF whether lines end with "\r\n" instead of "\n".
  */
  public ExportToText(Communicator communicator, String fileName, int userWidth, int userHeight, boolean skipEmptyLines, int resolution, boolean useCRLF) {
    this.communicator = communicator;

    // Only a name with no dot at all gets the .txt extension; a dot anywhere, even in a directory
    // part, leaves the name unchanged.
    this.fileName = fileName.indexOf('.') == -1
      ? fileName + EXP
      : fileName;
    this.skipEmptyLines = skipEmptyLines;
    this.useCRLF = useCRLF;

    /* the resolution setting rule is :*
     * a>userSetting always replace others.
     * b>sending resolution always replace default resolution.
     */
    if(resolution != -1 && resolution > 0) {
      this.resolution = resolution;
    }
    else {
      this.resolution = communicator.getResolution();
    }

    // Negative width with positive height: only the row height is forced.
    if (userWidth < 0 && userHeight > 0) {
      userCharHeight = userHeight;
      isUserDefineHeight = true;
    }

    // Positive width with negative height: only the column width is forced.
    if (userWidth > 0 && userHeight < 0) {
      userCharWidth = userWidth;
      isUserDefineWidth = true;
    }

    // Both positive: both are forced, but only when the width is under 11; for example 8 and 14
    // force both, while 12 and 14 force neither. A zero in either argument forces nothing.
    if (userWidth > 0 && userHeight > 0) {
      if (userWidth < 11) {
        this.userCharWidth = userWidth;
        this.userCharHeight = userHeight;
        isUserDefineWidth = true;
        isUserDefineHeight = true;
      }
    }
  }

  /**
   * Adds one page's blocks to the page stack created by publish. Each reference entry (type 8192)
   * is followed, through as many references as it takes, to the real result before its visibility
   * and type are checked; only sections (bit 0x200) are rendered, with a start position of 0.
   */
  void appendPage(DSPage page) {
    JRObjectResult section = null;

    for (int i = 0; i < page.size(); i++) {
      section = page.getObject(i);

      int sectionFlag = section.getObjectType();
      while (sectionFlag == 8192)
        sectionFlag = (section = ((DSReference) section).getRefData()).getObjectType();
      if (section.getTemplate().getInvisible(section))
        continue;
      if ((sectionFlag & 0x200) == 0x200)  // section
        appendSection((DSSection) section, 0);
    }
  }


  /**
   * Writes every page's blocks as text, with pages in the order they were read. Blocks come off
   * each page stack in the order emitBlock created them, and each one is copied into the buffer
   * for its row starting at its column, overwriting what earlier blocks left there, so a later
   * block wins where two overlap. It needs the final minCharWidth and minCharHeight, which is why
   * publish calls it only after all pages are appended.
   */
  void writeLines(int maxNumberOfLines) throws IOException {
    while (!blockStacks.empty()) {
      Vector lineStacks = new Vector();
      Stack blockStack = (Stack) blockStacks.pop();
      int minCurrentLineNumber = 0;

      while (!blockStack.empty()) {
        TextBlock block = (TextBlock) blockStack.pop();
        int blockCharWidth = block.width;
        int blockCharHeight = block.height;

        // Same mapping as emitBlock: alignment 5 gives (5 - 1) % 3 = 1, center, and 12 gives
        // justify.
        int alignment = block.alignment < 10 ? (block.alignment - 1) % 3 : 3;
        switch (alignment) {
          case ALIGNLEFT:
            break;
          case ALIGNCENTER:
            // block.width is already the measured text width, so this re-centers the text for its
            // width on the grid: width 60, 4 characters and cell width 10 move x by (60 - 40) / 2
            // = 10.
            block.x += (blockCharWidth - block.text.length() * minCharWidth) / 2;
            break;
          case ALIGNRIGHT:
            block.x += blockCharWidth - block.text.length() * minCharWidth;
            break;
          case ALIGNJUSTIFY:
          default:
          break;
        }
        // 4 to 6 and 11 are vertically middle, 7 to 9 and 12 bottom, and the rest top; the shift
        // uses the cell height in place of the text height.
        switch (block.alignment) {
          case 4:
          case 5:
          case 6:
          case 11:
            block.y += (blockCharHeight - minCharHeight) / 2;
            break;
          case 7:
          case 8:
          case 9:
          case 12:
            block.y += blockCharHeight - minCharHeight;
            break;
          case 1:
          case 2:
          case 3:
          case 10:
          default:
          break;
        }
        
        // Clamp so the grid row and column are never negative.
        block.x = block.x < 0 ? 0 : block.x;
        block.y = block.y < 0 ? 0 : block.y;
        // scaleCharHeight divides x by the cell width to give a column and scaleCharWidth divides
        // y by the cell height to give a row; x 95 and y 130 with a 10 by 13 cell give column 9,
        // row 10.
        int startIndex = scaleCharHeight(block.x);
        int currentLineNumber = scaleCharWidth(block.y);

        // Adds buffers until the row exists: with 3 buffers and row 5, count runs 2, 1, 0 and adds
        // 3, leaving indexes 0 to 5.
        for (int count = currentLineNumber - lineStacks.size(); count >= 0; count--) {
          lineStacks.addElement(new StringBuffer());
        }

        StringBuffer lineBuffer = (StringBuffer) lineStacks.elementAt(currentLineNumber);

        // Pad with spaces up to the block's column so the text lands in the right place.
        for (int i = startIndex - lineBuffer.length(); i > 0; i--) {
         lineBuffer.append(' ');
        }
        // Overwrite characters already present from the column onward, then append whatever part
        // of the text reaches past the current end.
        for (int i = startIndex; i < lineBuffer.length()&&i<startIndex+block.text.length(); i++) {
            lineBuffer.setCharAt(i, block.text.charAt(i - startIndex));
        }

        for (int i = lineBuffer.length(); i < startIndex+block.text.length(); i++) {
          lineBuffer.append(block.text.charAt(i - startIndex));
        }
      }
      
      // With skipEmptyLines an empty buffer is still printed, but it adds nothing because no line
      // ending is appended to it.
      for(int i=0;i<lineStacks.size();i++){
        StringBuffer tmp=(StringBuffer)lineStacks.elementAt(i);
        if((skipEmptyLines&&tmp.length()>0)||!skipEmptyLines){
          if(useCRLF){
            tmp.append("\r\n");
          }else{
            tmp.append("\n");
          }
        }
        writer.print(tmp.toString());
      }

      // Pads the page to its full height: with 60 page rows and 50 rows written, count runs from
      // 10 down to 0 and prints 11 more line endings.
      if(!skipEmptyLines){
        for (int count = maxNumberOfLines-lineStacks.size(); count>=0; count--) {
          if(useCRLF){
            writer.print("\r\n");
          }
          else{
           writer.print('\n'); 
          }
        }
      }
    }
  }
  /**
   * Row index for pixel y. When a user height is set and exceeds the measured minimum, it replaces
   * minCharHeight for good, and writeLines also uses that value for vertical shifts.
   */
  int scaleCharWidth(int y) {
    if(isUserDefineHeight&&(userCharHeight>minCharHeight)){
      minCharHeight=userCharHeight;
    }
    return y / (minCharHeight);
  }
  /**
   * Column index for pixel x, with the same user-width override of minCharWidth.
   */
  int scaleCharHeight(int x) {
    if(isUserDefineWidth&&(userCharWidth>minCharWidth)){
      minCharWidth=userCharWidth;
    }
    return x / (minCharWidth);
  }

  /**
   * Renders one section and its children. The pushed offset is absolute for a top-level section
   * and is built from the enclosing offset otherwise. Children are walked from last to first;
   * since later blocks overwrite earlier ones in writeLines, the first child's text ends up on top
   * where they overlap.
   */
  void appendSection(DSSection section, int sectionY) {
      
      offsetStack.push(offsetStack.isEmpty()? 
          new Offset(Unit.convertUnitToPixel(section.getX(), resolution),
          Unit.convertUnitToPixel(ExportToText.this.offsetY(section, sectionY), resolution)) :
          new Offset((Offset) offsetStack.peek(), Unit.convertUnitToPixel(section.getX(),resolution),
          Unit.convertUnitToPixel(ExportToText.this.offsetY(section, sectionY), resolution))
          ); // end of section
          
          // Children measure their y against this section's start position through offsetY.
          sectionY=section.getStartYPos();
          Vector objects=section.getChildren();
          for (int i = objects.size() - 1; i >= 0; --i) {
              JRObjectResult object = (JRObjectResult) objects.elementAt(i);
              int flag = object.getObjectType();
              for (; flag == 8192;flag=object.getObjectType())
                  object = ((DSReference) object).getRefData();
              if(object.getTemplate().getInvisible(object))
                  continue;
              // Results with no width or no height are skipped before any rendering.
              if(((JRVisiableResult)object).getWidth()<=0||((JRVisiableResult)object).getHeight()<=0){
                  continue;
              } 
              // Bit 0x20 marks container-like results, dispatched by exact type: 33 and 37 are
              // subreports, 34 cross tabs and 36 text objects; other types with this bit emit
              // nothing.
              if ((flag & 0x20) == 0x20) 
                  switch(flag){
                  case 33:
                  case 37:
                      object.getTemplate();
                      appendSubReport((DSSubReport) object, sectionY);
                      break;

                  case 34: 
                      renderCrossTab((DSCrossTab) object, sectionY);
                      break;
                      
                  case 36: 
                      renderTextObj((DSTextObj) object, sectionY);
                      break;
                  default:
                      break;
                  } 

              else if ((flag & 0x100) == 0x100) { // normal field
                  renderField((DSField) object, sectionY);
              }
              else if (flag== 4096) { // chart object
                  // Type 4096 results give text only if renderResult finds a TextGeneratable value
                  // or a hyperlink display value.
                  renderResult((JRVisiableResult) object, sectionY);
              }
          } //end of for
          // This pop matches the push above, so the parent's offset is current again for the
          // caller's later siblings.
          offsetStack.pop();
      
  }

  /**
   * Emits text for a non-field result. Text comes from toText when the result implements
   * TextGeneratable; otherwise a JHyperLinkRslt without a display image supplies its displayValue,
   * assigned inside the condition. If neither gives text, nothing is emitted.
   */
  void renderResult(JRVisiableResult object, int sectionY) {

    String textValue = null;
    if (object instanceof TextGeneratable)
        textValue = ((TextGeneratable) object).toText();
    if ((textValue != null) || (object instanceof JHyperLinkRslt &&
                        (Image) object.getPropertyByName("displayImage").getObject() == null &&
                        (textValue = (String) object.getPropertyByName("displayValue").getObject()) != null)) {
         
    int[][] lineBreakPos = null;
    boolean wordWrap=false;
    Offset offset = (Offset) offsetStack.peek();
    int x = Unit.convertUnitToPixel(object.getX(), resolution) + offset.dx;
    int y = Unit.convertUnitToPixel(ExportToText.this.offsetY(object,sectionY), resolution)+ offset.dy;
    int width = Unit.convertUnitToPixel(object.getWidth(), resolution);
    int height = Unit.convertUnitToPixel(object.getHeight(), resolution);

    object.getTemplate().getProperties();
    
    int fontStyle = 0;
    Font font = null;
    // Hyperlink results use lower-case property names and are the only ones here that carry stored
    // line breaks and a word-wrap flag.
    if(object instanceof JHyperLinkRslt){
      fontStyle |= ((Boolean) object.getPropertyByName("fontBold").getObject()).booleanValue()? Font.BOLD : 0;
      fontStyle |= ((Boolean) object.getPropertyByName("fontItalic").getObject()).booleanValue()? Font.ITALIC : 0;

      font = FontSets.getFont((String)object.getPropertyByName("fontFace").getObject(), fontStyle,
                              Unit.convertUnitToPixel(((Integer)object.getPropertyByName("fontSize").getObject()).intValue(), resolution));
      lineBreakPos = ((JHyperLinkRslt)object).getLineBreakPos();
      wordWrap = (Boolean)object.getPropertyByName("WordWrap").getObject();
    }else{
      fontStyle|=((Boolean) object.getPropertyByName("Bold").getObject()).booleanValue()? Font.BOLD : 0;
      fontStyle|=((Boolean) object.getPropertyByName("Italic").getObject()).booleanValue()? Font.ITALIC : 0;

      font=FontSets.getFont((String)object.getPropertyByName("FontFace").getObject(), fontStyle, 
                            Unit.convertUnitToPixel(((Integer)object.getPropertyByName("FontSize").getObject()).intValue(), resolution));
    }
    // if JFont object, then use FontMetrics inside JFont, instead of Font.
    JFontMetrics metrics = null;
    // JFont metrics are used only in the single-line path below; the wrapped path always measures
    // with TextBreaker.
    boolean isJFont = font instanceof JFont;
    if(isJFont) {
        metrics = (JFontMetrics)((JFont)font).getFontMetrics((JFontEnv) font);
    }
    int alignment=((Integer)object.getPropertyByName("alignment").getObject()).intValue();
    // Wrapped path: each [start, length] pair from getLineBreakPos becomes one line, and the lines
    // are stacked downward by their own heights.
    if(wordWrap&&((lineBreakPos!=null&&lineBreakPos.length>0))){
      
        String text = Painter.adjustString(textValue);
      for( int i = 0; i < lineBreakPos.length ; ++i){
        
        String segment = "";
        try{
          if(text!= null && text.length() != 0){
            // A segment running past the text end is cut at the end; text of length 20 with the
            // pair [15, 10] yields characters 15 to 19.
            if((lineBreakPos[i][1] + lineBreakPos[i][0])< text.length()){    
              segment = text.substring(lineBreakPos[i][0],lineBreakPos[i][0]+lineBreakPos[i][1]);
            }else{
              segment = text.substring(lineBreakPos[i][0],text.length());
            }
          }    
        }catch(Exception e){
          // A bad pair logs the error and returns, keeping any lines already emitted.
          if(logger.isErrorEnabled())
          ((Category) logger).error("",e);
          return;
        }
        
        int currentTextHeight= TextBreaker.stringHeight(segment, font, antiAlias);
        int currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);
      
          // Alignment above 9 means justify: a segment that is not only spaces and newlines is
          // trimmed and, if it has an inner space, widened with Painter.adjustJustifyString until
          // it is within one space width of the box.
          if(alignment>9){
            int length=segment.length();
            boolean singleBoolean = true;
            char[] c = segment.toCharArray();
            for (int k = 0;singleBoolean&&k<c.length ;k++){
                singleBoolean&=(c[k]==' '||c[k]=='\n');
            }
            if(i == lineBreakPos.length) singleBoolean = true;
            if(!singleBoolean){
              // trim begin and end spaces
              length=segment.length();
              while (length > 0 && segment.charAt(length - 1) == ' '){
                segment= segment.substring(0, segment.length()-1);
                length=segment.length();
              }
              while (length > 0 && segment.charAt(0) == ' '){
                segment = segment.substring(1);
                length=segment.length();
              }
              
              int index=segment.indexOf(' ');
              
              if(index>0&&index<segment.length()-1){
                int charWidth = (int) TextBreaker.stringWidth(" ", font, font.getSize(), antiAlias);
                // widen the spaces until the line fills the width
                currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);
                // Each pass asks for as many extra spaces as fit in the remaining width: box 200,
                // text 150 and space width 5 request 10.
                while (currentTextWidth < (width - charWidth)) {
                    segment = Painter.adjustJustifyString(segment, (width - currentTextWidth) / charWidth);
                    currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);
                }
              
              }
            }
            // Re-measure so emitBlock aligns the segment as it will finally be written.
            currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);
          }
          
        // Each line's box height is its own text height, so vertical alignment has no room to
        // shift it.
        emitBlock(x, y, width, currentTextHeight, segment, currentTextWidth, currentTextHeight, alignment);
        y += currentTextHeight;
      }
      return;
    }

    // if JFont object, then use FontMetrics inside JFont, instead of Font.
    int currentTextWidth = isJFont ? metrics.stringWidth(textValue) : (int) TextBreaker.stringWidth(textValue, font, font.getSize(), antiAlias);
    int currentTextHeight = isJFont ? metrics.getHeight() : TextBreaker.stringHeight(textValue, font, antiAlias);

    // Single-line path: TextBreaker.clipString clips the text to the box width for the alignment,
    // and the text is then re-measured so the reported width matches what is written.
    String clip_str = TextBreaker.clipString(textValue, font, font.getSize(), alignment, width, antiAlias);
    currentTextWidth = isJFont ? metrics.stringWidth(clip_str) : (int)TextBreaker.stringWidth(clip_str, font, font.getSize(), antiAlias);

    // Uses the full box height so vertical alignment can place the line within it.
    emitBlock(x, y, width, height, clip_str, currentTextWidth, currentTextHeight, alignment);    
    }
  }

  /**
   * Renders the sections inside a subreport, walked from last to first and offset from the
   * enclosing container; children other than sections are ignored.
   */
  void appendSubReport(DSSubReport subReport, int sectionY) {

    offsetStack.push(new Offset((Offset) offsetStack.peek(), Unit.convertUnitToPixel(subReport.getX(), resolution),
            Unit.convertUnitToPixel(ExportToText.this.offsetY(subReport, sectionY), resolution)));

            sectionY=subReport.getStartYPos();
            Vector children = subReport.getChildren();
            for (int i = children.size() - 1; i >= 0; --i) {
                JRObjectResult object = (JRObjectResult) children.elementAt(i);
                int flag = object.getObjectType();
                for (; flag == 8192 ; flag=object.getObjectType())
                    object = ((DSReference) object).getRefData();
                if(object.getTemplate().getInvisible(object))
                    continue;
                if((flag&0x200)==0x200){
                    appendSection((DSSection) object, sectionY);
                }
            }

            offsetStack.pop();
  }

  /**
   * Y of an object relative to its container. Directly on a page it is the object's own y;
   * otherwise, when the object's start position is 0, it is its y minus the container start passed
   * in (y 300 with start 100 gives 200), and 0 when the start position is non-zero.
   */
  int offsetY(JRVisiableResult object, int offset) {
    if (object.getParent() instanceof DSPage)
      return object.getY();
    else 
      return ( (object.getStartYPos() == 0) ? object.getY() - offset : 0 );
  }
  
  /**
   * Renders a text object by collecting its visible field children (bit 0x100) in order, then
   * letting TextObjectBlocks.mergeRows combine them before emitting; children that are not fields
   * are skipped.
   */
  void renderTextObj(DSTextObj obj,int sectionY) {
    
    offsetStack.push(new Offset((Offset) offsetStack.peek(),
      Unit.convertUnitToPixel(obj.getX(), resolution),
      Unit.convertUnitToPixel(offsetY(obj, sectionY), resolution)));
    sectionY = obj.getStartYPos();
    Vector subObjects = obj.getChildren();
    TextObjectBlocks textObjectBlocks = new TextObjectBlocks();
    for (int i = 0; i < subObjects.size(); i++) {
      JRObjectResult subObject = (JRObjectResult) subObjects.elementAt(i);
      int subObjectType = subObject.getObjectType();
      if (subObject.getTemplate().getInvisible(subObject))
      continue;
      if ((subObjectType & 0x100) != 0x100)
      continue;
      collectField((DSField) subObject, sectionY, textObjectBlocks);
    }
    writeBlocks(textObjectBlocks);
    offsetStack.pop();
    System.out.println("\n");
  }
  
  /**
   * Measures and clips one field like the plain path of renderField, but stores the result as a
   * TextObjectBlock instead of emitting it.
   */
  private void collectField(DSField object, int sectionY, TextObjectBlocks textObjectBlocks) {

    Offset offset = (Offset) this.offsetStack.peek();
    int x = Unit.convertUnitToPixel(object.getX(), resolution) + offset.dx;
    int y = Unit.convertUnitToPixel(offsetY(object, sectionY), resolution) + offset.dy;
    int width = Unit.convertUnitToPixel(object.getWidth(), resolution);
    int height = Unit.convertUnitToPixel(object.getHeight(), resolution);
    String text = object.toString();

    int fontStyle = (object.getTemplate().getBold(object) ? Font.BOLD : 0) | (object.getTemplate().getItalic(object) ? Font.ITALIC : 0);
    Font font = FontSets.getFont(object.getTemplate().getFontFace(object), fontStyle, Unit.convertUnitToPixel(object.getTemplate().getFontSize(object), resolution));

    int alignment = object.getTemplate().getAlignment(object);
    int currentTextHeight = TextBreaker.stringHeight(text, font, antiAlias);
    int currentTextWidth = (int) TextBreaker.stringWidth(text, font, font.getSize(), antiAlias);
        
    String clip_str = TextBreaker.clipString(text, font, font.getSize(), alignment, width, antiAlias);
    currentTextWidth = (int) TextBreaker.stringWidth(clip_str, font, font.getSize(), antiAlias);
        
        TextObjectBlock textObjectBlock = new TextObjectBlock(x, y, width, height, clip_str, currentTextWidth, currentTextHeight, alignment);
        textObjectBlocks.addBlock(textObjectBlock);
  }
  
  /**
   * Emits each merged block; its charCount, indentLevel and flags fields are passed as emitBlock's
   * text width, text height and alignment.
   */
  private void writeBlocks(TextObjectBlocks textObjectBlocks) {
    
    List rowTextBlkList = textObjectBlocks.mergeRows();
    for (int i = 0; i < rowTextBlkList.size(); i++) {
      TextObjectBlock currentTextObjectBlock = (TextObjectBlock) rowTextBlkList.get(i);      
      emitBlock(currentTextObjectBlock.x, currentTextObjectBlock.y, currentTextObjectBlock.width, currentTextObjectBlock.height, currentTextObjectBlock.text,
          currentTextObjectBlock.charCount ,currentTextObjectBlock.indentLevel,currentTextObjectBlock.flags);
    }
  }
  
  
  /**
   * Renders every cross-tab child as a field with the cross tab's offset on top; children are cast
   * to DSField without visibility or type checks.
   */
  void renderCrossTab(DSCrossTab crossTab, int sectionY) {

    offsetStack.push(new Offset((Offset) offsetStack.peek(),
    Unit.convertUnitToPixel(crossTab.getX(), resolution),
    Unit.convertUnitToPixel(ExportToText.this.offsetY(crossTab, sectionY), resolution))
    );

    sectionY = crossTab.getStartYPos();

    Vector subObjects = crossTab.getChildren();
    for (int i = 0; i < subObjects.size(); ++i) {
      JRObjectResult subObject = (JRObjectResult) subObjects.elementAt(i);
      renderField((DSField) subObject, sectionY);
    }

    offsetStack.pop();
  }

  /**
   * Emits a field's text. A text-object field gives a single clipped line. Otherwise stored or
   * freshly computed line breaks give one line per break, a type 260 field of field type 14 gives
   * one line per comma-separated part, and any other field gives one clipped line in the full box.
   */
  void renderField(DSField object, int sectionY) {

    Offset offset = (Offset) this.offsetStack.peek();
    int x = Unit.convertUnitToPixel(object.getX(), resolution) + offset.dx;
    int y = Unit.convertUnitToPixel(ExportToText.this.offsetY(object, sectionY), resolution) + offset.dy;
    int width = Unit.convertUnitToPixel(object.getWidth(), resolution);
    int height = Unit.convertUnitToPixel(object.getHeight(), resolution);
    object.getTemplate().getProperties();
    String text = object.toString();

    int fontStyle = (object.getTemplate().getBold(object) ? Font.BOLD : 0)
    | (object.getTemplate().getItalic(object) ? Font.ITALIC : 0);
    Font font = FontSets.getFont(object.getTemplate().getFontFace(object), fontStyle,
    Unit.convertUnitToPixel(object.getTemplate().getFontSize(object), resolution));

    int alignment = object.getTemplate().getAlignment(object);
    int lineHeight = TextBreaker.stringHeight(text, font, antiAlias);
    int textWidth = (int) TextBreaker.stringWidth(text, font, font.getSize(), antiAlias);
     if (object.isTextobjFieldable())
     {
        String clip_str = TextBreaker.clipString(text, font, font.getSize(), alignment, width, antiAlias);
        textWidth = (int) TextBreaker.stringWidth(clip_str, font, font.getSize(), antiAlias);

        emitBlock(x, y, width, height, clip_str, textWidth, lineHeight, alignment);
        return;
     }

    int[][] lineBreakPos = object.getLineBreakPos();
    // break wrapped text into lines when no usable line breaks are stored
    if ((object instanceof DSCTField || lineBreakPos == null) && object.getTemplate().getWordWrap(object)) {
         // lineBreaker splits the text to the box width; each segment's position is found by
         // searching from a running offset, and the breaks are stored on the field with every line
         // selected.
         Vector segments = lineBreaker(text, width, font);

         lineBreakPos = new int[segments.size()][2];

         int startPos = 0;
         for (int i = 0; i < segments.size(); i++) {
             String segment = (String) segments.elementAt(i);

             // startPos advances by the segment length, so for "ab cd" split into "ab " and "cd"
             // the second search starts at 3 and finds 3.
             lineBreakPos[i][0] = text.indexOf(segment, startPos);
             lineBreakPos[i][1] = segment.length();
             startPos += lineBreakPos[i][1];
         }

         object.setLineBreakPos(lineBreakPos);
         object.setStartLine(0);
         object.setEndLine(segments.size() - 1);
    }

    if (lineBreakPos != null) {
     text=Painter.adjustString(text);

     int startLine = object.getStartLine();
     int endLine = object.getEndLine();
     // lastLine is endLine capped at the last break and floored at 0.
     int lastLine = Math.min(lineBreakPos.length - 1, endLine) < 0? 0 : Math.min(lineBreakPos.length - 1, endLine);

    if((startLine<0)&&(endLine<0)){
      lastLine=1;
    }
    
    int firstLine = startLine < 0 ? 0 : startLine;
    lineloop:for( int i = firstLine; i <= lastLine ; ++i){
        
        String segment = "";
        try{
          if(text!= null && text.length() != 0){
          if((lineBreakPos[i][1] + lineBreakPos[i][0])< text.length()){
              
            segment = text.substring(lineBreakPos[i][0],lineBreakPos[i][0]+lineBreakPos[i][1]);
            
          }else{
            segment = text.substring(lineBreakPos[i][0],text.length());
          }
        }
      
        }catch(Exception e){
          // An out-of-range pair ends the loop; lines already emitted stay.
          break lineloop;
        }
       
        int currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);

        // Justify only when firstLine differs from endLine; the last line in range is never
        // stretched.
        if(firstLine!=endLine&&alignment>9){
          int length=segment.length();
          boolean singleBoolean = true;
          char[] c = segment.toCharArray();
          for (int k = 0;singleBoolean&&k<c.length ;k++){
              singleBoolean&=(c[k]==' '||c[k]=='\n');
          }
          if(i == lastLine) singleBoolean = true;
          if(!singleBoolean){
            // trim begin and end spaces
            length=segment.length();
            while (length > 0 && segment.charAt(length - 1) == ' '){
              segment= segment.substring(0, segment.length()-1);
              length=segment.length();
            }
            while (length > 0 && segment.charAt(0) == ' '){
              segment = segment.substring(1);
              length=segment.length();
            }
            
            int index=segment.indexOf(' ');
            
            if(index>0&&index<segment.length()-1){
              int charWidth = (int) TextBreaker.stringWidth(" ", font, font.getSize(), antiAlias);
              // widen the spaces until the line fills the width
              currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);
              while (currentTextWidth < (width - charWidth)) {
                  segment = Painter.adjustJustifyString(segment, (width - currentTextWidth) / charWidth);
                  currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);
              }
            
            }
          }
          currentTextWidth = (int) TextBreaker.stringWidth(segment, font, font.getSize(), antiAlias);
        }
        
      // Lines are stacked one lineHeight apart from the field's top.
      emitBlock(x, y, width, lineHeight, segment, currentTextWidth, lineHeight, alignment);
      y += lineHeight;
    }
    return;
    }

    	// For "a,b,c" this emits "a," at y, "b," one line lower and "c" two lines lower; each
    	// comma stays at the end of its part.
    	if (object.getObjectType() == 260 
    		&& object.getTemplate().getFieldType(object) == 14) {
            // put each comma-separated part on its own line
            boolean first = true;
            int li = 0;
            while((li = text.indexOf(',')) != -1) {
            	if (!first) {
                    y = y + lineHeight;
            	} else {
                    first = false;
            	}
            	li++;
            	String subline = text.substring(0, li);
            	subline = TextBreaker.clipString(subline, font, font.getSize(), alignment, width, antiAlias);
            	textWidth = (int)TextBreaker.stringWidth(subline, font, font.getSize(), antiAlias);
                emitBlock(x, y, width, lineHeight, subline, textWidth, lineHeight, alignment);
                text = text.substring(li);
            } 
            if (text.length() > 0) {
            	if (!first) {
                    y = y + lineHeight;
            	}
                String clip_str = TextBreaker.clipString(text, font, font.getSize(), alignment, width, antiAlias);
                textWidth = (int) TextBreaker.stringWidth(clip_str, font, font.getSize(), antiAlias);

                // Text with no comma keeps the full box height, while a trailing part after commas
                // gets one line height.
                emitBlock(x, y, width, (!first) ? lineHeight : height, clip_str, textWidth, lineHeight, alignment);
            }
            return;
    	}
        // Default: a single clipped line in the full box.
        String clip_str = TextBreaker.clipString(text, font, font.getSize(), alignment, width, antiAlias);
        textWidth = (int) TextBreaker.stringWidth(clip_str, font, font.getSize(), antiAlias);

        emitBlock(x, y, width, height, clip_str, textWidth, lineHeight, alignment);
  }

  /**
   * Aligns a text block in its box and stores it on the current page's stack. Text taller than the
   * box by less than half the box height is treated as fitting (box 20, text 28 becomes 20). Empty
   * text is dropped, and so is text that is too tall: a box of 10 keeps text up to 18 high and
   * drops 19.
   */
  void emitBlock(int x, int y, int width, int height, String text, int currentTextWidth, int currentTextHeight, int alignment) {
    if(currentTextHeight-height>0&&(currentTextHeight-height<height/2))// snap a slightly taller text to the box height
      currentTextHeight=height;
    if(text.length()>0&&(height-currentTextHeight)>-currentTextHeight/2){
      // 1 to 9 map to left, center or right by column, and 10 and above to justify, which adds no
      // shift; alignment 3 shifts x by the box width minus the text width.
      int align = alignment<10?(alignment - 1) % 3:3;
      switch (align) {
      case ALIGNLEFT:
        break;
      case ALIGNCENTER:
        x += (width - currentTextWidth) / 2;
        break;
      case ALIGNRIGHT:
        x += width - currentTextWidth;
        break;
      case ALIGNJUSTIFY:
      default:
      break;

      }
      
      // From here on the block's size is the text's own size, which writeLines relies on.
      width = currentTextWidth;
      switch (alignment) {
      case 4:
      case 5:
      case 6:
      case 11:
          y += (height - currentTextHeight) / 2;
          break;
      case 7:
      case 8:
      case 9:
      case 12:
          y += height - currentTextHeight;
          break;
      case 1:
      case 2:
      case 3:
      case 10:
      default:
      break;
      }
      
      height = currentTextHeight;

      // Average pixel width per character: 60 pixels over 6 characters gives 10, and the smallest
      // such value over all blocks becomes the column width.
      int charCount = width / text.length();
      minCharWidth = charCount < minCharWidth ? charCount : minCharWidth;
      minCharHeight = height < minCharHeight ? height : minCharHeight;

      // Element 0 is the stack publish created for the page being walked; inserting at index 0
      // makes the first emitted block the first one popped in writeLines.
      Stack blockStack = (Stack) blockStacks.elementAt(0);
      blockStack.insertElementAt(new TextBlock(x, y, width, height, alignment, text), 0);
    }
  }

  /**
   * Splits text into segments no wider than maxWidth in the given font and returns TextBreaker's
   * Vector of strings.
   */
  public static Vector lineBreaker(String breaker, int maxWidth, Font font) {
    TextBreaker textBreaker = new TextBreaker();
    textBreaker.setText(breaker);
    textBreaker.setFont(font);
    textBreaker.setMaxWidth(maxWidth);
    
    return textBreaker.process();
  }
  /**
   * Runs the export and returns the written file name. It blocks until the engine reports
   * finished, then records all pages and writes them.
   */
  public String publish() throws IOException, ArrayIndexOutOfBoundsException {

  // Waits in half-second steps on the communicator's monitor; an interrupt is logged and waiting
  // continues.
  synchronized(communicator){
    while(!communicator.isEngineFinished()){
      try{
        communicator.wait(500L);
      }catch(InterruptedException e){
        if(logger.isErrorEnabled())
        ((Category) logger).error("",e);
      }
	}
  }

  //first, get encoding

  encoding = communicator.getEncoding();

  // Start at the maximum so the first emitted block sets the cell size.
  minCharWidth = Integer.MAX_VALUE;
  minCharHeight = Integer.MAX_VALUE;

    offsetStack = new Stack();
    blockStacks =new Stack();

    //first, record every thing to the stacks.
    dataStream = (DataStream) communicator.getDataStream(0);
    Rectangle printArea = dataStream.getPrintableArea();
    Rectangle pageArea = dataStream.getPageArea();
    CommEnumeration pages = new CommEnumeration(communicator);
    while (pages.hasMoreElements()) {
      // The new page stack goes in before the page is appended, so emitBlock's element 0 is that
      // page.
      blockStacks.insertElementAt(new Stack(), 0);
        appendPage((DSPage) pages.nextElement());
     }
   //second, transmit the record to the new format file.

    try {
      FileOutputStream fos=new FileOutputStream(new File(fileName));
      
      writer = new PrintWriter(new OutputStreamWriter(fos, encoding));

      //if the encoding is UTF8, write a Byte Order Mark in the text file;
      if (encoding!=null && encoding.equalsIgnoreCase("UTF8")) {
           // Written straight to the file stream before the writer has output anything, so the
           // byte order mark comes first.
           fos.write (new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
      }

      // The page height in rows, using the final cell height, tells writeLines how far to pad each
      // page.
      int lineNum = scaleCharWidth(Unit.convertUnitToPixel(pageArea.height, resolution));
      writeLines(lineNum);

      writer.close();
    } catch (IOException ioe) {
      // Closes the writer if it was opened, then rethrows.
      if (writer != null)
        writer.close();
      throw ioe;
    }
    return fileName;
  }
  
}
