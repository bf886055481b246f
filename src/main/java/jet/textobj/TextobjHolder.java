package jet.textobj;

import guitools.FindArgumentProducer;
import guitools.TextProducer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jet.report.JetRptField;
import jet.textobj.rtf.RTFParser;

/**
 * The root of the holders of a text object being edited: it holds the document (an RtfDest), the
 * page holder that lays it out, the caret and the selection, and turns the mouse, keys and
 * commands of its container (the text object panel) into changes of the document.
 */
public class TextobjHolder extends Holder implements TextProducer {
	/** edit commands of doAction */
	public static final int CMD_SELECT_ALL = 211;
	public static final int CMD_PASTE = 302;
	public static final int CMD_COPY = 303;
	public static final int CMD_CUT = 304;
	public static final int CMD_DELETE = 308;
	public static final int CMD_PASTE_SYSTEM = 313;
	public static final int CMD_IMPORT = 406;
	public static final int CMD_SAVE = 407;

	/** the image the holders paint into */
	public Image H;
	/** the background image, copied under text that has no background colour */
	public Image G;
	/** the component that observes the images (the container) */
	public Object N;
	public Caret cursor;
	public CharSelection selection;
	/** the document; it also gives the defaults (fonts, colours) property values are read with */
	public RtfDest defaultsObj;
	/** the page holder that lays the document out */
	public PageHolder page;
	/** the x the caret keeps when it moves up or down a line */
	public int caretX;
	public int scrollY;
	/** set while changes are made in a row; nothing is painted meanwhile */
	public boolean suspendPaint = false;
	/** set while the container paints from this holder */
	public boolean paintFromTxtobj = false;

	/**
	 * Static, so text cut in one text object can be pasted into another in the same JVM.
	 */
	private static CharBlock clipboard;

	private TextobjContainer owner;
	private Color background = Color.white;
	private boolean editing = false;
	private Crack dragAnchor;
	private FieldDest lastFieldDest;
	/** the find/replace dialog that gives the search arguments, and the matcher that searches */
	private FindArgumentProducer findArgs;
	private Matcher matcher;

	public TextobjHolder(TextobjContainer owner) {
		this.owner = owner;
		N = owner;
		cursor = new Caret(this);
		selection = new CharSelection(this);
	}

	public TextobjContainer getOwner() {
		return owner;
	}

	public Caret getCaret() {
		return cursor;
	}

	/** the area of the container the text object is painted in */
	public Rectangle validRect() {
		return getBounds();
	}

	public RtfDest getRtf() {
		return defaultsObj;
	}

	/** Takes a document to show and edit, lays it out and puts the caret at its start. */
	public void setRtf(RtfDest rtf) {
		defaultsObj = rtf;
		rtf.setTextobjHolder(this);
		// The previous page holder is dropped before the new one is added.
		removeAll();
		page = new PageHolder();
		page.setRtf(rtf);
		add(page);
		Rectangle r = getBounds();
		page.setBounds(r.x, r.y, r.width, r.height);
		// The layout runs before the caret is placed, because the caret's position comes from it.
		page.doLayout();
		cursor.moveTo(getFirstCharPoint());
		// A fresh selection, so nothing still points into the old document.
		selection = new CharSelection(this);
		selection.reset(cursor);
		caretX = cursor.getPos().x;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color c) {
		background = c;
		repaintOwner();
	}

	public void setBackImg(Image img) {
		G = img;
	}

	public void setBufImg(Image img) {
		H = img;
	}

	/** While locked, changes are not painted; unlocking paints them all. */
	public void setLockPaint(boolean lock) {
		suspendPaint = lock;
		// Unlocking paints once for all the changes made while locked.
		if (!lock)
			repaintOwner();
	}

	private void repaintOwner() {
		// While painting is locked, nothing asks the container to repaint.
		if (!suspendPaint && owner != null)
			owner.repaint();
	}

	private static Obj firstLeaf(Obj o) {
		// Follows first children down until one has none, reaching the first piece of text.
		while (o instanceof DLLBufable && ((DLLBufable) o).getHead() != null)
			o = (Obj) ((DLLBufable) o).getHead();
		return o;
	}

