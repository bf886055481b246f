/*
 * Lays out a parsed HTML page by walking a chain of nodes, starting at the base font node and
 * following child links, and handing each node to addTr, which switches on its token. The result
 * is a tree of layout blocks: a BodyInfo root with BlockInfo, PInfo paragraphs and
 * TableInfo/TabInfo/CellInfo levels, with current as the insertion point. Four stacks hold the
 * open context: font nodes (their top gives the font through charAt), row nodes (their href and
 * name go onto new content), lists with one counter each, and tables. Text is split into words in
 * a three-slot array and emitted as runs. When append starts a recompose, compose stops without
 * handing the body to the browser.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

/**
 * Holds the layout state for one compose pass; compose resets every field except browser before
 * walking the nodes.
 */
public class HTMLCompositor implements HTMLToken
{
    /**
     * Value of titleState while no title is being collected.
     */
    public static final int INITIAL = 0;
    /**
     * Value of titleState between the token that starts the title and the token that ends it; text
     * nodes met in this state go into titleText instead of the layout.
     */
    public static final int TITLE = 1;
    /**
     * Horizontal shift applied to indented blocks, nested lists and the paragraphs that one token
     * narrows; indented blocks and those paragraphs also lose twice this much width, nested lists
     * only once.
     */
    public static final int INDENT = 40;

    HTMLBrowser browser;
    BodyInfo body;
    /**
     * Insertion point in the block tree; append climbs it out of any PInfo, and the end tokens
     * climb it back toward the root.
     */
    BlockInfo current;
    String titleText;
    int titleState;
    /**
     * Cursor along the node chain; compose advances it through child links until a node with token
     * -1.
     */
    HTMLNode currentNode;
    /**
     * A list label made by a list-item node; addContent puts it first in the next paragraph it
     * creates and then clears it, so only one paragraph gets it.
     */
    GUIContent pendingContent;
    URL baseUrl;
    /**
     * One counter per open list, pushed and popped together with listNodes, so the top counter
     * belongs to the innermost list.
     */
    IntStack listCounters;
    /**
     * Set by append when it calls browser.recompose; compose checks it after every node and
     * abandons the pass.
     */
    boolean recomposing;
    HTMLBaseFont baseFont;

    /**
     * The top node sets the font and colour through charAt; when the stack is empty the base font
     * is used.
     */
    private Stack fontNodes;
    /**
     * The top node's href and name properties are attached to each text, space or image made while
     * it is open.
     */
    private Stack rowNodes;
    private Stack listNodes;
    /**
     * One HTMLTable per open table; only its emptiness and its top are read, so closing tokens met
     * outside a table are ignored.
     */
    private Stack tableNodes;

    public HTMLCompositor(HTMLBrowser browser)
    {
        super();
        this.browser = browser;
    }

    /**
     * Returns true when current could not take a line of the given height: the open paragraph is
     * closed with append and current climbs until a block reports room. Callers use true to fetch
     * a fresh paragraph through breakBlock, since the old one is no longer current.
     */
    private boolean ensureRoom(int height)
    {
        if (current.isFull(height))
        {
            append();
            while (current.isFull(height))
            {
                current = current.parent;
            }
            return true;
        }
        return false;
    }

    /**
     * one[0] holds the text still to place, one[1] the run collected but not yet emitted, and
     * one[2] the next word with its leading space. The word moves onto the run and is cut off the
     * front of the remaining text; e.g. one[0] "ab cd" with one[2] "ab" leaves one[1] "ab" and
     * one[0] " cd". When the word was all that remained, one[0] becomes null.
     */
    private void add(String[] one)
    {
        one[1] += one[2];
        if (addBlock(one))
        {
            one[0] = null;
        }
        else
        {
            one[0] = one[0].substring(one[2].length());
        }
        one[2] = "";
    }

    /**
     * Fills one[2] with the next word of one[0], keeping a leading space on the word so that run
     * widths include the gaps between words.
     */
    public void getFirstWord(PInfo b, String[] one)
    {
        int i;

        if (one[0] == null)
        {
            // An empty word together with a null one[0] is what ends the word loop in addTr.
            one[2] = "";
        }
        else if (b.lineWidth == 0 && one[0].charAt(0) == ' ' && one[0].length() == 1)
        {
            if (one[0].length() == 1)
            {
                // At the start of an empty line, a text that is one space is consumed whole and
                // comes out as the word " ".
                one[0] = null;
                one[2] = " ";
            }
            else
            {
                one[0] = one[0].substring(1);
                i = one[0].indexOf(' ');
                one[2] = (i == -1) ? one[0] : one[0].substring(0, i);
            }
        }
        else
        {
            // The search starts after a leading space so the word keeps it; " cd ef" gives " cd",
            // and " cd" with no later space gives the whole string.
            i = one[0].indexOf(' ', (one[0].charAt(0) == ' ') ? 1 : 0);
            one[2] = (i == -1) ? one[0] : one[0].substring(0, i);
        }
    }

