package jet.textobj;

public class TextobjHolder {
}
