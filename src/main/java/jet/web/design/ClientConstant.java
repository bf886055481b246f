/*
 * Declares the shared constants of a report-layout client: numeric codes for resource, panel and
 * report-object kinds, the file and image names those codes select, short string keys, state
 * strings, and the value lists behind property choices. Many arrays are positional tables read by
 * index, so their order must stay in step with the numeric codes beside them. All fields are
 * implicitly public static final, and primitive and String fields are compile-time constants, so
 * callers keep old values until they are recompiled.
 */
package jet.web.design;

public interface ClientConstant {
	String JRSERVER = "/jrserver";
	
    /**
     * Concatenated at compile time, giving "/jrserver/images/en/".
     */
    String IMAGEPATH = JRSERVER+"/images/en/";

    char DELIM = ((char) 0x0010);
    
    /**
     * RSC through COLIMG are indexes into FILES, while the F-prefixed values are bit flags, one
     * per hex digit (1, 16, 256, 4096). FULL is their union: 1 + 16 + 256 + 4096 = 4369, so a mask
     * test such as value & FUSED works on it.
     */
    int NONE = -1, RSC = 0, QUERIES = 1, USED = 2, 
        JOINC = 3, ANDC =4, MAIN = 5, CATIMG = 6,
        TABIMG = 7, QRYIMG = 8, FMLIMG = 9, SUMIMG = 10, 
        PRMIMG = 11, CMPIMG = 12, COLIMG=13, FULL =4369, 
        FRSC = 1, FQUERIES = 16, FUSED = 256, FCONDITIONS = 4096;
    
     
    /**
     * Each group of shorts below starts at its own base: 256 for categories, 512 for leaves, 528
     * for layout elements, 272 for panels, 288 for container objects and 304 for crosstab parts.
     * This keeps the groups apart as long as no group grows into the next base.
     */
    short CATEGORY = 256, RCATALOG = 257, RQUERY = 258, RQUERIES = 259, 
        RTABLE = 260, RTABLES = 261, RFORMULAE = 262, RSUMS = 263, 
        RPARAMS = 264, RCOMPCOLS = 265;

    short LEAF = 512, RCOLUMN = 513, RFORMULA = 514, RSUM = 515, 
        RPARAM = 516, RCOMPCOL = 517; 
    
    short LABEL = 528, DBFIELD = 529,SFIELD =530, PFIELD = 531,
    	LINE = 532, BOX = 533, ARCSHAPE = 534, OVALSHAPE = 535, 
    	ROUNDBOX = 536, PICTURE = 537, COLUMNC = 538, CHARTCOORDINATEPAPER = 539,
    	CHARTLEGEND = 540;
    
    short RHEADER = 272, PHEADER = 273, GHEADER = 274, RFOOTER = 275, 
    	PFOOTER = 276, GFOOTER = 277, DETAIL = 278, REPORTPNL = 279, 
        GROUPPNL = 280, PAGEPNL = 281, DATASOU = 282;
    
    short CHARTC = 288, CROSS_TAB = 289,SUB_RPT = 290,TEXTOBJ=291,
        UDO = 292, DATA_OBJ = 293, TABLEC = 294,BARCODE=295;
    
    short CTAGGFIELD = 304, CTHDDBFIELD =305, CTHDTEXTFIELD = 306, CTAGGINFO =307;
    
    /**
     * Listed in the same order as RHEADER..DATASOU (11 codes, 11 names), so the image for a panel
     * code is found at code - RHEADER; DETAIL gives 278 - 272 = 6, which is "detail.gif".
     */
    String OBJTREEPANELIMG[] = {"rptheader.gif","pageheader.gif", 
        "grpheader.gif",  "rptfooter.gif", "pagefooter.gif","grpfooter.gif", 
        "detail.gif","rptpanel.gif", "grouptree.gif", "page.gif","datasource.gif"};
    /**
     * Eight names matching CHARTC..BARCODE; TABLEC gives 294 - 288 = 6, which is "table.gif".
     */
    String OBJTREEPIMG[] = {"chart.gif","crosstab.gif", "subreport.gif", "text.gif", 
        "udo.gif", "dataobject.gif", "table.gif", "barcode.gif"};
    
