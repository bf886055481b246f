/*
 * Callbacks through which a Ruler hands cursor events to its owner; a true return tells the ruler
 * the listener has accepted or handled that step.
 */
package guitools.toolkit;

public interface RulerActionListener
{
  boolean dragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
  boolean overDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
  boolean throwOutRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
  boolean catchInRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
  boolean unionRulerCursor(Ruler ruler, RulerCursor result, RulerCursor dropped, int pos);
  boolean prepareDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
}
