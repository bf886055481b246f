package jet.formula.syntaxtree;

public class AssignmentExpression extends Expression {
}
