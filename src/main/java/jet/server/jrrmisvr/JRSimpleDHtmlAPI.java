/*
 * Adapts a remote DHTML report interface to the local SimpleDHtmlAPI, so code written against a
 * local object can drive one behind a remote reference. Apart from the constructor and the toolkit
 * getter, each method makes exactly one call on the stored remote reference, passes its arguments
 * unchanged, and hands back the reply. The only state is that reference, fixed by the constructor,
 * and a toolkit wrapper that is built on first request and then reused. The class keeps none of
 * the settings it forwards, so a getter reflects an earlier setter only if both remote calls
 * succeed. No method depends on another having been called first.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.RemoteDHtmlAPI;
import jet.web.dhtml.DHTMLToolkit;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
 * Forwards every {@link SimpleDHtmlAPI} call to a {@link RemoteDHtmlAPI}.
 * A failed remote call is logged and answered with a default value
 * (null, false, 0 or -1) instead of being rethrown.
 */
public class JRSimpleDHtmlAPI implements SimpleDHtmlAPI {
    /**
     * Assigned only by the constructor and never replaced. If it is null, every forwarding method
     * throws NullPointerException, because the catch blocks handle RemoteException alone.
     */
    private RemoteDHtmlAPI remoteApi = null;

    /**
     * Cache owned by getDHTMLToolkit. It stays null until a remote toolkit lookup succeeds, and no
     * other method reads or clears it.
     */
    private DHTMLToolkit dhtmlToolkit = null;

    /**
     * Stores the reference without checking it or contacting the remote side, so a bad reference
     * only shows up on the first forwarded call.
     */
    public JRSimpleDHtmlAPI(RemoteDHtmlAPI api) {
        this.remoteApi = api;
    }

