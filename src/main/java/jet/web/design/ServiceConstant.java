package jet.web.design;

/**
 * This interface extend ClientConstant and include some other constants.
 */
public interface ServiceConstant extends ClientConstant {
    /**
     * For response status contant.
     * <P>ERROR: execute action error.
     * <P>LISTRPT:list report ,scan ResourcePool file.
     * <P>SELRPT: select report
     * <P>SAVECAT: save catalog . if dialog return save catalog and report.
     * <P>INSCAT: insert catalog
     * <P>DELCAT: delete catalog
     * <P>MODIFYCAT: modify catalog
     * <P>NEW: create a new report documemt.
     * <P>OPEN: open a existed report document.
     * <P>PRECLOSE:save report documment ,then close it .but if dialog return,we 
     * only save document ,we don't close it.
     * <P>CLOSE: close report documemt.
     * <P>SAVEALL: save all.if dialog return,we will call CLOSE to close report.
     * <P>SAVE: save report.
     * <P>SAVEAS: save as.
     * <P>SAVECLOSE: save then close report.
     * <P>SAVEMOD: modify report save report and modify catalog.
     * <P>SAVEQRY: save query.
     * <P>SAVEQRYMOD: save query modify.
     * <P>DELRPT:delete report
     * <P>DELDLG:delete report dialog
     * <P>DELQBEDLG: delete qbe dialog
     * <P>DELQBE: delete qbe
     * <P>NODELRPT: cancel delete report
     * <P>MERGE: merge
     * <P>SKIPALL: skip all,when merge.
     * <P>REPLACEALL: replace all,when merge.
     * <P>SOLVE: solve when merge.
     * <P>DIFSAVE: save report when merge.
     * <P>REPLACERPT: replace Report
     * <P>SAVERPT: save report dialog
     * <P>CACLSAVE: cancel save 
     * <P>CANSAVEQRY: cancel save Query
     * <P>VIEW: view the report .reserved status.
     * <P>SETVIEW: setViewParameter
     * <P>IVIEW: view when init
     * <P>VIEWBLANK: view blank
     * <P>LISTQUERY: show snesen Query
     * <P>LISTCAT: for new QueryContiner,sendResponseStatus to 
     *						 show Catlog List
     * <P>LISTQYCAT: for new QueryContainer, sendResponseStatus to
     *							 show CatLog And Query List
     * <P>PRENEWQRY: prepare New Quey
     * <P>NEWQUERY: new Query
     * <P>EDITQUERY: edit Query
     * <P>LISTTABLE:	sendResponseStatus for list table corresponding to 
     *							show Tableselect in client side
     * <P>SWITCHQUERY: switch query
     * <P>DISPLAY: sendResponceStatus about click Dispay to server side
     * <P>PAGE: sendResponseStatus about click page  to server side
     * <P>GROUPSORT: change Group Sort State to Group Sort Panel
     * <P>GROUP:change Group  State to Group Panel
     * <P>SORT:change Sort State to Sort Panel
     * <P>INTGROUP:create Group Panel
     * <P>INTSORT:create Sort Panel
     * <P>GROUPCAN:cancel Group Sort
     * <P>GROUPFIN:finish Group Sort
     * <P>DELGS:delete Groups or Sorts
     * <P>UPGS:up Groups or Sorts
     * <P>DOWNGS:down Groups or Sorts
     * <P>ORDERGS:order Groups or Sorts
     * <P>SELGROUP:select Group
     * <P>TOPSORT:set TopN sort status
     * <P>TOPN:set TopN attribute
     * <P>OTHSORT: set Other sort status
     * <P>OTHER: set Other attribute
     * <P>PARAMETER: Parameter
     * <P>NEWPARAM: create New Parameter
     * <P>EDITPARAM: Edit Parameter
     * <P>INSPARAM: insert a Parameter
     * <P>MODPARAM: modify a Parameter
     * <P>QUITPARAM: quit Parameter
     * <P>SUMMARY: Summary
     * <P>NEWSUM: create New Summary
     * <P>EDITSUM: Edit Summary
     * <P>INSSUM: insert a Summary
     * <P>MODSUM: modify a Summary
     * <P>QUITSUM: quit Summary
     * <P>INSERT: Insert
     * <P>DELETE: Delete
     * <P>CUT: Cut
     * <P>COPY: Copy
     * <P>PASTE: Paste
     * <P>FIELD: Field
     * <P>MODIFY: Modify
     * <P>MODIFYP: Modify Cell Property
     * <P>UNDO:undo
     * <P>REDO:redo
     * <P>SELECT:select
     * <P>TABBTN:TabButton is click
     * <P>MARGIN:margin 
     * <P>REFRESH:URL link to sever side for refresh
     * <P>REFRESH1: reserve
     * <P>PRELOGOUT: just check save before logout
     * <P>LOGOUT: logout(real)
     * <P>HELP:Help
     * <P>COM:real time community
     * <P>VIEWPAGE:show current page
     * <P>SWHCON:Switch Condition
     * <P>ADDTAB:addTable
     * <P>DELTAB:deleteTable
     * <P>ADDROW:addRow
     * <P>NEWCON:new a Condition
     * <P>SELCON:select a Condition
     * <P>MODIFYCON:modify a Condition
     * <P>DELCON:delete a Condition
     * <P>RETURNRPT:return to Report Design from Query condition to show a dialog
     * <P>CHART: show Chart Dialog
     * <P>CROSSTAB: show Crosstab Dialog
     * <P>DATAOBJ: Insert data object
     * <P>INSCHART: repeat create chart when catch error in the insChartArea
     * <P>FORCHART: set chart foregound
     * <P>MODCHART: modify chart
     * <P>INSCT: repeat create chart when catch error in the insCrossTabArea
     * <P>FORCT: set crosstab foregound
     * <P>MODCT: modify crosstab
     * <P>RSAPPLET: restart Applet
     * 
     * <P>LASTPAGE: last page button
     * <P>LBLBARWIDTH: LableBar width
     * <P>GRID: if is grid
     * <P>SNAPGRID: snap to grid
     * <P>SHOWSHEET: show property sheet
     * <P>SHOWINFOSHEET: show info sheet
     * <P>NEWINSERT: insert new item
     * <P>ALIGNLEFT: align left
     * <P>ALIGNTOP: align top
     * <P>ALIGNRIGHT: align right
     * <P>ALIGNBOTTOM: align bottom
     * <P>ALIGNV: align vertical
     * <P>ALIGNH: align horizonal
     * <P>MOVEBACK: move to back
     * <P>MOVEBACKWORD: move backward
     * <P>MOVEFRONT: move to front
     * <P>MOVEFORWORD: move forward
     * <P>BUSY: is request busy
     * <P>SHOWSQ: if is show Subquery
     * <P>SHOWUQ: if is show Unionquery
     * <P>SHOWJE: if is show Join Editor
     * <P>INSERTJOIN: insert Join
     * <P>DELJOIN: delte Join
     * <P>MODIFYJOIN: modify Join
     * <P>BLANKQUERY: query blank
     * <P>FORMATU: formatUnion
     * <P>SETUNION: set unionning
     * <P>CACLINITVIEW: cancel initview
     * <P>SHOWSQL: show sql
     * <P>INSERTFORMULA: insert computed column
     * <P>EDITFORMULA: ok,after compute the formula result.
     * <P>COMPUTEDCOL: edit Formula Editor
     * <P>INSCCOL:insert computed column
     * <P>CREATEFORMULA:create formula string
     * <P>CHECKFORMULA: check formula syntax
     * <P>FORMULANAME:formulaName
     * <P>REMOVEFORMULA: remove the computed column
     * <p>APPLETCONNECT: connect to server
     */
    final int ERROR = -1;
    /**
     * Status codes are indexes into ACTION: ACTION[code] is the label of that code, from LISTRPT =
     * 0 through APPLETCONNECT = 150, with no gaps. Add a new code only after the last one, and
     * append its label at the same position in ACTION, or every label after it shifts by one.
     * Interface fields are compile-time constants and are copied into the classes that use them,
     * so changing a value means recompiling every user of it.
     */
    final int LISTRPT = 0;
    final int SELRPT = 1;
    final int SAVECAT = 2;
    final int INSCAT = 3;
    final int DELCAT = 4;
    final int MODIFYCAT = 5;
    final int NEW = 6;
    final int OPEN = 7;
    final int PRECLOSE = 8;
    final int CLOSE = 9;
    final int SAVEALL = 10;
    final int SAVE = 11;
    final int SAVEAS = 12;
    final int SAVECLOSE = 13;
    final int SAVEMOD = 14;
    final int SAVEQRY = 15;
    final int SAVEQRYMOD = 16;
    final int DELRPT = 17;
    final int DELDLG = 18;
    final int DELQBEDLG = 19;
    final int DELQBE = 20;
    final int NODELRPT = 21;
    final int MERGE = 22;
    final int SKIPALL = 23;
    final int REPLACEALL = 24;
    final int SOLVE = 25;
    final int DIFSAVE = 26;
    final int REPLACERPT = 27;
    final int SAVERPT = 28;
    final int CACLSAVE = 29;
    final int CANSAVEQRY = 30;
    final int VIEW = 31;
    final int SETVIEW = 32;
    final int IVIEW = 33;
    final int VIEWBLANK = 34;
    final int LISTQUERY = 35;    // display Query list
    final int LISTCAT = 36;
    final int LISTQYCAT = 37;
    final int PRENEWQRY = 38;	 // prepare New Query
    final int NEWQUERY = 39;
    final int EDITQUERY = 40;
    final int LISTTABLE = 41;
    final int SWITCHQUERY = 42;
    final int DISPLAY = 43;
    final int PAGE = 44;
    final int GROUPSORT = 45;    // Group Sort
    final int GROUP = 46;
    final int SORT = 47;
    final int INTGROUP = 48;
    final int INTSORT = 49;
    final int GROUPCAN = 50;
    final int GROUPFIN = 51;
    final int DELGS = 52;
    final int UPGS = 53;
    final int DOWNGS = 54;
    final int ORDERGS = 55;
    final int SELGROUP = 56;
    final int TOPSORT = 57;
    final int TOPN = 58;
    final int OTHSORT = 59;
    final int OTHER = 60;
    final int PARAMETER = 61;
    final int NEWPARAM = 62;
    final int EDITPARAM = 63;
    final int INSPARAM = 64;
    final int MODPARAM = 65;
    final int QUITPARAM = 66;
    final int SUMMARY = 67;
    final int NEWSUM = 68;
    final int EDITSUM = 69;
    final int INSSUM = 70;
    final int MODSUM = 71;
    final int QUITSUM = 72;
    final int INSERT = 73;
    final int DELETE = 74;
    final int CUT = 75;
    final int COPY = 76;
    final int PASTE = 77;
    final int FIELD = 78;
    final int MODIFY = 79;
    final int MODIFYP = 80;
    final int UNDO = 81;
    final int REDO = 82;
    final int SELECT = 83;
    final int TABBTN = 84;
    final int MARGIN = 85;
    final int REFRESH = 86;
    final int REFRESH1 = 87;
    final int PRELOGOUT = 88;
    final int LOGOUT = 89;
    final int HELP = 90;
    final int COM = 91;
    final int VIEWPAGE = 92;
    final int SWHCON = 93;
    final int ADDTAB = 94;
    final int DELTAB = 95;
    final int ADDROW = 96;
    final int NEWCON = 97;
    final int SELCON = 98;
    final int MODIFYCON = 99;
    final int DELCON = 100;
    final int RETURNRPT = 101;
    final int CHART = 102;
    final int CROSSTAB = 103;
    final int DATAOBJ = 104;
    final int INSCHART = 105;
    final int FORCHART = 106;
    final int MODCHART = 107;
    final int INSCT = 108;
    final int FORCT = 109;
    final int MODCT = 110;
    final int RSAPPLET = 111;
    final int LASTPAGE = 112;
    final int LBLBARWIDTH = 113;
    final int GRID = 114;
    final int SNAPGRID = 115;
    final int SHOWSHEET = 116;
    final int SHOWINFOSHEET = 117;
    final int NEWINSERT = 118;
    final int ALIGNLEFT = 119;
    final int ALIGNTOP = 120;
    final int ALIGNRIGHT = 121;
    final int ALIGNBOTTOM = 122;
    final int ALIGNV = 123;
    final int ALIGNH = 124;
    final int MOVEBACK = 125;
    final int MOVEBACKWORD = 126;
    final int MOVEFRONT = 127;
    final int MOVEFORWORD = 128;
    final int BUSY = 129;
    final int SHOWSQ = 130;
    final int SHOWUQ = 131;
    final int SHOWJE = 132;
    final int INSERTJOIN = 133;
    final int DELJOIN = 134;
    final int MODIFYJOIN = 135;
    final int BLANKQUERY = 136;
    final int FORMATU = 137;
    final int SETUNION = 138;
    final int CACLINITVIEW = 139;
    final int SHOWSQL = 140;
    final int INSERTFORMULA = 141;
    final int EDITFORMULA = 142;
    final int COMPUTEDCOL = 143;
    final int INSCCOL = 144;
    final int CREATEFORMULA = 145;
    final int CHECKFORMULA = 146;
    final int FORMULANAME = 147;
    final int REMOVEFORMULA = 148;
    /**
     * CHKFORMULANM is missing from the list in the comment above; its label is ACTION[149], "Check
     * a Formula name".
     */
    final int CHKFORMULANM = 149;
    /**
     * This is the highest code, so ACTION holds 151 labels. ERROR (-1) has no label, and
     * ACTION[ERROR] throws ArrayIndexOutOfBoundsException.
     */
    final int APPLETCONNECT = 150;

