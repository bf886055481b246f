/*
 * Holds one sub-report's result in the report data stream: an error flag, a record range, page
 * numbers, per-page header and footer heights, and two tables of named values. It also serializes
 * and paints that result. readProperties and writeProperties use the same field order, with
 * reading gated by stream version, and propLength has to add up to exactly the bytes
 * writeProperties emits. paint first repositions sections flagged for adjustment and lays out
 * attached shapes. It then paints backgrounds, the table, shape interiors, sections and finally
 * shape outlines, so later layers draw over earlier ones.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.util.VersionControlable;

public class DSSubReport extends DSContainer
{
    /**
     * Stays -1 until a stream that carries page numbers is read or setPageNumber is called;
     * totalPageNum follows the same rule.
     */
    int pageNum      = -1;
    int totalPageNum = -1;     
    Communicator communicator;
    DSDataStreamable dataStream;
    /**
     * Filled by init from the communicator's index for this object's template, and then used to
     * fetch the matching data stream.
     */
    int subIdx      = -1;                   
    /**
     * When true, the serialized form is only this flag: both read and write return right after it,
     * so every other field keeps its default.
     */
    boolean error   = false;

    // the begin and end record numbers
    private int begRecord = 0;
    private int endRecord = 0;
    
    /**
     * Kept in report units; layoutShapes converts it to pixels with the sub-report's resolution
     * before using it as the top attach limit.
     */
    private int ppHeaderH     = 0;
    private int ppFooterH     = 0;
    /**
     * Created lazily, so null means no values; keys are names and values are DbValue objects.
     */
    public Hashtable pageHLevelValues;
    public Hashtable pageFLevelValues;

	public int getBegRecord ()
	{ return begRecord; }

	public void setBegRecord (int val)
	{ begRecord = val; }

	public void setSubIdx (int val)
	{ subIdx = val; }

	public int getSubIdx ()
	{ return subIdx; }

    public int getEndRecord() { return endRecord; }
    
    public void setEndRecord(int newEndRecord) { endRecord = newEndRecord; }
    /**
     * read object from stream.
     * @param   input   data input.
     * @param   in      the data stream.
     * @exception       IOException if any I/O error occur.
     */
    protected void readProperties(DataInput input, DSDataStreamable in) throws IOException {           
        // The flag comes first, so an error sub-report stops here with no communicator, data
        // stream or children.
        error = input.readBoolean();
        if(error) return;
        // init reads communicator and template, so the communicator has to be assigned before init
        // runs.
        communicator = in.getCommunicator();
        // init 
        init();
        // The container's children are read with the data stream that init just looked up for this
        // sub-report, not with the outer stream in.
        super.readProperties(input, dataStream);
        // Streams that are not VersionControlable carry none of the fields below, so they keep
        // their defaults. Version 0 is handled like the newest version and reads every field.
        if (input instanceof VersionControlable) {
            int version = ((VersionControlable)input).getVersion();
            if (version >= 0x00020003 || version == 0) {
                begRecord = input.readInt();            
            }
            
            if (version >= 0x00020008 || version == 0) {
                pageNum      = input.readInt();  
                totalPageNum = input.readInt();
                ppHeaderH = input.readInt();
                ppFooterH = input.readInt();
            }
            
            if(version >= 0x0002000A || version == 0) {
                short n;
                // The count is a short; zero or negative creates no table, and entries read into a
                // table that already exists are added to it rather than replacing it.
                n = input.readShort();            
                if(n > 0 ) {
                    if(pageHLevelValues == null) pageHLevelValues = new Hashtable();
                    for(int i = 0; i < n; i++) {
                        String key = input.readUTF();
                        DbValue val = DSOtherField.readValue(input);
                        pageHLevelValues.put(key, val);
                    } 
                } 
                
                n = input.readShort();
                if(n > 0 ) {
                    if(pageFLevelValues == null) pageFLevelValues = new Hashtable();
                    for(int i = 0; i < n; i++) {
                        String key = input.readUTF();
                        DbValue val = DSOtherField.readValue(input);
                        pageFLevelValues.put(key, val);
                    } 
                }
            }

            // Read last because writeProperties writes it last.
            if (version >= 0x00020014 || version == 0) {
                endRecord = input.readInt();            
            }
        }
    }
    
    /**
     * Write data to output.
     * @param   out data output.
     * @exception       IOException if any I/O error occur.
     */
    protected void writeProperties(DataOutput out) throws IOException {
        // Writes every field unconditionally in the order readProperties expects for version 0 or
        // the newest version.
        out.writeBoolean(error);
        if(error) return;
        super.writeProperties(out);
        
        out.writeInt(begRecord);

        out.writeInt(pageNum);
        out.writeInt(totalPageNum);
        out.writeInt(ppHeaderH);
        out.writeInt(ppFooterH);
           
        // A null table is written as count 0, which reads back with the table left null.
        out.writeShort((pageHLevelValues == null ? 0 : (short)pageHLevelValues.size()));
        if(pageHLevelValues != null) {
            // Hashtable enumeration order is not fixed, but readProperties stores entries by key,
            // so the order makes no difference.
            for(Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();) {
                String key = (String)e.nextElement();
                DbValue val = (DbValue)pageHLevelValues.get(key);
                out.writeUTF(key);
                DSOtherField.writeValue(out, val);
            }
        }
        out.writeShort((pageFLevelValues == null ? 0 : (short)pageFLevelValues.size()));
        if(pageFLevelValues != null) {
            for(Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();) {
                String key = (String)e.nextElement();
                DbValue val = (DbValue)pageFLevelValues.get(key);
                out.writeUTF(key);
                DSOtherField.writeValue(out, val);
            }
        }
        out.writeInt(this.endRecord);
    }
            
    /**
     * Returns null both when no table exists and when the name is absent.
     */
    public Object getFLevelValue(String name)
    {
        if(pageFLevelValues == null) return null;
        return pageFLevelValues.get(name);
    }
    
    /**
     * Returns the writed properties length.
     * @return  the length of the part of sub-object.
     */
    protected int propLength() {
        // One byte for the error boolean, which is all an error sub-report writes.
        int length = 1;
        
        if(error) return (length);
        
        // begRecord, pageNum, totalPageNum, ppHeaderH, ppFooterH, endRecord (4 each) + two value counts (2 each)
        length += 24 + super.propLength() + 2 + 2;
        if(pageHLevelValues != null) {
            for(Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();) {
                String key = (String)e.nextElement();
                DbValue val = (DbValue)pageHLevelValues.get(key);
                // Each entry is the 2-byte length prefix that writeUTF adds, plus the key's
                // encoded length, plus the value's size; for example, the ASCII key "ab" adds 2 +
                // 2 bytes before the value.
                length += 2 + JRObjectResult.UTFLength(key) + DSOtherField.valueSize(val);
            }   
        }
        if(pageFLevelValues != null) {
            for(Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();) {
                String key = (String)e.nextElement();
                DbValue val = (DbValue)pageFLevelValues.get(key);
                length += 2 + JRObjectResult.UTFLength(key) + DSOtherField.valueSize(val);
            } 
        }
        return (length);
    }

    
    /** 
     * Paints the graphics.
     * @param   g0 graphics context.
     */
    public void paint(Graphics g0) 
    {
        // fill the adjust y and height
        Graphics g = g0;
		Vector  children = getChildren();
		int l = children.size();
        // Walks children from last to first, adjusting only sections, including references whose
        // referenced data is what gets repositioned.
        while(--l >= 0) {
            JRObjectResult js = (JRObjectResult)children.elementAt(l);
            if(js instanceof DSSection) {
                JRVisiableResult sc = null;
                int ppHeaderormiddleHeight = -1;
                boolean direct = true;
                // For a reference, direct is false, so height stays 0 and the referenced result is
                // given zero height.
                if(js instanceof DSReference) {
                    direct = false;
                    sc = (JRVisiableResult)((DSReference)js).getRefData();
                } else {
                    sc = (JRVisiableResult)js;
                }
                int sts_y = sc.getY();
                // setAd(false) at the end clears the flag, so repeated paints do not shift the
                // same section again.
                if(sc.isNeedAd()) {
                    int y = 0;
                    
                    int bd   = 0;
                    int from = sc.getStartYPos();
                    // A nonzero start position takes y from the parent sub-report's header height
                    // or from the section's offset in it; if the parent is not an embedded
                    // sub-report, both are 0 and y stays 0.
                    if(from != 0) {
                        int pagppHeaderHeight = 0;
                        
                        if(js instanceof DSSection) {
                            JRObjectResult obj = (JRObjectResult)((DSSection)sc).getParent();
                            // 33: the parent is a sub-report
                            if ((obj.getObjectType() == DSTemplatible.SUB_REPORT) &&
                                (((DSSubReport)obj).getTemplate().getEmbedded( obj))) {
                                // Math.max clamps a negative header height or offset to 0.
                                pagppHeaderHeight = Math.max(0, ((DSSubReport)obj).getPPHeaderH());
                                bd = Math.max(0, ((DSSection)sc).getY() - ((DSSubReport)obj).getStartYPos());
                            }
                        }
                        
                        // the larger of the parent's page header height and the section's offset in the parent
                        ppHeaderormiddleHeight = Math.max(pagppHeaderHeight, bd);
                        if (ppHeaderormiddleHeight > 0) y = ppHeaderormiddleHeight;
                    } else {
                        // relative to the start of this sub-report
                        y = sts_y - getStartYPos();
                    }
                    int height = 0;
                    // Example: if this sub-report is 300 high, y is 50 and the section is 400
                    // high, the else branch gives min(300 - 50, 400) = 250.
                    if(direct && ppHeaderormiddleHeight > 0) {
                        height = Math.min(getHeight(), sc.getHeight());
                    } else if(direct) {
                        height = Math.min(getHeight() - y, sc.getHeight());
                    }                  
                    // adjust the actual y position
                    sc.setY(y);
                    sc.setHeight(height);
                    sc.setAd(false);
                }
            }     
        }
  
  		// Becomes the table's width once a table is visited. Because children are walked backward,
  		// only sections that come before the table in child order get setBottomLineWidth.
  		int bottomLineY = -1;
		Color bg = getTemplate().getBackground(this);
		Rectangle clipRect = g.getClipBounds();
		Rectangle bounds = getBounds();
		if(bg != null) {
			g0.setColor(bg);
			// The fill covers the bounds minus one pixel in each direction.
			g0.fillRect(0, 0, bounds.width - 1, bounds.height - 1);
        }
		int l0 = children.size();
		Vector shapes = new Vector();
		Vector sections = new Vector();
		DSTable table = null;
                // Shape bounds are recomputed here, before any shape is painted below.
                layoutShapes();
		while (--l0 >= 0) {
			JRObjectResult obj = (JRObjectResult)children.elementAt(l0);
			if (obj instanceof JRVisiableResult) {
				JRVisiableResult visialbeObj = (JRVisiableResult)obj;
				Rectangle r0 = visialbeObj.getBounds();
				if (visialbeObj.getTemplate().getInvisible(visialbeObj))
					continue;
				// Without a clip rectangle, no visible child is filled or collected.
				if (clipRect == null || !clipRect.intersects(r0))
					continue;

				Color bg0 = visialbeObj.getTemplate().getBackground(visialbeObj);

				// rc limits the fills to the part of the child inside the clip.
				Rectangle rc = clipRect.intersection(r0);
				// section backgrounds are filled now, their contents are painted after the table
				if (visialbeObj instanceof DSSection) {
					sections.addElement(visialbeObj);
					if (bg0 != null) {
						g0.setColor(bg0);
                                                g0.fillRect(rc.x, rc.y, rc.width, rc.height);
					}
					if(bottomLineY != -1) ( (DSSection)visialbeObj).setBottomLineWidth(bottomLineY);
					continue;
				}

				if (visialbeObj instanceof DSTable) {
					// Only one table is kept; with several, the last one visited, which is the
					// first in child order, is painted.
					table = (DSTable)visialbeObj;
					bottomLineY = r0.width;
					if(bg0 != null) {
						g0.setColor(bg0);
						g0.fillRect(rc.x, rc.y, rc.width, rc.height);
					}
					continue;
				}        
			} else if (obj instanceof DSShape) {
				shapes.addElement(obj);
			}        
		}
		if (table != null) {
			Rectangle tableBounds = table.getBounds();
			// Each child paints on a Graphics translated and clipped to its bounds, and the
			// Graphics is disposed in finally even if painting throws.
			Graphics g1 = g0.create(tableBounds.x, tableBounds.y, tableBounds.width, tableBounds.height);
			try {
				table.paint(g1);
			} finally {
				g1.dispose();
			}
		}

		DSShape shape = null;
		DSSection section = null;
		int shapeALen = shapes.size();
		int sectionALen = sections.size();
		// Interiors are painted only for shapes that have a background, and they are painted
		// before sections so sections cover them.
		for (int i = 0; i < shapeALen; i++) {
			shape = (DSShape)shapes.elementAt(i);
			Object bg0 = shape.getTemplate().getBackground(shape);
			if (bg0 != null) {
				Rectangle r0 = shape.getBounds();
				Graphics g1 = g0.create(r0.x, r0.y, r0.width, r0.height);
				try {
					shape.paintInterior(g1);
				} finally {
					g1.dispose();
				}
			}
		}

		// Sections are painted after the table and the shape interiors, so their contents draw
		// over both.
		for (int i = 0; i < sectionALen; i++) {
			section = (DSSection)sections.elementAt(i);
			Object bg0 = section.getTemplate().getBackground(section);
			section = (DSSection)sections.elementAt(i);
			Rectangle r0 = section.getBounds();
			Graphics g1 = g0.create(r0.x, r0.y, r0.width, r0.height);
			try {
				section.paint(g1);
			}
			finally {
				g1.dispose();
			}
		}       

		// 画线
		for (int i = 0; i < shapeALen; i++) {
			// Outlines are painted last so lines stay visible above section contents.
			shape = (DSShape)shapes.elementAt(i);
			Rectangle r0 = shape.getBounds();
			Graphics g1 = g0.create(r0.x, r0.y, r0.width, r0.height);
			try {
				shape.paintShape(g1);
			}
			finally {
				g1.dispose();
			}
		}			
    }
    
    public boolean isError()
    {
        return error;
    }
       
    public void setPageNumber(int number)
    {
    	pageNum = number;
    }
    /**
     * The first value stored under a name is kept and later ones are ignored, whereas
     * addFLevelValue keeps the latest.
     */
    public void addHLevelValue(String name, DbValue value)
    {
        if(pageHLevelValues == null) pageHLevelValues = new Hashtable();
        if(pageHLevelValues.get(name) == null) pageHLevelValues.put(name, value);
    }
    public void addFLevelValue(String name, DbValue value)
    {
        if(pageFLevelValues == null) pageFLevelValues = new Hashtable();
        pageFLevelValues.put(name, value);
    }
    public int getPageNum()
    {
    	return pageNum;
    }
    public void setTotalPageNumber(int number)
    {
        totalPageNum = number;
    }
    /**
     * Copies scalars and shares the communicator and data stream references; the two value tables
     * are not copied, so a clone starts with null tables.
     */
    public DSSubReport dup(DSSubReport obj)
    {
        super.dup(obj);
        obj.communicator = this.communicator;
        obj.dataStream = this.dataStream;
        obj.subIdx = this.subIdx;
        obj.error = this.error;
        obj.begRecord = this.begRecord;
        obj.endRecord = this.endRecord;
        obj.pageNum = this.pageNum;
        obj.totalPageNum = this.totalPageNum;
        obj.ppHeaderH = this.ppHeaderH;
        obj.ppFooterH = this.ppFooterH;
        return obj;
    }
    
    public void setPPHeaderH(int height)
    {
        ppHeaderH =height;
    }
    public int getPPHeaderH()
    {
        return ppHeaderH;
    }
    public void setPPFooterH(int height)
    {
        ppFooterH =height;
    }
    public int getPPFooterH()
    {
        return ppFooterH;
    }
    public int getTotalPageNum()
    {
    	return totalPageNum;
    }
    /**
     * Needs communicator and the inherited template to be set; readProperties calls it before
     * reading the children.
     */
    private void init()
    {
        subIdx = communicator.getSubIdx(template);
        dataStream = communicator.getDataStream(subIdx);
    }
    
    public Object getHLevelValue(String name) 
    {
        if(pageHLevelValues == null) return (null);
        return pageHLevelValues.get(name);
    }
    
    public Object clone()
    {
        return dup(new DSSubReport());
    }
    
    public void setError(boolean error) {
    	this.error = error;
    }
    
    // lays out the shapes that are attached to sections
    private void layoutShapes() {
        Vector children = getChildren();
        Vector sections = new Vector();
        // Attach positions and offsets come from the template in report units and are converted to
        // pixels with this resolution.
        int resolution = this.getResolution();
        
        int child_num = children.size();
        // The default attach range runs from the page header height to the bottom minus the page
        // footer height. These two values are not reset for each shape, so a shape without an
        // attach index keeps the values from the previous shape.
        int nTopAttachPosY = 0;
        int nBottomAttachPosY = this.getBounds().height - 1;
                
        DSSection ds_section = null;
        DSSubReport subReport = null;
        boolean isSbreport = (this instanceof DSSubReport) ? true : false;
        if(isSbreport) {
            subReport = this;
            nTopAttachPosY = Unit.convertUnitToPixel(subReport.getPPHeaderH(), resolution);
            nBottomAttachPosY -= Unit.convertUnitToPixel(subReport.getPPFooterH(), resolution);
        }
        
        for (int i = 0; i < child_num; i++) {
            JRObjectResult obj = (JRObjectResult)children.elementAt(i);
            int objType = obj.getObjectType();
            if(((objType & 0x200) == 0x200)){
                // visible sections, in order, for the attach indexes of the shapes
                if (!obj.getTemplate().getInvisible(obj)) {
                    sections.addElement(obj);
                }
                continue;
            }
            
            // only shape object types are laid out
            if(objType != DSTemplatible.ARCSHAPE &&
               objType != DSTemplatible.BOX &&
               objType != DSTemplatible.LINE &&
               objType != DSTemplatible.OVALSHAPE &&
               objType != DSTemplatible.ROUNDBOXSHAPE) {
                continue;
            }
            
            DSShape shape = (DSShape)obj;
            DSTemplatible iTemplate = shape.getTemplate();
            try {
                if (obj.getTemplate().getInvisible(obj)) {
                    continue;
                }
            } catch(Exception ex) {
                // ignored, the shape is laid out
            }
            int nTopX = 0;
            int nBottomX = 0;
            int nTopAttachIndex = shape.getTopAttachIndex();
            int nBottomAttachIndex = shape.getBottomAttachIndex();
            boolean isIndexError = false;
            // If the top index is missing, the search moves forward to the next existing section.
            // Example: index 5 with 3 sections starts at j = 6, so the loop never runs and the
            // lookup fails.
            if(nTopAttachIndex != -1) {
                try {
                    ds_section = (DSSection) sections.elementAt(nTopAttachIndex);
                } catch (Exception e) {
                    isIndexError = true;
                }
                for (int j = nTopAttachIndex + 1; isIndexError && j < sections.size(); j++) {
                    try {
                        ds_section = (DSSection) sections.elementAt(j);
                        isIndexError = false;
                    } catch (Exception e) {
                        isIndexError = true;
                    }
                }
                if(!isIndexError) {
                    Rectangle r = ds_section.getBounds();
                    nTopX = r.x;
                    // The y value is the attach offset in pixels, plus the section's y, minus the
                    // section's start position.
                    nTopAttachPosY = Unit.convertUnitToPixel(iTemplate.getTopAttachPosY(shape), resolution) + r.y - ds_section.getStartYPos();
                }
            }
            
            // isIndexError is not cleared here, so a failed top lookup also makes the backward
            // loop below run.
            if(nBottomAttachIndex != -1) {
                try {
                    ds_section = (DSSection) sections.elementAt(nBottomAttachIndex);
                } catch (Exception e) {
                    isIndexError = true;
                }
                // The backward search stops before index 0. Example: index 5 with 3 sections tries
                // j = 4, then 3, then succeeds at j = 2.
                for (int j = nBottomAttachIndex - 1; isIndexError && j > 0; j--) {
                    try {
                        ds_section = (DSSection) sections.elementAt(j);
                        isIndexError = false;
                    } catch (Exception e) {
                        isIndexError = true;
                    }
                }
                if(!isIndexError) {
                    Rectangle r = ds_section.getBounds();
                    nBottomX = r.x;
                    nBottomAttachPosY = Unit.convertUnitToPixel(iTemplate.getBottomAttachPosY(shape), resolution) + r.y - ds_section.getStartYPos();
                }
            }
            
            // When a lookup ends in error, the shape keeps its previous bounds.
            if(!isIndexError) {
                int nTopXOffset = Unit.convertUnitToPixel(iTemplate.getTopAttachPosX(shape), resolution);
                int nBottomXOffset = Unit.convertUnitToPixel(iTemplate.getBottomAttachPosX(shape), resolution);
                if(objType != DSTemplatible.LINE) {
                    // Example: top x 10 with offset 5 gives 15, and bottom x 10 with offset 45
                    // gives 55, so the width is 55 - 15 + 1 = 41. Lines instead get the two
                    // endpoints.
                    shape.setBounds(nTopX+nTopXOffset, nTopAttachPosY, nBottomX+nBottomXOffset - (nTopX+nTopXOffset) + 1, nBottomAttachPosY - nTopAttachPosY + 1);
                } else {
                    shape.setCoordinates(nTopX+nTopXOffset, nTopAttachPosY, nBottomX+nBottomXOffset, nBottomAttachPosY);
                }
            }
        }
    }
}
