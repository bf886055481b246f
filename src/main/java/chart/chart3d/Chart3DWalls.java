/*
 * Builds the eight corners of the chart's wall box from the paper's lengths, projects them through
 * a matrix, and paints the shown walls, optional banded fills and the wall sides. locate,
 * transform and init must all run before paint: paint reads the projected corners and the
 * patterns, pens and flags that init copies from the paper's properties. Within paint, drawWalls
 * picks each wall's shown face and stores it in wallFaces, which boundFillWalls and
 * drawSidesOfWalls then read. The bands come from the axes' y tick corners, with nearEdges against
 * two of those faces choosing which corners bound them.
 */
package chart.chart3d;

import chart.ChartWall;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The class in charge of displaying and transforming walls
 *
 */
public class Chart3DWalls
{
	// Face index of the floor, which is skipped when drawing walls
	protected static int floor = 3;
	// An array of items of class ChartWall
	protected ChartWall[] wall = new ChartWall[3];
	// We have access to many attributes of our chart through a reference
	// to our 3D paper
	protected Chart3DPaper paper;
	// The compass for the chart. It is used to determine the shown face.
	protected ChartCompass compass;
	// The vertices of the box formed by the walls
	protected ChartBlock walls;
	/**
	 * When false, drawWalls still records wallFaces but nothing is drawn or filled.
	 */
	protected boolean showWall;

	protected float[] len;
	/**
	 * Indexed by wall: 0 YZ wall, 1 floor, 2 XY wall, as in the drawWalls loop; wallBorder uses
	 * the same order.
	 */
	protected ChartFillPattern pattern[];
	/**
	 * The XY wall's second pattern, used by both band-fill passes.
	 */
	protected ChartFillPattern pattern2;

	protected ChartPenStyle wallBorder[];
	/**
	 * Copied by init from the XY wall; boundFillWalls does nothing while it is false.
	 */
	boolean boundFill;
	/**
	 * Rebuilt by each drawWalls call; an entry stays null when its wall is skipped or the vertices
	 * are null.
	 */
	Point2D.Float wallFaces[][];

	/**
	 * Constructor
	 *
	 * @param paper The 3D chart paper
	 */
	public Chart3DWalls(Chart3DPaper paper)
	{
		this.paper = paper;
		walls = new ChartBlock();
	}

	/**
	 * Paint on screen
	 *
	 * @param g The graphics context
	 */
	public void paint(Graphics2D g)
	{
		// drawWalls must come first since it fills wallFaces for the next two calls; the sides are
		// painted last, over walls and bands.
		drawWalls(g,walls.tVertex);
		boundFillWalls(g);
		drawSidesOfWalls(g,walls.tVertex);
	}

	/**
	 * Checks whether a point lies closer than one unit to one of
	 * the edges of a face. This function is used by nearEdges.
	 *
	 *
	 * @param ptX The x coordinate of the candidate point
	 * @param ptY The y coordinate of the candidate point
	 * @param face a face made up of 4 Point2D.Float's.
	 *
	 * @return true if the point is near an edge of the face
	 */
	private boolean nearEdge(float ptX, float ptY, Point2D.Float[] face)
	{
		if (face != null)
		{
			// Line2D.ptLineDist measures to the infinite line through each pair, so a point beyond
			// an edge's end but in line with it also counts as near; a non-null face needs at
			// least four points.
			Line2D edge1 = new Line2D.Float(face[0], face[1]);
			Line2D edge2 = new Line2D.Float(face[1], face[2]);
			Line2D edge3 = new Line2D.Float(face[2], face[3]);
			Line2D edge4 = new Line2D.Float(face[3], face[0]);

			if (edge1.ptLineDist(ptX, ptY) < 1.0)
				return true;
			if (edge2.ptLineDist(ptX, ptY) < 1.0)
				return true;
			if (edge3.ptLineDist(ptX, ptY) < 1.0)
				return true;
			if (edge4.ptLineDist(ptX, ptY) < 1.0)
				return true;
		}
		return false;
	}

