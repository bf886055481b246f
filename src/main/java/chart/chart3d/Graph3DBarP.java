/*
 * Builds and draws a 3D bar chart with one box per series in each category, and supports hit
 * testing and outline extraction for those boxes. init reads the data set and threshold settings,
 * divides each value by the category's absolute-value sum, and fills the cubes grid with vertex
 * layers for the bar bottom, thresholds inside the bar, the top, and full-width threshold planes.
 * transform then projects every cube and reads the view flags from the paper's shown-face bits.
 * paint and search both use orderCol to rank the series within a category, but walk the slots in
 * opposite orders, so search reaches the box drawn last first. Calls must run in this order: the
 * constructor, init (which also sets the compass), transform, and then paint, search or
 * getItemShapes.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * <p> 3D柱形图形类。该类定义了3D柱形图的基本框架和属性操作方面的功能</p>
 */
public class Graph3DBarP extends Chart3DObject {
  ChartDataSet dataSet;
  Chart3DPaper paper;
  protected int[] grpIdx;

  protected int[][] barIdx;

  /**
   * 当前系列是否有边框.
   */
  protected boolean contour=false;

  /**
     * 系列轮廓画笔样式.
     */
  private ChartPenStyle contourPen;

  /**
     * 罗盘类.
     */
  private ChartCompass compass;
  /**
   * 柱形.
   */
  ChartCube[][] cubes;

  /**
   * 由负值标识的柱.
   */
  boolean[][] negative;

  /**
   * 应显示的面的信息.
   */
  int shownFace;

  protected ChartMatrix tempM=new ChartMatrix();

  /**
   * 分类轴与数值轴是否互换标识.
   */
  private boolean categorySizeFlag;

  /**
   * 2D平台与3D平台是否互换标识.
   */
  private boolean platformFlag;

  /**
   * 罗盘东西向是否互换标识.
   */
  private boolean compassFlag;

  /**
     * 系列类型.(线型,柱形等)
     */
    int[] intValues;

    /**
     * 3D透视矩阵.
     */
    protected ChartMatrix matrix;

   /**
     * 分类的个数.
     */
    protected int col;

    /**
     * 数据系列的个数.
     */
    protected int row;

   /**
     * x轴标签和y轴标签的个数.
     */
    protected int numofTicks;

   /**
     * 系列填充式样.
     */
    protected ChartFillPattern[] pattern;

   /**
     * 罗盘拉伸后x,y,z轴的长度.
     */
    float[] unit;

   /**
     * 阈值线个数.
     */
    int thresholdCount=2;

    /**
     * 阈值线值.
     */
    float[] thresholds;

    /**
     * 阈值线颜色.
     */
    Color[] thresholdColors;

    /**
     * 透明度
     */
    float transparency=0.6f;

    /**
     * 空值矩阵.
     */
    boolean[][] nullMask;

  /**
   * 获得各个图形的显示信息
   * @param n 未用
   * @return 形状对象
   */
  public Shape[][] getItemShapes(int n){
    // The result is indexed [series][category]; the cubes must already be built by init, or the
    // outline call throws a NullPointerException on a null entry.
    Shape[][] shape=new Shape[row][col];
    for(int i=0;i<row;i++){
      for(int j=0;j<col;j++){
        shape[i][j]=this.getShapeByItem(i,j);
      }
    }
    return shape;
  }

  /**
   * Returns {series, category} for the first box whose inBar accepts (x,y), or null. Slots are
   * walked in the reverse of paint's order, so where boxes overlap, the one drawn on top is tested
   * first and wins.
   */
  public int[] search(int x,int y){
    int i,j,i0,j0;
    int hit[]=new int[2];
    int[][] grid=new int[row][col];
    // temp[m][j] is the slot rank of series m in category j; the inner loop inverts this to find
    // the series that occupies slot i.
    int[][] temp=orderCol();

    for(j0=0;j0<col;j0++){
      j=j0;
      if(platformFlag)
      {
        j=col-j0-1;
      }
      for(i0=0;i0<row;i0++){
        i=i0;
        if(compassFlag)
        {
          i=row-i0-1;
        }
        if(cubes[i][j]!=null){
          for(int m=0;m<row;m++){
            if(temp[m][j]==i){
              // Face bits here come from the paper, whereas paint computes them from the cube's
              // own transformed vertices; negative bars get their paired bits swapped, as in
              // paint.
              shownFace=paper.getShownFace();
              if(negative[m][j]){
                reverseShownFaceBits();
              }
              if(cubes[m][j].inBar(m,j,x,y)){
                hit[0]=m;hit[1]=j;
                return hit;
              }
            }
          }
        }
      }
    }
    return null;
  }

