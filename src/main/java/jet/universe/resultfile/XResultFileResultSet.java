package jet.universe.resultfile;

public class XResultFileResultSet {
}
