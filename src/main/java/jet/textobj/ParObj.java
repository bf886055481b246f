/*
 * Paragraph object that writes its props and then each child as RTF. It deep-clones through its
 * template, with props and texts copied. It can split at a child, moving the tail children into a
 * new paragraph that its owning section appends after it. getText concatenates the text of its
 * children, which must be ChrObj.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import jet.util.CharBuf;

public class ParObj extends TextObj {
  boolean dirty = false;

  public void add(Obj n) {
    super.add(n);
  }

  public void toRTF(DataOutputStream d) throws IOException {
    writeProps(d);
    childrenToRTF(d);
  }

  void childrenToRTF(DataOutputStream d) throws IOException {
    for (int i = 0; i < children.size(); i++)
      ((Obj)children.objAt(i)).toRTF(d);
  }

  /**
   * The clone is attached to objOwner before props and texts are copied into it.
   */
  public Obj deepClone(DLLBufable objOwner, boolean ignoreErr) {
    ParObj retv = (ParObj)template.makeInst();
    retv.setOwner((Obj)objOwner);
    retv.addToOwner();
    copyPropsTo(retv);
    copyTextsTo(retv, ignoreErr);
    return retv;
  }

  /**
   * The split-off children form the new paragraph, which the owner places after this one; the
   * owner must be a SecObj or the cast fails.
   */
  public ParObj split(ChrObj splitPoint) {
    DLLBuf retag = children.split(splitPoint);
    ParObj n = (ParObj)shallowClone();

    n.takeChildren(retag);
    ((SecObj)getOwner()).append(n, this);
    return n;
  }

  public void writeHTML(PrintWriter pw) {
    super.writeHTML(pw);
    pw.print("<BR>");
  }

  public CharBuf getText() {
    CharBuf retv = new CharBuf();
    ChrObj co = (ChrObj)getHead();
    // A child's text is appended only when it is non-empty; a cast failure occurs if any child is
    // not a ChrObj.
    while (co != null) {
      CharBuf add = co.getText();
      if (add.size() > 0) {
        retv.append(add.getMainBuf(), 0, retv.size() - 1, add.size());
      }
      co = (ChrObj)co.getNext();
    }
    return retv;
  }
}