    /**
     * True when the word in one[2] is the last one: either no text remains or the word is all that
     * remains. The text loop uses it to decide when the node's start and end offsets apply.
     */
    private boolean addBlock(String[] one)
    {
        return ((one[0] == null) || (one[2].length() == one[0].length()));
    }

    /**
     * Opens a new paragraph as a child of current, makes it current, and seeds it with any pending
     * list label.
     */
    private PInfo addContent()
    {
        PInfo b = new PInfo(browser.textObjects);
        // Paragraphs are set up with a second argument of 0, while most other blocks opened in
        // addTr pass a font ascent there.
        current.updateInfo(b, 0);
        current = current.addBlock(b);
        if (pendingContent != null)
        {
            b.addContent(pendingContent);
            pendingContent = null;
        }
        return b;
    }

    /**
     * Runs one complete layout of the page whose node chain starts at baseFont, ending with the
     * body set on the browser unless a recompose was started.
     */
    public void compose(HTMLBaseFont baseFont)
    {
        this.baseFont = baseFont;

        // A page 40 pixels wide or less, or a client area 40 high or less, is not laid out;
        // endCompose is still called so the browser leaves its compose state.
        if (browser.pageWidth <= 40 || (browser.getClientSize().height <= 40))
        {
            // no compose until *something* changes
            browser.endCompose();
            return;
        }

        browser.startCompose();
        browser.clearTextObjects();

        // Every piece of state is rebuilt, so a pass started by browser.recompose does not see
        // blocks or stack entries from the pass it replaces.
        titleState = INITIAL;
        titleText = "";
        // The base font node is the head of the node chain as well as the fallback font for
        // charAt.
        currentNode = baseFont;
        body = new BodyInfo(browser.hyperlinkable, browser.pageWidth,
            currentNode);
        current = body;
        body.block.setForeground(SystemColor.windowText);
        fontNodes = new Stack();
        rowNodes = new Stack();
        listNodes = new Stack();
        tableNodes = new Stack();
        baseUrl = browser.currentURL;
        listCounters = new IntStack();
        recomposing = false;

        // The node with token -1 is handed to addTr before the loop stops, so its append closes
        // the last paragraph.
        do
        {
            addTr(currentNode);
            // An append inside addTr may have started a recompose; this pass then returns without
            // setBody or endCompose.
            if (recomposing)
            {
                return;
            }
            if (currentNode.token == -1)
            {
                break;
            }
            currentNode = currentNode.child;
        }
        while (true);

        // The body block is cast to GUIBody, so BodyInfo must have created one for this to
        // succeed.
        browser.setBody((GUIBody)body.block);
        browser.setBackground(SystemColor.window);
        browser.endCompose();
    }

