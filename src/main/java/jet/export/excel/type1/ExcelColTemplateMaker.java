/*
 * Collects the horizontal extents of a report page's exportable objects and turns them into an
 * Excel column layout. makeTemplate walks the page, and searchContainer recurses into containers
 * while an offset stack adds each container's X, so children are measured in page coordinates.
 * Fields, visible results and split containers feed both the Spliter pairs and the per-edge
 * position counts. Barcodes go there and also into the deduplicated keys list, where charts,
 * pictures and shapes go only. calculate then hands all of it to the ExcelLayoutManager of type 1
 * and keeps its template, column widths and image template, so it must run after the walk and
 * before those getters or clear.
 */
package jet.export.excel.type1;

import com.mirevo.jdbc.util.IntHashtable;

import guitools.toolkit.Offset;

import java.awt.Container;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.CCUtil;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.IntArrayList;
import jet.udos.JHyperLinkRslt;
import jet.util.ImageTools;
import jet.util.LongKeyHashtable;

public class ExcelColTemplateMaker
{
    /**
     * Offsets of enclosing containers; the bottom entry is the page origin, and each
     * searchContainer call pushes one entry and pops it on return.
     */
    private Stack offsetStack;
    private boolean containerFlag=false;
    private Spliter spliter;
    private LongKeyHashtable template;
    private LongKeyHashtable imageTemplate;
    private int[] columnWidths;
    private IntArrayList positions;
    /**
     * Long keys from ExcelToolkit.createKey for image-like objects, kept free of duplicates by a
     * contains check before each add.
     */
    private ArrayList keys;
    /**
     * Smallest nonzero width seen by countPosition; stays Integer.MAX_VALUE when nothing was
     * counted.
     */
    private int minWidth = Integer.MAX_VALUE;
    /**
     * Maps each edge position to how many objects start or end there; maxCount holds the highest
     * such count.
     */
    private IntHashtable counts;
    private int maxCount;
    private float scale;
    
    ExcelFomular formula;
    
    private Rectangle clipBounds;
    
    void addSplitContainer(DSContainer result)
    {
    	Offset dnow = (Offset) offsetStack.peek();
    	
        // Container X plus the enclosing offset gives the page-level left edge; a split container
        // is measured as one block and its children are not visited.
        int x = CCUtil.getIntPropertyByName(result, "X") 
        		+ dnow.dx; 
        int width = ExcelToolkit.getContainerWH(result)[0];
        spliter.addPair(ExcelToolkit.createKey(x, width));
        
        countPosition(x, width);
    }
    
    private void addVisibleResult(JRVisiableResult result)
    {
    	Offset dnow = (Offset) offsetStack.peek();
    	
        int x = CCUtil.getIntPropertyByName(result, "X") + dnow.dx; 
        int width;
        // A hyperlink result that has no display image is sized by getWidth; every other result
        // uses its Width property.
        if ( result instanceof JHyperLinkRslt && result.getPropertyByName("displayImage").getObject() == null )
        	width = result.getWidth();
        else
        	width = CCUtil.getIntPropertyByName(result, "Width");
        spliter.addPair(ExcelToolkit.createKey(x, width));
        
        countPosition(x, width);
        
    }
   
    public void makeTemplate(DSPage root) throws IOException
    {
        JRObjectResult item = null;
        int type = 0;
        for (int i = 0;i< root.size();i++) {
            item = root.getObject(i);
            item = ExcelToolkit.getRealObject(item);
            type = item.getObjectType();
            if(ExcelToolkit.isExport(item,containerFlag)){
                if(item instanceof DSContainer) {
                    // Top-level subreports are skipped here; other containers are walked starting
                    // from the base offset.
                    if(!(item instanceof DSSubReport))
                    	searchContainer((DSContainer) item);
                }
                else if((type & 16)==16){
                	
            		// Objects with bit 16 in their type are treated as shapes; a shape whose bound
            		// comes back null is skipped, and unlike addShape the X is not shifted by the
            		// offset stack.
            		DSShape shape = (DSShape) item;
            		Rectangle shapeBound = ExcelToolkit.getShapeBound(shape, clipBounds);
            		if ( shapeBound == null )
            			continue;
            		int shapex = (int) shapeBound.getX();
            		int shapewidth = (int) shapeBound.getWidth();
            		
            		shapewidth = shapex + shapewidth ;
            		shapewidth = shapewidth - shapex;

            		Long key = new Long(ExcelToolkit.createKey(shapex,shapewidth));
            		
            		if ( !keys.contains(key) )
            			keys.add(key);
                }
            }
        }
        offsetStack.push(new Offset((Offset)offsetStack.pop(),0,0));
    }
    
