package jet.bean;

public class ExcelParameter {

	public static final int KEEPORIGIN = 0;
	public static final int NOWORDWRAP = 0x1;
	public static final int WORDWRAPALL = NOWORDWRAP << 1;
	public static final int PARSESUM   = NOWORDWRAP << 2;

	public static final int EXPORTSHAPE = 0x1;
	public static final int NOEXPORTSHAPE = 0x0;

	public static final String EXP = ".xls";

	private int wordWrapType;

	/**
	 * newExcelLayout and biff8 exclude each other. Setting either one to true clears the other.
	 */
	private boolean newExcelLayout = false;

	private int exportShape;

	/**
	 * Share label.
	 */
	private boolean shareLabel;

	private boolean biff8 = false;

	private String printPageFooter = null;
	private String printPageHeader = null;

	private float exportLayoutController = 1f;

	public boolean isBiff8() {
		return biff8;
	}

	/**
	 * Defaults: keep the original word wrap, export no shapes, share labels, and use neither biff8
	 * nor the new layout.
	 */
	public ExcelParameter(){
		wordWrapType = KEEPORIGIN;
		this.exportShape = NOEXPORTSHAPE;
		shareLabel = true;
	}

	public ExcelParameter(boolean newExcelLayout ,boolean biff8, int exportShape){
		this();

		// setNewExcelLayout runs after setBiff8. If both arguments are true, the result is
		// newExcelLayout true and biff8 false.
		setBiff8(biff8);
		setExportShape(exportShape);
		setNewExcelLayout(newExcelLayout);
	}

	public void setWordWrapType( int wwt){
		this.wordWrapType = wwt;
	}

	public int getWordWrapType(){
		return this.wordWrapType;
	}

	/**
	 * Header and footer are always replaced together. A null argument clears that text.
	 */
	public void setPrintPageHeaderAndFooter(String printPageHeader ,String printPageFooter) {
		this.printPageHeader = printPageHeader;
		this.printPageFooter = printPageFooter;
	}

	public void setExportLayoutController(float count){
		this.exportLayoutController = count;
	}

	public float getExportLayoutController(){
		return 1f;
	}

	/**
		 * Set New Excel Layout.
		 * @param newExcelLayout boolean
		 */
		public void setNewExcelLayout(boolean newExcelLayout){
			this.newExcelLayout = newExcelLayout;

			if (isNewExcelLayout()){//if new excel layout is true,then biff 8 is unusable.
				biff8 = false;
			}
		}

	/**
		 * Set export shape to defined format.
		 * @param exportShape the default is not export shape.
		 */
		public void setExportShape(int exportShape){
			this.exportShape = exportShape;
		}

	/**
		 * Get export shape.
		 * @return int
		 */
		public int getExportShape(){
			return exportShape;
		}

	/**
		 * Get Print page Header text.
		 * @return String
		 */
		public String getPrintPageHeader() {
			return this.printPageHeader;
		}

	/**
		 * Get Print page Footer text.
		 * @return String
		 */
		public String getPrintPageFooter() {
			return this.printPageFooter;
		}

	/**
		 * Set Biff 8.
		 * @param biff8 boolean
		 */
		public void setBiff8(boolean biff8){
			this.biff8 = biff8;

			if (isBiff8()){//new excel layout is unusable if biff8 is true
				newExcelLayout = false;
			}
		}

	/**
		 * Determine whether it is new excel layout.
		 * @return boolean
		 */
		public boolean isNewExcelLayout(){
			return this.newExcelLayout;
		}

	/**
		 * Tag used to ShareLabel.
		 * @return
		 */
		public boolean isShareLabel(){
			return this.shareLabel;
		}

	public void setShareLable(boolean shareLabel){
		this.shareLabel = shareLabel;
	}

	/**
	 * Tests only the EXPORTSHAPE bit, so any odd value means shapes are exported. Example: 3 gives
	 * true and 2 gives false.
	 */
	public boolean isExportShape() {
		return (exportShape & EXPORTSHAPE) != EXPORTSHAPE? false: true;
	}
}
