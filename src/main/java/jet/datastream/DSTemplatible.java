/*
 * Declares the contract for template objects in this package, made of int codes naming kinds of
 * object, int codes naming properties, and getters that read each property for a JRObjectResult,
 * with a few overloads that also take a Record. A caller can read an object's kind through
 * getObjectType() and compare it with the type constants, then read properties one by one by
 * passing the same JRObjectResult to each getter. A parallel set of no-argument ChBy methods
 * returns boolean flags that depend on the object alone. writePrim sends data to a DataOutput, and
 * getChildren exposes nested objects as a Vector. The interface itself declares no required order
 * of calls.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.PropertySetable;

/**
 * Implementations also carry whatever PropertySetable declares. Every constant here is implicitly
 * public static final and is a compile-time constant, so Java copies its value into the class
 * files of code that uses it: changing a value means recompiling every user, not just this
 * interface.
 */
public interface DSTemplatible extends PropertySetable{
    /**
     * END and ERROR share the values 1 and 2 with REPORT_OBJECT, XCode and YCode, so an int alone
     * does not say which set it came from; code reading one must already know the context.
     */
    final static int END = 1;
    final static int ERROR = 2;

    final static int REPORT_OBJECT = 1;

    /**
     * Type codes are grouped by range, with a base value for each family followed by its specific
     * kinds just above it, e.g. SHAPE 0x10 with ARCSHAPE 0x12 through BOX 0x17; 0x11 and 0x15 are
     * unassigned.
     */
    final static int SHAPE=0x10;
    final static int ARCSHAPE = 0x12;
    final static int OVALSHAPE = 0x13;
    final static int ROUNDBOXSHAPE = 0x14;
    final static int LINE = 0x16;
    final static int BOX = 0x17;

    /**
     * The container family runs from 0x21 to 0x2C, with 0x23 left unassigned.
     */
    final static int CONTAINER=0x20;
    final static int SUB_REPORT=0x21;
    final static int CROSS_TAB=0x22;
    final static int TEXTOBJECT=0x24;
    final static int COMPFLOAT=0x25;
    final static int COMPCHART=0x26;
    final static int COMPCROSSTAB = 0x27;
    final static int MAP=0x28;
    final static int AREA = 0x29;
    final static int TOC = 0x2A;
    final static int TOCNODE = 0x2B;
    final static int TOCGRP = 0x2C;

    /**
     * Chart kinds fill 0x41 through 0x4b with no gaps.
     */
    final static int CHART=0x40;
    final static int BARCHART=0x41;
    final static int PIECHART=0x42;
    final static int LINECHART=0x43;
    final static int AREACHART=0x44;
    final static int CHARTLABEL=0x45;
    final static int CHARTLEGEND=0x46;
    final static int CHARTPLATFORM=0x47;
    final static int CHARTCOORDINATEPAPER=0x48;
    final static int CHARTDATASOURCE=0x49;
    final static int CHART2DCOORDINATEPAPER=0x4a;
    final static int CHART3DCOORDINATEPAPER=0x4b;

    final static int PICTURE=0x80;
    final static int MEDIAFIELD=0x81;

    /**
     * Field kinds run from 0x101 to 0x109, then MAPDBFIELD jumps to 0x110, leaving 0x10a to 0x10f
     * free; read as hex, 0x110 is 272, not 110.
     */
    final static int FIELD=0x100;
    final static int TEXTFIELD=0x101;
    final static int DBFIELD=0x102;
    final static int GROUPFIELD=0x103;
    final static int SYSTEMFIELD=0x104;
    final static int PARAMETERFIELD=0x105;
    final static int OTHERFIELD=0x106;
    final static int JETRPTCTFIELD=0x107;
    final static int BARCODEFIELD=0x108;
    final static int MAPLABEL = 0x109;
    final static int MAPDBFIELD = 0x110;

    /**
     * Section kinds 0x201 to 0x209 are contiguous, while PARALLELDETAIL_PANEL stands apart at
     * 0x20f.
     */
    final static int SECTION=0x200;
    final static int REPORT_HEADER_PANEL=0x201;
    final static int PAGE_HEADER_PANEL=0x202;
    final static int GROUP_HEADER_PANEL=0x203;
    final static int REPORT_FOOTER_PANEL=0x204;
    final static int PAGE_FOOTER_PANEL=0x205;
    final static int GROUP_FOOTER_PANEL=0x206;
    final static int DETAIL_PANEL=0x207;
    final static int SMART_HEADER=0x208;
    final static int SMART_FOOTER=0x209;
    final static int PARALLELDETAIL_PANEL=0x20f;