    /**
     * For parameter and summary contant.
     * <P>PN,    parameter name
     * <P>PVT,    parameter value type
     * <P>PPT,  parameter p type
     * <P>PDVA, parameter display value attr
     * <P>PMIN, parameter minimun
     * <P>PMAX, parameter maxmum
     * <P>PUDF, parameter udf
     * <P>SN,    summary name
     * <P>SF,     summary formula
     * <P>SSO,  summary show only
     * <P>SBB,  summary break before
     */
    final int PN = 0;
    /**
     * Parameter attribute indexes run from 0 to 7, so an array of parameter attributes needs eight
     * slots. Summary indexes (SN to SBB) reuse 0 to 3 and are a separate index space, so a value
     * alone does not tell whether it is a parameter or a summary attribute.
     */
    final int PVT = 1;
    final int PPT = 2;
    final int PDVA = 3;
    final int PMIN = 5;
    final int PMAX = 6;
    /**
     * PDVR takes index 4, between PDVA (3) and PMIN (5), even though it is declared after PMAX.
     * Keep all eight values distinct when adding or moving one.
     */
    final int PDVR =4;
    final int PUDF =7;
    /**
     * These values overlap PN, PVT, PPT and PDVA on purpose. They index a summary's attributes,
     * not a parameter's.
     */
    final int SN =0;
    final int SF = 1;
    final int SSO = 2;
    final int SBB = 3;
    /**
     * For commandBar
     * <p>INITBAR: use in init time.
     * <p>EDITRPT: use in designer mode.
     * <p>QRYEDTB: use in query edit mode.
     * <p>GRPEDTB: use in group sort edit mode
     * <p>EDITBAR: use in other mode.
     */
    public final int INITBAR = 0;
    /**
     * Command bar modes 0 to 4, one per editing state. INITBAR is the mode at init time.
     */
    public final int EDITRPT = 1;
    public final int QRYEDTB = 2;
    public final int GRPEDTB = 3;
    public final int EDITBAR = 4;
    /**
     * Context operate button
     * <p>NOTAB: no tab button .
     * <p>TABCAT: catalog list tab.
     * <p>TABINSP: inspector tab .
     * <p>TABDATA: data tab .
     * <p>TABLAYOUT: layout tab .
     * <p>TABVIEW: view tab .
     * <p>TABCOND: condition tab ti query edit mode.
     */
    final int NOTAB = 0;
    /**
     * NOTAB, TABCAT and TABINSP (0 to 2) share values with TABDATA to TABCOND (0 to 3). For
     * example, TABCAT == TABLAYOUT == 1, so each set only has meaning within its own context.
     */
    final int TABCAT = 1;
    final int TABINSP = 2;
    public static final int TABDATA = 0;
    public static final int TABLAYOUT = 1;
    public static final int TABVIEW = 2;
    public static final int TABCOND = 3;
    /**
     * TreePanel selected  node in three mode.
     * <p>RPTLIST:select catlog list node
     * <p>CURQUERY:select cur query node
     * <p>CURINSP:select cur inspector node
     * <p>QUERYLIST:select query list node
     * <p>CATLIST:select catalog list node
     * More ...
     */
    public static final int RPTLIST = 0;
    /**
     * Tree node selections run from 0 to 10 with no gaps. NOINFO (10) is the last one.
     */
    public static final int CURQUERY = 1;
    public static final int CURINSP = 2;
    public static final int QUERYLIST = 3;
    public static final int CATLIST = 4;
    public static final int GROUPLIST = 5;
    public static final int SORTLIST = 6;
    public static final int QYANDCAT = 7;
    public static final int PARAMLIST = 8;
    public static final int SUMTREE = 9;
    public static final int NOINFO = 10;
    
