/*
 * Lays out, projects and paints a 3D chart for the single data set in the platform's data set
 * model, and turns mouse drags into rotation or resizing. init reads the chart type, builds the
 * axes, walls and one chart object, then calls locate, which works out lengths, borders, origin
 * and unit sizes from the component bounds. transform builds the projection matrix from angles,
 * scales and perspective, fits it to the window and pushes it into the walls, axes and object.
 * paint runs transform first, and the transformed flag skips that work until locate or a drag
 * clears it. Mouse moves find the item under the cursor for the tooltip and the drilldown cursor.
 */
package chart.chart3d;

import chart.ChartComponentWrapper;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.Chart3DPaperProperties;
import chart.template.ChartComponentProperties;
import chart.template.ChartComponentTemplate;
import chart.template.ChartLabelProperties;
import chart.template.ChartLabelTemplate;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

/**
 * Defines 3D Chart paper.
 *
 */

public class Chart3DPaper extends ChartCoordinatePaper
{

    /**
     * Values for mode: a drag rotates the view in ROTATION and hands off to the inherited resize
     * handling in RESIZING.
     */
    public final static int ROTATION = 0, RESIZING = 1;
    private int mode = ROTATION; // 0:Rotation, 1:Resizing.

    /**
     * Source of the data set model that init reads, and returned by getChartPlatform.
     */
    ChartPlatform platform;
    ChartDataSetModel dataSetModel;
    /**
     * Chart data sets from the model; init throws unless it holds at most one, and only element 0
     * is ever read.
     */
    List datasets;
    Chart3DPaperProperties properties;

    ChartAxis xAxis;
    ChartAxis yAxis;

    ChartAxis zAxis;

    // Margins of the paint area
    int areaTop;
    /**
     * Margins in pixels, recomputed by calculateGraphArea on each locate; areaRight has areaLeft
     * added in.
     */
    int areaLeft;
    int areaRight;
    int areaBottom;

    /**
     * Walls and axes are both null for primary type 4, so that case skips them in locate,
     * transform and paint.
     */
    private Chart3DWalls walls;
    private Chart3DAxes axes;
    /**
     * Always one element after init; slot 0 may be null when createObject finds no class for the
     * type.
     */
    private Chart3DObject[] objects;
    private ChartCompass compass;

    /**
     * ChartMatrix
     */
    private ChartMatrix transformMatrix = new ChartMatrix();
    /**
     * Moves the rotated model to the window origin and pushes it back by the fit distance;
     * multiplied into transformMatrix on each pass of the fitting loop.
     */
    private ChartMatrix shiftMatrix = new ChartMatrix();

    /**
     * unit sizes X, Y, Z
     */
    float[] unitSizes = new float[3];
    /**
     * length X, Y, Z
     */
    float[] lengths = new float[3];
    /**
     * shown face
     */
    int shownFaces;
    /**
     * Mirror Y
     */
    private boolean mirrorY = true;
    /**
     * transformed
     */
    private boolean transformed = false;

    /**
     * Angle X, Y, Z
     */
    float[] angle = new float[3];
    /**
     * Drag starting position x, y
     */
    private int[] dragStart = new int[2];
    /**
     * origin X, Y, Z
     */
    float[] origin = new float[3];
    /**
     * borders
     */
    private float[] borders = new float[3];
    /**
     * Scales X, Y, Z
     */
    private float[] scales = new float[3];


    /**
     * Perspective.(reciprocal)
     */
    private int perspective = 10;
    /**
     * Origin of Y-axis
     */
    private float originY;
    /**
     * Minimum value of the Y-axis.
     */
    private float minValue;
    /**
     * Maximum value of the Y-axis.
     */
    private float maxValue;

    /**
     * Primary type at 0 and sub type at 1, both taken from the data set's chart type in init; the
     * layout and object choice branch on them.
     */
    private int[] typeParts = new int[2];

    /**
     * Full chart type code, kept for getChartType and passed to ChartCompass.
     */
    private int chartType;

