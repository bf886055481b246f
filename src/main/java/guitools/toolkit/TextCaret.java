/*
 * A blinking text caret drawn straight onto a host component in XOR mode, so each paint toggles it
 * on or off and showing tracks which. start creates an Hourmeter with this caret as its
 * AlarmClock, and each clock call while twinkled repaints, which makes the blink. suspend, resume,
 * setVisible and setBounds end and recreate that timer around their changes. Moves erase the old
 * image before drawing at the new place. The two-argument constructor must be used before
 * painting, since repaint and paint dereference component.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class TextCaret implements AlarmClock{
    /**
     * True while blinking is wanted: set by start and resume, cleared by stop and suspend.
     */
    boolean twinkled;
    /**
     * Flipped by every paint, since an XOR paint alternately draws and erases.
     */
    boolean showing;
    boolean visible =true;
    int x;
    int y;
    int width;
    int height;
    /**
     * The blink period handed to each new Hourmeter; it is 700 unless set through the constructor.
     */
    long blinkDelay=700L;
    Component component;
    /**
     * Null means the caret was never started or has been stopped, which is exactly what isAlive
     * reports.
     */
    Hourmeter timer;
    public void setLocation(int x,int y) {
        setBounds(x,y,width, height);
    }
    
    public void setLocation(java.awt.Point p) {
         this.setLocation(p.x, p.y);
    }
    
    /**
     * Stops blinking the caret and releases its timer.
     * @see #start
     */
    public final void stop() {
        if(timer != null) {
            twinkled = false;
            timer.endLoop();
            timer = null;
        }
    }
    
    public final boolean isAlive() {
        if(timer == null) return false;
        else return true;
    }
    
    /**
     * suspend() the caret if it is blinking.
     * @see #resume
     */
    public final void suspend() {
        // If the caret happens to be erased, one more XOR paint draws it, so a suspended caret
        // stays visible.
        if(timer == null || !twinkled) return;
        twinkled = false;
        timer.endLoop();
        if(!showing) repaint();
    }
    
    /**
     * @return a boolean indicate that caret is currently painted.
     */
    public boolean isShowing() {
        return showing;
    }
    
    public void paint(Graphics g) {
       
        // Filling with the foreground XOR the background turns background pixels into foreground,
        // and a second fill turns them back.
        g.setXORMode(new Color(component.getBackground().getRGB()));
        g.setColor(new Color(component.getForeground().getRGB()));
        g.fillRect(x,y,width,height);
        g.setPaintMode();
        showing = !showing;
       
    }
    
    public void repaint() {
        repaint(0,0,width, height);
    }
    /*
     * Repaints the part of the caret inside the given area.
     */
    public void repaint(int dx, int dy, int w, int h) {
        // The area is relative to the caret and is cut to the caret rectangle. For example, a
        // caret at x 10 with width 2 and repaint(1,0,5,h) gives clipX 11 and destW 12 - 11 = 1.
        // Negative offsets count as 0.
        if(!visible || !component.isShowing()) return;
        int clipX = x + (dx < 0?0:dx);
        int clipY = y + (dy < 0?0:dy);
        int rightX = x + width;
        int rightY = y + height;
        int rxx = w + clipX;
        int rxy = h + clipY;
        int destW = (rxx > rightX)?rightX - clipX:rxx - clipX;
        int destH = (rxy > rightY)?rightY - clipY:rxy - clipY;
        if(destW <= 0 || destH <= 0) return;
        Graphics g = component.getGraphics();
        // With no Graphics nothing is painted, and showing stays unchanged.
        if(g == null) return;
        try{
        g.clipRect(clipX, clipY, destW, destH);
        paint(g);
        }finally{
            g.dispose();
        }
    }
    
        
    /**
     * Changes the visibility of the caret.
     * @param visible whether the caret is changed to visible.
     */
    public void setVisible(boolean visible) {
        if(this.visible != visible) {
            // Hiding ends the blink loop. Showing again starts a new Hourmeter only if the old one
            // has stopped.
            if(timer != null && twinkled){
                if(visible) {
                    if(timer != null && !timer.isAlived()) {
                        timer = new Hourmeter(blinkDelay, this, true);
                        timer.start();
                    }
                }
                else timer.endLoop();
            }
            // Erasing must happen before visible turns false, because repaint returns early once
            // the caret is invisible.
            if(showing && !visible) {
                repaint();
            }
            this.visible = visible;
        }
    }
    
    /**
     * resume() blinking the caret.
     * @see #suspend
     */
    public final void resume() {
        if(timer == null) return;
        // A live timer means blinking already runs; a stopped one is replaced only if blinking was
        // suspended.
        if(!timer.isAlived()) {
            if(twinkled) return;
            timer = new Hourmeter(blinkDelay, this, true);
            timer.start();
            twinkled = true;
        }
    }
    
    public void clock() {
        if(twinkled) repaint();
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void start() {
        // A second start has no effect until stop clears the timer.
        if(timer != null) return;
        timer = new Hourmeter(blinkDelay, this, true);
        timer.start();
        twinkled = true;
    }
       
    public java.awt.Dimension getSize() {
        return new java.awt.Dimension(width,height);
    }
    
    public void setSize(int w, int h) {
        setBounds(x, y, w, h);
    }
    
    public void setSize(java.awt.Dimension d) {
        setSize(d.width, d.height);
    }
    
    public java.awt.Rectangle getBounds() {
        return new java.awt.Rectangle(x,y,width,height);
    }
    
    public void setBounds(int x, int y, int width, int height) {
        if(this.x != x || this.y != y || this.width != width || this.height != height) {
            // The loop is ended here and a new Hourmeter is started after the move, so blinking
            // resumes at the new position.
            if(timer != null && twinkled) timer.endLoop();
            // If the caret is drawn, a second XOR paint at the old bounds erases it before the
            // fields change.
            if(showing)repaint();
            this.x = x;
            this.y = y;
            this.width = width;
            this.height =height;
            repaint();
            if(timer != null && !timer.isAlived() && twinkled) {
                timer = new Hourmeter(blinkDelay, this, true);
                timer.start();
            }
        }
    }
    
    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }
    
    public boolean isTwinkled() {
        return twinkled;
    }
    
    public Point getLocation() {
        return new Point(x,y);
    }
    
    public TextCaret() {
    }
    
    public TextCaret(Component c, long delay) {
        component = c;
        blinkDelay = delay;
    }
    
}
