/*
 * Hosts an editable rich-text object inside the report designer's paint board and connects it to
 * the board's rulers, a popup menu and registered listeners. Mouse, key and focus events arrive
 * here and are forwarded to a TextobjHolder, which exposes the caret and document and does the
 * painting. The holder reports back through the container callbacks, which sync the rulers and
 * pass each event on to the TextobjListeners. Each ruler drag runs in three steps: prepare, drag,
 * then over. These steps draw an XOR guide line and finally write the new margin, indent or tab
 * into the document in twips. Entering status 4 places the rulers and starts editing; leaving it
 * stops editing and unregisters the ancestor listener.
 */
package jet.report.ide;

import guitools.FindReplaceDialog;
import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.AlignListener;
import guitools.toolkit.EditableContainer;
import guitools.toolkit.EditablePaintBoard;
import guitools.toolkit.IndentListener;
import guitools.toolkit.ParagraphRuler;
import guitools.toolkit.RepaintImageListener;
import guitools.toolkit.Ruler;
import guitools.toolkit.RulerActionListener;
import guitools.toolkit.RulerAgent;
import guitools.toolkit.RulerCursor;
import guitools.toolkit.RulerMarginListener;
import guitools.toolkit.TabCursor;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.textobj.Caret;
import jet.textobj.DocObj;
import jet.textobj.ExtGraphics;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.TextobjContainer;
import jet.textobj.TextobjHolder;
import jet.textobj.TextobjListener;
import jet.textobj.Vect;
import jet.udo.JRObjectEditor;
import jet.util.Assertion;
import jet.util.InspObj;
import jet.util.InspectableObj;
import jet.util.InspectableObjPanel;
import jet.util.IntKeyHashtable;
import jet.util.ObjBuf;
import jet.util.RefreshListener;

/**
 *  可编辑的文本对象容器
 */
public class TextobjTPanel extends EditableContainer implements InspectableObjPanel, RepaintImageListener, AlignListener, IndentListener, RulerActionListener, RulerMarginListener, ActionListener, TextobjContainer, KeyListener, FocusListener, MouseListener, MouseMotionListener, PainterConstants, RulerAgent {
    //----------------------------------------------------------------------
    //	Painter attributions
    //----------------------------------------------------------------------
    protected int borderWidth = 1;
    protected Color borderColor = Color.black;

    /**
     * Border style for each side: 0 gives no inset, 5 insets three border widths, and any other
     * nonzero value insets one width, both in doLayout and in paint.
     */
    protected int left = 1;
    protected int top = 1;
    protected int right = 1;
    protected int bottom = 1;

