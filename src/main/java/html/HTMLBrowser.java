package html;

import guitools.MsgBox;
import guitools.toolkit.Find;
import guitools.toolkit.ScrollPanel;
import guitools.toolkit.StdWindow;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.util.JavaEnv;

/**
 * An Visual window, displaying an HTML page parsed from an given URL source.
 *
 * @see URL
 * @see ScrollPanel
 */
public class HTMLBrowser extends ScrollPanel implements Hyperlinkable, Find {
    private Vector hyperlinks = new Vector();
    private Stack backStack = new Stack();
    private Stack forwardStack = new Stack();
    Vector textObjects = new Vector();
    private TextInfo startInfo;
    private int startOffset;
    private int selectionLength;
    private TextInfo endInfo;
    private int endOffset;
    private int endLength;
    private StdWindow window;
    private GUIBody page;

    HTMLCompositor compositor = new HTMLCompositor(this);
    HTMLParser parser = new HTMLParser(this);
    boolean layoutOnLoad;
    int scrollX;
    int scrollY;
    int pageWidth;
    private URL homeURL;

    URL currentURL;
    URL baseOverride;
    InputStream currentStream;
    private HTMLBaseFont document;
    Hyperlinkable hyperlinkable = this;

    Color linkColor = HTMLColor.Blue;
    Color activeLinkColor = HTMLColor.Red;
    Color visitedLinkColor = new Color(64, 16, 128);
    Image offscreen;
    boolean noWarn;
    ScrollListener scrollListener;

    /**
     * The system clipboard is shared by all browsers.
     */
    static final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    /**
	 * Locate the browser to the given location and record it in the history stack.
	 *
	 * @param url Represented URL
	 * @exception IOException thrown if an URL exception occurs
	 * @see #hyperlink
	 */
	public void setLocation(URL url) throws IOException {
		setLocation(url, null);
	}

	/**
	 * Scroll the displayed page to the given horizontal position.
	 *
     * @param x The new position
	 */
	public void horizontalScroll(int x) {
		if (page != null) {
			hideTip();
			Point p = page.getLocation();
			// The page sits at the negated scroll offset. The listener hears only of real changes,
			// which is why scrollX is updated after the comparison.
			p.x = (-x);
			page.setLocation(p);
			if (scrollListener != null) {
				if (scrollX != x)
					scrollListener.scrolled();
			}
			scrollX = x;
		}
	}

	/**
	 * Scroll the displayed page to the given vertical position.
	 *
     * @param y The new position
	 */
	public void verticalScroll(int y) {
		if (page != null) {
			hideTip();
			Point p = page.getLocation();
			// The page sits at the negated scroll offset. The listener hears only of real changes,
			// which is why scrollY is updated after the comparison.
			p.y = (-y);
			page.setLocation(p);
			if (scrollListener != null) {
				if (scrollY != y)
					scrollListener.scrolled();
			}
			scrollY = y;
		}
	}

    /**
     * Check if two URLs have the same protocol, host, port, file name and reference part.
     *
     * @see #sameFile
     */
    protected static final boolean sameURL(URL url1, URL url2) {
    	if (sameFile(url1, url2)) {
    		String r1 = url1.getRef();
    		String r2 = url2.getRef();
    		// Two null references count as equal.
    		return (r1 == null && r2 == null) || (r1 != null && r2 != null && r1.equals(r2));
    	}
    	return false;
    }

    /**
     * Returns a copy of the visited hyperlink targets.
     */
    public Vector getHypervlink() {
        return (Vector)hyperlinks.clone();
    }

	/**
	 * Set windows pop-up warning state. The warning message will pop-up an dialog when the browser
	 * load an URL unsuccessfully.
	 *
     * @param nowarn Disable warning
     */
    public void setNowarn(boolean nowarn) {
        noWarn = nowarn;
    }

	/**
	 * Locate the browser to the last location. The current location will be pushed to the forward
	 * stack, this makes possible that you can goto this location again later.
     */
    public void backward() {
        if (backStack.size() > 1) {
            // The top of the back stack is always the current page. Its scroll position is saved
            // into the entry before that entry moves to the forward stack.
            HistoryInfo info = (HistoryInfo)backStack.pop();
            info.setLocation(getValue(0), getValue(1));
            forwardStack.push(info);
            reload((HistoryInfo)backStack.peek());
        }
    }

