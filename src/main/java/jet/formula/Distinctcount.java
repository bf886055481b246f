package jet.formula;

class Distinctcount extends Aggregation {
}
