/*
 * Edits a search condition as groups of rows, each row holding two expressions, an operator and a
 * trailing connector, and converts between that editor state and a Vector of groups of String[]
 * rows. initGroups builds SCGroup and SCRow objects from such a list and getGroups reads them
 * back. Through selChanged, the current row's connector box drives insertRow, deleteRow and
 * newGroup. The panel is its own layout manager: it places a vertical scrollbar at the right and
 * an SCHolder beside it, whose y position follows the scrollbar. currGroup and currRow mark the
 * row that edits apply to, and the last row of each group carries GROUP_END or LIST_END as its
 * connector.
 */
package guitools.psql;

import guitools.PopComboBox;
import guitools.SelChangedListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import jet.util.AwtTreeIterater;

import toolkit.db.PsqlQuery;

public class SCPanel extends Panel implements ActionListener,SelChangedListener,AdjustmentListener,LayoutManager{
    /**
     * Width in pixels of the scrollbar strip that layoutContainer reserves at the right edge.
     */
    protected static int  SB_WD = 15;
    protected static String sButtonOperator = "+-*/=||\"";

    /**
     * layoutContainer resets its range from the holder's height, and its value is the number of
     * pixels the holder is shifted up.
     */
    Scrollbar         scrollBar = new Scrollbar(Scrollbar.VERTICAL,0,1,0,10);
    SCHolder          holder    = new SCHolder(this);
    /**
     * Ordered SCGroup list in which each group is a vector of SCRow objects; initGroups always
     * leaves at least one group in it.
     */
    Vector            groups    = new Vector();

    /**
     * The group and row that the connector box, the expression buttons and the insert, delete and
     * new-group operations act on.
     */
    SCGroup           currGroup = null;
    SCRow             currRow   = null;
    ExpressionDialog  expDialog = null;
    /**
     * Set by every selection change and cleared by initGroups and reinit; callers read it through
     * isModified.
     */
    boolean           modified  = false;
    boolean           autoQuote = PsqlQuery.bAutoQuote_Def;


    // LayoutManager interface
    public Dimension minimumLayoutSize( Container target ){
        return null;
    }


    // SelChangedListener interface
    public void selChanged( Object src, Object arg ){
        // Only the current row's connector box triggers row or group changes; group operator boxes
        // also reach this method but only mark the panel modified.
        if( src == currRow.more ){
            String op = ((PopComboBox)src).getText();

            if( op.equals(SCRow.LINK_DEFAULT) || op.equals(SCRow.LINK_OTHER) ){
                // choosing a connector on the last row of a group appends a new row
                if( currGroup.indexOf(currRow) >= currGroup.size()-1 )
                    insertRow();
                }

            else if( op.equals(SCRow.INSERT_ROW) ){
                // The connector box now shows the chosen command, so arg is written back as the
                // row's connector. An end marker or a blank arg becomes LINK_DEFAULT, because
                // after insertRow another row follows this one.
                if( !((String)arg).trim().equals(SCRow.GROUP_END) &&
                    !((String)arg).trim().equals(SCRow.LIST_END) &&
                    !((String)arg).trim().equals("")
                  )
                    currRow.more.setText((String)arg);
                else
                    currRow.more.setText(SCRow.LINK_DEFAULT);
                insertRow();
                }

            else if( op.equals(SCRow.DELETE_ROW) ){
                // As in the insert case, arg is restored as the connector before the structural
                // change is made.
                currRow.more.setText((String)arg);
                deleteRow();
                }

            else if( op.equals(SCRow.NEW_GROUP) ){
                currRow.more.setText((String)arg);
                newGroup();
                }
            }

        modified = true;
        }


    // Adjustment interface
    public void adjustmentValueChanged( AdjustmentEvent e ) {
        if( e.getSource() == scrollBar )
            updateScroll();
        }
    public SCPanel(){
        this(null);
        }


