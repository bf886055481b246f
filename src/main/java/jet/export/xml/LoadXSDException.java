package jet.export.xml;

/**
 * Thrown when an XML Schema cannot be loaded.
 */
public class LoadXSDException extends java.lang.Exception {
    /**
     * Kept so toString returns the bare message without the class name.
     */
    String message;

    public LoadXSDException(String message) {
        super(message);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return message;
    }
}
