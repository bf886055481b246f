/*
 * Single-method callback through which catalog changes are saved, taking one boolean flag.
 */
package jet.universe;

public interface CatalogChange
{
	public void saveCatalogChange(boolean isOpenExportWindow);
}
