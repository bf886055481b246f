/*
 * Lays out and draws the three axes, their grid lines and the origin-level lines of a 3D chart
 * drawn on a Chart3DPaper. init copies the axes, pens, type codes and show flags from the paper.
 * locate then rebuilds model-space vertex blocks: four corner vertices per tick, plus the floor
 * rectangle and the origin-level rectangle. transform applies one matrix to all of these blocks.
 * paint and paintGridLines read each block's tVertex entries as 2D points, pick one corner per
 * axis from bits of the paper's shown-face mask, and pass the chosen points to the axis objects,
 * to GridLine or to the origin pen. init must run before locate, and locate and transform before
 * either paint method, since each step uses fields the earlier one sets.
 */
package chart.chart3d;

import chart.GridLine;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Chart3DAxes
{
    /** face on floor is shown */
    protected static int floor = 3;

    /** shown face index, same to Chart3DWalls */
    protected int shownFace = 0;

    /** points of axis x tick */
    protected ChartBlock xTickPos=new ChartBlock();

    /** points of axis x label */
    protected ChartBlock xLabelPos=new ChartBlock();

    /** points of axis y tick */
    protected ChartBlock yTickPos=new ChartBlock();

    /** points of axis z tick */
    protected ChartBlock zTickPos=new ChartBlock();

    /** points of axis z label */
    protected ChartBlock zLabelPos=new ChartBlock();

    /** vertices of floor face */
    protected ChartBlock floorFace=new ChartBlock();

    /** vertices of originY face */
    protected ChartBlock originYFace=new ChartBlock();

    /**
     * Created in init with the floor border colour; it draws the four edges of originYFace, two in
     * paint and the other two in paintGridLines.
     */
    private ChartPenStyle originPen;

    /**
     * Reused for every origin line and reset before each one.
     */
    private GeneralPath originPath=new GeneralPath();

    protected Chart3DPaper paper;

    /** axises */
    protected ChartCategoryAxis axisX,axisZ;

    protected ChartNumericAxis axisY;

    protected ChartCompass compass;

    /**
     * Chart type codes from paper.getIntType(). type[0]==1 reverses the x and z axis ends and
     * skips the label widths in locate; type[1] decides whether the z axis can show.
     */
    protected int[] type;

    /**
     * Raw origin value from the paper; locate passes it through paper.availableOriginY before
     * using it as a y coordinate.
     */
    protected float originY;
    /**
     * Per-axis scale from paper.getUnit(): unit[0] is the x spacing, unit[1] the y distance per
     * value, and unit[2] the z spacing, which buildZTickPos overwrites with axisZ.getUnit(zLen).
     */
    protected float[] unit;

    /** length of axis on paper */
    protected float xLen,yLen,zLen;

    /** grid information */
    protected ChartPenStyle gridPenX,gridPenY,gridPenZ;

    private boolean showOriginLines=true;
    /**
     * Copied from the axis properties in init; showZAxis is then forced to false when type[1] is
     * anything other than 768.
     */
    private boolean showXAxis,showYAxis,showZAxis;
    private boolean showGridX,showGridY,showGridZ;

    /**
     * Adds numOfTick+1 horizontal rectangles, one per y tick, each spanning the full x and z
     * extent at that tick's height. The first height is (labelStartValue - min) * unit[1], and
     * each next one adds tickPace * unit[1]. With min 0, label start 10, pace 10 and unit 2, the
     * planes sit at y = 20, 40, 60 and so on.
     */
    private void buildYTickPos()
    {
        float t = (float)axisY.getTickPace()*unit[1];
        float z = .0f;
        float x= .0f;
        float z0 = .0f;
        float y = (float)-(axisY.getMin()-axisY.getLabelStartValue())*unit[1];
        int num=axisY.getNumOfTick();
        for(int i=0;i<=num;i++)
        {
            // Corner order 0 to 3 is (0,y,0), (xLen,y,0), (xLen,y,zLen), (0,y,zLen); the values
            // from yFaceIndex index these corners.
            yTickPos.addVertex(x,y,z0);
            yTickPos.addVertex(x+xLen,y,z0);
            yTickPos.addVertex(x+xLen,y,z+zLen);
            yTickPos.addVertex(x,y,z+zLen);
            y+=t;
        }
    }

    /**
     * Picks the floor edge that carries the x axis: 0 for the z=0 edge and 1 for the z=zLen edge,
     * with bit 4 choosing between them. The axis shows when bit 3 is set or the first view angle
     * is a multiple of 360; for example, 720 qualifies, while 30 without bit 3 does not. Otherwise
     * the result is -2 or -1, which paint does not draw; drawGridLine adds 2 to that value and
     * draws only the far-side grid line.
     */
    private int xFaceIndex(int shownFace)
    {
        int xFace=-1;
        // if xaxis is on paper or parrallel to z axis.
        if((shownFace>>floor & 1)==1 ||
           paper.angle[0]%360==0)
        {
            if((shownFace >> 4 & 1)==1) // if shownface upon equator:
                xFace = 0;
            else
                xFace = 1;
        }
        else
        {
            if((shownFace >> 4 & 1)==1) // if shownface upon equator
                xFace = -2;
            else
                xFace = -1;
        }

        return xFace;
    }

    /**
     * Picks the vertical corner edge (0 to 3, in the yTickPos corner order) that carries the y
     * axis, or -1. Bit 1, or a first angle that is a multiple of 360, opens one set of choices;
     * otherwise bit 0 opens another. Within each set, bit 4 or bit 5 together with the result of
     * compass.max on a pair of indices chooses between two opposite corners. When neither bit 4
     * nor bit 5 is set, the result stays -1.
     */
    private int yFaceIndex(int shownFace)
    {
        int yFace = -1;
        if((shownFace >> 1 & 1)==1 ||
            paper.angle[0]%360==0)
        {
            // yaxis face index
            if((shownFace >> 4 & 1) ==1)
            {
                yFace = compass.max(1,4)==1?0:2;
            }
            else if((shownFace>>5 & 1)==1)
            {
                yFace = compass.max(1,5)==1?3:1;
            }
        }
        else if((shownFace & 1)==1)
        {
            if((shownFace >> 4 & 1) ==1)
            {
                yFace = compass.max(0,4)==0?1:3;
            }
            else if((shownFace>>5 & 1) ==1)
            {
                yFace = compass.max(0,5)==0?2:0;
            }
        }
        return yFace;
    }

    /**
     * Lays out the z tick and label rectangles, each a slice parallel to the x-y plane at one z.
     * On a line-unit axis each label gets one tick, and the labels share the tick block. Otherwise
     * there are labels+1 boundary ticks, and the labels sit halfway between them: for 3 labels
     * with unit 10, ticks fall at z = 0, 10, 20, 30 and labels at 5, 15, 25. Null labels leave
     * both blocks empty.
     */
    private void buildZTickPos()
    {
        float x=.0f,y=.0f,z=.0f;

        // Writes the z spacing into the unit array, so later readers of unit[2], such as the label
        // width set in locate, see this value.
        unit[2] = axisZ.getUnit(zLen);
        String[] ticks=axisZ.getLabels();
        if(ticks!=null)
        {
            if(axisZ.isLineUnit())
            {
                z = 0;
                for(int i=0;i<ticks.length;i++)
                {
                    zTickPos.addVertex(x,y,z);
                    zTickPos.addVertex(x+xLen,y,z);
                    zTickPos.addVertex(x+xLen,y+yLen,z);
                    zTickPos.addVertex(x,y+yLen,z);
                    z+=unit[2];
                }
                // From here on, zLabelPos is the same block object as zTickPos, so label points
                // equal tick points.
                zLabelPos = zTickPos;
            }
            else
            {
                z = 0;
                for(int i=0;i<=ticks.length;i++)
                {
                    zTickPos.addVertex(x,y,z);
                    zTickPos.addVertex(x+xLen,y,z);
                    zTickPos.addVertex(x+xLen,y+yLen,z);
                    zTickPos.addVertex(x,y+yLen,z);
                    z+=unit[2];
                }

                // Starts half a unit in, so each label sits at the centre of its category.
                z = unit[2]/2;
                for(int i=0;i<ticks.length;i++)
                {
                    zLabelPos.addVertex(x,y,z);
                    zLabelPos.addVertex(x+xLen,y,z);
                    zLabelPos.addVertex(x+xLen,y+yLen,z);
                    zLabelPos.addVertex(x,y+yLen,z);
                    z+=unit[2];
                }
            }
        }
    }

    /**
     * Picks the floor edge that carries the z axis: 0 for the x=0 edge and 1 for the x=xLen edge,
     * chosen by bit 0, or -2 and -1 chosen the same way when the axis is hidden. Besides bit 3, a
     * second view angle that passes the modulo test shows the axis: 90 and 270 pass, since their
     * remainders mod 180 and mod 360 are non-zero, while 0 and 180 fail.
     */
    private int zFaceIndex(int shownFace)
    {
        int zFace = -1;
        // if z axis is on paper or parrallel to y axis.
        if((shownFace >> floor & 1)==1 ||
           ((paper.angle[1]%90 == 0 ||
              paper.angle[1]%270 == 0) &&
             paper.angle[1]%180!=0 &&
             paper.angle[1]%360!= 0))
        {
            // zFace,either 0 or 1
            if((shownFace & 1) == 1)
                zFace = 0;
            else
                zFace = 1;
        }
        else if((shownFace & 1) == 1)
            zFace = -2;
        else
            zFace = -1;

        return zFace;
    }

    /**
     * Keeps only the paper; init must run next, since every other field is filled from it.
     */
    public Chart3DAxes(Chart3DPaper paper)
    {
        this.paper = paper;
    }

    /**
     * Draws the visible axes, then two origin-level lines. For each axis, the face index picks the
     * axis ends from floorFace or the wall block, and one corner per tick from the tick and label
     * blocks; these go to the axis object before its paints call. axisEnds is one shared array
     * that is refilled for each axis, so each axis paints before the array is reused for the next.
     */
    public void paint(Graphics2D g)
    {
        float[][] markPoint,labelPoint;

        ChartBlock wallBlock = paper.getWalls().getWalls();
        shownFace = paper.getShownFace();
        boolean startIn,endIn;

        int xFace = xFaceIndex(shownFace);

        axisX.getLabels();

        if(showXAxis && xFace>=0)
        {
            // xFace 0 takes floor vertices 1 then 0, the z=0 edge; xFace 1 takes vertices 3 then
            // 2, the z=zLen edge.
            axisEnds[0]=floorFace.tVertex[xFace*2+1];
            axisEnds[1]=floorFace.tVertex[xFace*2];
            // type[0]==1 reverses the direction of the x axis.
            if(type[0]==1)
            {
                swapAxisEnds();
            }
            // Each tick adds four vertices, so vCount / 4 is the tick count, and corner k of tick
            // i is at index i*4+k. Corner xFace of every tick lies on the chosen floor edge; for
            // example, corner 0 is (x,0,0) on the z=0 edge.
            int len = xTickPos.vCount / 4;
            markPoint = new float[len][2];
            for(int i=0;i<len;i++)
            {
                markPoint[i]=xTickPos.tVertex[i*4+xFace];
            }
            len = xLabelPos.vCount / 4;
            labelPoint = new float[len][2];
            for(int i=0;i<len;i++)
            {
                labelPoint[i] = xLabelPos.tVertex[i*4+xFace];
            }

            axisX.setAxisPoint(axisEnds);

            axisX.setTickMarkPoint(markPoint);

            axisX.setLabelPoint(labelPoint);

            axisX.paints(g);
        }

        int yFace = yFaceIndex(shownFace);

        if(showYAxis && yFace >= 0)
        {
            int len = yTickPos.vCount / 4;
            markPoint = new float[len][2];
            Chart3DWalls walls = paper.getWalls();
            Point2D.Float[][] wallFaces = walls.wallFaces;
            // Tests wall vertices yFace and yFace+4, the two ends of the chosen edge, with
            // walls.nearEdges against wall faces 0 and 2.
            startIn = walls.nearEdges(wallBlock.tVertex[yFace][0],wallBlock.tVertex[yFace][1],wallFaces[0],wallFaces[2]);
            endIn = walls.nearEdges(wallBlock.tVertex[yFace+4][0],wallBlock.tVertex[yFace+4][1],wallFaces[0],wallFaces[2]);
            axisEnds[0] = wallBlock.tVertex[yFace];
            axisEnds[1] = wallBlock.tVertex[yFace+4];
            for(int i=0;i<len;i++)
            {
                markPoint[i]=yTickPos.tVertex[i*4+yFace];
            }

            // if either end is out of range:
            if(!(startIn && endIn))
            {
                // Only faces 0 and 3 have a fallback. Face 0 moves to wall vertices 3 and 7 with
                // tick corner 3, and face 3 moves to vertices 0 and 4 with tick corner 0. For
                // faces 1 and 2 the ends stay as first chosen.
                if(yFace==0)
                {
                    axisEnds[0] = wallBlock.tVertex[yFace+3];
                    axisEnds[1] = wallBlock.tVertex[yFace+7];
                    for(int i=0;i<len;i++)
                    {
                        markPoint[i]=yTickPos.tVertex[i*4+yFace+3];
                    }
                }
                else if(yFace==3)
                {
                    axisEnds[0] = wallBlock.tVertex[yFace-3];
                    axisEnds[1] = wallBlock.tVertex[yFace+1];
                    for(int i=0;i<len;i++)
                    {
                        markPoint[i]=yTickPos.tVertex[i*4+yFace-3];
                    }
                }
            }

            // Orders the two ends by where their line passes the paper origin; see needSwap.
            if(needSwap(axisEnds[0],axisEnds[1]))
                swapAxisEnds();

            axisY.setAxisPoint(axisEnds);

            axisY.setTickMarkPoint(markPoint);
            // The y labels use the same points as the tick marks.
            axisY.setLabelPoint(markPoint);

            axisY.paints(g);
        }

        int zFace = zFaceIndex(shownFace);

        if(showZAxis && zFace>= 0)
        {
            // zFace 0 takes floor vertices 0 and 3, the x=0 edge; zFace 1 takes vertices 2 and 1,
            // the x=xLen edge, where the %4 turns 5 into 1.
            axisEnds[0]=floorFace.tVertex[zFace*2];
            axisEnds[1]=floorFace.tVertex[(zFace*2+3)%4];
            if(type[0]==1)
            {
                swapAxisEnds();
            }

            int len = zTickPos.vCount / 4;
            markPoint = new float[len][2];
            for(int i=0;i<len;i++)
            {
                markPoint[i]=zTickPos.tVertex[i*4+zFace];
            }
            len = zLabelPos.vCount / 4;
            labelPoint = new float[len][2];
            for(int i=0;i<len;i++)
            {
                labelPoint[i] = zLabelPos.tVertex[i*4+zFace];
            }

            axisZ.setAxisPoint(axisEnds);
            axisZ.setTickMarkPoint(markPoint);
            axisZ.setLabelPoint(labelPoint);

            axisZ.paints(g);
        }

        // draw horizon axis which is on y=0
        if(showOriginLines)
        {
            // Bit 4 picks the z=0 edge (vertices 0 to 1) of the origin rectangle, otherwise the
            // z=zLen edge (2 to 3); paintGridLines draws the other edge of this pair.
            if((shownFace >> 4 & 1)==1)
            {
                axisEnds[0] = originYFace.tVertex[0];
                axisEnds[1] = originYFace.tVertex[1];
            }
            else
            {
                axisEnds[0] = originYFace.tVertex[2];
                axisEnds[1] = originYFace.tVertex[3];
            }
            originPath.reset();
            originPath.moveTo(axisEnds[0][0],axisEnds[0][1]);
            originPath.lineTo(axisEnds[1][0],axisEnds[1][1]);
            originPen.draw(g,originPath);

            // Bit 0 picks the x=0 edge (3 to 0), otherwise the x=xLen edge (1 to 2);
            // paintGridLines draws the opposite edge.
            if((shownFace&1)==1)
            {
                axisEnds[0] = originYFace.tVertex[3];
                axisEnds[1] = originYFace.tVertex[0];
            }
            else
            {
                axisEnds[0] = originYFace.tVertex[1];
                axisEnds[1] = originYFace.tVertex[2];
            }

            originPath.reset();
            originPath.moveTo(axisEnds[0][0],axisEnds[0][1]);
            originPath.lineTo(axisEnds[1][0],axisEnds[1][1]);
            originPen.draw(g,originPath);
        }
    }

    /**
     * Decides whether to reverse an axis segment from its 2D ends and paper.origin. A vertical
     * segment is handled first, which also keeps the slope below from dividing by zero. Otherwise
     * the line y = kx + b is evaluated at the origin's x. For example, ends (0,0) and (10,10) with
     * origin (5,0) give k = 1 and b = 0, and 5 > 0; since e1 has the smaller x, the method returns
     * true.
     */
    private boolean needSwap(float[] e1, float[] e2)
    {
        if(e1[0]==e2[0])
        {
            // In the vertical case, left of the origin the ends swap when e1 has the smaller y;
            // otherwise they swap when e1 has the larger y.
            if(e1[0]<paper.origin[0])
                if(e1[1]<e2[1])
                    return true;
                else
                    return false;
            else
                if(e1[1]>e2[1])
                    return true;
                else
                    return false;
        }

        float k=(e2[1]-e1[1])/(e2[0]-e1[0]);
        float b=e1[1]-k*e1[0];
        if(k*paper.origin[0]+b>paper.origin[1])
            if(e1[0]<e2[0])
                return true;
            else
                return false;
        else
            if(e1[0]>e2[0])
                return true;
            else
                return false;
    }

    /**
     * Rebuilds every model-space block from the paper's current lengths and units. It clears the
     * blocks first, so calling it again does not stack old vertices. It reads type and the axes,
     * so init must have run.
     */
    public void locate()
    {
        compass = paper.getCompass();
        // clear all blocks
        xTickPos.clear();
        xLabelPos.clear();
        yTickPos.clear();
        zTickPos.clear();
        zLabelPos.clear();
        floorFace.clear();
        originYFace.clear();

        // len holds the x, y and z axis lengths on the paper.
        float[] len = paper.getLength();

        xLen = len[0];
        yLen = len[1];
        zLen = len[2];

        unit = paper.getUnit();
        // Floor rectangle at y=0, with corners in the order (0,0), (xLen,0), (xLen,zLen), (0,zLen)
        // over x and z; the results of xFaceIndex and zFaceIndex index pairs of these corners.
        floorFace.addVertex(.0f,0,.0f);
        floorFace.addVertex(xLen,0,.0f);
        floorFace.addVertex(xLen,0,zLen);
        floorFace.addVertex(.0f,0,zLen);

        originY = paper.getOriginY();
        originYFace.clear();
        // The same rectangle raised to paper.availableOriginY(originY); its four edges are the
        // origin lines.
        originYFace.addVertex(.0f,paper.availableOriginY(originY),.0f);
        originYFace.addVertex(xLen,paper.availableOriginY(originY),.0f);
        originYFace.addVertex(xLen,paper.availableOriginY(originY),zLen);
        originYFace.addVertex(.0f,paper.availableOriginY(originY),zLen);

        // The builders read unit, xLen, yLen and zLen, so they must follow the assignments above.
        buildXTickPos();
        buildYTickPos();
        buildZTickPos();
        // The label width is the category spacing truncated to an int; for example, unit 37.8
        // gives 37.
        if(type[0]!= 1)
        {
            axisX.setLabelWidth((int)unit[0]);
            axisZ.setLabelWidth((int)unit[2]);
        }

        // wwu[0] goes to the x axis and wwu[1] to the z axis, each only when that axis has word
        // wrap on.
        float[] wwu = paper.getWordWrapUnit();
        if(axisX.getProperties().getWordWrap())
            axisX.getProperties().setWordWrapWidth(wwu[0]);
        if(axisZ.getProperties().getWordWrap())
            axisZ.getProperties().setWordWrapWidth(wwu[1]);
    }

    /**
     * Swaps only the two references in axisEnds; the vertex arrays they point to are left
     * unchanged.
     */
    private void swapAxisEnds()
    {
        float[] t=axisEnds[0];
        axisEnds[0] = axisEnds[1];
        axisEnds[1] = t;
    }

    /**
     * Applies the same matrix to every block that locate builds, since the paint methods read
     * points from all of them together.
     */
    public void transform(ChartMatrix m)
    {
        xTickPos.transform(m);
        xLabelPos.transform(m);
        yTickPos.transform(m);
        zTickPos.transform(m);
        zLabelPos.transform(m);
        floorFace.transform(m);
        originYFace.transform(m);
    }

    /** axis ends */
    private float[][] axisEnds=new float[2][2];
    /**
     * Returns the x, y and z face indices for the current shown-face mask, in that order; these
     * are the values paint uses to decide which axes to draw. It also refreshes shownFace as a
     * side effect.
     */
    protected int[] getStake()
    {
        shownFace = paper.getShownFace();
        int[] stake = new int[3];

        stake[0] = xFaceIndex(shownFace);
        stake[1] = yFaceIndex(shownFace);
        stake[2] = zFaceIndex(shownFace);

        return stake;
    }

    /**
     * Draws up to two grid lines for tick t of the axis chosen by axisIndex (0 for x, 1 for y, 2
     * for z), both through gridLines[t] with the given pen. The first line runs from the corner at
     * axisFaceIndex to a neighbouring corner, and is drawn only when that index was not negative.
     * The second line runs between two corners on the far side. For the y axis, walls.nearEdges
     * checks on corners of the first and last y tick decide whether to fall back to the opposite
     * pair of corners.
     */
    private void drawGridLine(Graphics2D g,int axisFaceIndex,int t,int axisIndex,
                              boolean axisIsY,boolean swapNeeded,
                              ChartPenStyle pen)
    {
        float[][] endPoint=new float[2][2];
        float[][] ticks = null;
        boolean objectSide = true;

        if(axisIsY && swapNeeded)
        {
            // For the y axis with the swap flag set, the corner rotates by two; for example, 3
            // becomes 1 and 0 becomes 2.
            axisFaceIndex = (axisFaceIndex + 2) % 4;
        }
        else if(axisFaceIndex < 0)
        {
            // Maps -2 and -1 to corners 0 and 1; setting objectSide to false skips the first line.
            axisFaceIndex+=2;
            objectSide = false;
        }

        switch (axisIndex)
        {
            case 0:
                ticks = xTickPos.tVertex;
                break;
            case 1:
                ticks = yTickPos.tVertex;
                break;
            case 2:
                ticks = zTickPos.tVertex;
                break;
        }

        // One GridLine per tick, stored in the array that paintGridLines sized for the current
        // axis.
        gridLines[t] = new GridLine();

        // Despite its name, this is the number of y ticks; it locates the last y tick at index
        // (zLen-1)*4 in the cross checks below.
        int zLen = yTickPos.vCount / 4;
        
        Chart3DWalls walls = paper.getWalls();
        Point2D.Float[][] wallFaces = paper.getWalls().wallFaces;
        // Holds the walls.nearEdges results for four corner points of the first and last y tick;
        // all four must pass for the first pair of corners to be kept.
        boolean[] cxs = new boolean[4]; // track cross situation.

        if(objectSide)
        {
            endPoint[0] = ticks[t*4+axisFaceIndex];
            if(axisFaceIndex == 0)
            {
                if(!axisIsY)
                {
                    // Corners 0 and 1 of an x tick are (x,0,0) and (x,0,zLen), the line across the
                    // floor; for a z tick they are (0,0,z) and (xLen,0,z).
                    endPoint[1] = ticks[t*4+axisFaceIndex+1];
                }
                else
                {
                    cxs[0] = walls.nearEdges(ticks[0][0],ticks[0][1],wallFaces[0],wallFaces[2]);
                    cxs[1] = walls.nearEdges(ticks[3][0],ticks[3][1],wallFaces[0],wallFaces[2]);
                    cxs[2] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex][0],ticks[(zLen-1)*4+axisFaceIndex][1],wallFaces[0],wallFaces[2]);
                    cxs[3] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex+3][0],ticks[(zLen-1)*4+axisFaceIndex+3][1],wallFaces[0],wallFaces[2]);
                    endPoint[1] = ticks[t*4+axisFaceIndex+3];

                    if(!(cxs[0]&&cxs[1]&&cxs[2]&&cxs[3]))
                    {
                        endPoint[0] = ticks[t*4+axisFaceIndex+1];
                        endPoint[1] = ticks[t*4+axisFaceIndex+2];
                    }
                }
            }
            else
            {
                // Otherwise the line ends at the previous corner: 1 to 0, 2 to 1, or 3 to 2.
                endPoint[1] = ticks[t*4+axisFaceIndex-1];
            }
            gridLines[t].setPenStyle(pen);
            gridLines[t].setLocation(endPoint);
            gridLines[t].draw(g);
        }

        // For x and z, the second line rises up the far wall: face 0 uses corners 1 to 2 and face
        // 1 uses corners 0 to 3. For an x tick these are the vertical edges at z=zLen and at z=0.
        if(!axisIsY)
        {
            //back side grid line
            if(axisFaceIndex == 0)
            {
                endPoint[0] = ticks[t*4+axisFaceIndex+1];
                endPoint[1] = ticks[t*4+axisFaceIndex+2];
            }
            else
            {
                endPoint[0] = ticks[t*4+axisFaceIndex-1];
                endPoint[1] = ticks[t*4+axisFaceIndex+2];
            }
        }
        else
        {
            // For y, face 0 draws edge 2 to 3 at z=zLen, or edge 1 to 0 at z=0 when a cross check
            // fails. Faces 1 and 3 fall back in the same way, and face 2 always draws edge 0 to 1.
            if(axisFaceIndex == 0)
            {
                cxs[0] = walls.nearEdges(ticks[2][0],ticks[2][1],wallFaces[0],wallFaces[2]);
                cxs[1] = walls.nearEdges(ticks[3][0],ticks[3][1],wallFaces[0],wallFaces[2]);
                cxs[2] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex+2][0],ticks[(zLen-1)*4+axisFaceIndex+2][1],wallFaces[0],wallFaces[2]);
                cxs[3] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex+3][0],ticks[(zLen-1)*4+axisFaceIndex+3][1],wallFaces[0],wallFaces[2]);
                endPoint[0] = ticks[t*4+axisFaceIndex+2];
                endPoint[1] = ticks[t*4+axisFaceIndex+3];
                if(!(cxs[0]&&cxs[1]&&cxs[2]&&cxs[3]))
                {
                    endPoint[0] = ticks[t*4+axisFaceIndex+1];
                    endPoint[1] = ticks[t*4+axisFaceIndex];
                }

            }
            else if(axisFaceIndex == 1)
            {
                cxs[0] = walls.nearEdges(ticks[0][0],ticks[0][1],wallFaces[0],wallFaces[2]);
                cxs[1] = walls.nearEdges(ticks[3][0],ticks[3][1],wallFaces[0],wallFaces[2]);
                cxs[2] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex-1][0],ticks[(zLen-1)*4+axisFaceIndex-1][1],wallFaces[0],wallFaces[2]);
                cxs[3] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex+2][0],ticks[(zLen-1)*4+axisFaceIndex+2][1],wallFaces[0],wallFaces[2]);
                endPoint[0] = ticks[t*4+axisFaceIndex-1];
                endPoint[1] = ticks[t*4+axisFaceIndex+2];

                if(!(cxs[0]&&cxs[1]&&cxs[2]&&cxs[3]))
                {
                    endPoint[0] = ticks[t*4+axisFaceIndex];
                    endPoint[1] = ticks[t*4+axisFaceIndex+1];
                }

            }
            else if(axisFaceIndex == 2)
            {
                endPoint[0] = ticks[t*4+axisFaceIndex-2];
                endPoint[1] = ticks[t*4+axisFaceIndex-1];
            }
            else
            {
                cxs[0] = walls.nearEdges(ticks[2][0],ticks[2][1],wallFaces[0],wallFaces[2]);
                cxs[1] = walls.nearEdges(ticks[1][0],ticks[1][1],wallFaces[0],wallFaces[2]);
                cxs[2] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex-1][0],ticks[(zLen-1)*4+axisFaceIndex-1][1],wallFaces[0],wallFaces[2]);
                cxs[3] = walls.nearEdges(ticks[(zLen-1)*4+axisFaceIndex-2][0],ticks[(zLen-1)*4+axisFaceIndex-2][1],wallFaces[0],wallFaces[2]);
                endPoint[0] = ticks[t*4+axisFaceIndex-1];
                endPoint[1] = ticks[t*4+axisFaceIndex-2];

                if(!(cxs[0]&&cxs[1]&&cxs[2]&&cxs[3]))
                {
                    endPoint[0] = ticks[t*4+axisFaceIndex];
                    endPoint[1] = ticks[t*4+axisFaceIndex-3];
                }

            }
        }

        // The second line reuses the same GridLine and the same endPoint array as the first.
        gridLines[t].setPenStyle(pen);
        gridLines[t].setLocation(endPoint);

        gridLines[t].draw(g);
    }


    /**
     * Reallocated per axis in paintGridLines with that axis's tick count, so the index t passed to
     * drawGridLine stays within it.
     */
    private GridLine[] gridLines;

    /**
     * Draws the grid lines of each axis whose grid is shown, then the two origin-level edges that
     * paint does not draw. The x and z loops run even when their face index is negative, because
     * drawGridLine still draws the far-side lines; the y grid needs a face index of 0 or more.
     */
    public void paintGridLines(Graphics2D g)
    {
        shownFace = paper.getShownFace();

        // draw grid with different style of pen
        int xFace = xFaceIndex(shownFace);

        int xgLen = xTickPos.vCount / 4;
        gridLines = new GridLine[xgLen];

        if(showGridX)
        {

            for(int i=0;i<xgLen;i++)
            {
                drawGridLine(g,xFace,i,0,false,false,gridPenX);
            }
        }

        int yFace = yFaceIndex(shownFace);

        int ygLen = yTickPos.vCount / 4;
        gridLines = new GridLine[ygLen];

        boolean axisIndex = false;
        // When bit 5 is set, this turns on the y corner rotation in drawGridLine, where it is
        // passed as swapNeeded.
        if((shownFace >> 5 & 1) == 1)
            axisIndex = true;

        if(showGridY && yFace >= 0)
        {
            axisEnds[0]=yTickPos.tVertex[yFace];
            axisEnds[1]=yTickPos.tVertex[yFace+(ygLen-1)*4];
            if(needSwap(axisEnds[0],axisEnds[1]))
                swapAxisEnds();

            for(int i=0;i<ygLen;i++)
            {
                // Folds the y face to corner 0 or 3 (1 becomes 3 and 2 becomes 0); the bit 5
                // rotation then turns these into 2 or 1.
                int t = yFace;
                if(t==1)
                    t = 3;
                else if(t==2)
                    t = 0;

                drawGridLine(g,t,i,1,true,axisIndex,gridPenY);
            }
        }

        int zFace = zFaceIndex(shownFace);

        int zgLen = zTickPos.vCount / 4;
        gridLines = new GridLine[zgLen];

        if(showGridZ)
        {
            for(int i=0;i<zgLen;i++)
            {
                drawGridLine(g,zFace,i,2,false,false,gridPenZ);
            }
        }

        // draw horizon axis which is on y=0
        if(showOriginLines)
        {
            // These are the edges opposite to the ones paint draws: with bit 4 set this draws
            // z=zLen (2 to 3), otherwise z=0 (0 to 1).
            if((shownFace >> 4 & 1)==1)
            {
                axisEnds[0] = originYFace.tVertex[2];
                axisEnds[1] = originYFace.tVertex[3];
            }
            else
            {
                axisEnds[0] = originYFace.tVertex[0];
                axisEnds[1] = originYFace.tVertex[1];
            }
            originPath.reset();
            originPath.moveTo(axisEnds[0][0],axisEnds[0][1]);
            originPath.lineTo(axisEnds[1][0],axisEnds[1][1]);
            originPen.draw(g,originPath);

            // With bit 0 set this draws x=xLen (1 to 2), otherwise x=0 (3 to 0).
            if((shownFace & 1)==1)
            {
                axisEnds[0] = originYFace.tVertex[1];
                axisEnds[1] = originYFace.tVertex[2];
            }
            else
            {
                axisEnds[0] = originYFace.tVertex[3];
                axisEnds[1] = originYFace.tVertex[0];
            }
            
            originPath.reset();
            originPath.moveTo(axisEnds[0][0],axisEnds[0][1]);
            originPath.lineTo(axisEnds[1][0],axisEnds[1][1]);
            originPen.draw(g,originPath);
        }
    }

    /**
     * Mirrors buildZTickPos along x, using unit[0] as the spacing, with each tick a slice parallel
     * to the y-z plane. The corner order is (x,0,0), (x,0,zLen), (x,yLen,zLen), (x,yLen,0). A
     * line-unit axis gets one tick per label, and xLabelPos becomes the same block. Otherwise
     * there are labels+1 ticks with labels at the midpoints; for example, 2 labels with unit 20
     * give ticks at 0, 20, 40 and labels at 10, 30.
     */
    private void buildXTickPos()
    {
        float x=0,y=.0f,z=.0f;

        String[] ticks=axisX.getLabels();
        if(ticks!=null)
        {
            if(axisX.isLineUnit())
            {
                x=0;
                for(int i=0;i<ticks.length;i++)
                {
                    xTickPos.addVertex(x,y,z);
                    xTickPos.addVertex(x,y,z+zLen);
                    xTickPos.addVertex(x,y+yLen,z+zLen);
                    xTickPos.addVertex(x,y+yLen,z);
                    x+=unit[0];
                }
                xLabelPos = xTickPos;
            }
            else
            {
                x=0;
                for(int i=0;i<=ticks.length;i++)
                {
                    xTickPos.addVertex(x,y,z);
                    xTickPos.addVertex(x,y,z+zLen);
                    xTickPos.addVertex(x,y+yLen,z+zLen);
                    xTickPos.addVertex(x,y+yLen,z);
                    x+=unit[0];
                }

                x = unit[0]/2;
                for(int i=0;i<ticks.length;i++)
                {
                    xLabelPos.addVertex(x,y,z);
                    xLabelPos.addVertex(x,y,z+zLen);
                    xLabelPos.addVertex(x,y+yLen,z+zLen);
                    xLabelPos.addVertex(x,y+yLen,z);
                    x+=unit[0];
                }
            }
        }
    }

    /**
     * Copies the chart type codes, axes, grid pens and show flags from the paper; it must run
     * before locate and both paint methods. The x and z axes are cast to ChartCategoryAxis and the
     * y axis to ChartNumericAxis, so any other axis class fails here with a ClassCastException.
     */
    public void init()
    {
        type = paper.getIntType();
        axisX = (ChartCategoryAxis)paper.xAxis;
        axisY = (ChartNumericAxis)paper.yAxis;
        axisZ = (ChartCategoryAxis)paper.zAxis;

        gridPenX=paper.getProperties().getGridX();
        gridPenY=paper.getProperties().getGridY();
        gridPenZ=paper.getProperties().getGridZ();
        originPen = new ChartPenStyle();
        // The origin lines take the floor border colour.
        originPen.setPenColor(paper.getProperties().getFloor().getBorder().getPenColor());

        showXAxis =  axisX.getProperties().showAxis();
        showYAxis =  axisY.getProperties().showAxis();
        showZAxis =  axisZ.getProperties().showAxis();
        showGridX = paper.getProperties().isShowGridX();
        showGridY = paper.getProperties().isShowGridY();
        showGridZ = paper.getProperties().isShowGridZ();
        // Any type[1] other than 768 hides the z axis, whatever its own showAxis setting says.
        if (type[1] != 768)
        {
            showZAxis = false;
        }
    }
}