	private static Obj lastLeaf(Obj o) {
		while (o instanceof DLLBufable && ((DLLBufable) o).getTail() != null)
			o = (Obj) ((DLLBufable) o).getTail();
		return o;
	}

	public CharPoint getFirstCharPoint() {
		if (defaultsObj == null)
			return new CharPoint(this);
		return new CharPoint(firstLeaf(defaultsObj), 0, this);
	}

	public CharPoint getLastCharPoint() {
		if (defaultsObj == null)
			return new CharPoint(this);
		Obj leaf = lastLeaf(defaultsObj);
		// The point lies after the last character.
		return new CharPoint(leaf, leaf.getTextSize(), this);
	}

	public boolean isAvailable() {
		return cursor.isAvailable();
	}

	public boolean isMarking() {
		return defaultsObj != null && selection.hasRange();
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean b) {
		editing = b;
		cursor.setAvailable(b);
	}

	public void enterEditStatus() {
		setEditing(true);
		// The caret is started only once. Later entries just resume it.
		if (!cursor.isStarted())
			cursor.start();
		cursor.resume();
	}

	public void exitEditStatus() {
		// The selection is cleared before editing ends, so none stays shown.
		clearSelection();
		cursor.pause();
		setEditing(false);
	}

	public void gotFocus() {
		if (editing)
			cursor.resume();
	}

	public void lostFocus() {
		cursor.pause();
	}

	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	/** Lays the document out again after a change and tells the container. */
	public void afterPropChanged() {
		// Nothing is laid out before setRtf.
		if (page == null)
			return;
		page.doLayout();
		// Relocated after the layout, since positions move with it.
		cursor.relocate();
		caretX = cursor.getPos().x;
		owner.textChanged();
		owner.needResize();
		repaintOwner();
	}

	private void caretMoved(boolean extend) {
		caretX = cursor.getPos().x;
		// The selection is extended only while an anchor exists, i.e. during a drag or a shift
		// move.
		if (extend && dragAnchor != null)
			selection.extendTo(new Crack(cursor), false);
		owner.caretMoved(cursor);
	}

	// --- selection ---------------------------------------------------------------------------

	public void clearSelection() {
		if (defaultsObj == null)
			return;
		selection.cancel();
		selection.reset(cursor);
		dragAnchor = null;
	}

	/** Selects the text from start to end; with moveCaret the caret goes to end. */
	public void selectRange(CharPoint start, CharPoint end, boolean moveCaret) {
		clearSelection();
		cursor.moveTo(start);
		// The anchor marks a selection in progress, so later shift moves extend it.
		dragAnchor = new Crack(cursor);
		selection.reset(cursor);
		// e starts at the caret and then moves to end. The caret stays at start unless moveCaret
		// is set.
		Crack e = new Crack(cursor);
		e.moveTo(end);
		selection.extendTo(e, false);
		if (moveCaret) {
			cursor.moveTo(end);
			caretX = cursor.getPos().x;
		}
	}

	// --- clipboard -----------------------------------------------------------------------------

	public boolean isClipboardEmpty() {
		return clipboard == null;
	}

