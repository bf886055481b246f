package jet.textobj.rtf;

public interface TokenManager {
}
