/*
 * Declares the read access a viewer or printer needs over a report result: headers, pages,
 * records, blobs, indexes, linked results, text search and chart data, plus locale, time zone and
 * encoding. Because it extends Pageable, an implementation can be handed straight to Java
 * printing, which asks it for the page count, page format and printable. Page arguments come in
 * two kinds, logical and physical page numbers, and each method's parameter name says which one it
 * expects.
 */
package jet.datastream;

import java.awt.print.Pageable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.NLSResourceBundleManager;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;

public interface Communicator extends Pageable{

	int FIND_FROM_CURPAGE = -1;

    /**
     * Each string constant here spells the name of a method declared in this interface, so that
     * method can be referred to by text.
     */
    String getHeaderInfo = "getHeaderInfo";
    String getTemplates = "getTemplates";
    String getDbBuffer = "getDbBuffer";

    String getDataStream = "getDataStream";
    String getPage = "getPage";
    String getRecordBlock = "getRecordBlock";
    String getIndexColumn = "getIndexColumn";
    String getIndexPages = "getIndexPages";
	String getPageNum = "getPageNum";
	String isEngineFinished = "isEngineFinished";
    String getSubIdx = "getSubIdx";
	public ReportHeaderInfo getHeaderInfo(int logicalPageNum);
	public int getLinkedPage(int pageNum);
	/**
	 * Returns a stream over length bytes starting at offset inside the given physical page, not a
	 * logical one.
	 */
	public InputStream getBlob(int physicalPageNum, int offset, long length);
	public RandomInputable getContent();
	public void setResolution(int resolution);
	public int getResolution();
	public InputStream getRecordBlock(int physicalPageNumber, int recordOffset);
	public DSLeafGroup getGroupBranch(int logicalPageNum, int gboffset);
	public DSDataStreamable getDataStream(int offset);
	/**
	 * The forward search starts from a physical page number, whereas findPrev takes a logical one,
	 * so the two directions are not given the same kind of number.
	 */
	public FindResult findNext(String str, int physicalPageNum, boolean ignoreCase, boolean wrap);
	public boolean isFastPass();
	public boolean isEngineFinished();
	public RuntimeInfo getRuntimeInfo();
	public String getLinkedInfo(int offset);
	public boolean isPreDefinedCol();	
	public void setPreDefinedCol(boolean aPreDef);
	public TimeZone getTimeZone();
	public void saveTo(String fileName) throws IOException;
	public DbBuffer getDbBuffer(int physicalPageNum);
	public InputStream getIndexColumn(DbColDesc colDesc);
	public InputStream getIndexColumn(int columnOffset);
	public InputStream getIndexPages(DbValue value);
	public int getPhysicalTotalPageNum();
	public int getPageNum();
	public int sizeOfRecord(int physicalPageNumber);
	public boolean isMain(int logicalPageNum);
	public Vector getLeafGroupIndexes(int logicalPageNum);
	public Communicator getLinkedComm(int linkedInfoOff);
	public DSPage getDrillDownPage(int logicalPageNum, int proportion, int rowAreaHeight,	short rows, int vgbIdx);
	/**
	 * This overload also passes a column position, column name and reference value along with the
	 * drill-down request.
	 */
	public DSPage getDrillDownPage(int logicalPageNum, int proportion, int rowAreaHeight, short rows, int vgbIdx, int col,String colName, String vgbRefValue);
	public DSPage getFastPassPage(int logicalPageNum);
	public void clearMem();
	public DSPage getPage(int logicalPageNum);
	public int getSubIdx(DSTemplatible templatable);
	public Vector getLinkComms();
	public DSDataStreamable getDataStream(DSDataStreamable parent, int offset);
	public FindResult findPrev(String str, int logicalPageNum, boolean ignoreCase, boolean wrap);
	public NLSResourceBundleManager getNLSResourceBundleManager();
	public void setNLSResourceBundleManager(NLSResourceBundleManager manager);
	public Hashtable getTemplates(int offset);
	public void initFonts()throws IOException;
	public void makeChartDataset(int logicalPageNum, DSChartDataset dataset);
	public DSLeafGroup[][] getAllGroupBranch(int logicalPageNum);
	public String getEncoding();
	public Locale getLocale();
}
