package jet.universe;

public interface IReferenceListener {
}
