package jet.server.db.core;

import jet.server.api.db.Workspace;
import jet.server.api.db.Workspaces;

/** The workspaces of the system tables, in the order they were appended. */
public final class WorkspacesImpl extends DBCollectionImpl implements Workspaces
{
	public Workspace[] toArray()
	{
	    // The array is sized to the current count so every workspace fits, in order.
	    Workspace[] ws = new Workspace[super.size()];
	    super.toArray(ws);
	    return ws;
	}
}
