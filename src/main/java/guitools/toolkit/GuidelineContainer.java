/*
 * Keeps the guide lines owned by an EContainer in a lazily created Vector and ties them to the
 * EditablePaintBoard in tpb. Adding a line sets its parent and registers it on the board when tpb
 * is one; removing reverses this. addNotify and removeNotify register or unregister every line
 * along with the container itself, and the container listens to its own component events to show,
 * hide or re-place the lines' cursors.
 */
package guitools.toolkit;

import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class GuidelineContainer extends EContainer implements GlContainerPeer,ComponentListener{
  Vector guidelines;
  public void componentShown(ComponentEvent e) {
    // Showing or hiding the container does the same to each line and its ruler cursor.
    if(guidelines==null) return;
    for(int i = guidelines.size()-1;i>=0;i--)
      ((Guideline)guidelines.elementAt(i)).setVisible(true);
  }

  public void componentResized(ComponentEvent e) {
  }

  public void removeGl(Guideline gl)
  {
    // A line held by another container is left alone.
    if(gl.parent==this)
    {
      gl.parent = null;
      guidelines.removeElement(gl);
      if(tpb==null || !(tpb instanceof EditablePaintBoard)) return;
      gl.removeNotify();
    }
  }
  public int glCount()
  {
    if(guidelines == null) return 0;
    return guidelines.size();
  }

  public void componentHidden(ComponentEvent e) {
    if(guidelines==null) return;
    for(int i = guidelines.size()-1;i>=0;i--)
      ((Guideline)guidelines.elementAt(i)).setVisible(false);

  }
  public GuidelineContainer()
  {
    super();
    curPosMarks = 0;
  }
  public void addNotify()
  {
    addComponentListener(this);
    super.addNotify();
    if(guidelines == null) return;
    //添加定位线到附属面板中
    if(tpb==null || !(tpb instanceof EditablePaintBoard)) return;
    EditablePaintBoard p = (EditablePaintBoard)tpb;
    for(int i = 0; i < guidelines.size(); i++)
      ((Guideline)guidelines.elementAt(i)).addNotify(p);
  }

  public void addGl(Guideline gl)
  {
    if(guidelines == null)
      guidelines = new Vector();
    // A line belongs to one container at a time, so it is detached from any previous owner first.
    // Detaching takes its cursor off the ruler, so the cursor is put back there.
    if(gl.parent!=null)
    {
      Container r = gl.getCursor().getParent();
      gl.parent.removeGl(gl);
      if(r!=null && gl.getCursor().getParent()!=r) r.add(gl.getCursor());
    }
    gl.parent = this;
    guidelines.addElement(gl);
    if(tpb==null || !(tpb instanceof EditablePaintBoard)) return;
    gl.addNotify((EditablePaintBoard)tpb);
  }
  public Guideline indexOfGl(int index)
  {
    if(guidelines == null) return null;
    // Throws ArrayIndexOutOfBoundsException for an index outside the list.
    return (Guideline)guidelines.elementAt(index);
  }

  public int getEdCtrls() {
    return 0;
  }

  public void componentMoved(ComponentEvent e) {
    if(guidelines==null) return;
    // Moving the container shifts where its lines fall on the board, so each ruler cursor is
    // re-placed.
    for(int i = guidelines.size()-1;i>=0;i--)
      ((Guideline)guidelines.elementAt(i)).updateCursor();
  }

  public void remvoeAllGl() {
    if(guidelines == null) return;
    Guideline gl;
    // Walks backwards; each line loses its parent before the list is emptied in one step.
    for(int i = guidelines.size()-1;i>=0;i--)
    {
      gl = (Guideline)guidelines.elementAt(i);
      gl.parent = null;
      // As in removeGl, only a line registered on a board is taken off it.
      if(tpb instanceof EditablePaintBoard) gl.removeNotify();
    }
    guidelines.removeAllElements();
  }
  public void removeNotify()
  {
    removeComponentListener(this);
    // Lines are unregistered before super.removeNotify runs.
    if(guidelines!=null && tpb!=null && tpb instanceof EditablePaintBoard)
      for(int i = 0; i < guidelines.size(); i++)
        ((Guideline)(guidelines.elementAt(i))).removeNotify();
    super.removeNotify();
  }

  public boolean canBeMultiSelect()
  {
    return false;
  }
}
