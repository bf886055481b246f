/*
 * Extends the cross-tab aggregate field with six editor controls: Function, Type, BreakBy, Refer,
 * ReferIndex and IsXHeader. It also defines two sets of integer codes numbered 0 to 2. Its
 * instance prefix is found as in its superclass but falls back to CTAggSpecialField.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;

public class JetRptCTAggSpecialField extends JetRptCTAggField
{

    public static final int PERCENTAGE = 0;
    public static final int PERMILLAGE = 1;
    public static final int DIFFERENCE = 2;

    public static final int AGG = 0;
    public static final int ROW = 1;
    public static final int COL = 2;

    /**
     * Unlike the superclass's controls, these are created with the object rather than in
     * setEditable, so they exist once construction finishes.
     */
    public JetNumber function = new JetNumber( this, "Function" );
    public JetNumber type = new JetNumber( this, "Type" );
    public JetNumber breakBy = new JetNumber( this, "BreakBy" );
    public JetNumber refer = new JetNumber( this, "Refer" );
    public JetNumber referIndex = new JetNumber( this, "ReferIndex" );
    public JetBoolean isXheader = new JetBoolean( this, "IsXHeader" );

    public JetRptCTAggSpecialField()
    {
        // Five of the six controls get edit flag 0; isXheader keeps its default.
        function.setEditFlag( 0 );
        type.setEditFlag( 0 );
        breakBy.setEditFlag( 0 );
        refer.setEditFlag( 0 );
        referIndex.setEditFlag( 0 );
    }

    public String getPrefix()
    {
        return JResource.getLabel( "CTAggSpecialField" );
    }

    public String getInstancePrefix()
    {
        String sPrefix = null;
        int index = this.getIndex();
        // As in the superclass, the parent must be null or a JetRptCTCrossTab, or the cast throws.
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
            if( info != null )
                sPrefix =info.sNRelativeField + "_" + info.sNFunction;
        }
        // A match always yields a non-empty prefix, so this fallback applies only with no parent
        // or no child of equal index.
        if( sPrefix == null || sPrefix.length() == 0 )
            sPrefix = "CTAggSpecialField";
        return sPrefix;
    }
}
