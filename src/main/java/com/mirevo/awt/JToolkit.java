/*
 * Supplies the AWT Toolkit for this library: frames, panels, windows and canvases get JFramePeer,
 * JPanelPeer, JWindowPeer and JCanvasPeer, while the other widget factories, the clipboard, print
 * jobs, screen size and color model come back null. Images load through Jimi, or are wrapped in
 * JWImage when built from an ImageProducer, and prepareImage and checkImage report status through
 * two static helpers that only inspect JWImage. Font metrics come from font files under
 * jet.Env.homePath, found through a lazily built JFontMapping and loaded by JMFont. A single
 * static EventQueue serves every instance, and the static getDefaultToolkit loads and caches one
 * Toolkit chosen by a system property.
 */
package com.mirevo.awt;

import com.mirevo.awt.font.JMFont;
import com.mirevo.awt.image.JWImage;
import com.mirevo.awt.peer.JCanvasPeer;
import com.mirevo.awt.peer.JFramePeer;
import com.mirevo.awt.peer.JPanelPeer;
import com.mirevo.awt.peer.JWindowPeer;
import com.sun.jimi.core.Jimi;

import java.awt.AWTError;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.io.File;
import java.net.URL;
import java.util.Properties;

import jet.Env;

public class JToolkit extends java.awt.Toolkit {
    /**
     * Built on the first getFontMetrics call and reused for every later one.
     */
    JFontMapping fontMapping = null;
    /**
     * Set once by getDefaultToolkit and returned from then on.
     */
    private static Toolkit guiToolkit;
    /**
     * Created when the class loads and shared by every JToolkit instance through
     * getSystemEventQueueImpl.
     */
    static EventQueue evt = new EventQueue();


    protected java.awt.peer.TextFieldPeer createTextField(java.awt.TextField target) {
        return null;
    }
    protected java.awt.peer.MenuBarPeer createMenuBar(java.awt.MenuBar target) {
        return null;
    }
    protected java.awt.peer.PopupMenuPeer createPopupMenu(java.awt.PopupMenu target) {
        return null;
    }
    /**
     * The filename and URL forms of createImage and getImage all go to Jimi, so both method
     * families return the same kind of image.
     */
    public java.awt.Image createImage(String filename) {
        return Jimi.getImage(filename);
    }
    public java.awt.Image createImage(java.net.URL url) {
        return Jimi.getImage(url);
    }

    /**
     * The JWImage wrapper is the type that checkPrepared and checkFlags inspect for errors and
     * status.
     */
    public Image createImage (ImageProducer prod)
    {
        return new JWImage (prod);
    }
    protected java.awt.peer.DialogPeer createDialog(java.awt.Dialog target) {
        return null;
    }
    /**
     * Returns null for any byte input, so the single-array overload below also yields null once
     * its length is read.
     */
    public java.awt.Image createImage(byte[] imagedata, int imageoffset, int imagelength) {
        return null;
    }
    protected java.awt.EventQueue getSystemEventQueueImpl() {
        return evt;
    }

    /**
     * A null array throws NullPointerException at imagedata.length before the ranged overload is
     * reached.
     */
    public java.awt.Image createImage(byte[] imagedata) {
        return createImage (imagedata, 0, imagedata.length);
    }
    protected java.awt.peer.LabelPeer createLabel(java.awt.Label target) {
        return null;
    }
    public void sync() {}

    /**
     * Being static, this hides Toolkit.getDefaultToolkit rather than overriding it, so only
     * callers that name JToolkit reach it; synchronized on the class so that only one instance is
     * created.
     */
    public static synchronized Toolkit getDefaultToolkit() {
        if (guiToolkit == null) {
            String toolkit=null;
            try
            {
                String nm = "sun.awt.motif.MToolkit";
                // Uses the awt.toolkit system property when set; otherwise the fixed class name in
                // nm is loaded.
                toolkit = System.getProperty ("awt.toolkit", nm);
                // The class needs a public no-argument constructor; a failing constructor, a
                // missing class or a class that is not a Toolkit all end in the catch below.
                guiToolkit = (Toolkit)Class.forName (toolkit).newInstance ();
            }
            catch (Exception e)
            {
                // The message carries the class name tried; toolkit is still null here if reading
                // the property itself threw.
                throw new AWTError("create default Toolkit error: "+toolkit);
            }
        }
        return guiToolkit;
    }

