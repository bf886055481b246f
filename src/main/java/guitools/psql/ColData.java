package guitools.psql;

import guitools.GuiInputCreator;

import toolkit.db.PsqlSelColumn;

/**
 * Zwischenspeicher (keine Inner-Class) für die Spaltendefinition und ihren GuiInputCreator
 */
public class ColData
{
	/**
	 * Pairs a column definition with its input creator without copying or checking either.
	 */
	PsqlSelColumn psqlSelColumn;
	GuiInputCreator creator;
	
	public ColData( PsqlSelColumn column, GuiInputCreator creator)
	{
		this.psqlSelColumn=column;
		this.creator=creator;
	}
}