    /**
     * When set, the shadow width is also taken off the right and bottom of the inner area in
     * doLayout.
     */
    protected boolean drawShadow = false;
    protected Color shadowColor = Color.black;
    public static final float fBorderWidthRatio = 1.5f;
    /**
     * Shadow width in pixels, converted once from the default unit value when the class loads.
     */
    public static final int iShadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH);
    //----------------------------------------------------------------------

    boolean throwInEnabled = true;

    /**
     * Refresh listeners, kept free of duplicates by addRefreshListener.
     */
    Vector _refreshListeners = new Vector();

    //----------------------------------------------------------------------
    //	Ruler attributions
    //----------------------------------------------------------------------
    ParagraphRuler hRuler = null;
    Ruler vRuler = null;
    /**
     * Width of the tab button at the left end of the horizontal ruler. Every indent and tab
     * position on that ruler is shifted right by it, and adjustRulerBounds reads it again from the
     * ruler each time.
     */
    int rulerOffset = 0;
    int rulerThickness = 24;
    /**
     * Kept in the same order as the caret paragraph's tabdefs list, so the index of a cursor is
     * the index of the tabdef it stands for; removeTab and overDragRulerCursor rely on this.
     */
    Vector tabCursors = new Vector();  //tab cursors of the current paragraph
    /**
     * Paragraph the rulers were last synced to. updateRulers and needRefresh compare it by
     * identity to tell whether the caret moved to another paragraph.
     */
    ParObj lastParObj = null;
    //----------------------------------------------------------------------

    //----------------------------------------------------------------------
    //	core attributions
    //----------------------------------------------------------------------
    private TextobjHolder textobjHolder;

    //----------------------------------------------------------------------
    private int nextRtfId = 0;

    /**
     * Built once by buildPopupMenu in the constructor and attached to this panel.
     */
    PopupMenu _popupMenu;
    /**
     * Kept as fields because showPopup enables or disables them each time the menu opens.
     */
    MenuItem _cutItem, _copyItem, _pasteItem, _pasteSysItem;

    //----------------------------------------------------------------------
    //	Inspector
    //----------------------------------------------------------------------
    InspObj inspObj;
    //----------------------------------------------------------------------

    private File chooseFile(String title, int type, String filters) {
        // A FileDialog is modal, so show blocks until the user closes it; focus is then handed
        // back to this panel for the caret.
        FileDialog fd = new FileDialog(parentFrame(), title, type);
        // The filter pattern is passed as the initial file name.
        fd.setFile(filters);

        fd.pack();
        fd.show();
        this.requestFocus();

        String dir = fd.getDirectory();
        String file = fd.getFile();

        // when user press cancel, file will be set to null
        if (file == null || file.length() == 0) {
            return null;
        }
        // A missing directory is treated the same as a cancel and also yields null.
        if (dir == null || dir.length() == 0) {
            return null;
        }

        return new File(dir, file);
    }

    /**
     * Walks up the ancestors to the first Frame, which the file and find dialogs use as owner.
     * Returns null with a warning when no ancestor is a Frame.
     */
    Frame parentFrame() {
        for (Component parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Frame) {
                return (Frame) parent;
            }
        }
        Assertion.WARNING("parent or ancestor is NULL");
        return null;
    }

    public void addRefreshListener(RefreshListener listener) {
        if (!_refreshListeners.contains(listener)) {
            _refreshListeners.addElement(listener);
        }
    }

    //interface RepaintImageListener
    public void afterDrawImage() {
        // Resumes the caret paused in beforeDrawImage; both methods test the same status-4 and
        // focus condition, so each pause is paired with a resume.
        if (getStatus() == 4 && changeProp) {
            textobjHolder.getCaret().resume();
        }
    }

    public void beforeDrawImage() {
        // Pauses the caret while the board redraws its image, but only in status 4 while this
        // panel holds focus (changeProp).
        if (getStatus() == 4 && changeProp) {
            textobjHolder.getCaret().pause();
        }
    }

    //interface RulerActionListener
    public boolean isTabExist(RulerCursor aTabCursor, ParObj pobj) {
        // Membership is checked only against the cursors synced to the caret paragraph; the pobj
        // argument plays no part.
        if (tabCursors.indexOf(aTabCursor) < 0) {
            return false;
        } else {
            return true;
        }
    }

    public void adjustRulerBounds() {
        // Only an EditablePaintBoard supplies rulers. With any other board the rulers stay null,
        // and the ruler code elsewhere is skipped by its own null checks.
        if (!(tpb instanceof EditablePaintBoard)) {
            return; //不支持RTF编辑
        }

        //横标尺
        EditablePaintBoard _tpb = (EditablePaintBoard) tpb;
        // Each ruler is fetched once from the board and then reused. The listeners are set again
        // on every call so that the rulers report to this panel.
        if (hRuler == null) {
            hRuler = _tpb.getHRuler();
        }
        hRuler.setMarginListener(this);
        hRuler.setActionListener(this);
        hRuler.setAlignListener(this);
        hRuler.setIndentListener(this);
        //为了使标尺的按钮能够显示,先临时设置它的大小
        hRuler.setBounds(0, 0, 100, rulerThickness);
        hRuler.doLayout();

        //竖标尺
        if (vRuler == null) {
            vRuler = _tpb.getVRuler();
        }
        vRuler.setMarginListener(this);
        vRuler.setActionListener(this);
        vRuler.setMarginEnable(true);

        // Rectangle of this panel in board coordinates; both rulers are laid out around it.
        Rectangle boundToBoard = mapBoundsToBoard();
        int hX = boundToBoard.x;
        int hY = 0;
        int hW = boundToBoard.width + rulerThickness;
        int hH = rulerThickness;
        // The horizontal ruler sits just above the panel when there is room, otherwise just below
        // it. E.g. y 30 with thickness 24 gives hY 6; y 10 with height 100 gives hY 110.
        if (boundToBoard.y >= rulerThickness) {
            hY = boundToBoard.y - rulerThickness;
        } else {
            hY = boundToBoard.y + boundToBoard.height;
        }
        // The tab button takes the left rulerOffset pixels, so the ruler is moved left and widened
        // by that much to keep its scale aligned with the panel's left edge. E.g. x 50, width 200
        // and offset 16 give hX 34 and hW 200+24+16=240.
        rulerOffset = hRuler.getTabButtonWidth();
        hRuler.setRulerPos(rulerOffset);  //实际的刻度放在偏移处
        hX -= rulerOffset;
        hW += rulerOffset;
        hRuler.setBounds(hX, hY, hW, hH);
        hRuler.setRulerWidth(boundToBoard.width);
        hRuler.doLayout();

        // The vertical ruler is as wide as the tab button and placed left of the panel. It goes to
        // the right of the panel when x is smaller than that width.
        int vX = 0;
        int vY = boundToBoard.y;
        int vW = rulerOffset;
        int vH = boundToBoard.height;
        if (boundToBoard.x >= rulerOffset) {
            vX = boundToBoard.x - rulerOffset;
        } else {
            vX = boundToBoard.x + boundToBoard.width;
        }
        vRuler.setBounds(vX, vY, vW, vH);
        // The margins are set by updateRulers before the vertical ruler lays itself out.
        updateRulers();
        vRuler.doLayout();
    }

    /**
     * Last guide-line positions. XOR drawing erases a line when the same line is drawn again, so
     * each drag step first redraws the stored position and then draws the new one.
     */
    int s_hLineY = 0;
    int s_vLineX = 0;

    /**
     * Maps menu label to command number and is shared by all panels. Labels come from resources,
     * so they must be distinct; a later put under the same label replaces the earlier command.
     */
    public static Hashtable itemToCmds = new Hashtable();
    /**
     * Reverse map from command number to label, filled by the static block and used to title the
     * popup items.
     */
    public static IntKeyHashtable cmdToItems = new IntKeyHashtable();
    static {
        itemToCmds.put(JResource.getMenuLabel("menucut"), new Integer(304));
        itemToCmds.put(JResource.getMenuLabel("menucopy"), new Integer(303));
        itemToCmds.put(JResource.getMenuLabel("menupaste"), new Integer(302));
        itemToCmds.put(JResource.getMenuLabel("menupastesys"), new Integer(313));
        itemToCmds.put(JResource.getMenuLabel("menudelete"), new Integer(308));
        itemToCmds.put(JResource.getMenuLabel("menuselall"), new Integer(211));
        itemToCmds.put(JResource.getMenuLabel("menuimport"), new Integer(406));
        itemToCmds.put(JResource.getMenuLabel("menusavetortf"), new Integer(407));
        itemToCmds.put(JResource.getMenuLabel("menufindstr"), new Integer(209));
        itemToCmds.put(JResource.getMenuLabel("menureplace"), new Integer(312));
        itemToCmds.put(JResource.getMenuLabel("menuinsp"), new Integer(408));
        // Built from itemToCmds so that both maps stay in step.
        Enumeration keys = itemToCmds.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Integer cmd = (Integer) itemToCmds.get(key);
            cmdToItems.put(cmd, key);
        }
    }

    /**
     * Draws a dashed horizontal guide across the full width in XOR mode, so a second call at the
     * same y removes the line; the y is stored in s_hLineY for that erase. The method does nothing
     * when the panel has no graphics yet, and s_hLineY then keeps its old value.
     */
    public void drawHDashLine(int hLineY) {
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        // Wraps both the screen graphics and the holder's buffer graphics at offset 0,0.
        ExtGraphics eg = new ExtGraphics(g, textobjHolder.getBufGraphics(), 0, 0);
        eg.setXORMode(Color.white);

        Color bk = textobjHolder.getBackground();
        // A black background gets a red guide so it stays visible; any other background gets
        // black.
        if (bk != null && bk.equals(Color.black)) {
            eg.setColor(Color.red);
        } else {
            eg.setColor(Color.black);
        }

        eg.drawLine(0, hLineY, getBounds().width, hLineY, 1, 2);
        eg.dispose();
        s_hLineY = hLineY;
    }

    /**
     * Vertical counterpart of drawHDashLine: it spans the full height and stores x in s_vLineX.
     */
    public void drawVDashLine(int vLineX) {
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        ExtGraphics eg = new ExtGraphics(g, textobjHolder.getBufGraphics(), 0, 0);
        eg.setXORMode(Color.white);
        Color bk = textobjHolder.getBackground();
        if (bk != null && bk.equals(Color.black)) {
            eg.setColor(Color.red);
        } else {
            eg.setColor(Color.black);
        }

        eg.drawLine(vLineX, 0, vLineX, getBounds().height, 1, 2);
        eg.dispose();
        s_vLineX = vLineX;
    }

    /**
     * Accepts a left-margin drag only when dx and both indent edges, fi plus li and li alone, stay
     * at or above zero. The indents are in twips and converted to pixels first. On accept the old
     * guide is erased and a new one is drawn at dx; otherwise nothing is drawn and false is
     * returned.
     */
    public boolean dragLeftMargin(int dx) {
        //检查标尺位置
        Obj parObj = textobjHolder.getCaret().getParObj();
        Obj pfmt = parObj.getObjValue("parfmt");
        if (dx >= 0
                && dx + Holder.twipToScreen(pfmt.getIntValue("fi") + pfmt.getIntValue("li")) >= 0
                && dx + Holder.twipToScreen(pfmt.getIntValue("li")) >= 0) {
            drawVDashLine(s_vLineX);
            drawVDashLine(dx);//绘制新线
            return true;
        } else {
            return false;
        }
    }

    /**
     * y counts from the bottom edge, so the guide is placed at the holder height minus y.
     */
    public boolean prepareDragBottomMargin(int y) {
        drawHDashLine(textobjHolder.getBounds().height - y);
        return true;
    }

    /**
     * x counts from the right edge. x plus the right indent in pixels must not be negative, and
     * the guide is drawn at the holder width minus x.
     */
    public boolean dragRightMargin(int x) {
        //检查标尺位置
        Obj parObj = textobjHolder.getCaret().getParObj();
        Obj pfmt = parObj.getObjValue("parfmt");
        if (x >= 0
                && x + Holder.twipToScreen(pfmt.getIntValue("ri")) >= 0) {
            drawVDashLine(s_vLineX);
            drawVDashLine(textobjHolder.getBounds().width - x);//绘制新线
            return true;
        } else {
            return false;
        }
    }

    //-------------------------------------------------------------
    //  interface TextobjContainer
    //-------------------------------------------------------------
    public void backgroundChanged(Color color, String filename) {
    }
    /**
     * TextobjListeners that receive every holder callback; addTextobjListener keeps this list free
     * of duplicates.
     */
    Vector listeners = new Vector();
    /**
     * This callback and the ones that follow pass one holder event to every listener, in the order
     * they registered.
     */
    public void statusChanged(int oldStatus, int newStatus) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).statusChanged(this, oldStatus, newStatus);
        }
    }
    public void markChanged(boolean hasMark) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).markChanged(this, hasMark);
        }
    }
    public void textChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).textChanged(this);
        }
    }
    /**
     * Moves the ruler handle for one changed property path, then passes the path to the listeners.
     * A null path returns before any listener is told. Margin paths are read from the document
     * format and indent paths from the caret paragraph's format. All values are in twips and
     * converted to pixels, and indent handles add rulerOffset because of the tab button.
     */
    public void propChanged(String propPath) {
        if (propPath == null) {
            return;
        }
        Obj dfobj = textobjHolder.getCaret().getDocObj();
        Obj pfobj = textobjHolder.getCaret().getParObj();
        if (vRuler != null && propPath.equals("docfmt.margt")) {
            vRuler.setTopMargin(Holder.twipToScreen(dfobj.getIntValue(propPath)));
        } else if (vRuler != null && propPath.equals("docfmt.margb")) {
            vRuler.setBottomMargin(Holder.twipToScreen(dfobj.getIntValue(propPath)));
        } else if (hRuler != null && propPath.equals("docfmt.margl")) {
            // A new left margin also moves both left indent handles, since they are measured from
            // it. E.g. margl 20, fi -5 and li 10 pixels with offset 16 put the first-line handle
            // at 41 and the left indent at 46.
            hRuler.setLeftMargin(Holder.twipToScreen(dfobj.getIntValue(propPath)));
            hRuler.setFLIndentPos(Holder.twipToScreen(dfobj.getIntValue(propPath) + pfobj.getIntValue("parfmt.fi") + pfobj.getIntValue("parfmt.li")) + rulerOffset);
            hRuler.setLIndentPos(Holder.twipToScreen(dfobj.getIntValue(propPath) + pfobj.getIntValue("parfmt.li")) + rulerOffset);
        } else if (hRuler != null && propPath.equals("docfmt.margr")) {
            hRuler.setRightMargin(Holder.twipToScreen(dfobj.getIntValue(propPath)));
            // The right indent handle is placed back from the ruler's right end: width plus
            // offset, minus the right margin and right indent.
            hRuler.setRIndentPos(hRuler.getRulerWidth() + rulerOffset
                    - Holder.twipToScreen(dfobj.getIntValue("docfmt.margr") + pfobj.getIntValue("parfmt.ri")));
        } else if (hRuler != null && propPath.equals("parfmt.fi")) {
            hRuler.setFLIndentPos(Holder.twipToScreen(pfobj.getIntValue("parfmt.fi") + pfobj.getIntValue("parfmt.li")
                    + dfobj.getIntValue("docfmt.margl")) + rulerOffset);
        } else if (hRuler != null && propPath.equals("parfmt.li")) {
            hRuler.setLIndentPos(Holder.twipToScreen(pfobj.getIntValue("parfmt.li")
                    + dfobj.getIntValue("docfmt.margl")) + rulerOffset);
        } else if (hRuler != null && propPath.equals("parfmt.ri")) {
            hRuler.setRIndentPos(hRuler.getRulerWidth() + rulerOffset
                    - Holder.twipToScreen(pfobj.getIntValue("parfmt.ri") + dfobj.getIntValue("docfmt.margr")));
        } else if (hRuler != null && propPath.equals("parfmt.paraalign")) {
            // Maps paragraph alignment to the ruler button: 0 to 0, 1 to 2, and both 2 and 3 to 1.
            // Any other value leaves the ruler unchanged.
            switch (pfobj.getIntValue("parfmt.paraalign")) {
            case 0:
                hRuler.setAlignStatus(0);
                break;
            case 1:
                hRuler.setAlignStatus(2);
                break;
            case 2:
                hRuler.setAlignStatus(1);
                break;
            case 3:
                hRuler.setAlignStatus(1);
                break;
            default:
                break;
            }
        }

        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).propChanged(this, propPath);
        }
    }
    public void caretMoved(Caret caret) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).caretMoved(this, caret);
        }
    }
    public void fieldChanged(FieldDest fd) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).fieldChanged(this, fd);
        }
    }
    /**
     * Copies one character property of an embedded field back into the report field's Jet
     * property. The name is mapped through JetRptField.getJetPropName with a chrfmt. prefix, and
     * names with no mapping or properties the field lacks are ignored.
     */
    public void fieldChanged(FieldDest fd, Obj obj, String propName) {
        JetObject field = (JetRptField) fd.getField();
        String jetPropName = JetRptField.getJetPropName("chrfmt." + propName);
        if (jetPropName == null) {
            return;
        }
        JetProperty property = field.nameToProperty(jetPropName);
        if (property == null) {
            return;
        }
        String propValue = obj.getPropValue(propName, textobjHolder.getRtf());
        // Font size is divided by 72 to get inches and then converted to pixels. E.g. 144 gives
        // 2.0 inches passed to Unit.convertInchToPixel. A value that is not numeric makes parseInt
        // throw NumberFormatException.
        if (propName.equals("fs")) {
            propValue = "" + Unit.convertInchToPixel(Integer.parseInt(propValue) / 72.0);
        }
        property.set(propValue);
    }
    /**
     * Recomputes nextRtfId from the fields of a newly set document: one above the highest RTFID in
     * use, or 0 when there are no field destinations. E.g. ids 0, 3 and 1 give 4.
     */
    public void rtfDestChanged(RtfDest rtf) {
        nextRtfId = 0;
        Vector fldDests = rtf.getFldDests();
        if (fldDests == null) {
            return;
        }
        // the next id must be greater than every RTFID already in use
        for (int i = 0; i < fldDests.size(); i++) {
            int rtfId = ( (JetNumber) ( (JRObjectTemplate) ( (FieldDest) fldDests.elementAt(i)).getField())
                    .getProperty("RTFID")).get();
            if (nextRtfId <= rtfId) {
                nextRtfId = rtfId + 1;
            }
        }
    }
    /**
     * Stamps the new field with the next RTFID and advances the counter. It then tells the field
     * that RTFID changed and notifies the listeners.
     */
    public void fieldAdded(FieldDest fd) {
        JetRptField field = (JetRptField) fd.getField();
        ( (JetNumber) field.getProperty("RTFID")).set(nextRtfId++);
        Vector modifiedProps = new Vector();
        modifiedProps.addElement("RTFID");
        field.propsUpdated(modifiedProps);
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).fieldAdded(this, fd);
        }
    }
    protected void setNextRtfId(int nextRtfId) {
        this.nextRtfId = nextRtfId;
    }
    protected int getNextRtfId() {
        return nextRtfId;
    }
    public void fieldRemoved(FieldDest fd) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).fieldRemoved(this, fd);
        }
    }
    public void sizeChanged(int width, int height) {
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).sizeChanged(this, width, height);
        }
    }
    /**
     * The rulers are resynced only when the caret has moved to a different paragraph object, while
     * the listeners are notified on every call.
     */
    public void needRefresh() {
        Obj parObj = textobjHolder.getCaret().getParObj();
        if (lastParObj == null || parObj != lastParObj) {
            updateRulers();
        }
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).needRefresh(this);
        }
    }

    public void refresh() {
    }

