package jet.rptengine;

public class JDSCrossTab {
}
