/*
 * Presents a chosen subset of another Communicator's pages as a report of its own, numbered from 1
 * in the order given by the pageNumbers array. Most methods forward to the delegate unchanged.
 * getPage, the page counts, getPageFormat, getPrintable and getDataStream(0) translate through the
 * array instead. getPrintable also resolves indexes past the kept pages by walking the delegate's
 * linked communicators in order. The NLS manager, the runtime info and two boolean flags are held
 * here rather than fetched from the delegate, and the page array is set once by the constructor.
 */
package jet.security;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.ReportHeaderInfo;
import jet.util.EngineRuntimeInfo;
import jet.util.NLSResourceBundleManager;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;

/**
 * PageFilter为只显示指定页的Communicator。pageNumbers为需要保留的页。
 */
public class PageFilter implements Communicator
{
    /**
     * Source communicator; assigned once in the constructor and never replaced.
     */
    private Communicator delegate;
    /**
     * Kept pages: entry i is the delegate page shown as filtered page i+1, and the length is the
     * filtered page count. For {4, 7}, filtered page 2 is delegate page 7.
     */
    private int pageNumbers[];
    /**
     * Backing value for setPreDefinedCol and isPreDefinedCol; the clearMem() method below forwards
     * to the delegate and neither reads nor changes this field.
     */
    boolean clearMem = false;
    /**
     * Returned by isFastPass and starts false; it is separate from the Unit.convertUnitToPixel
     * calls in getPageFormat.
     */
    boolean convertUnitToPixel = false;
    
    /******************未做过特殊处理的方法*****************/
    
	public int getSubIdx(DSTemplatible dstempl){	    
			    return delegate.getSubIdx(dstempl);			    
			}

    public Hashtable getTemplates(int pageIdx){	   
			    return delegate.getTemplates(pageIdx);			    
			}
			
    public int getLinkedPage(int pageIndex){			    
        return delegate.getLinkedPage(pageIndex);
    }
    
    public InputStream getBlob(int pageNum, int recordIdx, long blobId){	    
			    return delegate.getBlob(pageNum, recordIdx, blobId);
			}
    public boolean isPreDefinedCol(){		    
			    // Answers from the local flag set by setPreDefinedCol, not from the delegate.
			    return clearMem;
			}
    public RandomInputable getContent(){		    
			    return delegate.getContent();
			}
    public boolean isMain(int idx){		    	
			    return delegate.isMain(idx);
			}
    public boolean isFastPass(){
        return convertUnitToPixel;
    }
    
	public FindResult findNext(String str,int topage,boolean ignorecase,boolean next)
	{	    
		return delegate.findNext(str,topage,ignorecase,next);
	}       
    public int getNumberOfPages(){	    
			    // Reports the kept page count, or -1 when the array is empty: {3, 5} gives 2, {}
			    // gives -1.
			    if(getPhysicalTotalPageNum()>0)
			      return getPhysicalTotalPageNum();
			    else
			      return -1;
			  }
    public void setResolution(int resolution){		    
			    delegate.setResolution(resolution);
			}
    public int getResolution(){		    
			    return delegate.getResolution();
			}
			
    public Communicator getLinkedComm(int pageIndex){			    
        return delegate.getLinkedComm(pageIndex);
    }

    public InputStream getRecordBlock(int page,int sub){	    
			    return delegate.getRecordBlock(page,sub);
			}

    public DSLeafGroup getGroupBranch(int page, int index){		    
			    return delegate.getGroupBranch(page, index);
			}
    public void saveTo(String file)throws IOException{		    
			    delegate.saveTo(file);
			}
    
	public DSDataStreamable getDataStream(DSDataStreamable requestSource, int requestLevel){
	    return delegate.getDataStream(requestSource, requestLevel);
	}
	
	public FindResult findPrev(String str,int topage,boolean ignorecase,boolean next)
	{
		return delegate.findPrev(str,topage,ignorecase,next);
	}
   
	public NLSResourceBundleManager getNLSResourceBundleManager(){
	    // Returns whatever setNLSResourceBundleManager stored, which is null until that setter is
	    // called; the delegate's manager is not consulted.
	    return nlsResourceBundleManager;
	}
	private NLSResourceBundleManager nlsResourceBundleManager;
	
	/**
	 * 设置NLSResourceBundleManager
	 */
	public void setNLSResourceBundleManager(
	    NLSResourceBundleManager manager)
	{
	    this.nlsResourceBundleManager = manager;
	}

