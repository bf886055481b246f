package jet.textobj.rtf;

public class RTFLexer {
}