    public SCPanel( Vector list ){
        initGroups( list );
        init();
        }


    /**
     * Replaces, rather than inserts into, the whole text of the current row's active expression
     * field.
     */
    public void insertToCurrExp( String str ){
        currRow.currExp.setText(str);
        }


    /**
     * Moves the holder up by the scroll value; for example, a value of 60 places its top at y =
     * -60, so the first 60 pixels of rows are scrolled out of view.
     */
    public void updateScroll(){
        holder.setVisible(false);
        Point p = holder.getLocation();
        p.y = -scrollBar.getValue();
        holder.setLocation( p );
        holder.setVisible(true);
        }


    public void setExpDlg( ExpressionDialog ed ){
        expDialog = ed;
        }


    /**
     * A null row means the current row. With autoQuote on, a character-typed row that is not yet
     * fixed gets quotes on the expression that isFirst or isSecond selects. The row then counts as
     * fixed only if both expressions have text.
     */
    public void updateRow( SCRow row ){
        if( row == null )
            row = currRow;
        if( autoQuote && row.isChar && !row.getFixed()){
            if( row.isFirst )
                row.exp1.setText( quoteValue(row.exp1.getText()) );
            else if( row.isSecond )
                row.exp2.setText( quoteValue(row.exp2.getText()) );
            }
        row.setFixed( row.exp1.getText().length()>0 && row.exp2.getText().length()>0 );
        }


    /**
     * Starts a new group only when the current row is the last of its group. In every case the row
     * being left is still quoted and fixed below.
     */
    public void newGroup(){
        SCRow prevRow = currRow;
        if( currGroup.indexOf( currRow ) == currGroup.size()-1 ){
            // The row closing the old group gets GROUP_END. The new single-row group is inserted
            // right after it, so its row takes LIST_END only if that group ends the list.
            currRow.more.setText( SCRow.GROUP_END );
            int g = groups.indexOf( currGroup );
            currGroup = new SCGroup();
            currGroup.operatorBox.addSelChangedListener( this );
            groups.insertElementAt( currGroup, g+1 );
            currRow = new SCRow( this, currGroup, null );
            if( groups.lastElement() != currGroup )
                currRow.more.setText( SCRow.GROUP_END );
            else
                currRow.more.setText( SCRow.LIST_END );
            currGroup.addElement( currRow );
            // The new group's operator box and label go into the holder before arrange lays the
            // rows out again.
            holder.add( currGroup.operatorBox );
            holder.add( currGroup.label );
            currRow.exp1.requestFocus();
            holder.arrange(false);
            }
        if( autoQuote && prevRow.isChar && !prevRow.getFixed()){
            if( prevRow.isFirst )
                prevRow.exp1.setText( quoteValue(prevRow.exp1.getText()) );
            else if( prevRow.isSecond )
                prevRow.exp2.setText( quoteValue(prevRow.exp2.getText()) );
            }
        prevRow.setFixed( true );
        }



    public void removeLayoutComponent( Component component ){
        }


