/*
 * Exports a finished report's pages as delimited text lines, either by handing off to
 * SimpleSDFText when the report uses predefined columns or by a two-pass layout analysis. The
 * first pass walks every page's sections, subreports, text objects, cross-tabs and fields,
 * recording one entry per distinct x position and width in blocksByKey. assignColumns then sorts
 * these entries and merges overlapping positions into column indexes. The second pass walks each
 * page again, groups its text blocks into lines by vertical position, and buildText writes each
 * line with its cells placed by column. A stack of offsets, pushed and popped by each container,
 * turns child coordinates into page coordinates during both passes.
 */
package jet.export.text;

import guitools.toolkit.Offset;

import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.StringToolKit;

public class SDFText
{
    public static final String EXP = ".txt";
    boolean skipEmptyRows;
    boolean includeGraphics;
    boolean repeatValues;
    /**
     * Selects CRLF line endings in buildText; every export overload except the eight-argument one
     * passes true.
     */
    boolean useCrLf = true;
    /**
     * The top entry is the offset of the innermost container being walked; each add method that
     * pushes one pops it before returning, so the stack is empty again after each page.
     */
    Stack offsets; // a Vector of Offset objects
    /**
     * In the second pass this holds one Vector for the current page, a list of segments (lines)
     * ordered by y, where each segment is a Vector of TxtBlocks; export clears it after each page
     * is written.
     */
    private Vector blockRows;
    PrintWriter writer;
    /**
     * Keyed by x and width joined with '*'. After the first pass the values are TxtBlocks, and
     * after assignColumns they are Integer column indexes, which is the form buildText expects.
     */
    Hashtable blocksByKey;
    private static JRLogger log = (JRLogger) JRLogger.getLogger(SDFText.class.getName());

    /**
     * Uses CRLF line endings.
     */
    public String export(Communicator communicator, String fileName, char delimiter,
            boolean repeatValues, boolean skipEmptyRows, boolean quote,
            boolean includeGraphics) throws IOException
    {
        return export(communicator, fileName, delimiter, repeatValues, skipEmptyRows, quote, includeGraphics, true);
    }

    /**
     * export the report pages into a delimited text file and return its name
     * @throws IOException when output file creation failed
     */
    public String export(Communicator communicator, String fileName, char delimiter,
            boolean repeatValues, boolean skipEmptyRows, boolean quote,
            boolean includeGraphics, boolean useCrLf) throws IOException
    {
        // A dot anywhere in the path, including in a directory name, counts as an extension and
        // stops .txt from being added.
        if(fileName.indexOf('.') == -1)
            fileName += EXP;
        // These fields are read during the passes below, so they must be set before any page is
        // walked.
        this.skipEmptyRows = skipEmptyRows;
        this.includeGraphics = includeGraphics;
        this.repeatValues = repeatValues;
        this.useCrLf = useCrLf;
        // we can select PreDefined version or auto-calculated columns
        if(communicator.isPreDefinedCol())
        {
            // processing pre-defined columns version
            new SimpleSDFText(communicator, fileName, delimiter,
                    repeatValues, skipEmptyRows, quote, includeGraphics, useCrLf);
            // The SimpleSDFText constructor has done the work; the layout state below is never set
            // up on this path.
            return fileName;
        }
        // Both passes read every page, so the method blocks on the communicator's monitor in 500
        // ms slices until the engine reports it has finished; an interrupt is logged and the wait
        // resumes.
        synchronized (communicator) {
            while (!communicator.isEngineFinished()) {
                try {
                    communicator.wait(500);
                } catch (InterruptedException ie) { if(log.isErrorEnabled()) log.error("", ie); }
            }
        }
        // Recreated on each call, so every export starts with no recorded positions or rows.
        blockRows = new Vector();
        offsets = new Stack();
        blocksByKey = new Hashtable();
        String encoding = communicator.getEncoding();
        int majorVersion = communicator.getHeaderInfo(0).getPJFVersion();

        if (repeatValues && majorVersion < 8 && majorVersion != 0) {
        }
        // First pass: only distinct x/width positions are recorded; no text is kept.
        CommEnumeration en = new CommEnumeration(communicator);
        while(en.hasMoreElements())
            addPage((DSPage)en.nextElement(), true);
        // assign columns and actual build
        int maxColumn = assignColumns();
        // repeat all processing, applying columns
        en = new CommEnumeration(communicator);
        String fName = fileName;

        try {
          FileOutputStream fos = new FileOutputStream(new File(fName));
          writer = new PrintWriter(new OutputStreamWriter(fos, encoding));
          // The three marker bytes go straight to the file stream before the writer has printed
          // anything, so they land ahead of all text.
          if(encoding != null && encoding.equalsIgnoreCase("UTF8"))
            fos.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
          // Second pass, one page at a time: a fresh row list is added, filled by addPage,
          // rendered by buildText and then cleared, so blockRows never holds more than one page.
          while(en.hasMoreElements()) {
            blockRows.addElement(new Vector());
            addPage((DSPage)en.nextElement(), false);
            writer.print(buildText(delimiter, quote, maxColumn));
            blockRows.removeAllElements();
          }
          writer.close();
        }
        catch(IOException ex) {
          // The writer is closed before the exception is rethrown so the file handle is released.
          if(writer != null)
            writer.close();
          throw ex;
        }
        return fName;
    }

