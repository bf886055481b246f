/*
 * Callbacks for scrolling a view by unit, by block or to home and end in each direction, with edge
 * tests and autoScrolls, which maps a point to a Point.
 */
package guitools.toolkit;

import java.awt.Point;

public interface ScrollsListener {
    boolean isBottom();

    void leftBlock();

    void rightUnit();

    void upUnit();

    void downBlock();

    Point autoScrolls(int x, int y);

    void rightEnd();

    void leftHome();

    void leftUpHome();

    void rightBlock();

    void upBlock();

    void rightDownEnd();

    boolean isTop();

    boolean isLeft();

    boolean isRight();

    void leftUnit();

    void downUnit();
}
