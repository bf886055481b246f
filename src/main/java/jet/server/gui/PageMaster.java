package jet.server.gui;

import java.awt.Container;
import java.awt.event.ActionListener;

/**
 * Extends ActionListener so a master can be registered directly as the action listener of the
 * components it drives.
 */
public interface PageMaster extends ActionListener {
	public void userInfoChanged();
	public void aclInfoChanged();
	public void realmInfoChanged();
	public void groupInfoChanged();
	
	/**
	 * All slave will get this call to synchronise the realm.
	 * @param destRealmName the new realm to navigate.
	 * @param caller this param is used to prevent a recursive call,
	 * where caller is already displaying view data corresponding to <destRealmName>.
	 */
	public void setCurrentRealm(String destRealmName, Container caller);
}