    /**
     * mouseX.
     */
    private int mouseX = -1;
    /**
     * mouseY.
     */
    private int mouseY = -1;
    /**
     * hint text.
     */
    private ChartText hintText;
    /**
     * hint string.
     */
    private String hint = null;
    /**
     * Axis labels under the mouse, found in mouseMoved and read back through getXDim and getZDim.
     */
    private String xHint;
    private String zHint;

    //detail
    private int[] drilldownCursor;


    /**
     * Returns the live array, so a caller that writes to it changes how this paper branches.
     */
    public int[] getIntType()
    {
        return typeParts;
    }

    /**
     * Chooses the chart object class from the primary type at typeParts[0] and the sub type at
     * typeParts[1]; primary types 0 and 1 map to the same classes. Any pair not listed, for
     * example primary 2 with sub type 0, leaves the result null, and locate, paint and hintAt then
     * skip the object.
     */
    private Chart3DObject createObject( ChartDataSet set )
    {
        Chart3DObject object = null;

        switch ( typeParts[0] )
        {
        case 0:
            switch (typeParts[1])
            {
            case 0:
                object = new Graph3DBarSt( set, this );
                break;
            case 512:
                object = new Graph3DBarSi( set, this );
                break;
            case 768:
                object = new Graph3DBarA( set, this );
                break;
            case 256:
                object = new Graph3DBarP( set, this );
                break;
            default:
                break;
            }
            break;
        case 1:
            switch (typeParts[1])
            {
            case 0:
                object = new Graph3DBarSt( set, this );
                break;
            case 512:
                object = new Graph3DBarSi( set, this );
                break;
            case 768:
                object = new Graph3DBarA( set, this );
                break;
            case 256:
                object = new Graph3DBarP( set, this );
                break;
            default:
                break;
            }
            break;
        case 2:
            switch (typeParts[1])
            {
            case 768:
                object = new Graph3DLineA( set, this );
                break;
            default:
                break;
            }
            break;
        case 3:
            switch (typeParts[1])
            {
            case 0:
                object = new Graph3DAreaSt( set, this );
                break;
            case 768:
                object = new Graph3DAreaA( set, this );
                break;
            case 256:
                object = new Graph3DAreaP( set, this );
                break;
            default:
                break;
            }
            break;
        case 4:
            object = new Graph3DPie( set, this );
            break;
        case 7:
            object = new Graph3DSurface( set, this );
            break;
        default:
            break;

        }
        return object;
    }


    public float getOriginY()
    {
        return originY;
    }

    /**
     * Builds the axes from data set 0 and the model. Primary type 4 gets no axes or walls. Sub
     * types 0, 256 and 512 get category names on X with no series names on Z, whatever the
     * grouping; any other sub type also gets series names on Z. The Y axis spans the data set's
     * min to max. Walls and axes need this paper's axes already set, so they come after them.
     */
    private void setupAxes()
    {
        ChartDataSet set = (ChartDataSet)datasets.get( 0 );

        int chartType = set.getChartDataSetInfo().getChartType();
        switch( ChartTypeInfo.getPrimType( chartType ) )
        {
        case 4:
            xAxis = null;
            yAxis = null;
            zAxis = null;
            walls = null;
            break;
        default:
            List categoryNames;
            List seriesNames;
            if( dataSetModel.isOneGroup() &&
                     ( typeParts[0] == 0 ||
                       typeParts[0] == 1 ||
                       typeParts[0] == 3 )
                     &&
                     ( typeParts[1] == 0 ||
                       typeParts[1] == 256 ||
                       typeParts[1] == 512 ) )
            {
                categoryNames = dataSetModel.getCategoryNames();
                seriesNames = null;
            }
            else if( typeParts[1] == 0 ||
                           typeParts[1] == 256 ||
                           typeParts[1] == 512 )
            {
                categoryNames = dataSetModel.getCategoryNames();
                seriesNames = null;
            }
            else
            {
                categoryNames = dataSetModel.getCategoryNames();
                seriesNames = dataSetModel.getSeriesNames();
            }
            xAxis = new ChartCategoryAxis( properties.getAxisX(), categoryNames );
            yAxis = new ChartNumericAxis( properties.getAxisY(), set.getMin(), set.getMax() );
            zAxis = new ChartCategoryAxis( properties.getAxisZ(), seriesNames );
            walls = new Chart3DWalls( this );
            walls.init();
            axes = new Chart3DAxes( this );
            axes.init();
            break;
        }

        // Filters are set before init on each axis, so each axis is set up with its filter in
        // place.
        if( xAxis != null )
        {
            xAxis.setFilter( dataSetModel.getCategoryFilter() );
            xAxis.init();
        }
        if( zAxis != null )
        {
            zAxis.setFilter( dataSetModel.getSeriesFilter() );
            zAxis.init();
        }
        if( yAxis != null )
        {
            yAxis.setFilter( set.getDataFilter() );
            yAxis.init();
        }
        // Primary types 2, 3 and 7 mark the X axis as a line unit, and primary type 7 marks Z too;
        // these casts need the category axes built above.
        if( typeParts[0] == 2 ||
                 typeParts[0] == 3 ||
                 typeParts[0] == 7 )
        {
            ( (ChartCategoryAxis)xAxis ).setIsLineUnit( true );
        }
        if( ChartTypeInfo.getPrimType( chartType ) == 7 )
        {
            ( (ChartCategoryAxis)zAxis ).setIsLineUnit( true );
        }
    }


