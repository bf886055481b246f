/*
 * Builds the column popup of the query dialog: plain items for computed, hidden and deleted
 * columns, plus two submenus, one for sort order and one for aggregate functions. The constructor
 * creates a single ColumnMenuListener that every item registers with, and that listener tells
 * items apart by comparing the event source with the public item fields. A submenu must exist
 * before its items are added, so the sort and function menus have to be created first.
 * CreateEntireMenu runs the whole sequence in the order the entries appear.
 */
package guitools.psql;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;

import jet.JResource;

public class ColumnMenu extends PopupMenu
{
	//das PSQL
	public PSQL psql;

	//Submenu
	public Menu menuSortColumn , menuFunction;

	//Items
	public MenuItem miAscending, miDescending, miCount, miSum, miMin, miMax, miAvg, miCreateComputedColumn, miHideColumn, miUnhideColumn, miSelectHiddenColumn, miDeleteColumn;

	//der Listener
	protected ColumnMenuListener lsn=null;

	//***** Constructor ****************************

	public ColumnMenu(PSQL psql)
	{
		// The popup's label is read from the resource bundle under ColumnTag.
		super(JResource.getMenuLabel("ColumnTag"));
		this.psql=psql;
		// Created once here and shared by every item, so items added later all report to the same
		// listener.
		lsn=new ColumnMenuListener(psql, this);
	}

	//***** addCreateComputedColumnItem ******************************

	public void addCreateComputedColumnItem()
	{
		// The label text is taken from the Psql dialog resources.
		miCreateComputedColumn=new MenuItem(JResource.getDlgText("Psql", "crtCompCol"));
		// Added disabled; it fires no action until setEnabled(true) is called on it.
		miCreateComputedColumn.setEnabled(false);
		add(miCreateComputedColumn);
		miCreateComputedColumn.addActionListener(lsn);
	}

	//***** addAscendingItem ******************************

	public void addAscendingItem()
	{
		miAscending=new MenuItem("Ascending");
		// Requires addSortColumnMenu to have run first, since menuSortColumn is null until then
		// and the add call would throw a NullPointerException.
		menuSortColumn.add(miAscending);
		miAscending.addActionListener(lsn);
	}

	//***** addDescendingItem ******************************

	public void addDescendingItem()
	{
		miDescending=new MenuItem("Descending");
		menuSortColumn.add(miDescending);
		miDescending.addActionListener(lsn);
	}

	//***** addMinItem ******************************

	public void addMinItem()
	{
		miMin=new MenuItem("Min");
		// Like every function item, this needs addFunctionMenu first so that menuFunction is not
		// null.
		menuFunction.add(miMin);
		miMin.addActionListener(lsn);
	}

	//***** addCountItem ******************************

	public void addCountItem()
	{
		miCount=new MenuItem("Count");
		menuFunction.add(miCount);
		miCount.addActionListener(lsn);
	}

	//***** addSortColumnMenu ******************************

	public void addSortColumnMenu()
	{
		// Replaces the earlier submenu reference; calling this twice adds a second Sort Column
		// entry to the popup.
		menuSortColumn=new Menu("Sort Column");
		this.add(menuSortColumn);
	}

	//***** addFunctionMenu ******************************

	public void addFunctionMenu()
	{
		menuFunction=new Menu("Function");
		this.add(menuFunction);
	}

	//***** addSumItem ******************************

	public void addSumItem()
	{
		miSum=new MenuItem("Sum");
		menuFunction.add(miSum);
		miSum.addActionListener(lsn);
	}

	//***** addMaxItem ******************************

	public void addMaxItem()
	{
		miMax=new MenuItem("Max");
		menuFunction.add(miMax);
		miMax.addActionListener(lsn);
	}

	//***** addAvgItem ******************************

	public void addAvgItem()
	{
		miAvg=new MenuItem("Avg");
		menuFunction.add(miAvg);
		miAvg.addActionListener(lsn);
	}

	//***** addHideColumnItem ******************************

	public void addHideColumnItem()
	{
		miHideColumn=new MenuItem(JResource.getDlgText("Psql", "hideCol"));
		miHideColumn.setEnabled(false);
		add(miHideColumn);
		miHideColumn.addActionListener(lsn);
	}

	//***** addUnhideColumnItem ******************************

	public void addUnhideColumnItem()
	{
		miUnhideColumn=new MenuItem(JResource.getDlgText("Psql", "unhideCol"));
		miUnhideColumn.setEnabled(false);
		add(miUnhideColumn);
		miUnhideColumn.addActionListener(lsn);
	}

	//***** addSelectHiddenColumnItem ******************************

	public void addSelectHiddenColumnItem()
	{
		miSelectHiddenColumn=new MenuItem(JResource.getDlgText("Psql", "selHideCol"));
		miSelectHiddenColumn.setEnabled(false);
		add(miSelectHiddenColumn);
		miSelectHiddenColumn.addActionListener(lsn);
	}

	//***** addDeleteColumnItem ******************************

	public void addDeleteColumnItem()
	{
		miDeleteColumn=new MenuItem(JResource.getDlgText("Psql", "delCol"));
		miDeleteColumn.setEnabled(false);
		add(miDeleteColumn);
		miDeleteColumn.addActionListener(lsn);
	}

	//***** CreateEntireMenu ******************************

	public void CreateEntireMenu()
	{
		// The top-level order here is the display order: four plain items, the two submenus, then
		// delete. Each submenu is created before its items.
		addCreateComputedColumnItem();
		addHideColumnItem();
		addUnhideColumnItem();
		addSelectHiddenColumnItem();
		addSortColumnMenu();
		addAscendingItem();
		addDescendingItem();
		addFunctionMenu();
		addCountItem();
		addSumItem();
		addMinItem();
		addMaxItem();
		addAvgItem();
		addDeleteColumnItem();
	}
}
