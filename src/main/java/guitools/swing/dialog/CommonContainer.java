/*
 * Base for containers built from an XML layout named after the subclass's simple class name, so a
 * class x.y.FindDialog loads the FindDialog resource through DesignerResource. The size the layout
 * produces becomes the minimum. When the layout is resizable, the object listens to its own
 * container and passes growth beyond that minimum to ParseSimpleContainer.resize. It also restores
 * saved window bounds during construction and saves them when the window is hidden.
 */
package guitools.swing.dialog;

import guitools.api.model.DesignerResource;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

abstract public class CommonContainer implements ComponentListener,ContainerBounds { 

    public ParseSimpleContainer d=null;
    private int baseWidth;
    private int baseHeight;
    private String className=getClass().getName();

    protected CommonContainer(Container par){
        URL url=DesignerResource.getXMLResource(className.substring(className.lastIndexOf('.')+1));
        if (par!=null)
        d=new ParseSimpleContainer(par,url);
        else
        d=new ParseSimpleContainer(url);
        d.setContainerBounds(this);
        Container c=d.getContainer();
        baseWidth=c.getWidth();
        baseHeight=c.getHeight();
        if (d.isResizable())
        {
            c.addComponentListener(this);
            // rufe es am anfang auf, dann wird der aktuelle zustand gleich gesetzt.
            loadBounds(c);
        }
    }

    protected CommonContainer(){
        this(null);
    }
    public void loadBounds(Container c)
    {
        // Only windows whose layout asks to remember their location are moved, and a null result
        // leaves the layout's own bounds.
        if ( d.isMustRemembereLocaltion() && c instanceof Window)
        {
            Rectangle r=DesignerResource.getDialogBounds(className);
            if (r!=null){
                c.setBounds(r);    
            }
        }
    }
    public void saveBounds(Container c)
    {
        if ( d.isMustRemembereLocaltion() &&  c instanceof Window)
        {
            int x=c.getX();
            int y=c.getY();
            int width=c.getWidth();
            int height=c.getHeight();
            // Stored as x,y,width,height under the full class name, the same key loadBounds reads.
            String v=x+","+y+","+width+","+height;
            DesignerResource.saveDialogBounds(className,v);
        }
    }
    public void componentHidden(ComponentEvent e)
    {
        saveBounds(d.getContainer());
    }
    public void componentMoved(ComponentEvent e)
    {
        return;
    }
    public void componentResized(ComponentEvent e)
    {
        // Only growth is passed on. Example: a base of 400x300 resized to 350x320 gives
        // resize(0,20), and a window is then set back to 400x320.
        int diffw=e.getComponent().getWidth()-baseWidth;
        int w=(diffw>=0)?diffw:0;
        int diffh=e.getComponent().getHeight()-baseHeight;
        int h=(diffh>=0)?diffh:0;
        d.resize(w,h);
        if (e.getComponent() instanceof Window && (diffw<0 || diffh<0))
        {
            e.getComponent().removeComponentListener(this);
            e.getComponent().setSize((diffw<0)?baseWidth:e.getComponent().getWidth(),(diffh<0)?baseHeight:e.getComponent().getHeight());
            e.getComponent().addComponentListener(this);
        }
        e.getComponent().validate();
        e.getComponent().repaint();
    }
    public void componentShown(ComponentEvent e)
    {
        return;
    }
}
