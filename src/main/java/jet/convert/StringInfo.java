package jet.convert;

/**
 * A property with a string value.
 */
public interface StringInfo extends PropInfo
{
	public String get();
}
