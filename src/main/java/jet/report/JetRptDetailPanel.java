/*
 * Holds the settings of a report detail section and looks up the database-field objects placed
 * inside it. Three flags (tile detail, tile horizontal, cache) exist twice: as plain booleans read
 * by the getters and, once setEditable has run, as JetBoolean editors. setInt and toPrimitive fill
 * the booleans by routing on the codes 19, 18 and 148 in propCodes, and getPrimProp publishes the
 * same codes. Children of object type 258 are treated as JetRptDBField and searched by name, by
 * lack of links, or along their prev/next chain. dupWithShape copies the panel together with the
 * shapes pinned to it.
 */
package jet.report;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.datastream.JRObjectResult;

/**
 * DetailPanel has data related , references to RptDataSource
 */

public class JetRptDetailPanel extends JetRptSection
{
    /**
     * Data source binding of this panel; the constructor marks it transient.
     */
    public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
    public JetBoolean tileDetail;
    public JetBoolean tileHorizontal;
    public JetBoolean cache;
    /**
     * Plain flag values read by the getters. They start with tile detail off and tile horizontal
     * on, the same defaults the editors get in setEditable, and are updated by setInt and
     * toPrimitive.
     */
    public boolean bNTileDetailSection = false;
    public boolean bNTileHorizontal = true;
    public boolean bNCache;

	/**
	 * primProps is built on the first getPrimProp call, and primPropsLoaded records that this has
	 * happened.
	 */
	private boolean primPropsLoaded = false;
    private Hashtable primProps = new Hashtable();
  	
    /**
     * Maps each property name this class handles to the numeric code that the switch statements in
     * setInt and toPrimitive dispatch on; shared by all instances.
     */
    private static Hashtable propCodes = new Hashtable();

    /**
     * Status flags kept for callers; this class only stores and returns them.
     */
    private boolean recycled;
    private boolean refreshed;
  	
  	static {
  	  	propCodes.put("TileDetailSection", new Integer(19));
  	  	propCodes.put("TileHorizontal", new Integer(18));
  	  	propCodes.put("CacheSection", new Integer(148));
  	}
  	
    /**
     * Like the other get...(JRObjectResult) methods here, this ignores the result argument and
     * returns the stored flag.
     */
    public boolean getTileDetailSection(JRObjectResult r)
    {
        return bNTileDetailSection;
    }

    /**
     * Returns the field children whose instance names appear in fieldNameList, ordered as in that
     * list, or null when the list is null. Names with no matching child are skipped, so with names
     * {A, B, C} and only children B and A present, the result is [A, B].
     */
    public JetRptDBField[] getDBFields(String[] fieldNameList)
    {
        if (fieldNameList != null)
        {
            int nFNLength = fieldNameList.length;
            Vector vf = getChildren();
            Vector v = new Vector();
            Hashtable h = new Hashtable();

            JetObject o;
            int nVSize = vf.size();

            // Children are scanned from last to first, and nFNLength counts down from the number
            // of requested names as matches are found; the scan also ends once nFNLength drops
            // below zero.
            for (;--nVSize >= 0 && nFNLength >= 0;)
            {
                o = (JetObject)vf.elementAt(nVSize);
                if (o instanceof JRObjectTemplate
                    && ((JRObjectTemplate)o).getObjectType() == 258)
                    for (int nFNCount = fieldNameList.length; --nFNCount >= 0;)
                        if (o.getInstName().equals(fieldNameList[nFNCount]))
                        {
                            // Because the hash is keyed by name, when several children share a
                            // name the one stored last wins, and that is the one earliest in child
                            // order.
                            h.put(fieldNameList[nFNCount], o);
                            nFNLength--;
                            break;
                        }
            }

            // Rebuilds the result in request order from the hash; a name repeated in the list
            // yields the same field twice.
            for (int nFNCount = 0; nFNCount < fieldNameList.length; nFNCount++)
            {
                o = (JetObject)h.get(fieldNameList[nFNCount]);
                if (o != null)
                    v.addElement(o);
            }

            JetRptDBField[] r = new JetRptDBField[v.size()];
            v.copyInto(r);
            return r;
        }

        return null;
    }