    /**
     * Thirteen names matching LABEL..CHARTLEGEND; PICTURE gives 537 - 528 = 9, which is
     * "image.gif".
     */
    String OBJTREEIMG[] = {"objlabel.gif", "dbfield.gif", "sysfield.gif","parameter.gif", 
        "line.gif","box.gif","arc.gif","oval.gif", "roundbox.gif","image.gif", 
        "column.gif", "coodinate.gif", "legend.gif"};
    // Config Constants
    
    String TYPE = "tp", POS = "pos", HEADER = "hdr", GROUPF = "gpf", GROUPS = "gps",
        CHAVAL = "val", TITLE = "tle", TITLEL = "tll", TITLER = "tlr",
        LEGEND = "leg";
    
    /**
     * Some keys share a value with keys elsewhere: CTPOS and POS are both "pos", and ROWI and CLM
     * equal ROW and COL. A map keyed by these strings cannot tell such pairs apart.
     */
    String CTHEADER = "hd", CTPOS = "pos", BOUNDARY = "bdr", AVOID = "av",
        LEFT = "lf", TOP = "top", REPEAT = "rpt", VERTICAL = "vtc", CLM = "col", 
        CLM_NAME = "coln", CLM_SORT = "cols", CLM_COLOR = "colc",CLM_HEAD = "colh",
        ROWI = "row", ROWI_NAME = "rown",ROWI_SORT = "rows", ROWI_COLOR = "rowc", ROWI_HEAD ="rowh",
        SUMI = "sum", SUMI_FIELD ="sumf", SUMI_AGG = "suma";
    
    String TABLE_FROM = "tf", COLUMN_FROM = "cf", OPERATOR = "op", TABLE_TO = "tt", 
            COLUMN_TO = "ct", ISSQL92 = "isSql92";
    
    String OUTER = "outer", JOINOPERATOR = "jop", UNIONQUERY = "qry", UNIONALL = "all";
    
    String RENAME = "ren";
    
    String EXPRESSION = "exp";
    
    /**
     * The chart kinds 0..8 index CHARTIMG, while CHARTDESG..SDAT (14..38) continue the FILES
     * indexes that RSC..COLIMG begin. TOTAL is 39, the length of FILES.
     */
    int BARCHART = 0, SIDEBYSIDEBARCHART = 1,  STACKEDBARCHART = 2,
        BENCHARRAYCHART = 3,  BENCHCHART = 4,  STACKEDBENCH = 5, 
        PIECHART = 6,   LINECHART = 7,  AREACHART = 8, CHARTDESG = 14,
        CHARTDAT = 15, CROSSTABDESG = 16, CROSSTABDAT = 17,MENU = 18,
        INSPECTFLAG = 19, OBJTREEDAT = 20, OBJPROPDAT = 21, TOOLBARDATA = 22,
        TABBEDDATA = 23, REPORTDATA = 24, RPTLISTDATA = 25, CURFOLDERDATA = 26,
        LABELBARDATA = 27, CATALOGDATA = 28, SQLDATA = 29, CCOLDATA = 30, CHARTDATA = 31,
        FMLLDATA = 32, FMLEDATA = 33, SYSFIELDIMG = 34,SRPTDATA=35,SRPTIMG=36, 
        GDAT = 37, SDAT = 38, TOTAL = 39;

    /**
     * Positional: index 0 (RSC) is "r.dat", 13 (COLIMG) is "field.gif", 31 (CHARTDATA) is
     * "chartdlg.dat" and 38 (SDAT) is "sort.dat". Inserting an entry shifts every later code.
     */
    String FILES[] = {"r.dat","q.dat", "u.dat", "jc.dat","ac.dat", "m.dat", 
        "catalog.gif","table.gif","query.gif","formula.gif", 
        "sum.gif","param.gif","compcol.gif", "field.gif","cd.dat", "cdlg.dat", 
        "ct.dat","ctdlg.dat","menu.dat","objflag.dat","objtree.dat",
        "objprop.dat","toolbar.dat","tabbedPane.dat","report.dat", "rptlist.dat", 
        "curFld.dat","labelbar.dat","catalog.dat", "sqls.dat", "ccol.dat","chartdlg.dat",
        "insfml.data","editfml.data", "sysfield.gif","subrpt.data","subreport.gif", 
        "group.dat", "sort.dat"};
    