    // lays out a single node of the parsed page
    void addTr(HTMLNode n)
    {
        HTMLFont hf;
        FontMetrics fm;

        // Each case opens or closes blocks, pushes or pops context stacks, or adds content to the
        // current paragraph; tokens that no case names are ignored.
        switch (n.token)
        {
            case -1:
                // Closes the open paragraph at the end of the chain, so its content is flushed
                // into the tree.
                append();
                break;

            case 32:
            {
                // a run of spaces
                hf = charAt();
                // Builds a string of count spaces, e.g. count 3 gives "   "; a count of 1 or less
                // still gives a single space.
                String spaces = " ";
                for (int i = 0; i < ((HTMLSpace)n).count - 1; i++)
                {
                    spaces += ' ';
                }
                GUIText next = new GUIText(browser.hyperlinkable, hf.getFont(),
                    hf.getProperty("color"), spaces);
                // Applies the innermost row node's href and name to the space run.
                clearTextObjects(next);
                Dimension size = next.getPreferredSize();
                ensureRoom(size.height);
                PInfo b = breakBlock();
                // The run goes onto the next line only when the current line already has content;
                // on an empty line it is placed even when it is wider than the room left.
                if ((b.remains() < size.width) && (b.lineWidth != 0))
                {
                    b.breakContent();
                    // A fresh paragraph is fetched only when ensureRoom moved current; otherwise
                    // the broken paragraph keeps the content.
                    if (ensureRoom(size.height))
                    {
                        b = breakBlock();
                    }
                }
                b.addContent(next);
                break;
            }

            case 260:
                // Between the title start and end tokens, text is added to the title and produces
                // no layout.
                if (titleState == TITLE)
                {
                    titleText += ((HTMLText)n).text;
                }
                else
                {
                    if ((((HTMLText)n).text.length() != 1) ||
                        (((HTMLText)n).text.charAt(0) != ' ') ||
                        (current instanceof PInfo))
                    {
                        // a lone space outside a paragraph is dropped
                        int boxWidth;
                        String[] one = new String[3];
                        Font currentFont;
                        String color;

                        // Slot 0 starts as the whole text and slot 1 as an empty run; slot 2 is
                        // filled by getFirstWord below.
                        one[0] = ((HTMLText)n).text;
                        one[1] = "";
                        hf = charAt();
                        currentFont = hf.getFont();
                        color = hf.getProperty("color");
                        fm = Toolkit.getDefaultToolkit().getFontMetrics(
                            currentFont);

                        // The line height used for room checks is the font's ascent plus descent.
                        ensureRoom(fm.getAscent() + fm.getDescent());
                        PInfo b = breakBlock();
                        getFirstWord(b, one);

                        // With wrapping on and the first word filling or passing the room left,
                        // the word is still emitted on this line and the line is then broken, so
                        // the words after it start on a new line.
                        if (((HTMLText)n).wrap)
                        {
                            if (b.remains() <= fm.stringWidth(one[2]))
                            {
                                add(one);
                                breakContent(b, one, currentFont, color, true);
                                ensureRoom(fm.getAscent() + fm.getDescent());
                                b = breakBlock();
                                getFirstWord(b, one);
                            }
                        }

                        // Runs until the text, the unemitted run and the waiting word are all
                        // empty; every branch either consumes a word or emits the run.
                        while (((one[0] != null) || (one[1].length() > 0)) ||
                            (one[2].length() > 0))
                        {
                            boxWidth = b.remains();

                            // The run has not been placed yet, so its width counts together with
                            // the next word against the room left on the line.
                            int wordWidth = fm.stringWidth(one[1]) +
                                fm.stringWidth(one[2]);

                            // the last word of the text needs the extra
                            // space encoded into the HTMLText object
                            if (addBlock(one))
                            {
                                wordWidth += ((HTMLText)n).startOffset;
                            }

                            // On overflow the run is emitted and the line broken, a new paragraph
                            // is taken if ensureRoom moved current, and the word is measured again
                            // against the empty line before it becomes the start of the next run.
                            if (boxWidth < wordWidth)
                            {
                                breakContent(b, one, currentFont, color, true);
                                if (ensureRoom(fm.getAscent() + fm.getDescent()))
                                {
                                    b = breakBlock();
                                }
                                // The first call re-reads the word for the new line, where the
                                // lone-space rule of getFirstWord may apply; the word is then
                                // added to the run and the next one read.
                                getFirstWord(b, one);
                                add(one);
                                getFirstWord(b, one);
                                continue;
                            }
                            if (boxWidth == wordWidth)
                            {
                                // word ends at block boundary
                                if (addBlock(one) && b.isFull(((HTMLText)n)
                                    .endOffset))
                                {
                                    breakContent(b, one, currentFont, color, true);
                                    ensureRoom(((HTMLText)n).endOffset);
                                    b = breakBlock();
                                    getFirstWord(b, one);
                                    add(one);
                                    breakContent(b, one, currentFont, color, false);
                                    continue;
                                }
                                // Without that problem the run is emitted here; the line is broken
                                // unless this is the last word and the node has a nonzero start
                                // offset, in which case the next node continues on the same line.
                                add(one);
                                breakContent(b, one, currentFont, color,
                                    ((((HTMLText)n).startOffset == 0) ||
                                    (!addBlock(one))));
                                continue;
                            }
                            // space remains to add the word
                            if (addBlock(one))
                            {
                                // last word of the text
                                if (b.isFull(((HTMLText)n).endOffset) == true)
                                {
                                    breakContent(b, one, currentFont, color, true);
                                    ensureRoom(((HTMLText)n).endOffset);
                                    b = breakBlock();
                                    getFirstWord(b, one);
                                }
                                // The last word is emitted without a break so the next node can
                                // continue the line; the following getFirstWord finds one[0] null
                                // and ends the loop.
                                add(one);
                                breakContent(b, one, currentFont, color, false);
                                getFirstWord(b, one);
                                continue;
                            }
                            // word fits, continue
                            add(one);
                            getFirstWord(b, one);
                        }
                    }
                }
                break;

            case 265:
                // Later text nodes go into titleText until the matching end token.
                titleState = TITLE;
                break;

            case 266:
                // Hands the collected title text to the browser and stops collecting.
                browser.setTitle(titleText);
                titleState = INITIAL;
                break;

            case 268:
            {
                // set body TAG properties
                body.title = n.getProperty("background");

                String colorString = n.getProperty("bgcolor");
                if (colorString != null)
                {
                    // The background colour goes on the body block and is copied to the browser
                    // itself.
                    body.block.setBackground(HTMLColor.getColor(
                        colorString));
                    browser.setBackground(body.block.getBackground());
                }

                colorString = n.getProperty("text");
                if (colorString != null)
                {
                    body.block.setForeground(HTMLColor.getColor(
                        colorString));
                }

                colorString = n.getProperty("link");
                if (colorString != null)
                {
                    // The link colours are stored on the browser rather than on the body block.
                    browser.linkColor = HTMLColor.getColor(colorString);
                }

                colorString = n.getProperty("alink");
                if (colorString != null)
                {
                    browser.activeLinkColor = HTMLColor.getColor(colorString);
                }

                colorString = n.getProperty("vlink");
                if (colorString != null)
                {
                    browser.visitedLinkColor = HTMLColor.getColor(colorString);
                }
                break;
            }

            case 272:
            {
                // Closes the open paragraph so the new centred block starts on its own line,
                // opened with zero spacing.
                append();
                BlockInfo b1 = new BlockInfo("center", n);
                current.updateInfo(b1, 0);
                current = current.addBlock(b1);
                break;
            }

            case 273:
            case 311:
            case 319:
            case 334:
            case 346:
                // Closes the open paragraph and leaves the block it was in; the root is never left
                // because of the parent check.
                append();
                // close block
                if (current.parent != null)
                {
                    current = current.parent;
                }
                break;

            case 276:
            case 277:
            case 278:
            case 279:
            case 280:
            case 281:
            {
                // Opens an aligned block spaced by the current font's ascent; pushing the node
                // makes charAt return it, so the node must be an HTMLFont.
                append();
                BlockInfo b2 = new BlockInfo(n.getProperty("align"), n);
                fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt().getFont());
                current.updateInfo(b2, fm.getAscent());
                current = current.addBlock(b2);
                // heading font applies until the end tag
                fontNodes.push(n);
                break;
            }

            case 282:
            case 283:
            case 284:
            case 285:
            case 286:
            case 287:
                // Leaves the block opened by the matching start token and pops the top font node,
                // without checking that it is the node pushed there.
                append();
                // close block
                if (current.parent != null)
                {
                    current = current.parent;
                }
                if (!fontNodes.isEmpty())
                { // free up font stack
                    fontNodes.pop();
                }
                break;

            case 288:
            case 292:
            case 294:
            case 296:
            case 298:
            case 300:
            case 302:
            case 304:
            case 306:
            case 321:
            case 377:
            case 379:
            case 381:
            case 383:
            case 385:
            case 387:
            case 389:
            case 391:
            case 393:
            case 395:
            case 397:
                // These tokens change only the font and colour: the node becomes the top of
                // fontNodes for every piece of content until its end token.
                fontNodes.push(n);
                break;

            case 289:
            case 293:
            case 295:
            case 297:
            case 299:
            case 301:
            case 303:
            case 305:
            case 307:
            case 322:
            case 378:
            case 380:
            case 382:
            case 384:
            case 386:
            case 388:
            case 390:
            case 392:
            case 394:
            case 396:
            case 398:
                // Pops the top font node whichever one it is; an empty stack is left alone.
                if (!fontNodes.isEmpty())
                {
                    fontNodes.pop();
                }
                break;

            case 310:
            {
                // indented block
                append();
                // Uses the no-argument BlockInfo, so the block carries no alignment or node.
                BlockInfo b3 = new BlockInfo();
                fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt().getFont());
                current.updateInfo(b3, fm.getAscent());
                Point loc = b3.block.getLocation();
                // The shift is applied to the location the block has after updateInfo; e.g. a
                // block 600 wide at x 0 ends up at x 40 with 520 left.
                loc.x += INDENT;
                b3.block.setLocation(loc);
                b3.availableWidth -= INDENT * 2;
                current = current.addBlock(b3);
                break;
            }