    final static int GROUPFILTER=0x400;

    /**
     * From here the base values are single bits: 0x1000, 0x2000, 0x4000 and then 0x10000 for
     * CONTROL.
     */
    final static int UDO=0x1000;
    final static int REFERENCE=0x2000;

    final static int GRID=0x4000;
    /**
     * TABLE and COLUMN take 0x4001 and 0x4002, while ROW and CELL take 0x8001 and 0x8002.
     */
    final static int TABLE=0x4001;
    final static int COLUMN=0x4002;
    final static int ROW=0x8001;
    final static int CELL=0x8002;

    /**
     * 0x10000 is 65536, and ROW at 0x8001 is already 32769, both above Short.MAX_VALUE (32767), so
     * type codes must be held in an int; narrowing them to short would change their values.
     */
    final static int CONTROL=0x10000;
    final static int INPUT=0x10001;
    final static int SELECT=0x10002;


    /**
     * Property codes are numbered apart from the type codes, so values repeat across the two sets:
     * XCode is 1 like REPORT_OBJECT, and SUPPRESSED_IF_NULL_CODE (0x20) equals CONTAINER.
     */
    final static int XCode=1;
    final static int YCode=2;
    final static int WidthCode=3;
    final static int HeightCode=4;
    final static int InvisibleCode=5;
    final static int SuppressCode=6;
    final static int SuppressIfNoRCode=7;

    /**
     * The sequence carries on in hex from 7, so REPORT_CODE at 0x08 directly follows
     * SuppressIfNoRCode.
     */
    final static int REPORT_CODE=0x08;
    final static int SuppressEmptyCode=0x09;
    final static int EmbeddedCode=0x0A;
    final static int ParamListAutoCode=0x0B;
    final static int ShowBottomLineCode=0x0C;
    final static int OnNewPageCode=0x0D;
    final static int UnderlayCode=0x0E;
    final static int CanCrossCode=0x0F;
    final static int SuppressBlankCode=0x10;
    final static int FillWholeCode=0x11;
    final static int TILE_HORIZONTAL_CODE=0x12;
    final static int TILE_DETAIL_SECTION_CODE=0x13;

    /**
     * This list is not in numeric order: BACKGROUND_CODE (0x64) is declared before 0x14, and
     * FONT_FACE_CODE (0x1e) comes after 0x1f, so scan the whole list before choosing a value for a
     * new code.
     */
    final static int BACKGROUND_CODE=0x64;
    final static int FONTSIZECODE=0x14;
    final static int BOLDCODE=0x15;
    final static int ITALICCODE=0x16;
    final static int STRIKEOUTCODE=0x17;
    final static int UNDERLINECODE=0x18;
    final static int MAXWIDTHCODE=0x19;
    final static int AUTOFITCODE=0x1a;
    final static int WORDWRAPCODE=0x1b;
    final static int TRANSWHILETOHTMLCODE=0x1c;
    final static int SHADOWCODE=0x1d;
    final static int BORDERWIDTH_CODE=0x1f;
    final static int FONT_FACE_CODE = 0x1e;

    final static int SUPPRESSED_IF_NULL_CODE = 0x20;
    final static int TOP_LINE_CODE = 0x21;
    final static int BOTTOM_LINE_CODE = 0x22;
    final static int LEFT_LINE_CODE = 0x23;
    final static int RIGHT_LINE_CODE = 0x24;
    final static int ALIGNMENT_CODE=0x25;
    final static int PATTERNSTYLE_CODE=0x26;
    final static int PATTERNCOLOR_CODE=0x27;
    final static int FOREGROUND_CODE=0x28;
    final static int FORMAT_CODE=0x29;
    final static int BORDER_COLOR_CODE=0x2a;
    final static int PARAMETER_CODE=0x2b;
    final static int DISPLAY_NULL_CODE = 0x2c;
    final static int COLUMN_NAME_CODE =0x2d ;
    final static int TEXT_CODE = 0x2e;
    final static int FIELD_TYPE_CODE = 0x2f;
    final static int ISXHEADER_CODE= 0x30;
    final static int DEPTH_CODE=0x31;
    final static int SUPPRESS_AGGREATE_CODE=0x32;
    /**
     * 0x33 is not used, and SORT_ORDER_CODE (0x36) is declared ahead of 0x34 and 0x35.
     */
    final static int SORT_ORDER_CODE=0x36;
    final static int FILL_COLOR_CODE=0x34;
    final static int ORDERBY_CODE=0x35;

