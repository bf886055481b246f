package jet.formula;

public abstract class RecAggregation extends Aggregation {
}
