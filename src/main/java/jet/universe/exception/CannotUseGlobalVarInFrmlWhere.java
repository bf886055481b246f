package jet.universe.exception;

public class CannotUseGlobalVarInFrmlWhere extends java.lang.Exception implements QueryEngineException {
}