    /**
     * Opens the expression dialog under the pressed button of the current row: btn1 uses exp2 as
     * the reference value and btn2 uses exp1. The reference is enabled only when it contains
     * exactly one dot, as in "t.col" but not "col" or "a.b.c". activeButton records which side
     * opened the dialog.
     */
    public void actionPerformed( ActionEvent e ){
        Object src = e.getSource();
        if( src==currRow.btn1 ){
            if( expDialog != null ){
                expDialog.setStatusListener( currRow );
                String str = currRow.exp2.getText();
                expDialog.setValueEnabled(
                    str.indexOf(".")!=-1 && (str.indexOf(".") == str.lastIndexOf(".")),
                    str==null ? "" : str );

                Point pt = currRow.btn1.getLocationOnScreen();
                Dimension dm = currRow.btn1.getSize();
                expDialog.setLocation( pt.x, pt.y+dm.height );
                expDialog.show();
                TextComponent text = currRow.currExp;
                // The expression text and caret position come from the current row's currExp and
                // are passed after the dialog is shown.
                expDialog.setExpression( text.getText(), text.getCaretPosition() );
                currRow.activeButton = 1;
                }
            }
        else if( src == currRow.btn2 ){
            if( expDialog != null ){
                expDialog.setStatusListener( currRow );
                String str = currRow.exp1.getText();
                expDialog.setValueEnabled(
                    str.indexOf(".")!=-1&& (str.indexOf(".") ==str.lastIndexOf(".")),
                    str==null ? "" : str );

                Point pt = currRow.btn2.getLocationOnScreen();
                Dimension dm = currRow.btn2.getSize();
                expDialog.setLocation( pt.x, pt.y+dm.height );
                expDialog.show();
                TextComponent text = currRow.currExp;
                expDialog.setExpression( text.getText(), text.getCaretPosition() );
                currRow.activeButton = 2;
                }
            }
        }


    public void setModified( boolean ch ){
        modified = ch;
        }


    /**
     * Adds a missing leading or trailing single quote: abc becomes 'abc', 'abc becomes 'abc', and
     * an empty string stays empty.
     */
    private String quoteValue( String str ){
        if( !str.startsWith( "'" ) && str.length() >0 )
            str = "'" + str;
        if( !str.endsWith( "'" ) && str.length() >0 )
            str += "'";
        return str;
        }


    /**
     * The new row always goes right after the current row and becomes current. It takes an end
     * marker only when the old row was last, because the old row keeps its own connector text.
     */
    public void insertRow(){
        SCRow prevRow = currRow;
        int i = currGroup.indexOf(currRow);
        currRow = new SCRow( this, currGroup, null );
        if( i >= currGroup.size()-1 ){
            if( groups.lastElement() != currGroup )
                currRow.more.setText( SCRow.GROUP_END );
            else
                currRow.more.setText( SCRow.LIST_END );
            }
        // The row being left is quoted if needed and then fixed, whether or not both of its
        // expressions are filled.
        if( autoQuote && prevRow.isChar && !prevRow.getFixed()){
            if( prevRow.isFirst )
                prevRow.exp1.setText( quoteValue(prevRow.exp1.getText()) );
            else if( prevRow.isSecond )
                prevRow.exp2.setText( quoteValue(prevRow.exp2.getText()) );
            }
        prevRow.setFixed( true );

        currGroup.insertElementAt( currRow, i+1 );
        currRow.exp1.requestFocus();
        holder.arrange(false);
        }


    public Dimension preferredLayoutSize( Container target ){
        return null;
        }


    /**
     * Handles three cases. The only row of the only group is cleared instead of removed. The only
     * row of one of several groups removes the whole group. Otherwise the row is removed, and the
     * row now at the same index, or the new last row, becomes current.
     */
    public void deleteRow(){
        int i = currGroup.size();
        if( groups.size()==1 && i<=1 ){
            currRow.clear();
            currRow.setFixed( false );
            currRow.more.setText( SCRow.LIST_END );
            }
        else if( i <= 1 )
            deleteGroup();
        else{
            i = currGroup.indexOf(currRow);
            currRow.remove();
            currGroup.removeElementAt( i );
            int newSize = currGroup.size();
            if( i >= newSize )
                i = newSize -1;
            currRow = (SCRow)currGroup.elementAt(i);
            // If the new current row is last in its group, it takes over the end marker the
            // removed row had.
            if( i >= newSize-1 ){
                if( groups.lastElement() != currGroup )
                    currRow.more.setText( SCRow.GROUP_END );
                else
                    currRow.more.setText( SCRow.LIST_END );
                }
            }

        currRow.exp1.requestFocus();
        holder.arrange( false );
        }


