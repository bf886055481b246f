/*
 * Snaps points, sizes, rectangles and child bounds to the grid of the EditablePaintBoard held in
 * tpb, and paints that grid as dots. Every alignment reads the board's grid spacing and gridSnap
 * flag, and does nothing when there is no board or snapping is off. alignRect combines alignPoint
 * and alignSize, and alignChildrenBounds applies alignRect to each child. The container registers
 * itself with the board in addNotify and unregisters in removeNotify.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class GridContainer extends GuidelineContainer implements Grid{


  public void alignChildrenBounds()
  {
    EditablePaintBoard b = (EditablePaintBoard)tpb;
    if(b!=null && b.gridSnap)
    {
      Component cs;
      int count = getComponentCount();
      Component[] comps = getComponents();
      for(int i = count-1;i >= 0;i--)
      {
        cs = comps[i];
        Rectangle r = cs.getBounds();
        alignRect(r);
        cs.setBounds(r);
      }
    }
  }
  public boolean isVisibleGrid(){ if(tpb==null) return false; return ((EditablePaintBoard)tpb).visibleGrid;}
  public Point alignPoint(int x,int y){ Point pos = new Point(x,y); alignPoint(pos); return pos;}
  public void paintGrid(Graphics g) {
    EditablePaintBoard b = (EditablePaintBoard)tpb;
    if(b==null || !b.visibleGrid) return;
    Rectangle r = g.getClipBounds();
    // Width and height become the clip's right and bottom edges; x and y then move to the first
    // dot, one pixel before a grid multiple: with grid 10, clip x 23 and width 50, dots fall at
    // 29, 39 up to 69.
    r.width += r.x; r.height += r.y;
    r.x += b.grid-r.x%b.grid - 1;  // 精细调整
    r.y += b.grid-r.y%b.grid - 1;
    r.width -= r.width%b.grid;
    r.height -= r.height%b.grid;
    g.setColor(new Color(180));
    for(int y = r.y;y <= r.height;y += b.grid)
      for(int x = r.x;x <= r.width;x += b.grid)
        g.drawLine(x,y,x,y);
  }
  public boolean isSnapGrid(){ if(tpb==null) return false; return ((EditablePaintBoard)tpb).gridSnap;}
  public void alignPoint(Point pos) {
    EditablePaintBoard b = (EditablePaintBoard)tpb;
    if(b==null || !b.gridSnap) return;
    // Rounds to the nearest grid multiple, halves going up, then steps back one pixel onto a grid
    // dot: grid 10 turns 23 into 19 and 27 into 29, while zero stays zero.
    int r = b.grid >> 1;
    int xx = pos.x % b.grid;
    pos.x += pos.x==0?0:(xx<r?-xx:b.grid-xx);
    int yy = pos.y % b.grid;
    pos.y += pos.y==0?0:(yy<r?-yy:b.grid-yy);
    pos.x -= pos.x>0?1:0;  // 精细调整
    pos.y -= pos.y>0?1:0;
  }
  public void addNotify() {
    super.addNotify();
    ((EditablePaintBoard)tpb).addGrid(this);
  }
  public Dimension alignSize(int x,int y){
    Dimension size = new Dimension(x,y);
    alignSize(size);
    return size;
  }
  public void alignSize(Dimension size) {
    EditablePaintBoard b = (EditablePaintBoard)tpb;
    if(b==null || !b.gridSnap) return;
    int r = b.grid >> 1;
    // With grid 10, width 23 becomes 21 and width 27 becomes 29.
    int xx = size.width % b.grid;
    size.width += xx<r?-(xx-1):b.grid - xx-1;
    int yy = size.height % b.grid;
    size.height += yy<r?-(yy-1):b.grid - yy-1;
  }
  public Rectangle alignRect(int x,int y,int width,int height) {
    Rectangle r = new Rectangle(x,y,width,height);
    alignRect(r);
    return r;
  }
  public void alignRect(Rectangle r) {
    Point pos = alignPoint(r.x,r.y);
    Dimension d = alignSize(r.width,r.height);
    r.setBounds(pos.x,pos.y,d.width,d.height);
  }
  public void removeNotify()
  {
    ((EditablePaintBoard)tpb).removeGrid(this);
    super.removeNotify();
  }
}
