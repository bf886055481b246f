/*
 * Query-engine error holding an entity name; its message comes from resource CAT_68 with that name
 * filled in.
 */
package jet.universe.exception;

public class CannotFindEntity extends java.lang.Exception  implements QueryEngineException{
	private String entityName;
	public CannotFindEntity(String name)
	{
		super(jet.JResource.getMessage("CAT_68", name));
		entityName = name;
	}
	public String getEntityName()
	{
		return entityName;
	}
}
