/*
 * Turns the lexer's token stream into one chain of nodes headed by an HTMLBaseFont root, which
 * parse(URL, InputStream) returns. Every appended node becomes current, and attribute tokens
 * attach properties to that node until its tag ends. Font-changing tokens also push onto fontStack
 * so that later text takes the innermost font, and some closing tokens pop it. Table tokens keep
 * tableStack and nodeStack in step so that row and cell tokens can close cell fonts left open.
 * Widths of text, spaces and images inside a table are measured and passed to the innermost
 * HTMLTable for its column layout.
 */
package html;

import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

public class HTMLParser implements HTMLToken {
    HTMLBrowser browser;
    /**
     * Head of the chain, and the font used when fontStack is empty.
     */
    private HTMLBaseFont root;
    /**
     * Open font nodes; the top one is the font for new text.
     */
    private Stack fontStack;
    /**
     * Open tables; the top one receives width updates and is laid out and popped by token 344 or
     * at end of input.
     */
    private Stack tableStack;
    /**
     * Table, row and cell nodes in nesting order; the row and cell cases unwind it as far as the
     * nearest row or table entry.
     */
    private Stack nodeStack;
    URL		    baseUrl;
    HTMLLex lexer = new HTMLLex();

    /**
     * Sets the base URL and a new root on each call, so the result of an earlier call is not
     * reused.
     */
    public HTMLBaseFont parse(URL baseUrl, InputStream in) throws IOException {
	this.baseUrl = baseUrl;
	root = new HTMLBaseFont();
	lexer.setStream(in);
	parse();
	return root;
    }

