package jet.rptengine;

public class SynRecord {
}
