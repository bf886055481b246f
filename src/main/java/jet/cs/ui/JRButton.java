/*
 * A JButton that enlarges the bounds it is given, but only while the look and feel named
 * "CDE/Motif" is active; under any other look and feel it sizes like a plain JButton.
 */
package jet.cs.ui;

import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class JRButton extends JButton{
    JButton button=null;
    private boolean isMotifLookAndFeel() 
    {
        LookAndFeel curlaF =UIManager.getLookAndFeel(); 
        
        if (curlaF!=null && curlaF.getName().equalsIgnoreCase("CDE/Motif"))
           return true;
           
        return false;
    }
    
    public JRButton() {
        super();
    }
    public JRButton(Icon icon)
    {
        super(icon);
    }
    public JRButton(String text)
    {
        super(text);
    }
    public JRButton(String text,Icon icon)
    {
        super(text,icon);
    }
    /**
     * Under Motif the button grows 5 pixels taller and moves 5 up, so its bottom edge stays put,
     * and widths below 40 gain 5; e.g. (10,20,30,25) becomes (10,15,35,30).
     */
    public void setBounds(int x,int y,int w,int h)
    {
        if (isMotifLookAndFeel())
        {
            h+=5;
            y-=5;
            if (w<40) w+=5;
        }
        super.setBounds(x,y,w,h);
    }
    
     /**
      * Unlike the int overload, this one does not shift y, and it changes the caller's Rectangle
      * in place.
      */
     public void setBounds(Rectangle r)
    {
        if (isMotifLookAndFeel())
        {
            r.height+=5;
            if (r.width<40) r.width+=5;
        }
        super.setBounds(r);
    }
}
