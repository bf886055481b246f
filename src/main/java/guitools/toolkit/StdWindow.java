/*
 * Declares what a window with status bars, toolbars and a client component must offer.
 * StdWinLayout reads the bar counts, the indexed bars and the client through it to place them. The
 * remaining methods cover adding, removing, showing and docking bars, tip windows, prompts,
 * triggers, progress and busy state.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.PopupMenu;
import java.lang.reflect.Method;

public interface StdWindow extends Standrad {

	void removeBar(Statusbar sb);

	void removeBar(Toolbar tb);

	PopupMenu getSbPopupmenu();

	/**
	 * StdWinLayout gives this component the area left after all bars, and places nothing when it
	 * is null.
	 */
	Component getClient();

	boolean isBusy();

	Statusbar getStatusbar(int index);

	void putTrigger(String key, Trigger value);

	int indexOf(Statusbar sb);

	int indexOf(Toolbar tb);

	void setFloat(Toolbar tb, boolean isMoveCursor);

	void floatMoved(Toolbar tb, int x, int y);

	String getTitle();

	void setTitle(String title);

	void setIconStatus(boolean b);

	PopupMenu getTbPopupmenu();

	boolean isIconStatus();

	void setBusy(boolean busy);

	int getStatusbarCount();

	void moveTipWin(int x, int y);

	void moveTipWin(Toolbar tb, int x, int y);

	void hideTipWin();

	int getToolbarCount();

	void setVisible(Statusbar sb, boolean flag);

	void setVisible(Toolbar tb, boolean flag);

	void addBar(Statusbar sb);

	void addBar(Toolbar tb);

	boolean contains(Statusbar sb);

	boolean contains(Toolbar tb);

	Method getMethod(String methodName, Statusbar sb);

	Method getMethod(String methodName, Toolbar tb);

	void startProgress(String method, long start);

	void stopProgress(String method);

	/**
	 * StdWinLayout reads indices 0 to getToolbarCount() minus one.
	 */
	Toolbar getToolbar(int index);

	void putPrompt(String key, MsgCell value);

	void setAttach(Toolbar tb, String attach);

	void showTipWin(int x, int y, String msg);

	boolean isActivated();

	void showTipWin(Toolbar tb, int x, int y, String button, String msg);

	boolean isVisibleTipWin();

	void find();

	void progress(String method, int val);

}
