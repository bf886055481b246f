package guitools.gridbox;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.GuiUtil;
import guitools.ValueChangeListener;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A text Row within a TextColumn. It can show up as a gui component and a button.
 */
public class TextRow extends PlainRow
    implements ValueChangeListener, ActionListener
{
	private GuiInputCreator editorCreator = null;
	private GuiInput editor = null;
	private TextRowEdInitializer editorInitializer = null;
	private Button button = null;
	ValueChangeListener valueChangeListener;
	ActionListener actionListener;
	boolean buttonEnabled = false;

	/**
	 * Close the editor in this row without saving first.
	 */
	public synchronized void closeEditorWithoutSave()
	{

		if (editor != null)
		{
			// Closing here does not call getValue, so any edits in the editor are lost.
			getColumn().remove((Component) editor);
			editor.removeValueChangeListener(this);
			editor = null;
		}
	}

	/**
	 * Create editor when this row got focus
	 */
	protected void gotFocus()
	{

		if (editor == null)
			createEditor();
	}

	/**
	 * Set button to be used if gui.Button button is needed. The button will show up 
	 * at this row only if row is current and showButton argument is TRUE.
	 * 
	 * @param showButton
	 *            true means use a button
	 * @param buttonListener
	 *            the action listener for button's action event
	 */
	public void setShowButton(boolean showButton,
	                          ActionListener buttonListener)
	{
        // save data
		actionListener = buttonListener;
		buttonEnabled = showButton;

		// only show or hide it if the row is selected
		showButton(isCurrent() && showButton);

	}

	/**
	 * Destroy editor when this row lost focus
	 */
	protected void lostFocus()
	{

		closeEditor();
	}

	/**
	 * Get value from gui.GuiInput. Return TRUE if there are changes in gui.GuiInput.
	 * The value was changed too
	 */
	public boolean getValue()
	{

		if (editor != null)
		{
			// The row text changes only when the editor value differs; the return value reports
			// whether it changed.
			if (!GuiUtil.areEqual(editor.getValue(), super.getText()))
			{
				super.setText(editor.getValue());
				return true;
			}
		}

		return false;
	}

	/**
	 * Get value from gui.GuiInput and fire gui.ValueChangeEvent to listener.
     */
	public void valueChanged(Component c, String value)
	{

		// Listeners are told only of real changes, and getValue stores the value first.
		if (getValue() && valueChangeListener != null)
		{
			valueChangeListener.valueChanged(c, value);
		}
	}

	/**
	 * Row position has been changed. The alpha component should be moved to the new postion too
	 */
	protected void moved()
	{

		if (editor != null && ((Component) editor).isVisible())
		{
			Point p1 = getLocation();
			Point p2 = ((Component) editor).getLocation();

			// The editor sits 1 pixel up and left of the row, so it covers the row border. It is
			// moved only when its position is off.
			if (p1.x - 1 != p2.x || p1.y - 1 != p2.y)
			{
				((Component) editor).setLocation(p1.x - 1, p1.y - 1);
			}
		}

		super.moved();
	}

	private int getButtonWidth()
	{
		// The button is square inside the row border: for example, a 20-pixel row gives a 17-pixel
		// button.
		return getHeight() - 3;
	}

	/**
	 * Create a text row for the specified column and with the data passed in.
	 */
	public TextRow(GridBoxCol col, String text, GuiInputCreator creator)
	{

		super(col, text);
		editorCreator = creator;
	}

	/**
	 * Has editor been closed
	 */
	public boolean isEditorClosed()
	{
		if (editor != null)
			return false;
		else
			return true;
	}

	/**
     * create gui.GuiInput object, used to edit GridBoxRow.
	 */
	public void createEditor()
	{

		// return if there is no creator

		if (editorCreator == null)
			return;

		// create editor only if there is no
		// current editor

		if (editor == null)
		{

			GridBoxCol col = getColumn();

			// init editor based on col and row num

			if (editorInitializer != null)
			{
				editorInitializer.initEditor(editorCreator, col.getIndex(), col.getRowIndex(this));
			}

			// get postion and size of editor

			Point p = getLocation();
			int width = getWidth();
			int height = getHeight();

			// leave room for the button
			if (button != null)
				width -= getButtonWidth();

			// The editor covers the row, minus the button width when a button is shown.
			editor = editorCreator.createGuiInput(p.x, p.y, width, height);

			// The editor reports to this row only when a listener exists; a listener set later has
			// no effect on an editor that is already open.
			if (valueChangeListener != null)
				editor.addValueChangeListener(this);

			// add editor to the column

			col.add((Component) editor);
			((Component) editor).doLayout();

			// set to invalidate so col knows component has been changed

			col.invalidate();

			// set value

			String text = super.getText();
			if (text != null)
				editor.setValue(text);

			((Component) editor).requestFocus();
		}
	}

	/**
     * Paint this Text Row. If the editor is visible,don't draw anything.
	 */
	public void paint(Graphics g)
	{

		// While an editor is open it covers the row, so only the painted state is recorded.
		if (editor == null)
			super.paint(g);
		else
			painted();
	}

	/**
	 * Width has been changed. The alpha component should be resized too
	 */
	protected void widthChanged()
	{

		if (editor != null)
		{
			int delta = 0;

			if (button != null)
			{
				Rectangle r = button.getBounds();

				delta = r.width;
				button.setBounds(getWidth() - r.width, r.y, r.width, r.height);
			}

			((Component) editor).setSize(getWidth() + 1 - delta,
			                      ((Component) editor).getSize().height);
			((Component) editor).doLayout();
		} else if (button != null)
		{
			Rectangle r = button.getBounds();

			button.setBounds(getWidth() - r.width, r.y, r.width, r.height);
		}
	}

	/**
	 * A row's validated state got changed. The alpha component should be hidden or dispalye
	 */
	protected void validationChanged()
	{

		if (isValid())
		{
			if (editor != null)
				((Component) editor).setVisible(true);
		}

		else if (editor != null)
		{
			((Component) editor).setVisible(false);
		}
	}

	/**
     * The button get the action event and pass a new action event with this row as source.
     */
	public void actionPerformed(ActionEvent e)
	{
		ActionEvent ne = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Button");

		if (actionListener != null)
			actionListener.actionPerformed(ne);
	}

	/**
	 * Height has been changed. The alpha component should be resized too
	 */
	protected void heightChanged()
	{

		// resize alpha

		if (editor != null)
		{
			((Component) editor).setSize(((Component) editor).getSize().width,
			                      getHeight() + 1);
		}
	}

	/**
     * Row's current state got changed, need to redraw the button
	 */
	protected void currentStatusChanged()
	{
		super.currentStatusChanged();
		showButton(isCurrent());
	}

	/**
     * close the editor of this row
	 */
	synchronized public void closeEditor()
	{

		if (editor != null)
		{
			// Editor contents are saved into the row before the editor is removed.
			getValue();
			getColumn().remove((Component) editor);
			editor.removeValueChangeListener(this);
			editor = null;
		}
	}

	/**
	 * Set value change listener
	 */
	public void setValueChangeListener(ValueChangeListener listener)
	{
		valueChangeListener = listener;
	}

	/**
	 * Set button to this row or remove it from the row.
     * Can remove the button only by showButton(false)
	 */
	protected void showButton(boolean showButton)
	{

		// don't recreate button if it is valid
		if (showButton && buttonEnabled && button != null)
			return;

		Container cont = getColumn();
		int width, height;

		if (!showButton)
		{

			// remove button if there is one
			if (button != null)
			{
				cont.remove(button);
				cont.invalidate();
				button = null;
				widthChanged();
			}
		}

		else if (buttonEnabled && button == null)
		{
			Point p = getLocation();
			width = getWidth();
			height = getHeight();

			int dx = width - (height - 4);

			// create and add button to col

			button = new Button("...");
			button.setBounds(p.x + dx, p.y + 1, getButtonWidth(),
			                 height - 2);
			cont.add(button);
			button.doLayout();
			cont.invalidate();

			button.addActionListener(this);
			widthChanged();
		}

	}

	/** Set InputInitializer */
	public void setEditorInitializer(TextRowEdInitializer init)
	{
		editorInitializer = init;
	}

	/** Get currnet editor creator */
	public GuiInputCreator getEditorCreator()
	{
		return editorCreator;
	}

	/** Set new GuiInputCreator */
	public void setEditorCreator(GuiInputCreator creator)
	{
		editorCreator = creator;
	}

	/** Get GuiInput of this row. Return null if no editor exits */
	public GuiInput getEditor()
	{
		return editor;
	}

	/** Get text of this row. Get from GuiInput if there is a GuiInput */
	public String getText()
	{
		if (editor != null)
		{
			// Open editor contents are saved first, so the text returned is what the user sees.
			getValue();
		}
		return super.getText();
	}

	/** Set text for this row and GuiInput if there is a GuiInput */
	public void setText(String buffer)
	{
		if (editor != null)
		{
			editor.setValue(buffer);
		}
		super.setText(buffer);
	}
}
// end of class