	/**
	 * Locate the browser to the next location. The current location will be pushed to the backward
	 * stack, this makes possible that you can goto this location again later.
     */
    public void forward() {
        if (!forwardStack.empty()) {
            ((HistoryInfo)backStack.peek()).setLocation(getValue(0), getValue(1));
            HistoryInfo info = (HistoryInfo)forwardStack.pop();
            backStack.push(info);
            reload(info);
        }
    }

	/**
	 * Searches for the given string in the page, starting after the current selection.
	 *
	 * @param findWhat the string to match
	 * @param wholeWord passed on to each text's search
	 * @param matchCase if true, case-sensitive searching
	 * @param backward if true, searches towards the beginning of the page
	 */
	protected boolean find(String findWhat, boolean wholeWord, boolean matchCase, boolean backward) {
		TextInfo info = null;
		int found = -1;
		if (!textObjects.isEmpty()) {
			if (!matchCase) {
				findWhat = findWhat.toLowerCase();
			}
			if (backward) {
				TextInfo top = (TextInfo)textObjects.elementAt(0);
				TextInfo from;
				int offset;
				// With no selection, or a selection in the first text, the backward search wraps
				// round and starts from the last text.
				if (startInfo != null && startInfo != top) {
					offset = startOffset - 1;
					if (offset <= 0) {
						offset = -1;
						from = (TextInfo)textObjects.elementAt(textObjects.indexOf(startInfo) - 1);
					}
					else {
						from = startInfo;
					}
				}
				else {
					from = (TextInfo)textObjects.elementAt(textObjects.size() - 1);
					offset = -1;
				}
				for (int i = textObjects.indexOf(from); i >= textObjects.indexOf(top); i--) {
					info = (TextInfo)textObjects.elementAt(i);
					// An offset of -1 means the whole text is searched. Only the text the search
					// starts from gets a real offset.
					found = info.search(findWhat, wholeWord, matchCase, backward, from == info ? offset : -1);
					if (found != -1) {
						break;
					}
				}
			}
			else {
				TextInfo last = (TextInfo)textObjects.elementAt(textObjects.size() - 1);
				TextInfo from;
				int offset;
				// With no selection, or a selection in the last text, the forward search wraps
				// round and starts from the first text.
				if (endInfo != null && endInfo != last) {
					// The search resumes one character past the selection end. A match at 5 of
					// length 3 gives offset 9. When that is past the text, the search moves to the
					// next text and searches it whole.
					offset = endOffset + endLength + 1;
					if (offset >= endInfo.text.text.length()) {
						offset = -1;
						from = (TextInfo)textObjects.elementAt(textObjects.indexOf(endInfo) + 1);
					}
					else {
						from = endInfo;
					}
				}
				else {
					from = (TextInfo)textObjects.elementAt(0);
					offset = -1;
				}
				for (int i = textObjects.indexOf(from); i <= textObjects.indexOf(last); i++) {
					info = (TextInfo)textObjects.elementAt(i);
					found = info.search(findWhat, wholeWord, matchCase, backward, from == info ? offset : -1);
					if (found != -1) {
						break;
					}
				}
			}
			if (found != -1) {
				clearSelected();
				startInfo = info;
				endInfo = info;
				startOffset = found;
				// A match is stored as a selection within one text, so the next call continues
				// after it.
				selectionLength = findWhat.length();
				endOffset = startOffset;
				endLength = selectionLength;
				scrollToPoint(info.selected(found, findWhat.length()), info.text.getSize().width, info.text.getSize().height);
			}
		}
		return found != -1;
	}

    /** Not implemented */
    protected String getSelectedText() {
        return "";
    }

    /**
     * Updates the search trigger when a find session ends.
     */
    public void endFind() {
    	window.setEnabled("search", !backStack.empty() || !forwardStack.empty());
    }

	/**
	 * Searches for the next occurrence of the given string in the page.
	 *
	 * @param findWhat the string to match
	 * @param wholeWord passed on to each text's search
	 * @param matchCase if true, case-sensitive searching
	 * @param backward if true, searches towards the beginning of the page
	 */
	public boolean findNext(String findWhat, boolean wholeWord, boolean matchCase, boolean backward) {
		return find(findWhat, wholeWord, matchCase, backward);
	}

