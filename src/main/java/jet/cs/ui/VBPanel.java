/*
 * Edits a list of condition rows, each an SCRow held inside an SCHolder panel that scrolls under a
 * vertical scrollbar. The panel is its own layout manager: it puts the holder on the left and a
 * 15-pixel scrollbar on the right, and it scrolls by shifting the holder's y position. The rows
 * vector keeps the row order, and currentRow marks the row being edited. Choices in that row's
 * more box insert or delete rows, and the last row is marked END. getValues turns the rows back
 * into string triples, and modified tracks edits made since the last load.
 */
package jet.cs.ui;

import guitools.psql.SCRow;
import guitools.PopComboBox;
import guitools.SelChangedListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import jet.util.AwtTreeIterater;

/**
* Vector Base Panel
*/
public class VBPanel extends Panel implements ActionListener, SelChangedListener, AdjustmentListener, LayoutManager {
	protected static int		SB_WD	= 15;			// 滚动条的宽度

	Scrollbar	scrollBar = new Scrollbar( Scrollbar.VERTICAL, 0, 1, 0, 10 );	// 竖向滚动条
	SCHolder    holder	  = new SCHolder( this );		// SCRow Holder
	Vector              rows		= new Vector(); // 条件行的集合
	SCRow		        currentRow = null;			// 当前条件行
	Vector		        engineValues = null;			// 值列表
	boolean             modified = false;		// 修改标记
/* 组件改变 */
	public void selChanged( Object source, Object selected )
	{
		// Only the current row's more box drives row changes; an event from any other source just
		// sets the modified flag below.
		if( source == currentRow.more ) {	// 检查事件源 More 按钮
		/* 状态为 JOIN_DEFAULT 或者 JOIN_OTHER */
			String caption = ((PopComboBox)source).getText();
			// A join caption on the last row appends a new row after it; on any other row nothing
			// is inserted.
			if( caption.equals( SCRow.JOIN_DEFAULT ) || caption.equals( SCRow.JOIN_OTHER ) ) {
				// 检查是否是最后一行
				int index = rows.indexOf( currentRow );
				// 如果是最后一行，插入新行
				if( index >= ( rows.size() - 1 ) ) insertRow();
			}
		/* 状态为 INSERT */
			else if( caption.equals( SCRow.INSERT ) ) {
				// 所选值为 END 或空时设为 JOIN_DEFAULT，否则设为所选值，然后插入新行
				String ic = ( ((String)selected).trim() );
				// END or a blank choice becomes JOIN_DEFAULT, so the current row stops being
				// marked as last before a new row is added after it.
				if( ic.equals( SCRow.END ) || ic.equals("") )
					currentRow.more.setText(SCRow.JOIN_DEFAULT);
				else
					currentRow.more.setText( (String)selected );
				insertRow();
			}
		/* 状态为 DELETE */
			else if( caption.equals( SCRow.DELETE ) ) {
				// 设置为所选状态，删除当前行
				currentRow.more.setText( ((String)selected ) );
				// The chosen caption is written before deleteRow runs, and deleteRow may clear
				// this row instead of removing it.
				deleteRow();
			}
		}
	/* 修改标记 */
		modified = true;
	}
	/* 检查编辑标记 */
	public boolean isModified()
	{
		return modified;
	}
	/* 设置编辑标记 */
	public void setModified( boolean modified )
	{
		this.modified = modified;
	}
/* 事件处理体 */
	public void actionPerformed( ActionEvent evt ) {
		Object source = evt.getSource();
	}
/* 处理滚动条事件 */
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		if( evt.getSource() == scrollBar ) {
			updateScroll();
		}
	}
/* 滚动数据面板 */
	public void updateScroll()
	{
		holder.setVisible(false);
		Point p = holder.getLocation();
		// The holder moves up by the scrollbar value; for example, a value of 60 places it at y =
		// -60.
		p.y = - scrollBar.getValue();
		holder.setLocation(p);
		holder.setVisible(true);
	}
/* 插入行 */
	public void insertRow()
	{
		// 保存当前行索引
		int i = rows.indexOf( currentRow );
		// 添加新行
		currentRow = new SCRow( this, engineValues, null );
		// 在最后一行之后插入时，新行成为最后一行
		if( i >= ( rows.size() - 1 ) ) {
			// When the current row is last, the new row becomes last and is marked END. This also
			// happens when rows is empty, because the index -1 is compared with a size minus one
			// of -1. The new row goes in at i + 1; for example, with the current row at index 1 of
			// 3, it lands at index 2 and the old last row moves to index 3.
			currentRow.more.setText( SCRow.END );
		}
		// 设置新的当前行
		rows.insertElementAt( currentRow, i + 1 );
		// 获得焦点
		currentRow.value.requestFocus();
		// 排列Holder
		holder.arrange( false );
	}
/* 删除行 */
	public void deleteRow()
	{
		// deleteRow never removes the only row: it clears that row and marks it END instead.
		if( rows.size() <= 1 ) {
			// 清空属性
			currentRow.clear();
			// 设置状态为不能删除状态
			currentRow.more.setText( SCRow.END );
		}
		else {
			// 保存当前行索引
			int i = rows.indexOf( currentRow );
			// 删除当前行
			currentRow.remove();
			rows.removeElementAt( i );
			// 设置当前行
			int l = rows.size();
			// The row now at the deleted index becomes current, or the new last row if the deleted
			// row was last. For example, deleting index 2 of 3 leaves two rows, selects index 1
			// and marks it END. Deleting index 0 selects the former index 1 and changes no
			// caption.
			currentRow = (SCRow)rows.elementAt( ( ( ( i >= l ) ? ( l - 1 ) : i ) ) );
			// 如果新的当前行是最后一行，则设置状态为 END，不能删除该行
			if( i >= l - 1 ) currentRow.more.setText( SCRow.END );
		}
		currentRow.value.requestFocus();
		holder.arrange( false );
	}
