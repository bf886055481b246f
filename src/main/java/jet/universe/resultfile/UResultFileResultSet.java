package jet.universe.resultfile;

public class UResultFileResultSet {
}
