/*
 * Mutable boolean holder that can be shared and changed through a reference.
 */
package jet.datastream;

class Switcher {

    private boolean value;

    void setValue(boolean b) {
        value = b;
    }

    boolean getValue() {
        return value;
    }

    Switcher(boolean value) {
        this.value = value;
    }

}
