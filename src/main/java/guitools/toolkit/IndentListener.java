/*
 * Groups prepare, drag and over-drag callbacks for the FL, L and R indent markers; each takes a
 * position and returns a boolean.
 */
package guitools.toolkit;

/** 标尺缩进标记的回调接口 */
public interface IndentListener
{
  boolean overDragFLIndent(int pos);
  boolean prepareLIndent(int pos);
  boolean dragLIndent(int pos);
  boolean prepareRIndent(int pos);
  boolean dragRIndent(int pos);
  boolean overDragLIndent(int pos,int posCLI);
  boolean overDragRIndent(int pos);
  boolean prepareFLIndent(int pos);
  boolean dragFLIndent(int pos);
}
