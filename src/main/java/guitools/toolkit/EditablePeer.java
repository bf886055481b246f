package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;

public interface EditablePeer extends Editor {	// black block id
	// black block status ID
	// Control Status ID	
	public static final int ALLBLACKBLOCK = 0x1FF;
	/**
	 * MOVABLE lies inside ALLBLACKBLOCK (0x1FF), so a test against ALLBLACKBLOCK also catches a
	 * move-only id.
	 */
	public static final int MOVABLE = 0x100;
	public static final int NOBLACKBLOCK = 0x00;
	/**
	 * One bit per block position, 0x01 to 0x80, so a set of blocks is an OR of these ids.
	 */
	public static final int TOPLEFTBB = 0x01;
	public static final int TOPMIDDLEBB = 0x02;
	public static final int TOPRIGHTBB = 0x04;
	public static final int CENTERLEFTBB = 0x08;
	public static final int CENTERRIGHTBB = 0x10;
	public static final int BOTTOMLEFTBB = 0x20;
	public static final int BOTTOMMIDDLEBB = 0x40;
	public static final int BOTTOMRIGHTBB = 0x80;

	// For each black block, the area of which is 5 * 5(pixel)
	public static final int BBWIDTH = 5;
	/**
	 * EditableLine uses this same 5-pixel size as a literal for its minimum box and block squares.
	 */
	public static final int BBHEIGHT = 5;
	// use ctrl to determine where the control point is
	public static final int NOCURPOS = 0x0;
	/**
	 * Control point ids reuse the low bits: TOPRIGHTCP is 0x02, BOTTOMLEFTCP 0x04, BOTTOMRIGHTCP
	 * 0x08, so ALLCURPOS is 0x0F. These overlap black-block ids, so the two kinds belong in
	 * separate masks.
	 */
	public static final int TOPLEFTCP = 0x01;
	public static final int TOPRIGHTCP = TOPLEFTCP << 1;
	public static final int BOTTOMLEFTCP = TOPRIGHTCP << 1;
	public static final int BOTTOMRIGHTCP = BOTTOMLEFTCP << 1;
	public static final int ALLCURPOS = TOPLEFTCP|TOPRIGHTCP
						|BOTTOMLEFTCP|BOTTOMRIGHTCP;
						
	
	public void updateEditableBounds();
	/** used to paint the special area of the EditablePeer
	 * 
	 * @param g
	 * @return void
	 */	
	public void paintExterior(Graphics g, int w, int h, int cp);

	/** get the Editable Wrapper of the EditablePeer
	 * @return Editable Wrapper of the EditablePeer
	 */	
	public Editable getEditable();
	/** set the Editable Wrapper of the EditablePeer
	 *	@param Editable : the new Editable Wrapper
	 *	@return void
	 */	
	public void setEditable(Editable edt);
	public boolean canBeEdited();
	/** returns the cursor for the given control status
     * 
     * @param id the control status's id
     * @return Cursor the JRE defined Cursor object
     */
    public Cursor getEditorCursor(int id);
    /** get all the control points types
     * 
     * @return int the common control point ID of the EditablePeer
     */
    public int getEdCtrls();
    /** get the position of the current control point for this EditblePeer  
     * 
     * @return int id of the current control pointS
     */
    public int getCurPosMarks();
     /** set the position of the current control point
     *  
     * @param ids id of the current control points
     */   
   	public void setCurPosMarks(int ids);
     /** get the black block of this EditblePeer at the given position
     * 
     * @param px x-coordinate of the peer
     * @param py y-coordinate of the peer
     * @param id the current control state of the peer
     * @return int the common black block ID of the EditblePeer(for Traditional-Peer, only 5 * 5)
     * which will be served as the sign for current drawing state, 
     * including black block bit ID and move bit ID 
     */
    public int inBlackBlock(int px, int py, int id);
    
    // paint the mark of black block and white block
    public void paintMarks(Graphics g);
    /**
     * if this EditablePeer can be edited content
     * @return boolean
     */
	boolean canBeEditedContent();
}
