package jet.textobj.rtf;

public final class ASCII_CharStream {
}
