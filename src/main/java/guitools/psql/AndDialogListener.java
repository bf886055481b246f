/*
 * Routes every AWT event of an AndDialog to that dialog's own methods, telling sources apart by
 * identity comparison with the dialog's public components. Focus events record the last focused
 * PositionedTextField in dialog.tfFocus. The operator buttons, the function choice and the column
 * list all insert text through addItemToFocusTextField, so each insertion lands wherever focus
 * last was. Text typed into the two expression fields and presses of the multi-row button add
 * rows, after which the scrollbar is shown or not, and its adjustments scroll the view.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class AndDialogListener implements ItemListener, FocusListener, TextListener, ActionListener, AdjustmentListener
{
	PSQL psql;
	AndDialog dialog;

	//***** AdjustmentListener **************************

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		Object o=e.getSource();
		int iValue=0;

		if(o==dialog.verticalScrollbar)
		{
			// TRACK and default share one branch, so every adjustment type (unit, block or drag)
			// passes the scrollbar's current value straight to adjustedView.
			switch(e.getAdjustmentType())
			{
			case AdjustmentEvent.TRACK:
			default:
				iValue=dialog.verticalScrollbar.getValue();
				dialog.adjustedView(iValue);


				break;
			}
		}
	}

	//***** Constructor ********************************

	public AndDialogListener(PSQL psql, AndDialog dialog)
	{
		this.psql=psql;
		this.dialog=dialog;
	}

	//***** ItemListener **************************

	public void itemStateChanged(ItemEvent e)
	{
		String sItem;
		Object o=e.getSource();

		// Choosing another table reloads the column list for that table.
		if(o==dialog.chTable)
		{
			dialog.initColumn();
		}
		else if(o==dialog.chFunctions)
		{
			sItem=dialog.chFunctions.getSelectedItem();

			dialog.addItemToFocusTextField(sItem);
		}
		else if(o==dialog.chOperator)
		{
			// Picking an operator moves focus to the second expression field, and picking a
			// logical link moves it back to the first, so later insertions go into that field.
			dialog.tfExpression2.requestFocus();
		}
		else if(o==dialog.chLogical)
		{
			dialog.tfExpression1.requestFocus();
		}
	}

	//***** FocusListener **************************

	public void focusLost(FocusEvent e)
	{

	}

	//***** ActionListener **************************

	public void actionPerformed(ActionEvent e)
	{
		Object o=e.getSource();
		String sItem;

		if(o==dialog.btMultiRow)
		{//Multi-Row gedrückt: Zeile einfügen und ggf. Scrollbar anzeigen
			dialog.doMultiRowBtn();
			dialog.addScrollbarOrNot();
		}
		else if(o==dialog.lstColumn)
		{
			// An AWT List fires an action on double-click or Enter; the selected table and column
			// are inserted as one string.
			sItem=dialog.getCurrentTableAndColumn();
			dialog.addItemToFocusTextField(sItem);
		}
		else if(o==dialog.btnOK)
		{
			dialog.doOK();
		}
		else if(o==dialog.btnCancel)
		{
			dialog.closeDialog();
		}
		else if(o==dialog.btnClear)
		{
			dialog.doClear();
		}
		else if(o==dialog.btnDelRow)
		{
			dialog.doDelCurrentRow();
		}
		else if(o==dialog.btnHelp)
		{
			dialog.doHelp();
		}
		else if(o==dialog.btnAdd)
		{
			dialog.addItemToFocusTextField("+");
		}
		else if(o==dialog.btnSubtract)
		{
			dialog.addItemToFocusTextField("-");
		}
		else if(o==dialog.btnMultiply)
		{
			dialog.addItemToFocusTextField("*");
		}
		else if(o==dialog.btnDivide)
		{
			dialog.addItemToFocusTextField("/");
		}
		else if(o==dialog.btnEqual)
		{
			dialog.addItemToFocusTextField("=");
		}
		else if(o==dialog.btnQuote)
		{
			dialog.addItemToFocusTextField("\"");
		}
		else if(o==dialog.btnCancatenate)
		{
			dialog.addItemToFocusTextField("||");
		}
		else if(o==dialog.btnParenthese)
		{
			// Both parentheses are inserted at once.
			dialog.addItemToFocusTextField("()");
		}
	}

	//***** FocusListener **************************

	public void focusGained(FocusEvent e)
	{
		Object o=e.getSource();

		// Only PositionedTextField sources are recorded, so focusing a button or the list keeps
		// the previous insertion target.
		if(o instanceof PositionedTextField)
		{
			dialog.tfFocus=(PositionedTextField)o;
		}
	}

	//***** TextListener **************************

	public void textValueChanged(TextEvent e)
	{
		Object o=e.getSource();
		int iLength1=0, iLength2=0, iRow;
		iLength1=dialog.getLengthOfExp1();
		iLength2=dialog.getLengthOfExp2();

		//Bedingung für multi-row:
		//1) beide Text-Felder haben Text
		if(iLength1>0 && iLength2>0)
		{
			iRow=dialog.getRowNumber();
			dialog.addMultiRowBtn(iRow);

		}
	}
}
