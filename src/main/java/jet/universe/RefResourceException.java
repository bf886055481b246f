package jet.universe;

public class RefResourceException extends Exception {
}
