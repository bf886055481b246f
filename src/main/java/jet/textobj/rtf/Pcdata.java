package jet.textobj.rtf;

public class Pcdata {
}
