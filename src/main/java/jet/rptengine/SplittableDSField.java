package jet.rptengine;

/**
 * A field that splits its text over pages with a JDSFieldSplitter.
 */
public interface SplittableDSField extends SplittableDSComponent {
	/**
	 * The splitter given here does the splitting of the field's text.
	 */
	public void setSplitter(JDSFieldSplitter splitter);
}
