/*
 * Lays out a text field with a button on its right edge, using parts registered under the names
 * "Field" and "Button"; other names are ignored.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class ComboBoxLayout implements LayoutManager{
  	TextEditor field;
  	Component button;
  public Dimension minimumLayoutSize(Container parent){
  	return new Dimension(50,50);
  } 
  public void removeLayoutComponent(Component comp){
  } 
  public Dimension preferredLayoutSize(Container parent){
  	return new Dimension(50,50);
  } 
  public void layoutContainer(Container parent){
  	Dimension m;
  	int b;
  	
  	m = parent.getSize();
  	// The button is as wide as the container height minus 2, but at least 10. A height of 24 gives
  	// a 22-wide button, and the field gets the rest of the width.
  	b = m.height < 10 ? 10 : m.height - 2;
  	button.setBounds(m.width - b, 1, b, m.height - 2);
	field.setBounds(0,0, m.width - b, m.height);
  } 
  public void addLayoutComponent(String name, Component comp){
    // A "Field" component must be a TextEditor, or the cast throws ClassCastException.
    if (name.equals("Field"))
        {field = (TextEditor)comp;}
    if (name.equals("Button"))
        {button = comp;}

  } 

}