	public Vector getLeafGroupIndexes(int level)
	{
	    return delegate.getLeafGroupIndexes(level);
	}
	
	public RuntimeInfo getRuntimeInfo(){
	    return runtimeInfo;
	}
	/**
	 * Each filter creates its own EngineRuntimeInfo at construction instead of sharing the
	 * delegate's.
	 */
	private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();
	public DSPage getDrillDownPage(int pageidx, int x, int y, short type,
			int idx) {
		return delegate.getDrillDownPage(pageidx, x, y, type, idx);
	}
	public DSPage getDrillDownPage(int pageidx, int x, int y, short type,
			int idx, int count, String drillParam, String value) {
		return delegate.getDrillDownPage(pageidx, x, y, type, idx, count, drillParam, value);
	}
	public void setPreDefinedCol(boolean b) {
		this.clearMem = b;
	}      
	
	public DSPage getFastPassPage(int pagenumber)
	{
	    // Returns null for any page number, whatever isFastPass reports.
	    return null;
	}
	
	public TimeZone getTimeZone()
	{
	    return delegate.getTimeZone();
	}
	
	public boolean isEngineFinished(){
	    return delegate.isEngineFinished();
	}
	
    public void clearMem()
    {
        delegate.clearMem();
    }
    
	public String getEncoding()
	{
	    return delegate.getEncoding();
	}
	
	/****************end***************************/
    /**
     * Creates a PageFilter.
     * @param s  the Communicator source (either local or remote).
     * @param pageNums  the page numbers of the source to be kept.
     */
    public PageFilter(Communicator s, int pageNums[])
    {
        delegate = s;
        // The caller's array is kept by reference, so later changes to it change which pages this
        // filter shows.
        pageNumbers = pageNums;
    }  
    
	public InputStream getIndexColumn(DbColDesc desc)
	{
	    return delegate.getIndexColumn(desc);
	}
	
	public InputStream getIndexColumn(int indexID)
	{
	    return delegate.getIndexColumn(indexID);
	}
	
    public int sizeOfRecord(int idx)
    {
        return delegate.sizeOfRecord(idx);
    }
    
    public Locale getLocale()
    {
        return delegate.getLocale();
    }         
			    
	public DSLeafGroup[][] getAllGroupBranch(int page){
    	return delegate.getAllGroupBranch(page);
	}
	
   	    
	public DSPage getPage(int i)
	{
	    // i is 1-based: with {4, 7}, getPage(1) returns delegate page 4. Any i outside 1..length
	    // throws ArrayIndexOutOfBoundsException.
	    return delegate.getPage(pageNumbers[i-1]);	    
	}

	public void makeChartDataset(int id,DSChartDataset csd){
		delegate.makeChartDataset(id,csd);
	}
  /**
   * Returns the PageFormat of the page specified by int.
   * Valid range of pageIndex shall be 0 to getPhysicalTotalPageNum() - 1.
   * @exception IndexOutOfBoundsException If pageIndex is equal to
   *                            or greater than getPhysicalTotalPageNum().
   */	 
	public PageFormat getPageFormat( int pageIndex ){
		PageFormat pf=new PageFormat();
		
		// pageIndex is 0-based, which is why getPage below receives pageIndex + 1. A negative
		// index passes this check and then fails inside getPage.
		if(pageIndex>=getPhysicalTotalPageNum())
		    throw new java.lang.IndexOutOfBoundsException();
		
		Paper paper=new Paper();
		DataStream ds=null;
		int pageNum = getPageNum();
        if (pageIndex < pageNum)
            ds = (DataStream)getPage(pageIndex + 1).getDataStream();
        else
        {
            Vector commVec = getLinkComms();
            if (commVec != null)
            {
                int total = pageNum;
                for (int i = 0; i < commVec.size(); i++)
                {
                    Communicator comm = (Communicator)commVec.elementAt(i);
                    if ((pageIndex - total) < comm.getPageNum())
                    {
                        ds = (DataStream)comm.getPage(pageIndex + 1 - total).getDataStream();
                        break;
                    }
                    else                    
                        total += comm.getPageNum();
                }
            }
        }			
		// The page and printable areas come from the page's DataStream in report units and are
		// converted to pixels at the delegate's resolution, so the Paper and its imageable area
		// are both in those pixels.
		Rectangle pa = ds.getPageArea();
        Rectangle ia = ds.getPrintableArea();
        int width = Unit.convertUnitToPixel(pa.width,delegate.getResolution());
        int height = Unit.convertUnitToPixel(pa.height,delegate.getResolution());
        int iwidth = Unit.convertUnitToPixel(ia.width,delegate.getResolution());
        int iheight = Unit.convertUnitToPixel(ia.height,delegate.getResolution());
        int ix = Unit.convertUnitToPixel(ia.x,delegate.getResolution());
        int iy = Unit.convertUnitToPixel(ia.y,delegate.getResolution());
		paper.setSize(width,height);   		
		paper.setImageableArea(ix, iy, iwidth, iheight);
// 		PageFormat.LANDSCAPE := 0 when width>height
       	int flag = PageFormat.PORTRAIT;
        if(pa.width>pa.height){
            if(System.getProperty("os.name").toLowerCase().equals("mac os")&&
            	System.getProperty("os.arch").toLowerCase().equals("powerpc"))
                flag = PageFormat.REVERSE_LANDSCAPE;
            else
                flag = PageFormat.LANDSCAPE;
        }
        pf.setPaper(paper);
		pf.setOrientation(flag);  
		return pf;
	}
	
