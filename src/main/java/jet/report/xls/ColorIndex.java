package jet.report.xls;

/**
 * The palette index a colour is given (8 to 63); shared by the colours merged into one slot, so
 * that moving the slot moves them all.
 */
class ColorIndex {
    /**
     * Changing it moves every colour that shares this object.
     */
    int value;

    ColorIndex(int value) {
        this.value = value;
    }
}