            case 318:
            case 333:
            {
                // Closes the open paragraph and opens a block with the node's alignment, spaced by
                // the current font's ascent.
                append();
                BlockInfo b4 = new BlockInfo(n.getProperty("align"), n);
                fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt().getFont());
                current.updateInfo(b4, fm.getAscent());
                current = current.addBlock(b4);
                break;
            }

            case 320:
            {
                hf = charAt();
                PInfo b = breakBlock();
                // The break object carries the current font and colour, and is added to the
                // current or a new paragraph.
                b.addContent(new GUIBreak(browser.hyperlinkable,
                    hf.getFont(), hf.getProperty("color")));

                String clear = n.getProperty("clear");

                // With no clear property only the line is broken inside the paragraph; with one,
                // the whole paragraph is closed with append.
                if (clear == null)
                {
                    b.breakContent();
                }
                else
                {
                    append();
                }
                break;
            }

            case 327:
            case 329:
            case 339:
            case 341:
            {
                append();
                BlockInfo b3 = new BlockInfo(n.getProperty("align"), n);
                fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt().getFont());
                // A list inside another list gets no top spacing; an outer list is spaced by the
                // current font's ascent.
                current.updateInfo(b3, (listNodes.size() > 0) ? 0 : fm
                    .getAscent());
                current = current.addBlock(b3);

                // nested lists are indented
                if (listNodes.size() > 0)
                {
                    Point loc = current.block.getLocation();
                    loc.x += INDENT;
                    current.block.setLocation(loc);
                    current.availableWidth -= INDENT;
                }

                listNodes.push(n);
                int initialCount = 1;

                // Only token 329 reads a start property; parseInt throws NumberFormatException
                // when it is not a plain integer.
                if (n.token == 329)
                {
                    String str = n.getProperty("start");
                    if (str != null)
                    {
                        initialCount = Integer.parseInt(str);
                    }
                }

                // A counter is pushed for every list kind, which keeps listCounters the same depth
                // as listNodes.
                listCounters.push(initialCount);
                break;
            }

            case 328:
            case 330:
            case 340:
            case 342:
                // End tokens with no open list are ignored.
                if (!listNodes.isEmpty())
                {
                    append();
                    HTMLNode orig = (HTMLNode)listNodes.pop();

                    // Climbs to the block whose node has the same token as the popped list, then
                    // one more level, leaving the list block.
                    while ((current.parent != null) && !(current.node.token ==
                        orig.token))
                    {
                        current = current.parent;
                    }

                    if (current.parent != null)
                    {
                        current = current.parent;
                    }
                    // Drops the counter that was pushed with the list.
                    if (!listCounters.empty())
                    {
                        listCounters.pop();
                    }
                }
                break;

            case 331:
                if (!listNodes.isEmpty())
                {
                    // The item's paragraph is closed and current climbs to the innermost list's
                    // own block, so each item's content becomes a direct child of the list.
                    append();

                    while ((current.parent != null) && !(current.node == listNodes.peek()))
                    {
                        // back up to the enclosing list
                        current = current.parent;
                    }

                    HTMLNode orig = (HTMLNode)listNodes.peek();
                    String listType = n.getProperty("type");

                    // The item's own type property takes precedence over the list's.
                    if (listType == null)
                    {
                        listType = orig.getProperty("type");
                    }

                    // Tokens 327, 341 and 339 get a bullet label; any other list, such as one
                    // opened by token 329, gets a numbered label.
                    if ((orig.token == 327) || (orig.token == 341) ||
                        (orig.token == 339))
                    {
                        int bulitType;
                        // A list with a class property gets bullet type -1.
                        if (orig.getProperty("class") != null)
                        {
                            bulitType = -1;
                        }
                        else if (listType != null)
                        {
                            bulitType = HTMLListType.getType(listType, true);
                        }
                        else
                        {
                            // With no type given, the innermost-only list starts at 5 and a nested
                            // one at 7; the nearest outer 327 list then decides: its type value
                            // below 7 gives value plus one, e.g. 5 gives 6, and a missing type
                            // gives 6. With no outer 327 list the 7 stays.
                            bulitType = (listNodes.size() == 1) ? 5 : 7;
                            for (int i = listNodes.size() - 2; i >= 0; --i)
                            {
                                HTMLNode h = (HTMLNode)listNodes.elementAt(i);
                                if (h.token == 327)
                                {
                                    String itemType = h.getProperty("type");
                                    int value = HTMLListType.getType(itemType, true);
                                    if ((itemType != null) && (value < 7))
                                    {
                                        bulitType = value + 1;
                                        break;
                                    }
                                    bulitType = 6;
                                    break;
                                }
                            }
                        }
                        GUIListLabel liLbl = new GUIListLabel(browser.hyperlinkable,
                            charAt().getFont(), bulitType);
                        // The label is sized to its preferred size here, since it is handed on as
                        // pendingContent.
                        liLbl.setSize(liLbl.getPreferredSize());
                        // The label waits in pendingContent until addContent starts the item's
                        // first paragraph.
                        pendingContent = liLbl;
                    }
                    else
                    {
                        // The counter is popped, used for this label, and pushed back incremented;
                        // a list started at 3 numbers its items 3, 4, 5.
                        int count = listCounters.pop();

                        GUINumLbl ol = new GUINumLbl(browser.hyperlinkable,
                            charAt().getFont(), charAt().getProperty("color"),
                            HTMLListType.getType(listType, false), count);
                        if (orig.getProperty("class") != null)
                        {
                            // A list with a class property shows its numbers with an empty suffix.
                            ol.suffix = "";
                        }
                        listCounters.push(++count);
                        ol.setSize(ol.getPreferredSize());
                        pendingContent = ol;
                    }
                }
                break;

            case 332:
                if (!listNodes.isEmpty())
                {
                    // Closes the item's paragraph and returns current to the innermost list's
                    // block.
                    append();
                    while ((current.parent != null) && !(current.node == listNodes.peek()))
                    {
                        current = current.parent;
                    }
                }
                break;

            case 335:
            case 336:
            case 338:
                // These tokens only close the open paragraph.
                append();
                break;

            case 337:
            {
                append();
                // After append, breakBlock always opens a new paragraph, which is then narrowed by
                // twice INDENT and shifted right by INDENT.
                BlockInfo b5 = breakBlock();
                b5.availableWidth -= INDENT * 2;
                Point loc = b5.block.getLocation();
                loc.x += INDENT;
                b5.block.setLocation(loc);
                break;
            }

            case 343:
            {
                append();
                // Outside a table cell the table opens one level up from the current block; inside
                // a cell it nests in the cell.
                if (current.parent != null && !(current instanceof CellInfo))
                {
                    current = current.parent;
                }
                TableInfo tb = new TableInfo(n.getProperty("align"), n,
                    (HTMLTable)n);
                fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt().getFont());
                // width of the enclosing block, or of the body if none yet
                int pageWidth = (current.block.getSize().width);
                if (pageWidth == 0)
                {
                    pageWidth = body.availableWidth;
                }
                // The table block is spaced by the current font's ascent.
                current.updateInfo(tb, fm.getAscent());
                current = current.addBlock(tb);
                // The table width is set after the table is attached to the tree, from the width
                // measured before.
                tb.setTableWidth(pageWidth);
                HTMLTable table = (HTMLTable) n;
                // Pushed so row and cell tokens know a table is open and can peek at it.
                tableNodes.push(table);   // keep track of nesting
                break;
            }

            case 344:
                append();
                if (!tableNodes.isEmpty())
                {
                    // Climbs to the row container, or to the table when no row was opened, then up
                    // past TabInfo and TableInfo to the block that held the table.
                    while (!((current instanceof TabInfo) || (current instanceof TableInfo)))
                    {
                        current = current.parent;
                    }
                    // Flushes whatever the row container or table still holds before leaving it.
                    append();
                    if (current instanceof TabInfo)
                    {
                        current = current.parent;
                    }
                    current = current.parent;

                    // Pops the closed table so row and cell tokens see the enclosing one, if any.
                    tableNodes.pop();  // back up to prior table
                    HTMLTable pop = tableNodes.isEmpty() ? null :
                        (HTMLTable)tableNodes.peek();
                }
                break;

            case 345:
            {
                append();
                String align = n.getProperty("align");
                if (align == null)
                {
                    align = "center";
                }
                BlockInfo b6 = new BlockInfo(align, n);
                fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt().getFont());
                current.updateInfo(b6, fm.getAscent());
                current = current.addBlock(b6);
                break;
            }

            case 356:
                append();
                if (!tableNodes.isEmpty())
                {
                    while (!((current instanceof TableInfo) || (current
                        instanceof TabInfo)))
                    {
                        // end current column
                        current = current.parent;
                    }
                    append();
                    // When current is still the table itself no row container exists yet, so a
                    // TabInfo is made from the table's border, width and cell spacing and spaced
                    // by the font's descent.
                    if (current instanceof TableInfo)
                    {
                        HTMLTable ht = (HTMLTable)tableNodes.peek();
                        TabInfo tab = new TabInfo(ht, ((TableInfo)current).table.border,
                            ((TableInfo)current).getTableWidth(), ((TableInfo)current)
                            .table.cellSpacing);
                        fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt()
                            .getFont());
                        current.updateInfo(tab, fm.getDescent());
                        current = current.addBlock(tab);
                    }
                    // new row in the TabInfo
                    ((TabInfo)current).addTr();
                }
                break;

            case 357:
                if (!tableNodes.isEmpty())
                {
                    // Closes the open cell content and climbs to the row container or table; no
                    // new row is started.
                    append();
                    // the end of the cell might not have appeared before this
                    while (!((current instanceof TableInfo) || (current instanceof
                        TabInfo)))
                    {
                        current = current.parent;
                    }
                    append();
                }
                break;

            case 358:
                // This cell kind also sets the font: the node is pushed here and popped by token
                // 359, then both share the code of the plain cell.
                fontNodes.push(n);
                // FALL THROUGH

            case 360:
                if (!tableNodes.isEmpty())
                {
                    // Only content inside a cell is flushed before climbing; if current is already
                    // a table level there is nothing open.
                    if (!((current instanceof TableInfo) || (current instanceof
                        TabInfo)))
                    {
                        append();
                    }
                    // The climb also stops at a block opened by token 356.
                    while (!((current instanceof TableInfo) || (current instanceof
                        TabInfo)) && (!(current.node.token == 356)))
                    {
                        current = current.parent;
                    }
                    // When the climb ends at the table itself no row container exists, so one is
                    // created exactly as for token 356.
                    if (current instanceof TableInfo)
                    {
                        // the row was left out, start one
                        HTMLTable ht = (HTMLTable)tableNodes.peek();
                        TabInfo tab = new TabInfo(ht, ((TableInfo)current).table
                            .border, ((TableInfo)current).getTableWidth(),
                            ((TableInfo)current).table.cellSpacing);
                        fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt()
                            .getFont());
                        current.updateInfo(tab, fm.getDescent());
                        current = current.addBlock(tab);
                    }
                    // getCellInfo returns the block for the new cell, which becomes the insertion
                    // point for its content.
                    current = ((TabInfo)current).getCellInfo(n);
                }
                break;

            case 359:
                if (!fontNodes.isEmpty())
                {
                    fontNodes.pop();
                }
                // FALL THROUGH

            case 361:
                // Closes the cell's content and climbs out of it.
                if (!tableNodes.isEmpty())
                {
                    if (!((current instanceof TableInfo) || (current instanceof
                        TabInfo)))
                    {
                        append();
                    }
                    while (!((current instanceof TableInfo) || (current instanceof
                        TabInfo)))
                    { // go up a level
                        // Stops one level above the first CellInfo met, so the climb leaves only
                        // the current cell.
                        if (current instanceof CellInfo)
                        {
                            // finish off the Cell
                            current = current.parent;
                            break;
                        }
                        current = current.parent;
                    }
                }
                break;

            case 362:
                // Content made while this node is on top gets its href and name through
                // clearTextObjects.
                rowNodes.push(n);
                break;

            case 363:
                if (!rowNodes.isEmpty())
                {
                    rowNodes.pop();
                }
                break;

            case 365:
            {
                // Only an href that the URL(String) constructor accepts as a complete URL with a
                // protocol sets baseOverride; a malformed or relative one is ignored.
                String str = n.getProperty("href");
                if (str != null)
                {
                    URL u;

                    try
                    {
                        u = new URL(str);
                    }
                    catch (MalformedURLException e)
                    {
                        break;
                    }
                    browser.baseOverride = u;
                }
                break;
            }

            case 366:
            {
                // The image is loaded through HTMLImage.getImage against baseUrl, which compose
                // set from browser.currentURL.
                GUIImage im = new GUIImage(browser.hyperlinkable, n
                    .getProperty("src"), n.getProperty("alt"),
                    ((HTMLImage)n).getImage(baseUrl, browser));

                // Applies the innermost row node's href and name to the image.
                clearTextObjects(im);

                // A height given as a percentage such as "50%" is ignored, and so is a width that
                // is not a plain integer. Other size attributes must be plain integers; parseInt
                // throws NumberFormatException on others.
                String str = n.getProperty("height");
                if ((str != null) && !str.endsWith("%"))
                {
                    im.height = Integer.parseInt(str);
                }
                str = n.getProperty("width");
                if (str != null)
                {
                    try
                    {
                        im.width = Integer.parseInt(str);
                    }
                    catch (NumberFormatException e)
                    {
                    }
                }
                str = n.getProperty("border");
                if (str != null)
                {
                    // The border, hspace and vspace values must be plain integers; parseInt throws
                    // NumberFormatException on anything else.
                    im.borderWidth = Integer.parseInt(str);
                }
                str = n.getProperty("hspace");
                if (str != null)
                {
                    im.horizontalPad = Integer.parseInt(str);
                }
                str = n.getProperty("vspace");
                if (str != null)
                {
                    im.verticalPad = Integer.parseInt(str);
                }

                // The size is read after the size properties are set, so an explicit width or
                // height is used.
                Dimension size = im.getPreferredSize();
                str = n.getProperty("align");
                // Only left and right make the image float; any other align value is passed to
                // HTMLAlign.create and the image sits in the line.
                if ((str == null) || !(str.equals("left") || str.equals("right")))
                {
                    // inline image: break the line if it does not fit
                    if (str != null)
                    {
                        im.align = HTMLAlign.create(str);
                    }
                    ensureRoom(size.height);
                    PInfo b = breakBlock();
                    int remaining = b.remains();

                    // Same rule as for spaces: the line is broken only when it already has content
                    // and the image does not fit.
                    if ((remaining < size.width) && (b.lineWidth != 0))
                    {
                        b.breakContent();
                        if (ensureRoom(size.height))
                        {
                            b = breakBlock();
                        }
                    }
                    b.addContent(im);
                }
                else
                {
                    // floating image, laid out here
                    append(); // end the previous block
                    ensureRoom(size.height);
                    im.setSize(size);

                    Dimension sz = current.block.getSize();
                    // The room beside the image; e.g. 500 available and an image 200 wide leaves
                    // 300.
                    int remaining = current.availableWidth - size.width;

                    // A left image, or one wider than the block, goes at x 0 below the block's
                    // content; a right image goes at x remaining, 300 in the example above.
                    if ((str.equals("left")) || (remaining < 0))
                    {
                        im.setLocation(0, sz.height);
                    }
                    else
                    {
                        im.setLocation(remaining, sz.height);
                    }

                    current.block.add(im);

                    // When room is left, a paragraph of that width and of the image's height is
                    // opened beside it, shifted past a left image and left at its default place
                    // for a right one.
                    if (remaining > 0)
                    {
                        // text flows beside the image
                        PInfo b = new PInfo(browser.textObjects);
                        current.updateInfo(b, 0);
                        b.availableWidth = remaining;
                        b.availableHeight = size.height;

                        if (str.equals("left"))
                        {
                            b.block.setLocation(size.width, sz.height);
                        }

                        // The block grows by the image's height and its width is set to the
                        // image's width.
                        sz.height += size.height;
                        sz.width = size.width;
                        current.block.setSize(sz);
                        current = current.addBlock(b);  // start a new Block
                    }
                    else
                    {
                        // With no room beside the image, the block only grows by its height.
                        sz.height += size.height;
                        sz.width = size.width;
                        current.block.setSize(sz);
                    }
                }
                break;
            }

            case 400:
            {
                append(); // get ready for a spacer
                // b2 is used only for the width and x position that updateInfo gives it; the ruler
                // itself is added to current.block.
                BlockInfo b2 = new BlockInfo();
                current.updateInfo(b2, 0);
                Dimension size = current.block.getSize();

                // default states
                int width = b2.availableWidth;
                int heightHR = 3;
                int top = size.height;

                String str = n.getProperty("width");
                if (str != null)
                {
                    if (str.charAt(str.length() - 1) == '%')
                    {
                        // A percentage is taken of the available width; e.g. "50%" with 600
                        // available gives 300.
                        width = (int)(b2.availableWidth *
                            Integer.parseInt(str.substring(0, str.length() - 1)) /
                            100.0);
                    }
                    else
                    {
                        width = Integer.parseInt(str);
                    }
                }

                // width is set; now get the height in pixels
                str = n.getProperty("size");
                if (str != null)
                {
                    heightHR = Integer.parseInt(str);
                }

                GUIHRuler hr = new GUIHRuler();
                fm = Toolkit.getDefaultToolkit().getFontMetrics(charAt()
                    .getFont());
                int pad = fm.getDescent();
                // The ruler is placed below the block's content with the font's descent as padding
                // above it.
                top += pad;

                String align = n.getProperty("align");
                int left = b2.block.getLocation().x;

                if (align != null)
                {
                    if (align.equals("right"))
                    {
                        // Right alignment shifts the ruler by the unused width, centre by half of
                        // it; with no align property it stays at the block's left edge.
                        left += b2.availableWidth - width;
                    }
                    else
                    if (align.equals("center"))
                    {
                        left += (b2.availableWidth - width) / 2;
                    }
                }

                hr.setBounds(left, top, width, heightHR);

                str = n.getProperty("noshade");
                // Any noshade value except "false" marks the ruler as shaded.
                if ((str != null) && (!str.equals("false")))
                {
                    hr.shaded = true;
                }

                current.block.add(hr);

                // The block grows by the ruler's height and the padding above and below it; a
                // descent of 4 and a size of 3 add 11.
                size.height += pad + heightHR + pad;
                if (size.width < width)
                {
                    size.width = width;
                }

                current.block.setSize(size);
                // Closes the block after the ruler so the content that follows starts below it.
                append();
                break;
            }

            default:
                break;
            }
    }

    /**
     * Closes the current paragraph and moves current up to the nearest block that is not a PInfo.
     */
    private void append()
    {
        // When current.breakBlock() reports true, the body height goes to browser.updateScroll; a
        // true answer there starts browser.recompose, and the flag makes compose stop this pass.
        if (current.breakBlock())
        {
            if (browser.updateScroll(body.block.getSize().height))
            {
                recomposing = true;
                browser.recompose();
                return;
            }
        }
        // Climbing out of PInfo levels means the next content opens a new paragraph through
        // breakBlock.
        while ((current.parent != null) && (current instanceof PInfo))
        {
            // make sure current is not a PInfo
            current = current.parent;
        }
    }

    /**
     * Returns the open paragraph, or opens a new one under current when current is not a
     * paragraph.
     */
    private PInfo breakBlock()
    {
        if (!(current instanceof PInfo))
        {
            return addContent();
        }
        return (PInfo)current;
    }

    /**
     * Emits the collected run as one GUIText in the current font and colour, then breaks the line
     * when breakIt is true.
     */
    private void breakContent(PInfo pinfo, String[] one, Font currentFont,
        String color, boolean breakIt)
    {
        if (one[1].length() > 0)
        {
            // A run that would start an empty paragraph loses its leading space, so lines do not
            // start with a gap.
            if (pinfo.hasNoContent() && (one[1].charAt(0) == ' '))
            {
                one[1] = one[1].substring(1);
            }
            GUIText next = new GUIText(browser.hyperlinkable, currentFont, color,
                one[1]);
            pinfo.addContent(next);
            clearTextObjects(next);
            // The run is cleared so the word loop does not emit it twice.
            one[1] = "";
        }
        if (breakIt)
        {
            pinfo.breakContent();
        }
    }

    /**
     * The cast means every node pushed onto fontNodes must be an HTMLFont.
     */
    private HTMLFont charAt()
    {
        if (fontNodes.size() > 0)
        {
            return (HTMLFont)fontNodes.peek();
        }
        return baseFont;
    }

    /**
     * Gives new content the innermost row node's href and name; with no row node open the content
     * is left unchanged.
     */
    private void clearTextObjects(GUIContent content)
    {
        if (!rowNodes.isEmpty())
        {
            HTMLNode rowTop = (HTMLNode)rowNodes.peek();
            content.setHRef(rowTop.getProperty("href"));
            content.setAnchor(rowTop.getProperty("name"));
        }
    }
}
