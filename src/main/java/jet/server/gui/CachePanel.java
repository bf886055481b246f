/*
 * Manages the server's catalog and report caches: their pool sizes, the "cache loaded" flags and
 * the lists of items cached now. The constructor loads the layout and reads the four performance.*
 * server properties into currentProps and the controls. The add and remove buttons call
 * ServerEnv.enginePerform directly and reload the lists. Add stays enabled only while a list holds
 * fewer entries than the saved pool size. save compares the field values with currentProps, sends
 * each changed setting to the engine, writes the "performance." keys to the server properties
 * file, and then adopts the new values. propsChanged lets a caller detect unsaved edits.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.GuiUtil;
import guitools.MsgBox;
import guitools.toolkit.JDebug;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.ExProperties;
import jet.server.ServerEnv;

import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

/**
 * Not a component itself. The layout's root panel is exposed through getPanel.
 */
class CachePanel implements ItemListener, ActionListener
{
    Panel panel;

    TextEditor maxCatField;
    Checkbox catLoadedCheck;
    List cachedCatList;
    Button addCatButton;
    Button removeCatButton;

    TextEditor maxRptField;
    Checkbox cacheRptCheck;
    List cachedRptList;
    Button addRptButton;
    Button removeRptButton;

    Button gcButton;

    /**
     * Label texts read from the layout, used only in the error shown when a pool-size field is not
     * a number.
     */
    String maxCatLabel = null;
    String maxRptLabel = null;

    private HttpServer httpServer;

    /**
     * Values last loaded from the server properties or saved successfully. Edits are compared
     * against these, and the add buttons are gated on them.
     */
    private CachePropData currentProps = new CachePropData();


    /**
     * Static, so both file pickers and every instance share the last folder chosen.
     */
    private static String lastDirectory = null;

    /**
     * The names come from the engine with stls. The same strings are passed back to
     * uncacheReportsWithStls when removing.
     */
    private Vector cachedReportNames()
    {
        return ServerEnv.enginePerform.getCachedRptNamesWithStls();
    }

    /**
     * loadComponents must run first because applyPropsToUi writes into the controls it assigns.
     */
    CachePanel( HttpServer httpServer )
    {
        this.httpServer = httpServer;
        loadComponents();
        applyPropsToUi();
    }

    public void itemStateChanged( ItemEvent e )
    {
        Object src = e.getSource();
        if( src == cachedCatList )
        {
            // The lists are in multiple mode. Remove is enabled only while at least one entry is
            // selected.
            removeCatButton.setEnabled( cachedCatList.getSelectedIndexes() .length > 0 );
        }
        else if( src == cachedRptList )
        {
            removeRptButton.setEnabled( cachedRptList.getSelectedIndexes().length > 0 );
        }
    }

    private void applyCatCacheFlag( boolean flag )
    {
        ServerEnv.enginePerform.cacheLoadedCatalogs( flag );
    }

    /**
     * Copies the selected names into a Vector for the engine. An empty selection gives an empty
     * Vector.
     */
    private void uncacheCatalogs( String[] selected )
    {

        int n = selected.length;
        Vector catNames = new Vector();
        for( int i = 0; i < n; i++ )
        {
            catNames.addElement( selected[ i ] );
        }
        ServerEnv.enginePerform.uncacheCatalogs( catNames );
    }

    private Vector cachedCatalogNames()
    {
        return ServerEnv.enginePerform.getCachedCatNames();
    }

    /**
     * Missing keys fall back to a pool size of 10 and caching turned on for both catalogs and
     * reports.
     */
    private void loadProps( CachePropData props )
    {
        ExProperties serverProps = ( ( HttpServerBase ) httpServer )
                                   .getServerPorps();
        props.catPoolSize =
            serverProps.getProperty( "performance.catpoolsize", 10 );
        props.cacheCatalogsFlag =
            serverProps.getProperty( "performance.cachecat", true );

        props.rptPoolSize =
            serverProps.getProperty( "performance.rptpoolsize", 10 );
        props.cacheReportsFlag =
            serverProps.getProperty( "performance.cacherpt", true );
    }

    /**
     * Resets the controls to the stored properties. For example, with a catalog pool size of 10
     * and 10 catalogs cached, 10 < 10 is false, so the add button is disabled.
     */
    private void applyPropsToUi()
    {
        loadProps( currentProps );

        ( ( TextComp ) maxCatField )
            .setText( "" + currentProps.catPoolSize );
        catLoadedCheck.setState( currentProps.cacheCatalogsFlag );
        loadCatalogList();

        ( ( TextComp ) maxRptField )
            .setText( "" + currentProps.rptPoolSize );
        cacheRptCheck.setState( currentProps.cacheReportsFlag );
        loadReportList();

        addCatButton.setEnabled( cachedCatList.getItemCount() < currentProps.catPoolSize );
        addRptButton.setEnabled( cachedRptList.getItemCount() < currentProps.rptPoolSize );

    }

