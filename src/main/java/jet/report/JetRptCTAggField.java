/*
 * Models a cross-tab aggregate cell as a database field plus three integers, XDepth, YDepth and
 * Index. They are held as plain ints and, after setEditable, also as editor controls. setInt fills
 * the ints from stored values, toPrimitive copies them from the controls, and writePrim serializes
 * them after the superclass's properties. Index links the field to the JetRptCTAggInfo under the
 * same cross tab with an equal index, whose relative field and function give the instance prefix.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCTAggField extends JetRptCTDBField
{
    public JetNumber xdepth = null;
    public JetNumber ydepth = null;
    public JetNumber index = null;


    public int iNXDepth = 0;
    public int iNYDepth = 0;
    public int iNIndex = 0;

    public int getXDepth( JRObjectResult result )
    {
        return iNXDepth;
    }

    private boolean primPropInit = false;
    private Hashtable primPropCache = new Hashtable();

    public JetRptCTAggField()
    {
        iNAlignment = 6;
        // One more count each for XDepth, YDepth and Index, the three values writePrim adds.
        primProSize += 3;
        style.setDefault( JRObjectTemplate.CTAGGFIELD_STL );
        // A missing style list becomes a one-element list, and a list lacking CTAGGFIELD_STL gets
        // it at position 0; a list already holding it is left unchanged.
        if( style.getList() == null )
        {
            Vector v = new Vector();
            v.add( JRObjectTemplate.CTAGGFIELD_STL );
            style.setList( v );
        }
        else if( !style.getList().contains( JRObjectTemplate.CTAGGFIELD_STL ) )
            style.getList().insertElementAt( JRObjectTemplate.CTAGGFIELD_STL, 0 );
    }

    public String getPrefix()
    {
        return JResource.getLabel( "CTAggField" );
    }

    // primitive ids of the properties this class adds
    private static Hashtable primIds = new Hashtable();
    /**
     * These ids must match getPrimProp and the case labels in setInt and toPrimitive, which
     * dispatch on the number looked up here.
     */
    static
    {
        primIds.put( "XDepth", new Integer( 98 ) );
        primIds.put( "YDepth", new Integer( 99 ) );
        primIds.put( "Index", new Integer( 101 ) );
    }

    public void setInt( String sId, int value, int iNo )
    {
        boolean isAdd = true;
        int iValue = 0;
        Integer io = ( Integer )primIds.get( sId );
        if( io != null )
            iValue = io.intValue();
        else
        {
            super.setInt( sId, value, iNo );
        }
        // Ids 98, 99 and 101 set XDepth, YDepth and Index; anything else falls to the default
        // branch and goes to the superclass.
        switch( iValue )
        {
        case 98:
            iNXDepth = value;
            break;

        case 99:
            iNYDepth = value;
            break;

        case 101:
            iNIndex = value;
            break;
        default:
            isAdd = false;
        }
        if( !isAdd )
            super.setInt( sId, value, iNo );
    }

    public int getYDepth( JRObjectResult result )
    {
        return iNYDepth;
    }

    public int getIndex()
    {
        return iNIndex;
    }

    public int getIndex( JRObjectResult result )
    {
        return iNIndex;
    }

    public short writePrim( short prim, HashVector table, DataOutput out ) throws IOException
    {

        // The superclass writes first, so new ids for these three names come after the ones it
        // assigned.
        prim = super.writePrim( prim, table, out );
        Short s;
        // A name already in the shared table keeps its id, so Index shares one id with
        // JetRptCTAggInfo; only a new name takes prim and advances it. Example: super returns 40
        // and the table lacks all three, so XDepth gets 40, YDepth 41, Index 42, and 43 is
        // returned.
        s = ( Short )table.get( "XDepth" );
        if( s == null )
        {
            s = new Short( prim );
            table.put( "XDepth", s );
            prim++;
        }
        WriterTool.writePrimUnit( s, false, iNXDepth, null, out, 0x05 );
        s = ( Short )table.get( "YDepth" );
        if( s == null )
        {
            s = new Short( prim );
            table.put( "YDepth", s );
            prim++;
        }
        WriterTool.writePrimUnit( s, false, iNYDepth, null, out, 0x05 );
        s = ( Short )table.get( "Index" );
        if( s == null )
        {
            s = new Short( prim );
            table.put( "Index", s );
            prim++;
        }
        WriterTool.writePrimUnit( s, false, iNIndex, null, out, 0x05 );

        return prim;
    }

    /**
     * The parent must be null or a JetRptCTCrossTab, or the cast throws. The first JetRptCTAggInfo
     * child whose index matches wins; its stored relative field and function name the instance,
     * whether or not setEditable ran. A null or empty result falls back to "CTAggField".
     */
    public String getInstancePrefix()
    {
        String sPrefix = null;
        int index = this.getIndex();
        JetRptCTCrossTab ct = ( JetRptCTCrossTab )this.getParent();
        JetRptCTAggInfo info = null;
        if( ct != null )
        {
            Vector v = ct.getChildren();
            for( int i = 0; info == null && i < v.size(); i++ )
            {
                Object o = v.elementAt( i );
                if( o instanceof JetRptCTAggInfo )
                {
                    if( ( ( JetRptCTAggInfo )o ).getIndex() == index )
                    {
                        info = ( JetRptCTAggInfo )o;
                    }
                }
            }
            // Example: relative field SALES and function Sum give SALES_Sum. Because the
            // underscore is always added, the fallback below applies only when there is no parent
            // or no matching child.
            if( info != null )
                sPrefix =info.sNRelativeField + "_" + info.sNFunction;
        }
        if( sPrefix == null || sPrefix.length() == 0 )
            sPrefix = "CTAggField";
        return sPrefix;
    }

    public void setEditable()
    {
        // xdepth, ydepth and index stay null until this runs, which toPrimitive relies on; x, y
        // and the three new controls get edit flag 0.
        super.setEditable();
        xdepth = new JetNumber( this, "XDepth" );
        ydepth = new JetNumber( this, "YDepth" );
        index = new JetNumber( this, "Index" );
        this.align.set( "RightCenter" );
        x.setEditFlag( 0 );
        y.setEditFlag( 0 );
        xdepth.setEditFlag( 0 );
        ydepth.setEditFlag( 0 );
        index.setEditFlag( 0 );
    }

    public Hashtable getPrimProp()
    {
        // The first call takes the superclass's table and adds the three ids. Later calls return
        // that same object without asking the superclass again, so changes made to it persist.
        if( !primPropInit )
        {
            primPropInit = true;
            primPropCache = super.getPrimProp();
            primPropCache.put( "XDepth", new Integer( 98 ) );
            primPropCache.put( "YDepth", new Integer( 99 ) );
            primPropCache.put( "Index", new Integer( 101 ) );
        }
        return primPropCache;
    }



    protected boolean addToDatasource(){ return false; }

    public void toPrimitive( String pName )
    {
        // Before setEditable has run, the call returns here without even passing the name to the
        // superclass.
        if( index ==null)
            return;
        int flag = 0;
        int sId = 0;
        String sName = null;
        Integer io = ( Integer )primIds.get( pName );
        if( io == null )
        {
            super.toPrimitive( pName );
            return;
        }
        sId = io.intValue();
        // Each known id copies the control's value into its int, which writePrim then writes.
        switch( sId )
        {
        case 98:
            iNXDepth = xdepth.get();
            flag = 1;
            break;

        case 99:
            iNYDepth = ydepth.get();
            flag = 1;
            break;

        case 101:
            iNIndex = index.get();
            flag = 1;
            break;
        }
        if( sName != null )
        {
            addPrimByF( sName, sId );
            flag = 1;
        }
    }
 }
