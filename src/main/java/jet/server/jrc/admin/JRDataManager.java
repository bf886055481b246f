package jet.server.jrc.admin;

import jet.server.api.admin.DataManager;

/**
 * The server's data manager of the admin service.
 */
public class JRDataManager implements DataManager {
}
