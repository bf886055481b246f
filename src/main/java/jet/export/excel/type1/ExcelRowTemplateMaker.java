/*
 * Gathers the printable objects of one report page into the lists and keys needed to build an
 * Excel row template. makeTemplate resets all state, then walks the page. Containers go to
 * searchContainer, which keeps a stack of offsets so that child coordinates come out
 * page-absolute, and sends leaf objects through searchObject to the field, hyperlink, picture and
 * chart handlers. Each handler stores the object with its y and x keys in printableObjects, and
 * fields, hyperlinks and split containers also record top and bottom positions. Shapes are only
 * collected during the walk; splitDSShapes emits them at the end, moved across the gaps that split
 * containers left. calculate must follow makeTemplate: it hands the collected data to an
 * ExcelLayoutManager and keeps the resulting template and row heights.
 */
package jet.export.excel.type1;

import com.mirevo.jdbc.util.IntHashtable;

import guitools.toolkit.Offset;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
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

public class ExcelRowTemplateMaker
{
    /**
     * Stack of accumulated offsets whose top is the origin of the container being searched; the
     * (0,0) base is pushed by the constructors and by clear.
     */
    private Stack offsets;
    private boolean includeContainers;
    private Spliter spliter;
    /**
     * Null until calculate runs with at least one printable object, and set back to null by clear.
     */
    private LongKeyHashtable rowTemplate;
    private LongKeyHashtable rowImageTemplate;
    private ArrayList keyList;
    /**
     * Starts empty so calculate returns 0 when it has never had anything to lay out.
     */
    private int rowHeights[] = new int[0];
    /**
     * Distinct top and bottom y values of fields, hyperlinks and split containers; positionCounts
     * holds how often each y occurred and maxRowCount the largest such count.
     */
    private IntArrayList positions;
    /**
     * Smallest height passed to addPositions; clear does not reset it, so it can carry over from
     * an earlier page.
     */
    private int minHeight = 0x7fffffff;
    private IntHashtable positionCounts;
    private int maxRowCount;
    private float scale;
    /**
     * Keyed by insertion index 0..n-1 (the map size at put time); each value is {object,
     * long[]{key_y, key_x}}.
     */
    private Hashtable printableObjects;
    /**
     * Each entry is a key made from a container's (maxUp, maxDown) pair where its split children
     * reached lower than the flow resumes.
     */
    private ArrayList containerGaps;
    private Hashtable shapeBounds;
    private Rectangle clipBounds;
	private ExportToXlsType1 exporter;
	/**
	 * Running vertical shift added to later children; it only decreases, by the size of each
	 * container gap.
	 */
	private int heightAdjust;
	
	
	
    public int[] getRowHeights()
    {
        return rowHeights;
    }

    public Hashtable getPrintableObjects()
    {
        return printableObjects;
    }

    /**
     * Leaves clipBounds and exporter null and scale 0, so scaleMinHeight yields 0; spliter stays
     * null until clear, which makeTemplate calls first.
     */
    public ExcelRowTemplateMaker(boolean includeContainers)
    {
        this.includeContainers = includeContainers;
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        positions = new IntArrayList();
        positionCounts = new IntHashtable();
        printableObjects = new Hashtable();
        containerGaps = new ArrayList();
        shapeBounds = new Hashtable();
        keyList = new ArrayList();
	    heightAdjust=0;
    }

    public ExcelRowTemplateMaker(Rectangle clipBounds, boolean includeContainers, float scale, ExportToXlsType1 exporter)
    {
        this.includeContainers = includeContainers;
        this.clipBounds = clipBounds;
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        positions = new IntArrayList();
        positionCounts = new IntHashtable();
        printableObjects = new Hashtable();
        keyList = new ArrayList();
        this.scale = scale;
        containerGaps = new ArrayList();
        shapeBounds = new Hashtable();
        this.exporter = exporter;
    }
    