    public ChartPlatform getChartPlatform()
    {
        return platform;
    }

    public float getAngleX()
    {
        return angle[0];
    }

    /**
     * Only n = 0 is in range, as init builds a one-element objects array; a null object gives
     * null.
     */
    public Shape[][] getItemShapes( int n )
    {
        if( objects[n] == null )
            return null;
        return objects[n].getItemShapes( n );
    }

    public void setYUnit( float u )
    {
        unitSizes[1] = u;
    }


    public float[] getOrigin()
    {
        return origin;
    }

    /**
     * Properties are updated unless the release carries exactly the right-button mask, so a
     * right-button release only repaints.
     */
    public void mouseReleased( java.awt.event.MouseEvent e )
    {
        if( e.getModifiers() != InputEvent.BUTTON3_MASK )
        {
            ( (ChartComponentWrapper)e.getComponent() ).updateProperties( 5, e.getComponent() );
        }
        e.getComponent().repaint();
        super.mouseReleased( e );
    }


    public ChartCompass getCompass()
    {
        return compass;
    }


    public int getChartType()
    {
        return chartType;
    }

    public void setXDimValue( Vector v )
    {
        ( (ChartCategoryAxis)xAxis ).setDimValue( v );
    }

    /**
     * Works out the 3D layout from the component size. Example with width 400, height 300,
     * areaLeft 50 and areaBottom 40 on a type other than 1: lengths X = 300 and Y = 260; Z = 300 *
     * 2 / 5 = 120, or min(300, 260) = 260 for sub type 768 with more than one group. Borders are
     * 150, 110 and 60, and the origin is (200, 150). Primary type 1 swaps the roles of width and
     * height and turns the Y mirror off.
     */
    public void locate()
    {
        calculateGraphArea();

        float width = super.getBounds().width;
        float height = super.getBounds().height;

        if( typeParts[0] == 1 )
        {
            // 画框の長さ
            mirrorY = false;
            lengths[0] = (int)( height - 2 * areaBottom );
            lengths[1] = (int)( width - areaLeft );
        }
        else
        {
            // 画框の長さ
            mirrorY = true;
            lengths[0] = (int)( width - 2 * areaLeft );
            lengths[1] = (int)( height - areaBottom );
        }

        // A window smaller than its margins would give negative lengths, so they stop at zero.
        if( lengths[0] < 0 )
            lengths[0] = 0;
        if( lengths[1] < 0 )
            lengths[1] = 0;

        // Unit sizes come from the axes and are skipped for type 4, which has no axes.
        if( typeParts[0] != 4 )
        {
            // X軸の比例ファクタ
            unitSizes[0] = xAxis.getUnit( lengths[0] );
        }

        if( typeParts[1] != 768 ||
                 dataSetModel.isOneGroup() )
        {
            // 画框の大きさ(Z)
            lengths[2] = lengths[0] * 2 / 5;
        }
        else
        {
            if( lengths[1] < lengths[0] )
            {
                lengths[2] = lengths[1];
            }
            else
            {
                lengths[2] = lengths[0];
            }
        }

        if( typeParts[0] != 4 )
        {
            // Z軸の比例ファクタ
            unitSizes[2] = zAxis.getUnit( lengths[2] );
        }

        // 画框の大きさ(X, Y, Z)を設定
        borders[0] = lengths[0] / 2;
        borders[2] = lengths[2] / 2;
        // The Y half-size leaves out areaBottom a second time, so the box sits above the bottom
        // margin.
        borders[1] = ( lengths[1] - areaBottom ) / 2;

        origin[0] = width / 2;
        origin[1] = height / 2;

        if( typeParts[0] != 4 )
        {
            // Y軸の比例ファクタ
            unitSizes[1] = yAxis.getUnit( lengths[1] );
            // Pixel offset of value zero from the bottom of the Y range; for example min -20 and
            // unit 2 give 40.
            originY = -(float)( (ChartNumericAxis)yAxis ).getMin() * unitSizes[1];
        }


        // New compass and wall geometry need a fresh projection, so transformed is cleared only
        // here; with no walls the old matrix stays in use.
        if( walls != null )
        {
            createCompass();
            walls.locate();
            axes.locate();

            transformed = false;
        }

        // Each object is re-initialised and located after the paper's sizes are set, as it reads
        // them from the paper.
        for( int i = 0; i < objects.length; i++ )
        {
            if( objects[i] == null )
                continue;
            objects[i].init();
            objects[i].locate();
        }
    }

