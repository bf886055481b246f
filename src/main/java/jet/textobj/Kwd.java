package jet.textobj;

public class Kwd {
}
