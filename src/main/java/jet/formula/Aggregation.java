package jet.formula;

public abstract class Aggregation {
}