	/**
	 * Returns the length of rowHeights left from an earlier call, or 0, when nothing printable was
	 * collected.
	 */
	public int calculate()
	{
		if(printableObjects.size() != 0)
		{
   			ExcelLayoutManager layoutManager = ExcelLayoutManager.getInstance(1);
    		layoutManager.setParameter(positions, keyList, spliter, positionCounts, maxRowCount, scaleMinHeight(scale));
   			layoutManager.calculate();
    		rowTemplate = layoutManager.getTemplate();
    		rowImageTemplate = layoutManager.getImageTemplate();
    		rowHeights = layoutManager.getAlternation();
		}
		return rowHeights.length;
	}

    /**
     * Translates the shape's clipped bound by the current offset; the rectangle keeps the bound's
     * width and height. A null bound drops the shape, and the 0 return keeps shapes out of the
     * caller's bottom-most y.
     */
    private int searchShape(DSShape shape)
    {
        Offset offset = (Offset)offsets.peek();
        Rectangle shapeBound = ExcelToolkit.getShapeBound(shape, clipBounds);
        if(shapeBound != null)
        {
            int y1 = (int)shapeBound.getY() + offset.dy;
            int y2 = (int)shapeBound.getHeight() + y1;
            int x1 = (int)shapeBound.getX() + offset.dx;
            int x2 = (int)shapeBound.getWidth() + x1;
            Rectangle rect = new Rectangle(x1, y1, x2 - x1, y2 - y1);
            shapeBounds.put(shape, rect);
        }
        return 0;
    }

    /**
     * Dispatches on type bits and returns the bottom y of the handled object, or 0. Within the
     * 0x40 family only type 71 (charts) is handled; pictures use 0x80; fields (0x100) only when
     * their start line is 0; 4096 means hyperlinks; anything else is checked for being a shape.
     */
    public int searchObject(JRObjectResult object, int y, int offsetY)
    {
        int result = 0;
        int objectType = object.getObjectType();
        if((objectType & 0x40)==0x40)
        {
        	if(objectType == 71)
        		result = searchObject((DSChartPlatform)object, y, offsetY);
        }
        else if((objectType & 0x80)==0x80)
        {
            result = searchObject((DSPicture)object, y, offsetY);
        }
        else if((objectType & 0x100)==0x100 && ((DSField)object).getStartLine() == 0)
        {
            // Database fields are always kept; other fields only when their text is not blank.
            if(object instanceof DSDBField || !object.toString().trim().equals(""))
                if(object.getParent() instanceof DSSection)
                {
                    if(((DSField)object).getStartLine() == 0)
                        result = addField((DSField)object, y, offsetY);
                } else
                {
                    result = addField((DSField)object, y, offsetY);
                }
        } else if(objectType == 4096)
        {
			result = addHyperLinkObject((JRVisiableResult)object, y, offsetY);
        }else if(object instanceof DSShape)
        {
            result = searchShape((DSShape)object);
        }
        return result;
		
    }

    public LongKeyHashtable getRowTemplate()
    {
        return rowTemplate;
    }

    public LongKeyHashtable getRowImageTemplate()
    {
        return rowImageTemplate;
    }

    /**
     * Pictures and charts only add their row key and a printable entry, not positions or a spliter
     * pair, so they create no row boundaries of their own. For example, y 200 with height 300
     * returns 500.
     */
    private int searchObject(JRVisiableResult object, int y, int offsetY)
    {
        Offset offset = (Offset)offsets.peek();
        y = ExcelToolkit.getY(object, y) + offset.dy + offsetY;
        int x = CCUtil.getIntPropertyByName(object, "X") + offset.dx;
        long key_y;
        long key_x;
        int height;
        int width;
        if(object instanceof DSPicture)
        {
            // Pictures are measured at their clipped, scaled display size rather than their
            // nominal size.
            Dimension size = ImageTools.getClipScaleSize((DSPicture)object, new Container());
            width = size.width;
            height = size.height;
        } else
        {
            height = object.getHeight();
            width = object.getWidth();
        }
        key_y = ExcelToolkit.createKey(y, height);
        key_x = ExcelToolkit.createKey(x, width);
        // keyList holds each row key once
        if(!keyList.contains(new Long(key_y)))
            keyList.add(new Long(key_y));
        printableObjects.put(new Integer(printableObjects.size()), new Object[] {
            object, new long[] {
                key_y, key_x
            }
        });
        return y + height;
    }

