/*
 * Shows a modal dialog holding a file tree and a drive list, and returns the directory path the
 * user confirms, or null if the user cancels or closes it. The constructor places every control at
 * fixed offsets from the dialog insets, fills the drive list, and then opens the tree on the
 * initial file's directory through showDirectory. Confirming with OK or a double-click stores the
 * node's full path in fullpath and disposes the dialog. That lets the blocking show call in
 * getDirectory return. Picking another drive re-roots the tree on that drive.
 */
package guitools;

import guitools.tree.FileNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JResource;

public class DirectoryDialog
		extends Dialog implements ActionListener,
		TreeMouseListener, TreeActionListener, WindowListener, ItemListener{
	Frame parentFrame;
	Panel panel;
	Tree tree;
	Button okButton;
	Button cancelButton;
	Choice driveChoice;
	CompHolder holder;
	public String[] drives;
	public String fullpath=null;
	File initialFile;

	/**
	 * Holds the node from the previous click, so that a double-click counts only when it lands on
	 * that same node.
	 */
	private TreeNode clickedNode=null;

	/**
	 * Probes A:\ through Z:\ and keeps, in letter order, those that exist. The array is empty when
	 * none exist.
	 */
	public static String[] getDrives() {
		Vector v = new Vector();
		for (char c='A';c<='Z';c++) {
			String drv = c+":\\";
			if ((new File(drv)).exists())
				v.addElement(drv);
		}
		String[] drv = new String[v.size()];
		v.copyInto(drv);
		return drv;
	}

	public void mousePressed(Tree t, TreeNode node, MouseEvent e){
	}

	public void mouseClicked(Tree t, TreeNode node, MouseEvent e){
		// The first click of a double-click records the node with a count of 1. The second click,
		// with a count of 2 on that node, then confirms it.
		if (e.getClickCount()>1 && node==clickedNode) {
			fullpath = ((FileNode)node).getFullPath();
			dispose();
		}
		clickedNode = node;
	}

	public void nodesRemoved(Tree t,Vector nodes){
	}

	private void showDirectory(File currentFile) {
		try {
			Vector flist = new Vector();
			// A null or missing file falls back to the first drive, or to the file system root
			// when no drives were found.
			if (currentFile==null || !currentFile.exists()) {
				if (drives.length>0)
					currentFile = new File(drives[0]);
				else
					currentFile = new File(File.separator);
			}

			// getCanonicalPath can throw IOException, which the empty catch swallows, leaving the
			// tree as far as it got.
			String filename = currentFile.getCanonicalPath();
			File dirFile = new File(filename);
			if (dirFile.isFile()) {
	 			dirFile = new File(dirFile.getParent());
			}

			int k;
			// Selects the first drive that is a prefix of the canonical path. With no match, the
			// drive list keeps its current selection.
			for (k=0;k<drives.length && !filename.startsWith(drives[k]);k++);
			if (k<drives.length) {
				driveChoice.select(k);
			}

			// Collects the directory and each ancestor up to the root: C:\a\b gives C:\a\b, then
			// C:\a, then C:\.
			for (;;) {
				flist.addElement(dirFile);
				filename = dirFile.getParent();
				if (filename==null)
					break;
				dirFile = new File(filename);
			}

			// Roots the tree at the last element, the file system root. It then steps down one
			// name at a time toward the starting directory, calling getSubNodes on each node, and
			// focuses the deepest node.
			FileNode node = new FileNode((File)flist.elementAt(flist.size()-1),false);
			Vector v = new Vector(1);
			v.addElement(node);
			tree.setRootNodes(v,false);
			node.getSubNodes();
			for (int i=flist.size()-2; i>=0; i--) {
				node = node.getSubDir(((File)flist.elementAt(i)).getName());
				node.getSubNodes();
			}
			tree.askToBeFocused(node);
		}
		catch(IOException ioe) {
		}
	}
	public void mouseReleased(Tree t, TreeNode node, MouseEvent e){
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getSource()==driveChoice) {
			File currentFile = new File( driveChoice.getSelectedItem()+File.separator );
			if  (currentFile.exists())
				showDirectory(currentFile);
		}
	}

	public void windowClosing(WindowEvent e) {
		dispose();
	}
	public DirectoryDialog (File initialFile) {
		this(null,initialFile);
	}
	public DirectoryDialog (Frame parent,File initialFile) {
		// With no parent, a new Frame is made as the owner, and getDirectory disposes it after the
		// dialog closes.
		super(parent==null ? new Frame() : parent,
			  JResource.getDlgText("DirectoryDialog", "title"),true);

        setBackground(SystemColor.control);

		this.initialFile = initialFile;

		addWindowListener(this);         // DirectoryDialog ウィンドウ・リスナ登録

		parentFrame = (Frame)getParent();

		setResizable(true);
		setLayout(null);

		Panel p = new Panel();

		setSize(DialogInsets.insets.left + DialogInsets.insets.right+300, 
				DialogInsets.insets.top + DialogInsets.insets.bottom+360);

		Component lab = new Label(JResource.getDlgText("DirectoryDialog","drivelabel"));
		lab.setBounds(DialogInsets.insets.left + 15, DialogInsets.insets.top + 263, 260, 20);
		add(lab);

		driveChoice = new Choice();
		driveChoice.setBounds(DialogInsets.insets.left + 15, DialogInsets.insets.top + 285, 180, 20);
		driveChoice.addItemListener(this);
		add(driveChoice);

		tree = new Tree(null,null);
		tree.addActionListener(this);
		tree.addMouseListener(this);
		panel = tree.createView(false,false);
		holder = new CompHolder(5,5);
		add(holder);

		holder.setBounds(DialogInsets.insets.left + 10, DialogInsets.insets.top + 10,
                         DialogInsets.insets.left + 270, DialogInsets.insets.top + 220);

		holder.add(panel);

		// ボタンを作成
		okButton = new Button(JResource.getDlgText("Public","ok"));
		okButton.setBounds(DialogInsets.insets.left + 100, DialogInsets.insets.top + 325, 80, 20);
		okButton.addActionListener(this);
		add(okButton);
		// 入力受付終了ボタン作成
		cancelButton = new Button(JResource.getDlgText("Public","cancel"));
		cancelButton.setBounds(DialogInsets.insets.left + 200,  DialogInsets.insets.top + 325, 80, 20);
		cancelButton.addActionListener(this);
		add(cancelButton);

		// OK starts out disabled unless the new tree already has a selection. selectionChanged
		// keeps it in step afterwards.
		Vector v = tree.getSelectedNodes();
		okButton.setEnabled(v!=null && v.size()>0);


		// The drive list has to be filled before showDirectory, which reads drives and selects an
		// item in driveChoice.
		drives = getDrives();
		for (int k=0; k<drives.length; k++)
			driveChoice.addItem(drives[k]);

		showDirectory(initialFile);
	}

	public  static String getDirectory(File initialFile) {
		return getDirectory(null,initialFile);
	}

	public  static String getDirectory(Frame parent,File initialFile) {
		DirectoryDialog f = new DirectoryDialog(parent,initialFile);
		// show blocks on this modal dialog until dispose is called, so fullpath is read only after
		// the user is done.
		f.show();
		if (parent==null)
			f.parentFrame.dispose();
		return f.fullpath;
	}
	// テスト用  
	public  static void main(String args[]) {
		System.out.println( getDirectory( args.length==0 ? new File(".") : new File(args[0]) ) );
		System.exit(0);
	}
 
 	public void actionPerformed(ActionEvent ae) {
		Object obj = ae.getSource();
		if (obj==okButton) {
			Vector v = tree.getSelectedNodes();
			// When several nodes are selected, only the first one is used.
			if (v.size()>0) {
				fullpath = ((FileNode)v.elementAt(0)).getFullPath();
				dispose();
			}
		}
		else if (obj == cancelButton) {
			dispose();
		}
	}

	 public void selectionChanged(Tree t){
		Vector v = t.getSelectedNodes();
		okButton.setEnabled(v!=null && v.size()>0);
	 }
	 public void textChanged(Tree tree, TreeNode node,String newText){
	 }
	 public void currentChanged(Tree tree,TreeNode oldNode,
				   TreeNode node){
	 }

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}
 }