    final String RSCPATH = "JReports";
	final String BLANK = "blank.html";
	final String TOOLBAR = "toolbar.html";
	final String SYSBAR = "sysbar.html";
	final String LOGO = "logo.html";
	final String CONNECT = "connect.html";
	final String INFOBAR = "curfld.html";
	final String QRYEDT = "query_editor.html";
	final String INSPEDT = "inspector.html";
	final String RPTTREE = "report_tree.html";
	final String PROPSHT = "prop_sheet.html";
	final String RPTDESG = "report.html";
	final String RPTVIEW = "view.html";
	final String RPTPARA = "rptparam.html";
	final String PARAMFILE = "pamameter.html";
    final String PARAMLST = "pamam_list.html";
    final String SUMFILE = "summary.html";
    final String SUMLST = "summary_list.html";
	final String MGTAB = "merge.html";
    final String CATSRC = "catalog.html";
    final String TABLST = "table_list.html";
	final String CONDLST = "cond_list.html";
    final String QRYLST = "query_list.html";
    final String CURQRY = "cur_query.html";
    final String TABLE = "table.html";
    final String COND = "condition.html";
	final String CONDAND = "and.html";
    final String GRPSEDT = "group_sort.html";
    final String GROUPH = "group.html";
    final String SORTH = "sort.html";
	final String GRPLIST = "group_list.html";
    final String SORLIST = "sort_list.html";
    final String QYCAT = "qry_cat.html";
    final String ABOUT = "about.html";
    final String RPTLST = "rptlist.html";
    final String DIALOG = "dialog.html";
	final String THROWABLE = "throwable.html";
	final String TCAT = "Catalog";
	final String TINSP = "Objects";
	final String PUBFLD = "public";
	final String MYFLD = "my";
	/**
	 * Each F* constant below is a position in the frame-name array declared just before it. For
	 * example, MAINFRAMES[FWORKAREA] is "workarea". Reordering an array without updating its
	 * constants makes those constants pick the wrong frame.
	 */
	final String [] MAINFRAMES = {"globebar","localbar","workarea"};
	final int FGLOBEBAR = 0;
	final int FLOCALBAR = 1;
	final int FWORKAREA = 2;
	final String [] GLOBEFRAMES = {"logo","connect","sysbar"};
	final int FLOGO = 0;
	final int FCONNECT = 1;
	final int FSYSBAR = 2;
	final String [] LOCALBARFRAMES = {"infobar","toolbar"};
	final int	FINFOBAR = 0;
	final int FTOOLBAR = 1;
	final String [] WORKFRAMES = {"infosheet","worksheet"};
	final int FINFOSHEET = 0;
	final int FWORKSHEET = 1;
	final String [] INSPFRAMES = {"objtree","objprop"};
	final int FOBJTREE = 0;
	final int FOBJPROP = 1;
	/**
	 * The positions here are FTAB = 0, FJOIN = 1 and FAND = 2. They are not the JOIN and AND tab
	 * values further down, which are 0 and 1.
	 */
	final String [] QUERYFRAMES = {"table","join","and"};
	final int FTAB = 0;
	final int FJOIN = 1;
	final int FAND = 2;
	final String [] GSFRAMES = {"group","sort"};
	final int FGROUP = 0;
	final int FSORT = 1;
	final String [] QRYCATFRAMES = {"catlist","qrylist"};
	final int FCATLIST = 0;
	final int FQRYLIST = 1;
	/**
	 * The short keys from PATH to VALUE all have different values from each other. Keep a new key
	 * distinct from the existing ones.
	 */
	final String PATH = "path";
    final String REPORT = "rpt";
	final String CATALOG = "cat";
	final String STATUS="st";
	final String FOLDER = "fd";
	final String SHOWHIDE = "sh";
	final String DSTYPE = "ds";
	final String DSNAME = "dsn";
	final String TABLEVIEW = "tb";
	final String QUERY = "qy";
	final String SELQQUERY = "sel";
	final String PROCEDURE = "pd";
	final String UDSQUERY = "uds";
	final String PARAM = "pm";
	