	/** the text on the system clipboard, or null */
	public String getSystemClipboardValue() {
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor))
				return (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
		}
		return null;
	}

	public void copySelection() {
		if (!isMarking())
			return;
		// Fills only the internal clipboard. CMD_COPY also puts plain text on the system
		// clipboard.
		clipboard = selection.toBlock();
	}

	/** Removes the selected text; with copy it goes to the clipboard first. */
	public void cutSelection(boolean copy) {
		if (!isMarking())
			return;
		if (copy)
			clipboard = selection.toBlock();
		// Taken before the deletion, so the caret can return to where the range began.
		Crack start = selection.getStart();
		selection.deleteSelection();
		// The caret is placed only after the layout, so its position matches the new text.
		page.doLayout();
		cursor.set(start);
		cursor.relocate();
		selection.reset(cursor);
		afterPropChanged();
	}

	/** Pastes the clipboard, or with fromSystem the text of the system clipboard, at the caret. */
	public void pasteAtCaret(boolean fromSystem) {
		if (fromSystem) {
			String s = getSystemClipboardValue();
			if (s != null)
				insertStringAtCaret(s);
			return;
		}
		if (clipboard == null || page == null)
			return;
		// Pasted text replaces a selection.
		if (isMarking())
			cutSelection(false);
		clipboard.pasteAt(new Crack(cursor));
		afterPropChanged();
	}

	// --- text ----------------------------------------------------------------------------------

	/** the characters object at the caret and the offset in it, or null */
	private CharPoint textPointAtCaret() {
		// The characters left of the caret come first, so typed text joins the run before the
		// caret.
		CharPoint cp = cursor.getLeftCharPointTemp();
		if (cp != null && cp.getObj() instanceof CharsObj)
			return new CharPoint(cp);
		cp = cursor.getRightCharPointTemp();
		if (cp != null && cp.getObj() instanceof CharsObj)
			return new CharPoint(cp);
		return null;
	}

	public void insertStringAtCaret(String s) {
		// A null or empty string changes nothing.
		if (page == null || s == null || s.length() == 0)
			return;
		if (isMarking())
			cutSelection(false);
		CharPoint cp = textPointAtCaret();
		// The caret is beside no characters object, so nothing is inserted.
		if (cp == null) {
			beep();
			return;
		}
		((CharsObj) cp.getObj()).getText().insert(s, cp.getObjPos());
		page.doLayout();
		// e.g. inserting "ab" at offset 3 leaves the caret at offset 5.
		cursor.moveTo(new CharPoint(cp.getObj(), cp.getObjPos() + s.length(), this));
		selection.reset(cursor);
		afterPropChanged();
	}

	/** Deletes the character after (forward) or before the caret. */
	private void deleteChar(boolean forward) {
		if (isMarking()) {
			cutSelection(false);
			return;
		}
		CharPoint cp = textPointAtCaret();
		if (cp == null) {
			beep();
			return;
		}
		CharsObj chars = (CharsObj) cp.getObj();
		// Backspace takes the character before the offset. At offset 0 that gives -1, a beep, and
		// nothing is removed.
		int pos = forward ? cp.getObjPos() : cp.getObjPos() - 1;
		if (pos < 0 || pos >= chars.getTextSize()) {
			beep();
			return;
		}
		chars.getText().remove(pos, 1);
		page.doLayout();
		cursor.moveTo(new CharPoint(chars, pos, this));
		selection.reset(cursor);
		afterPropChanged();
	}

	/** Inserts a report field at the caret, shown by its name. */
	public void insertFieldAtCaret(JetRptField field) {
		if (page == null)
			return;
		CharPoint cp = textPointAtCaret();
		if (cp == null) {
			beep();
			return;
		}
		String name = field.getInstName();
		// Shown as "<name>" in the text.
		FieldDest fd = FieldDest.newFieldDest(name, "<" + name + ">", defaultsObj);
		Obj chr = cp.getObj().getOwner();
		ParObj par = (ParObj) chr.getOwner();
		// Goes after the run that holds the caret, not at the caret's offset in it.
		int at = par.indexOf(chr) + 1;
		fd.insertTextToRtf(par, at);
		defaultsObj.addFieldDest(fd);
		lastFieldDest = fd;
		owner.fieldAdded(fd);
		afterPropChanged();
	}

	public FieldDest getLastFieldDest() {
		return lastFieldDest;
	}

	/** Inserts the picture of a file at the caret; a file that cannot be read throws. */
	public void insertPictAtCaret(String fileName) throws IOException {
		CharPoint cp = textPointAtCaret();
		if (cp == null || page == null) {
			beep();
			return;
		}
		PictDest pict = (PictDest) ObjTmpl.makeInst("pict");
		try {
			// a bitmap file is kept as a windows metafile, the first picture type
			pict.setCharsValue("data", new jet.util.CharBuf(pict.bitmapToWmfAscCharBuf(fileName)));
			pict.setIntValue("picttype", 0);
			pict.parseWmf();
		} catch (IOException e) {
			// Read failures go to the caller. Any other failure only beeps and inserts nothing.
			throw e;
		} catch (Exception e) {
			beep();
			return;
		}
		Obj chr = cp.getObj().getOwner();
		((ChrObj) chr).add(pict);
		afterPropChanged();
	}

	/** A field of the document has changed its value: lay out again, keeping the caret if asked. */
	public void updateFieldDest(FieldDest fd, boolean remainCurrentPos) {
		updateFieldDest(fd, remainCurrentPos, false);
	}

	public void updateFieldDest(FieldDest fd, boolean remainCurrentPos, boolean extractWordProp) {
		lastFieldDest = fd;
		if (page == null)
			return;
		page.doLayout();
		if (remainCurrentPos)
			cursor.relocate();
		else
			cursor.moveTo(getFirstCharPoint());
		owner.fieldChanged(fd);
		repaintOwner();
	}

	// --- properties ----------------------------------------------------------------------------

	/** Shows the properties of the caret position in the inspector object. */
	public void initInspObj(Obj insp) {
		if (page == null)
			return;
		insp.copyPropValue(cursor.getDocObj(), "docfmt");
		insp.copyPropValue(cursor.getParObj(), "parfmt");
		Obj chr = textPointAtCaret() == null ? null : textPointAtCaret().getObj().getOwner();
		if (chr != null)
			insp.copyPropValue(chr, "chrfmt");
	}

	public void changeProp(Obj fmt, String prop) {
		changeProp(fmt, prop, true, true);
	}

	/**
	 * Gives the selected text, or the paragraph or character at the caret, the value of prop held
	 * by the format object fmt (a docfmt, parfmt or chrfmt). With last the document is laid out
	 * again; a change made in several calls passes last only with the final one.
	 */
	public void changeProp(Obj fmt, String prop, boolean first, boolean last) {
		if (page == null)
			return;
		boolean range = isMarking();
		// Without a selection, start and end are both the caret, so only its paragraph or run
		// changes.
		Crack start = range ? selection.getStart() : new Crack(cursor);
		Crack end = range ? selection.getEnd() : new Crack(cursor);
		if (fmt.isObj("docfmt")) {
			cursor.getDocObj().getObjValue("docfmt").copyPropValue(fmt, prop);
		} else if (fmt.isObj("parfmt")) {
			ParObj endPar = end.getParObj();
			// Stops at endPar, or at the last paragraph when endPar is never reached.
			for (ParObj p = start.getParObj(); p != null; p = (ParObj) p.getNext()) {
				p.getObjValue("parfmt").copyPropValue(fmt, prop);
				if (p == endPar)
					break;
			}
		} else if (fmt.isObj("chrfmt")) {
			if (range) {
				// Runs are split at the selection's edges, so only the selected characters get the
				// value.
				selection.splitOnEdge();
				start = selection.getStart();
				end = selection.getEnd();
				Obj lastChr = end.getLeftCharPointSafe().getObj().getOwner();
				CharPoint cp = start.getRightCharPointSafe();
				Obj chr = cp.getObj().getOwner();
				while (chr != null) {
					chr.getObjValue("chrfmt").copyPropValue(fmt, prop);
					if (chr == lastChr)
						break;
					Obj next = (Obj) chr.getNext();
					// After the last run of a paragraph, goes on with the first run of the next.
					if (next == null) {
						ParObj par = (ParObj) ((ParObj) chr.getOwner()).getNext();
						next = par == null ? null : (Obj) par.getHead();
					}
					chr = next;
				}
			} else if (textPointAtCaret() != null) {
				textPointAtCaret().getObj().getOwner().getObjValue("chrfmt").copyPropValue(fmt, prop);
			}
		}
		// The container hears of every call. The layout runs only on the last call.
		owner.propChanged(prop);
		if (last)
			afterPropChanged();
	}

	/** Sets the leader of the tab stops of the selected paragraphs (" " for none). */
	public void setTabLeader(String leader) {
		Obj fmt = ObjTmpl.makeInst("tabdef");
		FlagPropTbl t = FlagPropTbl.getFlagPropTbl("tablead");
		int id = -1;
		// Display names are matched by prefix, and the last match wins, e.g. "T" picks Thick Line.
		// " " matches none and resets to the default.
		for (int i = 0; i < t.entries.size(); i++)
			if (t.getMappingName(i).startsWith(leader))
				id = i;
		if (id < 0)
			fmt.resetToDef("tablead");
		else
			fmt.setIntValue("tablead", id);
		ParObj endPar = (isMarking() ? selection.getEnd() : new Crack(cursor)).getParObj();
		for (ParObj p = (isMarking() ? selection.getStart() : new Crack(cursor)).getParObj(); p != null;
				p = (ParObj) p.getNext()) {
			Obj tabs = p.getObjValue("parfmt").getObjValue("tabdefs");
			// Paragraphs without a vector of tab definitions are skipped.
			if (tabs instanceof Vect && ((Vect) tabs).getSubObjs() != null)
				for (int i = 0; i < ((Vect) tabs).getSubObjs().size(); i++)
					((Obj) ((Vect) tabs).getSubObjs().objAt(i)).copyPropValue(fmt, "tablead");
			if (p == endPar)
				break;
		}
		afterPropChanged();
	}

	// --- commands ------------------------------------------------------------------------------

	public void doAction(int cmd, File file) {
		try {
			switch (cmd) {
				case CMD_CUT:
					cutSelection(true);
					break;
				case CMD_COPY:
					copySelection();
					// The internal clipboard keeps the formatted block. The system clipboard gets
					// plain text.
					if (isMarking())
						Toolkit.getDefaultToolkit().getSystemClipboard()
								.setContents(new StringSelection(selectedText()), null);
					break;
				case CMD_PASTE:
					pasteAtCaret(false);
					break;
				case CMD_PASTE_SYSTEM:
					pasteAtCaret(true);
					break;
				case CMD_DELETE:
					if (isMarking())
						cutSelection(false);
					else
						deleteChar(true);
					break;
				case CMD_SELECT_ALL:
					// The caret ends after the last character.
					selectRange(getFirstCharPoint(), getLastCharPoint(), true);
					break;
				case CMD_IMPORT: {
					InputStream in = new FileInputStream(file);
					try {
						RtfDest rtf = new RTFParser(in, null).rtf();
						// The document is shown before the container hears of it.
						setRtf(rtf);
						owner.rtfDestChanged(rtf);
					} finally {
						in.close();
					}
					break;
				}
				case CMD_SAVE: {
					DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
					try {
						defaultsObj.toRTF(out);
					} finally {
						out.close();
					}
					break;
				}
				default:
					beep();
			}
		} catch (Exception e) {
			beep();
		}
		owner.notifyAction();
	}

	/** the text of the selection, from the copy on the clipboard */
	private String selectedText() {
		StringBuffer sb = new StringBuffer();
		CharPoint cp = selection.getStart().getRightCharPointSafe();
		CharPoint end = selection.getEnd().getRightCharPointSafe();
		// The end point is not appended. The walk gives up after a million points, in case end is
		// never met.
		for (int n = 0; cp != null && !cp.equals(end) && n < 1000000; n++) {
			// Points past an object's last character add nothing.
			if (cp.getObj() instanceof CharsObj && cp.getObjPos() < cp.getObj().getTextSize())
				sb.append(((CharsObj) cp.getObj()).charAt(cp.getObjPos()));
			cp = cp.getNextCharPoint();
		}
		return sb.toString();
	}

	/** Paints the document onto the container's graphics, which the caller keeps. */
	public void paint(Graphics g) {
		if (suspendPaint || page == null)
			return;
		Graphics bg = getBufGraphics();
		try {
			paint(new ExtGraphics(g, bg, page.offx, page.offy));
		} finally {
			// The buffer graphics is made and disposed of here. g stays with the caller.
			if (bg != null)
				bg.dispose();
		}
	}

	// --- find and replace ----------------------------------------------------------------------

	public void setFindArgumentProducer(FindArgumentProducer findArgProducer) {
		findArgs = findArgProducer;
	}

	private Matcher getMatcher() {
		if (matcher == null)
			matcher = new Matcher();
		// Reset on every use, so the search starts from the current caret and selection.
		matcher.resetMatcher(this, selection, cursor);
		return matcher;
	}

	/** Selects the next match of the dialog's find string, in the dialog's direction. */
	public void find() {
		// An empty find string does nothing.
		if (page == null || findArgs == null || findArgs.getFindString().length() == 0)
			return;
		getMatcher().find(findArgs.matchWholeWord(), findArgs.isCaseSensitive(), findArgs.getDirection(),
				findArgs.getFindString());
	}

	/** Replaces the selected match with the dialog's replace string. */
	public void replace() {
		if (page == null || findArgs == null)
			return;
		getMatcher().replace(findArgs.getReplaceString());
	}

	public void replaceAll() {
		if (page == null || findArgs == null)
			return;
		getMatcher().replaceAll(findArgs.getFindString(), findArgs.getReplaceString());
	}

	// --- mouse and keys ------------------------------------------------------------------------

	public void mousePressed(int x, int y) {
		if (page == null)
			return;
		clearSelection();
		page.moveCaretToPoint(x, y, cursor);
		// A press starts a possible drag. Dragged and released act only while this anchor exists.
		dragAnchor = new Crack(cursor);
		selection.reset(cursor);
		caretMoved(false);
	}

	public void mouseDragged(int x, int y) {
		if (page == null || dragAnchor == null)
			return;
		page.moveCaretToPoint(x, y, cursor);
		caretMoved(true);
	}

	public void mouseReleased(int x, int y) {
		if (page == null || dragAnchor == null)
			return;
		page.moveCaretToPoint(x, y, cursor);
		caretMoved(true);
		// The drag ends here, so later caret moves without shift do not extend the selection.
		dragAnchor = null;
	}

	public void mouseEntered(MouseEvent e) {
		owner.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.TEXT_CURSOR));
	}

	public void mouseExited(MouseEvent e) {
		owner.setCursor(java.awt.Cursor.getDefaultCursor());
	}

	public void keyPressed(KeyEvent e) {
		if (page == null || !editing)
			return;
		boolean shift = e.isShiftDown();
		// Shift starts a selection at the caret when none is in progress.
		if (shift && dragAnchor == null) {
			dragAnchor = new Crack(cursor);
			selection.reset(cursor);
		} else if (!shift && (!e.isControlDown() || e.isActionKey()) && e.getKeyCode() != KeyEvent.VK_SHIFT
				&& e.getKeyCode() != KeyEvent.VK_CONTROL) {
			// Delete and Backspace keep the selection so that deleteChar removes it. Other keys
			// drop it.
			if (isMarking() && e.getKeyCode() != KeyEvent.VK_DELETE && e.getKeyCode() != KeyEvent.VK_BACK_SPACE)
				clearSelection();
			dragAnchor = null;
		}
		switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT:
				cursor.moveToPrevChar();
				cursor.relocate();
				caretMoved(shift);
				break;
			case KeyEvent.VK_RIGHT:
				cursor.moveToNextChar();
				cursor.relocate();
				caretMoved(shift);
				break;
			case KeyEvent.VK_UP: {
				// Up and down keep the remembered x, so the column survives short lines.
				// caretMoved is not called, because it would overwrite caretX.
				int x = caretX;
				cursor.moveToPrevLine();
				caretX = x;
				if (shift && dragAnchor != null)
					selection.extendTo(new Crack(cursor), false);
				owner.caretMoved(cursor);
				break;
			}
			case KeyEvent.VK_DOWN: {
				int x = caretX;
				cursor.moveToNextLine();
				caretX = x;
				if (shift && dragAnchor != null)
					selection.extendTo(new Crack(cursor), false);
				owner.caretMoved(cursor);
				break;
			}
			case KeyEvent.VK_HOME:
				cursor.moveToLineHead();
				cursor.relocate();
				caretMoved(shift);
				break;
			case KeyEvent.VK_END:
				cursor.moveToLineEnd();
				cursor.relocate();
				caretMoved(shift);
				break;
			case KeyEvent.VK_DELETE:
				deleteChar(true);
				break;
			case KeyEvent.VK_BACK_SPACE:
				deleteChar(false);
				break;
			default:
				break;
		}
	}

	public void keyTyped(KeyEvent e) {
		// Ctrl combinations are commands, not text.
		if (page == null || !editing || e.isControlDown())
			return;
		char c = e.getKeyChar();
		// Control characters below space and DEL are not inserted.
		if (c >= ' ' && c != KeyEvent.VK_DELETE && c != KeyEvent.CHAR_UNDEFINED)
			insertStringAtCaret(String.valueOf(c));
	}
}
