package jet.bean;

/**
 * A CustomCopies instance is a standard attribute that specifies the number
 * of copies to be printed. It is a restriction on the value of Copies.
 * <p>
 */
public final class CustomMediaCopies extends CustomMedia {

    /**
     * Number of copies.
     */
    private int copies = 1;

	/**
	 * Construct a CustomCopies object with the given integer value.
	 * @param copies an int value > 0
	 */
    public CustomMediaCopies(int copies) throws IllegalArgumentException {
		// Zero and negative counts are rejected, so copies is always at least 1 after
		// construction.
		if (copies <= 0) {
			throw new IllegalArgumentException("Argument copies error: must >= 1");
		}
		this.copies = copies;
	}

	/**
	 * Reports the category name of the standard Copies attribute that this value restricts.
	 */
	public java.lang.String getAttributeCategory() {
			return "Copies";
	  }

	/**
	 * Get the copies value.
	 * @return an int value
	 */
	public int getCopies(){
		return copies;
	}
}
