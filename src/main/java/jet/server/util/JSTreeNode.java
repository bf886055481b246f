package jet.server.util;

/**
 * One node of the JavaScript tree that JSTreeMaker writes: its path name ("/a/b"), the link it
 * opens in its target frame, its images and text and its script events. JSTreeMaker sets the
 * root, directory and last-child flags from the names of all nodes.
 */
public class JSTreeNode {
	private String nodeName;
	private String linkString;
	private String imageName;
	private String clickImageName;
	private String text;
	private String onClickEvent;
	private String doubleClickEvent;
	private String targetName;
	private String displayColor;
	private boolean isRoot;
	private boolean isDirectory;
	private boolean isLast;

	/**
	 * Only the content is given here; isRoot, isDirectory and isLast start false until JSTreeMaker
	 * sets them from the names of all nodes.
	 */
	public JSTreeNode(String nodeName, String linkString, String imageName, String clickImageName, String text,
			String onClickEvent, String doubleClickEvent, String targetName) {
		// The "/a/b" path is stored as given, without any check of its form; JSTreeMaker derives
		// the parent and child relations from it.
		this.nodeName = nodeName;
		this.linkString = linkString;
		this.imageName = imageName;
		this.clickImageName = clickImageName;
		this.text = text;
		this.onClickEvent = onClickEvent;
		this.doubleClickEvent = doubleClickEvent;
		this.targetName = targetName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getLinkString() {
		return linkString;
	}

	public String getImageName() {
		return imageName;
	}

	public String getClickImageName() {
		return clickImageName;
	}

	public String getText() {
		return text;
	}

	public String getOnClickEvent() {
		return onClickEvent;
	}

	public String getDoubleClickEvent() {
		return doubleClickEvent;
	}

	public String getTargetName() {
		return targetName;
	}

	/**
	 * Null unless a color was given: the tree's font colors apply.
	 */
	public String getDisplayColor() {
		return displayColor;
	}

	public boolean isRoot() {
		return isRoot;
	}

	/**
	 * Setting one node's flag by hand can disagree with what its name implies for the tree.
	 */
	public void setIsRoot(boolean flag) {
		isRoot = flag;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(boolean flag) {
		isDirectory = flag;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setIsLast(boolean flag) {
		isLast = flag;
	}
}