/* 设置引擎值 */
	public void setEngineValues( Vector engineValues )
	{
		// Only rows created after this call receive these values; rows built in the constructor
		// were given null.
		this.engineValues = engineValues;
	}
/* 重新加载条件 */
	public void reinit( Vector vvalues )
	{
		// 移除面板
		remove( holder );
		// 清空原来的holder
		holder = new SCHolder( this );
		// 重新添加面板
		add( holder );
		// 初始化行
		rows.removeAllElements();
		// rows is emptied first because initRows appends to it; the old holder has already been
		// replaced by a new, empty one.
		initRows( vvalues );
		// 重新布局
		doLayout();
		holder.arrange( false );
		repaint();
		// 修改状态设置为否
		this.modified = false;
	}
/* 初始化行 */
	protected void initRows( Vector values )
	{
		SCRow r = null;
		// With values, one row is built per String[] and the first becomes current; an empty
		// vector adds no rows and leaves currentRow as it was. Without values, a single blank row
		// marked END is created.
		if( values != null ) {
			int l = values.size();
			for( int i=0; i < l; i++ ) {
				String[] vals = (String[])values.elementAt(i);
				r = new SCRow( this, engineValues, vals );
				rows.addElement( r );
			}
			// 最后一行的添加按钮特殊
			if( rows.size() >= 1 ) {
				((SCRow)rows.lastElement()).more.setText( SCRow.END );
				currentRow = (SCRow)rows.elementAt(0);
			}
		}
		else {
			currentRow = new SCRow( this, engineValues, null );
			rows.addElement( currentRow );
			// 将当前行设为最后一行状态
			currentRow.more.setText( SCRow.END );
		}
		modified = false;
	}
/* 初始化 */
	protected void init()
	{
		// 设置布局
		// 由于滚动条位于组件的右边，且面板留出了足够的位置，所以可以预先确定组件的布局。
		setLayout( this );
		add(holder);
		add(scrollBar);
		holder.arrange( false );
		// Scrollbar changes reach adjustmentValueChanged, which calls updateScroll.
		scrollBar.addAdjustmentListener( this );
	}
/* 获得值 */
	public Vector getValues()
	{
		Vector v = null;
		if( rows != null )
		{
			String    field, method, value;
			String[]  vals = null;
			int i;
			int l;
			SCRow r;
			for( i=0, l = rows.size(); i < l; i++ ) {
				r = (SCRow)rows.elementAt(i);
				field  = r.value.getText();
				method = r.op.getText();
				value  = r.more.getText();
				// 如果条件的值为空，则不保存这个条件
				if( field.trim().length() != 0 ) {
					if( v == null ) v = new Vector();
					vals = new String[3];
					vals[0] = field;
					vals[1] = method;
					vals[2] = value;
					v.addElement(vals);
				}
			}
		}
		return v;
	}
/* 添加布局组件 */
	public void addLayoutComponent( String name, Component comp )
	{
	}
/* 移除布局组件 */
	public void removeLayoutComponent( Component comp )
	{
	}
/* 优选布局集合尺寸 */
	public Dimension preferredLayoutSize(Container c)
	{
		Dimension d 		= null;
		return d;
	}
/* 优选布局最小尺寸 */
	public Dimension minimumLayoutSize(Container c)
	{
		return null;
	}
/* 组件排列 */
	public void layoutContainer( Container c )
	{
		Dimension cd = getSize();
		Dimension ld = holder.getSize();
		int maxh   = SCHolder.TF_HT + SCHolder.V_GAP;
		// For example, a 200 by 100 panel with a holder 250 pixels high gives the holder a width
		// of 185. The scrollbar's value then ranges from 0 to 150 (a maximum of 250 minus 100
		// visible). It steps by one row height per unit and by 100 minus one row height per block.
		int _tw    = cd.width - SB_WD;
		scrollBar.setMaximum( ld.height );
		scrollBar.setUnitIncrement( maxh );
		scrollBar.setBlockIncrement( cd.height - maxh );
		scrollBar.setVisibleAmount( cd.height );
		scrollBar.setBounds( _tw, 0, SB_WD, cd.height );
		holder.setBounds( 0, 0, _tw, ld.height );
	}
	
	public void insertToCurrExp( String exp )
	{
	}
/* 清空内存 */
	public void clearMem()
	{
		// Afterwards holder, scrollBar and currentRow are null, so the panel must not be laid out,
		// scrolled or edited again.
		AwtTreeIterater.clearAwtTree( holder );
		remove(holder);
		holder = null;
		remove( scrollBar );
		scrollBar = null;
		currentRow.clearMem();
		currentRow = null;
	}
/* 默认构造函数 */
	public VBPanel() 
	{
		this( null );
	}
/* 构造函数 */
	public VBPanel( Vector values )
	{
		// The rows are built before init adds the holder and scrollbar, and engineValues is still
		// null at this point.
		super();
		// 初始化行
		initRows( values );
		// 初始化面板
		init();
	}
}
