/*
 * A rectangular layout box that forms a tree. Each holder is a link in its parent's doubly linked
 * list through prev and next, and it owns a DLLBuf of child holders. Every add, insert or append
 * sets the child's parent pointer, and that pointer is what getPageHolder and getTextobjHolder
 * walk upward. Coordinates of parent and children share one frame, so moving a holder shifts its
 * whole subtree, and painting recurses into the children that overlap the clip. A static pass
 * rescales the measurements of an older RtfDest document once and then marks it as version 10.
 */
package jet.textobj;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import jet.log.JRLogger;
import jet.report.JetRptField;

public class Holder implements DLLBufable, DblLinkable {
	/**
	 * The four sides are stored as separate fields, and getInsets builds a new Insets from them on
	 * each call.
	 */
	public final void setInsets(Insets insets) {
		this.top = insets.top;
		this.left = insets.left;
		this.bottom = insets.bottom;
		this.right = insets.right;
	}

	public final void setInsets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public final Insets getInsets() {
		return new Insets(top, left, bottom, right);
	}

	/**
	 * Returns the first holder in list order whose box overlaps r. It returns null for a null list
	 * or when nothing overlaps, and it never looks at this holder's own bounds.
	 */
	public Holder getIntersectFrame(Rectangle r, DLLBuf list) {
		if (list == null)
			return null;
		for (int j = 0; j < list.size(); j++) {
			Holder holder = (Holder) list.objAt(j);
			if (intersects(r, holder))
				return holder;
		}
		return null;
	}

	public Holder getIntersectFrame(int x, int y, int width, int height, DLLBuf list) {
		if (list == null)
			return null;
		for (int j = 0; j < list.size(); j++) {
			Holder holder = (Holder) list.objAt(j);
			if (intersects(x, y, width, height, holder))
				return holder;
		}
		return null;
	}

	/**
	 * Uses the nearest TextobjHolder ancestor, and that ancestor may be this holder itself.
	 */
	public Image getBufImage() {
		return getTextobjHolder().H;
	}

	public void drawBufBkground(ExtGraphics eg, Color c, int x, int y, int w, int h) {

	}

	/* DblList Interfaces */
	public DblLinkable getPrev() {
		return this.prev;
	}

	public void setPrev(DblLinkable obj) {
		this.prev = obj;
	}

	/**
	 * Set the size
	 * 
	 * @param width
	 *            set width size.
	 * @param height
	 *            set height size.
	 */
	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Set the holder's size
	 */
	public final void setSize(Dimension size) {
		width = size.width;
		height = size.height;
	}

	/**
	 * Get this holder's size
	 */
	public final Dimension getSize() {
		return new Dimension(width, height);
	}

	/**
	 * return true if p_TObjHolder intersects the given area.
	 */
	public final boolean intersects(int x, int y, int width, int height, Holder p_TObjHolder) {
		// Edges that only touch do not count as overlap. For example an area at x=0 with width 10
		// does not meet a holder at x=10, because 0+10<=10.
		if (x + width <= p_TObjHolder.x || y + height <= p_TObjHolder.y || x >= p_TObjHolder.x + p_TObjHolder.width
				|| y >= p_TObjHolder.y + p_TObjHolder.height) {
			return false;
		}
		return true;
	}

	/**
	 * return true if p_TObjHolder intersects r.
	 */
	public final boolean intersects(Rectangle r, Holder p_TObjHolder) {
		if (r.x + r.width <= p_TObjHolder.x || r.y + r.height <= p_TObjHolder.y
				|| r.x >= p_TObjHolder.x + p_TObjHolder.width || r.y >= p_TObjHolder.y + p_TObjHolder.height) {
			return false;
		}
		return true;

	}

	public void doLayout() {
		layoutOk = false;
	}

	public void remove(DblLinkable val) {
		remove(val, false);
	}

	/**
	 * When move2parent is true and the last child is removed, this holder removes itself from its
	 * parent the same way. Emptied ancestors can therefore drop out in a chain up the tree.
	 */
	public void remove(DblLinkable val, boolean move2parent) {
		children.remove(val);
		// remove this holder from its parent once it is empty
		if (move2parent == true && isEmpty() == true && getParent() != null) {
			getParent().remove(this, true);
		}
	}

