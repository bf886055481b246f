package jet.textobj.rtf;

public class TokenMgrError extends Error {
}