    /**
     * Sets the dialog's file pattern to every report extension joined with ";". For example,
     * extensions ".x" and ".y" give "*.x;*.y".
     */
    private String pickReportFile()
    {
        FileDialog dlg = new FileDialog( GuiUtil.getFrame( panel ),
                                         JSvrResource.getDlgText( "PerformancePaneL", "title" ),
                                         FileDialog.LOAD );
        if( lastDirectory != null )
            dlg.setDirectory( lastDirectory );

        String[] exts = ServerEnv.getMimeTypeTable()
            .getExts( "application/x-jrreport" );
        if( exts != null )
        {
            int l = exts.length;
            StringBuffer buf = new StringBuffer();
            for( int i = 0; i < l; i++ )
            {
                buf.append( "*" + exts[ i ] );
                if( i + 1 < l )
                    buf.append( ";" );
            }
            dlg.setFile( buf.toString() );
        }
        dlg.setVisible( true );
        // A cancelled dialog has a null directory or file, so null is returned and nothing is
        // cached.
        if( dlg.getDirectory() == null ||
            dlg.getFile() == null )
        {
            return null;
        }

        lastDirectory = dlg.getDirectory();
        // Adds a separator only when the directory does not already end with one.
        if( !lastDirectory.endsWith( File.separator ) )
            return lastDirectory + File.separator + dlg.getFile();
        else
            return lastDirectory + dlg.getFile();
    }

    private void applyCatCacheSize( int sz )
    {
        ServerEnv.enginePerform.setCatCacheSize( sz );
    }

    /**
     * Wraps the single file in a Vector for the engine. The Hashtable returned holds Exception
     * values, one for each failure.
     */
    private Hashtable cacheCatalogFile( String fileName )
    {
        Vector fileNames = new Vector( 1 );
        fileNames.addElement( fileName );
        return ServerEnv.enginePerform.cacheCatalogs( fileNames );
    }

    /**
     * Unlike the report picker, only the first registered catalog extension is used as the
     * pattern.
     */
    private String pickCatalogFile()
    {
        FileDialog dlg = new FileDialog( GuiUtil.getFrame( panel ),
                                         JSvrResource.getDlgText( "PerformancePaneL", "title" ),
                                         FileDialog.LOAD );
        if( lastDirectory != null )
            dlg.setDirectory( lastDirectory );

        String[] exts = ServerEnv.getMimeTypeTable()
            .getExts( "application/x-jrcatalog" );
        if( exts != null )
        {
            dlg.setFile( "*" + exts[ 0 ] );
        }
        dlg.setVisible( true );
        if( dlg.getDirectory() == null ||
            dlg.getFile() == null )
        {
            return null;
        }

        lastDirectory = dlg.getDirectory();
        if( !lastDirectory.endsWith( File.separator ) )
            return lastDirectory + File.separator + dlg.getFile();
        else
            return lastDirectory + dlg.getFile();
    }

    /**
     * After an add, the list is reloaded even when the dialog was cancelled. Add is turned off
     * once the count reaches the saved pool size, and remove turns it back on.
     */
    public void actionPerformed( ActionEvent e )
    {
        Object src = e.getSource();
        if( src == addCatButton )
        {
            String fileName = pickCatalogFile();
            if( fileName != null )
            {
                // Shows a wait cursor while the engine loads the file, then restores the default
                // cursor.
                panel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                Hashtable errors = cacheCatalogFile( fileName );
                panel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                //prompt the first error
                if( errors != null && errors.size() > 0 )
                {
                    // Only one error is shown. Which one depends on the Hashtable's enumeration
                    // order.
                    Enumeration keys = errors.keys();
                    Exception ex = ( Exception ) errors.get( keys.nextElement() );
                    MsgBox.promptError( panel, ex.getMessage() );
                }
            }

            loadCatalogList();
            // Compares against the saved pool size in currentProps, not the value typed in the
            // field.
            if( cachedCatList.getItemCount() >= currentProps.catPoolSize )
                addCatButton.setEnabled( false );
        }
        else if( src == removeCatButton )
        {
            uncacheCatalogs( cachedCatList.getSelectedItems());
            loadCatalogList();
            if( cachedCatList.getItemCount() < currentProps.catPoolSize )
                addCatButton.setEnabled( true );
        }
        else if( src == addRptButton )
        {
            String fileName = pickReportFile();
            if( fileName != null )
            {
                panel.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                Hashtable errors = cacheReportFile( fileName );
                panel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                //prompt the first error
                if( errors != null && errors.size() > 0 )
                {
                    Enumeration keys = errors.keys();
                    Exception ex = ( Exception ) errors.get( keys.nextElement() );
                    MsgBox.promptError( panel, ex.getMessage() );
                }
            }

            loadReportList();
            if( cachedRptList.getItemCount() >= currentProps.rptPoolSize )
                addRptButton.setEnabled( false );
        }
        else if( src == removeRptButton )
        {
            uncacheReports( cachedRptList.getSelectedItems());
            loadReportList();
            if( cachedRptList.getItemCount() < currentProps.rptPoolSize )
                addRptButton.setEnabled( true );
        }
        else if( src == gcButton )
        {
            // Asks the JVM to collect garbage, then confirms with a message.
            System.gc();
            MsgBox.promptMessage( panel, JSvrResource.getMessage( "SERVERENV_CacheMsg" ), MsgBox.OK );
        }
    }