    private int scaledMinWidth(float mayScale){
    	// Clamps the scale into 0..1 before applying it, so the minimum width can shrink but never
    	// grow; minWidth 40 with scale 0.5 gives 20, and with scale 2 gives 40.
    	if ( mayScale > 1f )
    		mayScale = 1;
    	
    	if ( mayScale < 0 )
    		mayScale = 0;
    	
    	return (int) (this.minWidth * mayScale);
    }
    
    /**
     * Leaves formula and clipBounds null and scale at 0, so calculate passes a minimum width of 0
     * to the layout manager.
     */
    public ExcelColTemplateMaker(boolean containerFlag){
    	this.containerFlag = containerFlag;
        this.offsetStack = new Stack();
        offsetStack.push(new Offset(0,0));
        spliter = new Spliter();
    	positions = new IntArrayList();
    	keys = new ArrayList();
    	counts = new IntHashtable();
    	maxCount = 0;
    }
    
    public ExcelColTemplateMaker(ExcelFomular formula, Rectangle clipBounds, boolean containerFlag, float scale)
    {
    	this.containerFlag = containerFlag;
    	this.formula  = formula;
    	this.clipBounds = clipBounds;
        this.offsetStack = new Stack();
        offsetStack.push(new Offset(0,0));
        spliter = new Spliter();
    	positions = new IntArrayList();
    	keys = new ArrayList();
    	
    	counts = new IntHashtable();
    	maxCount = 0;
    	this.scale = scale;
    }
    
    public LongKeyHashtable getImageTemplate(){
    	return imageTemplate;
    }
    
    public void calculate(){
    	ExcelLayoutManager layout = ExcelLayoutManager.getInstance(1);
    	layout.setParameter(positions,keys,spliter,counts,maxCount,scaledMinWidth(scale));

    	layout.calculate();
    	
    	// Results replace any earlier ones; clear relies on template and imageTemplate having been
    	// set by this call.
    	template = layout.getTemplate();
    	columnWidths = layout.getAlternation();
    	imageTemplate = layout.getImageTemplate();
    }
    
    public void searchObject(JRObjectResult item){
        int type = item.getObjectType();
        // Bit 64 marks charts, but only type 71 is recorded; other types with that bit add
        // nothing.
        if ((type &64)==64) {	
        	if (type==71)
        		addResultKey((DSChartPlatform) item);	
        }
        else if ((type &128)==128){
        	addResultKey((DSPicture) item);
        }
        else if((type&256)==256)
        {
            DSField ff = (DSField) item;
            // DB fields always count, other fields only when their text is not blank; when the
            // parent is a section, only fields whose start line is 0 are measured.
            if(ff instanceof DSDBField ||!ff.toString().trim().equals("")){
                if(item.getParent() instanceof DSSection)
                {
                    if(ff.getStartLine()==0)
                        addField((DSField) item);
                }else
                {
                    addField((DSField) item);
                }
            }
        }
        else if(type==4096)
            addVisibleResult((JRVisiableResult) item);
    	else if ( item instanceof DSShape ) 
    	{			
    		addShape((DSShape) item);
    	}
    }
    
    private void addShape(DSShape shape)
    {
    	Offset dnow = (Offset) offsetStack.peek();
		Rectangle shapeBound = ExcelToolkit.getShapeBound(shape, clipBounds);
		if ( shapeBound == null )
			return;
		int shapex = (int) shapeBound.getX() + dnow.dx;
		int shapewidth = (int) shapeBound.getWidth();
		
		shapewidth = shapex + shapewidth ;
		shapewidth = shapewidth - shapex;

		Long key = new Long(ExcelToolkit.createKey(shapex,shapewidth));
		
		if ( !keys.contains(key) )
			keys.add(key);
    }
    