    /**
     * Example: a 300x200 panel with a 500-pixel-high holder puts the scrollbar at x 285 with
     * maximum 500 and visible amount 200, so values run from 0 to 300. One unit scrolls one text
     * field plus its gap, and one block scrolls the panel height less one row.
     */
    public void layoutContainer( Container target ) {
        Dimension dm = getSize();
        Dimension ds = holder.getSize();
        int x = dm.width - SB_WD;
        int d = SCHolder.TF_HT + SCHolder.V_GAP;
        scrollBar.setMaximum( ds.height );
        scrollBar.setUnitIncrement( d );
        scrollBar.setBlockIncrement( dm.height - d );
        scrollBar.setVisibleAmount( dm.height );
        scrollBar.setBounds( x, 0, SB_WD, dm.height );
        holder.setBounds( 0, 0, x, ds.height );
        }


    /**
     * Removes every row of the current group, plus the group's operator box and label, from the
     * holder. If other groups remain, it drops the group and selects the first row of the group
     * that moved into its place, or the last row of the new last group when the removed group was
     * last.
     */
    public void deleteGroup(){
        int size = groups.size();
        SCRow row = null;
        for( int k=currGroup.size()-1; k>=0; k-- ){
            row = (SCRow)currGroup.elementAt(k);
            holder.remove( currGroup.operatorBox );
            holder.remove( currGroup.label );
            row.remove();
            }
        currGroup.removeAllElements();

        if( size > 1 ){
            int g = groups.indexOf( currGroup );
            groups.removeElementAt( g );
            boolean first = true;
            int newSize = groups.size();
            if( g >= newSize ){
                g = newSize - 1;
                first = false;
                }

            currGroup = (SCGroup)groups.elementAt(g);
            currRow = (SCRow)currGroup.elementAt( first ? 0 : currGroup.size()-1 );
            // The marker is refreshed because the group that is now last may still end with
            // GROUP_END.
            if( currGroup.indexOf(currRow) >= currGroup.size()-1 ){
                if( groups.lastElement() != currGroup )
                    currRow.more.setText( SCRow.GROUP_END );
                else
                    currRow.more.setText( SCRow.LIST_END );
                }
            }
        else{
            // With no other group left, the emptied group stays and a fresh row carrying LIST_END
            // is created for it.
            currRow = new SCRow(this, currGroup, null);
            currRow.more.setText( SCRow.LIST_END );
            }
        currRow.exp1.requestFocus();
        holder.arrange(false);
        }


    public void addLayoutComponent( String name, Component c ){
        }


    /**
     * Rebuilds the editor from a new list. A fresh holder replaces the old one, so no old row
     * components remain in it; layout, arrangement and repaint follow, and the panel counts as
     * unmodified.
     */
    public void reinit( Vector list ){
        remove( holder );
        holder = new SCHolder(this);
        add( holder );
        groups.removeAllElements();

        initGroups( list );

        doLayout();
        holder.arrange( false );
        repaint();
        modified = false;
        }


    public boolean isModified(){
        return modified;
        }


    /**
     * The panel lays itself out through layoutContainer; the holder is added before arrange runs
     * on it.
     */
    protected void init(){
        setLayout( this );
        add( holder );
        add( scrollBar );
        holder.arrange( false );
        scrollBar.addAdjustmentListener( this );
        }


