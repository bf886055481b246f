package jet.formula;

public class AggDesc {
}
