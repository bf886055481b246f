package jet.formula;

public class Functions {
}