  public Shape getShapeByItem(int i,int j){
    return cubes[i][j].buildOutline();
  }

  public Shape getShapeBySeries(int i){
    return null;
  }

  /**
   * The category count goes into col and the series count into row, so every grid in this class is
   * [row][col]; paint indexes pattern by series.
   */
  Graph3DBarP(ChartDataSet dataSet,Chart3DPaper paper) {
    super(dataSet,paper);
    this.dataSet=dataSet;
    this.intValues=paper.getIntType();
    this.paper=paper;
    col=dataSet.getCategorySize();
    row=dataSet.getSeriesSize();
    this.pattern=paper.getChartPlatform().getFillPatternByArarry(0);
    // The fill transparency setting is a percentage, so 60 becomes 0.6, replacing the field's
    // default.
    transparency=(paper.getProperties().getObject().getFillTransparent()/100f);
  }

  /**
   * Categories and slots run reversed unless platformFlag or compassFlag is set, and in each slot
   * the series that orderCol ranked there is drawn. This needs init, setCompass and transform to
   * have run first.
   */
  public void paint(Graphics2D g2d) {
    int i,j,i0,j0;
    int[][] grid=new int[row][col];
    int[][] temp=orderCol();

    for(j0=0;j0<col;j0++){
      j=j0;
      if(!platformFlag)
      {
        j=col-j0-1;
      }
      for(i0=0;i0<row;i0++){
        i=i0;
        if(!compassFlag)
        {
          i=row-i0-1;
        }
        for(int m=0;m<row;m++){
          if(temp[m][j]==i){
            // shownFace is a shared scratch field, so it is recomputed from each cube's
            // transformed vertices before the negative-bar flip is applied.
            shownFace=compass.shownFace(cubes[m][j].tVertex,0);

            if(negative[m][j]){
              reverseShownFaceBits();
            }
            cubes[m][j].setPattern(this.pattern[m]);
            
            // The first and last slots get different setBVPosition flags, and these depend on
            // compassFlag. Positive and negative bars swap between drawInOrder and draw2, and the
            // boolean after contour tells the cube whether the bar is positive.
            if(compassFlag){
              if(i==0)
                cubes[m][j].setBVPosition(true,true,false);
              else if(i==row-1){
                cubes[m][j].setBVPosition(false,true,true);
              }
              else{
                cubes[m][j].setBVPosition(false,true,false);
              }
              if(!negative[m][j]){
                cubes[m][j].drawInOrder(g2d,shownFace,contour,true,contourPen);
              }
              else{
                cubes[m][j].draw2(g2d,shownFace,contour,false,contourPen);
              }
            }
            else{
              if(i==0){
                cubes[m][j].setBVPosition(false,true,true);
              }
              else if(i==row-1){
                cubes[m][j].setBVPosition(true,true,false);
              }
              else{
                cubes[m][j].setBVPosition(false,true,false);
              }
              if(!negative[m][j]){
                cubes[m][j].draw2(g2d,shownFace,contour,true,contourPen);
              }
              else{
                cubes[m][j].drawInOrder(g2d,shownFace,contour,false,contourPen);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Sets the compass property.
   * @param compass The compass to set.
   */
  public void setCompass(ChartCompass compass) {
    this.compass=compass;
  }

  public void locate() {
  }

  /**
   * 根据cube矩阵的值,进行排序.
   * @return 排序过的数组.
   */
  public int[][] orderCol(){
    // Bars whose vertex 7 y exceeds vertex 0 y of cubes[0][0] take ranks counting down from row-1;
    // the rest take ranks counting up from 0. Each newcomer then swaps ranks with earlier members
    // of its group, based on vertex 0 y. Example with row 3, where only series 1 is in the first
    // group: series 1 gets rank 2, and series 0 and 2 get ranks 0 and 1 before any swap.
    int[][] order=new int[row][col];
    int[] signi=new int[row];
    int[] signj=new int[row];
    for(int j0=0;j0<col;j0++){
      int si=0;
      int sj=0;
      for(int i0=0;i0<row;i0++){
        if(cubes[0][0].vertex[0][1]<cubes[i0][j0].vertex[7][1]){
          if(si<row)si=si+1;
          order[i0][j0]=row-si;
          // signi and signj record which series joined each group, so a newcomer is compared only
          // with bars of its own group.
          signi[si-1]=i0;
          for(int k=0;k<si;k++){
            int[] temp=new int[2];
            if(cubes[signi[k]][j0].vertex[0][1]<=cubes[i0][j0].vertex[0][1]){
              temp[0]=order[signi[k]][j0];
              temp[1]=order[i0][j0];
              order[signi[k]][j0]=temp[1];
              order[i0][j0]=temp[0];
            }
          }
        }
        else{
          if(sj<row)sj=sj+1;
          order[i0][j0]=sj-1;
          signj[sj-1]=i0;
          for(int k=0;k<sj;k++){
            int[] temp=new int[2];
            if(cubes[signj[k]][j0].vertex[0][1]>=cubes[i0][j0].vertex[0][1]){
              temp[0]=order[signj[k]][j0];
              temp[1]=order[i0][j0];
              order[signj[k]][j0]=temp[1];
              order[i0][j0]=temp[0];
            }
          }
        }
      }
    }
    return order;
  }

  /**
   * 根据显示面信息的第5位,判断分类轴和数值轴是否互换.1:互换
   */
  private void updateCategorySizeFlag(){
     if(((paper.getShownFace()>>5)&1)==1){
      categorySizeFlag=true;
    }
    else{
      categorySizeFlag=false;
    }
  }

  /**
   * 根据显示面信息的第0位,判断2D平台是否为当前显示,否则platformFlag为true.
   */
  private void updatePlatformFlag(){
    if((paper.getShownFace()&1)==1){
      platformFlag=false;
    }
    else{
      platformFlag=true;
    }
  }

  /**
   * 根据显示面信息的第3位,判断前后,左右关系.
   */
  private void updateCompassFlag(){
    if(((paper.getShownFace()>>3)&1)==1){
      this.compassFlag=true;
    }
    else{
      this.compassFlag=false;
    }
  }

  /**
   * Must follow init, since cubes is null before it. Must precede paint and search, because their
   * walk order depends on the flags reread here.
   */
  void transform(ChartMatrix matrix){
    for(int i=0;i<row;i++){
      for(int j=0;j<col;j++){
        cubes[i][j].transform(matrix);
        cubes[i][j].updateXUnit();
      }
    }
    // The flags read paper.getShownFace() when they are called, so they reflect the view only as
    // of the latest transform.
    updateFlags();
  }


  /**
   * 翻转最后一次罗盘转换的结果,为当前正确的显示面标识.
   */
  private void reverseShownFaceBits(){
    // Swaps each pair of adjacent bits (0 with 1, 2 with 3, 4 with 5) and builds the result from
    // bit 5 down, shifting left after each step. Example: 0b101000 (40) becomes 0b010100 (20).
    // Bits above 5 are dropped.
    int[] bits=new int[6];
    int bit=0;
    for(int i=0;i<6;i++){
      bits[i]=(shownFace>>i)&1;
    }
    shownFace=0;
    for(int i=5;i>=0;i--){
      if(i%2==0){
        bit=i+1;
      }
      else{
        bit=i-1;
      }
      shownFace=shownFace+bits[bit];
      if(i!=0){
        shownFace=shownFace<<1;
      }
    }
  }

  private void updateFlags(){
    //判断2D平台是否为当前显示,否则platformFlag为true.
    this.updatePlatformFlag();
    //判断分类轴和数值轴是否互换.1:互换
    this.updateCategorySizeFlag();
    //判断前后,左右关系.
    this.updateCompassFlag();
  }

  /**
   * unit[0] is the category width, unit[1] scales values, and the threshold planes span a depth of
   * 2·unit[2]. This must run after the constructor and before transform.
   */
  public void init(){
    //罗盘类的对象
    setCompass(paper.getCompass());
    
    contour=paper.getProperties().getObject().isContour();
    //图表元素图形样式类.
    this.contourPen=properties.getContourPen();
    //画面上需要的所有小方块的集合

    cubes=new ChartCube[row][col];
    
    //罗盘伸缩单位
    unit=paper.getUnit();

    //分类轴上每根柱的初始像素位置
     float xpos_0=unit[0]/2+(unit[0]/2)/2;

    // Each bar is half a category wide and half of unit[2] deep. With xpos_0 at 0.75·unit[0], a
    // bar spans 0.25 to 0.75 of its slot. With y at 1.25·unit[2], its depth spans 0.75 to
    // 1.25·unit[2], centred in the planes.
    float x;
    float y;

    //x,z方向上的宽度
    float xlen=unit[0]/2;
    float ylen=unit[2]/2;

    //xz方向上的偏移量
    float xshift=0;
    float zshift=0;

    //根据索引值取数据数组中的数值
    float sv=0f;
    float[][] dataTempV = new float[row][col];

    float[] allDataSum = new float[col];
    negative=new boolean[row][col];
    //是否是空值
    nullMask=new boolean[row][col];

    for(int p=0;p<col;p++){
      for(int l=0;l<row;l++){
        // A null value counts as zero height; only a non-null value below zero marks the bar
        // negative.
        if(((Chart1DDataSet)dataset).getValue(l,p)==null){
          sv=0.0f;
        }
        else{
          sv=((Chart1DDataSet)dataset).getValue(l,p).floatValue();
          if(sv<0.0f)
            negative[l][p]=true;
        }
        dataTempV[l][p]=sv;

        // Every bar in the category is divided by this sum. A zero sum, from values that are all
        // zero or null, becomes 1, so the division stays finite.
        allDataSum[p]=(float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(p);

      }
      if(allDataSum[p]==0.0){
        allDataSum[p]=1.0f;
      }
    }

    // The null mask comes from the data set and replaces the array allocated above.
    nullMask = ((Chart1DDataSet)dataset).isNullValue();
    //根据阈值线的显示设置,取阈值及其颜色
      if(paper.getProperties().getObject().isShowThresholdLine()&&paper.getProperties().getObject().isShowThresholdLine2()) {
        // Both threshold lines give two entries, either one alone gives one, and none gives empty
        // arrays, so the threshold loops below then do nothing.
        this.thresholdCount = 2;
        this.thresholds = new float[thresholdCount];
        this.thresholdColors = new Color[thresholdCount];
        thresholds[0] = paper.getProperties().getObject().getThresholdValue();
        thresholds[1] = paper.getProperties().getObject().getThresholdValue2();
        thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
        thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
      }
      else if(paper.getProperties().getObject().isShowThresholdLine()){
        this.thresholdCount=1;
        this.thresholds=new float[thresholdCount];
        this.thresholdColors=new Color[thresholdCount];
        thresholds[0]=paper.getProperties().getObject().getThresholdValue();
        thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor();
      }
      else if(paper.getProperties().getObject().isShowThresholdLine2()){
        this.thresholdCount=1;
        this.thresholds=new float[thresholdCount];
        this.thresholdColors=new Color[thresholdCount];
        thresholds[0]=paper.getProperties().getObject().getThresholdValue2();
        thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor2();
      }
      else{
        this.thresholdCount=0;
        this.thresholds=new float[thresholdCount];
        this.thresholdColors=new Color[thresholdCount];
      }

    //临时变量,辅助交换用
    float tempthreshold=0;
    Color tempThresholdColor;

    // Sorts the thresholds ascending and moves their colors with them, so {80,20} becomes {20,80}
    // with the colors swapped to match.
    for(int i = 0; i < thresholdCount; i++){
        for(int j=i;j<thresholdCount;j++){
          if(thresholds[i] > thresholds[j]) {
            tempthreshold = thresholds[j];
            thresholds[j] = thresholds[i];
            thresholds[i] = tempthreshold;
            tempThresholdColor = thresholdColors[j];
            thresholdColors[j] = thresholdColors[i];
            thresholdColors[i] = tempThresholdColor;
          }

        }
    }

    float[] translatedTs=new float[thresholdCount];

    for(int t=0;t<thresholdCount;t++){
       // Thresholds are scaled by unit[1] only, whereas bar heights are also divided by the
       // category sum. Nonzero results below 2 are raised by 3.
       translatedTs[t]=paper.availableLength(thresholds[t]*unit[1]);
       if(translatedTs[t]<2&&translatedTs[t]!=0)translatedTs[t]+=3f;

    }

    //柱形在z方向上的位置
    y=unit[2]+ylen/2;

    // All series in a category share the same x and z; x moves on by one unit[0] per category.
    for(int j=0;j<col;j++){
      //取分类轴上柱形的相对位置x值
      x=xpos_0;

      //同一分类中前一个正值柱和负值柱的值
      float nowo=0f;
      // nowo and nowon keep the normalized value of the latest positive and latest negative bar in
      // this category. A bar's bottom sits at that level for its sign, or at availableLength(0)
      // for the first bar of that sign.
      float nowon=0f;
         float translatedBottom=0f;
         float translatedTop=0f;

      for(int i=0;i<row;i++){ //i是系列索引

          cubes[i][j]=new ChartCube();
          // For example, value 30 with unit[1] 200 and a category sum of 40 gives a top of
          // availableLength(30·200/40) = availableLength(150).
          float tempv=dataTempV[i][j]*unit[1];
          if(tempv<0){
            translatedBottom=paper.availableLength(nowon);
          }
          else{
            translatedBottom=paper.availableLength(nowo);
          }

        //阈值线总数,柱内阈值线个数,柱底以下阈值线个数
        int[] isZero =new int[3];

        // isZero holds the total number of thresholds, the number strictly inside the bar, and the
        // number beyond the bottom or equal to a bottom at availableLength(0). setNumber receives
        // these counts.
        isZero[0]=thresholdCount;
        isZero[1]=0;
        isZero[2]=0;

          //向柱底面添加顶点.
          cubes[i][j].addVertex(x-xlen,translatedBottom,y-ylen);
          // Vertices are added in this order: 4 bottom corners, 4 per inner threshold, 4 top
          // corners, then 4 per threshold for the full-width planes.
          cubes[i][j].addVertex(x,translatedBottom,y-ylen);
          cubes[i][j].addVertex(x,translatedBottom,y);
          cubes[i][j].addVertex(x-xlen,translatedBottom,y);

          if(tempv>=0){
            translatedTop=paper.availableLength(tempv/allDataSum[j]);
            nowo=tempv/allDataSum[j];
          }
          else{
            translatedTop=paper.availableLength(tempv/allDataSum[j]);
            nowon=tempv/allDataSum[j];
          }

        // When bottom ≤ top, inner thresholds are added lowest first; otherwise highest first.
        // Either way, the layers run from the bar's bottom toward its top.
        if(translatedBottom<=translatedTop){
          for(int d=0;d<thresholdCount;d++){
            if(translatedTs[d]<translatedTop&&translatedTs[d]>translatedBottom){
              cubes[i][j].addVertex(x-xlen,translatedTs[d],y-ylen);
              cubes[i][j].addVertex(x,translatedTs[d],y-ylen);
              cubes[i][j].addVertex(x,translatedTs[d],y);
              cubes[i][j].addVertex(x-xlen,translatedTs[d],y);
              isZero[1]++;
            }else if(
                (translatedTs[d] == translatedBottom && translatedTs[d]==paper.availableLength(0) ) ||
                translatedTs[d] < translatedBottom ){
              isZero[2]++;
            }
          }

        }else{
          for(int d=thresholdCount-1;d>=0;d--){
            if(translatedTs[d]>translatedTop&&translatedTs[d]<translatedBottom){
              cubes[i][j].addVertex(x-xlen,translatedTs[d],y-ylen);
              cubes[i][j].addVertex(x,translatedTs[d],y-ylen);
              cubes[i][j].addVertex(x,translatedTs[d],y);
              cubes[i][j].addVertex(x-xlen,translatedTs[d],y);
              isZero[1]++;

            }
            else if(
                (translatedTs[d] == translatedBottom && translatedTs[d]==paper.availableLength(0) ) ||
                translatedTs[d] > translatedBottom ){
              isZero[2]++;
            }
          }
        }

          cubes[i][j].addVertex(x-xlen,translatedTop,y-ylen);
          cubes[i][j].addVertex(x,translatedTop,y-ylen);
          cubes[i][j].addVertex(x,translatedTop,y);
          cubes[i][j].addVertex(x-xlen,translatedTop,y);

          //阈值线所在的二维面
          if(translatedBottom<=translatedTop){
            // The planes span the whole category slot, from xshift to xshift+unit[0], and depths 0
            // to 2·unit[2]. Every threshold gets a plane, including thresholds outside the bar, in
            // the same order as the inner layers.
            for(int d=0;d<thresholdCount;d++){
              cubes[i][j].addVertex(xshift,translatedTs[d],zshift);
              cubes[i][j].addVertex(xshift+unit[0],translatedTs[d],zshift);
              cubes[i][j].addVertex(xshift+unit[0],translatedTs[d],zshift+unit[2]*2);
              cubes[i][j].addVertex(xshift,translatedTs[d],zshift+unit[2]*2);
            }
          }
          else{
            for(int d=thresholdCount-1;d>=0;d--){
              cubes[i][j].addVertex(xshift,translatedTs[d],zshift);
              cubes[i][j].addVertex(xshift+unit[0],translatedTs[d],zshift);
              cubes[i][j].addVertex(xshift+unit[0],translatedTs[d],zshift+unit[2]*2);
              cubes[i][j].addVertex(xshift,translatedTs[d],zshift+unit[2]*2);
            }
          }

          cubes[i][j].setNumber(isZero);

          // Each cube receives all threshold colors and the fill transparency.
          cubes[i][j].setThresholdColor(thresholdColors,transparency);

          //如果是空值,设置isNullValueBar为true.以期正常显示.
        if(nullMask[i][j]){
          cubes[i][j].isNullValueBar(true);
        }
      }
      //下一分类的x方向定位
      xpos_0=xpos_0+unit[0];
      // xshift tracks the left edge of the current category slot, where the threshold planes
      // start.
      xshift=xshift+unit[0];
    }


  }



}
