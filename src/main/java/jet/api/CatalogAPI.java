package jet.api;

public interface CatalogAPI
{
}
