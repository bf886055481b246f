/*
 * A drop-down choice container. A GifTextButton shows the current item's images, label, action
 * command and values, and a strip DOWNWIDTH pixels wide on its right holds an arrow. items holds
 * the GifItem choices, and select copies the chosen item's state into the button. Releasing the
 * mouse over the arrow builds a fresh GifList popup from items, places it on screen and shows it.
 * The popup reports choices through itemStateChanged, which selects the item, hides the popup and
 * forwards the event to item listeners. Action, micro-help, prompt and invocation calls are passed
 * on to the button.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
The GifChoice class forms a drop down list choice with a button displaying the 'current' selected list item.
<br>
 */

public class GifChoice extends Container implements ItemListener, ActionTrigger
{
   GifTextButton button = new GifTextButton();
   GifItem selectedItem;
   /**
    * pressed means the arrow is drawn sunken; mouseDown remembers that the mouse button is held,
    * so re-entering the strip can sink the arrow again.
    */
   boolean pressed, mouseDown;
   public static final int DOWNWIDTH = 13;
   /**
    * Stays null until the first open; add, remove and select update it whenever it exists.
    */
   GifList dropDownList;
   Vector items = new Vector();
   /**
    * On each open this same vector object is handed to the popup's list view, so listeners added
    * later also reach it.
    */
   Vector currentListeners = new Vector();
   /**
    * An AWTEventMulticaster chain, null while no listener is registered.
    */
   ItemListener itemListener;

/**
Make a new GifChoice.
 */

