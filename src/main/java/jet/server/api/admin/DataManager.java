package jet.server.api.admin;

/**
 * The data management part of the admin service. No operation of it is offered yet; the admin
 * service hands it out so that clients can tell it is there.
 */
public interface DataManager {
}
