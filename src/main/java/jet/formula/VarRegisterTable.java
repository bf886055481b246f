package jet.formula;

public class VarRegisterTable {
}
