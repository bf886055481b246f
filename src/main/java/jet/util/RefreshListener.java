/*
 * Callback interface whose single method signals that a refresh is needed.
 */
package jet.util;

public interface RefreshListener {
    public void needRefresh();
}
