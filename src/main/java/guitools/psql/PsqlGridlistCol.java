package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;

/**
 * Column whose title is "PsqlCheckCol" when built with draggedItem true, else "PsqlColumnCol";
 * addRow picks the row kind from that title.
 */
public class PsqlGridlistCol extends GridBoxCol{

	private int itemIndex = 0;
	private int pendingAction = 0;
	/**
	 * Doubles as the selectable flag; while false, sendToListeners reports nothing.
	 */
	private boolean addRow = true;
	private Vector clickedItem = null;
	private boolean draggedItem = true;


  /**
   * Is the column selectable
   */
  public boolean isSelectable(){
    return addRow;
  }

  /**
   * handle the drag touch
   */
  public void mouseDragged(MouseEvent evt){
  	// Marks a drag so that the next mouseUp also sends a drop (type 5).
  	pendingAction = 4;
    super.mouseDragged(evt);
    Point pt = evt.getPoint();
    sendToListeners(evt,pt.x,pt.y,4);
  }


	/**
	 *	Set item listener
	 */
	public void setItemListeners( Vector clickedItem ){
		this.clickedItem = clickedItem;
	}

	/**
	 * Constructor
	 */
  public PsqlGridlistCol( GridBox gbox,Vector vItem, boolean draggedItem ){
    super( gbox, draggedItem? "PsqlCheckCol" : "PsqlColumnCol", vItem);
		this.draggedItem = draggedItem;
	}

  protected boolean mouseUp(MouseEvent evt,int x,int y){
  	super.mouseUp(evt,x,y);
  	sendToListeners(evt,x,y,2);
  	// a release after a drag is also reported as a drop
  	if( pendingAction == 4 ){
  		// undo the shift applied by the release report so the drop gets it only once
  		if( addRow && clickedItem != null )
  			evt.translatePoint(-getLocation().x,0);
  		sendToListeners(evt,x,y,5);
  		// Cleared so a later release with no drag in between is not reported as a drop.
  		pendingAction = 2;
  	}
  	return true;
  }

  /**
   * add row into the column
   * @param type int row type, which refer to GridBoxRow for definition reference to GridBoxRow
   * @return GridBoxRow the new row was added
   */
  public GridBoxRow addRow(int type){
  	String title = getTitle();
  	if( title != null ){
  		if( title.equals("PsqlCheckCol") )
  			return super.addRow(new CheckRow(this),type);
  		else{
				Vector cmdV = (Vector)getCommand();
				// itemIndex grows by one per name row and is not reset here, so the command Vector
				// needs one PsqlColumn per name row added.
				PsqlColumn psqlCol = (PsqlColumn)cmdV.elementAt(itemIndex++);
  			return super.addRow(new ColumnNameRow( this, psqlCol.getShowName()) ,type);
  		}
  	}else
  		return null;
  }
  /**
   * Send mouse action to listeners for handling drag and drop event
	 * @param	evt	mouse event
	 * @param	x		touch x
	 * @param y		touch y
	 * @param	type	touch action: 1 press, 2 release, 3 click, 4 drag, 5 drop
   */
	protected void sendToListeners(MouseEvent evt,int x,int y,int type){
		if( addRow == false )	return;
		if( clickedItem == null )	return;
		int count = clickedItem.size();
		// Changes evt itself, shifting x by this column's left offset in its parent.
		evt.translatePoint(getLocation().x,0);
		// Listeners get 1 from a check column and 2 from a name column.
		int colType = draggedItem ? 1 : 2;
		GridBoxRow gbrow = getRowByPoint(x,y);
		// With no row under the point, press and click are dropped; drag, drop and release still
		// go out.
		if( gbrow == null )
			if( type == 1 || type == 3 )
				return;
		// Row indexes passed to listeners are 1-based.
		for( int j = 0; j < count; j++ )
			switch( type ){
			case 1:
				((GridItemListener)clickedItem.elementAt(j)).pressedItem(evt,colType,getRowIndex(gbrow)+1,gbrow);
				break;
			case 3:
				((GridItemListener)clickedItem.elementAt(j)).clickedItem(colType,getRowIndex(gbrow)+1,gbrow);
				break;
			case 4:
				((GridItemListener)clickedItem.elementAt(j)).draggedItem(evt,colType,getRowIndex(gbrow)+1,gbrow);
				break;
			case 5:
				((GridItemListener)clickedItem.elementAt(j)).droppedItem(evt,colType,getRowIndex(gbrow)+1,gbrow);
				break;
			// A release carries no row: index -1 and this column instead.
			case 2:
				((GridItemListener)clickedItem.elementAt(j)).releasedItem(evt,colType,-1,this);
				break;
			}
	}
  /**
   * After add row, the original length will not be changed
   * @param oldLen int original length
   * @param addHeight int
   * @return int original length
   */
  public int addRows(int oldLen,int addHeight){ return oldLen; }

	/**
	 * Mouse Down event
	 */
  protected boolean mouseDown(MouseEvent evt,int x,int y){
  	super.mouseDown(evt,x,y);
  	sendToListeners(evt,x,y,1);
  	return true;
  }

	protected boolean mouseClick(MouseEvent evt,int x,int y){
  	super.mouseClick(evt,x,y);
  	sendToListeners(evt,x,y,3);
  	return true;
  }

  /**
   * Does not paint the title
   */
  public void paintTitle(){}

  /**
   * Set it selectable or not
   */
  public void setSelectable(boolean addRow){
    this.addRow = addRow;
  }
}
