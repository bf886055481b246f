/*
 * Contract through which an owner accepts or rejects a name, given an error buffer.
 */
package jet.universe.browser.dialog;

public interface NameDialogOwner
{
	public boolean IsNameValid(String name, StringBuffer error);
}