    public java.awt.datatransfer.Clipboard getSystemClipboard() {
        return null;
    }
    protected java.awt.peer.MenuItemPeer createMenuItem(java.awt.MenuItem target) {
        return null;
    }
    protected java.awt.peer.CheckboxMenuItemPeer createCheckboxMenuItem(java.awt.CheckboxMenuItem target) {
        return null;
    }
    protected java.awt.peer.ScrollbarPeer createScrollbar(java.awt.Scrollbar target) {
        return null;
    }
    protected java.awt.peer.TextAreaPeer createTextArea(java.awt.TextArea target) {
        return null;
    }
    /**
     * Neither this method nor checkImage starts any loading; both answer at once from the static
     * helpers below.
     */
    public boolean prepareImage (Image img, int w, int h, ImageObserver o) {
        return checkPrepared(img, w, h, o);
    }
    public int checkImage (Image img, int w, int h, ImageObserver o) {
        return checkFlags(img, w, h, o);
    }
    protected void loadSystemColors(int[] systemColors) {
    }
    /**
     * Only frames, panels, windows and canvases receive peers from this toolkit; the other create
     * methods here return null.
     */
    protected java.awt.peer.FramePeer createFrame(java.awt.Frame f) {
        return new JFramePeer(f);
    }
    public java.lang.String[] getFontList() {
        // A fresh array of the five logical font names is built on each call, so a caller changing
        // it does not affect later results.
        String[] fn = {"Dialog","SansSerif","Serif", "Monospaced", "DialogInput"};
        return fn;
    }
    public Image getImage(String filename) {
        return Jimi.getImage(filename);
    }
    public Image getImage(java.net.URL url) {
        return Jimi.getImage(url);
    }
    /**
     * Returns false only for a JWImage that reports an error, after telling the observer
     * ERROR|ABORT with -1 for x, y, width and height; a zero width or height, or any image that is
     * not a JWImage, counts as prepared.
     */
    static boolean checkPrepared (Image img, int w, int h, ImageObserver o) {
        if ((w == 0) || (h == 0))   {
            return true;
        }
        if (!(img instanceof JWImage)) {
            return true;
        }
        JWImage jimi = (JWImage)img;
        if (jimi.hasError()) {
            if (o != null) {
                o.imageUpdate(img, ImageObserver.ERROR|ImageObserver.ABORT,
                              -1, -1, -1, -1);
            }
            return false;
        }
        return true;
    }

  /**
   * ALLBITS is ORed into every result, so callers always see a complete image; for example, if
   * check returns WIDTH|HEIGHT, the result is WIDTH|HEIGHT|ALLBITS.
   */
  static int checkFlags (Image img, int w, int h, ImageObserver o) {
    if (!(img instanceof JWImage)) {
      return ImageObserver.ALLBITS;
    }
    JWImage jimi = (JWImage)img;
    return jimi.check (o)|ImageObserver.ALLBITS;

  }

    protected java.awt.peer.PanelPeer createPanel(java.awt.Panel p) {
        return new JPanelPeer(p);
    }
    protected java.awt.peer.MenuPeer createMenu(java.awt.Menu target) {
        return null;
    }
    public java.awt.PrintJob getPrintJob(java.awt.Frame frame, String jobtitle, java.util.Properties props) {
        return null;
    }
    public int getScreenResolution() {
        // Fixed at 72 dots per inch whatever the actual display is.
        return 72;
    }
    protected java.awt.peer.WindowPeer createWindow(java.awt.Window target) {
        return new JWindowPeer(target);
    }
    protected java.awt.peer.ScrollPanePeer createScrollPane(java.awt.ScrollPane target) {
        return null;
    }
    protected java.awt.peer.FontPeer getFontPeer(String name, int style) {
        return null;
    }
    protected java.awt.peer.FileDialogPeer createFileDialog(java.awt.FileDialog target) {
        return null;
    }
    protected java.awt.peer.ListPeer createList(java.awt.List target) {
        return null;
    }
    public void beep() {}
    public java.awt.FontMetrics getFontMetrics(java.awt.Font f) {
        if (fontMapping == null) fontMapping = new JFontMapping ();

        String fileName = fontMapping.lookupFontFile(f);
        // The path is homePath, then "font", the separator and the mapped file name, so homePath
        // must end with a separator; for example "/opt/app/" and "serif.ttf" give
        // "/opt/app/font/serif.ttf".
        String fn = jet.Env.homePath+"font"+File.separator+fileName;
        // A JMFont is requested again on every call, at the Font's point size; a null result stops
        // with an Error rather than falling back to another font.
        JMFont mf = JMFont.make(fn, f.getSize());
        if( mf == null)
               throw new Error("Can not creat the font with the file:"+fn);

        return mf.getFontMetrics();
    }

    protected java.awt.peer.ChoicePeer createChoice(java.awt.Choice target) {
        return null;
    }
    public java.awt.Dimension getScreenSize() {
        return null;
    }
    protected java.awt.peer.CanvasPeer createCanvas(java.awt.Canvas c) {
        return new JCanvasPeer (c);
    }
    protected java.awt.peer.CheckboxPeer createCheckbox(java.awt.Checkbox target) {
        return null;
    }
    public java.awt.image.ColorModel getColorModel() {
        return null;
    }
    protected java.awt.peer.ButtonPeer createButton(java.awt.Button target) {
        return null;
    }
    /**
     * Throws for any Desktop target, so Desktop support cannot be obtained through this toolkit.
     */
    protected DesktopPeer createDesktopPeer(Desktop target) {
        throw new AbstractMethodError();
    }

    
}
