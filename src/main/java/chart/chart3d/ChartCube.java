/*
 * Draws and hit-tests a translucent 3D bar made of rings of four projected 2D corners held in the
 * inherited tVertex array. One fixed six-face index table turns two rings into quads. drawFaces,
 * drawSideFaces, containsPoint and CubeToHtml each repeat that table, and counts shifts either the
 * starting ring or the far ring so one bar can span several stacked segments. draw2 and
 * drawInOrder paint the cross-section faces in opposite orders, colored from barColors with side
 * walls interleaved, and three flags set by setBVPosition gate the face groups. buildOutline
 * traces a silhouette from extreme corners of the first and far rings. Every face-building method
 * reuses the corners and path fields, so each call overwrites what the previous one left there.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Vertices come in rings of four: ring r occupies tVertex[4r..4r+3]. Rings 0 to counts[1]+1 carry
 * the side walls, and cross-section face m sits at ring counts[1]+2+m. Drawing therefore needs at
 * least 4*(counts[0]+counts[1]+2) rows; for example counts={5,2,1} needs 36.
 */
public class ChartCube extends ChartBlock {

  /**
   * Only stored and returned here; the drawing methods take their own faceMask argument instead.
   */
  protected int shownFaces; //layout of faces
  
  //GeneralPath used for drawing faces of cube.
  GeneralPath path = new GeneralPath();
  /**
   * Four reusable corner points, allocated in the constructor and overwritten by every method that
   * builds a face; after a call they hold the last face built.
   */
  Point2D.Float[] corners = new Point2D.Float[4];
  /**
   * Default pen; drawFaces, drawSideFaces and the draw methods stroke with their pen argument, so
   * in this class only getPen reads this field.
   */
  ChartPenStyle pen;
  /**
   * Fill used for each face drawn by drawFaces and drawSideFaces; when null those faces get only
   * the outline.
   */
  ChartFillPattern pattern;
  /**
   * Integer corner scratch for CubeToHtml; static, so every ChartCube shares the same two arrays.
   */
  private static int[] xCoords = new int[4], yCoords = new int[4];
  float[][] faceCoords = new float[8][2];
  float offset = 0;
    
  /**
   * counts[0] is the number of cross-section faces, counts[1] the number of wall segments and the
   * ring shift of the far ring, and counts[2] the size of the first face group. All zeros reduce
   * every offset to the plain 8-vertex cube.
   */
  int[] counts = new int[3];
  int mode;
  /**
   * These flags gate the three cross-section groups of draw2 and drawInOrder and are set together
   * by setBVPosition.
   */
  boolean drawFront = true;
  boolean drawFill = true;
  boolean drawBack = true;
  /**
   * Kept apart from path so that drawFillFace does not disturb the quad that the face methods last
   * built.
   */
  GeneralPath areaPath = new GeneralPath();
  /**
   * One color per cross-section face; it needs at least counts[0] entries, indexed as traced in
   * draw2.
   */
  Color[] barColors;
  Color lineColor =  Color.decode("0x197ae6");
  Color moveColor =  Color.decode("0xf00f83");
  /**
   * Passed with every bar color to ChartColorPattern.transparent, so overlapping faces blend and
   * paint order decides which ends up on top.
   */
  float alpha = 0.60f;
  /**
   * When true, draw2 and drawInOrder skip every side wall and paint only cross-sections.
   */
  boolean   nullValue = false;
  /**
   * Read by buildOutline to swap the corners it picks from ring 0 with those from the far ring.
   */
  public boolean negative;

  /**
   * Delegates to containsPoint and turns any exception into false, for example an index past the
   * end of tVertex when counts exceed the loaded vertices.
   */
  public boolean inBar(int numRows, int numCols, int xFull, int yFull) {
     try {
         if (containsPoint(numRows, numCols, xFull, yFull))
            return true;
         else 
             return false;
     } catch (Exception e) {
     }
     return false;
  }  

