/*
 * Root of one crosstab axis that turns each record into a path of nodes, one per header layer. The
 * setters supply, for each layer, the record column of the key, an optional sort column, and bind
 * columns with defaults; all must be set before buildNodes runs. getTotalDesc picks the crosstab's
 * X or Y total by isXAxis.
 */
package jet.crosstab;

import jet.util.DbRecordable;

/**
 *		Root object.
 */

public class CTRoot extends CTNode
{
	CTCrossTabDef crossTab;
	CTHdrDef[] hdrDefs;
	boolean isXAxis;

	public Object getTotalDesc()
	{
		if (isXAxis)
		{
			return crossTab.getXTotalDesc();
		}
		else
		{
			return crossTab.getYTotalDesc();
		}
	}


    /**
     * Gets or adds the node for each layer from the record's values and stores the layer-i node in
     * nodes[i], so nodes needs hdrDefs.length + 1 entries; e.g. with two layers it ends as {root,
     * layer-1 node, layer-2 node}. A sort index of -1 matches that layer by key alone. Each node
     * gets the hdrDef that orders its children; the last layer gets null since nothing is added
     * below it.
     */
    CTNode buildNodes( DbRecordable rm, CTNode[] nodes, boolean isRow )
    {
		nodes[0] = this;
		int layerSize = hdrDefs.length;
		// With no layers every record maps to the root.
		if (layerSize == 0)
		{
			return this;
		}

		CTNode node = this;
		
		for (int i = 1; i < layerSize; i++)
		{
			node = node.getOrAddChild( rm.getValue(xTotalDescIndex[ i - 1 ] ),
				yTotalDescIndex[i-1]==-1?null:rm.getValue( yTotalDescIndex[ i - 1] ),
				rm,
				isRow ? rowBindRmIndex[i] : colBindRmIndex[i],
				isRow ? rowDefaultValues[i] : colDefaultValues[i],
				hdrDefs[i], hdrDefs[i-1], isRow);
			nodes[i] = node;
			
		}
		
		node = node.getOrAddChild( 
			rm.getValue(xTotalDescIndex[ layerSize - 1] ),  
			yTotalDescIndex[layerSize-1]==-1?null:rm.getValue( yTotalDescIndex[ layerSize - 1] ) ,
			rm,
			isRow ? rowBindRmIndex[layerSize] : colBindRmIndex[layerSize],
			isRow ? rowDefaultValues[layerSize] : colDefaultValues[layerSize],
			null, hdrDefs[layerSize - 1], isRow );
		nodes[layerSize] = node;
		
		return node;
	}

    public CTRoot( CTCrossTabDef aCrossTab, CTHdrDef[] aHdrDefs, boolean isXAxis ) 
    {
        // The root's hdrDef orders the first layer of children.
        super(null, null, aHdrDefs.length == 0 ? null : aHdrDefs[0], null);
        this.crossTab = aCrossTab;
        this.hdrDefs = aHdrDefs;
        this.isXAxis = isXAxis;
    }


    private int[] xTotalDescIndex;
    private int[] yTotalDescIndex;
    private int[][][] colBindRmIndex;
    private int[][][] rowBindRmIndex;
	private Object[][][] colDefaultValues;
	private Object[][][] rowDefaultValues;

    public void setColBindValueRMIndex( int[][][] colBindRmIndex )
    {
        this.colBindRmIndex = colBindRmIndex;
    }

    public void setRowBindValueRMIndex( int[][][] rowBindRmIndex )
    {
        this.rowBindRmIndex = rowBindRmIndex;
    }

    public void setHdrRMIndex(int[] hdrRmIndex)
    {
        this.xTotalDescIndex = hdrRmIndex;
    }
    
    public void setHdrSortRMIndex(int[] hdrSortRmIndex)
    {
        this.yTotalDescIndex = hdrSortRmIndex;
    }
    
    public void setColDefaultValues(Object[][][] colDefaultValues )
    {
        this.colDefaultValues = colDefaultValues;
    }
    public void setRowDefaultValues(Object[][][] rowDefaultValues )
    {
        this.rowDefaultValues = rowDefaultValues;
    }
    
}
