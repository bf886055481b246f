package jet.controls;

/**
 * Marks a property whose value names data columns.
 */
public interface JetColumnable
{
}
