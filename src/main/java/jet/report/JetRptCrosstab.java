package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * The peroperties of crosstab in JetReport. It include fields,row,
 * columns.There are 4 parts. Column,Row,Cell,Total
 */
public class JetRptCrosstab extends JetRptDataContainer
{
	/**
	 * Indices of the four fixed children in the order the constructor adds them; getChild(0), (1)
	 * and (2) below rely on this order.
	 */
	public static final int COLUMN = 0;
	public static final int ROW = 1;
	public static final int CELL = 2;
	public static final int TOTAL = 3;
	public JetBoolean suppressRowHeader = new JetBoolean(this,"SuppressRowHeader");
	public JetBoolean suppressColumnHeader = new JetBoolean(this,"SuppressColumnHeader");
	/**
	 * The block gap defaults to four grid units; the horizontal and vertical gaps default to one.
	 */
	public JetUnitNumber bGap = new JetUnitNumber(this,"BlockGap",Unit.GRID*4);
	public JetUnitNumber hGap = new JetUnitNumber(this,"HorizontalGap",Unit.GRID);
	public JetUnitNumber vGap = new JetUnitNumber(this,"VerticalGap",Unit.GRID);
	public JetBoolean hasborder = new JetBoolean(this,"Hasborder",true);
	public JetColor borderColor = new JetColor(this,"BorderColor",Color.black);
	public JetBoolean verticalLayout = new JetBoolean(this,"VerticalLayout",true);
	public JetNumber boundaryValue = new JetNumber(this, "BoundaryValue", -1);
	public JetBoolean rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop", false);
	public JetBoolean columnTotalOnLeft =  new JetBoolean(this, "ColumnTotalOnLeft", false);
	public JetBoolean repeatRowHeader = new JetBoolean(this, "RepeatRowHeader", false);
	public JetBoolean avoidOrphanHeader = new JetBoolean(this, "AvoidOrphanHeader", false);
	/**
	 * Get the field of cell info
	 * @return Vector
	 */
	public Vector getCellFields()
	{
		Vector v = new Vector();
		// Child 2 is always the cell part; the cast fails if the constructor's order changes.
		JetRptCrosstabCell cellNode = (JetRptCrosstabCell)getChild(2);
		int size = cellNode.getSize();
		for(int i=0;i<size;i++)
			v.addElement(cellNode.getChild(i));
		return(v);
	}
	/**
	 * Get the JetObject in Vector of children by index
	 * @param index int
	 * @return JetObject
	 */
	public JetObject getChild(int index) 
	{
		// Out-of-range indices give null rather than throwing.
		Vector s_cs = getChildren();
		if(index<0||index>=s_cs.size())
			return(null);
		else
			return((JetObject)s_cs.elementAt(index));
	}
	
	/**
	 * Default Constrector
	 */
	public JetRptCrosstab()
	{
		// Adding order fixes COLUMN=0, ROW=1, CELL=2, TOTAL=3.
		Vector ctN = getChildren();
		ctN.addElement(new JetRptCrosstabColumn());
		ctN.addElement(new JetRptCrosstabRow());
		ctN.addElement(new JetRptCrosstabCell());
		ctN.addElement(new JetRptCrosstabTotal());
	}

	/**
	 * Add JetOjbect,return null
	 * @param object JetOjbect
	 * @return JetOjbect
	 */
	public JetObject add(JetObject object)
	{
		// The object is ignored and nothing is added, so the four parts cannot be extended or
		// replaced through the crosstab itself.
		return null;
	}
	
	/**
	 * Add JetOjbect by index,return null
	 * @param object JetOjbect
	 * @param index int
	 * @return JetOjbect
	 */
	public JetObject add(JetObject object, int index)
	{
		return null;
	}

	/**
	 * Get the fields of columnDBFields
	 * @return Vector
	 */
	public Vector getColDBFields()
	{
		Vector r = new Vector();
		// Each entry under the column part is itself a column node whose child 0 is the DB field
		// and child 1 the text field.
		JetRptCrosstabColumn colN = (JetRptCrosstabColumn)getChild(0);
		
		int size = colN.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabColumn cell = (JetRptCrosstabColumn)colN.getChild(i);
			r.addElement(cell.getChild(0));
		}
		return(r);
	}

	/**
	 * Get the field of rowDBFields
	 * @return Vector
	 */
	public Vector getRowDBFields()
	{
		Vector r = new Vector();
		JetRptCrosstabRow cellRow = (JetRptCrosstabRow)getChild(1);
		int size = cellRow.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabRow cell = (JetRptCrosstabRow)cellRow.getChild(i);
			r.addElement(cell.getChild(0));
		}
		return(r);
	}

	/**
	 * Get the field of columnTextFields
	 * @return Vector
	 */
	public Vector getColTextFields()
	{
		Vector r = new Vector();	
		JetRptCrosstabColumn colN = (JetRptCrosstabColumn)getChild(0);
		int size = colN.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabColumn cell = (JetRptCrosstabColumn)colN.getChild(i);
			r.addElement(cell.getChild(1));
		}
		return(r);
	}
	
	/**
	 * Get the field of rowTextFields
	 * @return Vector
	 */
	public Vector getRowTextFields()
	{
		Vector r = new Vector();
		JetRptCrosstabRow cellRow = (JetRptCrosstabRow)getChild(1);
		int size = cellRow.getSize();
		for(int i=0;i<size;i++)
		{
			JetRptCrosstabRow cell = (JetRptCrosstabRow)cellRow.getChild(i);
			r.addElement(cell.getChild(1));
		}
		return(r);
	}
	
	/**
	 * Remove JetObject, return null
	 * @param object JetObject
	 * @return JetObject
	 */
	public JetObject remove(JetObject object)
	{
		// Nothing is removed; the four parts stay for the crosstab's lifetime.
		return null;
	}
}