	public String toString() {

		String str = getClass().getName();
		// Keeps only the simple class name, giving for example "Holder@<hash> [x,y,w,h]".
		str = str.substring(str.lastIndexOf('.') + 1) + "@" + hashCode();

		str += " [" + x + "," + y;
		str = str + "," + width + "," + height + "]";
		return str;
	}

	public Object objAt(int i) {
		return children.objAt(i);
	}

	/**
	 * Each child is shifted by the same offset, recursively, so children stay in the same frame as
	 * this holder.
	 */
	protected void translate(int x, int y) {
		this.x += x;
		this.y += y;
		for (int j = 0; j < children.size(); j++) {
			((Holder) children.objAt(j)).translate(x, y);
		}
	}

	public void verify() {

	}

	/**
	 * The object must be a Holder, or the cast after insertion throws ClassCastException.
	 */
	public void insert(DblLinkable a_obj, DblLinkable b) {
		children.insert(a_obj, b);
		((Holder) a_obj).setParent(this);
	}

	public void insert(DblLinkable obj) {
		children.insert(obj);
		((Holder) obj).setParent(this);
	}

	public void insert(DblLinkable obj, int oft) {
		children.insert(obj, oft);
		((Holder) obj).setParent(this);
	}

	/**
	 * Rescales by 72/96 with rounding, so 96 becomes 72 and 10 becomes 8 (7.5 rounds up).
	 */
	private static int convert(RtfDest p_rd, int p_lval) {
		final int SCREEN_RESOLUTION = 96;
		final int PRINTER_RESOLUTION = 72;
		if (p_rd.getVersion() == 10) {
			return p_lval;
		} else {
			return (int) Math.round((PRINTER_RESOLUTION * p_lval) / (double) SCREEN_RESOLUTION);
		}
	}

	/**
	 * Turns the checked exception into an error, which lets the static logger field call this in
	 * its initializer.
	 */
	private static Class classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public static int twipToScreen(int twip) {
		return TextUnit.convertTwipToPixel(twip);
	}

	/**
	 * Moves by the difference from the current location, so every child moves too.
	 */
	public final void setLocation(Point point) {
		translate(point.x - x, point.y - y);
	}

	public final Point getLocation() {
		return new Point(x, y);
	}

	public final void setLocation(int i, int j) {
		translate(i - x, j - y);
	}

	public void setHighPercision(boolean flag) {
		isHighPercision = flag;
	}

	/**
	 * Unlike paint, a zero-size clip here paints no child.
	 */
	public void paintBetween(int x, int y, ExtGraphics eg) {
		Rectangle imcr = eg.getClipBounds();
		for (int i = 0; i < children.size(); i++) {
			Holder holder = (Holder) children.objAt(i);
			if (intersects(imcr.x, imcr.y, imcr.width, imcr.height, holder)) {
				holder.paint(eg);
			}
		}
	}

	public void add(DblLinkable val) {
		children.add(val);
		((Holder) val).setParent(this);
	}

	public void append(DblLinkable appendee, DblLinkable tailobj) {
		children.append(appendee, tailobj);
		((Holder) appendee).setParent(this);
	}

	public DblLinkable getTail() {
		return children.getTail();
	}

	/* ---------------Functions offered to maintain the link list----------------- */
	public void append(DblLinkable val) {
		children.append(val);
		((Holder) val).setParent(this);
	}

	public DblLinkable getNext() {
		return next;
	}

	public void setNext(DblLinkable obj) {
		next = obj;
	}

	public void replace(DblLinkable obj, DblLinkable newobj) {
		children.replace(obj, newobj);
		((Holder) obj).setParent(this);
	}

	public int indexOf(Object o) {
		return children.indexOf(o);
	}

	public int indexOf(Object o, int from) {
		return children.indexOf(o, from);
	}

	public DLLBuf split(DblLinkable obj) {
		return children.split(obj);
	}

