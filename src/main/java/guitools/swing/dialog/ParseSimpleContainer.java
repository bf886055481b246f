/*
 * Builds a Swing window or panel, with its child components, from an XML document parsed by the
 * superclass, all during construction. The root container is created and placed from the document
 * element's attributes. Then every descendant element that names a class becomes a configured
 * component, stored with its element under a dotted path of ids. Each stored component is then
 * attached to the one stored under its parent path, or else to the root. The kept elements let
 * resize recompute bounds later, and all sizes are scaled by the resolution setLocation records
 * before any child is built.
 */
package guitools.swing.dialog;

import guitools.api.ParseSimpleXML;
import guitools.api.model.DesignerResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import jet.log.JRLogger;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseSimpleContainer extends ParseSimpleXML {

	/** control value for Resolution of WindowsLook and Feel */
	public static final int WR = 96;
	/** control value for Resolution of all Look and Feel except for WindowsLook and Feel  */	
	public static final int UR = 106;
	/** control value for container type that is dialog */
	public static final int DIALOG = 1;
	/** control value for container type that is panel */
	public static final int JPANEL = 2;

	/** Get Child Container TAB Index */
	private Vector tabIndexes = new Vector();

	/** container that crated from xml */
	Container container = null;
	/** set of Components that created from xml */
	private HashMap components = new HashMap(20);
	/** set of Elements that created from xml */
	private HashMap elements = new HashMap(20);
	/** owner container pointer */
	private Container owner = null;
	/** Component InnerIndex */
	private HashMap componentIndexes = new HashMap();

	/** can be resize or not */
	private boolean resizable;
	/** always remember location*/
	private boolean rememberBounds;

	/** location and dimension information for last time*/
	private ContainerBounds containerBounds;

	/** current parse type */
	private int parseType = DIALOG;

	/** current resolution of dialog*/
	private int resolution = WR;


	/** focused component */
	private String focusName = null;

	/** align attribute values */
	private final static HashMap alignCodes = new HashMap();
	static {
		// The codes are strings that setLocation parses; an align value missing from this table
		// makes that parse throw NumberFormatException.
		alignCodes.put("center", "1");
		alignCodes.put("left", "2");
		alignCodes.put("right", "3");
	}
	
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(ParseSimpleContainer.class.getName()); 	

	
	/**
	 * Sizes the root from width and height scaled by resolution / WR, so at the non-Windows
	 * resolution a width of 400 becomes 400 * 106 / 96 = 441. Without align, x and y come from the
	 * attributes scaled the same way; otherwise align picks the place on screen. It must run after
	 * instantiateContainer, since it reads the container's toolkit, and before children are built,
	 * since it sets the resolution field they use.
	 */
	public void setLocation(Element element) {

		String align = element.getAttribute("align");

		Dimension screenSize = container.getToolkit().getScreenSize();

		resolution = this.getResolution();

		int x;
		int y;
		int width = Integer.parseInt(element.getAttribute("width")) * resolution / WR;
		int height = Integer.parseInt(element.getAttribute("height")) * resolution / WR;

		if (align == null || align.length() == 0) {
			x = Integer.parseInt(element.getAttribute("x")) * resolution / WR;
			y = Integer.parseInt(element.getAttribute("y")) * resolution / WR;
		} else {
			// center puts the container in the middle of the screen, so width 441 on a
			// 1280-pixel-wide screen gives x = 419. left puts it at x = 0 and right puts it
			// against the right edge, both centred vertically.
			int alignCode = Integer.parseInt((String) alignCodes.get(align));
			switch (alignCode) {
				case 1 :
					x = (screenSize.width - width) / 2;
					y = (screenSize.height - height) / 2;
					break;
				case 2 :
					x = 0;
					y = (screenSize.height - height) / 2;
					break;
				case 3 :
					x = screenSize.width - width;
					y = (screenSize.height - height) / 2;
					break;
				default :
					x = (screenSize.width - width) / 2;
					y = (screenSize.height - height) / 2;
			}
		}
		container.setBounds(x, y, width, height);
	}

	public Container getContainer() {
		return this.container;
	}

	/**
	 * Splits the dotted path to find the parent's path: for a.b.c the loop keeps the first two
	 * tokens and yields a.b. A one-token path yields an empty parent name, which finds no stored
	 * component, so the child goes to the root, which is the content pane when the root is a
	 * JDialog. A scroll pane parent takes the child as its viewport, and a JPanel with an index
	 * under a tabbed pane becomes a tab. Anything else is added, first in the child list when it
	 * is the focus component.
	 */
	private void addComponentToParent(String fullName) {
		JComponent component = ((JComponent) components.get(fullName));

		StringTokenizer tokens = new StringTokenizer(fullName, ".");
		String[] parentElementArray = new String[tokens.countTokens() - 1];
		String partentName = "";
		String parentElementId = "";
		for (int i = 0; i < parentElementArray.length; i++) {
			parentElementArray[i] = tokens.nextToken();
			partentName = parentElementId + parentElementArray[i];
			parentElementId = partentName + ".";
		}

		// A parent path that names an element without a class has no stored component either, so
		// its children also go to the root.
		Container parent = components.get(partentName) != null ? (Container) components.get(partentName) : (container instanceof JDialog ? ((JDialog) container).getContentPane() : container);
		if (parent instanceof JScrollPane) {
			((JScrollPane) parent).setViewportView(component);
		} else if (component instanceof JPanel) {

			if (componentIndexes.get(component) != null && parent instanceof JTabbedPane) {

				/* Child TAB Insert Position Index Logic */
				int innerIndex = -1;

				Integer[] tabIndexesArray = new Integer[tabIndexes.toArray().length];
				for (int i = 0; i < tabIndexesArray.length; i++) {
					tabIndexesArray[i] = (Integer) tabIndexes.toArray()[i];
				}

				Arrays.sort(tabIndexesArray);

				// Components are attached in HashMap order, so tabs arrive in any order, and each
				// new tab goes where its index falls among those already inserted. With [0, 2]
				// present and index 1, binarySearch returns -2, and abs(-2) - 1 = 1 inserts it
				// between them.
				innerIndex = Arrays.binarySearch(tabIndexesArray, (Integer) componentIndexes.get(component));

				// Recorded after the search so later tabs count this one; the list is one field
				// shared by every tabbed pane this parser fills.
				tabIndexes.add((Integer) componentIndexes.get(component));

				((JTabbedPane) parent).insertTab(((JPanel) component).getName(), null, component, null, Math.abs(innerIndex) - 1);

			} else {
				if (parent instanceof JFrame) {
					if (fullName.equals(focusName))
						((JFrame) parent).getContentPane().add(component, 0);
					else
						((JFrame) parent).getContentPane().add(component);
				} else {
					if (fullName.equals(focusName))
						parent.add(component, 0);
					else
						parent.add(component);
				}
			}
		} else {
			// Non-panel children carry bounds from their attributes, so the parent's layout is set
			// to null to keep a layout manager from replacing those bounds.
			if (parent instanceof JFrame) {
				((JFrame) parent).getContentPane().setLayout(null);
				if (fullName.equals(focusName))
					((JFrame) parent).getContentPane().add(component, 0);
				else
					((JFrame) parent).getContentPane().add(component);
			} else {
				parent.setLayout(null);
				if (fullName.equals(focusName))
					parent.add(component, 0);
				else
					parent.add(component);
			}
		}
	}

	/**
	 * Returns null when the root is not a JDialog; getPanel does the same for a JPanel root.
	 */
	public JDialog getDialog() {
		if (container instanceof JDialog) {
			return (JDialog) container;
		}
		return null;
	}

	/**
	 * Does nothing for a non-dialog root; for a modal dialog setVisible blocks until the dialog is
	 * hidden.
	 */
	public void showDialog() {
		if (container instanceof JDialog) {
			container.setVisible(true);
		}
	}

	/**
	 * Looks up by the full dotted path such as a.b, not by the bare id, and returns null for an
	 * unknown path.
	 */
	public JComponent getElement(String id) {
		return (JComponent) components.get(id);
	}

	//retirve must remembere location decision
	public boolean isMustRemembereLocaltion() {
		return rememberBounds;
	}

	//retrive dialog resolution and set it 
	public int getResolution() {
		// The Windows look and feel keeps sizes as written (96 / 96); any other scales them by 106
		// / 96.
		if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
			return WR;
		}
		return UR;
	}

	//retrive can be resize or not
	public boolean isResizable() {
		return resizable;
	}

	/**
	 * Visits element children depth first, registering each before its own children, and passes
	 * down the path extended by its id, so nested ids become a.b.c. Elements without a class are
	 * still descended into, and their id still becomes part of the path.
	 */
	private void parseChildren(Element theElement, String parentId) {
		NodeList children = theElement.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				registerElement((Element) child, parentId);
				parseChildren(
					(Element) child.getChildNodes(),
					parentId != null
						? (parentId + "." + ((Element) child).getAttribute("id"))
						: ((Element) child).getAttribute("id"));
			}
		}
	}

	//create a container that want type 
	private void instantiateContainer(Element theElement) {

		// A JDialog root is an anonymous subclass whose dispose first saves bounds through
		// whatever ContainerBounds is set at that moment, so setContainerBounds may be called
		// after construction. The dialog is owned by owner when that is a JFrame, JDialog or
		// Frame; any other root class is created through its public no-argument constructor.
		String cls = theElement.getAttribute("class");
		try {
			if (cls.equals("javax.swing.JDialog")) {
				if (owner == null) {
					container = new JDialog() {
						public void dispose() {
							saveBounds(container);
							super.dispose();
						}
					};
				} else if (owner instanceof JFrame) {
					container = new JDialog((JFrame) owner) {
						public void dispose() {
							saveBounds(container);
							super.dispose();
						}
					};
				} else if (owner instanceof JDialog) {
					container = new JDialog((JDialog) owner) {
						public void dispose() {
							saveBounds(container);
							super.dispose();
						}
					};
				} else if (owner instanceof Frame) {
					container = new JDialog((Frame) owner) {
						public void dispose() {
							saveBounds(container);
							super.dispose();
						}
					};
				}

			} else {
				container = (Container) (Class.forName(cls)).newInstance();
			}
		} catch (InstantiationException e) {
			// Reflection failures are shown to the user over owner and logged, and no container is
			// assigned.
			ShowMessageDialog.showMessageDialog(owner, e.getMessage());
			if (logger.isErrorEnabled())
			((Category) logger).error("", e);
		} catch (IllegalAccessException e) {
			ShowMessageDialog.showMessageDialog(owner, e.getMessage());
			if (logger.isErrorEnabled())
			((Category) logger).error("", e);
		} catch (ClassNotFoundException e) {
			ShowMessageDialog.showMessageDialog(owner, e.getMessage());
			if (logger.isErrorEnabled())
			((Category) logger).error("", e);
		}
	}

	public void setContainerBounds(ContainerBounds containerBounds) {
		this.containerBounds = containerBounds;
	}

	public void saveBounds(Container container) {
		// Does nothing until setContainerBounds supplies a target.
		if (this.containerBounds != null) {
			this.containerBounds.saveBounds(container);
		}
	}

	//set modality of the dialog from the attribute value
	public void setModal(String modal) {
		// Only the exact value false makes the dialog modeless; a missing attribute, read by DOM
		// as an empty string, leaves it modal. Call it only when the container is a JDialog.
		if (modal.equals("false")) {
			((JDialog) container).setModal(false);
		} else {
			((JDialog) container).setModal(true);
		}
	}

	/**
	 * Reads the flags first: resizable unless the attribute is exactly false, and bounds
	 * remembered only when RemembereBound is exactly true. The container must exist before
	 * setLocation uses its toolkit; title and resizable are applied only to JDialog and JFrame
	 * roots.
	 */
	private void configureContainer(Element theElement) {
		String name = theElement.getAttribute("name");
		String title = theElement.getAttribute("title");
		String modal = theElement.getAttribute("modal");
		resizable = !(theElement.getAttribute("resizable").equals("false"));
		rememberBounds = theElement.getAttribute("RemembereBound").equals("true");

		instantiateContainer(theElement);

		setLocation(theElement);

		container.setName(name);
		if (container instanceof JDialog) {
			((JDialog) container).setTitle(title);
			((JDialog) container).setResizable(resizable);
			setModal(modal);
		} else if (container instanceof JFrame){
			((JFrame) container).setTitle(title);
			((JFrame) container).setResizable(resizable);
		}
	}

	/**
	 * Applies name, scaled bounds, enabled state, text or items, and font in that order, and
	 * returns the same component for storing.
	 */
	private JComponent configureComponent(JComponent comp, Element theElement) {
		comp.setName(theElement.getAttribute("name"));

		setBoundsFromAttributes(comp, theElement);

		configureEnabled(comp, theElement);
		configureText(comp, theElement);
		configureFont(comp, theElement);
		return comp;
	}

	/**
	 * The whole tree is built here, so the getters work as soon as construction returns; owner may
	 * be null.
	 */
	public ParseSimpleContainer(Container owner, String fileName) {
		super(fileName);
		this.owner = owner;
		buildeContainer();
	}

	public ParseSimpleContainer(Container owner, URL url) {
		super(url);
		this.owner = owner;
		buildeContainer();
	}

	/**
	 * Builds with no owner, which gives an ownerless JDialog root.
	 */
	public ParseSimpleContainer(String fileName) {
		this(null, fileName);
	}

	public ParseSimpleContainer(URL url) {
		this(null, url);
	}

	//create a component from xml
	private void registerElement(Element e, String parentElementId) {
		// Only elements with a class attribute become components, and that class must be a
		// JComponent with a public no-argument constructor. Each is stored under the parent path
		// plus its id, or the bare id at the top level, so among siblings with the same id only
		// the last visited stays stored.
		try {
			String cls = e.getAttribute("class");
			String id = e.getAttribute("id");
			if (cls != null && cls.length() != 0) {
				JComponent component = configureComponent((JComponent) (Class.forName(cls)).newInstance(), e);
				String fullName = null;
				if (parentElementId != null) {
					fullName = parentElementId + "." + id;
					components.put(fullName, component);
					elements.put(fullName, e);
				} else {
					fullName = id;
					components.put(fullName, component);
					elements.put(fullName, e);
				}
				registerFocus(e, fullName);

				//register child component order index
				if (component instanceof JPanel && !(e.getAttribute("index")).equals("")) {
					// Only JPanels get a tab index, taken from a non-empty index attribute that
					// must parse as an int.
					componentIndexes.put(component, new Integer(Integer.parseInt(e.getAttribute("index"))));
				}
			}

		} catch (InstantiationException ex) {
			ShowMessageDialog.showMessageDialog(owner, ex.getMessage());
			if (logger.isErrorEnabled())
			((Category) logger).error("", ex);
		} catch (IllegalAccessException ex) {
			ShowMessageDialog.showMessageDialog(owner, ex.getMessage());
			if (logger.isErrorEnabled())
			((Category) logger).error("", ex);
		} catch (ClassNotFoundException ex) {
			ShowMessageDialog.showMessageDialog(owner, ex.getMessage());
			if (logger.isErrorEnabled())
			((Category) logger).error("", ex);
		}
	}

	//set parse control
	public void setParseType(int parseType) {
		this.parseType = parseType;
	}

	/**
	 * HashMap key order is unspecified, so siblings may be added in any order; every parent
	 * already exists because all components were created before this runs.
	 */
	public void createContainer() {
		Set keys = components.keySet();
		String childComponentKey = null;
		for (Iterator ite = keys.iterator(); ite.hasNext();) {
			childComponentKey = (String) ite.next();
			addComponentToParent(childComponentKey);
		}
	}

	private ImageIcon loadIcon(Element e) {
		// Returns null when image is empty, so setIcon then leaves the component without an icon.
		ImageIcon retVal = null;
		String imageName = e.getAttribute("image");
		if (!imageName.equals("")) {
			retVal = DesignerResource.getIconResource(imageName);
		}
		return retVal;
	}

	/**
	 * Recomputes every stored component's bounds from its own element for a change of diffx and
	 * diffy in the container's size.
	 */
	public void resize(int diffx, int diffy) {

		Set keys = components.keySet();
		String childComponentKey = null;
		for (Iterator ite = keys.iterator(); ite.hasNext();) {
			childComponentKey = (String) ite.next();
			resize((JComponent) components.get(childComponentKey), (Element) elements.get(childComponentKey), diffx, diffy);
		}
	}

	/**
	 * Each value grows by the size change divided by its c attribute, plus its fixed d offset; a
	 * zero or missing c ignores the change. With x = 100 at the Windows resolution, cx = 2 and
	 * diffx = 50, x becomes 125, and width 200 with cw = 1 becomes 250. Components lacking any of
	 * x, y, width or height are left alone.
	 */
	public void resize(JComponent component, Element e, int diffx, int diffy) {
		if (!(e.getAttribute("x").equals("")) && !(e.getAttribute("y").equals("")) && !(e.getAttribute("width").equals("")) && !(e.getAttribute("height").equals(""))) {
			// Uses the resolution field that setLocation recorded; the Motif button margin below
			// is added after this scaling.
			int x = Integer.parseInt(e.getAttribute("x")) * resolution / WR; //Resolution
			int y = Integer.parseInt(e.getAttribute("y")) * resolution / WR;
			int w = Integer.parseInt(e.getAttribute("width")) * resolution / WR;
			int h = Integer.parseInt(e.getAttribute("height")) * resolution / WR;

			int cx = !e.getAttribute("cx").equals("") ? Integer.parseInt(e.getAttribute("cx")) : 0;
			int cy = !e.getAttribute("cy").equals("") ? Integer.parseInt(e.getAttribute("cy")) : 0;
			int dx = !e.getAttribute("dx").equals("") ? Integer.parseInt(e.getAttribute("dx")) : 0;
			int dy = !e.getAttribute("dy").equals("") ? Integer.parseInt(e.getAttribute("dy")) : 0;
			int cw = !e.getAttribute("cw").equals("") ? Integer.parseInt(e.getAttribute("cw")) : 0;
			int ch = !e.getAttribute("ch").equals("") ? Integer.parseInt(e.getAttribute("ch")) : 0;
			int dw = !e.getAttribute("dw").equals("") ? Integer.parseInt(e.getAttribute("dw")) : 0;
			int dh = !e.getAttribute("dh").equals("") ? Integer.parseInt(e.getAttribute("dh")) : 0;

			x = x + ((cx != 0) ? (diffx / cx) : 0) + dx;
			y = y + ((cy != 0) ? (diffy / cy) : 0) + dy;
			w = w + ((cw != 0) ? (diffx / cw) : 0) + dw;
			h = h + ((ch != 0) ? (diffy / ch) : 0) + dh;

			//check look and feel
			if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel") && (component instanceof JButton)) {
				//motifLAF margin < 5					
				y = y - 5;
				h = h + 10;
				x = x - 5;
				w = w + 10;
			}
			component.setBounds(x, y, w, h);
		}
	}

	/**
	 * A non-empty face attribute sets a plain 12-point font of that name; otherwise the
	 * look-and-feel default stays.
	 */
	private void configureFont(JComponent component, Element e) {
		String fontName = e.getAttribute("face");
		if (!fontName.equals("")) {
			Font font = new Font(fontName, Font.PLAIN, 12);
			component.setFont(font);
		}
	}

	/**
	 * The order is required: the container and resolution must exist before children are
	 * configured, and all components must be stored before any is attached to its parent.
	 */
	public void buildeContainer() {
		Element theElement = doc.getDocumentElement();
		configureContainer(theElement);
		parseChildren(theElement, null);
		//parse next step 
		createContainer();
	}

	private void registerFocus(Element e, String name) {
		// Only the exact value true counts, and when several elements are marked, the last one
		// visited wins.
		String focus = e.getAttribute("focus");
		if (focus != null && focus.length() != 0) {
			if (focus.equals("true")) {
				this.focusName = name;
			}
		}
	}

	private void configureEnabled(JComponent component, Element e) {
		// Leaves the default when enable is missing; any value other than false enables.
		String enable = e.getAttribute("enable");
		if (enable != null && enable.length() != 0) {
			if (enable.equals("false")) {
				component.setEnabled(false);
			} else {
				component.setEnabled(true);
			}
		}
	}

	public JPanel getPanel() {
		if (container instanceof JPanel) {
			return (JPanel) container;
		}
		return null;
	}

	private void configureText(JComponent component, Element e) {
		// Labels and buttons take icon and text, text components take text, and combo boxes and
		// lists take the value attribute of each child element. Panels show non-empty text as a
		// titled border.
		String text = e.getAttribute("text");

		if (component instanceof JLabel) {
			((JLabel) component).setIcon(loadIcon(e));
			((JLabel) component).setText(text);
		} else if (component instanceof JTextComponent) {
			((JTextComponent) component).setText(text);
		} else if (component instanceof AbstractButton) {
			((AbstractButton) component).setIcon(loadIcon(e));
			((AbstractButton) component).setText(text);
			// Buttons lose their focus outline, and a non-empty mnemonic uses only its first
			// character.
			String mnemonic = e.getAttribute("mnemonic");
			((AbstractButton) component).setFocusPainted(false);
			if (!mnemonic.equals("")) {
				((AbstractButton) component).setMnemonic(mnemonic.charAt(0));
			}
		} else if (component instanceof JComboBox) {
			NodeList children = e.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child instanceof Element) {
					Element theElement = (Element) child;
					((JComboBox) component).addItem(theElement.getAttribute("value"));
				}
			}
		} else if (component instanceof JList) {
			NodeList children = e.getChildNodes();
			NodeList data = e.getChildNodes();
			DefaultListModel listModel = new DefaultListModel();
			((JList) component).setModel(listModel);

			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child instanceof Element) {
					listModel.addElement(((Element) children.item(i)).getAttribute("value"));
				}
			}
		} else if (component instanceof JPanel) {
			if (text.length() > 0)
				((JPanel) component).setBorder(BorderFactory.createTitledBorder(text));
		}
	}

	//set component bounds
	private void setBoundsFromAttributes(JComponent component, Element e) {
		// Needs all four of x, y, width and height; otherwise the bounds stay unset. Under Motif a
		// JButton first grows by 5 pixels on each side. Then every value is scaled by resolution /
		// WR, so at 106 the values x = 10, y = 20, w = 80, h = 24 become 11, 22, 88 and 26.
		if (!(e.getAttribute("x").equals("")) && !(e.getAttribute("y").equals("")) && !(e.getAttribute("width").equals("")) && !(e.getAttribute("height").equals(""))) {
			int x = Integer.parseInt(e.getAttribute("x"));
			int y = Integer.parseInt(e.getAttribute("y"));
			int w = Integer.parseInt(e.getAttribute("width"));
			int h = Integer.parseInt(e.getAttribute("height"));

			//check look and feel
			if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel") && (component instanceof JButton)) {
				//motifLAF margin < 5					
				y = y - 5;
				h = h + 10;
				x = x - 5;
				w = w + 10;
			}
			component.setBounds((x * resolution / WR), (y * resolution / WR), (w * resolution / WR), (h * resolution / WR)); //Resolution
		}
	}

}