  /**
   * Stores the caller's array itself, so later writes to it change the offsets used by drawing and
   * hit-testing; at least three entries are read.
   */
  public void setNumber(int number[]) {
      this.counts = number;
  }
  
  /** Set the face layout that should be drawn.
   */  
  public void setShownFaces(int shownFaces) {
      this.shownFaces = shownFaces;
  }

  public int getShownFaces() {
      return shownFaces;
  }

  /** Draw some of the faces that make this block as defined by faceMask.
   * faceMask is a bit mask with each bit corresponding to the visibility of
   * a face: bit i set means face i is drawn.
   */
  public void drawFaces(Graphics2D g, int faceMask, boolean outline,ChartPenStyle pen) {

         int k = 0;
         // Only rings 0 and 1 (vertices 0..7) are used, whatever counts holds.
         for (int i=0; i<6; i++) {
             if (((faceMask >> i) & 0x01) == 1) {
                // Reset per face so that each fill and stroke covers a single quad.
                path.reset(); 
                k = 0; //index of first corner in faces array
                // Face table: 3 is ring 0 {0,1,2,3} and 2 is ring 1 {4,5,6,7}. Faces 0, 1, 4 and 5
                // join matching edges: {1,2,6,5}, {0,3,7,4}, {3,2,6,7} and {0,1,5,4}.
                switch (i) {
                    case 0: k++;
                        corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1]; //east,north
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1]; //east,south
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k--][1]; //east,south
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1]; //east,north
                    break;
                    case 1: corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k][1]; //west, north
                        k = k + 3;
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1]; //west,south
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k][1]; //east,south
                        k = k - 3;
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1]; //east,north
                    break; 
                    case 2: k = k + 4;
                        corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1]; //west,north
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k++][1]; //west, south
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k++][1]; //east,south
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1]; //east,north                
                    break;
                    case 3: corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1];
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k++][1];
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k++][1];
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1];                
                    break;
                    case 4: k = k + 3;
                        corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k--][1];    
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1];
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k++][1];
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1];                
                    break;
                    case 5: corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1];
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1];
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k--][1];
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1];                
                    break;
                }

                // The quad is closed by drawing back to corner 0, so the pen strokes all four
                // edges.
                path.moveTo(corners[0].x, corners[0].y);
                path.lineTo(corners[1].x, corners[1].y);
                path.lineTo(corners[2].x, corners[2].y);
                path.lineTo(corners[3].x, corners[3].y);
                path.lineTo(corners[0].x, corners[0].y);
                // Filling before stroking keeps the outline visible on top of the fill.
                if (pattern != null) pattern.fill(g, path);
                if (outline) pen.draw(g, path);
              
            }
            
         
         }   
    }
    
    
    /**
     * Allocates room for exactly one cube (two rings); methods driven by nonzero counts index past
     * these eight rows.
     */
    public ChartCube() {
        vertex = new float[8][3];
        tVertex = new float[8][2];

        // The points must exist before any face method writes their x and y.
        for (int i=0; i < 4; i++)
            corners[i] = new Point2D.Float();

        // Default look, chosen by name.
        pattern = new ChartColorPattern("Red");
        pen = new ChartPenStyle("Solid Line");
    }

    /**
     * Tests the point against all six faces between ring 0 and the far ring at 4+4*counts[1],
     * ignoring any face mask, and returns true at the first face whose path contains it. Example:
     * counts[1]=2 puts the far ring at vertices 12..15, so face 0 becomes {1,2,14,13}.
     */
    public boolean containsPoint(int numRows, int numCols, int xFull, int yFull) {
         int j=0;
         
         for (int i=0; i<6; i++) {
                j=0; //index of first corner in faces array
                switch (i) {
                    case 0: j++;
                        corners[0].x = tVertex[j][0]; corners[0].y = tVertex[j++][1]; //east,north
                        corners[1].x = tVertex[j][0]; corners[1].y = tVertex[j][1]; //east,south
                        // The extra counts[1]*4 skips the intermediate rings, so the face spans
                        // the whole bar rather than one segment.
                        j = j + 4 + (counts[1] * 4) ;
                        corners[2].x = tVertex[j][0]; corners[2].y = tVertex[j--][1]; //east,south
                        corners[3].x = tVertex[j][0]; corners[3].y = tVertex[j][1]; //east,north
                    break;
                    case 1: corners[0].x = tVertex[j][0]; corners[0].y = tVertex[j][1]; //west, north
                        j = j + 3;
                        corners[1].x = tVertex[j][0]; corners[1].y = tVertex[j][1]; //west,south
                        j = j + 4 + (counts[1] *4);
                        corners[2].x = tVertex[j][0]; corners[2].y = tVertex[j][1]; //east,south
                        j = j - 3;
                        corners[3].x = tVertex[j][0]; corners[3].y = tVertex[j][1]; //east,north
                    break; 
                    case 2: j = j + 4 + (counts[1] * 4);
                        corners[0].x = tVertex[j][0]; corners[0].y = tVertex[j++][1]; //west,north
                        corners[1].x = tVertex[j][0]; corners[1].y = tVertex[j++][1]; //west, south
                        corners[2].x = tVertex[j][0]; corners[2].y = tVertex[j++][1]; //east,south
                        corners[3].x = tVertex[j][0]; corners[3].y = tVertex[j][1]; //east,north                
                    break;
                    case 3: corners[0].x = tVertex[j][0]; corners[0].y = tVertex[j++][1];
                        corners[1].x = tVertex[j][0]; corners[1].y = tVertex[j++][1];
                        corners[2].x = tVertex[j][0]; corners[2].y = tVertex[j++][1];
                        corners[3].x = tVertex[j][0]; corners[3].y = tVertex[j][1];   

                    break;
                    case 4: j = j + 3;
                        corners[0].x = tVertex[j][0]; corners[0].y = tVertex[j--][1];    
                        corners[1].x = tVertex[j][0]; corners[1].y = tVertex[j][1];
                        j = j + 4 + (counts[1] *4);
                        corners[2].x = tVertex[j][0]; corners[2].y = tVertex[j++][1];
                        corners[3].x = tVertex[j][0]; corners[3].y = tVertex[j][1];                
                    break;
                    case 5: corners[0].x = tVertex[j][0]; corners[0].y = tVertex[j++][1];
                        corners[1].x = tVertex[j][0]; corners[1].y = tVertex[j][1];
                        j = j + 4 + (counts[1] *4);
                        corners[2].x = tVertex[j][0]; corners[2].y = tVertex[j--][1];
                        corners[3].x = tVertex[j][0]; corners[3].y = tVertex[j][1];                
                    break;
                }

                // Uses the shared path, so a hit test replaces whatever quad drawFaces or
                // drawSideFaces last built there.
                path.reset();
                path.moveTo(corners[0].x, corners[0].y);
                path.lineTo(corners[1].x, corners[1].y);
                path.lineTo(corners[2].x, corners[2].y);
                path.lineTo(corners[3].x, corners[3].y);
                path.lineTo(corners[0].x, corners[0].y);
              
                // The int arguments widen to double for GeneralPath.contains; the first face that
                // holds the point ends the loop.
                if (path.contains(xFull, yFull) )
                    return true;
              
            }
        return false;
    }

    /**
     * Makes ring 1 a horizontal copy of ring 0, shifted by the x distance from vertex 0 to vertex
     * 4; y values are untouched. Example: tVertex[0][0]=10 and tVertex[4][0]=30 give unitSize 20,
     * so a ring-0 x of 12 becomes a ring-1 x of 32.
     */
    public synchronized void updateXUnit() {
        // With four rows or fewer there is no second ring to adjust.
        if (tVertex.length > 4) {
            // Read once before the loop because the loop's first pass rewrites tVertex[4][0].
            float unitSize = tVertex[4][0] - tVertex[0][0]; //get width of unit along x
            //set the 4 x values to the right side of the cube (east x values)
            for (int i=0; i<4; i++)
               tVertex[i + 4][0] = tVertex[i][0] + unitSize;
        }
        else return;
    }
    
    public void setCubeNegative(boolean negative){
        this.negative = negative;
    }
    
    public boolean getCubeNegative(){
        return negative;
    }    
    
    
    /**
     * Sets nullValue; true makes draw2 and drawInOrder paint cross-sections only.
     */
    public void isNullValueBar(boolean nullValue){
       this.nullValue = nullValue;
    }
    

    /** Draw some of the side faces(front or back faces) that make up this block as defined 
     * by faceMask.The "start" index specifies the side face to be draw.
     * faceMask is a bit mask with each bit corresponding to the visibility of
     * a face: bit i set means face i is drawn.
     */
    public void drawSideFaces(Graphics2D g, int faceMask, boolean outline, int startIndex,ChartPenStyle pen) {

        // Same face table as drawFaces, shifted by startIndex, so the quads join ring startIndex/4
        // to the next ring. startIndex must be a multiple of 4. Example: startIndex 8 uses
        // vertices 8..11 and 12..15, and face 0 becomes {9,10,14,13}.
        int k = 0;
        for (int i = 0; i < 6; i++) {
            // Restored on every pass because each case walks k away from the ring start.
            k = startIndex;
            if (((faceMask >> i) & 0x01) == 1) {
                path.reset(); //index of first corner in faces array
                switch (i) {
                    case 0:
                        k++;
                        corners[0].x = tVertex[k][0];
                        corners[0].y = tVertex[k++][1]; //east,north
                        corners[1].x = tVertex[k][0];
                        corners[1].y = tVertex[k][1]; //east,south
                        k = k + 4;
                        corners[2].x = tVertex[k][0];
                        corners[2].y = tVertex[k--][1]; //east,south
                        corners[3].x = tVertex[k][0];
                        corners[3].y = tVertex[k][1]; //east,north
                        break;
                    case 1:
                        corners[0].x = tVertex[k][0];
                        corners[0].y = tVertex[k][1]; //west, north
                        k = k + 3;
                        corners[1].x = tVertex[k][0];
                        corners[1].y = tVertex[k][1]; //west,south
                        k = k + 4;
                        corners[2].x = tVertex[k][0];
                        corners[2].y = tVertex[k][1]; //east,south
                        k = k - 3;
                        corners[3].x = tVertex[k][0];
                        corners[3].y = tVertex[k][1]; //east,north
                        break;
                    case 2:
                        k = k + 4;
                        corners[0].x = tVertex[k][0];
                        corners[0].y = tVertex[k++][1]; //west,north
                        corners[1].x = tVertex[k][0];
                        corners[1].y = tVertex[k++][1]; //west, south
                        corners[2].x = tVertex[k][0];
                        corners[2].y = tVertex[k++][1]; //east,south
                        corners[3].x = tVertex[k][0];
                        corners[3].y = tVertex[k][1]; //east,north                
                        break;
                    case 3:
                        corners[0].x = tVertex[k][0];
                        corners[0].y = tVertex[k++][1];
                        corners[1].x = tVertex[k][0];
                        corners[1].y = tVertex[k++][1];
                        corners[2].x = tVertex[k][0];
                        corners[2].y = tVertex[k++][1];
                        corners[3].x = tVertex[k][0];
                        corners[3].y = tVertex[k][1];

                        break;
                    case 4:
                        k = k + 3;
                        corners[0].x = tVertex[k][0];
                        corners[0].y = tVertex[k--][1];
                        corners[1].x = tVertex[k][0];
                        corners[1].y = tVertex[k][1];
                        k = k + 4;
                        corners[2].x = tVertex[k][0];
                        corners[2].y = tVertex[k++][1];
                        corners[3].x = tVertex[k][0];
                        corners[3].y = tVertex[k][1];                
                        break;
                    case 5:
                        corners[0].x = tVertex[k][0];
                        corners[0].y = tVertex[k++][1];
                        corners[1].x = tVertex[k][0];
                        corners[1].y = tVertex[k][1];
                        k = k + 4;
                        corners[2].x = tVertex[k][0];
                        corners[2].y = tVertex[k--][1];
                        corners[3].x = tVertex[k][0];
                        corners[3].y = tVertex[k][1];                
                        break;
                }

                path.moveTo(corners[0].x, corners[0].y);
                path.lineTo(corners[1].x, corners[1].y);
                path.lineTo(corners[2].x, corners[2].y);
                path.lineTo(corners[3].x, corners[3].y);
                path.lineTo(corners[0].x, corners[0].y);
                // Filled before the stroke so that the outline stays on top.
                if (pattern != null) {
                    pattern.fill(g, path);
                }
                if (outline) {
                    pen.draw(g, path);
                }

            }


        }
    }

    public void select() {
      
    }

    
    /**
     * Builds one coordinate string per face set in faceMask, in face order 0 to 5, using rings 0
     * and 1 only. The returned Vector has one entry per set bit among the low six.
     */
    public Vector CubeToHtml(int xDimInPixels, int yDimInPixels, Point thisPoint, int faceMask) {
        //One list of polygon coordinates per shown face
        Vector mapLocationLink = new Vector(); 
         // One buffer is reused for every face and cleared after each string is stored.
         StringBuffer buff = new StringBuffer(24); 
         int k = 0;
         for (int i=0; i<6; i++) {
             if (((faceMask >> i) & 0x01) == 1) {
                k = 0; //index of first corner in faces array
                switch (i) {
                    case 0: k++;
                        corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1]; //east,north
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1]; //east,south
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k--][1]; //east,south
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1]; //east,north
                    break;
                    case 1: corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k][1]; //west, north
                        k = k + 3;
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1]; //west,south
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k][1]; //east,south
                        k = k - 3;
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1]; //east,north
                    break; 
                    case 2: k = k + 4;
                        corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1]; //west,north
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k++][1]; //west, south
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k++][1]; //east,south
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1]; //east,north                
                    break;
                    case 3: corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1];
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k++][1];
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k++][1];
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1];                
                    break;
                    case 4: k = k + 3;
                        corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k--][1];
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1];
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k++][1];
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1];                
                    break;
                    case 5: corners[0].x = tVertex[k][0]; corners[0].y = tVertex[k++][1];
                        corners[1].x = tVertex[k][0]; corners[1].y = tVertex[k][1];
                        k = k + 4;
                        corners[2].x = tVertex[k][0]; corners[2].y = tVertex[k--][1];
                        corners[3].x = tVertex[k][0]; corners[3].y = tVertex[k][1];                
                    break;
                }

                // The cast truncates toward zero before the offset is added, so a corner x of 12.7
                // contributes 12.
                xCoords[0] = (int) corners[0].x;
                yCoords[0] = (int) corners[0].y;

                xCoords[1] = (int) corners[1].x;
                yCoords[1] = (int) corners[1].y;

                xCoords[2] = (int) corners[2].x;
                yCoords[2] = (int) corners[2].y;

                xCoords[3] = (int) corners[3].x;
                yCoords[3] = (int) corners[3].y;               
                
               //Write the x,y vertices to a temporary buffer 
               for (int tabIdx = 0; tabIdx < 4; tabIdx++) {
                   // Example: corner (12.7, 5.2) with thisPoint (100, 50) appends "112,55,".
                   buff.append(xCoords[tabIdx] + thisPoint.x).append(',').append(yCoords[tabIdx] + thisPoint.y).append(',');
               }
               //Repeat the first vertex to complete the polygon so we don't need to close the figure    
               buff.append(xCoords[0] + thisPoint.x).append(',').append(yCoords[0] + thisPoint.y);       
          
               //Add this poly to the links list
               mapLocationLink.addElement(buff.toString());      
               
               //Clear the string buffer
               buff.setLength(0);
            }
        } 
         
         return mapLocationLink; 
    } 
    
    /**
     * Picks extreme corners of ring 0 and of the far ring at 4+4*counts[1] and joins them into one
     * closed six-point path. The comparisons use <= and >=, so ties go to the later index: ring-0
     * x values 10,20,20,10 give cornerBL 3 and cornerBR 2.
     */
    public Shape buildOutline() {
        int cornerBL=0; //front bottom left
        int cornerBR=0; //front bottom right
        int cornerTL=0; //top left
        // Starting at the far ring's first vertex keeps the loop comparing only within that ring.
        int cornerBLB=4 + (counts[1] * 4); //bottom back left
        int cornerBRB=4 + (counts[1] * 4); //bottom back right
        int cornerTLB=4 + (counts[1] * 4); //top back left
        for (int i=0; i < 4; i++) {
            cornerBL = (tVertex[i][0] <= tVertex[cornerBL][0]) ? i : cornerBL;
            cornerBR = (tVertex[i][0] >= tVertex[cornerBR][0]) ? i : cornerBR;
            // Smallest y in ring 0.
            cornerTL = (tVertex[i][1] <= tVertex[cornerTL][1]) ? i : cornerTL;
            cornerBLB = (tVertex[i + 4 + (counts[1] * 4)][0] <= tVertex[cornerBLB][0]) ? i + 4 + (counts[1] * 4) : cornerBLB;
            cornerBRB = (tVertex[i + 4 + (counts[1] * 4)][0] >= tVertex[cornerBRB][0]) ? i + 4 + (counts[1] * 4) : cornerBRB;
            // Unlike cornerTL, this uses >= and picks the largest y in the far ring.
            cornerTLB = (tVertex[i + 4 + (counts[1] * 4)][1] >= tVertex[cornerTLB][1]) ? i + 4 + (counts[1] * 4) : cornerTLB;
        }
        
        //negative bars swap the front and back corners
        if(negative){
           // Holds the ring-0 picks while they are overwritten by the far-ring picks.
           int[] temp = new int[3];
           temp[0]= cornerBL;
           temp[1]= cornerBR;
           temp[2]= cornerTL;
            
           cornerBL = cornerBLB;
           cornerBR = cornerBRB;
           cornerTL = cornerTLB;
            
           cornerBLB = temp[0];
           cornerBRB = temp[1];
           cornerTLB = temp[2];
            
        }
               
        // The same outline object is reset and returned on every call, so a caller holding the
        // previous result sees it replaced.
        outline.reset();
        // Path order: BL, BLB, TLB, BRB, BR, TL, then back to BL.
        outline.moveTo(tVertex[cornerBL][0], tVertex[cornerBL][1]);
        outline.lineTo(tVertex[cornerBLB][0], tVertex[cornerBLB][1]);
        outline.lineTo(tVertex[cornerTLB][0], tVertex[cornerTLB][1]);
        outline.lineTo(tVertex[cornerBRB][0], tVertex[cornerBRB][1]);      
        outline.lineTo(tVertex[cornerBR][0], tVertex[cornerBR][1]);  
        outline.lineTo(tVertex[cornerTL][0], tVertex[cornerTL][1]);         
        outline.lineTo(tVertex[cornerBL][0], tVertex[cornerBL][1]);  
        return outline;
    } 
    
    public void setPen(ChartPenStyle p) {pen = p;}
    public ChartPenStyle getPen() {return pen;}
    public void setPattern(ChartFillPattern fp) {pattern = fp;}
    public ChartFillPattern getPattern() {return pattern;}
    
    /**
     * Fills the quad of the four consecutive vertices j..j+3 with whatever color g already holds,
     * so callers set the color first; no outline is drawn. Example: j=16 fills vertices 16..19,
     * ring 4.
     */
    public void drawFillFace(Graphics2D g, int j) {
        corners[0].x = tVertex[j][0]; corners[0].y = tVertex[j++][1];
        corners[1].x = tVertex[j][0]; corners[1].y = tVertex[j++][1];
        corners[2].x = tVertex[j][0]; corners[2].y = tVertex[j++][1];
        corners[3].x = tVertex[j][0]; corners[3].y = tVertex[j][1];  
        
        // Filled through areaPath, so the shared path used by the face methods is left as it was.
        areaPath.reset();
        areaPath.moveTo(corners[0].x, corners[0].y);
        areaPath.lineTo(corners[1].x, corners[1].y);
        areaPath.lineTo(corners[2].x, corners[2].y);
        areaPath.lineTo(corners[3].x, corners[3].y);
        areaPath.lineTo(corners[0].x, corners[0].y);
        g.fill(areaPath);
    }
    
    /**
     * Paints the cross-sections from the last to the first, the reverse of drawInOrder. With face
     * m at ring counts[1]+2+m: drawFront covers m from counts[0]-1 down to counts[1]+counts[2],
     * drawFill covers the next counts[1] faces down to m = counts[2] with walls, and drawBack
     * covers counts[2]-1 down to 0. Forward colors are barColors[m]; otherwise
     * barColors[counts[0]-1-m].
     */
    public void draw2(Graphics2D g, int faceMask, 
            boolean outline,boolean isForward,ChartPenStyle pen) {
        
        if (drawFront) {
            // Number of faces beyond the first two groups; zero or less skips this block.
            int cz_height = (counts[0] - counts[1] - counts[2]); 
            if (cz_height > 0) {
                for (int k = cz_height - 1; k>=0; k--) {
                    if(isForward) 
                         g.setColor(ChartColorPattern.transparent(barColors[k + counts[1] + counts[2]], alpha));
                    else
                        g.setColor(ChartColorPattern.transparent(barColors[(counts[0] - (counts[1] + counts[2])) - 1 - k], alpha));
                    // Example counts={5,2,1}: cz_height is 2, k=1 gives index (4+2+1+1)*4=32 (m=4)
                    // and k=0 gives 28 (m=3).
                    drawFillFace(g, (2 * counts[1] + 2 + k + counts[2]) * 4); }  
            }
        }
        if (drawFill) {
            // The wall between ring counts[1] and counts[1]+1 is painted before any middle face.
            if (!nullValue) drawSideFaces(g,faceMask,outline,4*counts[1],pen);
            for (int k = counts[1] - 1; k >= 0; k--) { 
                if(isForward)
                    g.setColor(ChartColorPattern.transparent(barColors[k + counts[2]], alpha));
                else 
                    g.setColor(ChartColorPattern.transparent(barColors[(counts[0] - counts[2]) - k -1], alpha));
                
                // Example counts={5,2,1}: k=1 gives 12+12=24 (ring 6, m=2) and k=0 gives 20 (m=1).
                drawFillFace(g, (counts[1] + 1) * 4 + (k + 1 + counts[2]) * 4);
                // Each middle face is followed by the wall segment starting at ring k, so that
                // wall paints over it.
                if (!nullValue) drawSideFaces(g, faceMask, outline, k * 4, pen); }
            
        }
        if (drawBack) {
            // Example counts={5,2,1}, not forward: k=0 is m=0 and takes barColors[4].
            for (int k = counts[2] - 1; k >= 0; k--) {
                if(isForward)
                    g.setColor(ChartColorPattern.transparent(barColors[k], alpha));
                else 
                    g.setColor( ChartColorPattern.transparent(barColors[(counts[0] - k) - 1], alpha));
                
                // Example counts={5,2,1}: k=0 gives index 16, ring 4, the first cross-section.
                drawFillFace(g, (counts[1] + 1) * 4 + (k + 1) * 4); 
            }
            
        }
    }
    
    /**
     * Keeps the passed array itself, so barColors follows any later change the caller makes to it.
     */
    public void setThresholdColor(Color[] barColors, float alpha) {
        this.barColors = new Color[barColors.length];
        this.barColors = barColors;
        this.alpha = alpha;
    }
    
    /**
     * Paints the same faces with the same colors as draw2, in ascending order m = 0..counts[0]-1,
     * so later faces land on top of earlier ones. Here drawFront gates the first counts[2] faces
     * and drawBack the last cz_height faces, the opposite ends from draw2.
     */
    public void drawInOrder(Graphics2D g, int faceMask, boolean outline,boolean isForward,ChartPenStyle pen) {

        if (drawFront) {
            for (int k = 0; k < counts[2]; k++) {
                if(isForward)
                     g.setColor(ChartColorPattern.transparent(barColors[k], alpha));
                // the "-1" is used so that the color matches up since threshold colors are indexed 0..n-1 
                else{
                    // Example counts[0]=5, k=0: barColors[4], the same color draw2 gives face m=0.
                    g.setColor( ChartColorPattern.transparent(barColors[(counts[0] - k) - 1], alpha));
                }
                // Same index formula as draw2's drawBack block; for counts={5,2,1}, k=0 gives 16.
                drawFillFace(g, (counts[1] + 1) * 4 + (k + 1) * 4);
            }
        }

        if (drawFill) {

            
                for (int k = 0; k < counts[1]; k++) {
                    
                    // Unlike draw2, the wall segment is drawn before its face, so the face paints
                    // over the wall.
                    if (!nullValue) drawSideFaces(g, faceMask, outline, k * 4, pen); //draw all side faces
                    
                    if (isForward)
                        g.setColor(ChartColorPattern.transparent(barColors[counts[2] + k], alpha));
                    // the "-1" is used so that the color matches up since threshold colors are indexed 0..n-1 
                    else {
                        g.setColor(ChartColorPattern.transparent(barColors[(counts[0] - counts[2]) - k - 1], alpha));
                    }
                    // Face m = counts[2]+k; for counts={5,2,1}, k=0 gives 20.
                    drawFillFace(g, (counts[1] + 1) * 4 + (k + 1 + counts[2]) * 4);
                    
                }
 
 
            //draw the side faces after the last interval
            if (!nullValue) drawSideFaces(g, faceMask, outline, 4 * counts[1], pen);
        }

        if (drawBack) {
            
            // Same count as in draw2; zero or less skips the block.
            int cz_height = (counts[0] - counts[1] - counts[2]);
            
            //paint the back part of the bar if it has one
            if (cz_height > 0) {
                for (int k = 0; k < cz_height; k++) {
                    if (isForward) {
                        g.setColor(ChartColorPattern.transparent(barColors[k + counts[1] + counts[2]], alpha));
                    } // the "-1" is used so that the color matches up since colors are indexed 0..n-1 
                    else {
                        // cz_height-k-1 equals counts[0]-1-m for m = counts[1]+counts[2]+k, so
                        // reversed colors match draw2.
                        g.setColor(ChartColorPattern.transparent(barColors[cz_height - k - 1], alpha));
                    }
                    // Example counts={5,2,1}: k=0 gives 28 and k=1 gives 32.
                    drawFillFace(g, (2 * counts[1] + 2 + k + counts[2]) * 4);
                } 
            }
        
        }
    }
    
    /**
     * Which face group each flag gates depends on the method; see draw2 and drawInOrder.
     */
    public void setBVPosition( boolean drawFront,boolean drawFill, boolean drawBack) {
        this.drawFront = drawFront; this.drawFill = drawFill; this.drawBack = drawBack;
    }

 /**
  * Reused by buildOutline and returned to its callers.
  */
 private GeneralPath outline = new GeneralPath(); 
 
}
