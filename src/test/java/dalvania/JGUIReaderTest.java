package dalvania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import guitools.CheckboxButton;
import guitools.ValidationEditor;
import guitools.gridbox.GridBox;
import guitools.gridbox.TextColumn;
import guitools.sheetPanel;
import guitools.toolkit.CheckGroupBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import jet.JCliResource;
import jet.JSvrResource;
import jet.JViewResource;
import jet.universe.MaintainTool.CatMaintainResource;
import jet.universe.MaintainTool.importutil.UnvImpResource;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One dialog of each layout family, read from the shipped layouts and string tables as its class
 * reads it, with the components that the class looks up. AWT makes no heavyweight component
 * without a display, so the test runs only where there is one.
 */
class JGUIReaderTest {
	/**
	 * Each row is a component name and the class its component must be. The name doubles as the
	 * failure message.
	 */
	private static void has(JGUIReg reg, Object[][] comps) {
		for (Object[] c : comps)
			assertInstanceOf((Class<?>) c[1], reg.getComponent((String) c[0]), (String) c[0]);
	}

	@Test
	void eachFamilyLaysOutADialogWithTheComponentsItsClassLooksUp() {
		// A headless machine skips the test instead of failing it.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "AWT components need a display");
		// This is the owner of the dialogs. It is disposed in the finally block, so its native
		// resources are freed even when an assertion fails.
		Frame owner = new Frame();
		try {
			// No owner is passed: this layout's root is a Panel, not a dialog.
			JGUIReg control = JSvrResource.readComponent(getClass(), "ControlDlg", null);
			assertInstanceOf(Panel.class, control.getRootComponent());
			has(control, new Object[][] {{"btnShutdown", Button.class}, {"btnClose", Button.class},
				{"btnAbout", Button.class}, {"btnConfig", Button.class}, {"btnHelp", Button.class},
				{"label0", Label.class}});
			assertEquals("Help", ((Button) control.getComponent("btnHelp")).getLabel());

			JGUIReg users = JSvrResource.readComponent(getClass(), "UserInfoPanel", null);
			has(users, new Object[][] {{"chcRealm", Choice.class}, {"GridBox", GridBox.class},
				{"nameField", TextColumn.class}, {"emailField", TextColumn.class}});
			assertEquals(4, ((GridBox) users.getComponent("GridBox")).numberOfColumns());
			// AdvanceConfigPanel saves server.security as the inverse of this box
			JGUIReg advance = JSvrResource.readComponent(getClass(), "AdvancePanel", null);
			assertEquals("No security check", ((Checkbox) advance.getComponent("chkSecurity")).getLabel());

			JGUIReg mail = JCliResource.readComponent(getClass(), "RptMail", owner);
			Dialog dialog = (Dialog) mail.getRootComponent();
			// The owner passed to readComponent becomes the dialog's owner.
			assertEquals(owner, dialog.getOwner());
			assertTrue(dialog.isModal());
			has(mail, new Object[][] {{"mailto", TextEditor.class}, {"comment", TextArea.class},
				{"mailformat", List.class}, {"ucwidth", TextField.class}, {"lcw", Label.class},
				{"CheckGroupBox1", CheckGroupBox.class}, {"cprimage", Checkbox.class},
				{"Bar", Scrollbar.class}, {"ImageQuality", ValidationEditor.class},
				{"label0", Label.class}, {"mailok", Button.class}});
			assertEquals(101, ((Scrollbar) mail.getComponent("Bar")).getMaximum());

			has(JViewResource.readComponent(getClass(), "ParamInputDlg", owner), new Object[][] {
				{"sheetPanel", sheetPanel.class}, {"buttonOk", Button.class},
				{"buttonDefault", Button.class}});

			JGUIReg imp = CatMaintainResource.readComponent(getClass(), "CatDrReportImportDialog", owner);
			// The title still holds its "{0}" placeholder, because readComponent does not fill it
			// in.
			assertTrue(((Dialog) imp.getRootComponent()).getTitle().contains("{0}"));
			has(imp, new Object[][] {{"catPropSwitch", CheckboxButton.class},
				{"sourcelist", List.class}, {"targetlist", List.class}, {"btnSkip", Button.class}});

			has(UnvImpResource.readComponent(getClass(), "UnvImpNewObjNameDlg", owner), new Object[][] {
				{"tfName", TextEditor.class}, {"btnOK", Button.class}, {"btnCancel", Button.class}});
		} finally {
			owner.dispose();
		}
	}

	@Test
	void stringTableOffsetsAreTheBytePositionsOfTheLines(@TempDir Path dir) throws Exception {
		// readComponent skips to these offsets before reading a dialog's texts
		Path table = dir.resolve("T.properties");
		// Each line is 7 bytes with its CRLF, one byte per character in ISO-8859-1. A_x starts at
		// 0, A_y at 7 and B_z at 14. Each prefix before "_" maps to the offset of its first line.
		Files.write(table, "A_x=1\r\nA_y=2\r\nB_z=3\r\n".getBytes(StandardCharsets.ISO_8859_1));
		Hashtable offsets = JGUIReader.speedUp(table.toUri().toURL());
		// The offsets are Long values. An int literal would box to Integer and never equal them.
		assertEquals(0L, offsets.get("A"));
		assertEquals(14L, offsets.get("B"));
	}
}
