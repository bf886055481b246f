package jet.formula;

public interface AggObject {
}