    final static int PICTURE_NAME_CODE=0x47;
    final static int AUTO_SIZE_CODE=0x48;
    final static int TOP_ATTACH_CODE=0x49;
    final static int BOTTOM_ATTACH_CODE=0x4A;
    final static int TOP_ATTACH_POS_X_CODE=0x4B;
    final static int TOP_ATTACH_POS_Y_CODE=0x4C;
    final static int BOTTOM_ATTACH_POS_X_CODE=0x4D;
    final static int BOTTOM_ATTACH_POS_Y_CODE=0x4E;
    final static int RECORDS_PER_PAGE_CODE = 0x4F;
    final static int MAX_PAGE_NUMBER_CODE = 0x50;
    final static int QUERY_NAME_CODE = 0x51;
    final static int SQL_STATEMENT_CODE = 0x52;
    /**
     * The uppercase 0X prefix reads the same in Java as 0x, so REPEAT_CODE and GROUP_CODE continue
     * the run at 0x53 and 0x54.
     */
    final static int REPEAT_CODE = 0X53;
    final static int GROUP_CODE = 0X54;

    final static int GROUP_NUMBER_CODE=0x55;
    final static int HORIZONTAL_GAP_CODE=0x56;
    final static int VERTICAL_GAP_CODE=0x57;
    final static int HAS_BORDER_CODE=0x58;
    final static int VERTICAL_LAYOUT_CODE=0x59;
    final static int BOUNDARY_VALUE_CODE=0x5a;
    final static int ROW_TOTAL_ON_TOP_CODE=0x5b;
    final static int COLUMN_TOTAL_ON_LEFT_CODE = 0x5c;
    final static int REPEAT_ROW_HEADER_CODE= 0x5d;
    final static int AVOID_ORPHAN_HEADER_CODE=0x5e;
    final static int SHOW_BORDER_CODE=0x5f;
    final static int SHADOW_COLOR_CODE=0x60;
    final static int RTF_FILE_CODE=0x61;
    final static int X_DEPTH_CODE=0x62;
    final static int Y_DEPTH_CODE=0x63;
    /**
     * INDEX_CODE continues from 0x63 at 0x65 because 0x64 is already taken by BACKGROUND_CODE
     * further up.
     */
    final static int INDEX_CODE=0x65;
    final static int TO_BOTTOM_CODE=0x66;
    final static int SUPPRESS_IN_LAST_PAGE_CODE=0x67;

    final static int LINE_COLOR_CODE=0x68;
    final static int LINE_STYLE_CODE=0x69;
    final static int LINE_WIDTH_CODE=0x6a;
    final static int BORDER_STYLE_CODE=0x6b;
    final static int CORNER_FACTOR_CODE=0x6c;
    final static int START_ANGLE_CODE=0x6d;
    final static int ARC_ANGLE_CODE = 0x6e;
    final static int LABEL_CODE = 0x6f;
    final static int RECORD_LOCATION_CODE = 0x70;

    final static int FUNCTION_CODE = 0x71;
    final static int RELATIVE_FIELD_CODE = 0x72;

    final static int MAIN_COLUMN_CODE = 0x73;
    final static int SUB_COLUMN_CODE = 0x74;
    final static int OPERATOR_CODE = 0x75;
    final static int IS_COLUMN_CODE=0x76;

    final static int PAGE_TYPE_CODE = 0x77;
    final static int ORIENTATION_CODE=0x78;
    final static int LEFT_MARGIN_CODE=0x79;
    final static int TOP_MARGIN_CODE=0x7a;
    final static int RIGHT_MARGIN_CODE=0x7b;
    final static int BOTTOM_MARGIN_CODE=0x7c;
    final static int CATALOG_NAME_CODE=0x7d;
    final static int DATA_DRIVER_CODE=0x7e;
    final static int NO_RECORD_TIP_CODE=0x7f;
    final static int TPL_NAME_CODE=0x80;

