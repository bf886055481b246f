package jet.universe.exception;

public interface QueryEngineException {
}
