package jet.textobj.rtf;

public interface RTFRawLexerConstants {
}