	/**
	 * Checks whether a point lies near an edge of either of two faces
	 *
	 *
	 * @param ptX The x coordinate of the candidate point
	 * @param ptY The y coordinate of the candidate point
	 * @param face1 the face 1.
	 * @param face2 the face 2.
	 *
	 * @return true if the point is near an edge of one of the faces
	 */
	boolean nearEdges(float ptX, float ptY, Point2D.Float[] face1,
		Point2D.Float[] face2)
	{
		if (nearEdge(ptX, ptY, face1) || nearEdge(ptX, ptY, face2))
			return true;
		else
			return false;
	}

	/**
	 * Rebuilds the wall vertices
	 */
	public void locate()
	{
		// Clearing only resets the count, so the new corners overwrite indexes 0 to 7.
		walls.clear();
		addVertex();
	}

	/**
	 * Fills bands between successive groups of four y tick corners in up to two passes, both with
	 * pattern2, the first outlined with the floor pen and the second with the XY wall pen. Each
	 * band runs from one group halfway toward the next.
	 */
	public void boundFillWalls(Graphics2D g)
	{
		if (showWall && boundFill)
		{
			int face;

			new GeneralPath();
			// Bit 5 of the shown face sets boundFillAtStart, which rotates the bottom corner by
			// two.
			face = paper.getShownFace();
			ChartBlock yTickPos = paper.getAxes().yTickPos;
			float[][] pt = yTickPos.tVertex;
			int bottom = paper.getAxes().getStake()[1];
			int pageCount = yTickPos.vCount / 4;
			float[][] pointFace = new float[4][2];
			float[][] yPointFace = new float[4][2];
			// pageCount groups give pageCount - 1 bands; at least one group is needed for this
			// size to be non-negative.
			Point2D.Float[][] yFace = new Point2D.Float[pageCount - 1][4];

			boolean boundFillAtStart = false;
			boolean cont = true;

			if ((face >> 5 & 1) == 1)
			{
				boundFillAtStart = true;
			}

			// The stake value becomes a corner index within a group: 1 maps to 3, 2 to 0, others
			// pass through.
			if (bottom == 1)
			{
				bottom = 3;
			}
			else if (bottom == 2)
			{
				bottom = 0;
			}

			// Rotating by two picks the opposite corner, so 3 becomes 1. Otherwise a negative
			// value moves up by two, -1 to 1, and the first pass is skipped.
			if (boundFillAtStart)
			{
				bottom = (bottom + 2) % 4;
			}
			else
			{
				if(bottom < 0)
				{
					bottom +=2;
					cont = false;
				}
			}

			ChartWall wall = new ChartWall();

			if(cont && boundFill)
			{
				float x = 0;
				float y = 0;
		
				boolean up = nearEdges(pt[(pageCount - 1) * 4 + bottom][0],
					pt[(pageCount - 1) * 4 + bottom][1], wallFaces[0],
					wallFaces[2]);
	
				// The bottom > 0 guard keeps down from reading a corner of the previous group.
				boolean down = bottom > 0 && nearEdges(pt[(pageCount - 1) * 4 + bottom - 1][0],
					pt[(pageCount - 1) * 4 + bottom - 1][1], wallFaces[0],
					wallFaces[2]);
				boolean leftUp,RightUp,leftDown,RightDown;
	
				int flag = 0;
	
	
				// If corners bottom and bottom - 1 (mod 4) lie near a wall edge in both the first
				// and last groups, the odd flag uses that pair for every band; otherwise the even
				// flag uses bottom + 1 and bottom + 2. For bottom 0: corners 0 and 3, else 1 and
				// 2.
				switch(bottom)
				{
					case 0:
						leftUp = nearEdges(pt[0][0],pt[0][1],wallFaces[0],
								wallFaces[2]);
						RightUp = nearEdges(pt[3][0],pt[3][1],wallFaces[0],
								wallFaces[2]);
		
						leftDown = nearEdges(pt[(pageCount - 1) * 4 + bottom][0],
							pt[(pageCount - 1) * 4 + bottom][1], wallFaces[0],
							wallFaces[2]);
						RightDown = nearEdges(pt[(pageCount - 1) * 4 + bottom + 3][0],
							pt[(pageCount - 1) * 4 + bottom + 3][1], wallFaces[0],
								wallFaces[2]);
		
						if(leftUp && RightUp && leftDown && RightDown)
						{
							flag = 1;
						}
						else
							flag = 2;
						break;
					case 1:
						leftUp = nearEdges(pt[1][0],pt[1][1],wallFaces[0],
								wallFaces[2]);
						RightUp = nearEdges(pt[0][0],pt[0][1],wallFaces[0],
								wallFaces[2]);
		
						if(leftUp && RightUp && up && down)
						{
							flag = 3;
						}
						else
							flag = 4;
						break;
					case 2:
						leftUp = nearEdges(pt[2][0],pt[2][1],wallFaces[0],
								wallFaces[2]);
						RightUp = nearEdges(pt[1][0],pt[1][1],wallFaces[0],
								wallFaces[2]);
		
						if(leftUp && RightUp && up && down)
						{
							flag = 5;
						}
						else
							flag = 6;
						break;
					case 3:
						leftUp = nearEdges(pt[3][0],pt[3][1],wallFaces[0],
								wallFaces[2]);
						RightUp = nearEdges(pt[2][0],pt[2][1],wallFaces[0],
								wallFaces[2]);
		
						if(leftUp && RightUp && up && down)
						{
							flag = 7;
						}
						else
							flag = 8;
						break;
				}
	
	
	
				//Vertical
				for (int i = 0; i < (pageCount - 1); i++)
				{
					// Rows 0 and 1 come from group i, rows 2 and 3 from the same corners of group
					// i + 1.
					switch(flag)
					{
						case 1:		//Only at corner t[0]
							pointFace[0] = pt[i * 4 + bottom];
							pointFace[1] = pt[i * 4 + bottom + 3];
							pointFace[2] = pt[(i + 1) * 4 + bottom];
							pointFace[3] = pt[(i + 1) * 4 + bottom + 3];
							break;
			
						case 2:             //At no corner
							pointFace[0] = pt[i * 4 + bottom + 1];
							pointFace[1] = pt[i * 4 + bottom + 2];
							pointFace[2] = pt[(i + 1) * 4 + bottom + 1];
							pointFace[3] = pt[(i + 1) * 4 + bottom + 2];
							break;
			
						case 3:             //at t[1]
							pointFace[0] = pt[i * 4 + bottom];
							pointFace[1] = pt[i * 4 + bottom - 1];
							pointFace[2] = pt[(i + 1) * 4 + bottom];
							pointFace[3] = pt[(i + 1) * 4 + bottom - 1];
							break;
			
						case 4:             //At no corner
							pointFace[0] = pt[i * 4 + bottom + 1];
							pointFace[1] = pt[i * 4 + bottom + 2];
							pointFace[2] = pt[(i + 1) * 4 + bottom + 1];
							pointFace[3] = pt[(i + 1) * 4 + bottom + 2];
							break;
	
						case 5:             //at t[2]
							pointFace[0] = pt[i * 4 + bottom];
							pointFace[1] = pt[i * 4 + bottom - 1];
							pointFace[2] = pt[(i + 1) * 4 + bottom];
							pointFace[3] = pt[(i + 1) * 4 + bottom - 1];
							break;
	
						case 6:             //At no corner
							pointFace[0] = pt[i * 4 + bottom + 1];
							pointFace[1] = pt[i * 4 + bottom - 2];
							pointFace[2] = pt[(i + 1) * 4 + bottom + 1];
							pointFace[3] = pt[(i + 1) * 4 + bottom - 2];
							break;
	
						case 7:             //at t[3]
							pointFace[0] = pt[i * 4 + bottom];
							pointFace[1] = pt[i * 4 + bottom - 1];
							pointFace[2] = pt[(i + 1) * 4 + bottom];
							pointFace[3] = pt[(i + 1) * 4 + bottom - 1];
							break;
	
						case 8:             //At no corner
							pointFace[0] = pt[i * 4 + bottom - 3];
							pointFace[1] = pt[i * 4 + bottom - 2];
							pointFace[2] = pt[(i + 1) * 4 + bottom - 3];
							pointFace[3] = pt[(i + 1) * 4 + bottom - 2];
							break;
					}
		
					// Rows 0 and 1 now refer to rows of pt, while rows 2 and 3 keep their own
					// arrays, so the midpoint writes leave the tick positions unchanged.
					yPointFace[0] = pointFace[0];
					yPointFace[1] = pointFace[1];
		
					// Side midpoints end the band halfway: for p0 (0,0), p1 (4,0), p2 (0,10), p3
					// (4,10), yFace[i] is (0,0), (4,0), (4,5), (0,5), in order around the quad.
					x = (pointFace[0][0] + pointFace[2][0]) / 2;
					y = (pointFace[0][1] + pointFace[2][1]) / 2;
		
					yPointFace[2][0] = x;
					yPointFace[2][1] = y;
		
					x = (pointFace[1][0] + pointFace[3][0]) / 2;
					y = (pointFace[1][1] + pointFace[3][1]) / 2;
		
					yPointFace[3][0] = x;
					yPointFace[3][1] = y;
		
					yFace[i][0] = new Point2D.Float(yPointFace[0][0],
							yPointFace[0][1]);
					yFace[i][1] = new Point2D.Float(yPointFace[1][0],
							yPointFace[1][1]);
					yFace[i][2] = new Point2D.Float(yPointFace[3][0],
							yPointFace[3][1]);
					yFace[i][3] = new Point2D.Float(yPointFace[2][0],
							yPointFace[2][1]);
				}
		
				wall.setPattern(pattern2);
				wall.setPen(wallBorder[1]);
				wall.setBoundFillPoint(yFace);
				wall.boundFill(g);
			}

			// Runs even when the first pass was skipped, using bottom as adjusted above.
			if(boundFill)
			{
				float x = 0;
				float y = 0;
	
				boolean up=false,down=false,leftUp=false,RightUp=false,leftDown=false,RightDown=false;
				int flag = 0;
	
				// Here the pair bottom + 2 and bottom + 3 (mod 4) is used when it lies near a wall
				// edge in the first and last groups, otherwise bottom and bottom + 1; bottom 2
				// always takes corners 0 and 1. For bottom 1: corners 0 and 3, else 1 and 2.
				switch(bottom)
				{
					case 0:
						leftUp = nearEdges(pt[2][0], pt[2][1], wallFaces[0],
								wallFaces[2]);
							RightUp = nearEdges(pt[3][0], pt[3][1], wallFaces[0],
								wallFaces[2]);
	
							leftDown = nearEdges(pt[(pageCount - 1) * 4 + bottom + 2][0],
								pt[(pageCount - 1) * 4 + bottom + 2][1], wallFaces[0],
								wallFaces[2]);
							RightDown = nearEdges(pt[(pageCount - 1) * 4 + bottom + 3][0],
								pt[(pageCount - 1) * 4 + bottom + 3][1], wallFaces[0],
								wallFaces[2]);
		
							if(leftUp && RightUp && leftDown && RightDown)
							{
								flag = 1;
							}
							else
								flag = 2;
							break;
					case 1:
						leftUp = nearEdges(pt[0][0], pt[0][1], wallFaces[0],
								wallFaces[2]);
						    RightUp = nearEdges(pt[3][0], pt[3][1], wallFaces[0],
								wallFaces[2]);
		
							leftDown = nearEdges(pt[(pageCount - 1) * 4 + bottom - 1][0],
								pt[(pageCount - 1) * 4 + bottom - 1][1], wallFaces[0],
								wallFaces[2]);
							RightDown = nearEdges(pt[(pageCount - 1) * 4 + bottom + 2][0],
								pt[(pageCount - 1) * 4 + bottom + 2][1], wallFaces[0],
								wallFaces[2]);
			
							if(leftUp && RightUp && leftDown && RightDown)
							{
								flag = 3;
							}
							else
								flag = 4;
							break;
					case 2:
						flag = 7;
						break;
					case 3:
						leftUp = nearEdges(pt[2][0], pt[2][1], wallFaces[0],
								wallFaces[2]);
							RightUp = nearEdges(pt[1][0], pt[1][1], wallFaces[0],
								wallFaces[2]);
	
							leftDown = nearEdges(pt[(pageCount - 1) * 4 + bottom - 1][0],
								pt[(pageCount - 1) * 4 + bottom - 1][1], wallFaces[0],
								wallFaces[2]);
							RightDown = nearEdges(pt[(pageCount - 1) * 4 + bottom - 2][0],
								pt[(pageCount - 1) * 4 + bottom - 2][1], wallFaces[0],
								wallFaces[2]);
		
							if(leftUp && RightUp && leftDown && RightDown)
							{
								flag = 5;
							}
							else
								flag = 6;
							break;
				}
	



				//Vertical
				for (int i = 0; i < (pageCount - 1); i++)
				{
					switch(flag)
					{
						case 1:
								pointFace[0] = pt[i * 4 + bottom + 2];
								pointFace[1] = pt[i * 4 + bottom + 3];
								pointFace[2] = pt[(i + 1) * 4 + bottom + 2];
								pointFace[3] = pt[(i + 1) * 4 + bottom + 3];
								break;
			
						case 2:             //At no corner
								pointFace[0] = pt[i * 4 + bottom + 1];
								pointFace[1] = pt[i * 4 + bottom];
								pointFace[2] = pt[(i + 1) * 4 + bottom + 1];
								pointFace[3] = pt[(i + 1) * 4 + bottom];
								break;
			
						case 3:
								pointFace[0] = pt[i * 4 + bottom - 1];
								pointFace[1] = pt[i * 4 + bottom + 2];
								pointFace[2] = pt[(i + 1) * 4 + bottom - 1];
								pointFace[3] = pt[(i + 1) * 4 + bottom + 2];
								break;
			
						case 4:             //At no corner
								pointFace[0] = pt[i * 4 + bottom];
								pointFace[1] = pt[i * 4 + bottom + 1];
								pointFace[2] = pt[(i + 1) * 4 + bottom];
								pointFace[3] = pt[(i + 1) * 4 + bottom + 1];
								break;
	
						case 5:
								pointFace[0] = pt[i * 4 + bottom - 1];
								pointFace[1] = pt[i * 4 + bottom - 2];
								pointFace[2] = pt[(i + 1) * 4 + bottom - 1];
								pointFace[3] = pt[(i + 1) * 4 + bottom - 2];
								break;
	
						case 6:             //At no corner
								pointFace[0] = pt[i * 4 + bottom];
								pointFace[1] = pt[i * 4 + bottom - 3];
								pointFace[2] = pt[(i + 1) * 4 + bottom];
								pointFace[3] = pt[(i + 1) * 4 + bottom - 3];
								break;
	
						case 7:
								pointFace[0] = pt[i * 4 + bottom - 2];
								pointFace[1] = pt[i * 4 + bottom - 1];
								pointFace[2] = pt[(i + 1) * 4 + bottom - 2];
								pointFace[3] = pt[(i + 1) * 4 + bottom - 1];
								break;
					}
		
					yPointFace[0] = pointFace[0];
					yPointFace[1] = pointFace[1];
		
					x = (pointFace[0][0] + pointFace[2][0]) / 2;
					y = (pointFace[0][1] + pointFace[2][1]) / 2;
		
					yPointFace[2][0] = x;
					yPointFace[2][1] = y;
		
					x = (pointFace[1][0] + pointFace[3][0]) / 2;
					y = (pointFace[1][1] + pointFace[3][1]) / 2;
		
					yPointFace[3][0] = x;
					yPointFace[3][1] = y;
		
					yFace[i][0] = new Point2D.Float(yPointFace[0][0],
							yPointFace[0][1]);
					yFace[i][1] = new Point2D.Float(yPointFace[1][0],
							yPointFace[1][1]);
					yFace[i][2] = new Point2D.Float(yPointFace[3][0],
							yPointFace[3][1]);
					yFace[i][3] = new Point2D.Float(yPointFace[2][0],
							yPointFace[2][1]);
				}
	
				wall.setPattern(pattern2);
				// The XY wall border replaces the floor border used in the first pass.
				wall.setPen(wallBorder[2]);
				wall.setBoundFillPoint(yFace);
				wall.boundFill(g);
			}
		}
	}




		
	/**
	 * Projects the corners into walls.tVertex for paint, so it must follow locate.
	 */
	public void transform(ChartMatrix m)
	{
		walls.transform(m);
	}

