/*
 * Enables the user and role panels of a VersionAdvanPanel permissions group exactly when its
 * enable checkbox is selected, skipping whichever panel is null.
 */
package jet.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 根据启用复选框的状态启用或禁用用户面板和角色面板
class VersionAdvanPanelPermissionsClosure
implements ActionListener {

    final VersionAdvanPanel.Permissions permissions;

    VersionAdvanPanelPermissionsClosure(VersionAdvanPanel.Permissions n) {
        this.permissions = n;
    }

    public void actionPerformed(ActionEvent e) {
        if(permissions.userPanel != null) {
            permissions.userPanel.setEnabled(permissions.enableCheckBox.isSelected());
        }
        if(permissions.rolePanel != null) {
            permissions.rolePanel.setEnabled(permissions.enableCheckBox.isSelected());
        }
    }
}
