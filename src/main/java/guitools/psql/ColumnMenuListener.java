/*
 * Handles the column popup's items. Most forward to the query grid from psql.getQbe() to hide,
 * unhide, delete, sort or aggregate the marked columns, and two items open dialogs. The dialogs
 * are guarded by the shared static flag PsqlTools.isInModDlg. The hidden-column dialog receives
 * the selected columns split into displayed and hidden lists by initDispHiddVector.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import toolkit.db.PsqlSelColumn;

public class ColumnMenuListener implements ActionListener
{
	//das PSQL
	public PSQL psql;

	//das Menu
	public ColumnMenu ColumnMenu;

	//***** Constructor ****************************

	public ColumnMenuListener(PSQL psql, ColumnMenu ColumnMenu)
	{
		this.psql=psql;
		this.ColumnMenu=ColumnMenu;
	}

	//Vector für Hidden und Displayed Columns
	public Vector vDispCols, vHideCols;

	//***** initDispHiddVector ******************************

	public void initDispHiddVector()
	{
		// Fresh vectors are made on every call, so lists from an earlier dialog are never reused.
		vDispCols=new Vector();
		vHideCols=new Vector();

		Vector vDummy=psql.getPsqlSelColumnsVector();
		int iCount=vDummy.size(), i;
		PsqlSelColumn c;

		for(i=0;i<iCount;i++)
		{
			c=(PsqlSelColumn)vDummy.elementAt(i);
			// Relative order is kept: columns A (hidden), B and C give displayed [B, C] and hidden
			// [A].
			if(c.bHideId)
				vHideCols.addElement(c);
			else
				vDispCols.addElement(c);
		}
	}

	//***** actionPerformed ******************************

	public void actionPerformed(ActionEvent e)
	{
		Object o=e.getSource();

		if(o==ColumnMenu.miCreateComputedColumn)
		{
			// While the flag is set, another dialog request is ignored. It is cleared after show
			// returns and focus goes back to psql.
			if(PsqlTools.isInModDlg==false)
			{
				PsqlTools.isInModDlg=true;
				new ComputedColumnDialog(psql).show();
				psql.requestFocus();
				PsqlTools.isInModDlg=false;
			}
		}
		else if(o==ColumnMenu.miHideColumn)
		{
			psql.getQbe().hiddenMarkedColumns(true);
		}
		else if(o==ColumnMenu.miUnhideColumn)
		{
			psql.getQbe().hiddenMarkedColumns(false);
		}
		else if(o==ColumnMenu.miSelectHiddenColumn)
		{
			if(PsqlTools.isInModDlg==false)
			{
				PsqlTools.isInModDlg=true;
				initDispHiddVector();
				new HideDialog(psql, vDispCols, vHideCols);
				psql.requestFocus();
				PsqlTools.isInModDlg=false;
			}
		}
		else if(o==ColumnMenu.miDeleteColumn)
		{
			psql.getQbe().deleteMarkedColumns();
		}
		else if(o==ColumnMenu.miAscending)
		{
			// true marks ascending, false marks descending.
			psql.getQbe().setMarkedColumnsOrderAttrib(true);
		}
		else if(o==ColumnMenu.miDescending)
		{
			psql.getQbe().setMarkedColumnsOrderAttrib(false);
		}
		else if(o==ColumnMenu.miCount)
		{
			// The aggregate is passed as its SQL keyword.
			psql.getQbe().setMarkedColumnsAggrAttrib("COUNT");
		}
		else if(o==ColumnMenu.miSum)
		{
			psql.getQbe().setMarkedColumnsAggrAttrib("SUM");
		}
		else if(o==ColumnMenu.miMin)
		{
			psql.getQbe().setMarkedColumnsAggrAttrib("MIN");
		}
		else if(o==ColumnMenu.miMax)
		{
			psql.getQbe().setMarkedColumnsAggrAttrib("MAX");
		}
		else if(o==ColumnMenu.miAvg)
		{
			psql.getQbe().setMarkedColumnsAggrAttrib("AVG");
		}
	}
}
