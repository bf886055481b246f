/*
 * Component peer whose methods mostly do nothing or return null, false or fixed values, while
 * image creation, preparation, checking and font metrics go to the default Toolkit. Older methods
 * such as hide, show, enable, disable, reshape, preferredSize and minimumSize forward to their
 * newer counterparts, so a subclass only has to override the newer ones. The wrapped component is
 * stored, but no method in this class reads it.
 */
package com.mirevo.awt.peer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ComponentPeer;

public class JComponentPeer implements ComponentPeer {
    Component component = null;

    public Image createImage(ImageProducer producer) {
        // Goes through getToolkit, so a subclass that overrides it changes where images are made.
        return this.getToolkit().createImage(producer);
    }

    public Image createImage(int width, int height) {
        // Off-screen images are not supported, so callers receive null.
        return null;
    }

    public Point getLocationOnScreen() {
        return null;
    }

    public Toolkit getToolkit() {
        // do not return null
        return Toolkit.getDefaultToolkit();
    }

    public void hide() {
        // hide and show both lead to setVisible, which does nothing here unless a subclass
        // overrides it.
        this.setVisible(false);
    }

    public boolean prepareImage(Image img, int w, int h, ImageObserver o) {
        // Both image checks pass the requested width and height unchanged to the toolkit and
        // return its answer.
        return this.getToolkit().prepareImage(img, w, h, o);
    }

    public int checkImage(Image img, int w, int h, ImageObserver o) {
        return this.getToolkit().checkImage(img, w, h, o);
    }

    public void enable() {
        // enable and disable lead to setEnabled, which ignores its argument here.
        this.setEnabled(true);
    }

    public void disable() {
        this.setEnabled(false);
    }

    public Dimension preferredSize() {
        // preferredSize and minimumSize return what the getters return, which here is null, so
        // layout code gets null unless a subclass overrides them.
        return this.getPreferredSize();
    }

    public void setBounds(int x, int y, int width, int height) {
    }

    public void setCursor(Cursor cursor)
    {
    }

    public void reshape(int x, int y, int width, int height) {
        // reshape forwards to setBounds, which ignores its arguments.
        this.setBounds(x, y, width, height);
    }

    public boolean isFocusTraversable() {
        return false;
    }

    public void requestFocus() {
    }

    public void setBackground(Color color)
    {
    }

    public void paint(Graphics graphics) {
    }

    public void repaint(long t, int x, int y, int width, int height) {
    }

    public JComponentPeer(Component c) {
        this.component = c;
    }

    public void setVisible(boolean extent) {
    }

    public Dimension minimumSize() {
        return this.getMinimumSize();
    }

    public void setFont(Font font) {
    }

    public Graphics getGraphics() {
        return null;
    }

    public FontMetrics getFontMetrics(Font font) {
        return this.getToolkit().getFontMetrics(font);
    }

    public void show() {
        this.setVisible(true);
    }

    public Dimension getPreferredSize() {
        return null;
    }

    public Dimension getMinimumSize() {
        return null;
    }

    public void dispose() {
    }

    public void print(Graphics g) {
    }

    public void setEnabled(boolean b) {
    }

    public void handleEvent(AWTEvent e) {
    }

    public ColorModel getColorModel() {
        return null;
    }

    public void setForeground(Color color)
    {
    }
}