    final static int GROUP_ID_CODE=0x81;
    final static int ITEM_ID_CODE=0x82;
    final static int COMPRESS_IF_NO_RECORD_CODE=0x83;
    final static int ZIP_RESULT_CODE=0x84;
    final static int HORIZONTAL_CODE =0x85;
    final static int SHOW_SUB_HEADER_FOOTER_CODE = 0x86;
    final static int APPLET_WIDTH_CODE=0x87;
    final static int APPLET_HEIGHT_CODE = 0x88;
    final static int RESULT_BUFFER_SIZE_CODE=0x89;
    final static int KEY_CODE=0x8a;
    final static int RESTRICT_CODE=0x8b;
    final static int MAX_RECORDS_CODE=0x8c;

    final static int TEMPLATE_CODE=0x8d;
    final static int PARA_LIST_AUTO_CODE=0x8e;
    final static int EXPORTTOCSV_CODE=0x8f;
    final static int EXPORTTOXLS_CODE=0x90;
    final static int ALT_CODE = 0x91;
    final static int ROOT_LABEL_CODE=0x92;
    final static int EXCEL_BUFFER_SIZE_CODE=0x93;

    final static int CACHE_SECTION_CODE=0x94;
    final static int DATA_SOURCE_NAME_CODE=0x95;
    final static int ROWS_PER_SHEET_CODE = 0x96;

    final static int COLUMNINDEX_CODE = 0x97;
    final static int ROWINDEX_CODE = 0x98;
    final static int COL_WIDTH_LIST_CODE=0x99;

    final static int COLUMNNUMBER_CODE=0x9a;
    final static int ROWNUMBER_CODE=0x9b;

    final static int SCALING_MODE_CODE=0x9c;
    final static int MAX_SCALING_RATIO_CODE=0x9d;

    /**
     * From TOPN_CODE on, values are written in decimal, running 156 to 170, rather than in hex
     * like the codes above.
     */
    final static int TOPN_CODE=156;
    final static int GROUP_TYPE_CODE=157;
    final static int OTHERS_NAME_CODE=158;
    final static int GROUP_BY_CODE=159;
    final static int GROUP_ORDER_CODE=160;
    final static int SPECIAL_FUNC_CODE=161;
    final static int NEED_TOPN_CODE=162;
    final static int KEEP_OTHERS_CODE=163;
    final static int GRANT_CODE=164;
    final static int CASCADE_CODE=165;
    final static int KEEP_GROUP_TOGETHER_CODE=166;
    final static int REPEAT_WHILEGF_CODE=167;
    final static int GROUP_MASK_CODE=168;
    final static int UNDERLINE_CODE=169;
    final static int NLSFILE_CODE=170;

