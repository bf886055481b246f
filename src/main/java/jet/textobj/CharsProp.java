package jet.textobj;

/**
 * A property holding characters, e.g. the text of a run, a font name or the data of a picture.
 */
public class CharsProp extends Prop {

	public CharsProp(String name, String mappingName, int inspType, int showType) {
		// Always of type tChars. The other arguments are passed through.
		super(name, mappingName, tChars, inspType, showType);
	}
}