	/**
	 * Returns at once for a null document or one already at version 10 or later. It then rescales
	 * the page margins and default tab, and walks the paragraphs of the first section only.
	 */
	public static void versionConvert(RtfDest rd) {
		if (rd == null || rd.getVersion() >= 10)
			return;
		DocObj docobj = (DocObj) rd.getHead();
		Obj docfmt = docobj.getObjValue("docfmt");

		docfmt.setIntValue("margl", convert(rd, docfmt.getIntValue("margl")));
		docfmt.setIntValue("margr", convert(rd, docfmt.getIntValue("margr")));
		docfmt.setIntValue("margt", convert(rd, docfmt.getIntValue("margt")));
		docfmt.setIntValue("margb", convert(rd, docfmt.getIntValue("margb")));
		docfmt.setIntValue("deftab", convert(rd, docfmt.getIntValue("deftab")));

		// Assumes the document's first child is a SecObj.
		SecObj secobj = (SecObj) docobj.getHead();
		for (ParObj pa = (ParObj) secobj.getHead(); pa != null; pa = (ParObj) pa.getNext()) {
			Obj parfmt = pa.getObjValue("parfmt");
			parfmt.setIntValue("fi", convert(rd, parfmt.getIntValue("fi")));
			parfmt.setIntValue("li", convert(rd, parfmt.getIntValue("li")));
			parfmt.setIntValue("ri", convert(rd, parfmt.getIntValue("ri")));

			// Keyword objects only have their font size rescaled. Field-owned objects also get
			// their report field's font size and the fs values of the field's result and
			// instruction rescaled.
			for (Obj obj = (Obj) pa.getHead(); obj != null; obj = (Obj) obj.getNext()) {
				if (obj.isObj("kwd")) { // KwdObj
					Obj chrfmt = obj.getObjValue("chrfmt");
					if (chrfmt != null && chrfmt.hasValue("fs"))
						chrfmt.setIntValue("fs", convert(rd, chrfmt.getIntValue("fs")));
				} else {
					FieldDest fd = obj.getFldOwner();
					if (fd != null) {
						JetRptField fld = (JetRptField) fd.getField();
						JetRptField.getJetPropName("chrfmt.fs");
						// Converts the report font size to pixels, rescales it, and converts it
						// back to the report unit.
						fld.iNFontSize = Unit.convertPixelToUnit(convert(rd, Unit
								.convertUnitToPixel(fld.iNFontSize)));
						Obj chrfmt = fd.getField().getRslt().getObjValue("chrfmt");
						if (chrfmt != null && chrfmt.hasValue("fs"))
							chrfmt.setIntValue("fs", convert(rd, chrfmt.getIntValue("fs")));
						chrfmt = fd.getField().getInst().getObjValue("chrfmt");
						if (chrfmt != null && chrfmt.hasValue("fs"))
							chrfmt.setIntValue("fs", convert(rd, chrfmt.getIntValue("fs")));
						fd.fieldUpdated(false);
						// The loop continues from the field's showing object, so its getNext
						// decides what is visited next.
						obj = fd.getShowing();
					}
					Obj chrfmt = obj.getObjValue("chrfmt");

					if (chrfmt != null && chrfmt.hasValue("fs"))
						chrfmt.setIntValue("fs", convert(rd, chrfmt.getIntValue("fs")));

					Obj n = (Obj) ((DLLBufable) obj).getHead();
					// Crop values are rescaled only when the object's first child is a picture.
					if (n.isObj("pict")) {
						n.setIntValue("piccropt", convert(rd, n.getIntValue("piccropt")));
						n.setIntValue("piccropl", convert(rd, n.getIntValue("piccropl")));
						n.setIntValue("piccropb", convert(rd, n.getIntValue("piccropb")));
						n.setIntValue("piccropr", convert(rd, n.getIntValue("piccropr")));
					}
				}
			}
		}
		// Marking version 10 makes any later call return early, so sizes are never scaled twice.
		rd.setVersion(10);
	}

	public final void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	public DblLinkable getHead() {
		return children.getHead();
	}

	/**
	 * Move and size this element with one call.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		setLocation(x, y);
		setSize(width, height);
	}

	public final Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public boolean isTail() {
		if (next == null)
			return true;
		return false;
	}

	public void removeAll() {
		children.removeAll();
	}

	/**
	 * Starts at this holder, so a PageHolder returns itself. The result is null when no ancestor
	 * matches.
	 */
	public PageHolder getPageHolder() {
		Holder holder = this;
		while (holder != null && !(holder instanceof PageHolder))
			holder = holder.getParent();
		return (PageHolder) holder;
	}

	public TextobjHolder getTextobjHolder() {
		Holder holder = this;
		while (holder != null && !(holder instanceof TextobjHolder))
			holder = holder.getParent();
		return (TextobjHolder) holder;
	}

