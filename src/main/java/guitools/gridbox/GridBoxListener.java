/*
 * Declares callbacks that each receive the GridBox involved: a row mark change, column moves, and
 * current changes.
 */
package guitools.gridbox;

public interface GridBoxListener
{
    public void markedRow(GridBox gb, 
                          int row, 
                          boolean isChecked); 

    public void columnsMoved(GridBox gb);

    public void currentChanged(GridBox gridBox);
}
