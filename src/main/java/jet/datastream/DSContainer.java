/*
 * Holds child result objects in insertion order, keeps their parent links, and carries the locale
 * and time zone used to build children while reading. Reading takes a short child count, then for
 * each child a type code whose width depends on the stream version. It builds the child either
 * through DSPage's factory or as a user-defined object, and writeProperties and propLength must
 * stay in step with each other. Painting walks the children from last to first, fitting each
 * child's position and height into this container once before drawing it.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.util.VersionControlable;

public class DSContainer extends JRVisiableResult implements DSContainable{
    Vector children = new Vector(10);
    Locale locale;
    TimeZone timeZone;

	public DSContainer(){
		super();
	}

	public void removeAll()
	{
		// Iterates from the end so removing an element never shifts one still to be visited.
		for(int i=children.size()-1;i>=0;i--)
		{
			JRObjectResult child = (JRObjectResult)children.elementAt(i);
			children.removeElementAt(i);
			child.setParent(null);
		}
	}

// Inherited members ------------------------------------------------------------
	   protected void readProperties(DataInput dataInput, DSDataStreamable streamInfo)
	throws IOException {
		super.readProperties(dataInput, streamInfo);

		// The child count is a short, matching what writeProperties writes.
		int size = dataInput.readShort();
		for(int i = 0; i< size; i++){
			// Streams below version 131097 store the type as a short, while later streams and
			// version 0 use an int; dataInput must implement VersionControlable or the cast fails.
			int type;
		// older streams store the object type as a short
		if(((VersionControlable) dataInput).getVersion() < 131097 
				&& ((VersionControlable) dataInput).getVersion() != 0)
		{
			type = dataInput.readShort();
		}
		else
		{
			type = dataInput.readInt();
		}

	    JRObjectResult result;
	    // Types with bit 0x1000 set are read whole by DSPage.readUDO. Other types are created with
	    // this container's locale and time zone, which must therefore be set before reading, and
	    // are then read in place.
	    if((type & 0x1000) == 0)
	    {
		result = DSPage.createJRObjectResult(type, locale, timeZone);
		result.read(dataInput, streamInfo);
	    }
	    else
	    {
			result = DSPage.readUDO(dataInput, streamInfo);
	    }
			add(result);
		}
	}

	protected void writeProperties(DataOutput dataOutput)
	throws IOException {
		super.writeProperties(dataOutput);

        // Write a list of data
		int size = children.size();
		dataOutput.writeShort((short)size);
		for(int i = 0; i< size; i++){
			JRObjectResult result = (JRObjectResult)children.elementAt(i);
			result.write(dataOutput);
		}
	}

	protected int propLength(){
		// The 2 bytes are the short child count written by writeProperties.
		int len = super.propLength() + 2;
	
		int size = children.size();
		for(int i = 0; i< size; i++){
			JRObjectResult result = (JRObjectResult)children.elementAt(i);
			len += result.length();
		}
		return len;
	}

	public void paint(Graphics g){
        int resolution = getResolution();

        int section_ypos = Unit.convertUnitToPixel(getStartYPos(), resolution);
		int size = children.size();
		// Children are painted last to first, so earlier children draw over later ones.
		while(--size >= 0){
			int depth=-1;
			JRObjectResult result = (JRObjectResult)children.elementAt(size);

            int adjust=0;
            int nadhei=0;
            boolean ad = true;
            JRVisiableResult vresult;
            int y,newy;
            if(result instanceof DSReference){
                ad = false;
                vresult = (JRVisiableResult)(((DSReference)result).getRefData());
            }
            else vresult = (JRVisiableResult)result;
            y = vresult.getY();
            // Layout is fitted once per child, because setAd(false) below stops later paints from
            // shifting it again; for a reference, the referenced data is moved.
            if(vresult.isNeedAd()){
                 // With a start y set, a section in an embedded sub report goes to the larger of
                 // the sub report's page header height and its own offset from the sub report's
                 // start, each clamped at 0. For example, header 40 and offset 15 give y 40, and
                 // any other child goes to y 0.
                 if(vresult.getStartYPos() != 0){ // if y-ratio setted
					int dif=0;
					int dif1=0;
					
					if(result instanceof DSSection) 
					{
						JRObjectResult pp = (JRObjectResult)((DSSection)vresult).getParent();
						// embedded sub report: keep the section below its page header
						if(pp.getObjectType() == DSTemplatible.SUB_REPORT && ((DSSubReport)pp).getTemplate().getEmbedded(pp)) {
							depth=Math.max(0,((DSSubReport)pp).getPPHeaderH());
							dif1=Math.max(0,((DSSection)vresult).getY() - ((DSSubReport)pp).getStartYPos());
						}
					}
					adjust = Math.max(depth, dif1);
					if(adjust > 0)
						newy = adjust;
					else
						newy = 0;
                }
                else newy = y - getStartYPos();
                
                // Height is capped by the room below the new y: container height 100, y 70 and
                // child height 50 give 30. A child placed by adjust is capped only by the
                // container height.
                if(ad && adjust > 0)
               		nadhei = Math.min(getHeight(), vresult.getHeight());
                else if(ad)
                	nadhei = Math.min(getHeight()-newy, vresult.getHeight());
                
                vresult.setY(newy);
                vresult.setHeight(nadhei);
                vresult.setAd(false);
        	}
            if(result instanceof JRVisiableResult) {
                JRVisiableResult vres = (JRVisiableResult)result;
                // Invisible children are skipped; the others paint into a Graphics clipped and
                // translated to their bounds, which is disposed even if paint throws.
                if(!vres.getTemplate().getInvisible(vres)){
	                Rectangle r = vres.getBounds();
	                Graphics g2 = g.create(r.x, r.y, r.width, r.height);
	                try{
	                    vres.paint(g2);
	                }finally{
	                    g2.dispose();
	                }
                }
            }
        }
    }

    /**
     * Add childs to Container
     */
    public void add(JRObjectResult result){
        // Null children are ignored.
        if(result == null) return;
        children.addElement(result);
        result.setParent(this);
    }

	public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
	}

    public boolean isDirty(){
        boolean b = false;
        Enumeration e = children.elements();
        while(e.hasMoreElements()){
            JRObjectResult c = (JRObjectResult)e.nextElement();
            // Only children are consulted; the container's own state does not count.
            b |= c.isDirty();
        }
        return b;
    }

	public Vector getChildren(){
		// Returns the live list, so additions made through it skip the parent setting done by add.
		return children;
	}

    public void dump(PrintStream ps){
        int size = children.size();
        for(int i = 0; i< size; i++){
            JRObjectResult result = (JRObjectResult)children.elementAt(i);
            result.dump(ps);
        }
    }

    public DSContainer dup(DSContainer out){
        super.dup(out);
        for(int i = 0; i< children.size(); i++){
            Object result = children.elementAt(i);
            // Children are deep-copied through clone and re-parented to out, while locale and time
            // zone are shared by reference.
            JRObjectResult copy = (JRObjectResult)((JRObjectResult)result).clone();
            out.children.addElement(copy);
            copy.setParent(out);
        }
        out.locale = locale;
        out.timeZone = timeZone;
        return out;
    }

    public void setTimeZone(TimeZone timeZone) {
      this.timeZone = timeZone;
    }
    public TimeZone getTimeZone() {
      return timeZone;
    }

    public Object clone(){
        return dup(new DSContainer());
    }

    public void remove(JRObjectResult result){
        // Removing an absent child does nothing and leaves its parent untouched.
        int idx = children.indexOf(result);
        if(idx >= 0){
            children.removeElementAt(idx);
            result.setParent(null);
        }
    }
}
