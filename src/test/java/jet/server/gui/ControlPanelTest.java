package jet.server.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.lang.reflect.Field;

import guitools.toolkit.TextComp;
import jet.cs.ExProperties;
import jet.server.ServerBehindCheck;
import jet.server.ServerEnv;
import server.servlet.http.HttpServer;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The control panel's log-on dialog, Log and Mail pages over the server started behind the licence check.
 * AWT makes no heavyweight component without a display, so the tests run only where there is one
 * (under Xvfb in .ci/run).
 */
class ControlPanelTest {
	@BeforeEach
	void needsADisplay() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "AWT components need a display");
		ServerBehindCheck.get();
	}

	@Test
	void theThirdWrongPasswordClosesTheLogOnWithoutAUser() {
		Frame owner = new Frame();
		try {
			LoginDlg dlg = new LoginDlg(owner, ServerEnv.getActiveRealm());
			dlg.panel.nameField.setText("admin");
			dlg.panel.passwordField.setText("wrong");
			for (int i = 0; i < 3; i++)
				dlg.panel.actionPerformed(new ActionEvent(dlg.panel.loginButton, ActionEvent.ACTION_PERFORMED, "OK"));
			assertEquals(2, dlg.getButtonPressed());
			assertNull(dlg.getPassedUser());
		} finally {
			owner.dispose();
		}
	}

	/** Enter in the password field is one try: after two wrong ones the log-on is still open. */
	@Test
	void enterInThePasswordFieldCountsOneTry() throws Exception {
		Frame owner = new Frame();
		try {
			LoginDlg dlg = new LoginDlg(owner, ServerEnv.getActiveRealm());
			dlg.panel.nameField.setText("admin");
			dlg.panel.passwordField.setText("wrong");
			Field f = TextComp.class.getDeclaredField("actionListener");
			f.setAccessible(true);
			ActionListener enter = (ActionListener) f.get(dlg.panel.passwordField);
			for (int i = 0; i < 2; i++)
				enter.actionPerformed(new ActionEvent(dlg.panel.passwordField, ActionEvent.ACTION_PERFORMED, ""));
			assertEquals(3, dlg.getButtonPressed());
		} finally {
			owner.dispose();
		}
	}

	@Test
	void eachLogOfTheLogPageShows() throws Exception {
		LogConfigPanel logs = new LogConfigPanel(null);
		Field f = LogConfigPanel.class.getDeclaredField("logTypeChoice");
		f.setAccessible(true);
		Choice type = (Choice) f.get(logs);
		for (int i = 0; i < type.getItemCount(); i++) {
			type.select(i);
			logs.itemStateChanged(new ItemEvent(type, ItemEvent.ITEM_STATE_CHANGED, type.getItem(i), ItemEvent.SELECTED));
		}
		assertEquals(7, type.getItemCount());
	}

	/** The admin settings show the admin port the server runs with. */
	@Test
	void theAdminSettingsShowTheAdminPort() throws Exception {
		AdminConfigPanel admin = new AdminConfigPanel();
		admin.initValues();
		Field f = AdminConfigPanel.class.getDeclaredField("adminPortField");
		f.setAccessible(true);
		assertEquals("" + ServerEnv.getAdminPort(), ((TextComp) f.get(admin)).getText());
	}

	/** Apply on the Cache and Performance pages keeps in bin/server.properties what the Advanced page saved. */
	@Test
	void theCacheAndPerformancePagesKeepTheAdvancedPagesSettings() throws Exception {
		HttpServer http = ServerBehindCheck.get().httpServer;
		AdvanceConfigPanel advanced = new AdvanceConfigPanel(http);
		Field f = AdvanceConfigPanel.class.getDeclaredField("sessionTimeoutField");
		f.setAccessible(true);
		((TextComp) f.get(advanced)).setText("1737");
		assertTrue(advanced.validateAndSave());
		CachePanel cache = new CachePanel(http);
		cache.maxCatField.setText("12");
		assertTrue(cache.save());
		PerformancePanel performance = new PerformancePanel(http);
		performance.cacheEngineClsCheck.setState(!performance.cacheEngineClsCheck.getState());
		assertTrue(performance.save());

		ExProperties saved = new ExProperties();
		saved.load(http.getServPropName());
		assertEquals("1737", saved.getProperty("server.session.timeout"));
		assertEquals("12", saved.getProperty("performance.catpoolsize"));
		assertEquals(String.valueOf(performance.cacheEngineClsCheck.getState()), saved.getProperty("performance.preloadenginecls"));
	}

	/** Each label of the Mail page is as wide as its text. */
	@Test
	void theMailPagesLabelsFit() {
		Frame frame = new Frame();
		try {
			MailConfigPanel mail = new MailConfigPanel();
			frame.add(mail);
			frame.addNotify();
			for (Component c : mail.getComponents())
				if (c instanceof Label)
					assertTrue(c.getPreferredSize().width <= c.getWidth(), ((Label) c).getText() + ": " + c.getPreferredSize().width);
		} finally {
			frame.dispose();
		}
	}
}