   public GifChoice ()
   {
      super ();
      setLayout (new LayoutManager ()
      {
         public void addLayoutComponent (String name, Component comp)
         {
         }
         public void removeLayoutComponent (Component comp)
         {
         }

         // The preferred size is the widest and the tallest of all items, measured with padding 5
         // and 3, plus DOWNWIDTH. For example, items of 60x20 and 80x18 give 93x20, and with no
         // items the result is 13x0.
         public Dimension preferredLayoutSize (Container parent)
         {
            Dimension biggest = new Dimension ();
            // Labels count toward the size only while the button shows them.
            boolean showlabel = button.isLabelVisible();
            for (int c=0; c < items.size(); c++)
            {
               GifItem item = (GifItem) items.elementAt(c);
               Dimension d = GifControl.measurePreferredSize (
                  ((GifControl) item).images, showlabel ? item.getLabel() : null, button.getFont(), 5, 3);
               biggest.width =
                  biggest.width < d.width ? d.width : biggest.width;
               biggest.height =
                  biggest.height < d.height ? d.height : biggest.height;
            }
            biggest.width += DOWNWIDTH;
            return biggest;
         }

         public Dimension minimumLayoutSize (Container parent)
         {
            return preferredLayoutSize (parent);
         };

         public void layoutContainer (Container parent)
         {
            Dimension d = parent.getSize ();
            // The button fills the container except the arrow strip; a width of 93 gives the
            // button 80.
            d.width -= DOWNWIDTH;
            button.setSize (d);
         }
      
      }
      );
      // Enabling these events lets processMouseEvent and processMouseMotionEvent run even when no
      // listener is registered.
      enableEvents (AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      add (button);
   }

/**
Make a new GifChoice with the specific object and argument set.
@param object
@param arguments
 */

   public GifChoice (Object object, Object[] arguments)
   {
      this ();
      button.setObject (object);
      button.setArguments (arguments);
   }

/**
Add an action listener to the button.
@param al
 */

   public synchronized void addActionListener (final ActionListener al)
   {
      button.addActionListener (al);
   }

   public void addCurrentListener (CurrentListener cl)
   {
      currentListeners.addElement (cl);
   }

   public void addItemListener (ItemListener l)
   {
      itemListener = AWTEventMulticaster.add (itemListener, l);
   }

   /**
    * The listener is registered on both the button and the container, so clicks over the button
    * and over the arrow strip both reach it.
    */
   public synchronized void addMouseListener (MouseListener l)
   {
      button.addMouseListener (l);
      super.addMouseListener (l);
   }

/**
Listen for mouse motion events on the whole component, including the button.
@param l
 */

   public synchronized void addMouseMotionListener (MouseMotionListener l)
   {
      button.addMouseMotionListener (l);
      super.addMouseMotionListener (l);
   }

/**
Add a new choice to the end of the current choices.
@param item
 */

   public void add (GifItem item)
   {
      add (item, -1);
   }
   /**
    * An index of -1 appends; any other index goes through Vector.insertElementAt and throws if it
    * is greater than the current size.
    */
   public void add (GifItem item, int index)
   {
      if (dropDownList != null)
      {
         dropDownList.add (item, index);
      }
      if (index == -1)
      {
         items.addElement (item);
      }
      else
      {
         items.insertElementAt (item, index);
      }
      // When nothing is selected, index 0 is selected, and that is not always the item just added.
      if (selectedItem == null)
      {
         select (0);
      }
   }

   /**
    * Before the peer is created, the selected item's state is copied into the button again,
    * without the relayout and list update that select performs.
    */
   public void addNotify ()
   {
      if (selectedItem != null)
      {
         ((GifControl) button).setImages (((GifControl) selectedItem).images);
         button.setLabel (selectedItem.getLabel ());
         ((GifControl) button).actionCommand = selectedItem.getActionCommand ();
	      button.primaryValue = selectedItem.primaryValue;
         button.secondaryValue = selectedItem.secondaryValue;
      }
      super.addNotify ();
   }

/**
Get an array of arguments that will be passed when invoking the Method if fired by the Listener.
@return the args
 */

   public Object[] getArguments ()
   {
      return button.getArguments ();
   }

/**
Returns the number of choices in this Choice menu.
@return choiceCount
 */

   public int getItemCount ()
   {
      return items.size ();
   }

   public GifItem getItem (int index)
   {
      return (GifItem) items.elementAt (index);
   }

/**
Get the currently selected item.
@return the currently selected item
 */

   public synchronized GifItem getSelectedItem ()
   {
      return selectedItem;
   }
   
   public int getSelectedIndex() {
      return selectedItem == null ? -1 : items.indexOf(selectedItem);
   }

/**
Return the index of this name in the list, or -1.
@param name
@return index
 */

   public int indexOfByName (String name)
   {
      // The search runs from the end, so when names repeat the highest matching index is returned.
      for (int c= items.size ()-1; c >= 0; c--)
      {
         GifItem item = (GifItem) items.elementAt(c);
         if (item.getName ().equals (name))
         {
            return c;
         }
      }
      return -1;
   }

/*
Return the index of this label in the list, or -1.
@param label
@return index
*/

   public int indexOfByLabel (String label)
   {
      for (int c= items.size ()-1; c >= 0; c--)
      {
         GifItem item = (GifItem) items.elementAt(c);
         // Compares the label field directly rather than calling getLabel.
         if (item.label.equals (label))
         {
            return c;
         }
      }
      return -1;
   }

/**
Return the index of this GifItem in the list, or -1.
@param gc
@return index
 */

   public int indexOf (GifItem gc)
   {
      return items.indexOf (gc);
   }

   public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
   {
      return button.invoke();
   }

/**
Is the drop down item list visible?
 */

   public boolean isDropDown ()
   {
      if (dropDownList != null && dropDownList.isVisible ())
      {
         return true;
      }
      return false;
   }

   public boolean isLabelVisible ()
   {
      return button.isLabelVisible ();
   }

   public void itemStateChanged (ItemEvent itemEvent)
   {
      GifItem changedItem = (GifItem) itemEvent.getItemSelectable ();
      int index = items.indexOf (changedItem);
      // If the selected item itself was deselected, another item is chosen: the last item when it
      // was index 0, otherwise index 0. With 3 items, deselecting index 0 selects 2 and
      // deselecting index 1 selects 0.
      if (changedItem == selectedItem && itemEvent.getStateChange () == ItemEvent.DESELECTED)
      {
         select (index == 0 ? items.size () -1 : 0);
      }
      else
      {
         select (index);
      }
      dropDownList.setVisible (false);
      if (itemListener != null)
      {
         // The original event from the popup is forwarded unchanged.
         itemListener.itemStateChanged (itemEvent);
      }
   }

   public void paint (Graphics g)
   {
      Dimension dim = getSize ();
      if (dim.width > 0 && dim.height > 0)
      {
         // vmid is a quarter of the height; a height of 20 gives 5, so the triangle spans y 9 to
         // 13.
         int vmid = dim.height >> 2;
         // For a width of 93, left is 81, one pixel past the button's 80-pixel width.
         int left = dim.width - DOWNWIDTH + 1;
         Polygon pg = new Polygon ();
         // When pressed, the triangle shifts one pixel right to look pushed in.
         pg.addPoint (left + (pressed ? 3 : 2), vmid + 4);
         pg.addPoint (left + (pressed ? 10 : 9), vmid + 4);
         pg.addPoint (left + (pressed ? 6 : 5), vmid + 8);
         g.setColor (SystemColor.control);
         g.fillRect (1, 1, dim.width, dim.height);
         // The far edges are drawn one pixel inside the bounds.
         dim.width -= 1;
         dim.height -= 1;
         g.setColor (isEnabled () ? SystemColor.textText : SystemColor.textInactiveText);
         g.fillPolygon (pg);
         // The light and dark bevel colours swap when the arrow is pressed.
         g.setColor (pressed ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
         g.drawLine (left, 0, dim.width - 1, 0);
         g.drawLine (left, 1, left, dim.height - 1);
         g.setColor (pressed ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
         g.drawLine (left, dim.height, dim.width, dim.height);
         g.drawLine (dim.width, 0, dim.width, dim.height - 1);
      }
      // Paints the child button over the background.
      super.paint (g);
   }

   protected String paramString()
   {
      return super.paramString () + ",current=" + getSelectedItem ();
   }

/**
Select the indexed item in the Choice item list.
@param index
 */

   public synchronized void select (int index)
   {
      // Vector.elementAt throws for an index out of range, including -1.
      selectedItem = (GifItem) items.elementAt(index);
      ((GifControl) button).setImages (((GifControl) selectedItem).images);
      button.setLabel (selectedItem.getLabel ());
      ((GifControl) button).actionCommand = selectedItem.getActionCommand ();
      button.primaryValue = selectedItem.primaryValue;
      button.secondaryValue = selectedItem.secondaryValue;
      if (dropDownList != null)
      {
	      dropDownList.select (index);
      }
      // Relays out the container, which resizes the button after its content changes.
      invalidate();
      validate();
   }

/**
Select the given item in the Choice item list.
@param gc
 */

   public void select (GifItem gc)
   {
      // An item that is not in the list gives index -1.
      select (items.indexOf(gc));
   }

   public void setArguments (Object[] argv)
   {
      button.setArguments (argv);
   }

   public void setEnabled (boolean enabled)
   {
      ((GifControl) button).setEnabled (enabled);
      super.setEnabled (enabled);
   }

   public void setLabelVisible (boolean visible)
   {
      if (visible != button.isLabelVisible ())
      {
         button.setLabelVisible (visible);
         // Preferred size depends on whether labels are shown, so layout is redone, but only while
         // the component is on screen.
         if (isShowing ())
         {
            invalidate ();
            validate ();
         }
      }
   }

   public void setMethod (final Method m)
   {
      button.setMethod (m);
   }

   public void setMicroHelp (String mh)
   {
      button.setMicroHelp (mh);
   }

   public String getMicroHelp ()
   {
      return button.getMicroHelp ();
   }

   public void setObject (Object o)
   {
      button.setObject (o);
   }

   public void setPrompt (String s)
   {
      button.setPrompt (s);
   }

   public String getPrompt ()
   {
      return button.getPrompt ();
   }

/**
Remove the given choice item.
@param item
 */

   public void remove (GifItem item)
   {
      if (dropDownList != null)
      {
         dropDownList.remove (item);
      }
      items.removeElement (item);
      if (item == selectedItem)
      {
         // Nothing else is selected here; selectedItem stays null until select or the next add.
         selectedItem = null;
      }
   }

   public void remove (int index)
   {
      // An index out of range is ignored.
      if (index >= 0 && index < items.size ())
      {
         if (items.elementAt (index) == selectedItem)
         {
            selectedItem = null;
         }
         items.removeElementAt (index);
         if (dropDownList != null)
         {
            dropDownList.remove (index);
         }
      }
   }

   public synchronized void removeActionListener (ActionListener al)
   {
      button.removeActionListener (al);
   }

   public void removeCurrentListener (CurrentListener cl)
   {
      currentListeners.removeElement (cl);
   }

   public void removeItemListener (ItemListener l)
   {
      itemListener = AWTEventMulticaster.remove (itemListener, l);
   }

   public synchronized void removeMouseListener (MouseListener l)
   {
      button.removeMouseListener (l);
      super.removeMouseListener (l);
   }

/**
Remove all the choice items.
 */

   public void removeAll ()
   {
      if (dropDownList != null)
      {
         dropDownList.removeAll ();
      }
      items.removeAllElements ();
      selectedItem = null;
   }

   public synchronized void removeMouseMotionListener (MouseMotionListener l)
   {
      button.removeMouseMotionListener (l);
      super.removeMouseMotionListener (l);
   }

   protected void processMouseEvent (MouseEvent e)
   {
      // Only enabled, plain clicks are handled; meta and alt events still go to the superclass.
      if (isEnabled () && !e.isMetaDown () && !e.isAltDown ())
      {
         switch (e.getID ())
         {
            case MouseEvent.MOUSE_PRESSED:
               mouseDown = true;
               pressed (mouseDown);
               break;
            case MouseEvent.MOUSE_RELEASED:
               mouseDown = false;
               // The popup opens only if the arrow is still pressed at release, which the drag
               // tracking clears once the pointer leaves the strip.
               if (pressed)
               {
                  pressed (mouseDown);
                  if (items.size() > 0)
                  {
                     // Any earlier popup is cleared, disposed and detached before a fresh one is
                     // built and filled from items.
                     if (dropDownList != null)
                     {
                        dropDownList.removeAll ();
                        dropDownList.dispose ();
                        dropDownList.getParent ().remove (dropDownList);
                     }
                     dropDownList = GifList.getGifList (this);
                     dropDownList.pack ();
                     dropDownList.setFont (getFont ());
                     dropDownList.listView.currentListeners = currentListeners;
                     dropDownList.addItemListener (this);
                     for (int c= 0; c < items.size (); c++)
                     {
                        GifItem item = (GifItem) items.elementAt(c);
                        dropDownList.add (item);
                     }
                     // Falls back to the first item when nothing is selected.
                     selectedItem = selectedItem != null ? selectedItem : (GifItem) items.elementAt(0);
                     dropDownList.select (selectedItem);
                     select (selectedItem);
                     Point frameAt = getLocationOnScreen ();
                     Dimension size = getSize ();
                     Dimension d = dropDownList.getPreferredSize ();
                     Dimension screen = Unit.screenSize ();
                     // x is clamped to the screen: negative becomes 0, and a popup that would pass
                     // the right edge is shifted left. With a screen width of 1024 and a popup 200
                     // wide, x 900 becomes 824.
                     frameAt.x = frameAt.x < 0 ? 0 : frameAt.x + d.width > screen.width ? screen.width - d.width : frameAt.x;
                     // In the upper half of the screen the popup opens below the component,
                     // otherwise above it. At y 500, a popup 150 high opens at y 350.
                     frameAt.y = (frameAt.y < screen.height / 2) ? frameAt.y + size.height : frameAt.y - d.height;
                     dropDownList.setLocation (frameAt);
                     dropDownList.setVisible (true);
                  }
               }
               break;
            case MouseEvent.MOUSE_ENTERED:
               pressed (mouseDown);
               break;
            case MouseEvent.MOUSE_EXITED:
               // Leaving raises the arrow but keeps mouseDown, so re-entering sinks it again.
               pressed (false);
               break;
         }
      }
      super.processMouseEvent (e);
   }

   protected void processMouseMotionEvent (MouseEvent e)
   {
      if (isEnabled () && !e.isMetaDown () && !e.isAltDown ())
      {
         if (e.getID () == MouseEvent.MOUSE_DRAGGED)
         {
            int x = e.getX ();
            int y = e.getY ();
            Dimension d = getSize ();
            // The arrow stays pressed only while the drag is strictly inside the strip; with a
            // width of 93 that is x 82 to 92.
            pressed (x > d.width - DOWNWIDTH + 1 && x < d.width && y > 0 && y < d.height);
         }
      }
      super.processMouseMotionEvent (e);
   }

   protected void pressed (boolean pressed)
   {
      if (this.pressed != pressed)
      {
         this.pressed = pressed;
         Dimension d = getSize ();
         // Only the arrow strip is repainted, and only when the state actually changes.
         repaint (d.width - DOWNWIDTH + 1, 0, DOWNWIDTH+1, d.height);
      }
   }
}
