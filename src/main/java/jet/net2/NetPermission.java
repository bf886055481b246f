/*
 * Holds a permission name and an optional actions string; the class itself does nothing with them.
 */
package jet.net2;

public final class NetPermission {
    String name;
    String actions;

    public NetPermission(String name) {
        this.name = name;
    }

    public NetPermission(String name, String actions) {
        this.name = name;
        this.actions = actions;
    }
}
