/*
 * Marker interface without members, implemented by both range-based group classes.
 */
package jet.groupengine;

public interface SpecfiedGroup {}
