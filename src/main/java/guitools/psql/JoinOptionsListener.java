/*
 * Routes the dialog's button clicks to doOK, doCancel or doDelete, or opens help topic 120, and
 * forwards item events from the operator Choice to itemChanged. It compares event sources against
 * the dialog's package-visible components, which init creates before any event can arrive.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jet.util.JHelp;

public class JoinOptionsListener implements ActionListener, ItemListener
{
    JoinOptionsDialog dialog;
    PSQL psql;

    public JoinOptionsListener(PSQL psqlParam,JoinOptionsDialog dialogParam)
    {
        psql = psqlParam;
        dialog = dialogParam;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if(e.getSource() == dialog.operatorChoice)
            dialog.itemChanged();
    }

    public void actionPerformed(ActionEvent event)
    {
        Object object = event.getSource();

        if(object == dialog.btnOK)
            dialog.doOK();
        else if(object == dialog.btnCancel)
            dialog.doCancel();
        else if(object == dialog.btnDelete)
            dialog.doDelete();
        else if(object == dialog.btnHelp)
            JHelp.helpLink(120); // join options help topic
    }
}