    /**
     * Collects, in child order, the instance names of type-258 children that are neither summary
     * nor formula fields and have neither a prev nor a next link, so they belong to no chain.
     */
    public Vector getMessyDBFields()
    {
        Vector vf = getChildren();
        Vector vFields = new Vector();

        for (int i = 0; i < vf.size(); i++) {
            JetObject o = (JetObject)vf.elementAt(i);

            if (o instanceof JRObjectTemplate && ((JRObjectTemplate) o).getObjectType() ==
                258) {
                // An object type of 258 is taken to mean the child is a JetRptDBField; the cast
                // relies on that.
                JetRptDBField curField = (JetRptDBField) o;

                if (!curField.beSummary() && !curField.beFormula() &&
                    (curField.prev.getObject() == null && curField.next.getObject() == null))
                    vFields.addElement(curField.getInstName());

            }
        }

        return vFields;
    }

    /**
     * New panels get object type 519 and a height converted from 60, and the data source is marked
     * transient.
     */
    public JetRptDetailPanel()
    {
        setObjectType(519);
        iNHeight = JRObjectTemplate.convertSize(60);
        dataSource.setTransient(true);

    }


    /**
     * Handles the three flag codes by storing a nonzero standardValue as true; RTLValue is ignored
     * for these flags and other names go to the superclass. For example, setInt("TileHorizontal",
     * 0, x) sets bNTileHorizontal to false.
     */
    public void setInt(String titleName, int standardValue, int RTLValue)
    {
        boolean b = true;
        int c = 0;

        Integer I = (Integer)propCodes.get(titleName);
        if(I != null)
        	c = I.intValue();
		else	
        	super.setInt(titleName, standardValue, RTLValue);
        	
        switch(c)
        {
            case 18 :
                bNTileHorizontal = (standardValue != 0);
                break;
            case 19 :
                bNTileDetailSection = (standardValue != 0);
                break;
            case 148 :
                bNCache = (standardValue != 0);
                break;
            default :
            	b = false;
				break;
        }
            
		if(!b)	
        	super.setInt(titleName, standardValue, RTLValue);
        	
    }

    public String getInstancePrefix()
    {
        return "DetailPanel";
    }


    /**
     * Creates the editors for the three flags with the same defaults as the plain fields, locks
     * them against changes by others, files them under the Others group and marks them transient.
     * The height editor is also reset to the converted 60. toPrimitive does nothing until this
     * method has run.
     */
    public void setEditable()
    {
        super.setEditable();

        tileDetail = new JetBoolean(this, "TileDetailSection", false);
        tileHorizontal = new JetBoolean(this, "TileHorizontal", true);
        cache = new JetBoolean(this, "CacheSection", false);

        tileDetail.setCanChangeByOthers(false);
        tileDetail.setEditFlag(1);
        tileHorizontal.setCanChangeByOthers(false);
        tileHorizontal.setEditFlag(1);
        cache.setCanChangeByOthers(false);

        addPropertyToGroup("TileDetailSection", "Others");
        addPropertyToGroup("TileHorizontal", "Others");
        addPropertyToGroup("CacheSection", "Others");

        height.setUnitValue(JRObjectTemplate.convertSize(60));

        tileDetail.setTransient(true);
        tileHorizontal.setTransient(true);
        cache.setTransient(true);
    }

    /**
     * On the first call this takes the superclass's map and adds the three flag codes to it. Later
     * calls return that same map, so entries callers add to it stay in place between calls.
     */
    public Hashtable getPrimProp()
    {
    	if(!primPropsLoaded)
    	{
    		primPropsLoaded = true;
        	primProps = super.getPrimProp();
        	
        	primProps.put("TileDetailSection", new Integer(19));
  	  		primProps.put("TileHorizontal", new Integer(18));
  	  		primProps.put("CacheSection", new Integer(148));
  	  	}
        return primProps;
    }
    