    /**
     * Returns the object's kind as an int, the same type as the type constants above such as
     * DBFIELD or DETAIL_PANEL.
     */
    int getObjectType();
    /**
     * Each getter with a JRObjectResult parameter returns its property for the result passed in.
     * The interface places no condition on jr, so whether null is accepted is left to each
     * implementation.
     */
    boolean getCascade(JRObjectResult jr);
    boolean getShadow(JRObjectResult jr);
    boolean getIsXHeader(JRObjectResult jr);
    boolean getUnderline(JRObjectResult jr);
    boolean getItalic(JRObjectResult jr);
    boolean getBold(JRObjectResult jr);
    boolean getStrikeOut(JRObjectResult jr);
    int getFontSize(JRObjectResult jr);
    String getFontFace(JRObjectResult jr);
    boolean getWordWrap(JRObjectResult jr);
    boolean getRepeatWhileGF(JRObjectResult jr);
    boolean getKeepGroupTogether(JRObjectResult jr);
    boolean getAutoFit(JRObjectResult jr);
    boolean getInvisible(JRObjectResult jr);
    boolean getSuppressedIfNull(JRObjectResult jr);
    /**
     * Record overloads exist only for suppressed-if-null, text, format, display-null and alt; for
     * these five the value can also depend on the data row passed in.
     */
    boolean getSuppressedIfNull(JRObjectResult jr,Record r);
    boolean getUnderlay(JRObjectResult jr);
    boolean getRepeat(JRObjectResult jr);
    String getText(JRObjectResult jr);
    String getText(JRObjectResult jr,Record r);
    int getTopLine(JRObjectResult jr);
    int getBottomLine(JRObjectResult jr);
    int getLeftLine(JRObjectResult jr);
    int getRightLine(JRObjectResult jr);
    int getAlignment(JRObjectResult jr);
    int getPatternStyle(JRObjectResult jr);
    Color getPatternColor(JRObjectResult jr);
    Color getForeground(JRObjectResult jr);
    Color getBorderColor(JRObjectResult jr);
    Color getShadowColor(JRObjectResult jr);
    Color getBackground(JRObjectResult jr);
    int getBorderStyle(JRObjectResult jr);
    int getBorderWidth(JRObjectResult jr);
    Color getLineColor(JRObjectResult jr);
    int getLineStyle(JRObjectResult jr);
    int getLineWidth(JRObjectResult jr);
    String getGrant(JRObjectResult jr);
    int getX(JRObjectResult jr);
    int getY(JRObjectResult jr);
    int getWidth(JRObjectResult jr);
    int getHeight(JRObjectResult jr);
    int getCornerFactor(JRObjectResult jr);
    int getStartAngle(JRObjectResult jr);
    int getArcAngle(JRObjectResult jr);
    String getReport(JRObjectResult jr);
    String getQueryName(JRObjectResult jr);
    String getSqlStatement(JRObjectResult jr);
    String getDataSourceName(JRObjectResult jr);
    boolean getOnNewPage(JRObjectResult jr);
    /**
     * The ChBy methods take no JRObjectResult or Record, so their answers cannot vary with the
     * result being read. They are declared for only part of the properties above, so not every
     * property has a matching flag.
     */
    boolean getUnderlineChBy();
    boolean getItalicChBy();
    boolean getStrikeOutChBy();
    boolean getBoldChBy();
    boolean getShadowChBy();
    boolean getShadowColorChBy();
    boolean getBackgroundChBy();
    boolean getBottomLineChBy();
    boolean getTopLineChBy();
    boolean getRightLineChBy();
    boolean getLeftLineChBy();
    boolean getAlignmentChBy();
    boolean getFontSizeChBy();
    boolean getFontFaceChBy();
    boolean getForegroundChBy();
    boolean getBorderColorChBy();
    boolean getLineColorChBy();
    boolean getBorderWidthChBy();
    boolean getLineStyleChBy();
    boolean getBorderStyleChBy();
    boolean getRelativeFieldChBy();
    boolean getColumnNameChBy();
    boolean getOrderbyChBy();
    boolean getGroupByChBy();
    boolean getParameterChBy();
    boolean getCanCrossPage(JRObjectResult jr);
    /**
     * Takes no arguments, so the answer is fixed per object rather than per result.
     */
    boolean isLinkable();
    boolean getSuppressEmpty(JRObjectResult jr);
    boolean getEmbedded(JRObjectResult jr);
    boolean getShowBottomLine(JRObjectResult jr);
    boolean getFillWholePage(JRObjectResult jr);
    boolean getTileHorizontal(JRObjectResult jr);
    boolean getTileDetailSection(JRObjectResult jr);
    boolean getSuppressBlankSection(JRObjectResult jr);
    boolean getSuppressInLastPage(JRObjectResult jr);
    boolean getPictureNameChBy();
    boolean getSuppressAggreate(JRObjectResult jr);
    int getRecordsPerPage(JRObjectResult jr);
    int getMaxPageNumber(JRObjectResult jr);
    String getColumnName(JRObjectResult jr);
    String getRtfFile(JRObjectResult jr);
    int getTopAttachPosX(JRObjectResult jr);
    int getTopAttachPosY(JRObjectResult jr);
    int getBottomAttachPosX(JRObjectResult jr);
    int getBottomAttachPosY(JRObjectResult jr);
    boolean getCacheSection(JRObjectResult jr);
    boolean getSuppressed(JRObjectResult jr);
    String getFormat(JRObjectResult jr);
    String getFormat(JRObjectResult jr,Record r);
    int getMaxWidth(JRObjectResult jr);
    boolean getAutoSize(JRObjectResult jr);
    /**
     * Returns a java.awt.Image for the given result, the only getter here that yields an image.
     */
    Image getImg(JRObjectResult jr);
    String getOrderby(JRObjectResult jr);
    int getFieldType(JRObjectResult jr);
    int getDepth(JRObjectResult jr);
    int getXDepth(JRObjectResult jr);
    int getYDepth(JRObjectResult jr);
    String getParameter(JRObjectResult jr);
    String getDisplayNull(JRObjectResult jr);
    String getDisplayNull(JRObjectResult jr,Record r);
    boolean getVerticalLayout(JRObjectResult jr);
    int getHorizontalGap(JRObjectResult jr);
    int getVerticalGap(JRObjectResult jr);
    boolean getHasBorder(JRObjectResult jr);
    boolean getShowBorder(JRObjectResult jr);
    int getGroupNumber(JRObjectResult jr);
    boolean getTransWhileToHtml(JRObjectResult jr);
    boolean getToBottom(JRObjectResult jr);
    /**
     * Returns a raw Hashtable, and getChildren a raw Vector, so callers must cast the elements
     * they read.
     */
    Hashtable getProperties();
    int getIndex(JRObjectResult jr);
    int getGroupType(JRObjectResult jr);
    int getTopN(JRObjectResult jr);
    /**
     * The only getter here that returns a double; every other numeric property is an int, apart
     * from the short returned by getPrimPropS.
     */
    double getMaxScalingRatio(JRObjectResult jr);
    int getScalingMode(JRObjectResult jr);
    String getOthersName(JRObjectResult jr);
    String getGroupBy(JRObjectResult jr);
    String getGroupOrder(JRObjectResult jr);
    int getSpecialFunc(JRObjectResult jr);
    String getGroupMask(JRObjectResult jr);
    boolean getNeedTopN(JRObjectResult jr);
    boolean getKeepOthers(JRObjectResult jr);
    String getGroup(JRObjectResult jr);
    String getLabel(JRObjectResult jr);
    boolean getRepeatRowHeader(JRObjectResult jr);
    int getBoundaryValue(JRObjectResult jr);
    boolean getAvoidOrphanHeader(JRObjectResult jr);
    boolean getMainColumnChBy();
    boolean getRowTotalOnTop(JRObjectResult jr);
    boolean getColumnTotalOnLeft(JRObjectResult jr);
    int getRecordLocation(JRObjectResult jr);
    int getColumnNumber(JRObjectResult jr);
    int getRowNumber(JRObjectResult jr);
    int getColumnIndex(JRObjectResult jr);
    int getRowIndex(JRObjectResult jr);
    String getAlt(JRObjectResult jr);
    String getAlt(JRObjectResult jr,Record r);
    Vector getChildren();