    /**
     * Nine images, one for each chart kind from BARCHART (0) to AREACHART (8), so PIECHART picks
     * "tpie.gif".
     */
    String CHARTIMG[] = {"t3dbar.gif", "vbench.gif",  "vstack.gif",  "h3dbar.gif",
        "hbench.gif",  "hstack.gif", "tpie.gif", "tlines.gif","tarea.gif" };

    String CROSSTABIMG[] = {"add.gif","addtorow.gif","addtosum.gif","up.gif","down.gif",
        "removect.gif","nosort.gif","sortasc.gif","sortdesc.gif"};
    //Property Constant 

    int EMPTY = -1, TYPEIN = 0, TYPEIN_ALLOW_NULL = 1, 
        DROPDOWN = 2, COLOR =3;

    // Property Checking lists
    // MARK :  DO NOT CHANGE THE FOLLOWING DATA TABLES.

    String ALIGLIST[] = { "LeftTop", "CenterTop","RightTop","LeftCenter", "CenterCenter", 
        "RightCenter", "LeftBottom", "CenterBottom","RightBottom","JustifyTop", 
        "JustifyCenter", "JustifyBottom"};
    
    /**
     * Indexed by the NONE_STYLE..LINE_DOUBLE shorts: 0 is "None" and 5 is "Double".
     */
    String BDRLIST[] ={"None","Solid","Dashed","Dotted","Dashdot","Double" };
    
    /**
     * Index 0 is "false" and 1 is "true", so a boolean maps to its text by its 0/1 value.
     */
    String BOOLIST[] ={"false","true"};
    
    String BORDERSTYLE[] ={"None","SoldLine","DashLine","DotLine","DashDotLine"};
   
    String LINESTYLE[] ={"SoldLine","DashLine","DotLine","DashDotLine"};
    
    String CHARTBORDERSTYLE[] ={"None","Raised","Recess","Shadow","Solid"};
    
    String CHARTLABELPOS[] ={"Sticker","SlimLeg","BestFit"};
    
    String CHARTLABELVALUE[] ={"Intact","Percent","None"};
  
    /**
     * Alphabetical, not in chart-code order: CHARTNAMES[6] is "SideBySideBar" while PIECHART is 6,
     * so the chart codes cannot index this list.
     */
    String CHARTNAMES[] ={"Area","BarArray","BenchBar","BenchBarArray","Lines","Pies",
        "SideBySideBar","StackedBar","StackedBenchBar"};
    
    String CHARTSORT[] ={"None","Ascent","Descent"};
    
    String ORIENTNAMES[] = { "Portrait", "Landscape"};
    
    String PAPERTYPES[] = { "Letter", "Legal", "Executive", 
        "4A0", "2A0", "A0", "A1", "A2","A3", "A4","A5", "A6", "A7", "A8", "A9", "A10", "B0", "B1", "B2", "B3", 
        "B4", "B5", "B6", "B7", "B8","B9", "B10","C0", "C1", "C2", "C3", "C4","C5", "C6", "C7","C8",
        "RA0", "RA1", "RA2", "SRA0", "SRA1", "SRA2", "Envelope C3","Envelope B4", "Envelope C4", "Envelope B5",
        "Envelope C5", "Envelope B6/C4", "Envelope B6", "Envelope C6", "Envelope DL", "Envelop C7/6","Envelop C7",
         "Custom size"};
    
    String PTNLIST[] = {"None","Percent50","Horizontal","Vertical","Hatch","Slash"};
    
    String RLLIST[] = {"Default", "Page Header",  "Page Footer"};

