package jet.server.jrc;

import java.io.Serializable;
import java.rmi.Remote;

import jet.rptengine.ExportFinishListener;

/**
 * The Remote interface of interface ExportFinishListener.
 *
 */
public interface RemoteExportFinishListener extends ExportFinishListener, Remote, Serializable
{

}
