/*
 * Find, replace and replace-all operations fed by a FindArgumentProducer.
 */
package guitools;

public interface TextProducer {
	void replaceAll();

	void find();

	void replace();

	boolean isMarking();

	void setFindArgumentProducer(FindArgumentProducer findArgProducer);
}
