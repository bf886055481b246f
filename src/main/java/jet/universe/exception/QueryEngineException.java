package jet.universe.exception;

/**
 * Marks the exceptions that a query engine raises while it is built from the catalog.
 */
public interface QueryEngineException
{
}
