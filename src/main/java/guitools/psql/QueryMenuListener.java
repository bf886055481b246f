/*
 * Routes events from the query pop-up menu to the PSQL object, finding the item by comparing the
 * event source with the public fields of the QueryMenu it was built with. A check box change
 * updates the matching psql setting. For the three auto join options, a newly checked box also
 * asks the table viewer to add join lines. Clicks arrange tables, delete the current table window,
 * open the union selection or AND dialogs, or join marked columns; clicks on any other item do
 * nothing here.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class QueryMenuListener implements ActionListener, ItemListener {
  public QueryMenuListener(PSQL psql, QueryMenu qryMenu) {
    this.psql = psql;
    this.qryMenu = qryMenu;
  }

  public void itemStateChanged(ItemEvent evt) {
    Object src = evt.getSource();
    if (src == qryMenu.miShowTableNames) {
      boolean b = qryMenu.miShowTableNames.getState();
      psql.getQbe().showTableName(b);
    } else if (src == qryMenu.miDistinct) {
      boolean b = qryMenu.miDistinct.getState();
      psql.setDistinct(b);
    } else if (src == qryMenu.miIgnorePredicateIfParamIsNull) {
      boolean b = qryMenu.miIgnorePredicateIfParamIsNull.getState();
      psql.setIgnorePredicateIfParamIsNull(b);
    } else if (src == qryMenu.miLikeColumnNames) {
      boolean b = qryMenu.miLikeColumnNames.getState();
      psql.setStateOfJoinOnLikeName(b);
      // Unchecking only records the new state; no join lines are removed here.
      if (b) {
        // join for like name
        psql.getTableViewer().getJoinLineWithLikeName();
      }
    } else if (src == qryMenu.miPrimaryKey) {
      boolean b = qryMenu.miPrimaryKey.getState();
      psql.setStateOfJoinOnPrimaryKey(b);
      if (b) {
        psql.getTableViewer().getJoinLineWithPrimaryKeyWithLikeName();
      }
    } else if (src == qryMenu.miForeignKeys) {
      boolean b = qryMenu.miForeignKeys.getState();
      psql.setStateOfJoinOnForeignKeys(b);
      if (b) {
        psql.getTableViewer().getJoinLineWithForeignKeys();
      }
    }
  }

  public void actionPerformed(ActionEvent evt) {
    Object src = evt.getSource();
    if (src == qryMenu.miArrange) {// Arrange Windows
      // Passes one more than the viewer's current scheme number.
      psql.getTableViewer().arrange(psql.getTableViewer().getScheme() + 1);
    } else if (src == qryMenu.miRun) {
      // Run is not handled here
    } else if (src == qryMenu.miDeleteTable) { // Remove the current table window
      psql.delCurrentTableWindow();
    } else if (src == qryMenu.miSelUnion) {
      // The shared PsqlTools flag is set while the dialog is built, so another such request during
      // that time is ignored. Afterwards the flag is cleared and focus goes back to psql.
      if (!PsqlTools.isInModDlg) {
        PsqlTools.isInModDlg = true;
        new SelQryDlg(psql);
        psql.requestFocus();
        PsqlTools.isInModDlg = false;
      }
    } else if (src == qryMenu.miAnd) {
      if (!PsqlTools.isInModDlg) {
        PsqlTools.isInModDlg = true;
        new AndDialog(psql);
        psql.requestFocus();
        PsqlTools.isInModDlg = false;
      }
    } else if (src == qryMenu.miJoinColumns) {
      psql.getTableViewer().joinColumnsByMarked();
    }
  }

  /** QueryMenu obj. */
  public QueryMenu qryMenu;
  public PSQL psql;
}
