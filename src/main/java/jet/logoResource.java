/*
 * Holds the company and product names, looked up once from the message bundle when the class is
 * first loaded.
 */
package jet;

public class logoResource
{
  public static String CompanyName = JResource.getMessage("COMPANYNAME");

  public static String ProductName = JResource.getMessage("PRODUCTNAME");
}
