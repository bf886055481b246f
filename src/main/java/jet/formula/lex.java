package jet.formula;

class lex {
}