	/**
	 * Stops all text from being selected, then select the text between the two start and end points.
	 *
	 * @param sx start's horizontal offset
	 * @param sy start's vertical offset
	 * @param ex end's horizontal offset
	 * @param ey end's vertical offset
	 */
	public void select(int sx, int sy, int ex, int ey) {
		if (!textObjects.isEmpty()) {
			int offset;
			Point p = page.getLocation();
			Dimension s = getClientSize();

			// p.x + ex is the end point in view coordinates, because the page location is the
			// negated scroll. Within 20 pixels of the right or bottom edge, the view scrolls to
			// keep the end point in sight. Left of or above the view, it scrolls so the point is
			// at the edge.
			offset = p.x + ex;
			if (offset < 0) {
				setValue(0, ex);
			}
			else if (offset > s.width - 20) {
				setValue(0, ex - (s.width - 20));
			}
			offset = p.y + ey;
			if (offset < 0) {
				setValue(1, ey);
			}
			else if (offset > s.height - 20) {
				setValue(1, ey - (s.height - 20));
			}

			Rectangle limit = page.getBounds();
			// width and height become the inclusive right and bottom coordinates used for
			// clamping.
			limit.width = limit.width + limit.x - 1;
			limit.height = limit.height + limit.y - 1;
			if (sx < limit.x) {
				sx = limit.x;
			}
			else if (sx > limit.width) {
				sx = limit.width;
			}
			if (ex < limit.x) {
				ex = limit.x;
			}
			else if (ex > limit.width) {
				ex = limit.width;
			}
			if (sy < limit.y) {
				sy = limit.y;
			}
			else if (sy > limit.height) {
				sy = limit.height;
			}
			if (ey < limit.y) {
				ey = limit.y;
			}
			else if (ey > limit.height) {
				ey = limit.height;
			}
			// x and y are swapped independently, so any drag direction yields a top-left to
			// bottom-right rectangle.
			if (sx > ex) {
				offset = sx;
				sx = ex;
				ex = offset;
			}
			if (sy > ey) {
				offset = sy;
				sy = ey;
				ey = offset;
			}

			Component c = getComponentAt(sx, sy, page);
			TextInfo info, start = null, end;
			// Off any text, the start is the first text lying below sy. If there is none, it is
			// the first text.
			if (!(c instanceof GUIText)) {
				start = (TextInfo)textObjects.elementAt(0);
				for (int i = 0; i < textObjects.size(); i++) {
					info = (TextInfo)textObjects.elementAt(i);
					if (info.y > sy) {
						start = info;
						break;
					}
				}
			}
			else {
				// A probe TextInfo for component c is used to find that component's entry through
				// indexOf.
				start = (TextInfo)textObjects.elementAt(textObjects.indexOf(new TextInfo(0, 0, (GUIText)c)));
			}
			c = getComponentAt(ex, ey, page);
			// Off any text, the end is the last text lying above ey. If there is none, it falls
			// back to the start.
			if (!(c instanceof GUIText)) {
				end = start;
				for (int i = textObjects.size() - 1; i >= 0; i--) {
					info = (TextInfo)textObjects.elementAt(i);
					s = info.text.getSize();
					if (info.y < ey) {
						end = info;
						break;
					}
				}
			}
			else {
				end = (TextInfo)textObjects.elementAt(textObjects.indexOf(new TextInfo(0, 0, (GUIText)c)));
			}

			select(start, end, sx, ex);
            repaint();
		}
	}

	/**
	 * Stops all text from being selected, then select the text between the two start and end points.
	 *
	 * @param start starting text
	 * @param end ending text
	 * @param sx start's horizontal offset
	 * @param ex end's horizontal offset
	 */
	protected void select(TextInfo start, TextInfo end, int sx, int ex) {
		clearSelected();

		startInfo = start;
		endInfo = end;
		// When start and end are different texts, the start part runs to the end of its text and
		// the end part runs from 0. For example, offset 4 in a 10-character start text gives
		// selectionLength 6, and offset 3 in the end text gives endOffset 0 and endLength 3. Texts
		// lying between them are selected whole.
		startOffset = start.text.charIndexAt(sx - start.x);
		endOffset = end.text.charIndexAt(ex - end.x);
		if (startInfo.equals(endInfo)) {
			selectionLength = endOffset - startOffset;
			// A selection within one text keeps both pairs equal, so endOffset + endLength still
			// marks where the selection stops.
			endOffset = startOffset;
			endLength = selectionLength;
		}
		else {
			selectionLength = startInfo.text.text.length() - startOffset;
			endLength = endOffset;
			endOffset = 0;
		}

		startInfo.selected(startOffset, selectionLength);
		endInfo.selected(endOffset, endLength);
		int start2end = textObjects.indexOf(startInfo) + 1, end2start = textObjects.indexOf(endInfo);
		for (int i = start2end; i < end2start; i++) {
			((TextInfo)textObjects.elementAt(i)).text.selected();
		}
	}