	/**
	 * Pairs by position with CLIENTLISTS (14 entries each): "PatternStyle" at index 10 selects
	 * PTNLIST, and "Type" at index 7 selects CHARTNAMES.
	 */
	String CLIENTENUMS[] = { "Alignment", "Line", "BoolList", "BorderStyle", "ChartBorderStyle",
	    "LabelPosition","LabelValue", "Type", "ChartSort", "Orientation", "PatternStyle","PageType", 
	    "RecordLocation", "LineStyle"};
    
    /**
     * Indexed by HEADNOTE (0), LEFTNOTE (1) and FOOTNOTE (2).
     */
    String LABELPOS[] = {"HeadNote", "LeftNote", "FootNote"};
    
    /**
     * Entry order must match CLIENTENUMS; swapping two rows would hand a property the wrong value
     * list.
     */
    String CLIENTLISTS[][] = { ALIGLIST, BDRLIST, BOOLIST, BORDERSTYLE,CHARTBORDERSTYLE, 
            CHARTLABELPOS, CHARTLABELVALUE, CHARTNAMES,CHARTSORT, ORIENTNAMES, PTNLIST,
            PAPERTYPES, RLLIST,LINESTYLE};

/**
 * Indexes for the four sides of a border, top first.
 */
int BDR_TOP = 0,BDR_BOTTOM = 1, BDR_LEFT = 2, BDR_RIGHT = 3;

/**
 * LINE_* values index BDRLIST and PATTERN_* values index PTNLIST; both sets start at 1, leaving 0
 * (NONE_STYLE) to mean "None".
 */
short  NONE_STYLE = 0, LINE_SOLID = 1, LINE_DASHED = 2, 
  LINE_DOTTED = 3, LINE_DASHDOT = 4, LINE_DOUBLE = 5,

  PATTERN_PERCENT50 = 1, PATTERN_HORIZONTAL = 2,
  PATTERN_VERTICAL = 3,  PATTERN_HATCH = 4,  PATTERN_SLASH = 5;
  
  String OPERATION="op", HANDLE="hd", OBJTYPE="ty", MAPPING = "mpg";
  
  /**
   * Values in this block are not all distinct: CHARTLABEL and RESOURCETREE are both 69, and
   * CHARTPLATFORM and JTREENODE are both 71. A switch cannot hold both of a pair as cases, and an
   * equality test matches either. The final run, from DELETETABLE to BLANLQRY, counts 0..9, and
   * QEOP_TOTAL is their count of 10.
   */
  int CONTAINER=1280, SUB_REPORT=1281, TEXTOBJECT=36, 
  COMPFLOAT=37, COMPCHART=38, COMPCROSSTAB=39, CHARTLABEL=69,CHARTPLATFORM=71,
  
  MEDIAFIELD=129, FIELD=256,GROUPFIELD=259, SYSTEMFIELD=260,PARAMETERFIELD=261, 
  OTHERFIELD=262, JETRPTCTFIELD = 263,
  
  //Basic objects
  JPAGE=57, JSECTION=58, JLINE=59, JBOX=60, JARC=61, JOVAL=62, JROUNDBOX=63,
  JCROSSTAB=64,JCHART=65, JFIELD=66, SCTAGGINFO=67, 
  JLABELBAR=68, RESOURCETREE=69,  OBJTREE=70, JTREENODE = 71,  PROPERTYSHEET=72, 
  PROPERTYGROUP=73, PROPERTY=74, RESOURCELIST=75,  RESOURCETREEREN=76,
  
  OBJTREEREN=77, RPTLISTREN=78,TABLEVIEWER = 79, TABLEFRAME = 80,
  JOINBUTTON = 81,QTABLE = 82, QTABLEMODEL = 83, CONDVIEWER = 84,
  QUERIESPANE = 85, QUERYPANE = 86, BROWSEBUTTON = 87, ANDOP = 88, 
  JOINOP = 89, LOGICOP = 90, INPUTFIELD = 91, DELBTN =92, SHORTCUTTREE = 93, 
  CATALOGTREE = 94, QUERIESTREE = 95, TREEPANE = 96, UTABLEMODEL = 97, UNIONTABLE = 98, 
  
  
  JVALUETREENODE = 99, 
  
