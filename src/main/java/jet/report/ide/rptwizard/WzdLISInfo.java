package jet.report.ide.rptwizard;

import jet.controls.JetObject;

/**
 * This is a data structure used for storing the information about
 * layout intelligent based section.
 */
public class WzdLISInfo
{
	/**
	 * This object represents the minimum group of objects, which
	 * belongs to the same section.
	 */
	public JetObject fld;
	
	/**
	 * This object indicates the section which the object will
	 * be moved in.
	 */
	public SectionInfo section;
	
	/**
	 * The Constructor Function.
	 * @param fld : represents the minimum group.
	 */
	public WzdLISInfo(JetObject fld)
	{
		// With this constructor section stays null until it is assigned directly.
		this.fld = fld;
	}
	
	/**
	 * The constructor function.
	 * @param fld : represents the minimum group.
	 * @param section : the destinate section.
	 */
	public WzdLISInfo(JetObject fld, SectionInfo section)
	{
		this.fld = fld;
		this.section = section;
	}

}