    /**
     * Barcodes are measured from their "Height"/"Width" properties and their row key goes into
     * keyList; other fields use getHeight/getWidth and skip keyList. Both kinds record positions
     * and a spliter pair.
     */
    private int addField(DSField field, int y, int offsetY)
    {
        Offset offset = (Offset)offsets.peek();
        int x = field.getX() + offset.dx;
        y = ExcelToolkit.getY(field, y) + offset.dy + offsetY;
        int height;
        int width;
        if(field instanceof DSBarcode)
        {
            height = CCUtil.getIntPropertyByName(field, "Height");
            width = CCUtil.getIntPropertyByName(field, "Width");
            long key_y = ExcelToolkit.createKey(y, height);
            long key_x = ExcelToolkit.createKey(x, width);
            if(!keyList.contains(new Long(key_y)))
                keyList.add(new Long(key_y));
        } else
        {
            height = field.getHeight();
            width = field.getWidth();
        }
        long key_y = ExcelToolkit.createKey(y, height);
        long key_x = ExcelToolkit.createKey(x, width);
        addPositions(y, height);
        spliter.addPair(key_y);
        printableObjects.put(new Integer(printableObjects.size()), new Object[] {
            field, new long[] {
                key_y, key_x
            }
        });
        return y + height;
    }

    /**
     * Counts how often each y is used as an edge. Example: a first field at y=100, height 50 gives
     * counts 100→1 and 150→1; a second at y=100 raises 100 to 2 and maxRowCount to 2. A top and a
     * bottom at the same y share one count.
     */
    private void addPositions(int y, int height)
    {
        if(minHeight > height)
            minHeight = height;
        int count = 0;
        if(!positions.contains(y))
        {
            positions.add(y);
            count++;
        } else
        {
            count = positionCounts.get(y) + 1;
        }
        positionCounts.put(y, count);
        if(maxRowCount < count)
            maxRowCount = count;
        int bottomY = y + height;
        count = 0;
        if(!positions.contains(bottomY))
        {
            positions.add(bottomY);
            count++;
        } else
        {
            count = positionCounts.get(bottomY) + 1;
        }
        positionCounts.put(bottomY, count);
        if(maxRowCount < count)
            maxRowCount = count;
    }

    /**
     * Records a split container as one printable object sized by ExcelToolkit.getContainerWH. The
     * returned bottom is capped at the parent's height: y 100 and height 500 inside a 400-high
     * parent give 400 + offset.dy. The parent must be a DSContainer or the cast fails.
     */
    private int calculateContainer(DSContainer object, int y, int offsetY)
    {
        Offset offset = (Offset)offsets.peek();
        int x = CCUtil.getIntPropertyByName(object, "X") + offset.dx;
        y = ExcelToolkit.getY(object, y) + offset.dy + offsetY;
        int wh[] = ExcelToolkit.getContainerWH(object);
        int width = wh[0];
        int height = wh[1];
        long key_y = ExcelToolkit.createKey(y, height);
        long key_x = ExcelToolkit.createKey(x, width);
        addPositions(y, height);
        spliter.addPair(key_y);
        printableObjects.put(new Integer(printableObjects.size()), new Object[] {
            object, new long[] {
                key_y, key_x
            }
        });
        int parentHaight = ((DSContainer)object.getParent()).getHeight();
        int objectBottom = object.getY() + height;
        return Math.min(objectBottom, parentHaight) + offset.dy;
    }