	final String SUM="sm";
	
	final String READ = "rd";
	final String CONNECTION="con";
	final String DESCRIPTION = "desc";
	final String DRIVER = "drv";
	final String URL = "url";
	final String BRIDGE = "brg";
	final String PERSONAL = "psn";
	final String FRAME = "fm";
	
	public final String FILENAME = "fn";
	final String ISSAVE = "sv";
	final String TAB = "tab";
	final String WIDTH = "width";
	final String GROUPP="grp";
	final String SORTP="srp";
	final String GSROW="crow";
	final String GSFLAG="gsf";
	final String GSORDER="gso";
	final String VALUE="val";
	
	//for condition
	final String FROM = "FROM";
	/**
	 * Condition keys are upper-case words. DEL is "DELETE" while MORE and OR are short words, so
	 * these strings are compared as they stand.
	 */
	final String TO = "TO";
	final String OP = "OPERATOR";
	final String LOGIC = "LOGIC";
	final String EXP1 = "Expression1";
	final String EXP2 = "Expression2";
    final String COLUMN = "COLUMN";
    final String CONDITION = "CONDITION";
    final String OR = "OR";
	final String MORE = "MORE";
	final String DEL = "DELETE";

	final String CONDTYPE="ct";
	final String CONDSTR="cs";
	final String CONDPART = "cp";
	public static final String CONDROW = "cr";

