/*
 * Table collection whose toArray fills a Table array sized to the current count.
 */
package jet.server.db.core;

import jet.server.api.db.Table;
import jet.server.api.db.Tables;

public final class TablesImpl extends DBCollectionImpl implements Tables{

	public Table[] toArray() {
		Table[] dest= new Table[super.size()];
		super.toArray(dest);
		return dest;	
	}

}
