/*
 * Swing panel for entering one parameter's value in a combo box, positioned by absolute
 * coordinates below an optional prompt label and an optional format label. When the parameter's
 * getBeColumn() returns 4, the combo lists the parameter's show values, and indexes into them are
 * mapped back to the parallel display values. Otherwise it lists the display values for the page's
 * locale. Selecting an item writes the value into the parameter through ParamInputDialog.setValue
 * and may notify a registered ParamTabChangeListener.
 */
package jet.builder.designerForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JResource;
import jet.formula.ParamDesc;



public class ParameterPage extends JPanel implements ActionListener
{
  private Container parent;
  private ParamDesc param;
  private JComboBox comboBox;
  private Vector items;
  /**
   * Nothing in this class assigns this field, so it stays null unless set elsewhere; isModified
   * compares against it.
   */
  private String savedValue = null;
  private String initialValue;
  private Locale locale;
  private ParamTabChangeListener changeListener;

  /**
   * When getBeColumn() is 4, returns the display value at the selected index, which requires the
   * show and display vectors to be parallel. With no selection (index -1), it falls back to the
   * display form of the parameter's current value. In other cases it returns the selected item's
   * text, else the editor's typed text, else "".
   */
  public String getValue()
  {
    if (param.getBeColumn() == 4)
    {
      int selectedIndex = this.comboBox.getSelectedIndex();
      if (selectedIndex == -1)
      {
        if (param.getValue() != null)
          return param.getDisplayValue(param.getValue(),
                                       Locale.getDefault());
        else
          return param.getDisplayValue(null, Locale.getDefault());
      }
      else
        return (String) param.getDisplayValues(locale).elementAt(
            selectedIndex);
    }
    else
    {
      if (comboBox.getSelectedItem() == null)
      {
        if (comboBox.getEditor().getItem() == null)
          return "";
        else
          return comboBox.getEditor().getItem().toString();
      }
      else
        return comboBox.getSelectedItem().toString();
    }
  }

    /**
     * Ignoring case, a value different from the initial one swaps the two in items: the initial
     * value is appended and the new value removed.
     */
    public void valueChanged(String value)
    {
      if (!initialValue.equalsIgnoreCase(value))
      {
        items.addElement(initialValue);
        items.removeElement(value);
      }
    }

    public void setValue(String value)
    {
      comboBox.setSelectedItem(value);
    }

  ParameterPage(Container parent, ParamDesc param, Locale locale)
  {
    setLayout(null);
    this.parent = parent;
    this.param = param;
    this.locale = locale;

    // The choice here must match getValue and actionPerformed, which treat combo indexes as
    // show-value positions when getBeColumn() is 4.
    items = (param.getBeColumn() == 4) ?
        param.getShowValues() : param.getDisplayValues(locale);

    buildUi();
  }

  public void gotActive()
  {
    comboBox.requestFocus();
  }

  /**
   * Reacts only when a listener is registered; an action with no selected item is ignored.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(comboBox) && changeListener != null)
    {
      Object json = comboBox.getSelectedItem();
      if (json == null)
        return;
      // Parameters for which IsParameters() is true are not written through ParamInputDialog; only
      // the listener hears of them.
      if (!this.param.IsParameters())
      {
        ParamInputDialog.setValue(param, json, locale);
      }
      if (this.param.isReferedBy() || this.param.IsParameters())
      {
        // The combo holds a show value here, so it is swapped for the display value at the same
        // index before the listener sees it.
        if (param.getBeColumn() == 4)
        {
          int selectedIndex = comboBox.getSelectedIndex();
          if (selectedIndex == -1)
            json = param.getDisplayValue(param.getValue(),
                                         Locale.getDefault());
          else
            json = (String) param.getDisplayValues(locale).elementAt(
                selectedIndex);
        }
        changeListener.ParamChange(param, json);
      }
    }
  }

  public void setParamTabChangeListener(ParamTabChangeListener b)
  {
    changeListener = b;

  }

  public ParamDesc getParameter()
  {
    return param;
  }

  /**
   * String.equalsIgnoreCase(null) returns false, so this reports true while savedValue is null.
   */
  public boolean isModified()
  {
    if (getValue().equalsIgnoreCase(savedValue))
    {
      return false;
    }
    return true;
  }

  /**
   * Lays out top-down from Y=10: each present label adds 25. With both labels the combo sits at
   * Y=60, bottomY is 95 and the panel height is 95+25+20=140.
   */
  void buildUi()
  {
    Component component;
    int X = 10, Y = 10;
    int gapY = 25;
    int labelWidth = 300;
    int labelHeight = 25;
    String titleText = param.promptText;

    if (titleText.length() > 0)
    {
      component = new JLabel(titleText);
      component.setBounds(X, Y, labelWidth, labelHeight);
      add(component);
      Y += labelHeight;
    }

    if (param.getFormat().length() > 0)
    {
      component = new JLabel(JResource.getDlgText("ParamInputDialog",
                                                  "Format") +
                             param.getFormat());
      component.setBounds(X, Y, labelWidth, labelHeight);
      add(component);
      Y += labelHeight;
    }
    
    // the combo box stays at Y; the panel height accounts for an extra gap below it
    int bottomY = Y + gapY + 10;

    String value = param.getDisplayValue(param.getValue(),
                                         locale);
    // An empty display value falls back to the parameter's default value only when there are items
    // to choose from.
    if ( (value == "" || value.length() == 0) && items.size() > 0)
    {
      value = param.getDefaultValue();
    }

    initialValue = value;
    comboBox = new JComboBox(items);
    // The combo is editable (free text allowed) unless isColumnCal() is true.
    comboBox.setEditable( !param.isColumnCal());
    if (items.size() > 0)
    {
      if (value.trim().length() == 0 )
      {
        comboBox.setSelectedIndex(0);
      }
      else if(comboBox.getItemCount() > 1)	{
        // indexOf gives -1 for a value not among the display values, and setSelectedIndex(-1)
        // leaves nothing selected.
        comboBox.setSelectedIndex(param.getDisplayValues(locale).indexOf(value));
      }
      else	{
        // With exactly one item, that item is selected whatever the initial value is.
        comboBox.setSelectedIndex(0);
      }
      comboBox.requestFocus();
    }
    // The listener is attached after the initial selection, so setting up the combo does not
    // trigger actionPerformed.
    comboBox.addActionListener(this);
    Font f = comboBox.getFont();
    // The combo's height is the font's line height plus 3 pixels.
    comboBox.setBounds(X, Y, labelWidth, getFontMetrics(f).getHeight() + 3);
    add(comboBox);

    setSize(310, bottomY + labelHeight + 20);
  }
}