    /**
     * The index goes to the remote side unchecked. A null result can be a genuine remote reply or
     * a failed call, and the caller cannot tell which.
     */
    public String getReportName(String id, int index) {

        try {
            return remoteApi.getReportName(id, index);
        } catch (RemoteException e) {
            // Only RemoteException is caught. Any unchecked exception thrown by the remote call
            // still reaches the caller unchanged.
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * A failed call is only logged, so the caller gets no sign that the path was not forwarded.
     */
    public void setJS_CSSPath(String path) {
        try {
            remoteApi.setJS_CSSPath(path);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure. Because nothing is cached locally, every call makes a fresh remote
     * round trip.
     */
    public String getJS_CSSPath() {
        try {
            return remoteApi.getJS_CSSPath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The method declares IOException, and RemoteException is a subclass of IOException. Catching
     * it here means a remote failure never reaches the caller as that checked exception, although
     * any other IOException still would.
     */
    public void setURI(String uri) throws IOException {
        try {
            remoteApi.setURI(uri);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null when the remote call fails, the same value the remote side could send back
     * itself.
     */
    public String getURI() {
        try {
            return remoteApi.getURI();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Logs and swallows a remote failure, so a later getPath may still return the old value or
     * null.
     */
    public void setPath(String path) {
        try {
            remoteApi.setPath(path);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public String getPath() {
        try {
            return remoteApi.getPath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Overload without an id. The id overload below reaches a different remote method, and this
     * class keeps no link between the two values.
     */
    public void setTitle(String title) {
        try {
            remoteApi.setTitle(title);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure. The title is fetched remotely on each call and never cached.
     */
    public String getTitle() {
        try {
            return remoteApi.getTitle();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The id is passed through unvalidated. Whether an unknown id is accepted is decided entirely
     * by the remote side.
     */
    public void setTitle(String id, String title) {
        try {
            remoteApi.setTitle(id, title);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Null comes back both for a failed call and for any null the remote side returns for this id.
     */
    public String getTitle(String id) {
        try {
            return remoteApi.getTitle(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Fire-and-forget as seen by the caller: a remote failure only produces a log entry.
     */
    public void setNavibarVisible(String id, boolean visible) {
        try {
            remoteApi.setNavibarVisible(id, visible);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Same contract as the other setters: the value is forwarded unchanged and any remote failure
     * is logged and dropped.
     */
    public void setUserbarVisible(String id, boolean visible) {
        try {
            remoteApi.setUserbarVisible(id, visible);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure, which is identical to a remote "not visible" answer.
     */
    public boolean isToolbarVisible(String id) {
        try {
            return remoteApi.isToolbarVisible(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The false fallback makes a lost connection look exactly like the feature being off for this
     * id.
     */
    public boolean isUserbarVisible(String id) {
        try {
            return remoteApi.isUserbarVisible(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Each query makes its own remote call. Several visibility checks in a row can therefore
     * disagree if the connection drops partway through.
     */
    public boolean isNavibarVisible(String id) {
        try {
            return remoteApi.isNavibarVisible(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global switch. Any interplay with the per-id switch below happens on the remote side,
     * not here.
     */
    public void setUserbarEnabled(boolean enabled) {
        try {
            remoteApi.setUserbarEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The id and flag are sent as given, and a failure is logged without being retried.
     */
    public void setUserbarEnabled(String id, boolean enabled) {
        try {
            remoteApi.setUserbarEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure, like every boolean getter in this class except isRestrictAction.
     */
    public boolean isUserbarEnabled() {
        try {
            return remoteApi.isUserbarEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * An unknown id and a failed call can both yield false here.
     */
    public boolean isUserbarEnabled(String id) {
        try {
            return remoteApi.isUserbarEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false when the remote side cannot be reached.
     */
    public boolean isNavEnabled() {
        try {
            return remoteApi.isNavEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Per-id query with a false fallback.
     */
    public boolean isNavEnabled(String id) {
        try {
            return remoteApi.isNavEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The remote side receives the flag even when it matches the current value, because no local
     * state is compared first.
     */
    public void setToolbarVisible(String id, boolean visible) {
        try {
            remoteApi.setToolbarVisible(id, visible);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Failure is logged only. A following isTocVisible call could still report the previous state.
     */
    public void setTocVisible(String id, boolean visible) {
        try {
            remoteApi.setTocVisible(id, visible);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The global zoom flag is forwarded unchanged.
     */
    public void setZoomEnabled(boolean enabled) {
        try {
            remoteApi.setZoomEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Per-id variant. The remote side alone decides whether it overrides the global flag.
     */
    public void setZoomEnabled(String id, boolean enabled) {
        try {
            remoteApi.setZoomEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isZoomEnabled() {
        try {
            return remoteApi.isZoomEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure for this id.
     */
    public boolean isZoomEnabled(String id) {
        try {
            return remoteApi.isZoomEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Logs and discards any remote failure.
     */
    public void setSearchEnabled(boolean enabled) {
        try {
            remoteApi.setSearchEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Per-id search flag, forwarded without validating the id.
     */
    public void setSearchEnabled(String id, boolean enabled) {
        try {
            remoteApi.setSearchEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * A remote failure reads the same as search being disabled.
     */
    public boolean isSearchEnabled() {
        try {
            return remoteApi.isSearchEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSearchEnabled(String id) {
        try {
            return remoteApi.isSearchEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Nothing is stored locally. getAutoRefresh asks the remote side again every time.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        try {
            remoteApi.setAutoRefresh(autoRefresh);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Despite the get prefix, it behaves like the boolean is-getters and falls back to false.
     */
    public boolean getAutoRefresh() {
        try {
            return remoteApi.getAutoRefresh();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global frame flag is forwarded unchanged.
     */
    public void setFrameEnabled(boolean enabled) {
        try {
            remoteApi.setFrameEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Per-id frame flag. A failure is logged and the caller continues.
     */
    public void setFrameEnabled(String id, boolean enabled) {
        try {
            remoteApi.setFrameEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isFrameEnabled() {
        try {
            return remoteApi.isFrameEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure for this id.
     */
    public boolean isFrameEnabled(String id) {
        try {
            return remoteApi.isFrameEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global export flag is forwarded unchanged.
     */
    public void setExportEnabled(boolean enabled) {
        try {
            remoteApi.setExportEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Per-id export flag. A failure is logged only.
     */
    public void setExportEnabled(String id, boolean enabled) {
        try {
            remoteApi.setExportEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false when the call fails.
     */
    public boolean isExportEnabled() {
        try {
            return remoteApi.isExportEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false when the call fails for this id.
     */
    public boolean isExportEnabled(String id) {
        try {
            return remoteApi.isExportEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Forwards the global flag. A failure only produces a log entry.
     */
    public void setUnredoEnabled(boolean enabled) {
        try {
            remoteApi.setUnredoEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Per-id variant with the same swallow-and-log handling.
     */
    public void setUnredoEnabled(String id, boolean enabled) {
        try {
            remoteApi.setUnredoEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isUnredoEnabled() {
        try {
            return remoteApi.isUnredoEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isUnredoEnabled(String id) {
        try {
            return remoteApi.isUnredoEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Global table-of-contents flag, passed through as given.
     */
    public void setTocEnabled(boolean enabled) {
        try {
            remoteApi.setTocEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Per-id flag. The id is not checked here.
     */
    public void setTocEnabled(String id, boolean enabled) {
        try {
            remoteApi.setTocEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isTocEnabled() {
        try {
            return remoteApi.isTocEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isTocEnabled(String id) {
        try {
            return remoteApi.isTocEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global filter flag is forwarded unchanged.
     */
    public void setFilterEnabled(boolean enabled) {
        try {
            remoteApi.setFilterEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id filter flag is forwarded unchanged.
     */
    public void setFilterEnabled(String id, boolean enabled) {
        try {
            remoteApi.setFilterEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false when the remote side cannot answer.
     */
    public boolean isFilterEnabled() {
        try {
            return remoteApi.isFilterEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false when the remote side cannot answer for this id.
     */
    public boolean isFilterEnabled(String id) {
        try {
            return remoteApi.isFilterEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global sort flag is forwarded unchanged.
     */
    public void setSortEnabled(boolean enabled) {
        try {
            remoteApi.setSortEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id sort flag is forwarded unchanged.
     */
    public void setSortEnabled(String id, boolean enabled) {
        try {
            remoteApi.setSortEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSortEnabled() {
        try {
            return remoteApi.isSortEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSortEnabled(String id) {
        try {
            return remoteApi.isSortEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Global flag, forwarded unchanged. Failures are logged only.
     */
    public void setTocGroupbyNameVisible(boolean visible) {
        try {
            remoteApi.setTocGroupbyNameVisible(visible);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Per-id flag, forwarded unchanged.
     */
    public void setTocGroupbyNameVisible(String id, boolean visible) {
        try {
            remoteApi.setTocGroupbyNameVisible(id, visible);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isTocGroupbyNameVisible() {
        try {
            return remoteApi.isTocGroupbyNameVisible();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isTocGroupbyNameVisible(String id) {
        try {
            return remoteApi.isTocGroupbyNameVisible(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Pairs with setTocVisible. Only the remote side holds the value, and a failure here yields
     * false.
     */
    public boolean isTocVisible(String id) {
        try {
            return remoteApi.isTocVisible(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global style flag is forwarded unchanged.
     */
    public void setStyleEnabled(boolean enabled) {
        try {
            remoteApi.setStyleEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id style flag is forwarded unchanged.
     */
    public void setStyleEnabled(String id, boolean enabled) {
        try {
            remoteApi.setStyleEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isStyleEnabled() {
        try {
            return remoteApi.isStyleEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isStyleEnabled(String id) {
        try {
            return remoteApi.isStyleEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global save flag is forwarded unchanged.
     */
    public void setSaveEnabled(boolean enabled) {
        try {
            remoteApi.setSaveEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id save flag is forwarded unchanged.
     */
    public void setSaveEnabled(String id, boolean enabled) {
        try {
            remoteApi.setSaveEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSaveEnabled() {
        try {
            return remoteApi.isSaveEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSaveEnabled(String id) {
        try {
            return remoteApi.isSaveEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global print flag is forwarded unchanged.
     */
    public void setPrintEnabled(boolean enabled) {
        try {
            remoteApi.setPrintEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id print flag is forwarded unchanged.
     */
    public void setPrintEnabled(String id, boolean enabled) {
        try {
            remoteApi.setPrintEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isPrintEnabled() {
        try {
            return remoteApi.isPrintEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isPrintEnabled(String id) {
        try {
            return remoteApi.isPrintEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global popup-menu flag is forwarded unchanged.
     */
    public void setPopupMenuEnabled(boolean enabled) {
        try {
            remoteApi.setPopupMenuEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id popup-menu flag is forwarded unchanged.
     */
    public void setPopupMenuEnabled(String id, boolean enabled) {
        try {
            remoteApi.setPopupMenuEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isPopupMenuEnabled() {
        try {
            return remoteApi.isPopupMenuEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isPopupMenuEnabled(String id) {
        try {
            return remoteApi.isPopupMenuEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global drill flag is forwarded unchanged.
     */
    public void setDrillEnabled(boolean enabled) {
        try {
            remoteApi.setDrillEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id drill flag is forwarded unchanged.
     */
    public void setDrillEnabled(String id, boolean enabled) {
        try {
            remoteApi.setDrillEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isDrillEnabled() {
        try {
            return remoteApi.isDrillEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isDrillEnabled(String id) {
        try {
            return remoteApi.isDrillEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global refresh flag is forwarded unchanged.
     */
    public void setRefreshEnabled(boolean enabled) {
        try {
            remoteApi.setRefreshEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id refresh flag is forwarded unchanged.
     */
    public void setRefreshEnabled(String id, boolean enabled) {
        try {
            remoteApi.setRefreshEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isRefreshEnabled() {
        try {
            return remoteApi.isRefreshEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isRefreshEnabled(String id) {
        try {
            return remoteApi.isRefreshEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Its getter, isNavEnabled, is declared earlier in the class. Both reach the remote side
     * independently.
     */
    public void setNavEnabled(boolean enabled) {
        try {
            remoteApi.setNavEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setNavEnabled(String id, boolean enabled) {
        try {
            remoteApi.setNavEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The global menu flag is forwarded unchanged.
     */
    public void setMenuEnabled(boolean enabled) {
        try {
            remoteApi.setMenuEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id menu flag is forwarded unchanged.
     */
    public void setMenuEnabled(String id, boolean enabled) {
        try {
            remoteApi.setMenuEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isMenuEnabled() {
        try {
            return remoteApi.isMenuEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isMenuEnabled(String id) {
        try {
            return remoteApi.isMenuEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * A false result does not distinguish an unsupported case from a failed remote call.
     */
    public boolean isSupport(String id) {
        try {
            return remoteApi.isSupport(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isFirstDetail(String id) {
        try {
            return remoteApi.isFirstDetail(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure. Combined with isFirstDetail, a dropped connection makes both
     * answers false at once.
     */
    public boolean isLastDetail(String id) {
        try {
            return remoteApi.isLastDetail(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isDetailReport(String id) {
        try {
            return remoteApi.isDetailReport(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global skin flag is forwarded unchanged.
     */
    public void setSkinEnabled(boolean enabled) {
        try {
            remoteApi.setSkinEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id skin flag is forwarded unchanged.
     */
    public void setSkinEnabled(String id, boolean enabled) {
        try {
            remoteApi.setSkinEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSkinEnabled() {
        try {
            return remoteApi.isSkinEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSkinEnabled(String id) {
        try {
            return remoteApi.isSkinEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global create flag is forwarded unchanged.
     */
    public void setCreateEnabled(boolean enabled) {
        try {
            remoteApi.setCreateEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id create flag is forwarded unchanged.
     */
    public void setCreateEnabled(String id, boolean enabled) {
        try {
            remoteApi.setCreateEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isCreateEnabled() {
        try {
            return remoteApi.isCreateEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isCreateEnabled(String id) {
        try {
            return remoteApi.isCreateEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global flag is forwarded unchanged.
     */
    public void setSaveResultEnabled(boolean enabled) {
        try {
            remoteApi.setSaveResultEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id flag is forwarded unchanged.
     */
    public void setSaveResultEnabled(String id, boolean enabled) {
        try {
            remoteApi.setSaveResultEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSaveResultEnabled() {
        try {
            return remoteApi.isSaveResultEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isSaveResultEnabled(String id) {
        try {
            return remoteApi.isSaveResultEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The per-id toolbar flag. Its global overload follows the getter below.
     */
    public void setToolbarEnabled(String id, boolean enabled) {
        try {
            remoteApi.setToolbarEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isToolbarEnabled() {
        try {
            return remoteApi.isToolbarEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Forwards the global toolbar flag and logs any remote failure.
     */
    public void setToolbarEnabled(boolean enabled) {
        try {
            remoteApi.setToolbarEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isToolbarEnabled(String id) {
        try {
            return remoteApi.isToolbarEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Only the remote side keeps the page. getErrorPageURL reads back a value that the remote side
     * supplies.
     */
    public void setErrorPage(String page) {
        try {
            remoteApi.setErrorPage(page);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null rather than an empty array on failure, so callers that write the result out
     * must check for null first.
     */
    public char[] publishRptCss(String id) throws IOException {
        try {
            return remoteApi.publishRptCss(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Any RptServerException or non-remote IOException passes through to the caller as declared.
     * Only a RemoteException becomes a null result.
     */
    public char[] mainPage(String id) throws IOException, RptServerException {
        try {
            return remoteApi.mainPage(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The params table is handed to the remote call as given. Null on failure, with the same
     * exception rules as mainPage.
     */
    public char[] welcomePage(String id, Hashtable params)
            throws IOException, RptServerException {
        try {
            return remoteApi.welcomePage(id, params);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The page value is forwarded unchanged. A failure is logged only.
     */
    public void setMainPage(String page) {
        try {
            remoteApi.setMainPage(page);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure.
     */
    public String getMainPage() {
        try {
            return remoteApi.getMainPage();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns null on failure. Other declared IOExceptions still propagate.
     */
    public char[] copyText(String id, String value)
            throws IOException {
        try {
            return remoteApi.copyText(id, value);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The byte-array counterpart of copyText, with the same null fallback.
     */
    public byte[] copyOctet(String id, String value)
            throws IOException {
        try {
            return remoteApi.copyOctet(id, value);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * A remote failure is logged and the method returns normally, so the caller treats the close
     * as done. Declared RptServerException and IOException still pass through.
     */
    public void closeDHTMLReport(String id, String value)
            throws RptServerException, IOException {
        try {
            remoteApi.closeDHTMLReport(id, value);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns a null Vector on failure, so callers that iterate the result must check for null.
     * InvalidParameterException and RptServerException pass through unchanged.
     */
    public Vector dispatch(String id, Hashtable params)
            throws InvalidParameterException, RptServerException, IOException {
        try {
            return remoteApi.dispatch(id, params);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns null on failure, never an empty array.
     */
    public byte[] copyRstFile(String id) throws IOException {
        try {
            return remoteApi.copyRstFile(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Does not clear the cached toolkit, so getDHTMLToolkit keeps returning the same wrapper after
     * this call.
     */
    public void destroy() {
        try {
            remoteApi.destroy();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The array reference goes to the remote call as given. Whether later changes to the array
     * reach the remote side depends on how that call passes it.
     */
    public void setStyle(String[] styles) {
        try {
            remoteApi.setStyle(styles);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure rather than an empty array.
     */
    public String[] getStyle() {
        try {
            return remoteApi.getStyle();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The folder value is forwarded unchanged.
     */
    public void setImageFolder(String folder) {
        try {
            remoteApi.setImageFolder(folder);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The image path is forwarded unchanged. getImagePath reads it back from the remote side.
     */
    public void setImagePath(String path) {
        try {
            remoteApi.setImagePath(path);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure.
     */
    public String getImagePath() {
        try {
            return remoteApi.getImagePath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The CSS folder is forwarded unchanged. Failures are logged.
     */
    public void setCssFolder(String folder) {
        try {
            remoteApi.setCssFolder(folder);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The JS folder is forwarded unchanged. Failures are logged.
     */
    public void setJsFolder(String folder) {
        try {
            remoteApi.setJsFolder(folder);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setDHTMLJSPPath(String path) {

        // Forwards the path. A failure leaves no trace except the log entry.
        try {
            remoteApi.setDHTMLJSPPath(path);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }

    }

    /**
     * The method declares IOException, but a RemoteException is caught and logged, so only
     * non-remote IOExceptions reach the caller.
     */
    public void setSkins(String id, String skin) throws IOException {
        try {
            remoteApi.setSkins(id, skin);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Wraps the remote toolkit once; stays null while the remote call fails.
     */
    public DHTMLToolkit getDHTMLToolkit() {
        try {
            // The null check means that after one success, later calls skip the remote side
            // entirely and return the same wrapper, even if the remote toolkit changes.
            if (dhtmlToolkit == null) {
                // The field is assigned only after the remote call returns. A failure leaves it
                // null, so the next call tries the lookup again.
                dhtmlToolkit = new JRDHTMLToolkit(remoteApi.getDHTMLToolkit());
            }
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        // Sits outside the try, so both paths end here: the cached wrapper after success, or null
        // after a failed first lookup.
        return dhtmlToolkit;
    }

    /**
     * Returns a String, unlike mainPage's char array. Null on remote failure, while
     * RptServerException passes through.
     */
    public String initMainPage(String id, Hashtable params) throws IOException,
            RptServerException {
        try {
            return remoteApi.initMainPage(id, params);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The user-agent string is forwarded unchanged.
     */
    public void setUserAgent(String userAgent) {
        try {
            remoteApi.setUserAgent(userAgent);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }

    }

    /**
     * Returns null on failure.
     */
    public String getRSTRemoteFullPath(String id) {
        try {
            return remoteApi.getRSTRemoteFullPath(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns null on failure.
     */
    public String getRstFileName(String id) {
        try {
            return remoteApi.getRstFileName(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns null rather than an empty List on failure, so callers must check before iterating.
     */
    public List getReportsId(String id) {
        try {
            return remoteApi.getReportsId(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns null on failure.
     */
    public List getRuntimesId(String id) {
        try {
            return remoteApi.getRuntimesId(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The name and value are forwarded with the id unchanged. Returns null on failure.
     */
    public List getRuntimesId(String id, String name, String value) {
        try {
            return remoteApi.getRuntimesId(id, name, value);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns null on failure. Nothing is cached, so each call queries the remote side.
     */
    public String getHostName() {
        try {
            return remoteApi.getHostName();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The host name is forwarded unchanged.
     */
    public void setHostName(String hostName) {
        try {
            remoteApi.setHostName(hostName);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * A failed expire is logged and returns normally, so the caller cannot tell whether the id was
     * expired.
     */
    public void expire(String id) {
        try {
            remoteApi.expire(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isResetEnabled(String id) {
        try {
            return remoteApi.isResetEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The per-id reset flag is forwarded unchanged.
     */
    public void setResetEnabled(String id, boolean enabled) {
        try {
            remoteApi.setResetEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isResetEnabled() {
        try {
            return remoteApi.isResetEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The global reset flag is forwarded unchanged.
     */
    public void setResetEnabled(boolean enabled) {
        try {
            remoteApi.setResetEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure.
     */
    public String getRscPath() {
        try {
            return remoteApi.getRscPath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Returns null on failure.
     */
    public String getRscUri() {
        try {
            return remoteApi.getRscUri();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * A failed call yields false, which matches a negative remote answer.
     */
    public boolean checkUser(String id) {
        try {
            return remoteApi.checkUser(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns 0 on remote failure, so 0 can mean either a remote reply or a lost connection.
     * RptServerException passes through.
     */
    public int checkUser(String id, String value) throws RptServerException, IOException {
        try {
            return remoteApi.checkUser(id, value);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isLocalSave(String id) {
        try {
            return remoteApi.isLocalSave(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns null on failure. Callers that pass the result on as an encoding name must handle
     * null.
     */
    public String getUserEncoding(String id) {
        try {
            return remoteApi.getUserEncoding(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The global flag is forwarded unchanged.
     */
    public void setAdvanceUserEnabled(boolean enabled) {
        try {
            remoteApi.setAdvanceUserEnabled(enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The per-id flag is forwarded unchanged.
     */
    public void setAdvanceUserEnabled(String id, boolean enabled) {
        try {
            remoteApi.setAdvanceUserEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isAdvanceUserEnabled() {
        try {
            return remoteApi.isAdvanceUserEnabled();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isAdvanceUserEnabled(String id) {
        try {
            return remoteApi.isAdvanceUserEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The per-id flag is forwarded unchanged.
     */
    public void setDisplayNameSortEnabled(String id, boolean enabled) {
        try {
            remoteApi.setDisplayNameSortEnabled(id, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isDisplayNameSortEnabled(String id) {
        try {
            return remoteApi.isDisplayNameSortEnabled(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The type number goes through without a range check. Only the remote side gives it meaning.
     */
    public void setSearchDisplayNameSortType(String id, int type) {
        try {
            remoteApi.setSearchDisplayNameSortType(id, type);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns 0 on failure, so a failure looks like a remote reply of 0.
     */
    public int getSearchDisplayNameSortType(String id) {
        try {
            return remoteApi.getSearchDisplayNameSortType(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * The type number is forwarded unchecked.
     */
    public void setSortDisplayNameSortType(String id, int type) {
        try {
            remoteApi.setSortDisplayNameSortType(id, type);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns 0 on failure.
     */
    public int getSortDisplayNameSortType(String id) {
        try {
            return remoteApi.getSortDisplayNameSortType(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * The type number is forwarded unchecked.
     */
    public void setFilterDisplayNameSortType(String id, int type) {
        try {
            remoteApi.setFilterDisplayNameSortType(id, type);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns 0 on failure.
     */
    public int getFilterDisplayNameSortType(String id) {
        try {
            return remoteApi.getFilterDisplayNameSortType(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * The per-id counterpart of setAutoRefresh, forwarded unchanged.
     */
    public void setUserAutoRefresh(String id, boolean autoRefresh) {
        try {
            remoteApi.setUserAutoRefresh(id, autoRefresh);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean getUserAutoRefresh(String id) {
        try {
            return remoteApi.getUserAutoRefresh(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * Returns 0 on failure.
     */
    public int getMaxConcurrent() {
        try {
            return remoteApi.getMaxConcurrent();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * Returns 0 on failure, indistinguishable from an empty remote queue reply.
     */
    public int getQueueSize() {
        try {
            return remoteApi.getQueueSize();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * Falls back to -1 instead of 0, so a failure can be told apart from a remote reply of 0, as
     * long as the remote side never itself returns -1.
     */
    public int getOpenedReports(String id) {
        try {
            return remoteApi.getOpenedReports(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return -1;
        }
    }

    /**
     * Returns null on failure.
     */
    public String getNewOpenedRuntimeId(String id) {
        try {
            return remoteApi.getNewOpenedRuntimeId(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Along with getOpenedReports, one of only two int getters whose fallback is -1. Every other
     * int getter falls back to 0.
     */
    public int getReportTimeout(String id) {
        try {
            return remoteApi.getReportTimeout(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return -1;
        }
    }

    /**
     * The timeout number is forwarded without a range check.
     */
    public void setReportTimeout(String id, int timeout) {
        try {
            remoteApi.setReportTimeout(id, timeout);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The flag is forwarded unchanged.
     */
    public void setApplyToOpenedReports(String id, boolean apply) {
        try {
            remoteApi.setApplyToOpenedReports(id, apply);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The id is forwarded unchanged. A failed registration is only logged, so the caller believes
     * it succeeded.
     */
    public void addExpiryListener(String id) {
        try {
            remoteApi.addExpiryListener(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The number is forwarded unchecked.
     */
    public void setReportNum(String id, int num) {
        try {
            remoteApi.setReportNum(id, num);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Forwards the flag only. This class's own failure logging does not depend on it.
     */
    public void setDebug(boolean debug) {
        try {
            remoteApi.setDebug(debug);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure.
     */
    public String getErrorPageURL() {
        try {
            return remoteApi.getErrorPageURL();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The item number is forwarded unchecked. The overload below adds a string value.
     */
    public void customizeToolbar(String id, int item, boolean enabled) {
        try {
            remoteApi.customizeToolbar(id, item, enabled);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Same as the three-argument form, plus a value passed through unchanged.
     */
    public void customizeToolbar(String id, int item, boolean enabled, String value) {
        try {
            remoteApi.customizeToolbar(id, item, enabled, value);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The flag is forwarded unchanged.
     */
    public void setIgnoreServerSetting(boolean ignore) {
        try {
            remoteApi.setIgnoreServerSetting(ignore);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns false on failure.
     */
    public boolean isIgnoreServerSetting() {
        try {
            return remoteApi.isIgnoreServerSetting();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }

    /**
     * The context path is forwarded unchanged.
     */
    public void setContextPath(String contextPath) {
        try {
            remoteApi.setContextPath(contextPath);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The path is forwarded unchanged.
     */
    public void setHelpImagePath(String path) {
        try {
            remoteApi.setHelpImagePath(path);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null on failure.
     */
    public String getHelpImagePath() {
        try {
            return remoteApi.getHelpImagePath();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * The scroll number is forwarded without a range check.
     */
    public void setReportScroll(String id, int scroll) {
        try {
            remoteApi.setReportScroll(id, scroll);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns 0 on failure.
     */
    public int getReportScroll(String id) {
        try {
            return remoteApi.getReportScroll(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * The method declares IOException, but a RemoteException is caught, so only other IOExceptions
     * reach the caller.
     */
    public void setRefreshInterval(String id, int interval) throws IOException {
        try {
            remoteApi.setRefreshInterval(id, interval);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns 0 on failure.
     */
    public int getRefreshInterval(String id) {
        try {
            return remoteApi.getRefreshInterval(id);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            return 0;
        }
    }

    /**
     * The only boolean getter whose fallback is true. Every other boolean getter in this class
     * falls back to false.
     */
    public boolean isRestrictAction(int action) {
        try {
            return remoteApi.isRestrictAction(action);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            // A failure answers true, so the action reads as restricted while the remote side
            // cannot be reached.
            return true;
        }
    }
}