    private void addResultKey(JRVisiableResult namedItem){
    	Offset dnow = (Offset) offsetStack.peek();
        int x = CCUtil.getIntPropertyByName(namedItem, "X") + dnow.dx;
        int width;
        
        if ( namedItem instanceof DSPicture ) {
        	DSPicture picture = (DSPicture) namedItem;
        	// Picture width comes from ImageTools.getClipScaleSize against a new empty Container
        	// rather than from the object's width.
        	width = ImageTools.getClipScaleSize(picture,new Container()).width;
        }
        else
        	width = namedItem.getWidth();
        long key = ExcelToolkit.createKey(x,width);
        if(!keys.contains( new Long(key))){
        	keys.add(new Long(key));
        }
    }
    
    private void countPosition(int x, int width)
    {
		// Zero widths are ignored, so an empty object cannot set the minimum to 0.
		if ( minWidth > width && width != 0) 
		{
			minWidth = width;
		}
		
		// Both edges are counted the same way: x 10, width 30 records 10 and 40 with count 1; a
		// later x 40, width 20 raises 40 to count 2, adds 60 with count 1, and maxCount becomes 2.
		int start = x;
		int count = 0;
		if ( !positions.contains(start) )
		{
			positions.add(start);
			count = 1;
		}
		else
			count = counts.get(start) + 1;
			
		counts.put(start, count);		
		
		if ( maxCount < count )
			maxCount = count;
		
		int end = x + width;
		
		if ( !positions.contains(end) )
		{
			positions.add(end);
			count = 1;
		}
		else
			count = counts.get(end) + 1;
			
		counts.put(end, count);

		
		if ( maxCount < count )
			maxCount = count;
    }
    
    public void searchContainer(DSContainer container){
    	Offset dnow = (Offset) offsetStack.peek();
    	// Children see this container's X added to the enclosing offset; the matching pop at the
    	// end restores the parent's offset for the next sibling.
    	offsetStack.push(new Offset(dnow,container.getX(),0));
    	Vector vs = container.getChildren();
    	JRObjectResult item;
        for (int i = 0;i< vs.size();i++) {
            item = (JRObjectResult) vs.elementAt(i);
		    item = ExcelToolkit.getRealObject(item);
            
            if(ExcelToolkit.isExport(item,containerFlag))
			{
			    // Chart platforms are not descended and go to searchObject as single objects;
			    // split containers are measured whole, and all other containers are walked.
			    if(item instanceof DSContainer&&!(item instanceof DSChartPlatform)){		                
			        if(ExcelToolkit.isSplit((DSContainer)item))
			            addSplitContainer((DSContainer) item); 
			        else
			            searchContainer((DSContainer)item);
			    }
			    else
			    {
			        searchObject(item);
			    }
			}
        }
        offsetStack.pop();
    }
    
    public void clear() {
    	spliter = new Spliter();
        positions.clear();
        counts.clear();
        keys.clear();
        maxCount = 0;
        offsetStack.clear();
        // template and imageTemplate are set only by calculate, so clear must follow a calculate
        // call; minWidth is not reset, and the origin offset is pushed back so a new walk can
        // start.
        template.clear();
        imageTemplate.clear();
        offsetStack.push(new Offset(0,0));
    }
    
    public LongKeyHashtable getTemplate(){
        return template;
    }
    
    public int[] getColumnWidths(){
    	return columnWidths;
    }
    
    private void addField(DSField ff){
        int x;
        int width;
        Offset dnow = (Offset) offsetStack.peek();
    	x = ff.getX() + dnow.dx;
	    // Barcodes are measured by their Width property and are also recorded as an image-like
	    // key, besides the column pair every field gets.
	    if(ff instanceof DSBarcode){
	    	width = CCUtil.getIntPropertyByName(ff, "Width");
	    	long key = ExcelToolkit.createKey(x,width);
	        if(!keys.contains( new Long(key))){
	        	keys.add(new Long(key));
	        }
	    }
	    else
	        width = ff.getWidth();
        spliter.addPair(ExcelToolkit.createKey(x,width));
        
        countPosition(x, width);
    }
}