  //dialogs
  CCOLLIST = 100, MULTIkEYCOMBOBOX = 101, JJBUTTON = 102, JJTOGGLEBUTTON = 103,
  LINKSTABLEMODEL = 104,LINKSTABLE =105, PARVALTABLEMODEL = 106, 
  PARVALTABLE = 107, GROUPTABLE = 108, GTABLEMODEL = 109, 
  
  SPAN = 8, MARK = 2, HEADNOTE =0, LEFTNOTE = 1, FOOTNOTE = 2,
   
  SELECTIDX = 0, LBLBWIDX = 1, MODIFYIDX = 2, INSIDX = 3, FMLNMIDX = 4,
  RECOUNT = 5,    
  
   DELETETABLE  = 0, ADDJOIN = 1, REMOVEJOIN = 2,
  REMOVEAND = 3, MODIFYCOND = 4, SELECTJOIN = 5, SELECTAND = 6, 
  SWITCHQRY = 7, CHANGEJOIN = 8, BLANLQRY = 9,  QEOP_TOTAL = 10;
  
  
  /**
   * Same strings as CLM and ROWI above, so either name can be used as the key.
   */
  String ROW = "row", COL = "col", ISJOIN = "ij";

  /**
   * Small indexes from 0 to 2 for the margin, grid and snap options.
   */
  int SHOWMARGIN = 0, SHOWGRID = 1, SNAP = 2;
  
  /**
   * States and commands are Strings holding digits, so compare them with equals rather than ==.
   * Values repeat between groups (READTREE, SHOWINFOBAR and READTABLE are all "1"), so the meaning
   * depends on which group a caller is reading.
   */
  String SUPER = "0", FREESTATE = "-1",SELSTATE = "1", MDYSTATE = "2", 
  VIEWSTATE = "3", INSERTSTATE = "4", INSFLMSTATE = "5", 
  EDFLMSTATE = "6", FLMNAMSTATE = "7", CFLMNAMSTATE = "8",
  INSSRPTSTATE = "9", ERRMSGSTATE = "10",

  READTREE = "1", READPROP = "2",READALL = "3",
  SHEETSHOW = "4",SELTREE = "5", INSDISABLE = "6",
  
  SHOWINFOBAR = "1",ENINFOTAB = "2",    

  READTABLE = "1", READAND = "2", READJOIN = "3",READFRAME = "4",
  SETQUERY = "5", SHOWUNION = "6", SHOWJEDIT = "7", HIDEUNION = "8", 
  HIDEREN = "9", SQLSTAT = "10", SETTITLE =  "11", CCOLSTAT = "12", 
  CHARTSTAT = "13";
  
  /**
   * Fixed pixel sizes; most controls are 20 wide, and the input field is the widest at 160.
   */
  int LINE_HEIGHT = 20, BRSBTN_WIDTH = 20, BRSBTN_HEIGHT = 20,
  DEL_WIDTH = 20, INPUT_WIDTH = 160, AND_OP_WIDTH = 90, LOGIC_WIDTH = 50,
  JOIN_OP_WIDTH = 50;
  
  /**
   * join_ops repeats the first six entries of and_ops in the same order, so an index chosen from
   * join_ops names the same operator in and_ops.
   */
  String join_ops[] = {"=", ">", "<", "<=", ">=", "<>"},
	and_ops[] = {"=", ">", "<", "<=", ">=", "<>", "between", "exists", "in",
	    "like", "sounds like", "not between", "not exists", "not in", "not like",
	    "is null", "is not null", "(+)=", "(+)>", "(+)<", "(+)<=", "(+)>=", "(+)<>",
	    "=(+)", ">(+)", "<(+)", "<=(+)", ">=(+)", "<>(+)", "*=", "*>", "*<",
	    "*<=", "*>=", "*<>", "=*", ">*", "<*", "<=*", ">=*", "<>*", ""},
   
   logics[] = {"AND", "OR", "End"};
}
