package jet.cs.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JLabel;

/**
* This class defines a Integer Spin in its original sense.
* You can define the limit and wrap state of the value.
* You can also register your listener of value changed.
*/
public class SIntSpin extends SVSpin implements AdjustmentListener
{
    protected boolean isWraped = false;
    protected int min = 0;
    protected int max = 0;
    /**
     * The constructor overwrites this; it only seeds the label text.
     */
    protected int value = min;
    protected JLabel lab = new JLabel(String.valueOf(value), JLabel.CENTER);
    /**
     * Field initializers run after the SVSpin constructor, so vScrollbar already exists here.
     */
    private int lastScrollValue = vScrollbar.getValue();

    /**
    * Sets the value.
    * @param value2 the value
    */
    public void setValue(int value2) {
        // Clamps to [min, max] without notifying listeners; with min 1 and max 12, setValue(15)
        // shows 12.
        value = value2;
        if(value < min) value = min;
        if(value > max) value = max;
        lab.setText(String.valueOf(value));
    }

    /**
    * Presents the adjustmentListener interface.
    * It respond to Change of the vernier and the change of limitation and wrap states.
    * @param e AdjustmentEvent
    */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int type = e.getAdjustmentType();

        // A TRACK event is turned into a unit step by comparing with the last scroll value.
        if(type == AdjustmentEvent.TRACK)
        {
            // A TRACK event that did not move keeps its type and matches no case below, so nothing
            // changes.
            int value = e.getValue();
            if(value > lastScrollValue)
                type = AdjustmentEvent.UNIT_INCREMENT;
            else if(value < lastScrollValue)
                type = AdjustmentEvent.UNIT_DECREMENT;
        }

        // the scroll bar grows downwards, so an increment lowers the value
        switch (type) {
            case AdjustmentEvent.UNIT_INCREMENT:
                value--;
                // Follows the bar by one unit per step, so the next TRACK has a matching
                // reference.
                lastScrollValue ++;
                // With wrapping, stepping below min jumps to max; without it, the value stays at
                // min.
                if (value < min)
                    if(isWraped) value = max;
                    else value = min;
                lab.setText((new Integer(value)).toString());
                notifyChanged();
            break;
            case AdjustmentEvent.UNIT_DECREMENT:
                value++;
                lastScrollValue --;
                if (value > max)
                    if(isWraped) value = min;
                    else value = max;
                lab.setText((new Integer(value)).toString());
                notifyChanged();
            break;
        }
    }

    /**
    * get the current value.
    */
    public int getValue() {return value;}

    /**
    * Constructor: sets the limitation and wrap state of the value. The value starts at the minimum.
    * @param anInt minimum value
    * @param anInt2 maximum value
    * @param sign wrap-state
    */
    public SIntSpin(int anInt, int anInt2, boolean sign) {
        this.isWraped = sign;
        this.min = anInt;
        this.max = anInt2;
        this.value = anInt;
        holder.setBackground(Color.white);
        lab.setBackground(Color.white);
        lab.setForeground(Color.black);
        lab.setText(String.valueOf(value));
        addAdjustmentListener(this);
        holder.setLayout(null);
        holder.add(lab);
        doLayout();
    }

    public void layoutContainer(Container parent) {
        super.layoutContainer(parent);
        Dimension size = holder.getSize();
        lab.setBounds(0, 0, size.width, size.height);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        lab.setEnabled(b);
    }
}