    /**
     * Takes an int code together with a second DSTemplatible, so the check can involve two
     * template objects at once; the int is the same type as the CODE constants above.
     */
    boolean isByOther(int propCode,DSTemplatible rct);

    int getSortOrder(JRObjectResult jr);
    Color getFillColor(JRObjectResult jr);
    /**
     * Returns a jet.util IntKeyHashtable, a table keyed by int, rather than the java.util
     * Hashtable returned by getProperties and getPrimProp.
     */
    IntKeyHashtable getChangByF();
    short getPrimPropS();


    /**
     * Writes to the given DataOutput and declares IOException, so a stream failure reaches the
     * caller unchanged. It takes and returns a short, the same type as getPrimPropS(), along with
     * a HashVector named prims.
     */
    short writePrim(short primId,HashVector prims,DataOutput dout) throws IOException;
	/**
	 * Returns a raw Hashtable, as getProperties does; callers must cast its keys and values.
	 */
	Hashtable getPrimProp();
	/**
	 * The export settings come in pairs: a getter that reads the value for a JRObjectResult, and a
	 * ChBy flag that takes no arguments.
	 */
	boolean getExportToXLS(JRObjectResult jr);	
	boolean getExportToXLSChBy();
	boolean getExportToCSV(JRObjectResult jr);
	boolean getExportToCSVChBy();
	/**
	 * Marked public although interface methods are public anyway. It takes no JRObjectResult, so
	 * the class name it returns cannot vary with the result.
	 */
	public String getExternalCSSClass();
	
}