    /**
     * Places a field's text at page coordinates using the current container offset, then adds it
     * as a block. The template height is preferred, and the field's own height is used only when
     * that is zero. Fields whose end line is negative, whose start line is past the end line, or
     * whose text is empty are dropped.
     */
    void addField(DSField field, int yOstart, boolean firstPass)
    {
        Offset offs = (Offset)offsets.peek();
		int x = field.getX() + offs.dx;
		int y = computeYOffset(field, yOstart) + offs.dy;
		int width = field.getWidth();
        int height = field.getTemplate().getHeight(field);
        if(height == 0)
            height = field.getHeight();
        String text = field.toString();
        int startLine = field.getStartLine();
        int endLine = field.getEndLine();
        if ((endLine >= 0) && (startLine <= endLine) && (text.length() > 0))
			addBlock(x, y, width, height, text, firstPass);
    }

    /**
     * Accepts only visible results whose template allows text export, then applies the type code:
     * a fixed set of codes is always rejected, the two subreport codes are rejected when the
     * subreport is in error, and a further group is kept only when includeGraphics is set. Codes
     * not listed keep the result.
     */
    private boolean isExportable(JRObjectResult obj) {
        boolean exportable = obj instanceof JRVisiableResult;
        if(exportable) {
            exportable = !obj.getTemplate().getInvisible(obj)
                && obj.getTemplate().getExportToCSV(obj);
            if(exportable) {
                switch(obj.getObjectType()) {
                case 18:
                case 19:
                case 20:
                case 22:
                case 23:
                case 128:
                case 129:
                    exportable = false;
                    break;
                case 33:
                case 37:
                    exportable = !((DSSubReport)obj).isError();
                    break;
                case 513:
                case 514:
                case 515:
                case 516:
                case 517:
                case 518:
                    exportable = includeGraphics;
                    break;
                }
            }
        }
        return exportable;
    }

    /**
     * Walks a page's top-level objects and hands each exportable section to addSection with a y
     * start of zero; other top-level objects are ignored.
     */
    void addPage(DSPage page, boolean firstPass)
    {
        JRObjectResult obj;
        int oType;
        for(int i = 0; i < page.size(); i ++)
        {
            obj = page.getObject(i);
            // A reference may point to another reference, so the loop below follows the chain
            // until a non-reference is reached.
            oType = obj.getObjectType();
            // resolve references to the referenced data
            while (oType == 8192) {
                obj = ((DSReference)obj).getRefData();
                oType = obj.getObjectType();
            }
            if(isExportable(obj) && (oType & 0x200) == 512)
                addSection((DSSection)obj, 0, firstPass);
        }
    }

