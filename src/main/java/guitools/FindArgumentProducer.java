package guitools;

/**
 * The interface is used by the find/replace dialog to provide the arguments of
 * the search.
 * 
 */
public interface FindArgumentProducer {

	/**
	 * The function returns the string to be replaced.
	 * 
	 * @return The string to be replaced.
	 */
	public String getReplaceString();

	/**
	 * The function returns true if the search is case sensitive.
	 * 
	 * @return true if the search is case sensitive.
	 */
	public boolean isCaseSensitive();

	/**
	 * The function returns true if only whole words are used in the search
	 * argument.
	 * 
	 * @return true if whole words are matched.
	 */
	public boolean matchWholeWord();

	/**
	 * The function returns the string that will be searched for.
	 * 
	 * @return the string that will be searched for.
	 */
	public String getFindString();
	
	/**
	 * The function returns true if the searching is upwards and down, if looking downwards.
	 * 
	 * @return true if the the search direction is upwards.
	 */
	public boolean getDirection();
	
}