	/**
	 * Initialize the walls
	 */
	public void init()
	{
		showWall = paper.properties.isShowWalls();

		pattern = new ChartFillPattern[3];
		pattern[0] = paper.properties.getWallYZ().getPattern1();
		pattern[1] = paper.properties.getFloor().getPattern1();
		pattern[2] = paper.properties.getWallXY().getPattern1();
		pattern2 = paper.properties.getWallXY().getPattern2();
		boundFill=paper.properties.getWallXY().isBoundFill();

		wallBorder = new ChartPenStyle[3];
		wallBorder[0] = paper.properties.getWallYZ().getBorder();
		wallBorder[1]  = paper.properties.getFloor().getBorder();
		wallBorder[2]  = paper.properties.getWallXY().getBorder();

	}

	/**
	 * Draw walls on the screen
	 *
	 * @param g The graphics context
	 * @param vertices The vertices
	 */
	public void drawWalls(Graphics2D g,float[][] vertices)
	{
		// Without a compass face stays 0, so every wall, the floor included, takes its odd face.
		compass = paper.getCompass();
		int drawFace = 0, face = 0;

		if (compass != null)
			face = compass.shownFace(vertices,0);

		wallFaces = new Point2D.Float[3][];

		// Bits 2i and 2i + 1 belong to wall i; a clear bit selects that face and the odd face wins
		// when both are clear. Wall 1 is skipped when bit 3, the floor face, is set. For face
		// 0b000110, walls 0, 1 and 2 get faces 0, 3 and 5.
		for (int i = 0; i < 3; i++) // There are three walls
		{
			if (((face >> (i * 2)) & 1) != 1)
			{
				drawFace = i * 2;
			}
			if (((face >> ((i * 2) + 1)) & 1) != 1)
			{
				drawFace = (i * 2) + 1;
			}
			else
			{
				if (((i * 2) + 1) == floor)
				{
					continue;
				}
			}

			if (vertices != null)
			{
				Point2D.Float[] wallFace = Chart3DGraphicsUtil.getFace(vertices, 0, drawFace);
				wallFaces[i] = wallFace;

				if (showWall)
				{
					// A fresh ChartWall replaces the entry on each call.
					wall[i] = new ChartWall();
					wall[i].setPoint(wallFace);
					wall[i].setPen(wallBorder[i]);
					wall[i].setPattern(pattern[i]);

					wall[i].draw(g);
				}
			}
		}
	}