	public static int screenToTwip(int pixel) {
		return TextUnit.convertPixelToTwip(pixel);
	}

	public boolean isHead() {
		if (prev == null)
			return true;
		return false;
	}

	public Holder(Holder holder) {
		parent = holder;
		nowMark = false;

	}

	public Holder() {
		parent = null;
		nowMark = false;

	} /* Constructors */

	/**
	 * Inverts each channel, for example (255,0,128) becomes (0,255,127). The result is always
	 * opaque.
	 */
	public static Color getComplementaryColor(Color c) {
		return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());
	}

	public void drawBkground(ExtGraphics eg, Color c, int x, int y, int w, int h) {
		drawRawBkground(eg, c, x, y, w, h);
	}

	/**
	 * A clip with zero width or height paints every child.
	 */
	public void paint(ExtGraphics eg) {
		Rectangle imcr = eg.getClipBounds();
		for (int i = 0; i < children.size(); i++) {
			Holder holder = (Holder) children.objAt(i);
			if (imcr.width == 0 || imcr.height == 0
					|| intersects(imcr.x, imcr.y, imcr.width, imcr.height, holder)) {
				holder.paint(eg);
			}
		}
	}

	/**
	 * Positions are shifted by the graphics offsets. Without a color, the same region is copied
	 * from the TextobjHolder's G image, and nothing is drawn when G is null.
	 */
	public void drawRawBkground(ExtGraphics eg, Color c, int x, int y, int w, int h) {
		Graphics g = eg.getGraphics();
		if (c != null) {
			g.setColor(c);
			g.fillRect(x - eg.getOffX(), y - eg.getOffY(), w, h);
		} else {
			TextobjHolder th = getTextobjHolder();
			if (th.G != null)
				g.drawImage(th.G, x - eg.getOffX(), y - eg.getOffY(), x + w - eg.getOffX(),
						y + h - eg.getOffY(), x - eg.getOffX(), y - eg.getOffY(), x + w
								- eg.getOffX(), y + h - eg.getOffY(), (Component) th.N);
		}

	}

	public final Holder getParent() {
		return parent;
	}

	public final void setParent(Holder p_p) {
		parent = p_p;
	}

	/**
	 * A point outside the bounds fails at once. Otherwise the first child in list order that takes
	 * the caret wins, and false means no child took it.
	 */
	public boolean moveCaretToPoint(int x, int y, Caret caret) {
		if (!getBounds().contains(x, y))
			return false;
		for (Holder holder = (Holder) children.getHead(); holder != null; holder = (Holder) holder
				.getNext()) {
			if (holder.moveCaretToPoint(x, y, caret))
				return true;
		}

		return false;
	}

	public int size() {
		return children.size();
	}

	public boolean isAdded() {
		return !children.isEmpty();
	}

	public void dump(int i) {

	}

	protected void moveTo(int i, int j) {
		translate(i - x, j - y);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * Asks the buffer image for a new Graphics on each call, and returns null when there is no
	 * buffer image.
	 */
	public Graphics getBufGraphics() {
		return getTextobjHolder().H != null ? getTextobjHolder().H.getGraphics() : null;
	}

	/**
	 * Changed only by translate, so moving a holder always moves its subtree with it.
	 */
	protected int x; /* x-coordinate of the upper left corner. */
	protected int y; /* y-coordinate of the upper left corner. */
	protected int width; /* the holder's width. */
	protected int height; /* the holder's height. */
	protected int top;
	protected int left;
	protected int bottom;
	protected int right;
	/**
	 * Set by add, insert and append when this holder becomes a child.
	 */
	Holder parent; /* parent pointer. */
	DLLBuf children = new DLLBuf(); /* store the list data structure. */
	public ChrMtrcTmpl mtrcTmpl;
	boolean pending = false;
	public int markStartPos;
	public int marksize;
	static Color defaultColor = Color.black;
	public Color norBkground = Color.white;
	public boolean nowMark;
	boolean visible = true;
	static int defaultSize = 20;
	protected boolean isHighPercision;
	int flags = 0;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(classOf("jet.textobj.Holder").getName());

	/**
	 * Cleared by doLayout.
	 */
	public boolean layoutOk;
	/**
	 * Links within the parent's child list; isHead and isTail test these links.
	 */
	DblLinkable next = null;
	DblLinkable prev = null;
}