    public void setZDimValue( Vector v )
    {
        ( (ChartCategoryAxis)zAxis ).setDimValue( v );
    }

    public String[] getXLabels()
    {
        return( (ChartCategoryAxis)xAxis ).getLabelsForHtml();
    }


    /**
    * Get vectors, and create matrix.
    */
    public void transform()
    {
        // Skips the work when the matrix is still current or no compass exists yet, which is the
        // case for type 4.
        if( transformed || compass == null )
            return;

        if( typeParts[0] != 4 )
        {
            float d = 0.0f;
            float l = 0.0f;
            float t = 0.0f;
            float b = 0.0f;
            float minY = 0.0f;

            // l, t, b and minY are the window bounds the projected compass must fit; primary type
            // 2 uses the X half-size across and the Y half-size down, the other types the reverse.
            // A perspective below 1 is reset to 9.
            if( typeParts[0] == 2 )
            {
                l = origin[0] + borders[0];
                t = origin[0] - borders[0];
                b = origin[1] + borders[1];
                minY = origin[1] - borders[1];

                perspective = perspective < 1 ? 9 : perspective;
            }
            else
            {
                l = origin[0] + borders[1];
                t = origin[0] - borders[1];
                b = origin[1] + borders[0];
                minY = origin[1] - borders[0];

                perspective = perspective < 1 ? 9 : perspective;
            }

            // Each pass rebuilds the matrix: centre the box, rotate about X, Y and Z, scale, then
            // mirror and shift to the origin pushed back by d. adjustDistance returns how far the
            // view must move back, and the loop repeats until that is 1 or less, so the chart fits
            // the window.
            float shiftZ;
            do
            {
                transformMatrix.unit();
                transformMatrix.setVisualEffect( origin[0], origin[1],
                                                       Math.min( origin[0],
                                                                 origin[1] )
                                                       * perspective );
                transformMatrix.shift( -borders[0], -borders[1], -borders[2] );

                transformMatrix.xrot( angle[0] );
                transformMatrix.yrot( angle[1] );
                transformMatrix.zrot( angle[2] );

                transformMatrix.scale( scales[0], scales[1], scales[2] );

                if( mirrorY )
                {
                    shiftMatrix.mirror();
                }
                else
                {
                    shiftMatrix.benchmarkmirror();
                }
                shiftMatrix.shift( origin[0], origin[1], origin[2] - d );

                transformMatrix.mul( shiftMatrix );
                compass.transform( transformMatrix );

                shiftZ = compass.adjustDistance( l, t, b, minY );
                d += shiftZ;

            }
            while( shiftZ > 1 ); // ウィンドウのサイズに合わせる

            // Works out which wall faces to show from the bit pairs that shownFace returns for the
            // walls' transformed vertices. Bit k of q marks a face; k carries over between axes.
            // For example zpre = 0 sets bits 1, 3 and 5, so q = 42; when both bits of the second
            // pair are set that axis adds nothing.
            if( walls != null )
            {
                int q = 0;

                int k = 0;

                int p = 0;
                int m = 3;

                walls.transform( transformMatrix );
                int zpre = compass.shownFace( walls.getWalls().tVertex, 0 );

                for( int i = 0; i < 3; i++ )
                {
                    if( ( zpre >> i * 2 & 1 ) != 1 )
                        k = i * 2;
                    if( ( zpre >> i * 2 + 1 & 1 ) != 1 )
                        k = i * 2 + 1;

                    else if( i * 2 + 1 == m )
                        continue;

                    q |= 1 << k;
                }
                shownFaces = q;
            }

            if( axes != null )
            {
                axes.transform( transformMatrix );
            }

            // Only the first object is transformed, matching the one-element objects array.
            if( objects != null && objects[0] != null )
                objects[0].transform( transformMatrix );
        }

        // Also set for type 4, so later paints skip transform until a drag clears the flag.
        transformed = true;
    }