    /**
     * prev is the last text node since the most recent reset, and firstToken is true at a block
     * start, where a leading space in text is dropped; the cell widths track the widest
     * unbreakable run and the total run width of the current cell.
     */
    private void parse() throws IOException {
	boolean firstToken = true;
	String property = null;
	fontStack = new Stack();
	tableStack = new Stack();
	nodeStack = new Stack();
	HTMLNode current = root;
	HTMLText prev = null;
	int cellMaxWidth = 0;
	int cellAccumWidth = 0;
	int tableMaxWidth = 0;
	FontMetrics metrics = null;

	while (true) {
	    int token = lexer.getToken();

	    switch (token) {
	    case -1: {
		// end of input
		HTMLNode end = new HTMLNode(token, current);
		if (!tableStack.isEmpty()) {
		    ((HTMLTable)tableStack.pop()).layoutColumns(end);
		}
		return;
	    }
	    case 32:
		// current has token 32 only when the previous token made a space node, so a run of spaces
		// merges into one HTMLSpace: three space tokens give count 3.
		if (current.token == token) {
		    ((HTMLSpace)current).count++;
		} else {
		    current = new HTMLSpace(current);
		    ((HTMLSpace)current).font = currentFont().getFont();
		    firstToken = false;
		    prev = null;
		    cellMaxWidth = 0;
		    cellAccumWidth = 0;
		    tableMaxWidth = 0;
		}
		if (!tableStack.isEmpty()) {
		    // Width of the run is charWidth(' ') times count; with a character width of 4 and
		    // count 3 that is 12, passed as both the minimum and the accumulated width.
		    cellMaxWidth = Toolkit.getDefaultToolkit()
			.getFontMetrics(((HTMLSpace)current).font)
			.charWidth(' ') * ((HTMLSpace)current).count + tableMaxWidth;
		    tableMaxWidth = 0;
		    ((HTMLTable)tableStack.peek()).updateCellWidth(cellMaxWidth, cellMaxWidth);
		}
		continue;
	    case 62:
		// end of a tag: act on the attributes just read
		switch (current.token) {
		// Table attributes are read only once the tag has ended and all of them are stored.
		case 343:
		    ((HTMLTable)current).readTableAttributes();
		    break;
		case 358:
		case 360:
		    if (!tableStack.isEmpty()) {
			cellMaxWidth = 0;
			cellAccumWidth = 0;
		    }
		    break;
		case 366:
		    // Image widths count only inside a table and only when the top of nodeStack is not the
		    // table itself.
		    if (!tableStack.isEmpty()
			&& ((HTMLNode)nodeStack.peek()).token != 343) {
			String width = current.getProperty("width");
			int w;
			if (width != null) {
			    // A non-numeric width attribute falls back to the image's own width.
			    try {
				w = Integer.parseInt(width);
			    } catch (NumberFormatException e) {
				w = ((HTMLImage)current).getImage(baseUrl, browser).getWidth(browser);
			    }
			} else {
			    w = ((HTMLImage)current).getImage(baseUrl, browser).getWidth(browser);
			}
			// cellMaxWidth keeps the widest image and cellAccumWidth the sum: images 30 and 50
			// wide give 50 and 80.
			if (w > cellMaxWidth)
			    cellMaxWidth = w;
			cellAccumWidth += w;
			((HTMLTable)tableStack.peek())
			    .updateCellWidth(cellMaxWidth, cellAccumWidth);
		    }
		    break;
		default:
		    break;
		}
		continue;
	    case 257:
		// The name is held until its value token arrives.
		property = lexer.getString().toLowerCase();
		continue;
	    case 258:
		// Attribute values are lowercased as well as names, but for those naming a file, link
		// or anchor, alt text or a list numbering, whose case counts.
		current.setProperty(property,
				    " src href alt background name type ".indexOf(" " + property + " ") >= 0
				    ? lexer.getString() : lexer.getString().toLowerCase());
		property = null;
		continue;
	    // An attribute given without a value is stored as "true".
	    case 259:
		current.setProperty(lexer.getString().toLowerCase(), "true");
		continue;
	    case 260: {
		// True when the text starts with a space. A text that is only that space is dropped at a
		// block start or after text ending in a space; longer text under the same condition calls
		// lexer.backward() first.
		if (lexer.indexOf((byte)' ') == lexer.getHead()) {
		    if (lexer.getLength() == 1) {
			if (firstToken || 
			    ((prev != null) 
			      && (prev.text
				 .charAt(prev.text.length() - 1) == ' ')))
			    continue;
		    } else if (firstToken || 
			       ((prev != null) 
				&& (prev.text.charAt(prev.text.length() - 1) == ' '))) {
			lexer.backward();
		    }
		}
		HTMLFont font = currentFont();
		// Text that follows text without a space on either side joins a word across a tag:
		// prev.startOffset gets the width of the new first word and prev.endOffset the line
		// height, ascent plus descent.
		if ((prev != null) 
		    && (prev.text.charAt(prev.text.length() - 1) != ' ')
		    && (lexer.indexOf((byte)' ') != lexer.getHead())) {
		    metrics = Toolkit.getDefaultToolkit().getFontMetrics(font.getFont());
		    prev.startOffset = metrics.stringWidth(lexer.getFirstWord());
		    prev.endOffset = metrics.getAscent() + metrics.getDescent();
		    if (!tableStack.isEmpty()) {
			// A joined word extends the cell's unbreakable width; a zero offset starts the width
			// counts again from prev's text.
			if (prev.startOffset > 0) {
			    cellMaxWidth += prev.startOffset;
			    cellAccumWidth += metrics.stringWidth(prev.text);
			} else {
			    cellMaxWidth = tableMaxWidth;
			    cellAccumWidth = metrics.stringWidth(prev.text);
			}
			tableMaxWidth = 0;
		    }
		} else if (!tableStack.isEmpty()) {
		    cellMaxWidth = tableMaxWidth;
		    tableMaxWidth = 0;
		    cellAccumWidth = tableMaxWidth;
		    metrics = Toolkit.getDefaultToolkit().getFontMetrics(font.getFont());
		}
		// The third argument is true only when the previous text was joined to this one.
		prev = new HTMLText(lexer.getString(), current, 
				    ((prev != null) && (prev.startOffset > 0)));
		firstToken = false;
		prev.font = font.getFont();
		current = prev;
		// metrics is set by one of the branches above whenever tableStack is non-empty. Each word
		// is measured and the widest is kept: "ab cde f" measures "ab", "cde" and "f".
		if (!tableStack.isEmpty()
		    && ((HTMLNode)nodeStack.peek()).token != 343) {
		    // the widest word sets the minimum cell width
		    String str[] = HTMLParser.getFirstWord(prev.text);
		    int width = metrics.stringWidth(str[0]);
		    if (width > cellMaxWidth)
			cellMaxWidth = width;
		    while (str[1] != null) {
			str = HTMLParser.getFirstWord(str[1]);
			width = metrics.stringWidth(str[0]);
			if (width > cellMaxWidth)
			    cellMaxWidth = width;
		    }
		    cellAccumWidth += metrics.stringWidth(prev.text);
		    ((HTMLTable)tableStack.peek())
			.updateCellWidth(cellMaxWidth, cellAccumWidth);
		}
		continue;
	    }
	    // These tokens set firstToken and fall into the next group, which resets the text and
	    // width state and breaks, so the node is appended after the switch.
	    case 268:
	    case 272:
	    case 318:
	    case 327:
	    case 329:
	    case 333:
	    case 339:
	    case 341:
		firstToken = true;
	    case 261:
	    case 263:
	    case 265:
	    case 267:
	    case 270:
	    case 274:
	    case 345:
	    case 367:
	    case 370:
	    case 372:
	    case 374:
	    case 400:
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		break;
	    // These reset the state, then fall into the next group, which appends the node and skips
	    // the code after the switch.
	    case 262:
	    case 264:
	    case 266:
	    case 269:
	    case 271:
	    case 273:
	    case 275:
	    case 311:
	    case 319:
	    case 328:
	    case 330:
	    case 332:
	    case 334:
	    case 336:
	    case 338:
	    case 340:
	    case 342:
	    case 346:
	    case 368:
	    case 371:
	    case 373:
		firstToken = true;
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
	    case 315:
	    case 317:
	    case 363:
	    case 376:
	    case 402:
	    case 405:
	    case 407:
	    case 409:
	    case 413:
	    case 415:
	    case 417:
	    case 419:
	    case 421:
	    case 423:
	    case 425:
	    case 427:
	    case 429:
	    case 431:
		current = new HTMLNode(token, current);
		continue;
	    // Each pushes a font with style bit 1 and a size index counting down from the top: 276
	    // gives fontSizes.length - 1, 281 gives fontSizes.length - 6.
	    case 276:
	    case 277:
	    case 278:
	    case 279:
	    case 280:
	    case 281: {
		HTMLFont tmp = new HTMLFont(currentFont(), token, current);
		tmp.style |= 1;
		tmp.properties.put("size", Integer.toString(HTMLFont.fontSizes.length - (token - 276) - 1));
		current = tmp;
		fontStack.push(current);
		continue;
	    }
	    // These reset the state and fall into the next group, which appends the node and pops the
	    // top font, so fonts close in the order they were last opened.
	    case 282:
	    case 283:
	    case 284:
	    case 285:
	    case 286:
	    case 287:
		firstToken = true;
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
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
		current = new HTMLNode(token, current);
		if (!fontStack.isEmpty()) {
		    fontStack.pop();
		}
		continue;
	    case 288:
	    case 292:
	    case 296:
	    case 306:
	    case 383: {
		HTMLFont tmp = new HTMLFont(currentFont(), token, current);
		tmp.style |= 2;
		current = tmp;
		fontStack.push(current);
		continue;
	    }
	    case 294:
	    case 385: {
		HTMLFont tmp = new HTMLFont(currentFont(), token, current);
		tmp.style |= 1;
		current = tmp;
		fontStack.push(current);
		continue;
	    }
	    case 298:
	    case 300:
	    case 304:
		current = new HTMLSfw(currentFont(), token, current);
		fontStack.push(current);
		continue;
	    // Style bit 1 plus a MonoSpaced face.
	    case 302: {
		HTMLFont tmp = new HTMLFont(currentFont(), token, current);
		tmp.style |= 1;
		tmp.properties.put("face", "MonoSpaced");
		current = tmp;
		fontStack.push(current);
		continue;
	    }
	    case 310:
	    case 331:
	    case 335:
	    case 337:
		if (!tableStack.isEmpty()) {
		    cellMaxWidth = 40;
		}
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		current = new HTMLNode(token, current);
		continue;
	    // break appends a plain node after the switch without touching any state.
	    case 314:
	    case 316:
	    case 362:
	    case 364:
	    case 365:
	    case 369:
	    case 375:
	    case 401:
	    case 403:
	    case 404:
	    case 406:
	    case 408:
	    case 410:
	    case 411:
	    case 412:
	    case 414:
	    case 416:
	    case 418:
	    case 420:
	    case 422:
	    case 424:
	    case 426:
	    case 428:
	    case 430:
		break;
	    case 320:
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		current = new HTMLNode(token, current);
		continue;
	    // MonoSpaced face with no style bit.
	    case 321:
	    case 377:
	    case 379:
	    case 381: {
		HTMLNode tmp = new HTMLFont(currentFont(), token, current);
		tmp.properties.put("face", "MonoSpaced");
		current = tmp;
		fontStack.push(current);
		continue;
	    }
	    // The table goes on both stacks; its nodeStack entry is where row and cell unwinding
	    // stops.
	    case 343:
		// start of a table
		firstToken = true;
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		current = new HTMLTable(current);
		tableStack.push(current);
		nodeStack.push(current);
		continue;
	    // Lays out and pops the innermost table, then unwinds nodeStack down to and including its
	    // table entry, appending a 359 node and popping a font for each open cell: [table, row,
	    // cell] yields one 359 node and an empty stack.
	    case 344:
		firstToken = true;
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		current = new HTMLNode(token, current);
		if (!tableStack.isEmpty()) {
		    ((HTMLTable)tableStack.pop()).layoutColumns(current);
		}
		while (!nodeStack.isEmpty()) {
		    HTMLNode node = (HTMLNode)nodeStack.peek();
		    if (node.token == 343) {
			nodeStack.pop();
			break;
		    }
		    if (node.token == 358) {
			// close the font opened by the cell
			current = new HTMLNode(359, current);
			if (!fontStack.isEmpty())
			    fontStack.pop();
		    }
		    nodeStack.pop();
		}
		continue;
	    // Only inside a table. The unwinding removes the previous row entry or stops at the table
	    // entry, closing any open cells on the way.
	    case 356:
		if (!tableStack.isEmpty()) {
		    firstToken = true;
		    prev = null;
		    cellMaxWidth = 0;
		    cellAccumWidth = 0;
		    tableMaxWidth = 0;
		    current = new HTMLNode(token, current);
		    ((HTMLTable)tableStack.peek()).newTr();
		    while (!nodeStack.isEmpty()) {
			HTMLNode node = (HTMLNode)nodeStack.peek();
			if (node.token == 343) {
			    break;
			}
			if (node.token == 356) {
			    nodeStack.pop();
			    break;
			}
			if (node.token == 358) {
			    current = new HTMLNode(359, current);
			    if (!fontStack.isEmpty())
				fontStack.pop();
			}
			nodeStack.pop();
		    }
		    nodeStack.push(current);
		}
		continue;
	    // Closes open cells back to the row, which is popped, or to the table, which is kept, then
	    // appends the token's node.
	    case 357:
		while (!nodeStack.isEmpty()) {
		    HTMLNode node = (HTMLNode)nodeStack.peek();
		    if (node.token == 343) {
			break;
		    }
		    if (node.token == 356) {
			nodeStack.pop();
			break;
		    }
		    if (node.token == 358) {
			current = new HTMLNode(359, current);
			if (!fontStack.isEmpty())
			    fontStack.pop();
		    }
		    nodeStack.pop();
		}
		firstToken = true;
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		current = new HTMLNode(token, current);
		continue;
	    // Outside a table this token is dropped and no node is appended. Inside one, open cells
	    // back to the row or table are closed first, then the new cell is a font with style bit 1
	    // on both stacks and is registered with the table.
	    case 358:
		if (!tableStack.isEmpty()) {
		    while (!nodeStack.isEmpty()) {
			HTMLNode node = (HTMLNode)nodeStack.peek();
			if ((node.token == 343) || (node.token == 356)) {
			    break;
			}
			if (node.token == 358) {
			    current = new HTMLNode(359, current);
			    if (!fontStack.isEmpty())
				fontStack.pop();
			}
			nodeStack.pop();
		    }
		    current = new HTMLFont(currentFont(), token, current);
		    ((HTMLFont)current).style |= 1;
		    fontStack.push(current);
		    nodeStack.push(current);
		    firstToken = true;
		    prev = null;
		    cellMaxWidth = 0;
		    cellAccumWidth = 0;
		    tableMaxWidth = 0;
		    ((HTMLTable)tableStack.peek())
			.addFieldInfo(new FieldInfo(current));
		}
		continue;
	    // Pops entries that are not cells until it reaches a cell and closes it; if a row or table
	    // entry comes first, no node is appended.
	    case 359:
		while (!nodeStack.isEmpty()) {
		    HTMLNode node = (HTMLNode)nodeStack.peek();
		    if ((node.token == 343) || (node.token == 356)) {
			break;
		    }
		    if (node.token != 358) {
			nodeStack.pop();
			continue;
		    }
		    current = new HTMLNode(token, current);
		    if (!fontStack.isEmpty())
			fontStack.pop();
		    nodeStack.pop();
		    break;
		}
		firstToken = true;
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		continue;
	    // Like the cell case above, but the new cell is a plain node and pushes no font.
	    case 360:
		if (!tableStack.isEmpty()) {
		    while (!nodeStack.isEmpty()) {
			HTMLNode node = (HTMLNode)nodeStack.peek();
			if ((node.token == 343) || (node.token == 356)) {
			    break;
			}
			if (node.token == 358) {
			    current = new HTMLNode(359, current);
			    if (!fontStack.isEmpty())
				fontStack.pop();
			}
			nodeStack.pop();
		    }
		    current = new HTMLNode(token, current);
		    nodeStack.push(current);
		    firstToken = true;
		    prev = null;
		    cellMaxWidth = 0;
		    cellAccumWidth = 0;
		    tableMaxWidth = 0;
		    ((HTMLTable)tableStack.peek())
			.addFieldInfo(new FieldInfo(current));
		}
		continue;
	    // Stops at the first 361 entry or cell, whichever comes first; reaching a cell closes it
	    // with a 359 node.
	    case 361:
		while (!nodeStack.isEmpty()) {
		    HTMLNode node = (HTMLNode)nodeStack.peek();
		    if ((node.token == 343) || (node.token == 356)) {
			break;
		    }
		    if (node.token == 358) {
			current = new HTMLNode(359, current);
			if (!fontStack.isEmpty())
			    fontStack.pop();
			nodeStack.pop();
			break;
		    }
		    if (node.token == 361) {
			nodeStack.pop();
			break;
		    }
		    nodeStack.pop();
		}
		firstToken = true;
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		current = new HTMLNode(token, current);
		continue;
	    // Its width is taken when its tag ends, once the width attribute may be set.
	    case 366:
		prev = null;
		cellMaxWidth = 0;
		cellAccumWidth = 0;
		tableMaxWidth = 0;
		current = new HTMLImage(current);
		continue;
	    case 387: {
		HTMLFont tmp = new HTMLFont(currentFont(), token, current);
		tmp.style |= 4;
		current = tmp;
		fontStack.push(current);
		continue;
	    }
	    case 389:
	    case 391: {
		HTMLFont tmp = new HTMLFont(currentFont(), token, current);
		tmp.style |= 8;
		current = tmp;
		fontStack.push(current);
		continue;
	    }
	    case 393:
		current = new HTMLBig(currentFont(), current);
		fontStack.push(current);
		continue;
	    case 395:
		current = new HTMLSmall(currentFont(), current);
		fontStack.push(current);
		continue;
	    case 397:
		current = new HTMLFont(currentFont(), token, current);
		fontStack.push(current);
		continue;
	    case 399:
		current = new HTMLBaseFont(current);
		fontStack.push(current);
		continue;
	    // Unlisted tokens are ignored.
	    default:
		continue;
	    }
	    // Reached only from cases that end in break.
	    current = new HTMLNode(token, current);
	}
    }
    /**
     * The browser is passed to image loading and width lookup.
     */
    public HTMLParser(HTMLBrowser browser) {
	this.browser = browser;
    }
    /**
     * Returns the first word and the rest after dropping one leading space; the rest is null when
     * nothing follows. "ab cd" gives "ab" and "cd", and "ab " gives "ab" and null. str must be
     * non-empty.
     */
    public static String[] getFirstWord(String str) {
	String[] s = new String[2];
	if (str.charAt(0) == ' ')
	    str = str.substring(1);
	int head = str.indexOf(' ');
	if (head == -1) {
	    s[0] = str;
	    s[1] = null;
	} else {
	    s[0] = str.substring(0, head);
	    s[1] = (head == str.length() - 1) ? null : str.substring(head + 1);
	}
	return s;
    }

    /**
     * Top of fontStack, or root when no font is open.
     */
    private HTMLFont currentFont() {
	if (fontStack.size() > 0) {
	    return (HTMLFont)fontStack.peek();
	} else {
	    return root;
	}
    }
}
