/*
 * Models one guide line: a position in the coordinates of its parent GlContainerPeer, paired with
 * a RulerCursor whose Ruler supplies the orientation, plus a list of attached AttachPeer objects.
 * Positions are mapped through the parent onto the EditablePaintBoard, where the line is painted
 * as a black dashed stripe with red dashes over attached peers, and through the Ruler to move the
 * cursor. Visibility, position and peer changes repaint only the line's strip on the board. The
 * board link exists between addNotify and removeNotify.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class Guideline{
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  // 所属的定位线容器
  GlContainerPeer parent;
  private int position;
  private Vector attachedPeers = new Vector();  // 附着元素
  private RulerCursor cursor;  // 标尺上对应的游标
  private Container cursorRuler;  // removeNotify took the cursor off this ruler; addNotify puts it back
  private boolean visible = true;      // 是否可见
  private Object owner;  // 此定位线所包容的对象
  /** 附属的面板 */
  protected EditablePaintBoard epb;

  public Object getOwner()
  {
    return owner;
  }
  public void hide() {
    if (visible) {
      // Taken before visible is cleared, because isShowing reports false afterwards; only a line
      // that was on screen needs its strip repainted.
      boolean vs = isShowing();
      visible = false;
      cursor.setVisible(visible);
      if (vs) {
        Rectangle r = getBounds();
        epb.repaint(r.x, r.y, r.width, r.height);
      }
    }
  }
  /** 把本身的position属性转换为面板上的坐标，用于如paint等方法 */
  public Point mapPositionToBoard() {
    // A HORIZONTAL ruler places the line at an x coordinate, so only x of the mapped point is
    // used; VERTICAL uses y.
    if(((Ruler)cursor.getParent()).getOrientation()==HORIZONTAL)
      return parent.mapToBoard(position,0);
    return parent.mapToBoard(0,position);
  }
  void removePeer(AttachPeer peer) {
    if (containsObj(peer)) {
      attachedPeers.removeElement(peer);
      repaint();
    }
  }
  void addPeer(AttachPeer peer) {
    if (!containsObj(peer)) {
      attachedPeers.addElement(peer);
      repaint();
    }
  }
  public boolean containsObj(AttachPeer peer) {
    return (attachedPeers.indexOf(peer)==-1)?false:true;
  }
  /** 按当前位置更新标尺上的游标 */
  public void updateCursor(){
    updateCursor(getRuler(),cursor,position);
  }
  /** 把位置映射到标尺坐标并更新游标 */
  public void updateCursor(Ruler r,RulerCursor p, int value){
    int o = r.getOrientation();
    // The value is passed as both coordinates so one mapping serves either orientation; the ruler
    // then keeps x or y.
    Point loc = parent.mapToBoard(value,value);
    r.mapToComp(loc);
    if(o==HORIZONTAL) r.updatePosition(p,loc.x);
    else if(o==VERTICAL) r.updatePosition(p,loc.y);
  }
  public boolean cursorIn(RulerCursor c){
    return cursor == c ? true : false;
  }
  /** 此定位线可视 */
  public boolean isVisible(){
    return visible;
  }
  public Ruler getRuler(){
    return (Ruler)cursor.getParent();
  }
  /** 求出定位线在面板上的bounds */
  public Rectangle getBounds(){
    int o = getOrientation();
    Point p = mapPositionToBoard();
    Rectangle r = epb.getBounds();
    if(o==HORIZONTAL){
      // For a HORIZONTAL ruler the line is vertical: a 3-pixel column centred on the mapped x over
      // the board's full height; VERTICAL gives a 3-pixel row across the full width.
      r.x = p.x-1;
      r.width = 3;
      r.y = 0;
    }
    else if(o==VERTICAL){
      r.x = 0;
      r.y = p.y-1;
      r.height = 3;
    }
    return r;
  }
  /** 判断此定位线能否与此子对象儿吸附。
   * @return 0表示吸附在x,1表示吸附在xCenter,2表示吸附在xMax,3表示吸附在y,4表示吸附在yCenter,5表示吸附在yMax
   */
  public int canBeAttached(AttachPeer o){
    return canBeAttached(o,o.mapBoundsToBoard());
  }
  /** 判断此定位线能否与此子对象儿吸附。
   * @return 0表示吸附在x,1表示吸附在xCenter,2表示吸附在xMax,3表示吸附在y,4表示吸附在yCenter,5表示吸附在yMax
   */
  public int canBeAttached(AttachPeer o, Rectangle b){
    int ret = -1;
    if(epb!=null){
      Point p = mapPositionToBoard();
      int o1 = getOrientation();
      if(o1 == HORIZONTAL){
        int xc = b.x+b.width/2;
        int xm = b.x+b.width;
        // Tolerance is 2 pixels either side, tested strictly: with the line at x 100, a left edge
        // at 98 gives code 0 but 97 does not. Near edges win over centres, centres over far edges.
        if(b.x>p.x-3&&b.x<p.x+3) ret = 0;
        else if(xc>p.x-3&&xc<p.x+3) ret = 1;
        else if(xm>p.x-3&&xm<p.x+3) ret = 2;
      }
      else if(o1 == VERTICAL){
        int yc = b.y+b.height/2;
        int ym = b.y+b.height;
        if(b.y>p.y-3&&b.y<p.y+3) ret = 3;
        else if(yc>p.y-3&&yc<p.y+3) ret = 4;
        else if(ym>p.y-3&&ym<p.y+3) ret = 5;
      }
    }
    return ret;
  }
  /**
   * Afterwards epb is null. The cursor is also removed from its ruler, until addNotify.
   */
  public void removeNotify() {
    epb.removeGuideline(this);
    epb = null;
    Container c = cursor.getParent();
    c.remove(cursor);
    cursorRuler = c;
  }
  public RulerCursor getCursor() {
    return cursor;
  }
  public void setCursor(RulerCursor cursor) {
    this.cursor = cursor;
  }
  public AttachPeer getAttachObjs(int index) {
    return (AttachPeer) attachedPeers.elementAt(index);
  }
  public Vector getAttachObjs()
  {
    return attachedPeers;
  }
  public boolean isShowing(){
    return visible && parent!=null && ((Component)parent).isShowing() && cursor!=null && cursor.isShowing();
  }

  public Guideline(){}
  public Guideline(RulerCursor cursor, int pos) {
    this.parent = parent;
    this.cursor = cursor;
    this.position = pos;
  }
  public Guideline(RulerCursor cursor, int pos, Object obj) {
    this.parent = parent;
    this.cursor = cursor;
    this.position = pos;
    owner = obj;
  }
  public void addNotify(EditablePaintBoard d) {
    epb = d;
    d.addGuideline(this);
    if (cursor.getParent() == null && cursorRuler != null) cursorRuler.add(cursor);
  }
  public GlContainerPeer getParent(){
    return parent;
  }
  /** 把面板上的坐标映射到父容器中 */
  public Point mapBoardPointToParent(int x,int y){
    return parent.mapToComp(x,y);
  }

  public void setVisible(boolean vs) {
    if(vs) show();
    else hide();
  }
  /** 负责虚线的绘制 */
  public void paint(Graphics g){
    // Dashes are 3 pixels long every 6 pixels at column 1, starting from the clip's top rounded
    // down to a multiple of 6.
    if(!isShowing()) return;
    Rectangle b = g.getClipBounds();
    int ori = getOrientation();
    if(ori == HORIZONTAL){
      g.setColor(Color.black);
      int offY = b.y/6*6;
      int bt = b.y+b.height;
      for(int y = offY;y<=bt;y+=6)
        g.drawLine(1,y,1,y+2);
      g.setColor(Color.red);
      for(int i = attachedPeers.size()-1;i>=0;i--){
        AttachPeer p = (AttachPeer)attachedPeers.elementAt(i);
        Rectangle r = p.mapBoundsToBoard();
        if(((Component)p).isShowing() && r.y>offY && r.y<bt){
          // r.height now holds the peer's last row. Example: top 13, height 20 gives last row 32,
          // sY and eY 12, so red dashes cover 13-14, 18-20, 24-26 and 30-32.
          r.height += r.y-1;
          int sY = r.y/6*6;
          int eY = sY+(sY+2<=r.y?6:0);
          int h = r.height < bt?r.height:bt;
          for(int y=eY;y<=h;y+=6)
            g.drawLine(1,y<r.y?r.y:y,1,y+2<h?y+2:h);
        }
      }
    }else{
      g.setColor(Color.black);
      int offX = b.x/6*6;
      int bt = b.x+b.width;
      for(int x = offX;x<=bt;x+=6)
        g.drawLine(x,1,x+2,1);
      g.setColor(Color.red);
      for(int i = attachedPeers.size()-1;i>=0;i--){
        AttachPeer p = (AttachPeer)attachedPeers.elementAt(i);
        Rectangle r = p.mapBoundsToBoard();
        if(((Component)p).isShowing() && r.x>offX && r.x<bt){
          r.width += r.x-1;
          int sX = r.x/6*6;
          int eX = sX+(sX+2<=r.x?6:0);
          int w = r.width < bt?r.width:bt;
          for(int x=eX;x<=w;x+=6)
            g.drawLine(x<r.x?r.x:x,1,x+2<w?x+2:w,1);
        }
      }
    }
  }
  public void repaint() {
    if (isShowing()) {
      Rectangle b = getBounds();
      epb.repaint(b.x, b.y, b.width, b.height);
    }
  }
  public void show(boolean vs) {
    if(vs) show();
    else hide();
  }
  public void show() {
    if(!visible){
      visible = true;
      cursor.setVisible(visible);
      repaint();
    }
  }
  public int getPosition() {
    return position;
  }
  public void setPosition(int pos) {
    if(position != pos){
      // Old bounds are captured before the position changes so both the vacated strip and the new
      // one are repainted; this needs epb set.
      Rectangle b = getBounds();
      position = pos;
      epb.repaint(b.x, b.y, b.width, b.height);
      repaint();
    }
  }
  public int attachedObjects()
  {
    return attachedPeers.size();
  }
  public int getOrientation()
  {
    // Requires the cursor to sit inside a Ruler.
    return ((Ruler)cursor.getParent()).getOrientation();
  }

}
