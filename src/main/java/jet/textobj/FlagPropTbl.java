package jet.textobj;

public class FlagPropTbl {
}