    /**
     * list holds one Vector per group, each containing String[] rows for the SCRow constructor,
     * and empty groups are skipped. Example: [[a],[b,c]] gives two groups. Row a's connector moves
     * to the second group's operator box and a gets GROUP_END, while c, the final row, gets
     * LIST_END. The first row of the first group becomes current.
     */
    protected void initGroups( Vector list ){
        SCGroup g = null;
        Vector v = null;

        if( list != null ){
            Vector gps = null;
            int size = list.size();
            for( int i=0; i<size; i++ ){
                gps = (Vector)list.elementAt( i );
                int w = gps.size();
                if( w < 1 )
                    continue;
                g = new SCGroup();
                g.operatorBox.addSelChangedListener( this );
                // the previous group's last connector becomes this group's operator
                if( v != null ){
                    SCRow r1 = (SCRow)v.lastElement();
                    g.operatorBox.setText( r1.more.getText() );
                    r1.more.setText( SCRow.GROUP_END );
                    }
                holder.add( g.operatorBox );
                holder.add( g.label );
                groups.addElement( g );
                for( int j=0; j<w; j++ ){
                    SCRow r = new SCRow(this,g,(String [])gps.elementAt(j));
                    g.addElement( r );
                    }
                v = g;
                }
            // A list made only of empty groups still yields one group with an empty row.
            if( groups.size() < 1 )
                createCurrGrp();
            else{
                if( v != null )
                    ((SCRow)v.lastElement()).more.setText( SCRow.LIST_END );
                currGroup = (SCGroup)groups.elementAt(0);
                currRow = (SCRow)currGroup.elementAt(0);
                }
            }
        else{
            createCurrGrp();
            currRow.more.setText( SCRow.LIST_END );
            currRow.setFixed( false );
            }
        modified = false;
        }


    /**
     * Releases the dialog, the holder's components and the groups. Afterwards the fields that the
     * other methods use are null.
     */
    public void clearMem(){
        if( expDialog != null ){
            expDialog.dispose();
            expDialog = null;
            }
        AwtTreeIterater.clearAwtTree( holder );
        remove( holder );
        holder = null;
        remove( scrollBar );
        scrollBar = null;
        groups.removeAllElements();
        groups = null;
        currGroup.dispose();
        currGroup = null;
        currRow.clearMem();
        currRow = null;
        }


    /**
     * Appends a group holding one empty row and makes both current; callers set the row's
     * connector where needed.
     */
    public void createCurrGrp(){
        currGroup = new SCGroup();
        currGroup.operatorBox.addSelChangedListener( this );
        holder.add( currGroup.operatorBox );
        holder.add( currGroup.label );
        groups.addElement( currGroup );
        currRow = new SCRow( this, currGroup, null );
        currGroup.addElement( currRow );
        }


    /**
     * Reverses initGroups: each row becomes {exp1, op, exp2, connector}. Rows with both
     * expressions blank are dropped, as are groups left empty, and null is returned when nothing
     * remains. Unfixed rows go through updateRow first, so auto quoting applies.
     */
    public Vector getGroups(){
        Vector v = null;
        SCGroup g = null;

        if( groups != null ){
            Vector rs = null;
            SCRow r = null;
            int wids= 0;
            String [] w = null;
            String s1, op, s2;
            String o = null;
            for( int i=0, size=groups.size(); i<size; i++ ){
                g = (SCGroup)groups.elementAt(i);
                wids = g.size();
                if( wids < 1 )
                    continue;
                rs = new Vector();
                for( int j=0; j<wids; j++ ){
                    r = (SCRow)g.elementAt(j);
                    if( !r.getFixed() )
                        updateRow( r );
                    s1 = r.exp1.getText();
                    s2 = r.exp2.getText();
                    op = r.op.getText();
                    o  = r.more.getText();
                    if( s1.trim().length()==0 && s2.trim().length()==0 )continue;
                    w = new String[4];
                    w[0] = s1;
                    w[1] = op;
                    w[2] = s2;
                    // the last row of a group takes the next group's operator
                    if( j == wids-1 ){
                        // Example: with groups G1 and G2, G1's last row carries G2's operator text
                        // and G2's last row carries "AND".
                        if( i < size-1 )
                            o = ((SCGroup)groups.elementAt(i+1)).operatorBox.getText();
                        else o = "AND";
                        }
                    w[3] = o;
                    rs.addElement( w );
                    }
                if( rs.size() > 0 ){
                    if( v==null )
                        v = new Vector();
                    v.addElement( rs );
                    }
                }
            }
        return v;
        }
    }