    /**
     * Get current URL.
     *
     * @see #setLocation
     * @see #getHome
     */
    public URL getBase() {
        return baseOverride == null ? currentURL : baseOverride;
    }

    /**
     * Scrolls so that a block of the given size at the given point is visible.
     */
    void scrollToPoint(Point point, int width, int height) {
        Point p = page.getLocation();
        Dimension d = getClientSize();
        // The point is in page coordinates. It is moved into view coordinates, clamped so the
        // block fits, then moved back.
        point.translate(p.x, p.y);
        if (point.x + width > d.width) {
            point.x = d.width - width;
        }
        if (point.y + height > d.height) {
            point.y = d.height - height;
        }
        if (point.x < 0) {
            point.x = 0;
        }
        if (point.y < 0) {
            point.y = 0;
        }
        point.translate(-p.x, -p.y);
        setValue(0, point.x);
        setValue(1, point.y);
        repaint();
    }

    /**
     * Paints the given area into the off-screen image, recreating the image when the
     * component size has changed. This is the worker method of paint function.
     */
	protected void updateImage(int x, int y, int width, int height) {
		Dimension d = getSize();
		// The image is recreated only for a nonzero size, and then the whole area is repainted,
		// because a new image holds nothing.
		if ((offscreen == null || offscreen.getWidth(this) != d.width || offscreen.getHeight(this) != d.height) && d.width > 0 && d.height > 0) {
			offscreen = createImage(d.width, d.height);
			x = 0;
			y = 0;
			width = d.width;
			height = d.height;
		}
		if (offscreen != null) {
			Graphics g = offscreen.getGraphics();
			try {
				g.clipRect(x, y, width, height);
				g.setColor(getBackground());
				g.fillRect(x, y, width, height);
				super.paint(g);
			}
			finally {
				g.dispose();
			}
		}
	}

    /**
     * Re-compose document as current component size.
     */
    public void compose() {
		if (document != null) {
			// The page width leaves room for the scroll bar.
			pageWidth = getSize().width - Unit.barWidth();
			compositor.compose(document);
		}
    }

