package jet.textobj;

public class CharsProp {
}