	/**
	 * Draws the sides of each face recorded by drawWalls with that wall's border pen, so drawWalls
	 * must run first in the same paint.
	 */
	public void drawSidesOfWalls(Graphics2D g,float[][] vertices)
	{
		for(int i=0;i<3;i++)
		{
			if (showWall && vertices != null)
			{
				wall[i] = new ChartWall();
				if(wallFaces[i] != null)
				{
					wall[i].setPoint(wallFaces[i]);
					wall[i].setPen(wallBorder[i]);
					wall[i].drawSides(g);
				}
			}
		}
	}

	/**
	 * Get the walls
	 *
	 * @return The walls
	 */
	public ChartBlock getWalls()
	{
		return walls;
	}

	/**
	* Add the eight corner vertices of the wall box
	*/
	private void addVertex()
	{
		// Corners 0 to 3 lie at y = 0 and corners 4 to 7 repeat them at y = len[1], so corner k +
		// 4 is above corner k; len holds x, y and z extents.
		len = paper.getLength();

		// Corners at y = 0
		walls.addVertex(0, 0, 0);
		walls.addVertex(len[0], 0, 0);
		walls.addVertex(len[0], 0, len[2]);
		walls.addVertex(0, 0, len[2]);

		// Corners at y = len[1]
		walls.addVertex(0, len[1], 0);
		walls.addVertex(len[0], len[1], 0);
		walls.addVertex(len[0], len[1], len[2]);
		walls.addVertex(0, len[1], len[2]);

	}
}
