/*
 * Declares a checked exception that carries no message, cause or extra state.
 */
package jet.jetc;

public class InvalidJetCFileFormatException extends Exception {}
