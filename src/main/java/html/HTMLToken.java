package html;

/**
 * Marker interface: it declares no methods.
 */
public interface HTMLToken
{
}
