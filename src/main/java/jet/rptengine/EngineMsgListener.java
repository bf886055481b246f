package jet.rptengine;

public interface EngineMsgListener {
}