    /**
     * Pushes the section's offset, dispatches each child by type code, and pops the offset again.
     * A section with no enclosing offset gets a base Offset from its own position; a nested one
     * builds on the enclosing offset. Children are visited from last to first, so when two blocks
     * of one line fall in the same column, the lower-indexed child is added later and its text is
     * the one kept by buildText.
     */
    void addSection(DSSection section, int yOstart, boolean firstPass)
    {
        offsets.push(
            offsets.isEmpty() ?
                new Offset(
                    section.getX(),
                    computeYOffset(section, yOstart)) :
                new Offset(
                    (Offset)offsets.peek(),
                    section.getX(),
                    computeYOffset(section, yOstart))
        );

        int startYPos = section.getStartYPos();
        Vector children = section.getChildren();
        int count = children.size();

        JRObjectResult obj;
        int oType;
        for(int i = --count; i >= 0; i --)
        {
            obj = (JRObjectResult)children.elementAt(i);
            oType = obj.getObjectType();
            while(oType == 8192)
            {
                obj = ((DSReference)obj).getRefData();
                oType = obj.getObjectType();
            }

            if(!isExportable(obj))
                continue;
            // Codes with bit 0x20 set go only to the cases below; any other code with that bit
            // adds nothing.
            if((oType & 0x20) == 32)
                switch(oType)
                {
                case 34:// cross-tab
                    addCrossTab((DSCrossTab)obj, startYPos, firstPass);
                    break;

                case 36:// text object
                    addTextObj((DSTextObj)obj, startYPos, firstPass);
                    break;
                case 33:
                case 37: // subreport
                    obj.getTemplate();
                    addSubReport((DSSubReport)obj, startYPos, firstPass);
                    break;
                }
            else if((oType & 0x100) == 256)
                addField((DSField)obj, startYPos, firstPass);
            else if(oType == 4096)
                addTextResult((JRVisiableResult)obj, startYPos, firstPass);
        }

        // Popping here keeps the stack balanced, so sibling sections start from the same enclosing
        // offset.
        offsets.pop();
    }

    /**
     * assign a column index to every block position, returns the last column index
     */
    private int assignColumns()
    {
        // Sorts the distinct blocks by x, then width, with an insertion sort, then sweeps them
        // left to right. The current column remembers the centre of its narrowest block; a block
        // starting left of that centre joins the column, otherwise it opens the next one. Example:
        // blocks (x 0, w 100), (40, 20), (60, 100) give centre 50; x 40 joins column 0 and sets
        // the centre to 50 with width 20; x 60 is not left of 50, so it opens column 1, and 1 is
        // returned.
        int column = 0;
        TxtBlock[] blocks = new TxtBlock[blocksByKey.size()];

        int ind = 0;
        Enumeration en = blocksByKey.elements();
        while(en.hasMoreElements())
        {
            TxtBlock block = (TxtBlock)en.nextElement();
            int i = 0;
            // Finds the first slot whose block has a larger x, or an equal x and a larger width;
            // keys are unique, so two equal pairs never meet here.
            for(; i < ind; i ++)
                if(block.x < blocks[i].x || block.x == blocks[i].x && block.width < blocks[i].width)
                    break;
            // Shifts the tail right by one to open slot i.
            System.arraycopy(blocks, i, blocks, i + 1, ind - i);
            blocks[i] = block;
            ind ++;
        }
        // With no blocks the maximum column is 0; the second pass then finds no blocks either, so
        // no lines are written.
        if(blocks.length == 0)
            return 0;
        TxtBlock block0 = blocks[0];
        int x0 = block0.x + (block0.width / 2);
        int width0 = block0.width;
        blocksByKey.put(String.valueOf(blocks[0].x) + '*' + String.valueOf(blocks[0].width), new Integer(column));
        TxtBlock block;
        for(int i = 0; i < ind; i ++)
        {
            block = blocks[i];
            // put block to column computing
            if(block.x < x0)
            {
                // merge columns
                blocksByKey.put(String.valueOf(block.x) + '*' + String.valueOf(block.width), new Integer(column));
                // Later blocks are compared with the centre of the narrowest member of this
                // column.
                if(block.width < width0)
                {
                    x0 = block.x + (block.width / 2);
                    width0 = block.width;
                }
            }
            else
            {
                // create new column
                blocksByKey.put(String.valueOf(block.x) + '*' + String.valueOf(block.width), new Integer(++column));
                // A new column resets the centre and width to this block.
                x0 = block.x + (block.width / 2);
                width0 = block.width;
            }
        }
        return column;
    }

