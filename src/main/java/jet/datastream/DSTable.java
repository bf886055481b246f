/*
 * Table container in a report result. It keeps top and bottom attach indices, serialized as two
 * ints after the superclass properties. It paints an optional black border and takes its
 * resolution from the enclosing page's communicator, falling back to a global default.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.Containable;

/**
 * Report template table.
 */
public class DSTable extends DSContainer{

    /**
     * Both indices default to -1 and are only stored, serialized and copied here.
     */
    int topAttachIndex = -1;
    int bottomAttachIndex = -1;
    Vector fields = new Vector();

    public DSTable() {
    }
    
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException{
        super.readProperties(in, ds);
        // The read order must match writeProperties: top index, then bottom index.
        topAttachIndex = in.readInt();
        bottomAttachIndex = in.readInt();
    }

    protected void writeProperties(DataOutput out) throws IOException{
        super.writeProperties(out);
        out.writeInt(topAttachIndex);
        out.writeInt(bottomAttachIndex);
    }

    /**
     * Collects, once, the fields of all sibling sections.
     */
    Vector getFields()
    {
        // The cache is filled only while it is empty. If no sibling section holds fields, the scan
        // repeats on every call, and fields added after the first fill are never picked up.
        if(fields.size() == 0)
        {
            // Requires a parent. Only DSField objects that are direct children of sibling
            // DSSection objects are collected.
            Vector ve = getParent().getChildren();
            for(int i = 0; i < ve.size(); i++)
            {
                if(ve.elementAt(i) instanceof DSSection)
                {
                    Vector vs = ((DSSection)ve.elementAt(i)).getChildren();
                    for(int j = 0; j < vs.size(); j++)
                    {
                        if(vs.elementAt(j) instanceof DSField)
                        {
                            fields.addElement(vs.elementAt(j));
                        }
                    }
                }
            }
        }
        return fields;
    }
    protected int propLength(){
        int len = super.propLength();
        // Eight bytes for the two ints written in writeProperties.
        len += 8;
        return len;
    }
    
    public void paint(Graphics g){
        boolean bShow = getTemplate().getShowBorder(this);
        super.paint(g);
        // The border is drawn after the children so it lies on top. One is subtracted from width
        // and height to keep the rectangle inside the bounds.
        if (bShow)
        {
            g.setColor(Color.black);
            g.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);
        }
    }
    
    public void setTopAttachIndex(int topAttachIndex)
    {
        this.topAttachIndex = topAttachIndex;
    }
    public int getTopAttachIndex()
    {
        return topAttachIndex;
    }
    
    /**
     * Walks up the parents to the first DSPage and uses its stream's communicator resolution.
     * Without a page ancestor, Unit.getResolution is used instead.
     */
    public final int getResolution(){
        JRObjectResult obj = this;
        Containable parent;
        DSPage page = null;
        while((parent = obj.getParent()) != null){
            if(parent instanceof DSPage){
                page = (DSPage)parent;
                break;
            }
            obj = (JRObjectResult)parent;
        }
        if (page != null)
            return page.stream.getCommunicator().getResolution();
        
        return Unit.getResolution();
    }
    
    /**
     * The fields cache is not copied, so the duplicate rebuilds it from its own parent on first
     * use.
     */
    public DSTable dup(DSTable dup) {
    	super.dup(dup);
    	dup.topAttachIndex = topAttachIndex;
    	dup.bottomAttachIndex = bottomAttachIndex;
    	return dup;
    }
    
    public Object clone(){
    	return dup(new DSTable());
    }

    public void setBottomAttachIndex(int bottomAttachIndex)
    {
        this.bottomAttachIndex = bottomAttachIndex;
    }
    public int getBottomAttachIndex()
    {
        return bottomAttachIndex;
    }
}
