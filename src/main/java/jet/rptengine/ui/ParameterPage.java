/*
 * Shows one parameter as a panel with an optional prompt line, an optional format line and a drop
 * combo of choices. When getBeColumn() is 4 the combo lists show values and the returned text is
 * the display value at the selected index; otherwise the combo's own text is returned. buildLayout
 * records the starting value for isModified, and valueChanged keeps the chosen value out of the
 * choices list while putting the previous choice back.
 */
package jet.rptengine.ui;

import guitools.GTDropCombo;
import guitools.StaticText;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.Component;
import java.awt.Font;
import java.awt.Panel;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.formula.ParamDesc;

class ParameterPage extends Panel implements ValueChangeListener
{
    ParamDesc desc;
    GTDropCombo dropCombo;
    Vector choices;
    String initialValue = null;
    String currentValue;
    Locale locale;

    /**
     * With nothing selected the first choice is used, e.g. choices [A, B] and index -1 give
     * display value 0; with no choices at all the descriptor's current value is shown in the
     * default locale.
     */
    String getValueText()
    {
    	if(desc.getBeColumn() == 4)
    	{
    		int i = dropCombo.getSelectedIndex();
    		if(i == -1 && choices != null && choices.size() > 0)
    			i = 0;
    		if(i == -1)
    			return desc.getDisplayValue(desc.getValue(), Locale.getDefault());
    		else
    			return (String)desc.getDisplayValues(locale).elementAt(i);
    	}
    	else
        	return dropCombo.getValue();
    }
    
    /**
     * Compared ignoring case: with current "X" and new "Y", "X" is appended to choices and "Y"
     * removed; a repeat of the same value changes nothing.
     */
    public void valueChanged(Component c, String value) 
    {
		if( currentValue == null || !currentValue.equalsIgnoreCase(value) )
		{
			if( currentValue != null )
				choices.addElement(currentValue);
            choices.removeElement(value);
			currentValue = value;
		}
    }
    
    public void setValue(String str)
    {
		dropCombo.setValue(str);
    }

    /**
     * choices must be set before buildLayout, which reads it to build the combo.
     */
    ParameterPage(ParamDesc desc,Locale locale)
    {
        setLayout(null);
        this.desc = desc;
		
		if(desc.getBeColumn() == 4)
			choices = desc.getShowValues();
		else
        	choices = desc.getDisplayValues(locale);
        this.locale = locale;
        buildLayout();
    }

    void requestInputFocus()
    {
    	dropCombo.requestFocus();
    }

    ParamDesc getDesc()
    {
        return desc;
    }

    /**
     * initialValue stays null when the starting value was not among the choices, and
     * equalsIgnoreCase(null) is false, so such a page always reports modified.
     */
    public boolean isModified()
    {
        boolean modified = false;

        if(getValueText().equalsIgnoreCase(initialValue))
        {
            modified = false;
        }
        else
        {
            modified = true;
        }

        return modified;
    }

    void buildLayout()
    {
        int posx = 10;
        int posy = 10;
        int height = 25;
        int width = 300;
        int blank = 25;

        Font f = UIResource.getFont("Control Font");
        // add prompt text to the panel
        String prompt = desc.promptText;
        if(prompt.length() > 0)
        {
            StaticText promptLabel = new StaticText(prompt);
            promptLabel.setFont(f);
            height = promptLabel.getHeight(2);
            promptLabel.setBounds(posx,posy,width,height);
            add(promptLabel);
            posy += height;
        }

        // add format label to the panel
        String format = desc.getFormat();
        if(format.length() > 0)
        {
            StaticText formatLabel = new StaticText(JResource.getDlgText("ParamInputDialog","Format")+format);
            formatLabel.setFont(f);
            height = formatLabel.getHeight(2);
            formatLabel.setBounds(posx,posy,width,height);
            add(formatLabel);
            posy += height;
        }

        // Uses the height of the last label added, or the starting 25 when neither label is shown.
        int panelBottom = posy+height+10;

        // get the current value
        String currValue = desc.getDisplayValue(desc.getValue(),locale);

		// An empty current value is replaced by the descriptor's default only when there are
		// choices to pick from.
		if((currValue == "" || currValue.length()==0 ) && choices.size() > 0){
			currValue = desc.getDefaultValue();
		}
		
        // add drop combo edit to the panel
        dropCombo = new GTDropCombo(choices,desc.getBeColumn() != 4);
		dropCombo.setEditable(!desc.isColumnCal());
		
		// A column parameter whose value is not listed falls back to the first choice.
		if(!choices.contains(currValue) && desc.isColumn() && choices.size() > 0) {
			currValue = (String)choices.firstElement();
		}
        // If the value is still not among the choices the combo starts empty and initialValue and
        // currentValue stay null; otherwise, except for getBeColumn() 4, the chosen value is
        // removed from the list.
        if(choices.contains(currValue))
        {
            dropCombo.setValue(currValue);
            initialValue = currValue;
            if(desc.getBeColumn() != 4) 
	            choices.removeElement(currValue);
            
            
            currentValue = currValue;
        }
        
        // let the drop combo receive the focus events of this page
        addFocusListener(dropCombo);
        
        dropCombo.setFont(f);
        
        dropCombo.setBounds(posx, posy, width,getFontMetrics(f).getHeight()+3);
        add(dropCombo);

        // set the size of the panel
        setSize(320,panelBottom+blank+20);
    }
}