    /*
     * addTextResult adds the text of a text-producing object as a block.
     */
    void addTextResult(JRVisiableResult obj, int yOstart, boolean firstPass)
    {
        // Text comes from toText for TextGeneratable results; otherwise a hyperlink result
        // supplies its display value, but only when it has no display image. A null text in either
        // case leaves the object out. The text variable is assigned inside the short-circuiting
        // condition, so it is set by whichever branch succeeds.
        String text;
        if (((obj instanceof TextGeneratable) && ((text = ((TextGeneratable)obj).toText()) != null))
            || ((obj instanceof JHyperLinkRslt) && ((Image)obj.getPropertyByName("displayImage").getObject() == null)
            && ((text = (String)obj.getPropertyByName("displayValue").getObject()) != null)))
        {
            Offset offs = (Offset)offsets.peek();
			int x = obj.getX() + offs.dx;
			int y = computeYOffset(obj, yOstart) + offs.dy;
			int width = obj.getWidth();
			int height = obj.getHeight();
			addBlock(x, y, width, height, text, firstPass);
        }
    }

    /**
     * build text from blocks info, appling columns, corresponding to them
     */
    private String buildText(char delimiter, boolean quote, int maxColumn)
    {
        // Renders one page: each non-empty segment becomes one line of maxColumn + 1 cells, with
        // each block's text trimmed, placed by the column looked up from its x/width key, and its
        // double quotes doubled even when quote is false. The lookup needs the second pass to
        // reach the same x and width values as the first.
        StringBuffer rv = new StringBuffer();
		// Despite its name, this stays true until a block with non-blank text is seen in the
		// current segment, and it is reset to true after each segment.
		boolean nonEmptyRow = true;
		TxtBlock[] blocks = new TxtBlock[blocksByKey.size()];
		String[] row = new String[maxColumn + 1];
		// Allocated on each call, so values repeated under repeatValues carry across the lines of
		// one page but not from one page to the next.
		String[] lastNonEmpty = new String[maxColumn + 1];
		for(int i = 0; i < blockRows.size(); i ++)
        {
            Vector blockRow = (Vector)blockRows.elementAt(i);
            if(blockRow.isEmpty())
                continue;
            for(int rowCtr = 0; rowCtr < blockRow.size(); rowCtr++)
            {
                Vector segment = (Vector)blockRow.elementAt(rowCtr);
                if(segment.isEmpty())
                    continue;
                for(int j = 0; j < segment.size(); j ++)
                {
                    TxtBlock block = (TxtBlock)segment.elementAt(j);
                    int x = block.x;
                    String s = block.text.trim();
                    if(nonEmptyRow && s.length() != 0)
                        nonEmptyRow = false;
                    // If two blocks of a segment map to the same column, the later one overwrites
                    // the earlier.
                    row[((Integer)blocksByKey.get(String.valueOf(x) + '*' + String.valueOf(block.width))).intValue()] =
                        StringToolKit.replaceAll(s, "\"", "\"\"");
                }

                // A segment whose blocks are all blank is skipped when skipEmptyRows is set; its
                // blank cells read as empty in the next line.
                if(skipEmptyRows && nonEmptyRow)
                {
                    nonEmptyRow = true;
                    continue;
                }
                for(int k = 0; k < maxColumn + 1; k++)
                {
                    if(quote)
                        rv.append('"');
                    // A blank cell falls back to the column's last non-blank value only when
                    // repeatValues is set; otherwise it stays empty.
                    if(row[k] != null && row[k].trim().length() != 0)
                    {
                        rv.append(row[k].trim());
                        lastNonEmpty[k] = row[k];
                    } else
                    if(repeatValues && lastNonEmpty[k] != null && lastNonEmpty[k].trim().length() != 0)
                        rv.append(lastNonEmpty[k].trim());
                    if(quote)
                        rv.append('"');
                    rv.append(delimiter);
                    // Clearing the cell keeps this line's value out of the next line.
                    row[k] = null;
                }

                // Drops the trailing delimiter; at least one cell is always written, so there is
                // always one to remove.
                rv.deleteCharAt(rv.length() - 1);
                if(useCrLf)
                    rv.append("\r\n");
                else
                    rv.append("\n");
                nonEmptyRow = true;
            }

        }

        return rv.toString();
    }

