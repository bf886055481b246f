/*
 * A modal AWT dialog edits one JoinLine's comparison operator, outer-join side, SQL-92 flag and
 * join mode. The constructor copies these values and two "table.column" strings out of the join
 * line, then init builds a fixed-position layout and wires the listeners. Checkbox and operator
 * events go to itemStateChanged, which enables or disables the outer-join controls and refreshes
 * ojLabel through JoinLine.getShowOJString. Button clicks reach doOK, doCancel or doDelete through
 * JoinOptionsListener. Only doOK writes the edited values back to the join line, and
 * getWhichButton then tells the caller which path ended the dialog.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;

public class JoinOptionsDialog extends Dialog implements WindowListener,
        ItemListener
{
    protected static final boolean iswin = DbTools.isWindows();
    /**
     * Zero on Windows and DbTools.unx elsewhere; init adds it to field heights and vertical
     * positions, and adds it twice for the button row and the dialog height.
     */
    protected static final int yOffset = iswin ? 0 : DbTools.unx;

    /**
     * 0 until a handler runs, then 1 for OK, 2 for cancel or window close, 3 for delete.
     */
    int buttonResult;
    String leftExpression;
    String rightExpression;
    String operator;

    Choice operatorChoice;

    /**
     * 0 means no outer join; 4 shows the left checkbox as selected and any other nonzero value
     * shows the right one; doOK only ever stores 0, 1 or 4.
     */
    int outerJoin = 0;
    boolean sql92 = true;

    /**
     * Join mode code copied from the join line; init maps 0, 8, 2 and 4 to display texts.
     */
    int mode = 0;

    protected Button btnOK = new Button(JResource.getDlgText("Public", "ok"));
    protected Button btnCancel = new Button(JResource.getDlgText("Public",
            "cancel"));
    protected Button btnHelp = new Button(JResource.getDlgText("Public", "help"));
    Button btnDelete = new Button(JResource.getDlgText("JoinOptDlg", "del"));

    CheckboxGroup group = null;
    Checkbox leftCheck, rightCheck;
    CheckboxGroup sqlGroup = new CheckboxGroup();
    Checkbox outerJoinCheck = new Checkbox(JResource
            .getDlgText("JoinOptDlg", "oj"), false);

    Checkbox sql92Check = new Checkbox(JResource.getDlgText("JoinOptDlg",
            "sql92"), sqlGroup, false);
    Checkbox n92Check = new Checkbox(JResource.getDlgText("JoinOptDlg", "n92"),
            sqlGroup, false);

    Label ojLabel = new Label();

    PSQL psql;
    JoinLine joinLine;
    /**
     * When true, doOK stores 1 for the left checkbox and 4 for the right one, instead of the
     * reverse.
     */
    boolean reversed = false;

    JoinOptionsListener listener = null;

    /**
     * Removes the join line through the table viewer and closes the dialog without writing any
     * edited values; the result becomes 3.
     */
    public void doDelete()
    {
        psql.getTableViewer().deleteCurrentJoinLine();
        buttonResult = 3;
        dispose();
    }

    public JoinOptionsDialog(PSQL psql,TableWindow windowParam,
            JoinLine joinLine)
    {
        super(UIResource.getFrame(psql.getDialog()), JResource.getDlgText(
                "JoinOptDlg", "ttl"));

        this.setModal(true);
        this.psql = psql;
        // The listener must exist before init, because initOperator and the button wiring register
        // it.
        this.listener = new JoinOptionsListener(psql,this);
        buttonResult = 0;

        this.joinLine = joinLine;

        TableWindow windowFrom = joinLine.getWindowFrom();
        TableWindow windowTo = joinLine.getWindowTo();
        
        // These copies are what the dialog edits; the join line itself only changes in doOK.
        outerJoin = joinLine.getOuterJoin();
        sql92 = joinLine.isSql92();
        reversed = false;

        String tableNameFrom = windowFrom.getPsqlTable().getShowName();
        String tableNameTo = windowTo.getPsqlTable().getShowName();

        // Builds display text such as "orders.id" from a table shown as "orders" and a column
        // shown as "id".
        tableNameFrom = tableNameFrom.concat(".");
        tableNameTo = tableNameTo.concat(".");

        tableNameFrom = tableNameFrom
                .concat(joinLine.getColumnFrom().getShowName());
        tableNameTo = tableNameTo.concat(joinLine.getColumnTo().getShowName());

        leftExpression = tableNameFrom;
        rightExpression = tableNameTo;
        operator = joinLine.getOperator();

        mode = joinLine.getMode();

        init(mode);
    }

    public void windowDeactivated(WindowEvent windowEvent)
    {
    }

    public void itemStateChanged(ItemEvent itemEvent)
    {
        Object o = itemEvent.getSource();

        // Turning outer join on restores the previous selections, and turning it off clears and
        // disables the sub-options.
        if(o == outerJoinCheck)
        {
            if(outerJoinCheck.getState())
            {
                sql92Check.setEnabled(true);
                n92Check.setEnabled(true);
                leftCheck.setEnabled(true);
                rightCheck.setEnabled(true);
                // sql92 keeps the last radio choice even while the radios are disabled, so
                // re-enabling restores it.
                sqlGroup.setSelectedCheckbox((sql92 ? sql92Check : n92Check)); //select by sql92 state
                // select by outer join option
                if(outerJoin == 4)
                    group.setSelectedCheckbox(leftCheck);
                else
                    group.setSelectedCheckbox(rightCheck);
                // The label can only be built after a side checkbox is selected.
                this.updateLabel();
            }
            else
            {
                sql92Check.setEnabled(false);
                n92Check.setEnabled(false);
                // Both side checkboxes are cleared here, but the outerJoin field is untouched, so
                // checking outer join again reselects the old side.
                leftCheck.setState(false);
                rightCheck.setState(false);
                leftCheck.setEnabled(false);
                rightCheck.setEnabled(false);
                ojLabel.setText(""); // reset
            }
        }
        else if(o == sql92Check || o == n92Check)
        {
            // Both radios share sqlGroup, so reading sql92Check alone is enough to give the
            // current choice.
            sql92 = sql92Check.getState();
            this.updateLabel();
        }
        else if(o == leftCheck)
        {
            // Only the selection event matters; the label combines the operator, the left side and
            // the SQL-92 flag.
            if(leftCheck.getState())
                ojLabel.setText(JoinLine.getShowOJString(operatorChoice
                        .getSelectedItem(),true,sql92));
        }
        else if(o == rightCheck)
        {
            if(rightCheck.getState())
                ojLabel.setText(JoinLine.getShowOJString(operatorChoice
                        .getSelectedItem(),false,sql92));
        }
        else if(o == operatorChoice && outerJoinCheck.getState())
        {
            // Operator changes only refresh the label while outer join is checked.
            if(leftCheck.getState())
                ojLabel.setText(JoinLine.getShowOJString(operatorChoice
                        .getSelectedItem(),true,sql92));
            else if(rightCheck.getState())
                ojLabel.setText(JoinLine.getShowOJString(operatorChoice
                        .getSelectedItem(),false,sql92));
            else
                ojLabel.setText(""); // empty
        }
    }

    /**
     * Called by JoinOptionsListener on operator changes; the label itself is refreshed by
     * itemStateChanged, since the dialog is also registered on operatorChoice.
     */
    public void itemChanged()
    {
    }

    public void windowClosing(WindowEvent windowEvent)
    {
        // Closing the window counts as cancel, with result 2.
        this.doCancel();
    }

    /**
     * The label is empty when neither side is selected, otherwise it depends on the side, the
     * current operator and sql92.
     */
    private void updateLabel()
    {
        if(leftCheck.getState())
            ojLabel.setText(JoinLine.getShowOJString(operatorChoice
                    .getSelectedItem(),true,sql92));
        else if(rightCheck.getState())
            ojLabel.setText(JoinLine.getShowOJString(operatorChoice
                    .getSelectedItem(),false,sql92));
        else
            ojLabel.setText("");
    }

    // directly called from listener
    public void doOK()
    {
        // Example: with outer join checked, the right side selected and reversed false, this gives
        // 1. With nothing selected or outer join unchecked, it stays 0.
        int fi_outerJoin = 0;
        if(outerJoinCheck.getState())
        { // outerjoin checked ?
            Checkbox s = group.getSelectedCheckbox();
            if(s != null)
            {
                if(s == leftCheck)
                {
                    if(reversed)
                        fi_outerJoin = 1;
                    else
                        fi_outerJoin = 4;
                }
                else if(s == rightCheck)
                {
                    if(reversed)
                        fi_outerJoin = 4;
                    else
                        fi_outerJoin = 1;
                }
            }
        }
        outerJoin = fi_outerJoin;
        if(outerJoin != 0)
            mode = 0; // an outer join resets the join mode
        // The comparison below must run before the setters overwrite the join line, because it
        // checks each new value against the stored one.
        String op = operatorChoice.getSelectedItem();

        // set modified flag if some attributes changed
        if((mode != joinLine.getMode())
                || (outerJoin != joinLine.getOuterJoin())
                || (sql92 != joinLine.isSql92()) || (op != joinLine.getOperator()))
            psql.setModified();

        joinLine.setMode(mode);
        joinLine.setOuterJoin(outerJoin);
        joinLine.setSql92(sql92);
        joinLine.setOperator(op);

        // Result 1 tells the caller that the join line was updated.
        buttonResult = 1;
        dispose();
    }

    public void windowOpened(WindowEvent windowEvent)
    {
    }

    public void windowClosed(WindowEvent windowEvent)
    {
    }

    public void windowDeiconified(WindowEvent windowEvent)
    {
    }

    public void windowActivated(WindowEvent windowEvent)
    {
    }

    /**
     * The current operator is added first, so it becomes the Choice's initial selection.
     */
    public void initOperator()
    {
        operatorChoice = new Choice();
        operatorChoice.addItemListener(listener);
        operatorChoice.add(operator);
        addOtherOperators(operator);
    }

    public String getLeftExpression()
    {
        return leftExpression;
    }

    public String getRightExpression()
    {
        return rightExpression;
    }

    /**
     * Adds the six standard operators except selOperator, so the list holds no duplicate. For
     * example, "<=" yields "<=", "=", ">", "<", ">=", "<>". A selOperator that is not in the list
     * is followed by all six.
     */
    public void addOtherOperators(String selOperator)
    {
        Vector operatorVector = new Vector();

        operatorVector.addElement("=");
        operatorVector.addElement(">");
        operatorVector.addElement("<");
        operatorVector.addElement("<=");
        operatorVector.addElement(">=");
        operatorVector.addElement("<>");
        for(int i = 0; i < operatorVector.size(); i++)
        {
            String item = (String)operatorVector.elementAt(i);
            if(item.equals(selOperator))
            {
                int j = i;
            }
            else
            {
                operatorChoice.add(item);
            }
        }
    }

    /**
     * Uses absolute positions: the operator Choice sits at x = 15 + 140 + 20 = 175 and the right
     * expression at 175 + 60 + 20 = 255.
     */
    public void init(int mode)
    {
        final int textFieldWidth = 140;
        final int textFieldHeight = 22;

        final int topPosition = 30;
        final int leftPosition = 15;
        final int textFieldDistance = 20;
        final int leftCoeffLeftPosition = leftPosition;
        final int operatorChoiceLeftPosition = leftCoeffLeftPosition
                + textFieldWidth + textFieldDistance;
        final int rightCoeffLeftPosition = operatorChoiceLeftPosition
                + 60 + textFieldDistance;

        // The "ud" text is kept for mode values that the switch below does not match.
        String modeString = JResource.getDlgText("JoinOptDlg", "ud");
        String labelString = JResource.getDlgText("JoinOptDlg", "jm");

        this.setLayout(null);
        this.setResizable(false);
        this.setModal(true);

        // operatorChoice is created here and must exist before listeners, bounds and updateLabel
        // use it.
        initOperator();

        group = new CheckboxGroup();
        leftCheck = new Checkbox(JResource.getDlgText("JoinOptDlg", "l"),
                group,false);
        rightCheck = new Checkbox(JResource.getDlgText("JoinOptDlg", "r"),
                group,false);
        leftCheck.addItemListener(this);
        rightCheck.addItemListener(this);
        outerJoinCheck.addItemListener(this);
        sql92Check.addItemListener(this);
        n92Check.addItemListener(this);
        operatorChoice.addItemListener(this);

        // checkboxes
        if(outerJoin != 0) // Outer Join is given ?
        {
            // Setting the state in code fires no ItemEvent, so this branch repeats the enabling
            // logic of itemStateChanged directly.
            outerJoinCheck.setState(true);
            if(sql92)
                sql92Check.setState(true);
            else
                n92Check.setState(true);
            if(outerJoin == 4)
                group.setSelectedCheckbox(leftCheck);
            else
                group.setSelectedCheckbox(rightCheck);
            this.updateLabel();
        }
        else
        {
            // Join Mode is given:
            outerJoinCheck.setState(false);
            sql92Check.setEnabled(false);
            n92Check.setEnabled(false);
            leftCheck.setEnabled(false);
            rightCheck.setEnabled(false);
        }
        // Maps mode 0 to "ud", 8 to "pk", 2 to "ln" and 4 to "fk".
        switch(mode)
        {
            case 0:
                modeString = JResource.getDlgText("JoinOptDlg", "ud");
                break;
            case 8:
                modeString = JResource.getDlgText("JoinOptDlg", "pk");
                break;
            case 2:
                modeString = JResource.getDlgText("JoinOptDlg", "ln");
                break;
            case 4:
                modeString = JResource.getDlgText("JoinOptDlg", "fk");
                break;
            default:
                break;
        }

        Label oLabel1 = new Label(labelString);
        TextField oTextField0 = new TextField(modeString);
        TextField oTextField1 = new TextField(leftExpression);
        TextField oTextField2 = new TextField(rightExpression);

        oTextField1.setEditable(false);
        oTextField2.setEditable(false);

        // Rows run as follows: mode at y = 30, outer-join options at 60, expressions at 105 plus
        // yOffset, and buttons at 145 plus twice yOffset.
        oLabel1.setBounds(leftPosition, topPosition, 90, 20);
        oTextField0.setBounds(leftPosition + 90, topPosition, 290,
                textFieldHeight + yOffset);
        oTextField0.setEditable(false);

        oTextField1.setBounds(leftCoeffLeftPosition, topPosition + 75 + yOffset,
                textFieldWidth, textFieldHeight + yOffset);

        operatorChoice.setBounds(operatorChoiceLeftPosition,
                topPosition + 75 + yOffset, 60, textFieldHeight);

        oTextField2.setBounds(rightCoeffLeftPosition, topPosition + 75 + yOffset,
                textFieldWidth, textFieldHeight + yOffset);

        this.add(oLabel1);

        int heightSum = 30;

        int widthSum = 0;
        outerJoinCheck.setBounds(leftPosition, topPosition + heightSum
                + yOffset, 90, 20);

        widthSum = widthSum + 90;
        int xPos = leftPosition + widthSum;
        // The radios sit at 60 and 80, so the side checkboxes and label at 70 line up between
        // them.
        int yPos = topPosition + heightSum + 10 + yOffset;

        sql92Check.setBounds(xPos, topPosition + heightSum + yOffset, 70, 20);
        n92Check.setBounds(xPos, topPosition + heightSum + 20 + yOffset, 70,
                20);

        // With xPos = 105, the label starts at x = 190, left at 255 and right at 335.
        ojLabel.setBounds(xPos + 85, yPos, 50, 20);
        leftCheck.setBounds(xPos + 85 + 65, yPos, 80, 20);
        rightCheck.setBounds(xPos + 85 + 145, yPos, 80, 20);

        // OK, cancel and help start at 175, 249 and 323 and are 75 wide, so neighbouring buttons
        // overlap by one pixel.
        btnDelete.setBounds(leftPosition, topPosition + 115 + 2
                * yOffset, 75, 24);
        btnOK.setBounds(leftPosition + 160, topPosition + 115 + 2
                * yOffset, 75, 24);
        btnCancel.setBounds(leftPosition + 160 + 75 - 1,
                topPosition + 115 + 2 * yOffset, 75, 24);
        btnHelp.setBounds(leftPosition + 160 + 2 * 75 - 2, topPosition
                + 115 + 2 * yOffset, 75, 24);
        btnOK.addActionListener(listener);
        btnCancel.addActionListener(listener);
        btnDelete.addActionListener(listener);
        btnHelp.addActionListener(listener);

        this.add(operatorChoice);
        this.add(btnHelp);
        this.add(btnCancel);
        this.add(btnOK);
        this.add(btnDelete);

        this.add(outerJoinCheck);
        this.add(sql92Check);
        this.add(n92Check);
        this.add(leftCheck);
        this.add(rightCheck);

        this.add(oTextField1);
        this.add(oTextField2);
        this.add(oTextField0);
        this.add(ojLabel);

        setBounds(110, 60, 410, 180 + 2 * yOffset);

        // Registered so that windowClosing can route to doCancel.
        this.addWindowListener(this);
    }

    public void windowIconified(WindowEvent windowEvent)
    {
    }

    /**
     * Reads the Choice, not the operator field.
     */
    public String getOperator()
    {
        return operatorChoice.getSelectedItem();
    }

    public void setOperator(String sParam)
    {
        // Only changes the field that initOperator reads; once the constructor has run, the Choice
        // is not affected.
        operator = sParam;
    }

    public void doCancel()
    {
        // Leaves the join line untouched.
        buttonResult = 2;
        dispose();
    }

    public int getWhichButton()
    {
        return buttonResult;
    }
}