    public void searchContainer(DSContainer object, int y)
    {
        // The new offset combines the parent offset with this container's x and y, so children
        // resolve to page coordinates until the matching pop.
        offsets.push(new Offset((Offset)offsets.peek(), object.getX(), ExcelToolkit.getY(object, y)));
        int containerTop = object.getStartYPos();
        Vector vector = object.getChildren();
        int maxUp = 0;
        int maxDown = 0;
        
        for(int i = 0; i < vector.size(); i++)
        {
			
            JRObjectResult child = ExcelToolkit.getRealObject((JRObjectResult)vector.elementAt(i));
            child.getObjectType();
            int newY = 0;
            int childBottomY = 0;
            if(!ExcelToolkit.isExport(child, includeContainers)){
				
                continue;
            }
            // Charts are containers but are handled as leaf objects by searchObject.
            if(child instanceof DSContainer && !(child instanceof DSChartPlatform))
            {
                if(ExcelToolkit.isSplit((DSContainer)child)){
					
                    // newY is the capped bottom where flow resumes; childBottomY is the child's
                    // real bottom, cast as a subreport and limited to this container's height.
                    newY = calculateContainer((DSContainer)child, containerTop, heightAdjust);
                    Offset offset = (Offset)offsets.peek();
                    childBottomY = ExcelToolkit.getY((DSSubReport)child, containerTop) + offset.dy + ((DSSubReport)child).getHeight();
                    if(childBottomY > object.getHeight())
                        childBottomY = object.getHeight();
                } else
                {
                    // Nested containers recurse and contribute 0 to maxUp and maxDown.
                    searchContainer((DSContainer)child, containerTop);
                }
            } else
            {
                newY += searchObject(child, containerTop, heightAdjust);
            }
            if(newY > maxUp)
                maxUp = newY;
            if(childBottomY > maxDown)
                maxDown = childBottomY;
        }

        // If split children reach below where flow resumes, later objects move up by the
        // difference. Example: maxUp 800 and maxDown 1200 lower heightAdjust by 400 and record the
        // gap (800, 1200) for splitDSShapes.
        if(maxUp < maxDown)
        {
			heightAdjust += maxUp - maxDown;
            containerGaps.add(new Long(ExcelToolkit.createKey(maxUp, maxDown)));
        }
        // Must pair with the push above so sibling containers get the parent offset again.
        offsets.pop();
    }

    /**
     * Gives each page a fresh Spliter and base offset; rowHeights and minHeight are left as they
     * are.
     */
    public void clear()
    {
        containerGaps.clear();
        shapeBounds.clear();
        spliter = new Spliter();
        positions.clear();
        positionCounts.clear();
        keyList.clear();
        printableObjects.clear();
        maxRowCount = 0;
        rowTemplate = null;
        rowImageTemplate = null;
        offsets.clear();
        offsets.push(new Offset(0, 0));
		heightAdjust = 0;
    }