    /**
     * Pushes the subreport's offset on top of the enclosing one, so it must run while a section's
     * offset is on the stack. It then adds each exportable child section from last to first, using
     * the subreport's start position as their y start, and pops.
     */
    void addSubReport(DSSubReport subRep, int yOstart, boolean firstPass)
    {
        offsets.push(
            new Offset(
                    (Offset)offsets.peek(),
                    subRep.getX(),
                    computeYOffset(subRep, yOstart)));

        int startYPos = subRep.getStartYPos();
        Vector children = subRep.getChildren();

        JRObjectResult obj;
        int oType;
        for(int i = children.size() - 1; i >= 0; i --)
        {
            obj = (JRObjectResult)children.elementAt(i);
            oType = obj.getObjectType();
            while(oType == 8192)
            {
                obj = ((DSReference)obj).getRefData();
                oType = obj.getObjectType();
            }

            if(isExportable(obj) && (oType & 0x200) == 512)
                addSection((DSSection)obj, startYPos, firstPass);
        }

        offsets.pop();
    }

    /*
     * If parent is DSPage - return immediate object's y position (i.e. absolute position relative to the page)
     * else
     *      if y position is page start relative, return abs_position - parent.abs_page_start;
     *      else - zero
     */
    int computeYOffset(JRVisiableResult obj, int yOstart)
    {
        if(obj.getParent() instanceof DSPage) {
            return obj.getY();
        }
        else
        {
            // yOstart is the start position of the container, passed in by the caller; a non-zero
            // start position of this object yields 0, leaving its y equal to the container's
            // offset.
            if(obj.getStartYPos() == 0)
                return obj.getY() - yOstart;
            else
                return 0;
        }
    }

    /**
     * Defaults: no repeated values, empty rows kept, cells quoted, graphics included, CRLF
     * endings.
     */
    public String export(Communicator communicator, String fileName, char delimiter) throws IOException {
            return export(communicator, fileName, delimiter, false, false, true, true);
    }
    /**
     * Same defaults as above, with the graphics choice left to the caller.
     */
    public String export(Communicator communicator, String fileName, char delimiter, boolean includeGraphics) throws IOException {
        return export(communicator, fileName, delimiter, false, false, true, includeGraphics);
    }

    void addTextObj(DSTextObj txtObj, int yOstart, boolean firstPass)
    {
            // Only direct field children are added, first to last, and those whose template marks
            // them invisible are skipped; isExportable is not applied here.
            offsets.push(new Offset((Offset)offsets.peek(), txtObj.getX(), computeYOffset(txtObj, yOstart)));

                int startYPos = txtObj.getStartYPos();
                Vector children = txtObj.getChildren();

                JRObjectResult obj;
                int oType;
                for(int i = 0; i < children.size(); i ++)
                {
                        obj = (JRObjectResult)children.elementAt(i);
                        oType = obj.getObjectType();

                        if(!obj.getTemplate().getInvisible(obj) && (oType & 0x100) == 256)
                            addField((DSField)obj, startYPos, firstPass);
                }

                offsets.pop();
     }