    final String PARAMTYPE="pt";
    final String PARAMVALUE="pv";
    
    final String SUMTYPE="sy";
    final String SUMVALUE="sa";
	
	final String PAGENUMBER ="pgnum";
	
    /**
	 * For tab in group panel
	 * <p>JOIN: join tab
	 * <p>AND: and tab
	 */
	final int JOIN = 0;
	/**
	 * JOIN = 0 and AND = 1 are tab positions. They differ from FJOIN = 1 and FAND = 2, which are
	 * positions in QUERYFRAMES.
	 */
	final int AND = 1;
	
	/**
	 * ORDER_MAPPING and ORDER_VALUE are parallel arrays: the label at index i goes with the value
	 * at index i. ASCENDING, DESCENDING and NOTSORTED index both arrays.
	 */
	final String [] ORDER_MAPPING = {"Ascend","Descend","No Sort"};
	/**
	 * The stored value for "No Sort" is 3, not 2. So ORDER_VALUE[NOTSORTED] is ORDER_VALUE[2] = 3,
	 * while ORDER_VALUE[ASCENDING] = 0 and ORDER_VALUE[DESCENDING] = 1. Translate through this
	 * array instead of using the index as the value.
	 */
	final int [] ORDER_VALUE = {0,1,3};  
	final int ASCENDING = 0;
	final int DESCENDING = 1;
	/**
	 * NOTSORTED is an index into ORDER_MAPPING and ORDER_VALUE, not a stored order value. See
	 * ORDER_VALUE above.
	 */
	final int NOTSORTED = 2;