    /**
     * Returns a vector whose first element is a deep copy of this panel under the same instance
     * name. It is followed by deep copies of the report body objects attached to this panel at
     * both top and bottom, each re-pointed to the copied panel. The body list is walked from the
     * end, so the shapes appear in reverse body order.
     */
    public Vector dupWithShape()
    {
        Vector v = new Vector();

        JetRptReportPanel r = JetRptReportPanel.getReportPanel(this);
        JetRptDetailPanel o = (JetRptDetailPanel) this.deepDup();
        o.setInstName(getInstName());

        v.addElement(o);

        Vector objs = r.getBodyObjects();
        int size = objs.size();

        JetRptGeometryObject shape;
        JetObject newShape;
        Object oldAttach, dupAttach;
        Object lastTop = null;
        Object lastBot = null;
        Object lastVTop = null;
        Object lastVBot = null;

        for (; --size >= 0;)
        {
            // Every body object is cast to JetRptGeometryObject, so the list is expected to hold
            // only those.
            shape = (JetRptGeometryObject) objs.elementAt(size);

            oldAttach = shape.oNTopAttach;
            dupAttach = shape.oNBottomAttach;

            // copy shapes attached to this panel at both top and bottom
            if (oldAttach == this && dupAttach == this)
            {
                newShape = shape.deepDup();
                newShape.setInstName(shape.getInstName());

                // The attach editors may be null, so they are re-pointed only when present; the
                // plain oNTopAttach and oNBottomAttach fields below are always set to the copy.
                if (((JetRptGeometryObject) newShape).topAttach != null)
                    ((JetRptGeometryObject) newShape).topAttach.setObject(o);

                if (((JetRptGeometryObject) newShape).bottomAttach != null)
                    ((JetRptGeometryObject) newShape).bottomAttach.setObject(o);

                ((JetRptGeometryObject) newShape).oNTopAttach = o;
                ((JetRptGeometryObject) newShape).oNBottomAttach = o;
                v.addElement(newShape);

            }
        }

        return v;
    }

    public void setRefreshed(boolean _b)
    {
        refreshed = _b;
    }

    /**
     * Returns a localized label, unlike the fixed string that getInstancePrefix returns.
     */
    public String getPrefix()
    {
        return JResource.getLabel("DetailPanel");
    }

    public boolean getCacheSection(JRObjectResult r)
    {
        return bNCache;
    }

    //related fields are those successive fields in the section which are relative with others
    // through prev and next, so you cannot expect the fields in the method are continuous
    // between them there might be other shape objects in the band
    public Vector getRelativeDBFields()
    {
        // Finds the first non-summary, non-formula field that has a prev or next link, walks prev
        // links back to the head of its chain, then returns the names along the next links; only
        // that first chain is returned. For children X, Y, Z with X.next = Y and Y.next = Z, X is
        // found first, is already the head, and the result is [X, Y, Z].
        Vector vf = getChildren();
        Vector vFields = new Vector();
        JetRptDBField preField = null, curField = null;

        for (int i = 0; i < vf.size(); i++)
        {
            JetObject o = (JetObject)vf.elementAt(i);

            if (o instanceof JRObjectTemplate && ((JRObjectTemplate) o).getObjectType() ==
                258)
            {
                curField = (JetRptDBField) o;

                if (!curField.beSummary() && !curField.beFormula() &&
                    (curField.prev.getObject() != null || curField.next.getObject() != null))
                    break;

                // Resetting curField here means that if no linked field turns up, curField is null
                // after the loop and an empty vector is returned.
                curField = null;
            }
        }

        if (curField != null)
        {
            while (curField.prev.getObject() != null)
                curField = (JetRptDBField)curField.prev.getObject();

            do
            {
                vFields.addElement(curField.getInstName());
                curField = (JetRptDBField)curField.next.getObject();
            }
            while (curField != null);
        }

        return vFields;
    }

    public void setRecycled(boolean b)
    {
        recycled = b;
    }

    public boolean canBeRecycled()
    {
        return recycled;
    }

    public boolean isRefreshed()
    {
        return refreshed;
    }

    public boolean getTileHorizontal(JRObjectResult r)
    {
        return bNTileHorizontal;
    }

    /**
     * Copies an editor value into its plain flag. The cache check skips the work until setEditable
     * has created the editors, and names without a code go to the superclass.
     */
    public void toPrimitive(String titleName)
    {
        if (cache != null)
        {
            String p = null; //primitive propName
            int pc = 0;

            Integer I = (Integer)propCodes.get(titleName);
            if(I != null)
        		pc = I.intValue();
			else
        	{
        		super.toPrimitive(titleName);
        		return;
        	}	
        	
            switch(pc)
            {
                case 18 :
                    bNTileHorizontal = tileHorizontal.get();
                    break;
                case 19 :
                    bNTileDetailSection = tileDetail.get();
                    break;
                case 148 :
                    bNCache = cache.get();
                    break;
                default :
					break;
            }
        		
            if(p != null)
            	addPrimByF(p, pc);
                                     
        }
    }
}
