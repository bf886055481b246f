/*
 * Declares operations on components addressed by a name string: reading and setting text, checked
 * state and enabled state, adding, inserting and removing items, and list-style selection by index
 * or by item. setEnabledAll applies to all of them at once. The three getMethod overloads look up
 * a reflective Method by name, with the parameters given as a Class array, a Trigger or a String.
 */
package guitools.toolkit;

import java.lang.reflect.Method;

public interface Standrad {

    public void setText(String text, String name);

    public void removeAll(String name);

    public String getText(String name);

    public void deselect(String name, int index);
    public void deselect(String name, String item);

    public void setState(String name, boolean state);

    public boolean isEnabled(String name);

    public boolean getState(String name);

    public void add(String item, Object comp);

    public Object getSelectedItem(String name);

    public void insert(String name, Object comp,int index);

    public abstract void select(String name, int index);

    public void select(String name, String item);

    public Method getMethod(String mName, Class[] parameter);

    public Method getMethod(String mName, Trigger trigger);
    
    public Method getMethod(String mName, String parameter);

    public abstract int getItemCount(String name);

    public boolean isIndexSelected(String name, int index);

    public abstract int getSelectedIndex(String name);

    public void setEnabledAll(boolean enabled);

    public abstract int[] getSelectedIndexes(String name);

    public abstract void setEnabled(String name, boolean enabled);

    public abstract Object[] getSelectedItems(String name);

    public abstract void remove(String item, Object comp);
    
    public abstract void remove(String name, int index);

}
