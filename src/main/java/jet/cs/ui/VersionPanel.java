/*
 * Lets the user pick which output formats a task produces and edit each format's options. A
 * CheckList of format items sits on the left, and selecting or toggling an item shows that item's
 * option panel, if it has one, in the Options area. Checked states and option values are read from
 * prop_ when the panel is built. updateHT writes them into a target Properties, while the Advanced
 * button edits prop_ through a VersionAdvanPanel. checkTask and checkPdfPWD let a caller validate
 * the choices.
 */
package jet.cs.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.CheckList;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.version.VersionExcel;
import jet.cs.ui.schedule.version.VersionHtml;
import jet.cs.ui.schedule.version.VersionPdf;
import jet.cs.ui.schedule.version.VersionPostScript;
import jet.cs.ui.schedule.version.VersionRtf;
import jet.cs.ui.schedule.version.VersionText;
import jet.cs.ui.schedule.version.VersionXml;
import jet.cs.util.APIConst;

/**
 * Document   : 输出版本设置
 */
public class VersionPanel extends JPanel implements ItemListener, CheckListSelectionListener, ActionListener {
	private Properties           prop_ = null;
	private ReportListIntf  	 list_ = null;
	private int					 dhtmlCount_ = 20;
	private VersionAdvanPanel    html_ = null;
	/**
	 * Used only as the owner frame passed to the advanced settings panel.
	 */
	private Frame                pdf_  = null;									// 父窗口
	private CheckList            checkList_ = null;								// 版本表格对象
	private CheckListItem[]       items_     = null;								// 版本数组
	private JPanel			   rsd_  = new JPanel();							// 选项面板
	/**
	 * Bounds given to each option panel inside rsd_, which is itself 350 by 285.
	 */
	private Rectangle            rsd_prop = new Rectangle( 10, 20, 300, 220 );	// 子版本属性面板面积
	private JRButton              pro_  = new JRButton( "Advanced" );			// 高级按钮
	private VersionAdvanPanel    xml_  = null;									// 高级设置面板
	/**
	 * Read by init to decide whether a Dhtml Result item comes first in the list.
	 */
	private boolean              add   = false;									// 判断是否要加上dhtml结果版本
	/*
	 * 根据报表列表是否支持导出 dhtml 结果来决定是否添加该项
	 */
	public VersionPanel( Frame frame, Properties prop, ReportListIntf list ) {
		pdf_ = frame;
		prop_ = prop;
		list_ = list;
		// This must be decided before init, because init sizes items_ from it.
		add = ( list.canExportDhtmlResult(prop) );
		init();
	}
	/*
	 * 子版本项选择时，添加侧边项值
	 */
	public void itemStateChanged(ItemEvent evt) {
		Object obj = evt.getItem();
		if ( obj instanceof CheckListItem ) {
	    	rsd_.removeAll();	// 移除所有组件
			Object value = ((CheckListItem)obj).getValue();
			if ( value != null ) {
				((JComponent)value).setBounds( rsd_prop );
				rsd_.add( (Component)value );	            						// 添加侧边项值
				((ISubItem)value).setEnabled( ((CheckListItem)obj).isChecked() );	// 设置侧边项是否有效
			}
			rsd_.updateUI();
		}
	}
	// 处理ChecList项选择事件
	public void checkListValueChanged( Object obj ) {
		rsd_.removeAll();	// 移除所有组件
		// A selection change only swaps the displayed panel and leaves its enabled state alone; a
		// null selection empties the area.
		if ( obj != null ) {
			Object value = ((CheckListItem)obj).getValue();
			if ( value != null ) {
				((JComponent)value).setBounds( rsd_prop );
				rsd_.add( (Component)value );	// 添加侧边项值
			}
		}
		rsd_.updateUI();
	}
	// 加载初始化数据
	private void loadValues( Hashtable prop ) {
		if ( prop != null && checkList_ != null ) {
			int row = checkList_.getRowCount();
			for ( int i=0; i<row; i++ ) {
				CheckListItem item = (CheckListItem)checkList_.getValue( i );
				// Each item's checked state comes from prop under the item's id, with false passed
				// as the default. Each option panel then loads its own keys from the same table
				// and is enabled to match.
				item.setChecked( CSUtil.getBoolean( (String)prop.get( item.getId() ), false ) );
				if ( item.getValue() != null ) {
					((ISubItem)item.getValue()).setValues( prop );
					((ISubItem)item.getValue()).setEnabled( item.isChecked() );
				}
			}
		}
	}
	/*
	 * 检查子项选择状态
	 */
	public boolean checkTask() {
		int row = checkList_.getRowCount();
		for( int i=0; i<row; i++ ) {
			// Returns at the first checked item; with no checked item the result is false.
			if ( ((CheckListItem)checkList_.getValue( i )).isChecked() ) {
				return true;
			}
		}
		return false;
	}
	// 事件处理
	public void actionPerformed(ActionEvent evt) {
		if ( evt.getSource() == pro_ ) {
			// The advanced panel is loaded from prop_ before it is shown, and writes back into
			// prop_ only when isOK reports true.
			xml_.setValues( prop_ );
			xml_.show();
			if ( xml_.isOK() ) {
				xml_.getValues( prop_ );
			}
		}
	}
	public boolean checkPdfPWD() {
		int row = checkList_.getRowCount();
		CheckListItem item = null;
		for( int i=0; i<row; i++ ) {
			item = (CheckListItem)checkList_.getValue( i );
			if ( item.getId().equals( APIConst.TAG_TO_VERSION_PDF ) ) {
				// Only the PDF item's password check decides the result, and its value is cast to
				// VersionPdf; without a PDF item the result is false.
				return ((VersionPdf)item.getValue()).checkPassword();
			}
		}
		return false;
	}
	/*
	 * 更新HT属性值
	 */
	public void updateHT(Properties tt) {
		// When nothing is checked, only TAG_TO_VERSION is written, as false; per-format keys
		// already in tt are left as they were.
		if ( checkTask() ) {
			tt.put(APIConst.TAG_TO_VERSION, String.valueOf( true ) );
			CheckListItem item = null;
			int row = checkList_.getRowCount();
			for (int i=0; i<row; i++ ) {
				item = (CheckListItem)checkList_.getValue( i );
				tt.put( item.getId(), String.valueOf( item.isChecked() ) );
				if ( item.getValue() != null ) {
					((ISubItem)item.getValue()).getValues( tt );
				}
			}
			// Advanced settings are copied into tt only when at least one format is checked.
			xml_.getValues( tt );
		}
		else {		
			tt.put(APIConst.TAG_TO_VERSION, String.valueOf( false ) );
		}
	}
	/*
	 * 初始化
	 */
	private void init() {
		// Nine slots with the Dhtml item and eight without; either way, i ends equal to the array
		// length.
		if ( add ) {
			items_ = new CheckListItem[9];
		} else {
			items_ = new CheckListItem[8];
		}
		
		int i = 0;
		if ( add ) {
			// The Dhtml and RST items carry no option panel, so selecting either one leaves the
			// Options area empty.
			items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_RSD,  	"Dhtml Result",                     null,   			   false );
		}
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_RST,  		JCliResource.getMessage( "CS_MSG_33" ),     null,   			   false );
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_HTML, 		JCliResource.getMessage( "CS_MSG_34" ),     new VersionHtml(), 	   false );
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_PDF,  		JCliResource.getMessage( "CS_MSG_35" ),     new VersionPdf(),      false );
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_TXT,  		JCliResource.getMessage( "CS_MSG_36" ),     new VersionText(),     false );
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_EXCEL,   	JCliResource.getMessage( "CS_MSG_37" ),     new VersionExcel(),    false );
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_PS,   		JCliResource.getMessage( "CS_MSG_38" ),     new VersionPostScript(), false );
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_RTF,      	JCliResource.getMessage( "CS_MSG_127" ),    new VersionRtf(),      false );
		items_[i++] = new CheckListItem( APIConst.TAG_TO_VERSION_XML,      	JCliResource.getMessage( "CS_MSG_142" ),    new VersionXml(),      false );
		
		checkList_ = new CheckList( items_ );
		checkList_.addCheckItemListener( this );
		checkList_.addCheckListSelectionListener( this );
		// Fixed pixel positions under a null layout: the list spans x 10 to 120 and Options spans
		// x 130 to 480. The Advanced button below them also ends at x 480.
		checkList_.setBounds( 10, 15, 110, 280 );
		
		
		rsd_.setBounds( 130, 10, 350, 285 );
		rsd_.setLayout( null );
		rsd_.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Options" ) );
		
		pro_.setBounds( 380, 300, 100, 25 );
		pro_.addActionListener( this );
		
		xml_ = new VersionAdvanPanel( pdf_, prop_, list_ );
		
		setLayout( null );
		add( checkList_ );
		add( rsd_ );
		add( pro_ );
		// Values load last, once every item and the advanced panel exist.
		loadValues( prop_ );
	}
}
