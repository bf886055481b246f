package jet.server.resource;

import jet.cs.ExProperties;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;

/**
 * <p>Functions to provide and save several information about resources(reports, categories, folders)</p>
 * <p>This interface does not depend on the internal resource definitions, if you want to make your
 * own resource manager you can implements this interface and provide information on it.
 * The values provided depends on the current user which runs the resource manager.
 */
public interface ResourceInfo {

   /**
    * Returns the default user for a resource
    */
    String  getDefaultUserName(String resourceName);

   /**
    * Gets resource from the resource name
    */
    ExProperties getResource(String resourceName);

   /**
    * This method saves a rpt resource
    * @param rscName The resource name
    * @param rsc The resource description
    * @param docUrls The documents associated
    * @throws ResourceInfoException Is thrown when an error saving this resource has been found
    */
    void saveResource(String rscName, ExProperties rsc, ExProperties docUrls) throws ResourceInfoException;

   /**
    * Gets an alias definition (document tab) of the specified user
    * @param userName The user name
    * @param aliasName The alias name
    * @return The alias properties
    * @throws NoSuchUserException When the user name is unknown by the server
    */
    ExProperties getAliasPropValue(String userName, String aliasName) throws NoSuchUserException;

   /**
    * Gets an alias definition (document tab) of the default user
    * @param aliasName The alias name
    * @return The alias properties
    */
    ExProperties getDefaultAliasPropValue(String aliasName);

   /**
    * Returns the path where to store temporary files
    */
    String  getTempPath();

   /**
    * Gets an alias definition (global alias tab) of the specified user
    * @param userName The user name
    * @return The Alias tab
    */
    ExProperties getDefaultAliasTab(String userName);

   /**
    * Gets resource definition from the resource name
    * @param rscName The report name
    */
    ExProperties getRscProperties(String rscName);

   /**
    * This method saves an alias
    * @param aliasTabDocs The document tab
    * @param aliasTabNames The alias tab
    * @param userName  The user name
    * @param aliasName The alias name
    * @throws ResourceInfoException Is thrown when an error saving the alias has been found
    */
    void saveAlias(ExProperties aliasTabDocs, ExProperties aliasTabNames, String userName, String aliasName)
            throws ResourceInfoException;

   /**
    * Returns all users for a resource
    * @param rscFullName The resource name
    */
    String[] getAllUsers(String rscFullName);

   /**
    * Gets an aliastab of the specified user
    * @param userName The selected user
    * @param aliasName The alias name to read
    * @throws NoSuchUserException When the user specified is not defined on the server
    */
    ExProperties getAliasTable(String userName, String aliasName) throws NoSuchUserException;

}
