/*
 * Unique collection whose toArray fills a Unique array sized to the current count.
 */
package jet.server.db.core;

import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;

public final class UniquesImpl extends DBCollectionImpl implements Uniques{

	public Unique[] toArray() {
		Unique[] dest= new Unique[super.size()];
		super.toArray(dest);
		return dest;	
	}

}
