/*
 * Holds the string keys under which DHTML preference values are stored and looked up, plus two
 * command names built from a "jrs." prefix. Every preference key here is a lowercase dotted string
 * beginning with "dhtml.". As interface fields they are implicitly public, static and final, and a
 * class implementing the interface can use them unqualified.
 */
package jet.cs.util;

//	DHTML preferences

/**
 *	Interfaces that saves the id tags for DHTML preferences.
 */
public interface DHTMLAPIConst {
	
	// tags that specify the startup and default values
	public final static String DHTML_TITLE = "dhtml.title";
	/**
	 * A key ending in ".edit" pairs with the base key of the same stem, here DHTML_TITLE. The same
	 * pairing recurs for the lock timeout, report timeout, per-user maximum reports and server
	 * maximum reports.
	 */
	public final static String DHTML_TITLE_EDIT = "dhtml.title.edit";
	
	public final static String DHTML_USERBAR = "dhtml.userbar";
	public final static String DHTML_TOOLBAR = "dhtml.toolbar";
	public final static String DHTML_MENUBAR = "dhtml.menubar";
	public final static String DHTML_NAVIBAR = "dhtml.navibar";
	public final static String DHTML_TOC = "dhtml.toc";
	public final static String DHTML_FILTER = "dhtml.filter";
	public final static String DHTML_SORT = "dhtml.sort";
	
	public final static String DHTML_SAVE = "dhtml.save";
	public final static String DHTML_SAVERESULT = "dhtml.saveresult";
	public final static String DHTML_EXPORTTO = "dhtml.exportto";
	public final static String DHTML_PRINT = "dhtml.print";
	public final static String DHTML_SEARCH = "dhtml.search";
	public final static String DHTML_STYLE = "dhtml.style";
	public final static String DHTML_ZOOM = "dhtml.zoom";
	public final static String DHTML_SKIN = "dhtml.skin";
	public final static String DHTML_POPUP = "dhtml.popup";
	public final static String DHTML_DRILL = "dhtml.drill";
	public final static String DHTML_REFRESH = "dhtml.refresh";
	public final static String DHTML_RESET = "dhtml.reset";
	public final static String DHTML_UNREDO = "dhtml.unredo";
	public final static String DHTML_NAV = "dhtml.nav";

	public final static String DHTML_LOCK = "dhtml.lock";
	public final static String DHTML_CREATE = "dhtml.create";
	public final static String DHTML_NEWPAGE = "dhtml.newpage";
	public final static String DHTML_SIMPLEEDIT = "dhtml.simpleedit";
	public final static String DHTML_ADVANCEUSER = "dhtml.advanceuser";
	public final static String DHTML_AUTOREFRESH = "dhtml.autorefresh";
	public final static String DHTML_LOCKTIMEOUT = "dhtml.locktimeout";

	/**
	 * Edit companion of DHTML_LOCKTIMEOUT; the value differs only by the ".edit" suffix.
	 */
	public final static String DHTML_LOCKTIMEOUT_EDIT = "dhtml.locktimeout.edit";
	
	// setting for toc
	public final static String DHTML_TOC_GROUPBYNAME = "dhtml.toc.groupbyname";
	
	// session settings begin
	public final static String DHTML_TOC_DEFAULT = "dhtml.toc.default";
	/**
	 * Keys in this group mostly repeat a base key with a ".default" suffix, so "dhtml.toc" and
	 * "dhtml.toc.default" are separate entries.
	 */
	public final static String DHTML_USERBAR_DEFAULT = "dhtml.userbar.default";
	public final static String DHTML_TOOLBAR_DEFAULT = "dhtml.toolbar.default";
	public final static String DHTML_NAVIBAR_DEFAULT = "dhtml.navibar.default";
	public final static String DHTML_POPUP_DEFAULT = "dhtml.popup.default";
	/**
	 * The constant name and its key text differ: it holds "dhtml.master.default", so searching for
	 * the key text will not find this name.
	 */
	public final static String DHTML_SHOWMSTRPT_DEFAULT = "dhtml.master.default";
	/**
	 * Listed among the session settings but, unlike its neighbours, carries no ".default" suffix.
	 */
	public final static String DHTML_FRAME = "dhtml.frame";
	//session settings end
	
	public static final String JRS_PREFIX = "jrs.";//$NON-NLS-1$
	/**
	 * Built by concatenation, so the value is "jrs.get_dhtml_preference_page".
	 */
	public static final String CMD_GET_DHTML_PREFERENCE_PAGE = JRS_PREFIX + "get_dhtml_preference_page"; //$NON-NLS-1$
	public static final String CMD_SUBMIT_CUSTOMIZE_DHTML_PAGE = JRS_PREFIX + "submit_customize_dhtml_page"; //$NON-NLS-1$
	
	//save last sort/filter criteria
	public final static String DHTML_SAVE_SORT_CRITERIA = "dhtml.save.sort_criteria";
    /**
     * Distinct from DHTML_SAVE_SORT and DHTML_SAVE_FILTER further down: "dhtml.save.sort_criteria"
     * and "dhtml.save.sort" are different keys.
     */
    public final static String DHTML_SAVE_FILTER_CRITERIA = "dhtml.save.filter_criteria";
    
    public final static String DHTML_REPORT_TIMEOUT = "dhtml.report.timeout";
    /**
     * Pairs with DHTML_REPORT_TIMEOUT by the ".edit" suffix, as do the two max-report pairs below.
     */
    public final static String DHTML_REPORT_TIMEOUT_EDIT ="dhtml.report.timeout.edit";
    public final static String DHTML_REPORT_MAX_REPORTS = "dhtml.report.max_reports";
    public final static String DHTML_REPORT_MAX_REPORTS_EDIT ="dhtml.report.max_reports.edit";

    public final static String DHTML_REPORT_SERVER_MAX_REPORTS = "dhtml.report.server_max_reports";
    public final static String DHTML_REPORT_SERVER_MAX_REPORTS_EDIT ="dhtml.report.server_max_reports.edit";
    
    public final static String DHTML_REPORT_RUN_RSD_VIEW_ONLY_MODE = "dhtml.report.run_rsd_view_only_mode";
    /**
     * The name ends in mixed-case "All", so references must use that exact spelling, while its key
     * text is all lowercase.
     */
    public final static String DHTML_FILTERMENU_All = "dhtml.filtermenu.all";
    public final static String DHTML_FILTERMENU_TOPN = "dhtml.filtermenu.topn";
    public final static String DHTML_FILTERMENU_BOTTOMN = "dhtml.filtermenu.bottomn";
    public final static String DHTML_FILTERMENU_MORE = "dhtml.filtermenu.more";
    
	public final static String DHTML_SAVE_SORT = "dhtml.save.sort";
    public final static String DHTML_SAVE_FILTER = "dhtml.save.filter";

    public final static String DHTML_PAGE_HEADER_FOOTER = "dhtml.page.header.footer";
    
}
