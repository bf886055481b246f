package jet.universe;

public class ConnectionDesc {
}
