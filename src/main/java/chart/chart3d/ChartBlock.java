/*
 * Holds 3D vertices in a growable array, with their 2D projections written into tVertex by
 * transform; clear resets only the count, so both arrays are reused.
 */
package chart.chart3d;

/**
 * A growable list of 3D vertices with their transformed 2D positions
 *
 */
public class ChartBlock
{
	public float[][] vertex;
	public float[][] tVertex;
	public int vCount;

	public ChartBlock()
	{
		vertex = new float[10][3];
		vCount = 0;
	}

	public void addVertex(float x,float y,float z)
	{
		try
		{
			vertex[vCount][0] = x;
			vertex[vCount][1] = y;
			vertex[vCount][2] = z;
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			// Capacity doubles on overflow: the eleventh vertex grows 10 rows to 20.
			float[][] v = new float[vertex.length * 2][3];

			System.arraycopy(vertex,0,v,0,vertex.length);

			vertex = v;

			vertex[vCount][0] = x;
			vertex[vCount][1] = y;
			vertex[vCount][2] = z;
		}

		vCount++;
	}

	public synchronized void transform(ChartMatrix m)
	{
		if(tVertex == null || tVertex.length < vCount)
			tVertex = new float[vCount][2];

		m.transform(vertex,tVertex,vCount);
	}

	public void clear()
	{
		vCount = 0;
	}
}
