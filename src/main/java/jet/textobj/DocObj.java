package jet.textobj;

public class DocObj extends TextObj {
}