	/**
	 * Overriden to implement document re-composition when component is resized.
	 */
	protected void processComponentEvent(ComponentEvent e) {
		// Resizing recomposes the page to the new width before the event goes on.
		if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
			compose();
		}
		String vendor = System.getProperty("java.vendor");
		// The event is passed to the superclass only when the VM vendor is not "Microsoft Corp.".
		if (vendor == null || (!vendor.equals("Microsoft Corp."))) {
			super.processComponentEvent(e);
		}
	}

	/**
	 * Loads an new document into the browser.
	 *
	 * @param url represented URL
	 * @param stream cache binary
	 * @param anchor anchor flag
	 * @param x scroll position
	 * @param y scroll position
	 */
	protected void load(URL url, InputStream stream, boolean anchor, int x, int y) throws IOException {
		// The fields are set before parsing because composing runs startCompose and endCompose,
		// which read currentURL, layoutOnLoad and the scroll position.
		try {
			currentURL = url;
            baseOverride = null;
			currentStream = stream;
			layoutOnLoad = anchor;
			scrollX = x;
			scrollY = y;

			// A null stream means the page is read from the URL itself.
			document = parser.parse(url, stream == null ? url.openStream() : stream);
			compose();
		}
		catch (IOException e) {
			warnning(e);
			throw e;
		}
	}

    /**
     * Reload current display URL from source again.
     */
    public void reload() {
        if (currentURL != null) {
            try {
				load(currentURL, currentStream, false, scrollX, scrollY);
            }
            catch (IOException ex) {
            }
        }
    }

    /**
     * Reloads the page recorded in the given history entry.
     */
    protected void reload(HistoryInfo info) {
        if (sameFile(currentURL, info.url)) {
            String ref = info.url.getRef();
            if (ref != null) {
                hyperlink(info.url, ref);
            }
            else {
                setValue(0, info.x);
                setValue(1, info.y);
            }
        }
        else {
            try {
                // If the current URL has an anchor, the other page is loaded at the top instead of
                // at its saved position.
                if (currentURL.getRef() == null) {
    				load(info.url, info.stream, false, info.x, info.y);
                }
                else {
    				load(info.url, info.stream, false, 0, 0);
                }
			}
            catch (IOException ex) {
            }
        }
        updateTrigger();
    }

    /**
     * Handles the copy (Ctrl+C) and find (F3) keys.
     */
    protected void processKeyEvent(KeyEvent e) {
    	if (e.getID() == KeyEvent.KEY_PRESSED) {
        	int modifiers = e.getModifiers();
        	switch (e.getKeyCode()) {
        	case KeyEvent.VK_C:
        		// Only Ctrl alone copies, so added modifiers such as Shift do nothing here.
        		if (modifiers == KeyEvent.CTRL_MASK && startInfo != null && !startInfo.equals(endInfo)) {
        			clipboard.setContents(new StringSelection(getSelectedText()), null);
        		}
        		break;
			case KeyEvent.VK_F3:
				// F3 works only with no modifiers and only when a hosting window exists.
				if (window != null && modifiers == 0) {
					window.find();
				}
				break;
        	}
        }
        super.processKeyEvent(e);
    }

    // Recompose the last page with a new compositor.
    protected void recompose() {
		if (document != null) {
			pageWidth = getSize().width - Unit.barWidth();
			// A fresh compositor composes the last document without state from earlier
			// compositions.
			compositor = new HTMLCompositor(this);
			compositor.compose(document);
		}
    }

	/**
	 * This is called when the browser starts to compose the document. It shows the busy state
	 * and the loading prompt.
	 */
	protected void startCompose() {
		if (window != null) {
	        window.setBusy(true);
	        window.startProgress("progress", 1000);
	        window.setText("prompt", JResource.getLabel("Load") + currentURL.toExternalForm());
		}
	}

	/**
	 * Sets the title of the hosting window.
	 */
	public void setTitle(String title) {
		if (window != null) {
			window.setTitle(title);
		}
	}

	/**
	 * This is called when the browser ends to compose the document. It is a complement of startCompose().
	 */
	protected void endCompose() {
		updateScroll();

        // Fresh navigations jump to the URL's anchor. Reloads restore the stored scroll position,
        // which is 0,0 for a new page.
        if (layoutOnLoad) {
			hyperlink(currentURL, currentURL.getRef());
        }
        else {
            setValue(0, scrollX);
            setValue(1, scrollY);
        }
        
        if (window != null) {
	        window.stopProgress("progress");
	        window.setBusy(false);
			((Component)window).setEnabled(false);
			((Component)window).setEnabled(true);
        }
	}

    /**
     * Detect whether browser need scroll.
     */
    protected boolean updateScroll(int maxY) {
        Dimension clip = getSize();
        // Scrolling is reported only when the content is taller than the component and the page
        // was composed to the full component width.
        return maxY > clip.height && pageWidth == clip.width;
    }

    /**
     * This is called on when the browser is reconfigured, to update its new scrolling boundary.
     */
    protected void updateScroll() {
        if (page != null) {
            Dimension dim = page.getSize();
            setMaximum(0, dim.width);
            setMaximum(1, dim.height);
            doLayout();
        }
    }

    /**
     * Returns whether warning pop-ups are disabled.
     */
    public boolean isNowarn() {
        return noWarn;
    }

	/**
	 * Do repaint on a rectangle.
	 */
	public void repaint(long timeout, int x, int y, int width, int height) {
		Rectangle rect = getBounds();
		// The area is clamped to the component. For example, x = -5 and width 20 on a 100-wide
		// component gives x 0 and width 15. Painting happens at once through getGraphics, and the
		// timeout is not used.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		int r = x + width;
		int b = y + height;
		if (r > rect.width) {
			r = rect.width;
		}
		if (b > rect.height) {
			b = rect.height;
		}
		width = r - x;
		height = b - y;
		if (width > 0 && height > 0) {
			Graphics g;
			try {
				g = getGraphics();
			}
			catch (Exception e) {
				g = null;
			}
			if (g != null) {
				try {
					g.clipRect(x, y, width, height);
					paint(g);
				}
				finally {
					g.dispose();
				}
			}
		}
	}

    /**
     * The reference part is ignored, and '/' and '\' count as the same separator. Ports are
     * compared as URL reports them, so an unset port (-1) differs from an explicit default port.
     */
    protected static final boolean sameFile(URL url1, URL url2) {
        if (url1 != null && url2 != null && url1.getPort() == url2.getPort()) {
            String p1 = url1.getProtocol();
            String p2 = url2.getProtocol();
            if ((p1 == null && p2 == null) || (p1 != null && p2 != null && p1.equals(p2))) {
                String h1 = url1.getHost();
                String h2 = url2.getHost();
                if ((h1 == null && h2 == null) || (h1 != null && h2 != null && h1.equals(h2))) {
                    String file1 = url1.getFile().replace('/', '\\');
                    String file2 = url2.getFile().replace('/', '\\');
                    return (file1 == null && file2 == null) || (file1 != null && file2 != null && file1.equals(file2));
                }
            }
        }
        return false;
    }

    /**
     * Paints through the off-screen image unless printing.
     */
    public void paint(Graphics g) {
        // Printing paints directly, because the off-screen image is sized for the screen.
        if (g instanceof PrintGraphics || JavaEnv.isPrinter(g)) {
            super.paint(g);
        }
        else {
            Rectangle clip = g.getClipRect();
            if (clip != null) {
                updateImage(clip.x, clip.y, clip.width, clip.height);
				if (offscreen != null) {
	     			g.drawImage(offscreen, 0, 0, this);
				}
            }
            else {
                Dimension d = getSize();
                g.setColor(getBackground());
                g.fillRect(0, 0, d.width, d.height);
                super.paint(g);
            }
        }
    }

    /**
     * Specified an user implemented ScrollListener.
     *
     * @see ScrollListener
     * @see #horizontalScroll
     * @see #verticalScroll
     */
    public void setScrollListener(ScrollListener scroller) {
        scrollListener = scroller;
    }

    /**
     * Specified an user implemented Hyperlinkable to response on hyperlink() method calling.
     *
     * @see Hyperlinkable
     */
    public void setHyperlinkables(Hyperlinkable callback) {
        // A null callback falls back to this browser.
        hyperlinkable = callback == null ? this : callback;
    }

    /**
     * Sets the default home URL.
     */
    public void setHome(URL url) {
        homeURL = url;
    }

    /**
     * Returns user specified default home URL.
     *
     * @see #setHome
     */
    public URL getHome() {
        return homeURL;
    }

    /**
     * Returns the composed body of this document.
     */
    public GUIBody getPage() {
        return page;
    }

	/**
	 * Sets the new composed page body for this document.
	 */
	protected void setBody(GUIBody body) {
        if (page != null) {
            // The new body takes the old body's location, so the current scroll position carries
            // over.
            body.setLocation(page.getLocation());
            remove(page);
        }
		add(body);
		page = body;
		repaint();
	}

	/**
	 * Creates a browser.
	 */
	public HTMLBrowser() {
		init();
	}

	/**
	 * Creates a browser with the specified layout manager.
	 *
	 * @param	layout the layout manager.
	 */
	public HTMLBrowser(LayoutManager layout) {
		super(layout);
		init();
	}

	public HTMLBrowser(int alignment) {
		super(alignment);
		init();
	}

	public HTMLBrowser(LayoutManager layout, int alignment) {
		super(layout, alignment);
		init();
	}

    /**
     * Returns the visited link color if the target was visited, otherwise the link color.
     *
     * @param target Target identifier.
     * @see #hypervlink
     */
    public Color getLink(String target) {
        if (target != null && hyperlinks.contains(target)) {
            return visitedLinkColor;
        }
        return linkColor;
    }

    /**
     * Returns current activated hyperlink color.
     *
     * @see #getLink
     */
    public Color getALink() {
        return activeLinkColor;
    }

    /**
     * Scrolls to the given anchor of the page. If no anchor is given, it scrolls to the
     * stored scroll position.
     *
     * @param url represented URL
     * @param anchor the reference part of an URL
     * @return true if anchor is located
     * @see URL#getRef
     * @see #hyperlink
     */
    public boolean hyperlink(URL url, String anchor) {
        // True only when the anchor exists on the page. currentURL changes only then. With no
        // anchor, the stored scroll position is restored.
        if (anchor != null && page != null) {
            Point p = page.searchAnchor(anchor);
            if (p != null) {
                setValue(0, p.x);
                setValue(1, p.y);
                currentURL = url;
                return true;
            }
        }
        else {
            setValue(0, scrollX);
            setValue(1, scrollY);
        }
        return false;
    }

    /**
     * Locates the browser to the given URL, reading the page from the given stream if it is
     * not null, and records the location in the history stack. If the URL points to the current
     * file, only its anchor is located.
     *
     * @param url represented URL
     * @param stream cache binary
     * @see #hyperlink
     */
    public void hyperlink(URL url, InputStream stream) {
        boolean loaded = false;
        // The scroll position of the page being left is saved into its history entry, so going
        // back returns to that spot.
        if (!backStack.empty()) {
            ((HistoryInfo)backStack.peek()).setLocation(getValue(0), getValue(1));
        }
        // Within the same file, only an anchor that is found counts as a navigation. A jump with
        // no anchor, or to an unknown anchor, leaves the history unchanged.
        if (sameFile(currentURL, url)) {
            String anchor = url.getRef();
            if (anchor != null) {
                loaded = hyperlink(url, anchor);
            }
        }
        else {
            try {
                load(url, stream, true, 0, 0);
                loaded = true;
            }
            catch (IOException e) {
                loaded = false;
            }
        }
        // A successful navigation drops the forward history. When the URL is already in the back
        // stack, that entry and everything above it are removed before the push, so a revisit is
        // not listed twice.
        if (loaded) {
            forwardStack.removeAllElements();
            HistoryInfo info = new HistoryInfo(0, 0, url, stream);
            int index = backStack.indexOf(info);
            if (index != -1) {
                for (int i = backStack.size() - 1; i >= index; i--) {
                    backStack.removeElementAt(i);
                }
            }
            backStack.push(info);
        }
        updateTrigger();
    }

    /**
     * Locates the browser to the given URL, reading the page from the given stream if it is
     * not null, and records the location in the history stack.
     *
     * @param url represented URL
     * @param stream cache binary
     * @exception IOException thrown when the page cannot be loaded
     * @see #hyperlink
     */
    public void setLocation(URL url, InputStream stream) throws IOException {
        if (!backStack.empty()) {
            ((HistoryInfo)backStack.peek()).setLocation(getValue(0), getValue(1));
        }
		// An IOException propagates from here before any history is changed.
		load(url, stream, true, 0, 0);
		forwardStack.removeAllElements();
		HistoryInfo info = new HistoryInfo(0, 0, url, stream);
		int index = backStack.indexOf(info);
		if (index != -1) {
			for (int i = backStack.size() - 1; i >= index; i--) {
				backStack.removeElementAt(i);
			}
		}
		backStack.push(info);
		updateTrigger();
	}

    /**
     * Called when an hyperlink is clicked. If the URL points to the current file, locates the
     * corresponding anchor, otherwise loads the specified URL, and records the location in the
     * history stack.
     *
     * @param url represented URL
     * @see #hyperlink
     */
    public void hyperlink(URL url) {
        boolean loaded = false;
        if (!backStack.empty()) {
            ((HistoryInfo)backStack.peek()).setLocation(getValue(0), getValue(1));
        }
        if (sameFile(currentURL, url)) {
            String anchor = url.getRef();
            if (anchor != null) {
                loaded = hyperlink(url, anchor);
            }
        }
        else {
            try {
                load(url, null, true, 0, 0);
                loaded = true;
            }
            catch (IOException e) {
                loaded = false;
            }
        }
        if (loaded) {
            forwardStack.removeAllElements();
            // currentStream is recorded, so a jump within the same file keeps the stream that page
            // was loaded from.
            HistoryInfo info = new HistoryInfo(0, 0, url, currentStream);
            int index = backStack.indexOf(info);
            if (index != -1) {
                for (int i = backStack.size() - 1; i >= index; i--) {
                    backStack.removeElementAt(i);
                }
            }
            backStack.push(info);
        }
        updateTrigger();
    }

    /**
     * Records a visited hyperlink target.
     */
    public void hypervlink(String target) {
        // Each target is recorded once.
        if (!hyperlinks.contains(target)) {
            hyperlinks.addElement(target);
        }
    }

    /**
     * Specified an stdwindow which hosted browser for command exchange.
     *
     * @see StdWindow
     */
    public void setStdWindow(StdWindow w) {
        window = w;
    }

    /**
     * Set prompt text. HTMLBrowser itself is not a TextComponent, the browser will
     * redirect the settings into window for displaying.
     *
     * @param prompt Prompting text
     */
    public void showPrompt(String prompt) {
        if (window != null && !window.isBusy()) {
            // A null prompt shows the current URL, and an empty prompt shows the ready label.
            String text = prompt == null ? currentURL.toExternalForm() : prompt.length() == 0 ? JResource.getLabel("ready") : prompt;
            window.setText("prompt", text);
        }
    }

    /**
     * Redirect information into window for displaying.
     */
    public void showTip(int x, int y, String tip) {
        if (window != null && !window.isBusy() && !window.isVisibleTipWin()) {
            window.showTipWin(x, y, tip);
        }
    }

    /**
     * Hide the last tip information displaying.
     */
    public void hideTip() {
        if (window != null) {
            window.hideTipWin();
        }
    }

    /**
     * Relocate to home.
     */
    public void home() {
        if (homeURL != null) {
            try {
                // Going home loads the page and records it in the history.
                setLocation(homeURL, null);
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Updates the enabled state of the window's navigation triggers.
     */
    protected void updateTrigger() {
    	if (window != null) {
	        // Backward needs more than one entry, because the top entry is the current page.
	        window.setEnabled("backward", backStack.size() > 1);
	        window.setEnabled("forward", !forwardStack.empty());
	        window.setEnabled("reload", !backStack.empty());
	        window.setEnabled("home", homeURL != null);
	       	window.setEnabled("search", !backStack.empty() || !forwardStack.empty());
	    }
    }

    private void init() {
        // Component events are enabled so resizes reach processComponentEvent without a listener.
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
        setUnitIncrement(0, 16);
        setUnitIncrement(1, 16);
        updateTrigger();
    }

    /**
     * Stops all currently selected text from being selected at the end of this method call.
     */
    protected void clearSelected() {
        if (startInfo != null && endInfo != null) {
            startInfo.text.clearSelection();
            endInfo.text.clearSelection();
            int start2end = textObjects.indexOf(startInfo) + 1, end2start = textObjects.indexOf(endInfo);
            for (int i = start2end; i < end2start; i++) {
                ((TextInfo)textObjects.elementAt(i)).text.clearSelection();
            }
            // The offsets are reset, but startInfo and endInfo stay set. Only clearTextObjects
            // drops them.
            startOffset = 0;
            selectionLength = 0;
            endOffset = 0;
            endLength = 0;
        }
    }

    /**
     * Removes all text objects and resets the selection.
     */
    protected void clearTextObjects() {
        textObjects.removeAllElements();
        startInfo = endInfo = null;
        startOffset = selectionLength = 0;
        endOffset = endLength = 0;
    }

    /**
     * Returns the innermost component at the given coordinate within the given container.
     */
    public Component getComponentAt(int x, int y, Container container) {
        Component comp = container.getComponentAt(x, y);
        // The search descends through nested containers, shifting into each child's coordinates.
        // It stops when a container returns itself, meaning the point lies on no child.
        while (container != comp && comp instanceof Container) {
            container = (Container)comp;
            Point offset = container.getLocation();
            x -= offset.x;
            y -= offset.y;
            comp = container.getComponentAt(x, y);
        }
        return comp;
    }

    /**
     * Shows a warning for the given I/O error unless warnings are disabled, and stops
     * the progress display of the window.
     */
    public void warnning(IOException ex) {
		if (!noWarn) {
	        // The failure of a load can come after startCompose, so the progress display is
	        // stopped whether or not a warning is shown.
	        MsgBox.promptWarning(this, JResource.getMessage("HTML_0", ex.getMessage()), 0);
	    }
        if (window != null) {    // exception happened when loading html.
            window.stopProgress("progress");
            window.setBusy(false);
        }
    }

}
