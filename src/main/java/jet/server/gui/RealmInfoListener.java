/*
 * Callback for changes to the set of realms and to the active realm.
 */
package jet.server.gui;

public interface RealmInfoListener
{
	public void realmChanged();
	
	public void activeRealmChanged(String realm);
}