	final String BGCOLOR = "white";
	final int FRACTION = 2;
	
	final int [] CHARTTYPE = {
		458754,
		65539,
		196610,
		262147,
		393219,
		524294,
		2,
		131074,
		327682
	};

    /**
     * ENUMS and LISTS are parallel arrays of 13 entries each. ENUMS[i] names a property, and
     * LISTS[i] holds the choices for that property. Adding or removing a name means adding or
     * removing the list at the same index.
     */
    final String [] ENUMS = {"Alignment", "TopLine", "BottomLine", "LeftLine", "RightLine", "PatternStyle", "RecordLocation",
							"PageType", "Orientation","SortX","SortZ", "LabelPosition", "LabelValue"};
		/**
		 * BDRLIST appears four times, once for each of TopLine, BottomLine, LeftLine and
		 * RightLine. CHARTSORT appears twice, for SortX and SortZ. Entries can repeat, but they
		 * cannot be dropped, because that would break the position match with ENUMS.
		 */
		final String [][] LISTS = {ALIGLIST, BDRLIST, BDRLIST, BDRLIST, BDRLIST, PTNLIST, RLLIST, PAPERTYPES, ORIENTNAMES,CHARTSORT,CHARTSORT,CHARTLABELPOS,CHARTLABELVALUE};