    /**
     * Emits the collected shapes after every gap is known. The loop runs in Hashtable key order,
     * which sets each shape's index in printableObjects; shapes add only a row key, not positions.
     */
    public void splitDSShapes()
    {
        for(Enumeration keys = shapeBounds.keys(); keys.hasMoreElements();)
        {
            DSShape shape = (DSShape)keys.nextElement();
            Rectangle rect = (Rectangle)shapeBounds.get(shape);
            int y1 = (int)rect.getY();
            int y2 = (int)rect.getHeight() + y1;
            int x1 = (int)rect.getX();
            int x2 = (int)rect.getWidth() + x1;
            int size = containerGaps.size();
            // move the shape's vertical bounds across the collapsed container gaps
            for(int i = 0; i < size; i++)
            {
                long gap = ((Long)containerGaps.get(i)).longValue();
                int gapY1 = ExcelToolkit.getFactor1FromKey(gap);
                int gapY2 = ExcelToolkit.getFactor2FromKey(gap);
                // A shape starting above a gap is cut at the gap top if it ends inside it, or
                // shortened by the gap length less 1600 if it ends below it; for gap 1000..3000, a
                // shape 500..4000 becomes 500..3600.
                if(y1 <= gapY1)
                {
                    if(y2 > gapY1 && y2 <= gapY2)
                        y2 = gapY1;
                    else
                    if(y2 > gapY2)
                        y2 = y2 - (gapY2 - gapY1 - 1600);
                } else
                if(y1 > gapY1 && y1 < gapY2){
                    if(y2 > gapY1 && y2 <= gapY2)
                    {
                        y1 = gapY1;
                        y2 = gapY1 + 1600;
                    } else
                    if(y2 > gapY2)
                    {
                        y1 = gapY1;
                        y2 = y2 - (gapY2 - y1 - 1600);
                    }
                }
            }
            Long key_y = new Long(ExcelToolkit.createKey(y1, y2 - y1));
            Long key_x = new Long(ExcelToolkit.createKey(x1, x2 - x1));
            if(!keyList.contains(key_y))
                keyList.add(key_y);
            printableObjects.put(new Integer(printableObjects.size()), new Object[] {
                shape, new long[] {
                    key_y.longValue(), key_x.longValue()
                }
            });
        }

    }

    /**
     * Clamps scale to 0..1 so the minimum row height can only shrink: minHeight 300 at scale 0.5
     * gives 150, and at scale 2 stays 300.
     */
    private int scaleMinHeight(float scale)
    {
        if(scale > 1.0F)
            scale = 1.0F;
        if(scale < 0.0F)
            scale = 0.0F;
        return (int)(minHeight * scale);
    }

	private int addHyperLinkObject(JRVisiableResult object, int y, int offsetY)
	{
		Offset offset = (Offset)offsets.peek();
		int x = CCUtil.getIntPropertyByName(object, "X") + offset.dx;
		y = ExcelToolkit.getY(object, y) + offset.dy + offsetY;
		int height;
		int width;
		// A hyperlink result without a display image uses its own width and height; otherwise the
		// "Height"/"Width" properties are read.
		if(object instanceof JHyperLinkRslt && object.getPropertyByName("displayImage").getObject() == null)
		{
			width = object.getWidth();
			height = object.getHeight();
		}
		else
		{
			height = CCUtil.getIntPropertyByName(object, "Height");
			width = CCUtil.getIntPropertyByName(object, "Width");
		}
		long key_y = ExcelToolkit.createKey(y, height);
		long key_x = ExcelToolkit.createKey(x, width);
		addPositions(y, height);
		spliter.addPair(key_y);
		printableObjects.put(new Integer(printableObjects.size()), new Object[] 
		{
			object, new long[] {
				key_y, key_x
			}
		});
		return y + height;
	}
	
	/**
	 * Only containers and shapes are processed at the top level. Top-level subreports and other
	 * top-level objects are skipped. Shapes are stored without an offset and emitted by
	 * splitDSShapes at the end.
	 */
	public void makeTemplate(DSPage page)
	{
		clear();
        for(int i = 0; i < page.size(); i++)
        {
            JRObjectResult object = ExcelToolkit.getRealObject(page.getObject(i));
            object.getObjectType();
            if(!ExcelToolkit.isExport(object, includeContainers))
                continue;
            if(object instanceof DSContainer)
            {
                if(!(object instanceof DSSubReport))
                    searchContainer((DSContainer)object, 0);
            } else
            if(object instanceof DSShape)
            {
                Rectangle rect = ExcelToolkit.getShapeBound((DSShape)object, clipBounds);
                if(rect != null)
                    shapeBounds.put(object, rect);
            }
        }

        splitDSShapes();
	}
}
