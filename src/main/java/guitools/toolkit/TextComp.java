/*
 * Implements a single-line text field that draws itself and handles its own keyboard, mouse and
 * focus events, keeping the text, a selection made of an anchor (selectionStart) and a caret
 * (selectionEnd), and an undo history. While the field has focus a TextCaret runs and the field is
 * in editor mode: painting goes through an off-screen front image, optionally seeded from a back
 * image, and repaint draws that image straight to the screen. Typing, deletion, cut and paste all
 * go through performInsert, delete or replace, each of which rewrites the text, moves the caret
 * and turns its TextDoAction record into the inverse edit, so undo and redo just pop a record,
 * apply it and push the result onto the other stack. Layout is in pixels: updateTextPos sets the
 * aligned origin, and updateCaretPos scrolls it so the caret stays visible.
 */
package guitools.toolkit;

import com.mirevo.awt.JFont;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Stack;

import jet.log.JRLogger;

/**
 * The listener interfaces are implemented, but the process*Event overrides handle key, mouse and
 * focus events directly, so events reach this code without any listener being registered.
 */
public class TextComp extends TComponent 
implements KeyListener, FocusListener, MouseListener, MouseMotionListener, 
RepaintImageListener{

	/**
	 * Horizontal and vertical alignments share these codes, so LEFT and TOP are both 0 and RIGHT
	 * and BOTTOM both 2; setAlignments accepts only 0 to 2.
	 */
	public static final int TOP=0, LEFT=0, CENTER=1, BOTTOM=2, RIGHT=2;
	/**
	 * Gap between the field edge and the text, used by edge alignments and as the clip rectangle
	 * in drawText.
	 */
	private static final Insets padding =new Insets(3,4,3,4);
	int hAlign=LEFT, vAlign=CENTER;
	
	boolean underline, strikeout, wordwrap;
	String text="";
	boolean editable=true, overcast;
	/**
	 * selectionStart is the anchor and selectionEnd the caret, so either may be the larger; code
	 * needing bounds takes the min and max, and getCaretPosition returns selectionEnd.
	 */
	int selectionStart, selectionEnd;
	/**
	 * The NUL character means no masking; any other value replaces every shown character through
	 * echo().
	 */
	char echoChar;
	String actionCommand;
	transient ActionListener actionListener;
	protected transient TextListener textListener;
	/**
	 * highlighting is true only while updateBackImage renders the area behind the field;
	 * positionDirty starts true so the first paint computes the text origin.
	 */
	boolean highlighting,  positionDirty=true;
	/**
	 * textX and textY are the current drawing origin, shifted horizontally by updateCaretPos to
	 * scroll; alignedX and alignedY are the unscrolled origin from updateTextPos.
	 */
	int textX, textY, alignedX, alignedY;
	/**
	 * Stays null until addNotify, or after setFont while not showing; updateCaretPos and
	 * updateTextPos then do nothing.
	 */
	FontMetrics fontMetrics;
	/**
	 * Whether the caret is running is the editor mode: isAlive decides whether painting goes
	 * through frontImage and whether mouse clicks move the caret.
	 */
	TextCaret caret=new TextCaret(this, 600);
	/**
	 * frontImage is the off-screen buffer shown in editor mode; backImage holds what lies behind
	 * the field when there is no eraser. setEditor(false) drops both.
	 */
	Image backImage,frontImage;
	
	/**
	 * Each TextComp keeps its own history, so undo and redo apply only edits made in this field.
	 */
	final Stack undoStack=new Stack(), redoStack=new Stack();

	/**
	 * Shared by all fields; any failure to reach the system clipboard leaves it null, after which
	 * copy beeps, paste does nothing and cut deletes without copying.
	 */
	static Clipboard clipboard = null;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(TextComp.class.getName());
	
	static {
		try {
			clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
		}catch(Throwable e){
			clipboard=null;
		}
	}


	/**
	 * Replacing the text clamps the selection to the new length and fires TEXT_VALUE_CHANGED. No
	 * undo record is made, and the history is emptied, since its offsets belong to the old text.
	 */
	public synchronized void setText(String text) {
		if(text==null)
			text="";
		
		if(!this.text.equals(text)) {
			this.text=text;
			clearStacks();
			
			int length=text.length();
			int start=selectionStart>length?length:selectionStart;
			int end=selectionEnd>length?length:selectionEnd;
			
			if(start!=selectionStart||end!=selectionEnd) {
				selectionStart=start;
				selectionEnd=end;
				updateCaretPos();
			}
			
			processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));

			updateTextPos();
			
			repaint();
		}
	}

	public void removeTextListener(TextListener l) {
		textListener = AWTEventMulticaster.remove(textListener, l);
	}

	public TextComp() {
		this("");
	}


	public TextComp(String text) {
		super();
		
		// The field processes its own focus, key and mouse events through the process*Event
		// overrides below.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK |
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

		this.text=(text==null)?"":text;
	}

	/**
	 * Each axis changes only for a value in 0 to 2 that differs from the current one; if either
	 * changed, the origin is recomputed and updateCaretPos re-scrolls, with a plain repaint when
	 * it did not already repaint.
	 */
	public void setAlignments(int h, int v) {
		boolean align=false;
		
		if(hAlign!=h&&h>=LEFT&&h<=RIGHT) {
			hAlign=h;
			align=true;
		}
		
		if(vAlign!=v&&v>=TOP&&v<=BOTTOM) {
			vAlign=v;
			align=true;
		}
		
		if(align) {
			updateTextPos();
			if(!updateCaretPos())
				repaint();
		}
	}

	/**
	 * Pairs with beforeDrawImage; the caret resumes only if it is running.
	 */
	public void afterDrawImage() {
		if(caret.isAlive())
			caret.resume();
	}

	public boolean isOvercast() {
		return overcast;
	}

	public boolean echoCharIsSet(){
		if(echoChar=='\0')
			return false;
		else
			return true;
	}

	/**
	 * Handles navigation, editing shortcuts and Enter; printable characters are inserted by
	 * keyTyped instead. The caret is suspended during handling and resumed at the end, and the
	 * event is consumed unless a switch reaches its default case.
	 */
	public void keyPressed(KeyEvent e) {
		if(!isEnabled())
			return;
		
		caret.suspend();

		char c=e.getKeyChar();
		int code=e.getKeyCode();

		boolean consumed=true, altDown=e.isAltDown(), 
		shiftDown=e.isShiftDown(), ctrlDown=e.isControlDown();
		
		// Alt plus an action key is not handled here and falls through to the branches below.
		if(e.isActionKey()&&!altDown){
			switch(code) {
			case KeyEvent.VK_HOME:
				if(shiftDown)
					select(0,selectionEnd);
				else
					setCaretPosition(0);

				break;

			case KeyEvent.VK_END:
				int len = text.length();
				if(shiftDown)
					select(selectionStart,len);
				else
					setCaretPosition(len);

				break;

			case KeyEvent.VK_LEFT:
				// Shift keeps the anchor and moves only selectionEnd; Ctrl jumps by word through
				// movePrevWord, starting from the character before the caret.
				if(shiftDown&&ctrlDown)
					select(selectionStart,movePrevWord(selectionEnd-1));
				else if(shiftDown)
					select(selectionStart,selectionEnd-1);
				else if(ctrlDown)
					setCaretPosition(movePrevWord(selectionEnd-1));
				else {
					// Without modifiers an existing selection collapses to its left end, otherwise
					// the caret moves one left. For example anchor 5 and caret 2 give 2, and a
					// caret at 0 gives -1, which setCaretPosition clamps to 0 with a beep.
					int pos=selectionStart<selectionEnd?
							selectionStart:selectionStart>selectionEnd?
									selectionEnd:selectionStart-1;
					
					setCaretPosition(pos);
				}
				break;

			case KeyEvent.VK_RIGHT:
				if(shiftDown&&ctrlDown)
					select(selectionStart,moveNextWord(selectionEnd+1));
				else if(shiftDown)
					select(selectionStart, selectionEnd+1);
				else if(ctrlDown)
					setCaretPosition(moveNextWord(selectionEnd+1));
				else {
					// An existing selection collapses to its right end, e.g. anchor 2 and caret 5
					// give 5; a bare caret at the end gives length+1, clamped back with a beep.
					int pos=selectionStart<selectionEnd?
							selectionEnd:selectionStart>selectionEnd?
									selectionStart:selectionEnd+1;
					
					setCaretPosition(pos);
				}
				break;

			case KeyEvent.VK_INSERT:
				// Insert toggles the overwrite mode that insert() uses, and only in an editable
				// field.
				if(editable)
					setOvercast(!overcast);
				break;

			default:
				consumed=false;
				break;
			}
		}else if(Character.isISOControl(c)&&ctrlDown&&
				(code==KeyEvent.VK_C||code==KeyEvent.VK_C+32)&&
				!altDown&&!shiftDown)
			copy();
		else if(editable&&Character.isISOControl(c)) 
			switch(code) {
			// Ctrl+C above copies even in a read-only field; these remaining control keys work
			// only when editable. Delete removes the next word with Ctrl alone, the next character
			// with no modifiers, and nothing otherwise.
			case KeyEvent.VK_DELETE:
				if(!altDown&&!shiftDown&&ctrlDown)
					delWord(false);
				else if(!altDown&&!shiftDown&&!ctrlDown)
					delChar(false);

				break;

			// Alt+Backspace undoes, Ctrl+Backspace deletes the previous word, and any other
			// combination deletes one character back.
			case KeyEvent.VK_BACK_SPACE:
				if(altDown&&!shiftDown&&!ctrlDown)
					undo();
				else if(ctrlDown)
					delWord(true);
				else
					delChar(true);

				break;

			case KeyEvent.VK_X:
			case KeyEvent.VK_X+32:
				if(!altDown&&!shiftDown&&ctrlDown)
					cut();

				break;

			case KeyEvent.VK_V:
			case KeyEvent.VK_V+32:
				if(!altDown&&!shiftDown&&ctrlDown)
					paste();

				break;

			case KeyEvent.VK_Z:
			case KeyEvent.VK_Z+32:
				if(!altDown&&!shiftDown&&ctrlDown)
					undo();

				break;

			case KeyEvent.VK_Y:
			case KeyEvent.VK_Y+32:
				if(!altDown&&!shiftDown&&ctrlDown)
					redo();

				break;

			// Plain Enter fires an ActionEvent whose command is the action command, or the current
			// text when none is set.
			case KeyEvent.VK_ENTER:
				if(!altDown&&!shiftDown&&!ctrlDown)
					processEvent(new ActionEvent(this,
							ActionEvent.ACTION_PERFORMED,
							getActionCommand(),
							e.getModifiers()));

				break;

			default:
				consumed=false;
				break;
			}

		caret.resume();
		
		if(consumed)
			e.consume();
	}

	/**
	 * A single click extends the selection from the anchor set in mousePressed to the release
	 * point, so pressing and releasing elsewhere selects that span. A multi-click acts on the
	 * clicked character: a letter or digit selects its word, a space selects from the anchor to
	 * it, anything else selects that one character. Popup triggers, meta and Alt clicks, and
	 * clicks outside editor mode are ignored.
	 */
	public void mouseReleased(MouseEvent e) {
		if(!isEnabled())
			return;
		
		int x = e.getX();

		if(e.isPopupTrigger() || e.isMetaDown() || e.isAltDown())
			return;

		if(caret.isAlive()) {
			int pos=getPos(x);
			if(e.getClickCount()>1 && text.length()>0) {
				// A click past the last character maps to the length, so the last character is
				// inspected instead; in "ab" a click at the end looks at index 1.
				int index=pos==text.length()?pos-1:pos;
				char c=text.charAt(index);
				
				if(Character.isLetterOrDigit(c))
					select(getPrevWord(index),getNextWord(index));
				else if(Character.isSpaceChar(c))
					select(selectionStart,index);
				else
					select(index,index+1);
				
			}else
				select(selectionStart, pos);
			
			caret.resume();
			
			repaint();
		}
	}


	/**
	 * Clamps both ends to 0..length, so select(-3, 99) on "abc" gives 0..3. Nothing happens when
	 * neither end changes; otherwise it repaints unless updateCaretPos already did, and only if
	 * there is a selection before or after.
	 */
	public synchronized void select(int s, int e) {
		int length = text.length();
		int start=s<0?0:s>length?length:s;
		int end=e<0?0:e>length?length:e;
		
		if(start!=selectionStart||end!=selectionEnd) {
			boolean select=selectionStart==selectionEnd?false:true;
			selectionStart=start;
			selectionEnd=end;
			
			if(!updateCaretPos())
				if(start!=end||select)
					repaint();
		}
	}


	/**
	 * Renders the whole field into frontImage: with an eraser it fills the background (the control
	 * colour when read-only or disabled) and draws a two-pixel sunken border, otherwise it copies
	 * backImage; then the text. Does nothing before frontImage exists.
	 */
	protected void editorPaint(int x, int y, int width, int height) {
		if(frontImage==null)
			return;
		
		int w=frontImage.getWidth(this), h=frontImage.getHeight(this);
		Graphics gr=frontImage.getGraphics();
		
		try {
			if(hasEraser()){
				if(editable&&isEnabled())
					gr.setColor(getBackground());
				else
					gr.setColor(SystemColor.control);

				gr.fillRect(0, 0, w, h);
				gr.setColor(SystemColor.controlShadow);
				gr.drawLine(0, 0, w-1,0);
				gr.drawLine(0, 0, 0,h-1);
				gr.setColor(SystemColor.controlDkShadow);
				gr.drawLine(1, 1, w-2,1);
				gr.drawLine(1, 1, 1,h-2);
				gr.setColor(SystemColor.controlHighlight);
				gr.drawLine(1,h-2, w-2,h-2);
				gr.drawLine(w-2, 1, w-2,h-2);
				gr.setColor(SystemColor.controlLtHighlight);
				gr.drawLine(0,h-1, w-1,h-1);
				gr.drawLine(w-1, 0, w-1,h-1);
			}else if(backImage!=null)
				gr.drawImage(backImage, 0, 0, this);
			
			drawText(gr, w, h);
			
		}finally {
			// The Graphics comes from the image and is released even if drawing throws.
			gr.dispose();
		}
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * A disabled field delivers no action events.
	 */
	protected void processActionEvent(ActionEvent e){
		if (!isEnabled()){
		   return;
		}
		if(actionListener!=null)
			actionListener.actionPerformed(e);
	}

	public boolean isEmptyUndo() {
		return undoStack.isEmpty();
	}

	/**
	 * Dispatches to the key handlers directly, then passes the event to super; a disabled field
	 * drops it before either.
	 */
	protected void processKeyEvent(KeyEvent e){
		if (!isEnabled()){
		   return;
		}
		int id = e.getID();
		
		if (id==KeyEvent.KEY_TYPED)
			keyTyped(e);
		else if (id==KeyEvent.KEY_PRESSED)
			keyPressed(e);
		else if (id==KeyEvent.KEY_RELEASED)
			keyReleased(e);
		
		super.processKeyEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e){
		if (!isEnabled()){
			return;
		}
		if ( e.getID() == MouseEvent.MOUSE_DRAGGED )
			mouseDragged(e);
		
		super.processMouseMotionEvent(e);
	}

	public boolean isEditable() {
		return editable;
	}


	/**
	 * Deletes the selection if there is one, else one character before (backspace) or after the
	 * caret, beeping at the matching end of the text. Example: "abc" with caret 2 and backspace
	 * removes 1..2, leaving "ac" with caret 1, recorded for undo.
	 */
	protected void delChar(boolean backspace) {
		int l=0,r=0;
		
		if(selectionStart!=selectionEnd) {
			l=(selectionStart<selectionEnd)?selectionStart:selectionEnd;
			r=(selectionStart>selectionEnd)?selectionStart:selectionEnd;
		}else {
			int length=text.length();
			if(backspace&&selectionStart==0&&selectionEnd==0||
					!backspace&&selectionStart==length&&selectionEnd==length){
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			l=selectionEnd-(backspace?1:0);
			r=selectionEnd+(backspace?0:1);
		}
		
		pushUndo(delete(new TextDoAction(DEL_CHAR, 
				l, r, text.substring(l, r))));
	}

	/**
	 * If pos sits on a space, moves back to the first space of that run; in "ab   c" pos 4 gives
	 * 2. Other positions are returned unchanged, clamped at 0. A positive pos must be below the
	 * text length, since charAt(pos) is read.
	 */
	protected int skipPrevSpaceChar(int pos) {
		if(pos>0&&Character.isSpaceChar(text.charAt(pos))) {
			--pos;
			
			for(; pos>=0;pos--)
				if(!Character.isSpaceChar(text.charAt(pos))) {
					pos++;
					
					break;
				}
		}
		
		return pos<0?0:pos;
	}

	/**
	 * Copies the selected span to the clipboard when one is available, then deletes it as one
	 * undoable edit; with no selection it only beeps. It copies the raw text, while copy() uses
	 * the echo-masked form.
	 */
	public void cut() {
		String deleted;
		
		if(selectionStart!=selectionEnd) {
			int left=(selectionStart<selectionEnd)?selectionStart:selectionEnd;
			int right=(selectionStart>selectionEnd)?selectionStart:selectionEnd;
			deleted=text.substring(left, right);

			if(clipboard!=null)
				clipboard.setContents(new StringSelection(deleted), null);
			
			pushUndo(delete(new TextDoAction(DEL_CHAR, left, right, deleted)));

		}else
			Toolkit.getDefaultToolkit().beep();
	}

	protected String paramString(){
		String str=super.paramString()+",text="+text;
		
		if(editable)
			str+=",editable="	+editable;
		
		if(overcast)
			str+=",overcast="+overcast;
		
		str+=",selection="+selectionStart+"-"+selectionEnd;

		return str;
	}


	/**
	 * Stops the caret before the peer goes away.
	 */
	public void removeNotify() {
		caret.stop();
		super.removeNotify();
	}

	/**
	 * Places the caret at selectionEnd and scrolls the text horizontally so the caret stays
	 * between x=2 and width-3. Returns true only when the scroll changed and it already repainted,
	 * letting callers skip their own repaint; without font metrics it returns false.
	 */
	protected boolean updateCaretPos () {
		if(fontMetrics==null)
			return false;
		
		int oldX=textX;
		Dimension size=getSize();
		String str=echo();
		int width=fontMetrics.stringWidth(str);
		
		// Text that fits is re-aligned first, which undoes an earlier scroll once the text is
		// short again.
		if(width<size.width-4)
			updateTextPos();
		
		int caretOffset=selectionEnd==0?0:selectionEnd==str.length()?
					width:fontMetrics.stringWidth(str.substring(0, selectionEnd));

		int posX=textX+caretOffset;
		
		// keep the caret inside the field by scrolling the text
		posX=posX<2?2:posX>size.width-3?size.width-3:posX;
		// Example: width 100, textX 4 and caret offset 120 give posX 124, clamped to 97, so textX
		// becomes -23 and the text shifts left by 27.
		textX=posX-caretOffset;
		caret.setBounds(posX, textY, 2, fontMetrics.getHeight());
		
		if(oldX!=textX){
			repaint();
			return true;
		}
		
		return false;
	}

	/**
	 * Converts an x pixel to a character index: 0 left of the text, the length right of it,
	 * otherwise the nearest boundary found by binary search over prefix widths. With 10-pixel
	 * characters, textX 4, five characters and posX 27, probes at 2 (24), 4 (44) and 3 (34) settle
	 * on 3; 34 is 7 past posX, more than half a character, so it returns 2. Needs fontMetrics.
	 */
	protected int getPos(int posX) {
		int width=getSize().width-3;
		String str=echo();
		int length=str.length();
		int strWidth=fontMetrics.stringWidth(str);
		
		if(posX<=textX)
			return 0;
		else if(posX<=textX+strWidth){
			// binary search for the character boundary nearest to posX
			int i=0,j=length;
			int pos=0,w=0;
			
			while(true) {
				pos=(i+j)/2;
				w=textX+fontMetrics.stringWidth(str.substring(0, pos));
				
				if(w==posX)
					return pos;
				else if(w>posX)
					j=pos;
				else 
					if(w<posX)
						i=pos+1;

				if(i==j) {
					if(i==j) {
						int charWidth=fontMetrics.charWidth(str.charAt(pos));
						
						if(w<posX)
							return (posX-w)>charWidth/2?pos+1:pos;
						else if(w>posX)
							return (w-posX)>charWidth/2&&pos>0?pos-1:pos;

					}	
					
					return pos;
				}
			}
		}
		
		return length;
	}

	/**
	 * With an echo character set, the result is that character repeated to the selection's length,
	 * so copy() never yields the real characters of a masked field.
	 */
	public synchronized String getSelectedText() {
		int l=(selectionStart<selectionEnd)?selectionStart:selectionEnd;
		int r=(selectionStart>selectionEnd)?selectionStart:selectionEnd;
		String str=text.substring(l, r);
		
		if(echoCharIsSet()){
			String masked="";
			for(int i=0;i<str.length();i++)
				masked+=echoChar;
			
			return masked;
		}

		return str;
	}

	/**
	 * The old size is read before super.reshape so a change can be detected; only then are the
	 * text origin, caret and back image rebuilt.
	 */
	public void reshape(int x, int y, int width, int height){
		Dimension dim=getSize();
		
		super.reshape(x, y, width, height);
		
		if(width!=dim.width||dim.height!=height) {
			updateTextPos();
			updateCaretPos();
			updateBackImage();
		}
	}

	/**
	 * Skips spaces from pos, then returns the end of the letter-or-digit run starting there, or
	 * the skipped-to position if another character starts there. Example: "foo bar" from 3 skips
	 * to 4 and returns 7.
	 */
	protected int getNextWord(int pos) {
		int i=0, p=skipNextSpaceChar(pos);
		
		if(p<text.length()){
			char[] str=text.substring(p).toCharArray();
			
			if(Character.isLetterOrDigit(str[0])){
				for ( i=0; i < str.length; i++ ){
					if (!Character.isLetterOrDigit(str[i]))
						return i+p;
				}
			} 
		} 
		
		return i+p;
	}

	public void setWordwrap(boolean wordwrap) {
		if(this.wordwrap!=wordwrap) {
			this.wordwrap=wordwrap;
			repaint();
		}
	}

	public boolean getWordwrap() {
		return wordwrap;
	}

	/**
	 * Inserts each printable character typed into an editable field; control characters are left
	 * to keyPressed.
	 */
	public void keyTyped(KeyEvent e) {
		if(!isEnabled())
			return;
		
		char c=e.getKeyChar();

		if(editable&&!Character.isISOControl(c)) {
			insert(""+c);
			processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Font metrics need the toolkit, so they are fetched once the peer exists; a JFont supplies
	 * its own metrics.
	 */
	public void addNotify() {
		super.addNotify();
		
		if(fontMetrics==null) {
			Font font=getFont();
			if(font instanceof JFont) {
				JFont fn=(JFont)font;
				fontMetrics=fn.getFontMetrics();
			}else
				fontMetrics=getToolkit().getFontMetrics(font);
		}
		
		// Registers this field with tpb as a RepaintImageListener when tpb is set.
		if(tpb!=null)
			tpb.addRepaintImageListener(this);
	}

	public boolean isEditor() {
		return caret.isAlive();
	}

	public synchronized int getSelectionStart() {
		return selectionStart;
	}

	public synchronized void setSelectionStart(int start) {
		select(start, selectionEnd);
	}

	public synchronized void removeActionListener(ActionListener l){
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public synchronized void addTextListener(TextListener l) {
		textListener= AWTEventMulticaster.add(textListener, l);
	}

	// Undo record types: the edit that applying the record performs.
	static final int DEL_CHAR=1, INSERT_CHAR=0,     REPLACE_CHAR=2;

	/**
	 * Replaces the selection, overwrites in overcast mode, or inserts at the caret, leaving the
	 * caret after the new text and pushing one undo record. Overcast example: "abcd" with caret 2
	 * and "XYZ" replaces 2..4 and gives "abXYZ".
	 */
	protected void insert(String str) {
		
		if(selectionStart!=selectionEnd) {
			int l=(selectionStart<selectionEnd)?selectionStart:selectionEnd;
			int r=(selectionStart>selectionEnd)?selectionStart:selectionEnd;

			pushUndo(replace(new TextDoAction(REPLACE_CHAR, l, r, str)));
		}else if(overcast&&selectionEnd<text.length()){
			// Overwrites up to the end of the text; the rest of str is appended.
			int length=Math.min(str.length(), text.length()-selectionEnd);
			
			pushUndo(replace(new TextDoAction(REPLACE_CHAR, 
					selectionEnd, selectionEnd+length, str)));
		}else
			pushUndo(performInsert(new TextDoAction(INSERT_CHAR, 
					selectionEnd, selectionEnd+str.length(), str)));
	}

	/**
	 * Inserts doAction.text at doAction.offset and turns the record into its inverse: type
	 * DEL_CHAR with length set to the end of the inserted text. Example: "abc", offset 1, text "X"
	 * gives "aXbc", caret 2, and a record deleting 1..2, which delete() turns back into "abc".
	 */
	TextDoAction performInsert(TextDoAction doAction) {
		doAction.type=DEL_CHAR;
		text=text.substring(0, doAction.offset)+doAction.text+
			text.substring(doAction.offset,text.length());

		selectionStart=doAction.offset+doAction.text.length();
		selectionEnd=selectionStart;
		doAction.length=selectionStart;
		
		if(!updateCaretPos())
			repaint();
		
		return doAction;
	}

	/**
	 * Text and action events, which this field creates itself, go to their listeners here;
	 * everything else goes to super.
	 */
	protected void processEvent(AWTEvent event){
	
		if(event instanceof TextEvent)
			processTextEvent((TextEvent)event);
		else if (event instanceof ActionEvent)
			processActionEvent ((ActionEvent)event);
		else
		    super.processEvent(event);
	}

	/**
	 * Rebuilds the images used in editor mode; outside it, or at zero width or height, it does
	 * nothing. The caret is hidden while drawing and shown again at the end.
	 */
	public void updateBackImage() {
		Dimension size=getSize();
		
		if(!caret.isAlive()||size.width<=0||size.height<=0)
			return;
		
		caret.setVisible(false);
		
		if(!hasEraser()){
			backImage=createImage(size.width, size.height);
			
			if(backImage!=null) {
				Graphics gr=backImage.getGraphics();
				try {
					// While this flag is set, paint draws only the border and no text.
					highlighting=true;
					tpb.drawArea(gr, mapBoundsToBoard());
					highlighting=false;
					
					gr.setColor(getForeground());
					gr.drawRect(0, 0, size.width-1, size.height-1);
				}finally {
					gr.dispose();
				}
			}
		}

		// frontImage is kept while its size matches, and recreated otherwise.
		if(frontImage==null||frontImage.getWidth(this)!=size.width||
				frontImage.getHeight(this)!=size.height)
			frontImage=createImage(size.width, size.height);
		
		repaint();
		repaintImage();
		
		caret.setVisible(true);
	}

	/**
	 * Metrics are taken only while showing; otherwise they are dropped and addNotify fetches them
	 * later, and until then caret and text positions are not updated.
	 */
	public synchronized void setFont (Font f) {
		super.setFont(f);
		
		if(f!=null&&isShowing()) {
			if(f instanceof JFont) {
				JFont fn=(JFont)f;
				fontMetrics=fn.getFontMetrics();
			}else
				fontMetrics=getToolkit().getFontMetrics(f);
			
			updateTextPos();
		}else
			fontMetrics=null;
		
		if(!updateCaretPos())
			repaint();
	}


	/**
	 * Resumes the caret in editable fields.
	 */
	public void keyReleased(KeyEvent e) {
		if(!isEnabled())
			return;
		
		if(editable)
			caret.resume();
	}


	/**
	 * Beeps when there is no selection or no clipboard.
	 */
	public void copy() {
		if(selectionStart!=selectionEnd&&clipboard!=null)
			clipboard.setContents(new StringSelection(getSelectedText()), null);
		else
			Toolkit.getDefaultToolkit().beep();
	}

	public synchronized void addActionListener(ActionListener l){
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Anchor at 0 and caret at the end, so the caret lands on the right.
	 */
	public synchronized void selectAll() {
		selectionStart=0;
		selectionEnd=text.length();
		
		if(!updateCaretPos())
			repaint();
	}
	
	public void focusGained(FocusEvent e) {
		if(!isEnabled())
			return;
		
		setEditor(e.getID()==FocusEvent.FOCUS_GAINED);
	}

	public boolean isEmptyRedo() {
		return redoStack.isEmpty();
	}

	/**
	 * A new edit invalidates the redo history, so it is cleared; TEXT_VALUE_CHANGED is fired for
	 * each edit pushed here.
	 */
	protected void pushUndo(TextDoAction doAction) {
		undoStack.push(doAction);
		redoStack.removeAllElements();
		processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
	}

	public char getEchoChar() {
		return echoChar;
	}

	public synchronized void setEchoChar(char c) {
		echoChar=c;
	}

	public void setStrikeout(boolean strikeout) {
		if(this.strikeout!=strikeout) {
			this.strikeout=strikeout;
			repaint();
		}
	}

	public boolean getStrikeout() {
		return strikeout;
	}

	public void setActionCommand(String command) {
		actionCommand=command;
	}

	/**
	 * Pops the newest record and applies it by type; the apply method returns the inverse record,
	 * which goes to the redo stack. No TEXT_VALUE_CHANGED is fired here.
	 */
	public void undo() {
		if(undoStack.isEmpty()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		TextDoAction action=(TextDoAction)undoStack.pop();
		
		switch(action.type) {
			case INSERT_CHAR:
				redoStack.push(performInsert(action));

				break;

			case DEL_CHAR:
				redoStack.push(delete(action));

				break;

			case REPLACE_CHAR:
				redoStack.push(replace(action));

				break;
		}
	}

	public String getActionCommand() {
		return actionCommand==null?text:actionCommand;
	}


	/**
	 * Inserts the clipboard's string content, passed through Painter.adjustString, as one undoable
	 * edit replacing any selection. A missing clipboard or content is ignored silently; a failing
	 * transfer is logged and beeps.
	 */
	public void paste() {
		if(clipboard==null)
			return;
		
		Transferable contents=clipboard.getContents(null);
		
		if(contents==null)
			return;

		try{
			String str=(String)contents.getTransferData(DataFlavor.stringFlavor);
			insert(Painter.adjustString(str));
		}catch(Exception e){
			if(logger.isErrorEnabled())
				logger.error("",e);
			Toolkit.getDefaultToolkit().beep();
		}
	}

	public synchronized int getSelectionEnd() {
		return selectionEnd;
	}

	public synchronized void setSelectionEnd(int end) {
		select(this.selectionStart, end);
	}


	/**
	 * Gaining focus enters editor mode and losing it leaves it.
	 */
	protected void processFocusEvent(FocusEvent e) {
		if(!isEnabled())
			return;
		
		setEditor(e.getID()==FocusEvent.FOCUS_GAINED);
		
		super.processFocusEvent(e);
	}

	/**
	 * Returns the start of the letter-or-digit run ending just before pos, after moving back over
	 * spaces at pos. In "foo bar" pos 6 gives 4, and pos 4 also gives 4 since the character before
	 * it is a space.
	 */
	protected int getPrevWord(int pos) {
		pos=skipPrevSpaceChar(pos);
		
		if(pos>0){
			char[] str=text.substring(0, pos).toCharArray();
			
			if(Character.isLetterOrDigit(str[--pos])){
				for ( pos--; pos >= 0; pos--){
					if (!Character.isLetterOrDigit(str[pos])){
						++pos;
						return pos;
					}
				}
			}
			++pos;
		}
		
		return pos<0?0:pos;
	}

	/**
	 * Like getNextWord, but a run of other characters also counts as a word and ends at the next
	 * letter, digit or space. Example: "a--b" from 1 returns 3.
	 */
	protected int moveNextWord(int pos) {
		int i=0, p=skipNextSpaceChar(pos);
		
		if(p<text.length()){
			char[] str=text.substring(p).toCharArray();
			
			if(Character.isLetterOrDigit(str[0])){
				for ( i=0; i < str.length; i++ )
					if (!Character.isLetterOrDigit(str[i]))
						return i+p;
			}else{
				for ( i=0; i < str.length; i++ )
					if (Character.isLetterOrDigit(str[i]) || 
							Character.isSpaceChar(str[i]))
						return i+p;
			}
		}
		
		return i+p;
	}


	/**
	 * Swaps the span offset..length for doAction.text and stores the removed text in the record,
	 * whose length becomes the new end, so the same type undoes itself. Example: "abcd", span
	 * 1..3, text "X" gives "aXd" with caret 2 and a record 1..2 holding "bc"; applying that
	 * restores "abcd".
	 */
	TextDoAction replace(TextDoAction doAction) {
		String del=text.substring(doAction.offset, doAction.length);
		
		text=text.substring(0, doAction.offset)+doAction.text+
			text.substring(doAction.length,text.length());

		selectionStart=doAction.offset+doAction.text.length();
		selectionEnd=selectionStart;
		doAction.length=selectionStart;
		doAction.text=del;
		
		if(!updateCaretPos())
			repaint();
		
		return doAction;
	}

	public void setUnderline(boolean underline) {
		if(this.underline!=underline) {
			this.underline=underline;
			repaint();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}


	public boolean getUnderline() {
		return underline;
	}

	/**
	 * Empties this field's undo and redo history.
	 */
	public void clearStacks() {
		undoStack.removeAllElements();
		redoStack.removeAllElements();
	}

	/**
	 * Returns the text as displayed, a same-length run of echoChar when one is set; widths and
	 * caret positions are measured on this string.
	 */
	private String echo(){
		String str=text;
		
		if(echoChar!=0){
			StringBuffer strBuf=new StringBuffer(str);
			for(int i=0;i<str.length();i++)
				strBuf.setCharAt(i, echoChar);

			return strBuf.toString();
		}

		return str;
	}


	/**
	 * Suspends the caret and marks it hidden; afterDrawImage resumes it.
	 */
	public void beforeDrawImage() {
		if(caret.isAlive()){
			caret.suspend();
			caret.showing=false;
		}
	}


	public synchronized void setOvercast(boolean overcast) {
		this.overcast=overcast;
	}

	/**
	 * Collapses the selection to pos, beeping and clamping when pos is outside 0..length, and
	 * returns at once when the caret is already collapsed there. It repaints only when a selection
	 * was removed and updateCaretPos did not repaint.
	 */
	public void setCaretPosition(int pos) {
		
		if(selectionStart==selectionEnd&&selectionStart==pos)
			return;
		
		String str=echo();
		
		if(pos<0){
			Toolkit.getDefaultToolkit().beep();
			pos=0;
		}
		
		boolean select=selectionStart==selectionEnd?false:true;
		int length=str.length();
		
		if(pos>length){
			Toolkit.getDefaultToolkit().beep();
			pos=length;
		}
		
		selectionStart=pos;
		selectionEnd=pos;
		
		if(!updateCaretPos()&&select)
			repaint();
	}

	public int getCaretPosition () {
		return selectionEnd;
	}

	public synchronized String getText() {
		return text;
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Puts the caret, and with it the anchor, at the click, so a following drag or release selects
	 * from there. Acts only in editor mode; processMouseEvent requests focus first when the field
	 * is not in it.
	 */
	public void mousePressed(MouseEvent e) {
		if(!isEnabled())
			return;
		
		if(e.isMetaDown() || e.isAltDown())
			return;
		
		if(caret.isAlive()) {
			caret.suspend();
			setCaretPosition(getPos(e.getX()));
		}
	}


	/**
	 * Extends the selection from the anchor to the pointer.
	 */
	public void mouseDragged(MouseEvent e) {
		if(!isEnabled())
			return;
		
		select(selectionStart, getPos(e.getX()));
	}

	/**
	 * Mirror of undo: the applied record's inverse goes back onto the undo stack.
	 */
	public void redo() {
		if(redoStack.isEmpty()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		
		TextDoAction doAction=(TextDoAction)redoStack.pop();
		switch(doAction.type) {
		case INSERT_CHAR:
			undoStack.push(performInsert(doAction));
			
			break;

		case DEL_CHAR:
			undoStack.push(delete(doAction));
			
			break;

		case REPLACE_CHAR:
			undoStack.push(replace(doAction));
			break;
		}
		
	}

	/**
	 * Outside editor mode, or when hidden, this is the plain component repaint. Otherwise the area
	 * is clamped to the component, frontImage is rebuilt and drawn straight onto the screen
	 * Graphics clipped to that area, with the caret hidden meanwhile and shown again only when
	 * enabled.
	 */
	public void repaint(long tm, int x, int y, int w, int h) {
		if(!caret.isAlive()||!isVisible()){
			super.repaint(tm, x, y, w, h);
			return;
		}
		
		caret.setVisible(false);
		
		Dimension dim=getSize();
		
		int left=x<0?0:x, top=y<0?0:y;
		// Trims the area at the right and bottom edges: width 100, x 90 and w 30 give a width of
		// 10.
		int width=w+left>dim.width?dim.width-left:w+left-left;
		int height=h+top>dim.height?dim.height-top:h+top-top;
		
		editorPaint(left, top, width, height);
		super.repaint(tm, left, top, width, height);

		Graphics gr=getGraphics();
		
		if(gr!=null) {
			try {
				if(frontImage!=null) {
					gr.clipRect(left, top, width, height);
					gr.drawImage(frontImage, 0,0, this);
				}
			}finally {
				gr.dispose();
			}
		}

		if(isEnabled())
			caret.setVisible(true);

	}

	/**
	 * Outside editor mode, or while the back image is rendered, paints directly: background inside
	 * the two-pixel border when there is an eraser, the sunken border, and the text unless
	 * highlighting. In editor mode it only copies frontImage.
	 */
	public void paint(Graphics gr) {
		if(!isVisible())
			return;
		
		if(positionDirty)
			updateTextPos();
		
		if(!caret.isAlive()||highlighting) {
			Dimension size=getSize();
			if(hasEraser()) {
				if(editable&&isEnabled())
					gr.setColor (getBackground());
				else
					gr.setColor(SystemColor.control);
				
				gr.fillRect(2, 2, size.width-4, size.height-4);
			}
			 
			gr.setColor(SystemColor.controlShadow);
			gr.drawLine(0, 0, size.width-1,0);
			gr.drawLine(0, 0, 0,size.height-1);
			gr.setColor(SystemColor.controlDkShadow);
			gr.drawLine(1, 1, size.width-2,1);
			gr.drawLine(1, 1, 1,size.height-2);
			gr.setColor(SystemColor.controlHighlight);
			gr.drawLine(1,size.height-2, size.width-2,size.height-2);
			gr.drawLine(size.width-2, 1, size.width-2,size.height-2);
			gr.setColor(SystemColor.controlLtHighlight);
			gr.drawLine(0,size.height-1, size.width-1,size.height-1);
			gr.drawLine(size.width-1, 0, size.width-1,size.height-1);

			if(!highlighting)
				drawText(gr, size.width, size.height);
			
		}else if(frontImage!=null)
			gr.drawImage(frontImage,0,0,this);
	}

	public synchronized void setEditable(boolean editable) {
		this.editable=editable;
	}

	protected void processTextEvent(TextEvent e){
		if (!isEnabled()){
			return;
		}
		if(textListener!=null)
			textListener.textValueChanged(e);
	}

	/**
	 * Pressing on a field without a running caret requests focus before placing the caret;
	 * entering and leaving switch to the text cursor and back.
	 */
	protected void processMouseEvent(MouseEvent e){
		if (!isEnabled()){
			return;
		}
		switch(e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			if(!caret.isAlive())
				requestFocus();
			mousePressed(e);
			break;

		case MouseEvent.MOUSE_RELEASED:
			mouseReleased(e);
			break;

		case MouseEvent.MOUSE_ENTERED:
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			break;

		case MouseEvent.MOUSE_EXITED:
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
		
		super.processMouseEvent(e);
	}

	/**
	 * Like getPrevWord, but a run of other characters also counts as a word, starting just after
	 * the nearest letter, digit or space. Example: "a--b" from 2 returns 1.
	 */
	protected int movePrevWord(int pos) {
		pos=skipPrevSpaceChar(pos);
		
		if(pos>0){
			char[] str=text.substring(0, pos).toCharArray();
			
			if(Character.isLetterOrDigit(str[--pos])){
				for ( pos--; pos >= 0; pos--)
					if (!Character.isLetterOrDigit(str[pos])){
						++pos;
						return pos;
					}
			} else{
				for ( pos--; pos >= 0; pos--){
					if (Character.isLetterOrDigit(str[pos]) || 
							Character.isSpaceChar(str[pos])){
						++pos;
						return pos;
					}
				}
			}
			
			++pos;
		}
		
		return pos<0?0:pos;
	}


	/**
	 * Returns the first non-space index at or after pos, or the length when only spaces remain; a
	 * pos not on a space comes back unchanged.
	 */
	protected int skipNextSpaceChar(int pos) {
		int length=text.length();
		if(pos<length&&Character.isSpaceChar(text.charAt(pos))) {
			for(; pos<length;pos++)
				if(!Character.isSpaceChar(text.charAt(pos)))
					return pos;

			return pos;
		}
		
		return pos;
	}

	public void focusLost(FocusEvent e) {
		if(!isEnabled())
			return;
		
		setEditor(e.getID()==FocusEvent.FOCUS_GAINED);
	}


	/**
	 * Computes the unscrolled origin from the alignment, padding and masked text width, and resets
	 * textX and textY to it, dropping any scroll. Example: CENTER in a 100-pixel field with
	 * 40-pixel text gives alignedX 30; BOTTOM in a 24-pixel field with a 14-pixel line gives
	 * alignedY 7.
	 */
	protected void updateTextPos() {
		if(fontMetrics==null)
			return;
		
		Dimension size=getSize();
		String str=echo();
		int width=fontMetrics.stringWidth(str);
		int height=fontMetrics.getMaxAscent()+fontMetrics.getMaxDescent();
		
		if(hAlign==LEFT)
			alignedX=padding.left;
		else if(hAlign==CENTER)
			alignedX=(size.width-width)/2;
		else if(hAlign==RIGHT)
			alignedX=size.width-width-padding.right;
		
		if(vAlign==TOP)
			alignedY=padding.top;
		else if(vAlign==CENTER)
			alignedY=(size.height-height)/2;
		else if(vAlign==BOTTOM)
			alignedY=size.height-height-padding.bottom;

		textX=alignedX;
		textY=alignedY;
		positionDirty=false;
	}

	/**
	 * Deletes from the caret, or from the selection, extended to a word boundary: backspace moves
	 * the left end back with getPrevWord, forward moves the right end on with getNextWord.
	 * Example: in "foo bar" caret 7 with backspace deletes 4..7; caret 0 forward deletes 0..3.
	 */
	protected void delWord(boolean backspace) {
		int l=0,r=0;

		if(selectionStart!=selectionEnd) {
			l=(selectionStart<selectionEnd)?selectionStart:selectionEnd;
			r=(selectionStart>selectionEnd)?selectionStart:selectionEnd;
		}else {
			int length=text.length();
			
			if(backspace&&selectionStart==0&&selectionEnd==0||
					!backspace&&selectionStart==length&&selectionEnd==length){
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			
			l=selectionEnd-(backspace?1:0);
			r=selectionEnd+(backspace?0:1);

		}
		
		int left=backspace?getPrevWord(l):l;
		int right=backspace?r:getNextWord(r);
		
		pushUndo(delete(new TextDoAction(DEL_CHAR, 
				left, right, text.substring(left, right))));
	}

	/**
	 * Removes offset..length and turns the record into an INSERT_CHAR that keeps the removed text,
	 * so applying it again puts that text back at offset with the caret after it.
	 */
	TextDoAction delete(TextDoAction doAction) {
		doAction.type=INSERT_CHAR;
		text=text.substring(0, doAction.offset)+
			text.substring(doAction.length,text.length());
		selectionStart=doAction.offset;
		selectionEnd=selectionStart;
		
		if(!updateCaretPos())
			repaint();
		
		return doAction;
	}

	/**
	 * Disabling stops the caret, so painting leaves editor mode.
	 */
	public void setEnabled(boolean enabled) {
		if(!enabled)
		   caret.stop();
		super.setEnabled(enabled);
		repaint();
	}


	/**
	 * Editor mode follows the caret: turning it on starts the caret, builds the images and places
	 * the caret; turning it off stops the caret and drops both images so paint draws directly. A
	 * call matching the current state does nothing.
	 */
	public void setEditor(boolean on) {
		if(on) {
			if(!caret.isAlive()) {
				caret.start();
				updateBackImage();
				updateCaretPos();
			}
			
		}else if (caret.isAlive()) {
			caret.stop();
			backImage=frontImage=null;
			
			repaint();
		}
	}

	public int getHAlignment() {
		return hAlign;
	}

	public int getVAlignment() {
		return vAlign;
	}

	/**
	 * Draws the masked text at the scrolled origin in editor mode and the aligned origin
	 * otherwise, clipped to the padded area; the underline sits at the bottom of the line box and
	 * the strikeout two thirds down the ascent, e.g. at y+8 for ascent 12.
	 */
	protected void drawText(Graphics gr, int w, int h) {
		String str=echo();
		int length=str.length();
		int ascentLine=fontMetrics.getMaxAscent();
		int x=caret.isAlive()?textX:alignedX, y=caret.isAlive()?textY:alignedY;
		int width=fontMetrics.stringWidth(str), height=ascentLine+fontMetrics.
						getMaxDescent();
		gr.clipRect(padding.left, 
					padding.top, 
					w-padding.left-padding.right, 
					h-padding.top-padding.bottom);
		
		gr.setColor(getForeground());
		gr.setFont(getFont());
		
		gr.drawString(str, x, y+ascentLine);
		
		if(underline)
			gr.drawLine(x,y+height,x+width,y+height);
		
		if(strikeout)
			gr.drawLine(x, y+ascentLine*2/3, x+width, y+ascentLine*2/3);

		if(caret.isAlive()) {
			// Pixel x of each selection end, with 0 and the full length taken without measuring;
			// an empty selection makes right equal left, so nothing is highlighted.
			int left=selectionStart==0?textX:selectionStart==length
								?textX+width 
								:textX+fontMetrics.stringWidth(str.
										substring(0, selectionStart));

			int right=selectionEnd==selectionStart? left
					: selectionEnd==0?textX
					:	selectionEnd==length?textX+width
					:textX+fontMetrics.
					stringWidth(str.substring(0, selectionEnd));

			// highlight the selection by inverting its pixels
			if(left!=right) {
				// XOR with the background swaps background and foreground pixels inside the box,
				// and drawing the same box again would restore them.
				gr.setXORMode(new Color(getBackground().getRGB()));
				gr.setColor(getForeground());
				
				gr.fillRect(left<right?left:right, y,
						left<right?right-left:left-right, height);
				gr.setPaintMode();
			}
		}
	}

}