   /**
    * Returns the number of pages kept by this filter.
    */
	public int getPhysicalTotalPageNum(){
		return pageNumbers.length;
	}
	
    public ReportHeaderInfo getHeaderInfo(int pageIdx)
	{
	    return delegate.getHeaderInfo(pageIdx);
	}

	
	public DbBuffer getDbBuffer(int idx)
	{
	    return delegate.getDbBuffer(idx);
	}
	
	public void initFonts() throws IOException
	{
	    delegate.initFonts();
	}
	
	public InputStream getIndexPages(DbValue dbv)
	{
	    return delegate.getIndexPages(dbv);
	}	
    
	/**
	 * Returns the linked communicators of the source.
     */    
    public Vector getLinkComms()
    {
        return delegate.getLinkComms();
    } 

    public String getLinkedInfo(int pageIndex)
    {
        return delegate.getLinkedInfo(pageIndex);
    }
	
	public int getPageNum(){
	    // Same value as getPhysicalTotalPageNum; pages of linked communicators are not counted.
	    return pageNumbers.length;
	}
	/**
	 * @param i,page index. starts from 0.
	 * @return the global page number in the orginal document. starts from 1.
	 */
	public int getPageNum(int i){
	    // With {4, 7}, getPageNum(1) returns 7; bounds are checked only by the array itself.
	    return pageNumbers[i];
	}
	
	public DSDataStreamable getDataStream(int page){
		// Only page 0 is wrapped: the delegate's stream for it goes into a DataStreamFilter
		// together with the kept page array. Other page values go straight to the delegate as its
		// own page numbers, not as filtered indexes. The cast needs the delegate to return a
		// DataStream for page 0, or a ClassCastException follows.
		if(page==0){
			return new DataStreamFilter(delegate,(DataStream)delegate.getDataStream(page),pageNumbers);
		}
		return delegate.getDataStream(page);
	}
	
	
    public Printable getPrintable( int pageIndex )
       throws IndexOutOfBoundsException{
		// Unlike getPageFormat, there is no bounds check up front. Indexes below the kept count
		// use getPage, and larger ones search the linked communicators.
		int pageNum = getPageNum();
		DSPage page=null;
        if (pageIndex < pageNum)
            page = getPage(pageIndex + 1);
        else
        {
            // If getLinkComms returns null, or no communicator covers the index, page stays null
            // and the setLastPage call below throws NullPointerException.
            Vector commVec = getLinkComms();
            if (commVec != null)
            {
                int total = pageNum;
                // Each linked communicator covers the next getPageNum() indexes. With 3 kept
                // pages, A holding 2 and B holding 4, pageIndex 6 skips A (6-3=3 is not below 2),
                // sets total to 5, and asks B for page 6+1-5=2, since pages are 1-based within
                // each communicator.
                for (int i = 0; i < commVec.size(); i++)
                {
                    Communicator comm = (Communicator)commVec.elementAt(i);
                    if ((pageIndex - total) < comm.getPageNum())
                    {
                        page = comm.getPage(pageIndex + 1 - total);
                        break;
                    }
                    else 
                       total += comm.getPageNum(); 
                }
            }
        }
		// The last kept page, and any page of a linked communicator, is marked last. With 3 kept
		// pages, indexes 0 and 1 give false and 2 or more give true.
		page.setLastPage(pageIndex+1 >= getPhysicalTotalPageNum()); 
		return page;
	}	
}