    /**
     * Parses the trimmed field text, so " 20 " gives 20. Empty or non-integer text throws
     * NumberFormatException.
     */
    CachePropData readPropsFromUi() throws NumberFormatException
    {
        CachePropData props = new CachePropData();

        props.catPoolSize = Integer.parseInt( ( ( TextComp ) maxCatField ).getText().trim() );
        props.cacheCatalogsFlag = catLoadedCheck.getState();

        props.rptPoolSize = Integer.parseInt( ( ( TextComp ) maxRptField ).getText().trim() );
        props.cacheReportsFlag = cacheRptCheck.getState();

        return props;
    }

    /**
     * Text that cannot be parsed counts as changed, so a caller treats invalid input as an unsaved
     * edit.
     */
    boolean propsChanged()
    {
        try
        {
            CachePropData props = readPropsFromUi();
            return !currentProps.matches( props );
        }
        catch( NumberFormatException nex1 )
        {
            return true;
        }
    }

    private Hashtable cacheReportFile( String fileName )
    {
        Vector fileNames = new Vector( 1 );
        fileNames.addElement( fileName );
        return ServerEnv.enginePerform.cacheReports( fileNames );
    }

    private void uncacheReports( String[] selected )
    {
        int n = selected.length;
        Vector rptNames = new Vector();
        for( int i = 0; i < n; i++ )
        {
            rptNames.addElement( selected[ i ] );
        }
        ServerEnv.enginePerform.uncacheReportsWithStls( rptNames );
    }

    /**
     * Returns false without applying anything if a field fails to parse or a new pool size is
     * below the current count. For example, 5 cached catalogs and a new size of 4 gives the
     * CACHEERROR3 message.
     */
    boolean save()
    {
        try
        {
            CachePropData props = readPropsFromUi();

            // The lists are reloaded first so the size check uses the engine's current cache
            // contents.
            loadCatalogList();
            if( cachedCatList.getItemCount() > props.catPoolSize )
            {
                MsgBox.promptError( panel, JSvrResource.getMessage( "SERVERENV_CACHEERROR3" ) );
                return false;
            }
            loadReportList();
            if( cachedRptList.getItemCount() > props.rptPoolSize )
            {
                MsgBox.promptError( panel, JSvrResource.getMessage( "SERVERENV_CACHEERROR4" ) );
                return false;
            }
            // Each setting that differs is sent to the engine on its own. Settings that did not
            // change are left alone.
            boolean propChanged = false;

            if( currentProps.catPoolSize != props.catPoolSize )
            {
                applyCatCacheSize( props.catPoolSize );
                propChanged = true;
            }

            if( currentProps.cacheCatalogsFlag != props.cacheCatalogsFlag )
            {
                applyCatCacheFlag( props.cacheCatalogsFlag );
                propChanged = true;
            }

            if( currentProps.rptPoolSize != props.rptPoolSize )
            {
                applyRptCacheSize( props.rptPoolSize );
                propChanged = true;
            }

            if( currentProps.cacheReportsFlag != props.cacheReportsFlag )
            {
                applyRptCacheFlag( props.cacheReportsFlag );
                propChanged = true;
            }

            // Runs only when something changed. currentProps is replaced only after saveKeys
            // returns, so an IOException leaves it holding the old values even though the engine
            // already has the new ones.
            if( propChanged )
            {
                //store props to the server properties file
                storeProps( props );
                ( ( HttpServerBase ) httpServer ).getServerPorps()
                    .saveKeys( ( ( HttpServerBase ) httpServer ).getServPropName(), "performance.", null );

                currentProps = props;
            }
            // Recomputed against the values now in effect, which may be new pool sizes.
            addCatButton.setEnabled( cachedCatList.getItemCount() < currentProps.catPoolSize );
            addRptButton.setEnabled( cachedRptList.getItemCount() < currentProps.rptPoolSize );
            return true;
        }
        catch( NumberFormatException nex )
        {
            // The message names both fields because the exception does not tell which one failed
            // to parse.
            MsgBox.promptError( panel,
                                JSvrResource.getMessage( "PERFORMANCE_ERROR3", new String[]{maxCatLabel, maxRptLabel} ) );
            return false;
        }
        catch( java.io.IOException ex )
        {
            MsgBox.promptError( panel,
                                JSvrResource.getMessage( "PERFORMANCE_ERROR3", ( Object ) ex.getMessage() ) );
            return false;
        }
    }