     void addCrossTab(DSCrossTab crossTab, int yOstart, boolean firstPass)
     {
            // Every child is cast to DSField and added in order, so the children must all be
            // fields; no visibility or export check is made.
            offsets.push(new Offset((Offset)offsets.peek(), crossTab.getX(), computeYOffset(crossTab, yOstart)));

                int startYPos = crossTab.getStartYPos();
                Vector children = crossTab.getChildren();

                 JRObjectResult obj;
                for(int i = 0; i < children.size(); i ++)
                 {
                       obj = (JRObjectResult)children.elementAt(i);

                       addField((DSField)obj, startYPos, firstPass);
                 }

                 offsets.pop();
     }

    /**
     * add object (text string) to blocks vector
     */
    void addBlock(int x, int y, int width, int height, String text, boolean firstPass)
    {
        // The first pass keeps only the first block seen for each x/width key; only its x and
        // width are used later.
        if(!firstPass)
        {
            // export adds the page's row list before walking the page, so this only guards against
            // an empty list.
            if(blockRows.isEmpty())
                blockRows.addElement(new Vector());
            Vector blockRow = (Vector)blockRows.lastElement();
            // add a Vector to blockRow
            if(!blockRow.isEmpty())
            {
                // Each segment is a line whose first block fixes its y. A block joins a segment
                // when its y lies within half its own height of that first block's y and the first
                // block reaches below it. Example: first block y 100, height 20; a new block at y
                // 105 with height 12 has the window 94 to 106, and 100 + 20 > 105, so it joins.
                for(int rowCtr = 0; rowCtr < blockRow.size(); rowCtr++)
                {
                    Vector segment = (Vector)blockRow.elementAt(rowCtr);
                    TxtBlock segmentBlock = (TxtBlock)segment.elementAt(0);
                    if(y >= segmentBlock.y - (height / 2) && y < segmentBlock.y + (height / 2))
                    {
                        if(segmentBlock.y + segmentBlock.height > y)
                        {
                            segment.addElement(new TxtBlock(x, y, width, height, text));
                            return;
                        }
                    }
                    // Otherwise a new one-block segment is placed: before the first segment if it
                    // lies at least half a height above it, after the last if it lies below it, or
                    // between the previous and current segment if it falls in the gap.
                    Vector tmpSegment = new Vector();
                    tmpSegment.addElement(new TxtBlock(x, y, width, height, text));
                    if(rowCtr == 0 && y <= segmentBlock.y - (height / 2))
                    {
                        blockRow.insertElementAt(tmpSegment, 0);
                        return;
                    }
                    if(rowCtr == blockRow.size() - 1 && (y > segmentBlock.y + (height / 2) || y >= segmentBlock.y + segmentBlock.height))
                    {
                        blockRow.addElement(tmpSegment);
                        return;
                    }
                    if(rowCtr > 0)
                    {
                        Vector segment1 = null;
                        segment1 = (Vector)blockRow.elementAt(rowCtr - 1);
                        TxtBlock otherBlock = (TxtBlock)segment1.elementAt(0);
                        if(y > otherBlock.y + (height / 2) && y <= segmentBlock.y - (height / 2))
                        {
                            blockRow.insertElementAt(tmpSegment, rowCtr);
                            return;
                        }
                    }
                }
                // No segment took the block, so it goes before the first segment starting below it.
                int pos = 0;
                // Segments whose first block has the same y as the new block stay ahead of it.
                while(pos < blockRow.size() && ((TxtBlock)((Vector)blockRow.elementAt(pos)).elementAt(0)).y <= y)
                    pos++;
                Vector tmpSegment = new Vector();
                tmpSegment.addElement(new TxtBlock(x, y, width, height, text));
                blockRow.insertElementAt(tmpSegment, pos);
            }
            else
            {
                // The first block of a page starts its first segment.
                Vector tmpSegment = new Vector();
                tmpSegment.addElement(new TxtBlock(x, y, width, height, text));
                blockRow.addElement(tmpSegment);
            }
        } else
        {
            // The key format matches the lookups in assignColumns and buildText.
            String s = String.valueOf(x) + '*' + String.valueOf(width);
            if(blocksByKey.get(s) == null)
            {
                TxtBlock block = new TxtBlock(x, y, width, height, text);
                blocksByKey.put(s, block);
            }
        }
    }

}
