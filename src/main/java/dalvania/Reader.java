/*
 * Turns a binary dialog stream into a component tree and a name index over it. readDialog checks
 * the header string, reads the format version and stores the string table in a static field. It
 * then lets the register named at the start of the stream build the root component. getString and
 * getRectangle resolve keys against that stored table, so they see whichever table the latest
 * readDialog set. The returned JGUIReg finds components by name through a Hashtable filled by
 * collectNames.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

//-----------------------------------------------------------------------------
class Reader
{
    /**
     * Static and shared by all reads; readDialog is synchronized on the class, so two reads do not
     * set it at the same time.
     */
    private static Hashtable props;
    /**
     * Version read from the stream header; also static, and replaced by each read.
     */
    static double formatVersion;
    //-------------------------------------------------------------------
    static Hashtable collectNames(Component comp)
    {
        Hashtable compsName = new Hashtable();
        if(comp instanceof Container)
        {
            addNamedComponents((Container)comp, compsName);
        }
        else
        {
            compsName.put(comp.getName(), comp);
        }
        return compsName;
    }
    //-------------------------------------------------------------------
    static synchronized JGUIReg readDialog(InputStream localeIs, Container gp, Hashtable propTable)
    {
        Component ip = null;
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(localeIs);
            String className = ComponentReg.readString(in);
            // A stream that does not start with the expected marker string is rejected before
            // anything else is read.
            if(!className.equals("@Mirevo Dialog Editor@"))
            {
                throw new GUIError( JResource.getDebugMsg("guistream7"));
            }
            formatVersion = in.readDouble();
            props = propTable;
            ip = readComponent(gp,in);
            in.close();
        }
        catch(Exception e)
        {
            // Every failure, including the header GUIError, is rethrown as a new GUIError that
            // carries only the message.
            throw new GUIError(e.getMessage());
        }
        if(null != ip)
        {
            // The name index is built only in setRootComponent, so components added or renamed
            // later are not found by getComponent unless it is called again.
            final JGUIReg reg = new JGUIReg() 
            {
                Component rootComponent;
                Hashtable compsByName = new Hashtable();
                
                public Component getComponent(String name) 
                {
                     return (Component)compsByName.get(name);
                }
                public Enumeration getCompsName() {return compsByName.keys();}
                public Component getRootComponent()
                {return rootComponent;}
                protected void finalize() 
                {
                    compsByName.clear();
                }
                public void setRootComponent(Component comp) 
                {
                    this.rootComponent = comp;
                    compsByName = collectNames(rootComponent);
                }
            };
            reg.setRootComponent(ip);
            return reg;
        }
        return null;
    }
    //-------------------------------------------------------------------
    static String getString(String msgNamw)
    {
        return PropTable.getValue(msgNamw, props);
    }
    //-------------------------------------------------------------------
    static Rectangle getRectangle(String msgNamw)
    {
        return PropTable.getRectangle(msgNamw, props);
    }
    //-------------------------------------------------------------------
    private static Component readComponent(Container comp, DataInputStream in)throws IOException
    {
        // The stream names the register for the next component, and that register reads the
        // component using the given parent.
        ComponentReg cp = ComponentReg.readRegister(in);
        return cp.readComp(comp, in);
    } 
    //-------------------------------------------------------------------
    private static void addNamedComponents(Container ip, Hashtable cache)
    {
        Component[] comps = ip.getComponents();
        // Depth-first: each child's subtree is indexed before the child itself, and the container
        // is added after all its children. For duplicate names the last put wins, so a container
        // replaces a descendant with the same name.
        for(int cnt=0; cnt<comps.length; ++cnt)
        {
            Component comp = comps[cnt];
            if(comp instanceof Container)
            {
                addNamedComponents((Container)comp, cache);
            }
                
            String name = comp.getName();
            // Null, empty and whitespace-only names are skipped.
            if(name != null && name.length() > 0 && !name.trim().equals(""))
                cache.put(name, comp);
        }
        String name = ip.getName();
        if(name != null && name.length() > 0 && !name.trim().equals(""))
            cache.put(name, ip);
    }
}