    public Shape[] getAxisZShapes()
    {
        return zAxis.getAxisShapes();
    }

    protected Chart3DAxes getAxes()
    {
        return axes;
    }


    /**
     * Any relayout redoes the full locate, and with walls present the next paint also redoes the
     * projection.
     */
    public void doLayout()
    {
        locate();
    }


    public String getZDim()
    {
        return zHint;
    }


    /**
     * Returns the live array, as getUnit, getOrigin and getAngle do.
     */
    public float [] getLength()
    {
        return lengths;
    }

    public Chart3DWalls getWalls()
    {
        return walls;
    }

    public float getAngleZ()
    {
        return angle[2];
    }


    public int getShownFace()
    {
        return shownFaces;
    }


    public ChartNumericAxis getAxisY1()  //AxisYのNumericに対応できや、仮メソッド
    {
        return (ChartNumericAxis)yAxis;
    }


    /**
     * Maps the drilldown cursor set by hintAt into names: the first index, taken modulo the series
     * count, picks a series and the second a category. When X and Z are turned the series name
     * goes in slot 1 and slot 0 stays null. With no cursor both slots are null.
     */
    public String [] getDrilldownGroup()
    {
        String [] cate = new String[2];

        if( drilldownCursor != null )
        {
            if( dataSetModel.isTurnedXZ() )
            {
                cate[0] = null;
                cate[1] = dataSetModel.getSeriesName( drilldownCursor[0] % dataSetModel.getSeriesCount() ) == null ? null : dataSetModel.mapRowName( dataSetModel.getSeriesName( drilldownCursor[0] % dataSetModel.getSeriesCount() ).toString() );
            }
            else
            {
                cate[0] = dataSetModel.getSeriesName( drilldownCursor[0] %
                                                      dataSetModel.
                    getSeriesCount() ) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(drilldownCursor[0] % dataSetModel.getSeriesCount()).toString());
                cate[1] = dataSetModel.getCategoryName( drilldownCursor[1] ) == null ? null : dataSetModel.getCategoryName( drilldownCursor[1] ).toString();
            }

        }
        return cate;
    }


    /**
     * Rotation turns pixel movement into degrees as delta * 180 / origin[0] / PI; with origin X
     * 200, a 10 pixel drag turns about 2.86 degrees. Type 1 and the default case swap which axis
     * each drag direction turns. Type 4 rounds the step, wraps angle X into 0 to 360 and keeps
     * angle Y between 5 and 90. Both angles go back into the properties so they persist.
     */
    public void mouseDragged( MouseEvent e )
    {
        hint = null;
        int x = e.getX();
        int y = e.getY();
        if( mode == ROTATION && properties.isInteractive() )
        {
            switch( typeParts[0] )
            {
            case 1:

                angle[ 0 ] += ( dragStart[ 0 ] - x ) * 180
                               / origin[ 0 ] / Math.PI;

                angle[ 1 ] += ( y - dragStart[ 1 ] ) * 180
                               / origin[ 0 ] / Math.PI;
                break;
            case 4:
                angle[ 0 ] += Math.round( (float)( ( x - dragStart[ 0 ] ) * 180
                                                / origin[ 0 ] / Math.PI ) );
                angle[ 0 ] = angle[ 0 ] < 0 ? 360 + angle[ 0 ] : angle[ 0 ];
                angle[ 0 ] = angle[ 0 ] > 360 ? angle[ 0 ] - 360 : angle[ 0 ];
                angle[ 1 ] += Math.round( (float)( ( dragStart[ 1 ] - y ) * 180
                                                / origin[ 0 ] / Math.PI ) );
                angle[ 1 ] = angle[ 1 ] > 90 ? 90 : angle[ 1 ];
                angle[ 1 ] = angle[ 1 ] < 5 ? 5 : angle[ 1 ];
                break;
            default:
                angle[ 0 ] += ( y - dragStart[ 1 ] ) * 180
                               / origin[ 0 ] / Math.PI;

                angle[ 1 ] += ( dragStart[ 0 ] - x ) * 180
                               / origin[ 0 ] / Math.PI;
                break;
            }

            // Storing the point makes each event apply only the movement since the last one.
            dragStart[ 0 ] = x;
            dragStart[ 1 ] = y;

            // Cleared before locate so paint rebuilds the matrix even when locate leaves the flag
            // alone.
            transformed = false;
            locate();

            // Set angles.
            properties.setAngleX( angle[ 0 ] );
            properties.setAngleY( angle[ 1 ] );

            e.getComponent().repaint();
        }
        else if( mode == RESIZING )
        {
            super.mouseDragged( e );
            locate();
            ( (ChartComponentWrapper)e.getComponent() ).boundsChanged();
            e.getComponent().getParent().repaint();
        }
    }

    /**
     * Records where a drag starts, as mouseDragged works from the change in position.
     */
    public void mousePressed( java.awt.event.MouseEvent e )
    {
        dragStart[ 0 ] = e.getX();
        dragStart[ 1 ] = e.getY();
        super.mousePressed( e );
    }

    /**
     * Leaves properties null, so setProperties must run before init, which reads them at once.
     */
    public Chart3DPaper( ChartPlatform platform )
    {
        this.platform = platform;
    }

    public Chart3DPaper( ChartPlatform platform, Chart3DPaperProperties properties )
    {
        this.platform = platform;
        this.properties = properties;
    }

    /**
     * Painting order sets what ends up on top: walls and grid lines first, then the chart object,
     * then axes, then the tooltip, with the border last. The transform call makes sure the matrix
     * matches the current layout before anything is drawn.
     */
    public void paint( Graphics2D g2D )
    {
        transform();

        super.paint( g2D );


        if( walls != null )
        {
            walls.paint( g2D );
            axes.paintGridLines( g2D );
        }

        for( int i = 0; i < objects.length; i++ )
        {
            if( objects[i] != null )
                objects[i].paint( g2D );
        }

        if( typeParts[0] != 4 )
        {
            axes.paint( g2D );
        }

        // ツールチップを表示
        if( hint != null )
        {
            hintText.setText( hint );
            hintText.drawText( g2D, mouseX, mouseY );
        }

        super.paintBorder( g2D );
    }

    /**
     * Tooltip and axis hints are worked out only when the chart is interactive and at runtime;
     * otherwise the old hint stays. The paper repaints on each move to draw the tooltip at the new
     * point.
     */
    public void mouseMoved( java.awt.event.MouseEvent e )
    {
        mouseX = e.getX();
        mouseY = e.getY();

        if( properties.isInteractive() && runtime )
        {
            if( xAxis != null )
                xHint = xAxis.searchAxis( mouseX, mouseY );
            if( zAxis != null )
                zHint = zAxis.searchAxis( mouseX, mouseY );

            hint = hintAt( mouseX, mouseY );

        }

        if( mode == RESIZING )
        {
            super.mouseMoved( e );
        }
        else
        {
            e.getComponent().setCursor( Cursor.getDefaultCursor() );
        }
        e.getComponent().repaint();

    }


    public void setMode( int nn )
    {
        mode = nn;
    }

    public int getMode()
    {
        return mode;
    }


    /**
     * Wrap widths for labels are 80 percent of the X and Z unit sizes, as absolute values; a unit
     * of 50 gives 40.
     */
    public float[] getWordWrapUnit()
    {
        float[] m = new float[2];

        m[ 0 ] = Math.abs( unitSizes[ 0 ] * 0.80f );
        m[ 1 ] = Math.abs( unitSizes[ 2 ] * 0.80f );

        return m;

    }

    public String getXDim()
    {
        return xHint;
    }


    public String[] getZLabels()
    {
        return( (ChartCategoryAxis)zAxis ).getLabelsForHtml();

    }

    /**
     * Clamps a Y pixel offset: below the min value in pixels gives 0, above the max gives the full
     * Y length, and anything else is shifted by originY.
     */
    public float availableLength( float y )
    {
        if( y < minValue * unitSizes[ 1 ] )
            return 0;
        else if( y > maxValue * unitSizes[ 1 ] )
            return lengths[ 1 ];

        return y + originY;
    }


    /**
     * create compass
     */
    private void createCompass()
    {
        // The compass is sized by the current borders, so it is rebuilt in each locate that has
        // walls.
        compass = new ChartCompass( borders[ 0 ], borders[ 1 ], borders[ 2 ], chartType );
    }



    public float[] getAngle()
    {
        return angle;
    }


    /**
     * Like availableLength, but the upper limit is the pixel size of the whole range and the value
     * is returned without the origin shift.
     */
    public float availableOriginY( float y )
    {
        if( y < minValue * unitSizes[ 1 ] )
            return 0;
        else if( y > ( maxValue - minValue ) * unitSizes[ 1 ] )
            return lengths[ 1 ];

        return y;
    }

    public float getAngleY()
    {
        return angle[ 1 ];
    }

    /**
     * Apply property values.
     */
    private void applyProperties()
    {
        angle[ 0 ] = properties.getAngleX();
        angle[ 1 ] = properties.getAngleY();
        angle[ 2 ] = properties.getAngleZ();

        scales[ 0 ] = properties.getScaleX();
        scales[ 1 ] = properties.getScaleY();
        scales[ 2 ] = properties.getScaleZ();

        perspective = properties.getPerspective();
    }


    public Chart3DPaperProperties getProperties()
    {
        return properties;
    }

    /**
     * ChartCoordinatePaperの中項目。
     * <br>グラフ領域ＸＹの座標原点と最大値を決める。
     */
    public void calculateGraphArea()
    {
        ChartAxis horizontal = null;
        ChartAxis vertical = null;
        // グラフ領域範囲を計算
        Rectangle bounds = super.getBounds();
        Rectangle coreArea = super.getCoreArea();
        areaTop = coreArea.y;
        areaLeft = coreArea.x;
        areaRight = bounds.width - coreArea.x - coreArea.width;
        areaBottom = bounds.height - coreArea.y - coreArea.height;

        // Both axes may still be null on the first call from init for type 4, so the checks below
        // guard against that.
        if( ChartTypeInfo.getPrimType( ( (ChartDataSet)datasets.get( 0 ) ).getChartDataSetInfo().getChartType() ) == 1 )
        {
            horizontal = yAxis;
            vertical = xAxis;
        }
        else
        {
            horizontal = xAxis;
            vertical = yAxis;
        }

        if( vertical != null && vertical.getProperties().showAxis() )
        {
            areaLeft += vertical.getAxisWithTickLength();
            // 軸に付加された目盛と、目盛レベルラベルを描く領域を取る
            areaLeft += vertical.getMaxDimensionOfLabels().width;
        }
        if( horizontal != null && horizontal.getProperties().showAxis() )
        {
            areaBottom += horizontal.getAxisWithTickLength();
            areaBottom += horizontal.getMaxDimensionOfLabels().height;
        }
        areaBottom = areaBottom < bounds.height - 10 ? areaBottom : bounds.height - 10;
        areaLeft = areaLeft < bounds.width / 2 ? areaLeft : bounds.width / 2;

        areaTop += 10;
        areaRight += areaLeft;
    }



    public void setProperties( Chart3DPaperProperties properties )
    {
        this.properties = properties;
    }

    public Shape[] getAxisXShapes()
    {
        return xAxis.getAxisShapes();
    }

    public int[] getDrilldown()
    {
        return drilldownCursor;
    }

    /**
     * Needs properties and a platform with exactly one data set. The order matters: the type parts
     * must exist before setupAxes and createObject, the axes before reading Y min and max, and
     * everything before locate.
     */
    public void init()
    {
        setBackground( properties.getBackground() );

        dataSetModel = platform.getDataSetModel();
        datasets = dataSetModel.getChartDataSets();

        if( datasets.size() > 1 )
            throw new RuntimeException( "datasets.size() > 1" );

        ChartDataSet set = (ChartDataSet)datasets.get(0);

        chartType = set.getChartDataSetInfo().getChartType();
        typeParts[0] = ChartTypeInfo.getPrimType( chartType );
        typeParts[1] = ChartTypeInfo.getSubType( chartType );

        // Wall, side and floor borders take their pen colour from the Y grid.
        properties.getWallXY().getBorder().setPenColor( properties.getGridY().getPenColor() );
        properties.getWallYZ().getBorder().setPenColor( properties.getGridY().getPenColor() );
        properties.getFloor().getBorder().setPenColor( properties.getGridY().getPenColor() );

        applyProperties();
        setupAxes();

        if( typeParts[0] != 4 )
        {
            minValue = (float)( (ChartNumericAxis)yAxis ).getMin();
            maxValue = (float)( (ChartNumericAxis)yAxis ).getMax();
        }
        hintText = new ChartText( "", new ChartTextStyle() );
        hintText.setTextStyle( properties.getHintTextStyle() );


        // 区分ごとにオブザクトをインスタント
        objects = new Chart3DObject[1];
        objects[0] = createObject( set );

        locate();
    }

    /**
     * ChartComponentPropertiesの中項目。
     * <br>なにもしない。
     */
    public void createChildren( ChartComponentTemplate properties )
    {
    }

    /**
     * ChartComponentPropertiesの中項目。
     * <br>自分の子コンポネントを生成する。つまり目盛りラベルである。
     */
    public void createChildren( Chart3DPaperProperties properties )
    {
        // Only label templates become children; other entries are passed over.
        List v = properties.getChildren();
        if( v == null || v.size() <= 0 )
            return;

        for( int i = 0; i < v.size(); ++i )
        {
            Object child = v.get( i );
            if( child instanceof ChartLabelTemplate )
            {
                add( new ChartLabel( this, (ChartLabelProperties)child ) );
            }
        }
    }

    /**
    * 有効範囲を取得。
    */
    public float availableValue( float value )
    {
        if( value < minValue )
            return minValue;
        else
            if( value > maxValue )
                return maxValue;
            return value;

    }

    public float[] getUnit()
    {
        return unitSizes;
    }

    /**
     * なにもしない。
     */
    public void createChildren( ChartComponentProperties properties )
    {
    }


    /**
     * ポイントに表示されたヒントを取得する。
     * @param x,y ポイント。
     * @return 表示されたヒント。
     */
    private String hintAt( int x, int y )
    {
        int[] result = null;
        String out = null;

        drilldownCursor = null;

        if( objects != null && objects[0] != null )
        {
            result = objects[ 0 ].search( x, y );

            if( result != null && ( datasets.get( 0 ) instanceof Chart1DDataSet ) )
            {
                out = ( (Chart1DDataSet)datasets.get( 0 ) ).getFormatedHintValue( result[ 0 ], result[ 1 ] );

                if( out != null )
                {
                    drilldownCursor = new int[2];
                    drilldownCursor[0] = result[0];
                    drilldownCursor[1] = result[1];

                }
            }
            // 上記の条件文を満たさない場合は更新のみを行う
            else if( result == null )
            {
                drilldownCursor = null;
            }

            // オブザクトからのツールチップがnullではなければ、それを表示
            if( out != null )
                return out;

        }

        return null;
    }

    public ChartDataSetInfo[] getDataSetInfos()
    {
        return dataSetModel.getDatasetInfos();

    }

    public void setOriginY(float originY)
    {
        this.originY = originY ;
    }

}
