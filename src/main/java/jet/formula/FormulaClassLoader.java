package jet.formula;

public class FormulaClassLoader extends ClassLoader {
}