    /**
     * ACTION is indexed by the status codes above: ACTION[LISTRPT] is "List Reports" and
     * ACTION[APPLETCONNECT] is "Applet Connect Server". Some labels differ from the code names;
     * for example, ACTION[SAVERPT] is "Tip No Right(Save Report)". Java allows the trailing comma
     * after the last element, and it does not add an entry.
     */
    final String [] ACTION = {
        "List Reports",
        "Select Report",
        "Save Catalog",
        "Insert Catalog",
        "Delete Catalog",
        "Modify Catalog",
        "Create Report",
        "Open Report",
        "Prepare Close Report",
        "Close Report",
        "Save All",
        "Save Report",
        "Save As",
        "Save And Close",
        "Save Report Modify",
        "Save Catalog Dialog",
        "Save Catalog Modify",
        "Delete Report",
        "Delete Report Dialog",
        "Delete QBE Dialog",
        "Deleter QBE",
        "Cancel Delete Report",
        "Merge",
        "Skip All",
        "Replace All",
        "Solve",
        "Different Save",
        "Replace Report",
        "Tip No Right(Save Report)",
        "Cancel Save Report",
        "Cancel Save Catalog",
        "View Report",
        "Set View Parameter",
        "Initbar View",
        "View Blank Page",
        "List Query",
        "List Catalog",
        "List Query And Catalog",
        "Prepare Create Query",
        "Create Query",
        "Edit(Select) Query",
        "List Table",
        "Switch Query",
        "Display",
        "Page",
        "Group Sort",    
        "Group",
        "Sort",
        "Insert Group",
        "Insert Sort",
        "Cancel Group",
        "Finish Group",
        "Delete Group Sort",
        "Up Group Sort",
        "Down Group Sort",
        "Order Group Sort",
        "Select Group",
        "Set TopN Status",
        "Set TopN Value",
        "Set Other Status",
        "Set Other Value",
        "Parameter",
        "Create Parameter",
        "Edit(Select) Parameter",
        "Insert Parameter",
        "Modify Parameter",
        "Quit Parameter",
        "Summary",
        "Create Summary",
        "Edit(Select) Summary",
        "Insert Summary",
        "Modify Summary",
        "Quit Summary", 
        "Insert",
        "Delete",
        "Cut",
        "Copy",
        "Paste",
        "Field",
        "Modify",
        "Modify Property",
        "Undo",
        "Redo",
        "Select",
        "Tab Button",
        "Margin",
        "Refresh",
        "Refresh1",
        "Prepare Logout",
        "Logout",
        "Help",
        "Communitate",
        "View Page",
        "Switch Condition",
        "Add Table",
        "Delete Table",
        "Add Row",
        "New Condition",
        "Select Condition",
        "Modify Condition",
        "Delete Condition",
        "Return To Report",
        "Chart Dialog",
        "Crosstab Dialog",
        "Insert DataObject",
        "Insert Chart",
        "Repeat Chart Dialog",
        "Modify chart",
        "Insert Crosstab",
        "Repeat Crosstab Dialog",
        "Modify Crosstab",
        "Restart Applet",
        "View LastPage",
        "Labelbar Width",
        "Show Grid",
        "Snap to Grid",
        "Show Property Sheet",
        "Show Info Sheet",
        "New Insert",
        "Align Left",
        "Align Top",
        "Align Right",
        "Align Bottom",
        "Align Vertical",
        "AlignH",
        "Move Back",
        "Move Backword",
        "Move front",
        "Move Forward",
        "Busy",
        "Show/Hide SubQuery",
        "Show/Hide UnionQuery",
        "Show/Hide Join Editor",
        "Insert Join",
        "Delete Join",
        "Modify Join",
        "Blank Query",
        "Format Union",
        "Set Union",
        "Cancel Init View",
        "Show SQL",
        "Insert Formula",
        "Edit Formula",
        "Computed Column",
        "Insert Computed Column",
        "Create a Formula",
        "Check Formula",
        "Make a Formula name",
        "Remove a Formula name",
        "Check a Formula name",
        "Applet Connect Server",
    };

}
