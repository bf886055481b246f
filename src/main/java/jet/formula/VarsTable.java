package jet.formula;

public class VarsTable {
}
