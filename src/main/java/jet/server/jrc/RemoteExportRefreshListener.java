package jet.server.jrc;

import java.io.Serializable;
import java.rmi.Remote;

import jet.bean.ExportRefreshListener;

/**
 * The Remote interface of interface ExportRefreshListener
 * 
 */
public interface RemoteExportRefreshListener extends ExportRefreshListener, Remote, Serializable
{

}
