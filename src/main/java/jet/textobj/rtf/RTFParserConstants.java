package jet.textobj.rtf;

public interface RTFParserConstants {
}