//----------------------------------------------------------
public void keyPressed(KeyEvent ke) {
    // Key input goes straight to the holder; keyReleased needs no handling.
    textobjHolder.keyPressed(ke);
}
//----------------------------------------------------------
public void keyReleased(KeyEvent ke) {
}
//----------------------------------------------------------
public void keyTyped(KeyEvent ke) {
    textobjHolder.keyTyped(ke);
}
    //Mouse Actions
    //-------------------------------------------------------------
    boolean dragging;
    public void mouseClicked(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
        textobjHolder.mouseEntered(e);
    }
    public void mouseExited(MouseEvent e) {
        textobjHolder.mouseExited(e);
    }
    /**
     * Ignores presses outside status 4, and also presses in status 4 while the board's editor
     * state is 11. A press within the 5-pixel inset takes focus when focus is not already held.
     * Only a first-button press starts a selection drag, and dragging records that choice for
     * mouseDragged.
     */
    public void mousePressed(MouseEvent e) {
        int x = e.getX(),
                y = e.getY();

        if (getStatus() == 4 && tpb instanceof EditablePaintBoard && ((EditablePaintBoard) tpb).getEditorState() == 11 || getStatus() != 4) {
            return;
        }

        if (internalRect().contains(x, y)) {
            if (getStatus() == 4 && !changeProp) {
                this.requestFocus();
            }
            if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                textobjHolder.mousePressed(x, y);
                dragging = true;
            } else {
                dragging = false;
            }
        }
    }
    /**
     * A release inside the inset area either shows the popup or ends the selection in the holder.
     * A release outside that area is still passed to the holder as a plain release.
     */
    public void mouseReleased(MouseEvent e) {
        int x = e.getX(),
                y = e.getY();

        if (getStatus() != 4) { //Textobj must be selected
            return;
        }

        if (!textobjHolder.isAvailable()) {
            return;
        }

        if (internalRect().contains(x, y)) {
            if (e.isPopupTrigger()) {
                showPopup(this, x, y);   // Show the popup menu
            } else {
                textobjHolder.mouseReleased(x, y);
            }
        } else {
            textobjHolder.mouseReleased(x, y);
        }
    }
    /**
     * Extends the selection only when the drag began with a first-button press inside the inset
     * area.
     */
    public void mouseDragged(MouseEvent e) {
        int x = e.getX(),
                y = e.getY();

        if (getStatus() != 4) { //Textobj must be selected
            return;
        }

        if (dragging) {
            textobjHolder.mouseDragged(x, y);
        }
    }

    //-------------------------------------------------------------
    void updateRulers() {
        // Brings both rulers in line with the document margins and with the caret paragraph's
        // indents, tabs and alignment. Each setter is called only where the ruler differs.
        // paintFromTxtobj is held true for the whole update, so paint skips rebuilding the back
        // image while the rulers change.
        if (hRuler == null || vRuler == null) {
            return;
        }
        textobjHolder.paintFromTxtobj = true;

        ParObj parobj = textobjHolder.getCaret().getParObj();

        //判断是否改变了编辑的段落，如果是就把所有制表符按钮移去
        if (caretMoved || lastParObj == null || parobj != lastParObj) {
            // All tab buttons are dropped when setStatus forces it (caretMoved) or the caret is in
            // another paragraph; they are recreated below.
            hRuler.removeAllTabs();
        }

        //同步Margins和Indent标尺
        Obj dfobj = ( (DocObj) textobjHolder.getRtf().getHead()).getObjValue("docfmt");

        // Margins come from the document head's docfmt and indents from the caret paragraph's
        // parfmt, each converted from twips to pixels.
        Obj pfobj = textobjHolder.getCaret().getParObj().getObjValue("parfmt");

        int margl = Holder.twipToScreen(dfobj.getIntValue("margl"));
        int margr = Holder.twipToScreen(dfobj.getIntValue("margr"));
        int fi = Holder.twipToScreen(pfobj.getIntValue("fi"));
        int li = Holder.twipToScreen(pfobj.getIntValue("li"));
        int ri = Holder.twipToScreen(pfobj.getIntValue("ri"));

        // A new left margin also moves both left indent handles, which are measured from it.
        if (margl != hRuler.getLeftMargin()) {
            hRuler.setLeftMargin(margl);
            hRuler.setFLIndentPos(margl + fi + li + rulerOffset);
            hRuler.setLIndentPos(margl + li + rulerOffset);
        }

        if (margr != hRuler.getRightMargin()) {
            hRuler.setRightMargin(margr);
        }

        int vmargt = Holder.twipToScreen(dfobj.getIntValue("margt"));
        if (vmargt != vRuler.getTopMargin()) {
            vRuler.setTopMargin(vmargt);
        }

        int vmargb = Holder.twipToScreen(dfobj.getIntValue("margb"));
        if (vmargb != vRuler.getBottomMargin()) {
            vRuler.setBottomMargin(vmargb);
        }

        // Handle positions are absolute on the ruler: margin plus indents plus rulerOffset. E.g.
        // margl 20, fi -5, li 10 and offset 16 put the first-line handle at 41 and the left indent
        // at 46.
        fi = margl + fi + li + rulerOffset;
        if (fi != hRuler.getFLIndentPos()) {
            hRuler.setFLIndentPos(fi);
        }

        li = margl + li + rulerOffset;
        if (li != hRuler.getLIndentPos()) {
            hRuler.setLIndentPos(li);
        }

        // The right indent handle counts back from the ruler's right end. E.g. width 400, offset
        // 16, margr 20 and ri 5 place it at 391.
        ri = hRuler.getRulerWidth() + rulerOffset - margr - ri;
        if (ri != hRuler.getRIndentPos()) {
            hRuler.setRIndentPos(ri);
        }

        //同步制表符标尺
        ObjBuf tmpArray = ( (Vect) pfobj.getObjValue("tabdefs")).getSubObjs();
        // tabCursors is resized to the number of tabdefs. Any new slot holds null, which forces a
        // cursor to be created for it below.
        if (tmpArray != null) {
            tabCursors.setSize(tmpArray.size());
            for (int i = 0; i < tmpArray.size(); i++) {
                Obj tabdef = (Obj) tmpArray.objAt(i);
                TabCursor rcTab = (TabCursor) tabCursors.elementAt(i);
                // The tab position is read from the tabstyle flag value in twips, converted to
                // pixels and shifted by the left margin.
                int tabpos = Holder.twipToScreen(tabdef.getFlagValue("tabstyle")) + margl;
                int tabstyle = tabdef.getIntValue("tabstyle");
                int tabkind = 0;
                if (tabdef.hasValue("tabkind")) {
                    tabkind = tabdef.getIntValue("tabkind");
                }
                int tabstatus = 0;
                // Ruler tab status from tabstyle and tabkind: with tabstyle 1, kind 1 gives 2,
                // kind 2 gives 1, kind 3 gives 3 and any other kind 0. Tabstyle 2 gives 0, and
                // other styles keep 0. addTab applies the reverse mapping.
                switch (tabstyle) {
                case 1:
                    switch (tabkind) {
                    case 1:
                        tabstatus = 2;
                        break;
                    case 2:
                        tabstatus = 1;
                        break;
                    case 3:
                        tabstatus = 3;
                        break;
                    default:
                        tabstatus = 0;
                        break;
                    }
                    break;
                case 2:
                    tabstatus = 0;
                    break;
                default:
                    break;
                }

                // A cursor is recreated whenever the ruler tabs were cleared above, and for any
                // empty slot; otherwise the existing cursor is reused.
                if (caretMoved || lastParObj == null || parobj != lastParObj || rcTab == null) {
                    rcTab = hRuler.createTabCursor(tabstatus);
                    hRuler.addTabCursor(rcTab);
                    tabCursors.setElementAt(rcTab, i);
                }
                // A position mismatch or a status mismatch alone triggers setTabCursorPosition,
                // which is passed only the position.
                if (rcTab.getPosition() != tabpos || rcTab.getTabStatus() != tabstatus) {
                    hRuler.setTabCursorPosition(rcTab, tabpos);
                }
            }
        }

        // Uses the same alignment mapping as propChanged, and sets nothing when the ruler already
        // agrees.
        int aligntype = pfobj.getIntValue("paraalign");
        int rulerAligntype = hRuler.getAlignStatus();
        if ( (aligntype == 0 && rulerAligntype == 0)
             || (aligntype == 1 && rulerAligntype == 2)
             || ( (aligntype == 2 || aligntype == 3) && rulerAligntype == 1)
            ) {
            ; // ruler already shows this alignment
        } else {
            switch (aligntype) {
            case 0:
                hRuler.setAlignStatus(0);
                break;
            case 1:
                hRuler.setAlignStatus(2);
                break;
            case 2:
                hRuler.setAlignStatus(1);
                break;
            case 3:
                hRuler.setAlignStatus(1);
                break;
            default:
                break;
            }
        }
        // Recorded last, so the next call can tell whether the paragraph changed.
        lastParObj = parobj;
        textobjHolder.paintFromTxtobj = false;
    }

    /**
     * For the top margin the guide is drawn at y measured from the top.
     */
    public boolean prepareDragTopMargin(int y) {
        drawHDashLine(y);
        return true;
    }

    /**
     * Maps the ruler alignment button to paragraph alignment: 0 to 0, 1 to 3, 2 to 1, and any
     * other value to 0. A paragraph at 2 shows button 1, so clicking that button stores 3. The
     * value is applied at the caret through a fresh parfmt template.
     */
    public void alignChanged(int alignType) {
        int palign = 0;
        switch (alignType) {
        case 0:
            palign = 0;
            break;
        case 1:
            palign = 3;
            break;
        case 2:
            palign = 1;
            break;
        default:
            break;
        }

        Obj obj = ObjTmpl.makeInst("parfmt");
        obj.setIntValue("paraalign", palign);
        textobjHolder.changeProp(obj, "paraalign");
    }

    /**
     * Ends a left-margin drag: it erases the guide and writes the ruler's left margin back to the
     * document in twips. The x argument is not read.
     */
    public boolean overDragLeftMargin(int x) {
        drawVDashLine(s_vLineX);
        Obj obj = ObjTmpl.makeInst("docfmt");
        obj.setIntValue("margl", Holder.screenToTwip(hRuler.getLeftMargin()));
        textobjHolder.changeProp(obj, "margl");
        return true;
    }

    /**
     * Negative y is rejected. Otherwise the old guide is erased and a new one is drawn y pixels
     * above the bottom.
     */
    public boolean dragBottomMargin(int y) {
        if (y < 0) {
            return false;
        }
        drawHDashLine(s_hLineY);//删除原线
        drawHDashLine(textobjHolder.getBounds().height - y);//绘制新线
        return true;
    }

    /**
     * Ends a right-margin drag by erasing the guide and storing the ruler's right margin in twips.
     */
    public boolean overDragRightMargin(int x) {
        drawVDashLine(s_vLineX);
        Obj obj = ObjTmpl.makeInst("docfmt");
        obj.setIntValue("margr", Holder.screenToTwip(hRuler.getRightMargin()));
        textobjHolder.changeProp(obj, "margr");
        return true;
    }

    /**
     * Ends a top-margin drag by erasing the guide and storing the vertical ruler's top margin in
     * twips.
     */
    public boolean overDragTopMargin(int y) {
        drawHDashLine(s_hLineY);//删除原线
        Obj obj = ObjTmpl.makeInst("docfmt");
        obj.setIntValue("margt", Holder.screenToTwip(vRuler.getTopMargin()));
        textobjHolder.changeProp(obj, "margt");
        return true;
    }

    public boolean prepareDragLeftMargin(int x) {
        drawVDashLine(x);//绘制新线
        return true;
    }

    public boolean prepareDragRightMargin(int x) {
        drawVDashLine(x);
        return true;
    }

    /**
     * Negative y is rejected, the same as for the bottom margin.
     */
    public boolean dragTopMargin(int y) {
        if (y < 0) {
            return false;
        }
        drawHDashLine(s_hLineY);//删除原线
        drawHDashLine(y);//绘制新线
        return true;
    }

    /**
     * Ends a bottom-margin drag by erasing the guide and storing the vertical ruler's bottom
     * margin in twips.
     */
    public boolean overDragBottomMargin(int y) {
        drawHDashLine(s_hLineY);//删除原线
        Obj obj = ObjTmpl.makeInst("docfmt");
        obj.setIntValue("margb", Holder.screenToTwip(vRuler.getBottomMargin()));
        textobjHolder.changeProp(obj, "margb");
        return true;
    }

    //-------------------------------------------------------------
    //  interface IndentListener
    //-------------------------------------------------------------
    public boolean prepareFLIndent(int x) {
        // Indent callbacks report ruler coordinates that include the tab button, so rulerOffset is
        // subtracted to place the guide in panel coordinates.
        drawVDashLine(x - rulerOffset);
        return true;
    }

    public boolean dragFLIndent(int x) {
        // Stops at the ruler's zero point, where the tab button ends.
        if (x < rulerOffset) {
            return false;
        }
        drawVDashLine(s_vLineX);//删除原线
        drawVDashLine(x - rulerOffset);//绘制新线
        return true;
    }

    /**
     * Stores the first-line indent as the gap between the first-line handle and the left indent
     * handle, since fi is relative to li. E.g. handles at 41 and 46 give -5 pixels, which are then
     * converted to twips.
     */
    public boolean overDragFLIndent(int x) {
        drawVDashLine(s_vLineX);
        textobjHolder.getCaret().getDocObj();
        Obj obj = ObjTmpl.makeInst("parfmt");
        obj.setIntValue("fi", Holder.screenToTwip(hRuler.getFLIndentPos() - hRuler.getLIndentPos()));
        textobjHolder.changeProp(obj, "fi");
        return true;
    }

    public boolean prepareLIndent(int x) {
        drawVDashLine(x - rulerOffset);
        return true;
    }

    /**
     * Allows a left-indent drag only when x is past the tab button and x, minus the screen width
     * of margl minus li, is also past it.
     */
    public boolean dragLIndent(int x) {
        Obj dfobj = ( (Obj) textobjHolder.getRtf().getHead()).getObjValue("docfmt");
        Obj pfobj = textobjHolder.getCaret().getParObj().getObjValue("parfmt");
        if (x >= rulerOffset
                && x - Holder.twipToScreen(dfobj.getIntValue("margl") - pfobj.getIntValue("li")) >= rulerOffset) {
            drawVDashLine(s_vLineX);//删除原线
            drawVDashLine(x - rulerOffset);//绘制新线
            return true;
        }
        return false;
    }

    /**
     * Writes li as the handle position less offset and left margin, and fi as the first-line
     * handle's distance from the left indent, both in twips. setLockPaint brackets the two
     * changeProp calls, whose boolean arguments differ between the first call and the second.
     */
    public boolean overDragLIndent(int x, int y) {
        drawVDashLine(s_vLineX);
        int margl = Holder.twipToScreen(textobjHolder.getCaret().getDocObj().getIntValue("docfmt.margl"));
        Obj obj = ObjTmpl.makeInst("parfmt");
        obj.setIntValue("li", Holder.screenToTwip(hRuler.getLIndentPos() - rulerOffset - margl));
        obj.setIntValue("fi", Holder.screenToTwip(hRuler.getFLIndentPos() - hRuler.getLIndentPos()));
        textobjHolder.setLockPaint(true);
        textobjHolder.changeProp(obj, "li", true, false);
        textobjHolder.changeProp(obj, "fi", false, true);
        textobjHolder.setLockPaint(false);
        return true;
    }

    public boolean prepareRIndent(int x) {
        drawVDashLine(x - rulerOffset);
        return true;
    }

    /**
     * Rejects positions beyond the ruler's right end.
     */
    public boolean dragRIndent(int x) {
        if (x > hRuler.getRulerWidth() + rulerOffset) {
            return false;
        }
        drawVDashLine(s_vLineX);//删除原线
        drawVDashLine(x - rulerOffset);//绘制新线
        return true;
    }

    /**
     * The right indent is the distance from the ruler's right end to the handle, converted to
     * twips, minus the right margin already in twips. E.g. width 400, offset 16 and a handle at
     * 391 give 25 pixels in twips, less margr.
     */
    public boolean overDragRIndent(int x) {
        drawVDashLine(s_vLineX);
        Obj dfobj = textobjHolder.getCaret().getDocObj();
        Obj obj = ObjTmpl.makeInst("parfmt");
        obj.setIntValue("ri", Holder.screenToTwip(hRuler.getRulerWidth() + rulerOffset - hRuler.getRIndentPos())
                - dfobj.getIntValue("docfmt.margr"));
        textobjHolder.changeProp(obj, "ri");
        return true;
    }

    //-------------------------------------------------------------
    //  interface InspectableObjPanel
    //-------------------------------------------------------------
    public InspectableObj getInspObj() {
        // The inspector object is built from the document once and then cached, and the holder
        // re-initializes its obj on every call.
        if (inspObj == null) {
            inspObj = (InspObj) InspObj.buildFromRtf(getRtf());
        }
        textobjHolder.initInspObj(inspObj.getObj());
        return inspObj;
    }
    /**
     * A deep clone of the inspector's object is passed, so later edits in the inspector do not
     * reach the copy that was applied.
     */
    public void inspObjPropChanged(InspectableObj insp, String objPath) {
        Obj baseObj = ( (InspObj) insp).getObj();
        textobjHolder.changeProp(baseObj.deepClone(), objPath);
    }

    //-------------------------------------------------------------
    //Edit commands
    //-------------------------------------------------------------
    public void cutSelection() {
        textobjHolder.cutSelection(true);
    }

    public void copySelection() {
        textobjHolder.copySelection();
    }

    public void pasteAtCaret() {
        textobjHolder.pasteAtCaret(true);
    }

    public void insertJetFldAtCaret(JetRptField af) {
        textobjHolder.insertFieldAtCaret(af);
    }

    public void insertPictAtCaret(JetRptPicture pict) {
        // The picture's local path is lower-cased before loading. An IOException is caught with no
        // further action, so nothing reports a failed load.
        String pictName = pict.pictureName.getLocalPath().toLowerCase();
        try {
            textobjHolder.insertPictAtCaret(pictName);
        } catch (IOException e) {
        }
    }

    public void insertJetObject(JetObject obj) {
        Assertion.WARNING("this method is not supported, insert " + obj);
    }

    /**
     * Returns the report field behind the holder's last field destination, or null when there is
     * none.
     */
    public JetObject getLastField() {
        FieldDest fd = textobjHolder.getLastFieldDest();
        if (fd != null) {
            return (JetObject) fd.getField();
        }
        return null;
    }

    //-------------------------------------------------------------
    public boolean canBeSelected() {
        return true;
    } //must be
    public void focusOnTextobj() {
        requestFocus();
    }

    //-------------------------------------------------------------
    //FocusListener interface
    //-------------------------------------------------------------
    public void focusGained(FocusEvent e) {
        // changeProp also serves as the has-focus flag. A repeated focusGained is ignored, and the
        // holder is told only while in status 4.
        if (changeProp) {
            return;
        }
        setPropEditing(true);
        if (getStatus() == 4) {
            textobjHolder.gotFocus();
        }
    }
    public void focusLost(FocusEvent e) {
        // Only a panel that recorded a focus gain reacts: it clears the flag and tells the holder.
        if (!changeProp) {
            return;
        }
        setPropEditing(false);
        textobjHolder.lostFocus();
    }

    /**
     * Set only while setStatus enters status 4, so that updateRulers rebuilds every tab cursor.
     */
    private boolean caretMoved = false;
    /**
     * True between focusGained and focusLost; it also gates caret pause and resume, and focus
     * requests on mouse press.
     */
    private boolean changeProp = false;

    private void setPropEditing(boolean isEditing) {
        changeProp = isEditing;
    }

    //-------------------------------------------------------------
    //Context menu
    //-------------------------------------------------------------

    void buildPopupMenu() {
        // Item labels come from cmdToItems. An AWT item's action command defaults to its label, so
        // actionPerformed can map the command back to a command number.
        MenuItem mi;
        Menu m;
        // Establish the popup
        _popupMenu = new PopupMenu("Textobj Popup Menu");

        // The heading item has no listener, so choosing it does nothing.
        _popupMenu.add(new MenuItem(JResource.getMenuLabel("menutxtobjed")));
        _popupMenu.addSeparator();

        m = new Menu(JResource.getMenuLabel("menufiles"));
        mi = new MenuItem( (String) cmdToItems.get(new Integer(406)));
        mi.addActionListener(this);
        m.add(mi);
        mi = new MenuItem( (String) cmdToItems.get(new Integer(407)));
        mi.addActionListener(this);
        m.add(mi);

        _popupMenu.add(m);
        _popupMenu.addSeparator();

        _cutItem = new MenuItem( (String) cmdToItems.get(new Integer(304)));
        _cutItem.addActionListener(this);
        _popupMenu.add(_cutItem);

        _copyItem = new MenuItem( (String) cmdToItems.get(new Integer(303)));
        _copyItem.addActionListener(this);
        _popupMenu.add(_copyItem);

        _pasteItem = new MenuItem( (String) cmdToItems.get(new Integer(302)));
        _pasteItem.addActionListener(this);
        _popupMenu.add(_pasteItem);

        _pasteSysItem = new MenuItem( (String) cmdToItems.get(new Integer(313)));
        _pasteSysItem.addActionListener(this);
        _popupMenu.add(_pasteSysItem);

        mi = new MenuItem( (String) cmdToItems.get(new Integer(308)));
        mi.addActionListener(this);
        _popupMenu.add(mi);

        mi = new MenuItem( (String) cmdToItems.get(new Integer(211)));
        mi.addActionListener(this);
        _popupMenu.add(mi);
        _popupMenu.addSeparator();

        mi = new MenuItem( (String) cmdToItems.get(new Integer(209)));
        mi.addActionListener(this);
        _popupMenu.add(mi);

        mi = new MenuItem( (String) cmdToItems.get(new Integer(312)));
        mi.addActionListener(this);
        _popupMenu.add(mi);
        _popupMenu.addSeparator();

        //标尺的制表符领导线
        m = new Menu(JResource.getMenuLabel("menutableader"));
        _popupMenu.add(m);
        // actionPerformed recognises leader items by label: the none label, or a first character
        // of dot, dash, equals or underscore.
        mi = new MenuItem(JResource.getMenuLabel("menunone"));
        mi.addActionListener(this);
        m.add(mi);
        mi = new MenuItem("........");
        mi.addActionListener(this);
        m.add(mi);
        mi = new MenuItem("------");
        mi.addActionListener(this);
        m.add(mi);
        mi = new MenuItem("======");
        mi.addActionListener(this);
        m.add(mi);
        mi = new MenuItem("____");
        mi.addActionListener(this);
        m.add(mi);

        // This calls Component.add(PopupMenu), not the add(Component) override below.
        add(_popupMenu);
    }

    /**
     * Strips property groups that do not apply to a field embedded in text before the field is
     * inserted.
     */
    public void removeJetObjectProp(JetRptField jf) {
        jf.removePropertyGroup("Border");
        jf.removePropertyGroup("Geometry");
        jf.removePropertyFromGroup("TextFormat", "AutoFit");
        jf.removePropertyFromGroup("TextFormat", "WordWrap");
        jf.removePropertyFromGroup("Color", "WordWrap");
    }
    public void removeJetObjectProp(JetRptPicture jp) {
        jp.removePropertyGroup("Geometry");
        jp.removePropertyGroup("PictureProperty");
    }

    // dropped report fields and pictures are inserted at the caret instead of added as children
    public Component add(Component comp) {
        // No component is ever added as a child. Fields and pictures are inserted at the caret,
        // and every comp is returned as given.
        throwInEnabled = true;
        if (comp instanceof JRObjectEditor) {
            JRObjectTemplate peer = ( (JRObjectEditor) comp).getReportPeer();
            if (peer instanceof JetRptField) {
                JetRptField field = (JetRptField) peer;
                removeJetObjectProp(field);
                insertJetFldAtCaret(field);
                return comp;
            }
            if (peer instanceof JetRptPicture) {
                JetRptPicture picture = (JetRptPicture) peer;
                removeJetObjectProp(picture);
                insertPictAtCaret(picture);
                return comp;
            }
        }
        return comp;
    }

    public void notifyAction() {}

    public void needResize() {
    }

    /**
     * Cut and copy need a marked range, paste needs a non-empty internal clipboard, and system
     * paste needs a non-null system clipboard value. The menu items exist only after
     * buildPopupMenu, which the constructor runs.
     */
    void showPopup(Component origin, int x, int y) {
        _cutItem.setEnabled(textobjHolder.isMarking());
        _copyItem.setEnabled(textobjHolder.isMarking());
        _pasteItem.setEnabled( (!textobjHolder.isClipboardEmpty()));
        _pasteSysItem.setEnabled( (textobjHolder.getSystemClipboardValue() != null));

        _popupMenu.show(origin, x, y);
    }

    //----------------------------	------------------------	-------------------------------
    //	Init Component
    //----------------------------	-----------------------	-------------------------------

    public TextobjTPanel() {
        // Starts with throw-in off and a text cursor. The holder is created last, with this panel
        // as its container.
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        setThrowIn(false);

        //Register key listening
        addKeyListener(this);
        addFocusListener(this);

        //Register mouse listening
        addMouseListener(this);
        addMouseMotionListener(this);

        //Build popup menu
        buildPopupMenu();

        //Build textobj
        textobjHolder = new TextobjHolder(this);

    }

    /**
     * Handles popup items in two passes. A tab leader item sets the leader, a space for none or
     * else the item's first character, and then finds no command. Other items are looked up in
     * itemToCmds, and labels with no command return.
     */
    public void actionPerformed(ActionEvent e) {
        //标尺的领导线命令
        String ac = e.getActionCommand();
        if (ac.equals(JResource.getMenuLabel("menunone")) || ac.startsWith(".") || ac.startsWith("-") || ac.startsWith("_") || ac.startsWith("=")) {
            textobjHolder.setTabLeader(ac.equals(JResource.getMenuLabel("menunone")) ? " " : ac.substring(0, 1));
        }

        Integer cmd = (Integer) itemToCmds.get(e.getActionCommand());
        if (cmd == null) {
            return; // not supported
        }

        File file = null;

        // Find and replace open a dialog on the holder. Import and save first ask for a file and
        // stop on cancel, and 408 does nothing here. Every other command reaches doAction, with a
        // null file except for import and save.
        switch (cmd.intValue()) {
        case 209:
            new FindReplaceDialog(parentFrame(), true, textobjHolder);
            return;
        case 312:
            new FindReplaceDialog(parentFrame(), false, textobjHolder);
            return;
        case 406:
            file = chooseFile(JResource.getDlgText("TextobjTPanel", "import"),
                              FileDialog.LOAD,
                              "*.txt;*.rtf");
            if (file == null) {
                return;
            }
            break;
        case 407:
            file = chooseFile(JResource.getDlgText("TextobjTPanel", "save"),
                              FileDialog.SAVE,
                              "*.rtf");
            if (file == null) {
                return;
            }
            break;
        case 408:
            return;
        }
        textobjHolder.doAction(cmd.intValue(), file);
    }

    /**
     * A tab button dropped on the horizontal ruler adds a tab at x for the caret paragraph; drops
     * on the vertical ruler are refused.
     */
    public boolean catchInRulerCursor(Ruler ruler, RulerCursor rulerCursor, int x) {
        if (ruler == vRuler) {
            return false;
        }
        drawVDashLine(hRuler.getLeftMargin() + x);

        addTab(ruler, rulerCursor, x, textobjHolder.getCaret().getParObj());
        textobjHolder.afterPropChanged();
        return true;
    }
    /**
     * Merging two cursors is always allowed and changes nothing.
     */
    public boolean unionRulerCursor(Ruler ruler, RulerCursor rulerCursor1, RulerCursor rulerCursor2, int x) {
        return true;
    }
    public boolean prepareDragRulerCursor(Ruler ruler, RulerCursor rulerCursor, int x) {
        if (ruler == vRuler) {
            return false;
        }
        drawVDashLine(x);
        return true;
    }
 /**
  * Returns true for the vertical ruler, and false for the horizontal ruler after moving the guide.
  */
 public boolean dragRulerCursor(Ruler ruler, RulerCursor rulerCursor, int x) {
     if (ruler == vRuler) {
         return true;
     }
     drawVDashLine(s_vLineX);//删除原线
     drawVDashLine(x);//绘制新线
     return false;
 }

  /**
   * Finishes moving a tab. The cursor's tabdef is removed and its flag set to the new twip
   * position minus the left margin. It is reinserted before the first tabdef whose flag exceeds
   * the new twip position. The cursor goes back before the first remaining cursor right of x. An
   * unknown cursor changes nothing but still triggers afterPropChanged.
   */
  public boolean overDragRulerCursor(Ruler ruler, RulerCursor rulerCursor, int x) {
      if (ruler == vRuler) {
          return true;
      }

      drawVDashLine(s_vLineX);

      Obj pfobj = textobjHolder.getCaret().getParObj().getObjValue("parfmt");
      ObjBuf tmpArray = ( (Vect) pfobj.getObjValue("tabdefs")).getSubObjs();
      int idx = tabCursors.indexOf(rulerCursor);
      if (idx >= 0) {
          Obj offlimitTabObj = (Obj) tmpArray.objAt(idx);
          tabCursors.removeElementAt(idx);
          tmpArray.remove(idx);
          // Emptying the list resets tabdefs to its default.
          if (tmpArray.size() == 0) {
              pfobj.getObjValue("tabdefs").resetToDef();
          }

          int margl = textobjHolder.getCaret().getDocObj().getObjValue("docfmt").getIntValue("margl");
          Obj newTab = offlimitTabObj;

          int px = Holder.screenToTwip(x);
          newTab.setFlagValue("tabstyle", px - margl);

          // tabstyle 1 is the style that updateRulers reads back as a positioned tab.
          newTab.setIntValue("tabstyle", 1);
          int i = 0;
          for (i = 0; i < tmpArray.size(); i++) {
              if (px >= ( (Obj) tmpArray.objAt(i)).getFlagValue("tabstyle")) {
                  continue;
              } else {
                  break;
              }
          }
          tmpArray.insert(newTab, i);

          // The cursor list is rebuilt in position order, the same way as in addTab.
          if (tabCursors.size() == 0) {
              tabCursors.addElement(rulerCursor);
              pfobj.getObjValue("tabdefs").setModified();
          } else {
              int n = 0;
              for (n = 0; n != tabCursors.size(); ++n) {
                  if (x < ( (TabCursor) tabCursors.elementAt(n)).getPosition()) {
                      tabCursors.insertElementAt(rulerCursor, n);
                      break;
                  }
              }
              if (n == tabCursors.size()) {
                  tabCursors.addElement(rulerCursor);
              }
          }
      }
      textobjHolder.afterPropChanged();
      return false;
  }
    /**
     * A tab button dragged off the ruler is removed from the caret paragraph.
     */
    public boolean throwOutRulerCursor(Ruler ruler, RulerCursor rulerCursor, int x) {
        drawVDashLine(hRuler.getLeftMargin() + x);
        // delete from ruler

        removeTab(ruler, rulerCursor, textobjHolder.getCaret().getParObj());
        textobjHolder.afterPropChanged();
        return false;
    }

    /**
     * Creates a tabdef at screen x, stored in twips relative to the left margin, with tabkind from
     * the cursor status: 0 resets it to default, 1 gives 2, 2 gives 1 and 3 gives 3. It is
     * inserted before the first tabdef whose converted flag exceeds x. E.g. tabs at 30 and 80
     * pixels with x 50 go to index 1, and the cursor goes to the matching place.
     */
    public void addTab(Ruler ruler, RulerCursor rulerCursor, int x, ParObj parObj) {
        int pos = x;
        int margl = Holder.twipToScreen(textobjHolder.getCaret().getDocObj().getObjValue("docfmt").getIntValue("margl"));
        Obj pfobj = parObj.getObjValue("parfmt");

        ObjBuf tmpArray = ( (Vect) pfobj.getObjValue("tabdefs")).getSubObjs();
        Obj newTab = ObjTmpl.makeInst("tabdef");

        newTab.setFlagValue("tabstyle", Holder.screenToTwip(pos - margl));

        newTab.setIntValue("tabstyle", 1);
        switch (( (TabCursor) rulerCursor).getTabStatus()) {
        case 0:
            newTab.resetToDef("tabkind");
            break;
        case 1:
            newTab.setIntValue("tabkind", 2);
            break;
        case 2:
            newTab.setIntValue("tabkind", 1);
            break;
        case 3:
            newTab.setIntValue("tabkind", 3);
            break;
        }

        int i = 0;
        for (i = 0; i < tmpArray.size(); i++) {
            if (pos >= Holder.twipToScreen( ( (Obj) tmpArray.objAt(i)).getFlagValue("tabstyle"))) {
                continue;
            } else {
                break;
            }
        }
        tmpArray.insert(newTab, i);
        // The first tab also marks tabdefs as modified.
        if (tabCursors.size() == 0) {
            tabCursors.addElement(rulerCursor);
            pfobj.getObjValue("tabdefs").setModified();
        } else {
            int n = 0;
            for (n = 0; n != tabCursors.size(); ++n) {
                if (pos < ( (TabCursor) tabCursors.elementAt(n)).getPosition()) {
                    tabCursors.insertElementAt(rulerCursor, n);
                    break;
                }
            }
            if (n == tabCursors.size()) {
                tabCursors.addElement(rulerCursor);
            }
        }
    }

    /**
     * Removes the cursor and the tabdef at the same index, or returns false when the cursor is not
     * tracked. Removing the last tab resets tabdefs to its default.
     */
    public boolean removeTab(Ruler ruler, RulerCursor rulerCursor, ParObj parObj) {
        Obj pfobj = parObj.getObjValue("parfmt");
        ObjBuf tmpArray = ( (Vect) pfobj.getObjValue("tabdefs")).getSubObjs();
        int idx = tabCursors.indexOf(rulerCursor);
        if (idx < 0) {
            return false;
        }
        tabCursors.removeElementAt(idx);
        tmpArray.remove(idx);
        if (tmpArray.size() == 0) {
            pfobj.getObjValue("tabdefs").resetToDef();
        }
        return true;
    }

    //internal methods

    public boolean isEditing() {
        return textobjHolder.isEditing();
    }

    public boolean isGridVisible() {
        return false;
    }

    public boolean canBeEdited() {
        return true;
    }

    public boolean canBeEditedContent() {
        return true;
    }

    public void setEditing(boolean editing) {
        textobjHolder.setEditing(editing);
    }

    /**
     * Leaves editing: it drops the focus flag, hides both rulers, stops holder editing and stops
     * the caret if it is running.
     */
    public void addItemRuler() {
        if (changeProp) {
            setPropEditing(false);
        }

        if (hRuler != null) {
            hRuler.setVisible(false);
        }
        if (vRuler != null) {
            vRuler.setVisible(false);
        }

        textobjHolder.setEditing(false);
        if (textobjHolder.getCaret().isAvailable()) {
            textobjHolder.getCaret().stop();
        }
    }

    public void removeRefreshListener(RefreshListener listener) {
        _refreshListeners.removeElement(listener);
    }

    /**
     * While selected and available, keeps the paint board's cursor type equal to this panel's,
     * tested against bounds moved to 0,0.
     */
    public void mouseMoved(MouseEvent me) {
        int x = me.getX(),
                y = me.getY();

        if (getStatus() != 4) { //Textobj must be selected
            return;
        }

        if (!textobjHolder.isAvailable()) {
            return;
        }

        throwInEnabled = true;
        Rectangle rect = getBounds();
        rect.y = 0;
        rect.x = 0;
        if (rect.contains(x, y) && tpb != null) {
            if (tpb.getCursor() != null && tpb.getCursor().getType() != getCursor().getType()) {
                tpb.setCursor(getCursor());
            }
        }
    }

    public void setRtf(RtfDest rtf) {
        textobjHolder.setRtf(rtf);
    }

    public RtfDest getRtf() {
        return textobjHolder.getRtf();
    }

    public TextobjHolder getRtfEditor() {
        return textobjHolder;
    }

    /**
     * Lays out again only on a size change while visible; doLayout itself also returns early when
     * the size matches.
     */
    public void setBounds(int x, int y, int width, int height) {
        Rectangle oldBounds = getBounds();
        super.setBounds(x, y, width, height);
        Rectangle newBounds = getBounds();
        if ( (oldBounds.width != newBounds.width || oldBounds.height != newBounds.height)
            && isVisible()) {
            doLayout();
        }
    }

    /**
     * Entering status 4 shows a text cursor, and leaving it restores the default. Listeners
     * already registered hear the change first. On entry the nearest TextobjListener ancestor is
     * registered and the rulers are placed with caretMoved set. The text and mark state are then
     * pushed out. On exit the holder leaves edit status and the ancestor is removed.
     */
    public void setStatus(int status) {
        int oldStatus = getStatus();
        if (status == 4) {
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }

        else if (oldStatus == 4) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        super.setStatus(status);
        for (int i = 0; i < listeners.size(); i++) {
            ( (TextobjListener) listeners.elementAt(i)).statusChanged(this, oldStatus, status);
        }

        // Nearest ancestor that implements TextobjListener, or null.
        Component listener = getParent();
        for (; listener != null; listener = listener.getParent()) {
            if (listener instanceof TextobjListener) {
                break;
            }
        }
        if (status == 4) {
            caretMoved = true;
            adjustRulerBounds();
            if (listener != null) {
                addTextobjListener( (TextobjListener) listener);
            }
            textobjHolder.enterEditStatus();
            textChanged();
            markChanged(textobjHolder.isMarking());

            caretMoved = false;
        } else if (oldStatus == 4) {
            textobjHolder.exitEditStatus();
            if (listener != null) {
                removeTextobjListener( (TextobjListener) listener);
            }
        }
    }

    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
    }
    //Do layout
    //==========================================================
    Rectangle lastBounds;
    //----------------------------    ------------------------    -------------------------------
    /** 组件内部区域，四周各缩进5像素 **/
    public Rectangle internalRect() {
        Rectangle r = getBounds();
        r.setLocation(0, 0);
        r.grow( -5, -5);
        return r;
    }
    public Dimension getMinimumSize() {
        return new Dimension(100, 50);
    }
    /**
     * Returns early when the size equals the cached bounds. Otherwise the holder gets the area
     * inside the border and shadow, plus the owner's Background colour. E.g. 200x100 with
     * borderWidth 1, left 5, top 1, right 1, bottom 0 and no shadow gives x 3, y 1, width 196,
     * height 99.
     */
    public void doLayout() {
        Rectangle rect = getBounds();
        if (lastBounds != null && lastBounds.width == rect.width && lastBounds.height == rect.height) {
            return;
        }
        if (lastBounds == null) {
            lastBounds = new Rectangle();
        }
        lastBounds.x = rect.x;
        lastBounds.y = rect.y;
        lastBounds.width = rect.width;
        lastBounds.height = rect.height;

        // getOwner must be a JRObjectTemplate whose Background property holds a Color.
        JRObjectTemplate aobj = (JRObjectTemplate) getOwner();

        // 设置局部边框，去掉边框和阴影
        Rectangle inRect = new Rectangle();
        inRect.width = rect.width;
        inRect.height = rect.height;
        if (left != 0) {
            inRect.x = ( (left == 5) ? 3 : 1) * borderWidth;
        }
        if (top != 0) {
            inRect.y = ( (top == 5) ? 3 : 1) * borderWidth;
        }
        //在线已经把shadow吃掉了
        inRect.width -= inRect.x + (drawShadow ? iShadowWidth : 0);
        if (right != 0) {
            inRect.width -= ( (right == 5) ? 3 : 1) * borderWidth;
        }
        inRect.height -= inRect.y + (drawShadow ? iShadowWidth : 0);
        if (bottom != 0) {
            inRect.height -= ( (bottom == 5) ? 3 : 1) * borderWidth;
        }
        textobjHolder.setBounds(inRect);

        // 设置底色
        Color bkColor = (Color) aobj.getProperty("Background").getValue();
        textobjHolder.setBackground(bkColor);

        //调整内部
        textobjHolder.doLayout();
    }

    //----------------------------    ------------------------    -------------------------------
    //	Paint
    //----------------------------    -----------------------    -------------------------------

    private boolean refreshingBackImage = false;

    /**
     * When docbk is not -1 the back image is cleared. Otherwise the board area under this panel is
     * drawn into an offscreen image the size of the panel.
     */
    public void refreshBackImage() {
        Obj docobj = (Obj) getRtf().getHead();
        int intBk = docobj.getIntValue("docfmt.docbk");

        if (intBk != -1) {
            // set to null back image
            textobjHolder.setBackImg(null);
            return;
        }

        // Set while drawing, so a paint of this panel reached during drawArea returns at once.
        refreshingBackImage = true;
        Dimension dim = getSize();
        // At zero width or height no image is made and the old back image is kept.
        if (dim.width > 0 && dim.height > 0) {
            Image backImg = createImage(dim.width, dim.height);
            if (backImg == null) {
                textobjHolder.setBackImg(null);
                refreshingBackImage = false;
                return;
            }

            Graphics g = backImg.getGraphics();
            // finally disposes the image graphics even if the board's draw throws.
            try {
                tpb.drawArea(g, mapBoundsToBoard());
            } finally {

                g.dispose();
            }
            textobjHolder.setBackImg(backImg);
        }
        refreshingBackImage = false;
    }

    public void addTextobjListener(TextobjListener listener) {
        if (listeners.indexOf(listener) == -1) { // not in
            listeners.addElement(listener);
        }
    }

    public void removeTextobjListener(TextobjListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * The board's repaint listener is attached once the native peer exists; tpb must be set by
     * then.
     */
    public void addNotify() {
        super.addNotify();
        tpb.addRepaintImageListener(this);
    }

    /**
     * Drops are accepted only in status 4 while throwInEnabled is set; mouseMoved and add turn
     * that flag on.
     */
    public boolean canBeThrownIn() {
        return (getStatus() == 4 && throwInEnabled);
    }

    /**
     * Paints with a fresh Graphics and then calls repaintImage; does nothing while the panel has
     * no graphics.
     */
    public void paint() {
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        paint(g);
        g.dispose();
        repaintImage();
    }

    /**
     * Painting is skipped while the back image is being rebuilt or while hidden. Unless
     * updateRulers is running, the back image is rebuilt first, and the holder's buffer is created
     * once at the panel size. The border strip is filled with the background and the holder
     * paints. The clip is then widened by twice the border width before the border and marks are
     * drawn.
     */
    public void paint(Graphics g) {
        if (refreshingBackImage) {
            return;
        }

        if (!isVisible()) {
            return;
        }

        if (textobjHolder != null && !textobjHolder.paintFromTxtobj) {
            refreshBackImage();
        }

        super.paint(g);
        Rectangle bounds = getBounds();

        if (textobjHolder.getBufImage() == null) {
            Image img = createImage(bounds.width, bounds.height);
            textobjHolder.setBufImg(img);
        }

        // 先填充背景颜色
        Color bk = textobjHolder.getBackground();
        if (bk != null) {
            g.setColor(bk);
            g.fillRect(0, 0, bounds.width, borderWidth); //top, care top border
            g.fillRect(0, bounds.height - borderWidth, bounds.width, borderWidth); //bottom
            g.fillRect(0, borderWidth, borderWidth, bounds.height - 2 * borderWidth); //left
            g.fillRect(bounds.width - borderWidth, borderWidth, borderWidth, bounds.height - 2 * borderWidth); //right
        }

        if (g.getClipBounds() == null) {
            g.setClip(bounds);
        }
        textobjHolder.paint(g);

        // 去掉g中设置的边界
        bounds.y = 0;
        bounds.x = 0;
        bounds.width += 2 * borderWidth;
        bounds.height += 2 * borderWidth;
        g.setClip(bounds);

        //画四周边框
        Dimension size = getSize();
        Rectangle inRect = new Rectangle(0, 0, size.width, size.height);
        if (left != 0) {
            inRect.x = ( (left == 5) ? 3 : 1) * borderWidth;
        }
        if (top != 0) {
            inRect.y = ( (top == 5) ? 3 : 1) * borderWidth;
        }
        //在线已经把shadow吃掉了
        inRect.width -= inRect.x + (drawShadow ? iShadowWidth : 0);
        if (right != 0) {
            inRect.width -= ( (right == 5) ? 3 : 1) * borderWidth;
        }
        inRect.height -= inRect.y + (drawShadow ? iShadowWidth : 0);
        if (bottom != 0) {
            inRect.height -= ( (bottom == 5) ? 3 : 1) * borderWidth;
        }
        // Draws each side with its own style value, plus the shadow when enabled.
        Painter.drawBorder(g, getSize(), null, borderColor, borderWidth, top, bottom,
                           left, right,
                           drawShadow,
                           shadowColor, iShadowWidth);

        paintMarks(g);
    }

}
