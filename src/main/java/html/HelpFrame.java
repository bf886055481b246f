/*
 * Builds a help window around an HTMLBrowser, with a toolbar whose buttons call the frame's
 * navigation methods and a status bar with progress and prompt cells. init puts the bars in place
 * before the browser is created and added. Most navigation methods simply pass through to the
 * browser, and the search and find methods share one FindDlg built on first use. The window starts
 * with all triggers disabled, and closing it only hides it, so the frame can be shown again by the
 * next setLocation.
 */
package html;

import guitools.UIResource;
import guitools.toolkit.FindDlg;
import guitools.toolkit.GifButton;
import guitools.toolkit.MsgCell;
import guitools.toolkit.Statusbar;
import guitools.toolkit.StdFrame;
import guitools.toolkit.Toolbar;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import jet.JResource;

public class HelpFrame extends StdFrame {
	HTMLBrowser browser;
	private Vector bars = new Vector();
	private FindDlg findDialog;
	/**
	 * Shows the frame before loading, so the browser is visible while the page arrives, then gives
	 * it keyboard focus.
	 */
	public void setLocation(URL url, InputStream input) throws IOException {
		setVisible(true);
		browser.setLocation(url, input);
		browser.requestFocus();
	}
	/**
	 * The two cells are registered under the keys "progress" and "prompt", so they can be looked
	 * up by those keys. Both are 140 pixels wide.
	 */
	protected void initStatusbar() {
		Statusbar statusbar = new Statusbar(1);
		statusbar.setFont(UIResource.getFont("Tip Font"));
		statusbar.setName("Statusbar");
		statusbar.setStretch(1);
		MsgCell msg = new MsgCell(2);
		msg.setName("Progress");
		putPrompt("progress", msg);
		msg.setSize(140, 0);
		statusbar.add(msg);
		msg = new MsgCell(JResource.getLabel("ready"), 2, 140);
		msg.setName("Prompt");
		putPrompt("prompt", msg);
		statusbar.add(msg);
		addBar(statusbar);
	}
	/**
	 * The search trigger is disabled while the dialog is built or shown. The first call creates
	 * the dialog and later calls only show it again.
	 */
	public void search(ActionEvent ev) {
		setEnabled("search", false);
		if (findDialog == null) {
			findDialog = new FindDlg(this, browser, bars, true);
		} else
			findDialog.setVisible(true);
		setEnabled("search", true);
	}
	public HelpFrame() {
		init();
	}
	public HelpFrame(String title) {
		super(title);
		init();
	}
	public void backward(ActionEvent ev) {
		browser.backward();
	}
	/**
	 * Activation returns focus to the browser. Closing hides the frame instead of disposing it, so
	 * it can be reused.
	 */
	protected void processWindowEvent(WindowEvent ev) {
		int id = ev.getID();
		if (id == WindowEvent.WINDOW_ACTIVATED) {
			browser.requestFocus();
		} else if (id == WindowEvent.WINDOW_CLOSING)
			setVisible(false);
		super.processWindowEvent(ev);
	}
	/**
	 * Each button finds its handler by name through getMethod with an ActionEvent parameter.
	 * Renaming backward, forward, reload, home or search breaks that binding.
	 */
	protected void initToolbar() {
		Object[] arg = new Object[1];
		Toolbar tool = new Toolbar("Standrad", 1);
		tool.setDefWidth(44);
		tool.setDefHeight(44);
		GifButton button = new GifButton(JResource.getImage("htmlbackward"), this, arg, "Backward", "Return to previous document in history list");
		button.setMethod(getMethod("backward", "java.awt.event.ActionEvent"));
		putTrigger("backward", button);
		tool.add(button);
		button = new GifButton(JResource.getImage("htmlforward"), this, arg, "Forward", "Move forward to next document in history list");
		button.setMethod(getMethod("forward", "java.awt.event.ActionEvent"));
		putTrigger("forward", button);
		tool.add(button);
		tool.addSeparater();
		button = new GifButton(JResource.getImage("htmlreload"), this, arg, "Reload", "Document Done");
		button.setMethod(getMethod("reload", "java.awt.event.ActionEvent"));
		putTrigger("reload", button);
		tool.add(button);
		button = new GifButton(JResource.getImage("htmlhome"), this, arg, "Home", "Go to the Home page");
		button.setMethod(getMethod("home", "java.awt.event.ActionEvent"));
		putTrigger("home", button);
		tool.add(button);
		button = new GifButton(JResource.getImage("htmlsearch"), this, arg, "Search", "Search the Internet for information");
		button.setMethod(getMethod("search", "java.awt.event.ActionEvent"));
		putTrigger("search", button);
		tool.add(button);
		addBar(tool);
	}
	public void setHome(URL url) {
		browser.setHome(url);
	}
	public URL getHome() {
		return browser.getHome();
	}
	public void reload(ActionEvent ev) {
		browser.reload();
	}
	/**
	 * An empty title gives just the help label. Otherwise the result reads "title - label".
	 */
	public void setTitle(String title) {
		String label = JResource.getLabel("helptitle");
		super.setTitle(title + (title.length() == 0 ? label : " - " + label));
	}
	public void forward(ActionEvent ev) {
		browser.forward();
	}
	public void home(ActionEvent ev) {
		browser.home();
	}
	/**
	 * enableEvents is required for processWindowEvent to receive window events. The bars are added
	 * before the browser, and the triggers start disabled.
	 */
	private void init() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		pack();
		setBounds(30, 30, 600, 500);
		initStatusbar();
		initToolbar();
		browser = new HTMLBrowser();
		browser.setStdWindow(this);
		add(browser);
		setEnabledAll(false);
	}
	/**
	 * Unlike search, a repeat call runs the find again instead of reopening the dialog.
	 */
	public void find() { 
		setEnabled("search", false);
		if (findDialog == null) {
			findDialog = new FindDlg(this, browser, bars, true);
		} else
			findDialog.find();
		setEnabled("search", true);
	}
	public void setLocation(URL url) throws IOException {
		setVisible(true);
		browser.setLocation(url);
		browser.requestFocus();
	}
}
