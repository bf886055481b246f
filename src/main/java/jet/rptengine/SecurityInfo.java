package jet.rptengine;

public class SecurityInfo {
}
