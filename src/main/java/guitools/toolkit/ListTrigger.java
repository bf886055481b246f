package guitools.toolkit;

/**
 * A trigger that is a list of items of which several may be selected.
 */
public interface ListTrigger extends ActionTrigger {

    boolean isIndexSelected(int index);

    int[] getSelectedIndexes();

    /**
     * Clears one selection, by index or by item text.
     */
    void deselect(int index);

    void deselect(String item);
}
