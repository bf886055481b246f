/*
 * Builds, paints and hit-tests a grid of tilted 3D pie charts, one pie per series with one slice
 * per category. init must run first: it sizes the grid from the paper bounds and fills pies with
 * ChartPie slices, where vertex 8 holds the ellipse width and height and vertex 9 holds the start
 * angle, sweep and label value. paint reads the paper's view angles and recomputes each slice's
 * tilt-dependent height, depth and start angle. It then draws in layered passes and rebuilds the
 * slice outlines that getItemShapes returns and that search mirrors.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/*
 * 3D pie chart: one pie per series, laid out in a grid over the paper bounds.
 */
public class Graph3DPie extends Chart3DObject {
    ChartDataSet chartDataSet;
    private ChartCompass compass;
    Chart3DPaper paper;
    /**
     * Indexed [series][category]. vertex[0] holds the ellipse's left x, centre y and thickness,
     * vertex[8] its width and height, and vertex[9] the slice's start angle, sweep in degrees and
     * label value.
     */
    ChartPie pies[][];
    private int[] intTypes;
    private boolean negative[][];
    private int categoryCount,seriesCount;
    private int drawOffset;
    private ChartFillPattern[] patterns;
    private float[] angles=new float[3];
    private float startangle=0;
    private int labelValue,labelPosition,labelPrecision,labelScale;
    /**
     * Top-face outline of each slice, indexed like pies, rebuilt by setToHtml on every paint.
     */
    private GeneralPath paths[][];
    /**
     * Returns the live path array whatever space is, so callers see the outlines from the latest
     * paint.
     */
    public Shape[][] getItemShapes(int space)
    {
      return this.paths;
    }
    /**
     * Returns {series, category} for the slice nearest (x, y), or null when the point lies in no
     * pie's box. The first series whose bounding box, extended downward by the side depth,
     * contains the point is chosen.
     */
    public int[] search(int x,int y)
    {
      int result[]=new int[2];
      float[] point=new float[2];
      for(int i=0;i<seriesCount;i++)
      {
        if(x<pies[i][0].vertex[0][0]+pies[i][0].vertex[8][0]&&
           x>pies[i][0].vertex[0][0]&&
           y>pies[i][0].vertex[0][1]-pies[i][0].vertex[8][1]/2&&
           y<pies[i][0].vertex[0][1]+
                pies[i][0].vertex[8][1]/2+
                pies[i][0].vertex[0][2]*(float)Math.cos(angles[1]*Math.PI/180.0))
        {
          result[0]=i;
          int itemNumber=0;
          // Distance from the centre, with the y offset scaled by width/height to undo the
          // ellipse's vertical squash, so the point is measured as if on a circle.
          double h=Math.sqrt((x-pies[i][0].vertex[0][0]-pies[i][0].vertex[8][0]/2)*
          (x-pies[i][0].vertex[0][0]-pies[i][0].vertex[8][0]/2)+
          (y-pies[i][0].vertex[0][1])*pies[i][0].vertex[8][0]/pies[i][0].vertex[8][1]*
          (y-pies[i][0].vertex[0][1])*pies[i][0].vertex[8][0]/pies[i][0].vertex[8][1]);
          // pan is the point's angle in degrees, mapped by the branch below to the slice
          // convention: 0 at the right, increasing counter-clockwise on screen. For example, a
          // point straight left of centre gives acos(1)=0, so pan=180.
          int pan=(int)(Math.acos((pies[i][0].vertex[0][0]+pies[i][0].vertex[8][0]/2-x)/h)/Math.PI*180.0);
          if(y>pies[i][0].vertex[0][1])
            pan=180+pan;
          else
            pan=180-pan;
          // (x1, y1) is the rim point at angle pan; sin(a+90) equals cos(a), and cos(a+90) equals
          // -sin(a).
          float x1=(float)(Math.sin((pan+90)*Math.PI/180.0)*pies[i][0].vertex[8][0]/2.0+pies[i][0].vertex[0][0]+pies[i][0].vertex[8][0]/2);
          float y1=(float)(Math.cos((pan+90)*Math.PI/180.0)*pies[i][0].vertex[8][1]/2.0+pies[i][0].vertex[0][1]);
          // min keeps the smallest squared distance over all slices so far, so min<min1 only when
          // the current slice has a closer rim sample; the category with the nearest sample wins.
          float min=Float.MAX_VALUE;
          float min1=Float.MAX_VALUE;
          for(int j=0;j<categoryCount;j++)
          {
            float an=pies[i][j].vertex[9][0];
            // Wraps the start angle once into [0,360).
            an=(an>=360)?an-360:(an<0)?an+360:an;
            // Rim samples fall every two degrees: a 90-degree slice gives 45 samples, and a slice
            // under 2 degrees gives none and is never picked.
            int mm=(int)(pies[i][j].vertex[9][1]/2);
            for(int n=0;n<mm;n++)
            {
              point[0]=(float)(Math.sin((pies[i][j].vertex[9][1]*n/mm+an+90)*Math.PI/180.0)*pies[i][j].vertex[8][0]/2.0+pies[i][j].vertex[0][0]+pies[i][j].vertex[8][0]/2);
              point[1]=(float)(Math.cos((pies[i][j].vertex[9][1]*n/mm+an+90)*Math.PI/180.0)*pies[i][j].vertex[8][1]/2.0+pies[i][j].vertex[0][1]);
              min=Math.min(min,(x1-point[0])*(x1-point[0])+(y1-point[1])*(y1-point[1]));
            }
            if(min<min1)
            {
              min1=min;
              itemNumber=j;
            }
          }
          result[1]=itemNumber;
          return result;
        }
      }
      Shape s=null;
      return null;
    }
    public Shape getShapeByItem(int series,int category) {
      return null;
    }
    public Graph3DPie(ChartDataSet dataSet,Chart3DPaper paper) {
        super(dataSet,paper);
        this.chartDataSet=dataSet;
        this.intTypes=paper.getIntType();
        this.paper=paper;
        this.categoryCount=dataSet.getCategorySize();
        this.seriesCount =dataSet.getSeriesSize();
        this.patterns=paper.getChartPlatform().getFillPatternByArarry(0);
        this.labelValue=paper.getProperties().getObject().getLabelValue();
        this.labelPosition=paper.getProperties().getObject().getLabelPosition();
        this.labelPrecision=paper.getProperties().getObject().getLabelPrecision();
        this.labelScale=paper.getProperties().getObject().getLabelScale();
    }
    //Draw
    public void paint(Graphics2D g) {
        // With no series or categories there is nothing to draw.
        if(this.categoryCount<=0||this.seriesCount<=0) return;
        if(paper!=null)this.angles=this.paper.getAngle();
        // Tilt is capped at 85 degrees.
        if(angles[1]>=85) angles[1]=85;
        startangle=angles[0];
        for(int i=0;i<seriesCount;i++) {
          if(pies[i][0]!=null) {
            pies[i][0].vertex[9][0]=startangle;
            // Ellipse height shrinks with tilt to width times cos(tilt), e.g. 150 wide at 60
            // degrees gives 75 high.
            pies[i][0].vertex[8][1]=pies[i][0].vertex[8][0]*(float)Math.cos(angles[1]*Math.PI/180.0);
            // Bottom-face y is the centre y plus thickness times sin(tilt).
            pies[i][0].vertex[3][1]=pies[i][0].vertex[0][1]+pies[i][0].vertex[0][2]*(float)Math.sin(angles[1]*Math.PI/180.0);
          }
          for(int j=1;j<categoryCount;j++) {
            if(pies[i][j]!=null) {
              // Each slice starts where the previous one ends, so angles chain on from the paper's
              // rotation.
              pies[i][j].vertex[9][0]=pies[i][j-1].vertex[9][0]+pies[i][j-1].vertex[9][1];
              pies[i][j].vertex[8][1]=pies[i][j].vertex[8][0]*(float)Math.cos(angles[1]*Math.PI/180.0);
              pies[i][j].vertex[3][1]=pies[i][j].vertex[0][1]+pies[i][j].vertex[0][2]*(float)Math.sin(angles[1]*Math.PI/180.0);
              float tmp=pies[i][j].vertex[9][0];
              // Starts past 360 are pulled back by whole turns, e.g. 370 becomes 10.
              if(tmp>360)tmp=tmp-Math.round(tmp/360)*360;
              pies[i][j].vertex[9][0]=tmp;
            }
          }
        }
        // Side layers are drawn first, one offset at a time up to the first pie's thickness times
        // sin(tilt). Every slice of every pie is drawn at one offset before the next offset
        // starts, and offsets 0 and -1 are drawn last so they lie on top.
        if(pies[0][0]!=null)
        for(drawOffset=1;drawOffset<pies[0][0].vertex[0][2]*(float)Math.sin(angles[1]*Math.PI/180.0);drawOffset++) {
          for(int i=0;i<seriesCount;i++)
          for(int j=0;j<categoryCount;j++) {
            if(pies[i][j]==null) continue;
            // The pattern is chosen per category, so a category looks the same in every series.
            pies[i][j].setPattern(patterns[j]);
            pies[i][j].draw(g,drawOffset);
          }
        }
        drawOffset=0;
        for(int i=0;i<seriesCount;i++)
        for(int j=0;j<categoryCount;j++) {
          if(pies[i][j]==null) continue;
          pies[i][j].setPattern(patterns[j]);
          pies[i][j].draw(g,drawOffset);
        }
        this.drawOffset=-1;
        for(int i=0;i<seriesCount;i++)
        for(int j=0;j<categoryCount;j++) {
          if(pies[i][j]==null) continue;
          pies[i][j].setPattern(patterns[j]);
          pies[i][j].draw(g,drawOffset);
        }
        // Outlines are rebuilt after drawing, from the angles just computed.
        setToHtml();
    }
    public void setCompass(ChartCompass paramChartCompass) {
        this.compass = paramChartCompass;
    }
    public void locate() {
    }
    /**
     * Needs init to have filled every pie, because entries are not null-checked here.
     */
    public synchronized void transform(ChartMatrix paramChartMatrix) {
      for(int i=0;i<this.seriesCount;i++)
      for(int j=0;j<this.categoryCount;j++) {
        pies[i][j].transform(paramChartMatrix);
        pies[i][j].updateXUnit();
      }
    }
    /**
     * Rebuilds each slice's outline as a closed polygon: centre, rim at the start angle, rim
     * points every 10 degrees, rim at the end angle, then back to centre. For example, a 45-degree
     * sweep gives mm=4, so rim points fall at +10 to +40 and then +45.
     */
    public void setToHtml() {
      double step=10;
      for(int j=0;j<this.categoryCount;j++)
      for(int i=0;i<this.seriesCount;i++) {
        if(pies[i][j]==null) continue;
        int mm=(int)(pies[i][j].vertex[9][1]/step);
        float[] point=new float[(mm+4)*2];
        point[0]=pies[i][j].vertex[0][0]+pies[i][j].vertex[8][0]/2;
        point[1]=pies[i][j].vertex[0][1];
        point[2]=(float)(Math.sin((pies[i][j].vertex[9][0]+90)*Math.PI/180.0)*pies[i][j].vertex[8][0]/2.0+pies[i][j].vertex[0][0]+pies[i][j].vertex[8][0]/2);
        point[3]=(float)(Math.cos((pies[i][j].vertex[9][0]+90)*Math.PI/180.0)*pies[i][j].vertex[8][1]/2.0+pies[i][j].vertex[0][1]);
        paths[i][j].reset();
        paths[i][j].moveTo(point[0],point[1]);
        paths[i][j].lineTo(point[2],point[3]);
        int n=0;
        for(n=0;n<mm;n++) {
          point[n*2+4]=(float)(Math.sin((pies[i][j].vertex[9][0]+90+(n+1)*step)*Math.PI/180.0)*pies[i][j].vertex[8][0]/2.0+pies[i][j].vertex[0][0]+pies[i][j].vertex[8][0]/2);
          point[n*2+5]=(float)(Math.cos((pies[i][j].vertex[9][0]+90+(n+1)*step)*Math.PI/180.0)*pies[i][j].vertex[8][1]/2.0+pies[i][j].vertex[0][1]);
          paths[i][j].lineTo(point[n*2+4],point[n*2+5]);
        }
        point[n*2+4]=(float)(Math.sin((pies[i][j].vertex[9][0]+90+pies[i][j].vertex[9][1])*Math.PI/180.0)*pies[i][j].vertex[8][0]/2.0+pies[i][j].vertex[0][0]+pies[i][j].vertex[8][0]/2);
        point[n*2+5]=(float)(Math.cos((pies[i][j].vertex[9][0]+90+pies[i][j].vertex[9][1])*Math.PI/180.0)*pies[i][j].vertex[8][1]/2.0+pies[i][j].vertex[0][1]);
        point[n*2+6]=point[0];
        point[n*2+7]=point[1];
        paths[i][j].lineTo(point[n*2+4],point[n*2+5]);
        paths[i][j].lineTo(point[n*2+6],point[n*2+7]);
      }
    }
    public Shape getShapeBySeries(int series)
    {
        return null;
    }
    /**
     * Must run before paint, search and transform, because it allocates pies and paths and
     * computes each slice's geometry.
     */
    public void init() {
        Number number=null;
        Graph3DPie.this.setCompass(paper.getCompass());
        this.pies=new ChartPie[seriesCount][categoryCount];
        float[][] values=new float[seriesCount][categoryCount];
        this.negative=new boolean[seriesCount][categoryCount];
        double sumLine[]=new double[seriesCount];
        this.paths=new GeneralPath[seriesCount][categoryCount];
        for (int i=0;i<this.seriesCount;i++)
        for (int j=0;j<this.categoryCount;j++) {
          paths[i][j]=new GeneralPath();
        }
        for (int i=0;i<this.seriesCount;i++)
        for (int j=0;j<this.categoryCount;j++) {
            Number itemValue = ((Chart1DDataSet) dataset).getValue(i, j);
            // Null values count as 0; negative values are flagged and add their magnitude to the
            // series total.
            float f=(itemValue==null)?0:itemValue.floatValue();
            if (f < 0) this.negative[i][j] = true;
            values[i][j]=f;
            sumLine[i]+=Math.abs(f);
        }
        for (int i=0;i<this.seriesCount;i++)
          if (sumLine[i] == 0) sumLine[i] = 1;
        float width=paper.getBounds().width;
        float height=paper.getBounds().height;
        float available_length=Math.min(width,height);
        float top_length=Math.max(width,height);
        int divide_x=1;
        int divide_y=1;
        boolean completed=false;
        int position=0;
        int container=0;
        // With a zero-sized paper the method stops here and leaves every pie null.
        if (width == 0 || height == 0) return;
        // Finds the smallest divide_x (cells along the shorter side) whose cells of side
        // available_length/divide_x fit all series along the longer side. For example, 800x400
        // with 3 series: divide_x=1 allows 2 cells, too few; divide_x=2 allows up to 4, and
        // divide_y=2 first reaches 3, giving 2x2. The loop ends by divide_x=seriesCount at the
        // latest, where divide_y=1 suffices.
        for(divide_x=1;divide_x<=seriesCount;divide_x++) {
          for(divide_y=1;divide_y<=(int)(top_length/(available_length/divide_x));divide_y++) {
            if(divide_x*divide_y>=seriesCount) {
              completed=true;
              break;
            }
          }
          if (completed) break;
        }
        // divide_x becomes the row count, divide_y the column count
        if(width<height) {
          // On a portrait paper the shorter side is the width, so swapping keeps divide_x counting
          // along the height.
          int tx=divide_x;
          divide_x=divide_y;
          divide_y=tx;
        }
        // The radius is half of half the smaller cell side; the ellipse is 3*radius wide and
        // radius/3 thick. For example, 400x200 cells give unitradius 100, radius 50 and an ellipse
        // 150 wide.
        float unitradius=Math.min(height/divide_x/2,width/divide_y/2);
        float radius=(float)((unitradius)*0.5);
        float high=radius/4;
        for(int i=0;i<seriesCount;i++) {
          // Row and column are both 1-based and fill row by row, and centerx is the cell centre
          // minus half the ellipse width, i.e. its left edge. For example, series 2 in a 2x2 grid
          // on 800x400 sits in row 2, column 1, with left edge 125 and centre y 300.
          position=i/divide_y+1;
          container=i-(position-1)*divide_y+1;
          float startline=0;
          float endline=0;
          float centerx=(2*container-1)*width/(2*divide_y)-(radius*3)/2;
          float centery=(2*position-1)*height/(2*divide_x);
          double temp=0;
          for(int j=0;j<categoryCount;j++) {
            pies[i][j]=new ChartPie();
            pies[i][j].setPattern(patterns[0]);
            if(j!=0) startline=startline+endline;
            // The sweep comes from the value's magnitude, so values 1, -1, 2 give sweeps 90, 90,
            // 180 starting at 0, 90, 180.
            endline=Math.abs(values[i][j]*360f/(float)sumLine[i]);
            // Adds eight vertices in two groups of four, so the two vertices added below land at
            // indices 8 and 9.
            for(int k=0;k<2;k++) {
              pies[i][j].addVertex(centerx,centery,radius/3);
              pies[i][j].addVertex(0,0,0);
              pies[i][j].addVertex(0,0,0);
              pies[i][j].addVertex(centerx,centery+2*high,radius/3);
            }
            double percent=0;
            float value=0;
            // Float.MIN_VALUE is stored where there is no value to show.
            switch(labelValue) {
              case 0: // value
                if(((Chart1DDataSet) dataset).getValue(i,j)==null)
                value=Float.MIN_VALUE;
                else
                value=((Chart1DDataSet) dataset).getValue(i,j).floatValue();
                number = ((Chart1DDataSet) dataset).getOriginValue(i,j);
                break;
              case 1: // percent
                percent=endline/360f*100;
                if(((Chart1DDataSet) dataset).getValue(i,j)==null)
                percent=Float.MIN_VALUE;
                else {
                // The last slice takes 100 minus the earlier percentages, so a series totals
                // exactly 100.
                if(j==categoryCount-1) percent=100-temp;
                temp+=percent;
                }
                value=(float)percent;
                number = new Double(percent);
                break;
              case 2: // none
                value=Float.MIN_VALUE;
                number = null;
                break;
              default:
              break;
            }
            pies[i][j].setNumberValue(number);
            // vertex[8] is the ellipse width and height before tilt, and vertex[9] is the start
            // angle, sweep and label value.
            pies[i][j].addVertex(radius*3f,radius*3f,0);
            pies[i][j].addVertex(startline,endline,value);
            pies[i][j].setLabelPosition(labelPosition);
            pies[i][j].setLabelValue(labelValue);
            pies[i][j].decimalDigits=labelPrecision;
            pies[i][j].integerDigits=labelScale;
            pies[i][j].setmodel(paper.dataSetModel);
            pies[i][j].setTextStyle(paper.getProperties().getAxisY().getLabelStyle());
          }
        }
    }

}
