/*
 * Describes one cross-tab aggregate by a function name, a relative field and an index, which
 * JetRptCTAggField and its subclass match by index to name themselves. Values arrive as stored
 * primitives through setInt and setPrimUnit. After setEditable creates the editor controls,
 * toPrimitive can also copy them from those controls. writePrim serializes the three values
 * without writing any superclass properties.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCTAggInfo extends JetRptObject implements CTAggDef
{
    public JetString label = new JetString( this, "Label" );
    public JetString aggFunc = null;
    public String sNFunction = "";
    public String getFunction( JRObjectResult result )
    {
        return sNFunction;
    }
    public JetString field = null;
    public String sNRelativeField = "";
    public String getRelativeField( JRObjectResult result )
    {
        return sNRelativeField;
    }
    public boolean getRelativeFieldChBy(){ return false; }

    public JetNumber index = null;
    public int iNIndex = 0;
    public int getIndex()
    {
        return iNIndex;
    }

    public int getIndex( JRObjectResult result )
    {
        return iNIndex;
    }

    public boolean isDistributive()
    {
        return false;
    }
    /**
     * Three, matching the three properties writePrim writes.
     */
    public short primProSize = 3;
    private boolean primPropInit = false;

    public boolean canBeBrowse(){ return false; }

    public void setInt( String sId, int iColorValue )
    {
        int flag = 0;
        int iValue = 0;
        Integer io = ( Integer )primIds.get( sId );
        if( io != null )
            iValue = io.intValue();
        else
            return;
        // Only Index (101) is stored here; names outside primIds return at once, and Function or
        // RelativeField are ignored.
        switch( iValue )
        {
        case 101:
            iNIndex = iColorValue;
            break;
        default:
            flag = 1;
        }
    }

    public void setPrimUnit( String sId, String sValue )
    {
        int flag = 0;
        int iValue = 0;
        Integer io = ( Integer )primIds.get( sId );
        if( io != null )
            iValue = io.intValue();
        else
            return;
        // Function is stored as given. RelativeField is stored upper-cased, so it needs a non-null
        // value, while addPrimByF receives the original text. Index is ignored here, as setInt
        // handles it.
        switch( iValue )
        {
        case 113:
            sNFunction = sValue;
            break;

        case 114:
            sNRelativeField = sValue.toUpperCase();
            addPrimByF( sValue, 114 );
            break;

        default:
            flag = 1;
        }
    }


    public short writePrim( short prim, HashVector table, DataOutput out ) throws IOException
    {
        Short s;
        // Function, RelativeField and Index are written in that order, each reusing an id already
        // in the shared table or taking prim and advancing it. Example: with prim 10 and an empty
        // table they get 10, 11 and 12, and 13 is returned.
        s = ( Short )table.get( "Function" );
        if( s == null )
        {
            s = new Short( prim );
            table.put( "Function", s );
            prim++;
        }
        WriterTool.writePrimString( s, false, sNFunction, null, out );
        s = ( Short )table.get( "RelativeField" );
        if( s == null )
        {
            s = new Short( prim );
            table.put( "RelativeField", s );
            prim++;
        }
        WriterTool.writePrimString( s, false, sNRelativeField, null, out );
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


    public String getInstancePrefix()
    {
        return "CTAggInfo";
    }

    public void setEditable()
    {
        super.setEditable();
        aggFunc = new JetString( this, "Function" );
        field = new JetColumnName( this, "RelativeField" );
        index = new JetNumber( this, "Index" );
        field.setEditFlag( 0 );
        index.setEditFlag( 0 );
    }

    // primitive ids of the properties of this class
    private static Hashtable primIds = new Hashtable();
    static
    {
        primIds.put( "Function", new Integer( 113 ) );
        primIds.put( "RelativeField", new Integer( 114 ) );
        primIds.put( "Index", new Integer( 101 ) );
    }

    public Hashtable getPrimProp()
    {
        if( !primPropInit )
        {
            // The entries go into the static primIds shared by all instances, and each call
            // returns a shallow copy, so a caller can add to the result without altering primIds;
            // unlike JetRptCTAggField, no superclass properties are included.
            primPropInit = true;
            primIds.put( "Function", new Integer( 113 ) );
            primIds.put( "RelativeField", new Integer( 114 ) );
            primIds.put( "Index", new Integer( 101 ) );
        }
        return ( Hashtable )primIds.clone();
    }

    public void toPrimitive( String pName )
    {
        // aggFunc, field and index are all created in setEditable, so a non-null index means all
        // three exist; before that the call does nothing.
        if( index ==null)
            return;

        int flag = 0;
        String sName = null;
        int sId = 0;
        Integer io = ( Integer )primIds.get( pName );
        if( io == null )
        {
            super.toPrimitive( pName );
            return;
        }
        sId = io.intValue();
        switch( sId )
        {
        case 101:
            iNIndex = index.get();
            flag = 1;
            break;

        case 113:
            sNFunction = aggFunc.get();
            flag = 1;
            break;

        case 114:
            // The control's value is stored as is, without the upper-casing setPrimUnit applies.
            sNRelativeField = field.get();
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
