package jet.textobj;

public class SecObj extends TextObj {
}