    /**
     * Reloads both lists from the engine without touching the pool sizes or flags.
     */
    void reloadLists()
    {
        loadCatalogList();
        loadReportList();
    }

    private void loadCatalogList()
    {
        cachedCatList.removeAll();
        Vector catNames = cachedCatalogNames();
        JDebug.INFO( "loaded catalogs,,." + catNames );
        // A null Vector from the engine is treated as an empty list. Each entry is shown using its
        // toString.
        int sz = catNames == null ? 0 : catNames.size();
        for( int i = 0; i < sz; ++i )
        {
            cachedCatList.addItem( catNames.elementAt( i ).toString() );
        }

    }

    private void loadReportList()
    {
        cachedRptList.removeAll();
        Vector rptNames = cachedReportNames();
        JDebug.INFO(  "loaded reports,,." + rptNames );
        int sz = rptNames == null ? 0 : rptNames.size();
        for( int i = 0; i < sz; ++i )
        {
            cachedRptList.addItem( rptNames.elementAt( i ).toString() );
        }
    }

    private void applyRptCacheSize( int cacheSize )
    {
        ServerEnv.enginePerform.setRptCacheSize( cacheSize );
    }

    private void applyRptCacheFlag( boolean enabled )
    {
        ServerEnv.enginePerform.cacheLoadedReports( enabled );
    }

    Panel getPanel()
    {
        return panel;
    }

    /**
     * Sets the four keys on the server properties object. Writing them to the file happens
     * separately, through saveKeys in save.
     */
    void storeProps( CachePropData props )
    {
        ExProperties serverProps = ( ( HttpServerBase ) httpServer )
                                   .getServerPorps();
        serverProps.setProperty( "performance.catpoolsize", props.catPoolSize );
        serverProps.setProperty( "performance.cachecat", props.cacheCatalogsFlag );

        serverProps.setProperty( "performance.rptpoolsize", props.rptPoolSize );
        serverProps.setProperty( "performance.cacherpt", props.cacheReportsFlag );
    }

    /**
     * Binds controls by their ids in the "CachePanel" layout and registers this object as the
     * listener.
     */
    void loadComponents()
    {

        JGUIReg reg = JSvrResource.readComponent( getClass(), "CachePanel", null );
        panel = ( Panel ) reg.getRootComponent();
        maxCatField = ( TextEditor ) reg.getComponent( "tfMaxCache" );
        catLoadedCheck = ( Checkbox ) reg.getComponent( "chkCacheCatLoaded" );
        cachedCatList = ( List ) reg.getComponent( "lstCachedCats" );
        addCatButton = ( Button ) reg.getComponent( "btnAddCatToCache" );
        removeCatButton = ( Button ) reg.getComponent( "btnRmCatFromCache" );

        maxRptField = ( TextEditor ) reg.getComponent( "tfMaxRpts" );
        cacheRptCheck = ( Checkbox ) reg.getComponent( "chkCacheRptLoaded" );
        cachedRptList = ( List ) reg.getComponent( "lstCachedRpts" );
        addRptButton = ( Button ) reg.getComponent( "btnAddRptToCache" );
        removeRptButton = ( Button ) reg.getComponent( "btnRmRptFromCache" );
        gcButton = ( Button ) reg.getComponent( "btnGC" );
        maxCatLabel = ( ( Label ) reg.getComponent( "lblMaxCat" ) ).getText();
        maxRptLabel = ( ( Label ) reg.getComponent( "lblMaxRpt" ) ).getText();

        // Both remove buttons start disabled because nothing is selected yet.
        removeCatButton.setEnabled( false );
        removeRptButton.setEnabled( false );

        cachedCatList.setMultipleMode( true );
        cachedRptList.setMultipleMode( true );

        addCatButton.addActionListener( this );
        removeCatButton.addActionListener( this );
        addRptButton.addActionListener( this );
        removeRptButton.addActionListener( this );
        gcButton.addActionListener( this );
        cachedCatList.addItemListener( this );
        cachedRptList.addItemListener( this );

    }
}
