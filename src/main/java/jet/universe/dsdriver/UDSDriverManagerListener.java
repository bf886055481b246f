package jet.universe.dsdriver;

public interface UDSDriverManagerListener {
}
