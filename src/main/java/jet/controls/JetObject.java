/*
 * Forms the base of a tree of objects that each carry a name-keyed property table, optional
 * ordered property groups and a parent link. Every object gets an instance name, assigned lazily
 * from a class-derived prefix plus a counter and registered in the naming table and counter table
 * of the tree's root, which must be JetRootable; several naming methods throw Error when it is
 * not. Naming entries are added by getInstName, afterInitInternal and createNamingSystem, moved by
 * rename and removed by setParent(null) and beforeRemoved, and nameToObject resolves names against
 * them. afterNewTree runs afterInit bottom-up once per object, after which handleEvent forwards
 * modification events to the parent. deepDup copies a subtree in two passes: structure with an
 * old-to-new map first, then property values with references redirected to the copies.
 */
package jet.controls;

import java.awt.Event;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.convert.NodeInfo;
import jet.convert.PropInfo;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.TreeIterater;

import org.apache.log4j.Category;

public abstract class JetObject implements NodeInfo {
	/**
	 * Container holding this object; getRoot, the qualified name and event forwarding all climb
	 * through it, and clearing it through setParent(null) also unregisters the name.
	 */
	private JetContainable	parent						= null;

	/**
	 * Objects registered through addReferencer; created on first use and dropped entirely by
	 * delete.
	 */
	private Vector			referencers					= null;

	/**
	 * Assigned lazily by getInstName and used as this object's key in the root's naming table;
	 * null means not yet named or detached.
	 */
	private String			instName;

	public static boolean	debug						= false;

	public static boolean	profiling					= false;

	/**
	 * Properties keyed by JetProperty.name; add and addProperty set each property's owner to this
	 * object.
	 */
	Hashtable				properties					= new Hashtable(10);

	/**
	 * Ordered table of group name to JetPropertyGroup; stays null until addPropertyGroup, and
	 * while null every property counts as editable.
	 */
	public HashVector		propertyGroups;

	protected JetObject		template;

	/**
	 * Maps a property name to the group it was last added to by addPropertyToGroup.
	 */
	Hashtable				propertyGroupNames			= new Hashtable();

	/**
	 * Int property IDs mapped to the names stored by addPrimByF.
	 */
	public IntKeyHashtable	propIDs						= new IntKeyHashtable(10);

	/**
	 * When true, setInstName only stores the new name and leaves the naming table entry untouched.
	 */
	public static boolean	UPDATENAME					= false;

	/**
	 * Only used on the root: maps the old qualified name of a renamed templated object to its new
	 * name so nameToObject can still resolve it.
	 */
	private Hashtable		afterNewTree				= null;

	private static JRLogger	log							= (JRLogger) JRLogger.getLogger(JetObject.class.getName());
	
	/**
	 * Set by afterNewTree once afterInit has run; cleared for a whole subtree when it is detached.
	 */
	protected boolean bAfterInited=false;
	

	/**
	 * Strips the trailing number from name and counts upward from it until the candidate is absent
	 * from both tables. Example: for "x_Foo3" with "x_Foo4" taken, the base is "x_Foo", count
	 * starts at 4, 4 is taken, so the result is "x_Foo5".
	 */
	private String makeUniqueName(String name, Hashtable namingTable, Hashtable otherTable) {
		int count = getNameCount(name);
		if (count > 0)
			name = name.substring(0, name.length() - new String(count + "").length());
		for (count++; namingTable.get(name + count) != null || otherTable.get(name + count) != null; count++);
		name += count;
		return name;
	}

	/*
	 * </pre>
	 * 
	 * 获得这个对象上显示的图标
	 * @return
	 * 
	 */
	public Image getFlagImage() {
		return null;
	}

	/**
	 * Inserts a new empty group at insertIndex, or moves an existing group there keeping its
	 * properties; propertyGroups must already exist, as this method does not create it.
	 */
	public final void addPropertyGroupAt(String name, int insertIndex) {
		Object group = propertyGroups.get(name);

		if (group == null) {
			propertyGroups.putAt(name, new JetPropertyGroup(name), insertIndex);
		} else {
			propertyGroups.remove(name);
			propertyGroups.putAt(name, group, insertIndex);
		}
	}

	/**
	 * Resolves against the root's naming table. A dotted name is first swapped for its replacement
	 * recorded in afterNewTree, then looked up whole; if that misses, only the part after the last
	 * dot is tried, so "report.x_Page1.x_Label2" falls back to "x_Label2". Throws Error when the
	 * root is not JetRootable.
	 */
	public JetObject nameToObject(String name) {
		JetObject result = null;
		JetObject root = getRoot(this);

	    int preIdx = name.lastIndexOf('.');
	    	    	    
		if(preIdx > -1 && root.afterNewTree != null && root.afterNewTree.containsKey(name))
		    name=(String)root.afterNewTree.get(name);
		
		
		if (! (root instanceof JetRootable)) {
			throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
		}
		Hashtable namingTable = ((JetRootable) root).getNamingTable();
		result = (JetObject) namingTable.get(name);
		
		// The dot index is recomputed because the name may have been replaced above.
		if(result == null && (preIdx = name.lastIndexOf('.')) > -1)
		    result = (JetObject) namingTable.get(name.substring(preIdx+1));
		
		return result;
	}

	/*
	 * </pre>
	 * 
	 * 一个对象是否可以被浏览
	 * 
	 * @return boolean
	 */
	public boolean canBeBrowse() {
		return true;
	}

	public boolean isAfterInit() {
		return bAfterInited;
	}

	/**
	 * Returns the first object produced by a TreeIterater over root that is an instance of cls, or
	 * null if the iteration ends without one.
	 */
	public static JetObject getDescendant(JetObject root, Class cls) {
		Object obj = null;
		TreeIterater iter = new TreeIterater(root, false, true);
		while ((obj = iter.next()) != null) {
			if (cls.isInstance(obj))
				return (JetObject) obj;
		}
		return null;
	}

	/*
	 * </pre>
	 * 
	 * 以groupName为索引获取某一个组
	 * 
	 * @param groupName
	 * @return
	 * 
	 */
	public final JetPropertyGroup getPropertyGroup(String groupName) {
		return (JetPropertyGroup) propertyGroups.get(groupName);
	}

	/*
	 * </pre>
	 * 
	 * 从一个组中减掉一个属性
	 * 
	 * @param groupName
	 * @param propertyName
	 * 
	 */
	public final void removePropertyFromGroup(String groupName, String propertyName) {
		JetPropertyGroup group = getPropertyGroup(groupName);
		if (group != null) {
			JetProperty property = nameToProperty(propertyName);
			if (property != null) {
				group.removeProperty(property);
			}
		}
	}

	/*
	 * <pre>
	 * 获得Hashtable(key,prop)不可编辑属性.
	 * <pre>
	 */
	public final Hashtable getDisEditJetPropByByGroup() {
		// Collects properties not found among the editable values; with no groups defined the
		// editable set is every property, so the result is empty.
		Hashtable result = new Hashtable(properties.size());
		Hashtable editable = getEditalbeJetProp();
		JetProperty prop;
		for (Enumeration e = properties.elements(); e.hasMoreElements();) {
			prop = (JetProperty) e.nextElement();
			if (!editable.contains(prop))
				result.put(prop.name, prop);
		}
		return result;
	}

	/*
	 * <pre>
	 * 在propIDs中设置propID对应的方法名,方法名为空时从propIDs中移除
	 * @param 方法名,属性ID
	 * <pre>
	 */
	public void addPrimByF(String primName, int propID) {
		// An empty name deletes the mapping for propID; a failure in that removal is logged and
		// not rethrown.
		if (primName.equals("")) {
			try {
				propIDs.remove(propID);
			} catch (Exception e) {
				if (log.isErrorEnabled())
					((Category) log).error("", e);
			}
		} else {
			propIDs.put(propID, primName);
		}
	}

	/*
	 * <pre>
	 * 移除propertyName这个属性
	 * @param propertyName
	 * </p>
	 */
	public void remove(String propertyName) {
		// Clearing owner lets the property be added elsewhere without add trying to remove it from
		// this object again.
		JetProperty prop = (JetProperty) properties.remove(propertyName);
		if (prop != null) {
			prop.owner = null;
		}
	}

	/*
	 * 返回引用此对象的ViewObjects @return
	 */
	public Vector getRefObjects() {
		return referencers;
	}

	/*
	 * 移除组
	 */
	public final void removePropertyGroup(String groupName) {
		propertyGroups.remove(groupName);
	}

	/*
	 * </pre>
	 * 
	 * 根据属性名得到属性
	 * 
	 * @param propName
	 * @return
	 * 
	 */
	public PropInfo getPropertyValue(String propName) {
		return (PropInfo) properties.get(propName);
	}

	/*
	 * <pre>
	 * Registers the name count and the instance name of this object
	 * in the naming table of the root.
	 * </pre>
	 */
	public final void afterInitInternal() {
		// Raises the naming counter to cover the current name before registering it, so later
		// generated names do not reuse its number; the registration overwrites any entry with the
		// same name.
		updateNameCount();
		String name = currentInstName();
		updateName(name, this, false);
	}

	/*
	 * 
	 * <pre>
	 * 得到此对象的实例名前缀,即类名中的'.'换成'_'
	 * </pre>
	 */
	public String getInstancePrefix() {
		// Example: a class jet.controls.Foo yields "jet_controls_Foo"; generated names append a
		// counter to it.
		return getClass().getName().replace('.', '_');
	}

	/**
	 * Clears bAfterInited on this object and every descendant using an explicit depth-first walk
	 * instead of recursion. stack[k] holds the children vector at depth k and child[k] the index
	 * of the next sibling to visit; both arrays grow by 10 when the tree is deeper than their
	 * size. The loop ends when a leaf is reached with no pending siblings on any level.
	 */
	private void resetInitFlags() {
		Vector children;
		Vector stack[] = new Vector[10];
		int child[] = new int[10];
		int cp = 0, size = 10;

		JetObject me = this;

		do {
			me.bAfterInited = false;
			if (me instanceof JetContainable && (children = ((JetContainable) me).getChildren()).size() != 0) {
				if (cp >= size) {
					Vector tmpStack[] = new Vector[size + 10];
					int tmpChild[] = new int[size + 10];
					System.arraycopy(stack, 0, tmpStack, 0, size);
					System.arraycopy(child, 0, tmpChild, 0, size);
					stack = tmpStack;
					child = tmpChild;
					size = size + 10;
				}
				stack[cp] = children;
				// Index 1 because element 0 is visited right away as me.
				child[cp++] = 1;
				me = (JetObject) children.elementAt(0);
				continue;
			} else {
				do {
					if (cp <= 0) {
						break;
					}

					// Takes the next unvisited sibling at the deepest level, or pops that level
					// once its children are exhausted.
					if ((children = stack[cp - 1]).size() > child[cp - 1]) {
						me = (JetObject) children.elementAt(child[cp - 1]);
						child[cp - 1]++;
						break;
					} else {
						cp--;
						continue;
					}
				} while (true);
			}
		} while (cp > 0);
	}

	/*
	 * </pre>
	 * 
	 * 得到此对象所有可编辑属性的accumulation,
	 * 
	 * 
	 * @return Hashtable
	 * 
	 */
	public final Hashtable getEditalbeJetProp() {
		// Collects properties listed in any group, keyed by name, so a property in several groups
		// appears once; without groups a shallow copy of the full property table is returned
		// instead.
		Hashtable result = new Hashtable(properties.size()); // size不是很准确
		if (propertyGroups != null) {
			JetPropertyGroup group;
			Vector properties;
			JetProperty prop;
			for (Enumeration e = propertyGroups.Elements(); e.hasMoreElements();) {
				group = (JetPropertyGroup) e.nextElement();
				properties = group.getProperties();
				for (int i = 0; i < properties.size(); i++) {
					prop = (JetProperty) properties.elementAt(i);
					result.put(prop.name, prop);
				}
			}
		} else
			result = (Hashtable) this.properties.clone();

		return result;
	}

	/*
	 * </pre>
	 * 
	 * 返回这个类型的值是否需要双引号限定
	 * 
	 * @param type
	 * @return
	 * 
	 */
	static public boolean isNeedQuotes(int type) {

		// True only for these six type codes; any other code returns false.
		if (type == 1 || type == 12 || type == -1
				|| type == 91 || type == 92
				|| type == 93) {
			return true;
		}
		return false;
	}

	/*
	 * 根据名字得到全路径名,各级名字以"."连接
	 * 
	 * @return String
	 */
	public final String getQualifyName() {
		// getInstName is called for its side effect of assigning and counting a name when none
		// exists yet.
		if (instName == null)
			getInstName();
		return buildQualifiedName(instName);
	}

	/**
	 * Prepends each ancestor's instName, separated by dots, walking up to the root. Example: root
	 * "report", parent "x_Page1", name "x_Label2" gives "report.x_Page1.x_Label2".
	 */
	private String buildQualifiedName(String name) {
		if (parent == null)
			return name;
		String qualifyName = name;

		JetContainable par = parent;
		while (par != null) {
			qualifyName = ((JetObject) par).instName + "." + qualifyName;
			par = ((JetObject) par).parent;
		}
		return qualifyName;
	}

	/*
	 * </pre>
	 * 
	 * 得到这个树的根节点
	 * 
	 * @return JetObject
	 * 
	 */
	static public JetObject getRoot(JetObject dom) {
		// Follows getParent until it returns null and returns the last non-null object; a null
		// argument returns null.
		JetObject parent = dom;
		while (parent != null) {
			dom = parent;
			parent = (JetObject) parent.getParent();
		}
		return dom;
	}

	public final Vector getEditableProperties() {
		return (Vector) propertyGroups.clone();
	}

	/**
	 * Key of the per-prefix counter in the root's naming count table: the instance prefix, or the
	 * class name when the prefix is null or empty.
	 */
	private String getNamingKey() {
		String key = getInstancePrefix();
		if (key != null && key.length() != 0)
			return key;
		else
			return getClass().getName();
	}

	/*
	 * <pre>
	 * 
	 * 获取属性表
	 * 
	 * </pre>
	 * 
	 * @return
	 */
	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * Registers dom under name in the root's naming table. Outside phase2 an existing entry is
	 * simply replaced. In phase2 a taken name is replaced with one from makeUniqueName and written
	 * to dom.instName; if dom is DSTemplatible with bit 0x200 of its object type set, its old
	 * qualified name is mapped to the new name in root.afterNewTree.
	 */
	private void updateName(String name, JetObject dom, boolean phase2) {
		JetObject root = getRoot(this);
		if (! (root instanceof JetRootable)) {
			throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
		}
		Hashtable namingTable = ((JetRootable) root).getNamingTable();
		if (phase2 && namingTable.get(name) != null) {
			String newName = makeUniqueName(name, namingTable, ((JetRootable) root).getNamingCount());
			boolean used = false;
			if (dom instanceof DSTemplatible) {
				used = (((DSTemplatible) dom).getObjectType() & 0x200) == 512;
			}
			if (used) {
				if (root.afterNewTree == null)
					root.afterNewTree = new Hashtable();
				// Runs before instName changes, so the key is the qualified name that existing
				// references still use.
				root.afterNewTree.put(dom.getQualifyName(), newName);
			}
			dom.instName = newName;
			namingTable.put(newName, dom);
		} else
			namingTable.put(name, dom);
	}

	public JetObject deepDupWithoutCopyProperties(Hashtable refsTableOld2New,
			Hashtable refsTableNew2Old, boolean needNewTemplate) {
		return deepDupWithoutCopyProperties(refsTableOld2New, refsTableNew2Old, needNewTemplate, false);
	}

	/**
	 * Builds the structural copy: a new instance of the same class per node via its no-argument
	 * constructor, recorded in both mapping tables and added under the copied parent. Property
	 * values are left to copyProperties. needNewName copies the source's instance name;
	 * needNewTemplate gives the copy the same template object. Any exception is logged and the
	 * partly built copy, or null, is returned.
	 */
	public JetObject deepDupWithoutCopyProperties(Hashtable refsTableOld2New,
			Hashtable refsTableNew2Old, boolean needNewTemplate, boolean needNewName) {
		JetObject newObj = null;
		try {
			newObj = (JetObject) this.getClass().newInstance();
			if (needNewName) {
				newObj.setInstName(this.getInstName());
			}
			newObj.setEditable();
			if (needNewTemplate)
				newObj.setTemplate(this.getTemplate());
			// Recorded before the children recurse so the tables cover every node by the time
			// copyProperties runs.
			refsTableOld2New.put(this, newObj);
			refsTableNew2Old.put(newObj, this);
			if (this instanceof JetContainable) {
				JetObject child = null;
				Vector children = ((JetContainable) this).getChildren();

				for (int i = 0; i < children.size(); i++) {
					child = (JetObject) children.elementAt(i);
					((JetContainable) newObj).add(child.deepDupWithoutCopyProperties(refsTableOld2New,
							refsTableNew2Old, needNewTemplate, needNewName));
				}
			}
		} catch (Exception e) {
			if (log.isErrorEnabled())
				((Category) log).error("", e);
		}

		return newObj;
	}

	public static void copyProperties(JetObject root, Hashtable refsTableOld2New,
			Hashtable refsTableNew2Old) {
		copyProperties(root, refsTableOld2New, refsTableNew2Old, false);
	}

	/**
	 * Shallow copy: a new instance of the same class with this object's property values but no
	 * children; references keep pointing at the same targets.
	 */
	public JetObject dup() {
		JetObject obj = null;
		try {
			obj = (JetObject) this.getClass().newInstance();
			obj.setEditable();
		} catch (Exception e) {
			if (log.isErrorEnabled())
				((Category) log).error("", e);
		}

		// Argument order is destination first, source second.
		copyProperties(obj, this);
		return obj;
	}

	public static void copyProperties(JetObject root, Hashtable refsTableOld2New,
			Hashtable refsTableNew2Old, boolean needNewTemplate) {
		// Copies values from root into its copy found in refsTableOld2New, then recurses over
		// root's children; a node without a copy is skipped together with its subtree. Each
		// property of the copy is matched by name in root.
		JetObject newObj = (JetObject) refsTableOld2New.get(root);
		if (newObj == null)
			return;
		Hashtable pros = root.getProperties();
		Hashtable newPros = newObj.getProperties();
		JetProperty spro, dpro;

		for (Enumeration enumeration = newPros.keys(); enumeration.hasMoreElements();) {
			Object oneKey = enumeration.nextElement();

			spro = (JetProperty) pros.get(oneKey);
			dpro = (JetProperty) newPros.get(oneKey);
			dpro.editorType = spro.editorType;

			// A single reference is redirected to the copy of its target when that target was
			// duplicated too, otherwise it keeps the original target; an object referencing a
			// sibling inside the copied subtree thus ends up referencing the sibling's copy.
			if (dpro instanceof JetReference) {
				JetReference sRef = (JetReference) spro;
				JetReference dRef = (JetReference) dpro;
				try {
					Object oldOb = sRef.getValue();

					Object newOb = refsTableOld2New.get(oldOb);

					if (newOb == null)
						newOb = oldOb;

					dRef.setObject(newOb);
				} catch (NullPointerException e) {
				}
			} else if (dpro instanceof JetReferences && needNewTemplate) {
				// Only when needNewTemplate is set: the target names are joined with
				// JetVector.DELIM, trimmed and parsed back by set.
				JetReferences sRef = (JetReferences) spro;
				JetReferences dRef = (JetReferences) dpro;
				String names[] = sRef.getRefNames();
				String sValues = "";
				for (int i = 0; i < names.length; i++) {
					sValues += names[i] + JetVector.DELIM;
				}
				sValues = sValues.trim();
				dRef.set(sValues);
			} else {
				try {
					// Other values travel through their unit string form; conversion failures are
					// ignored and leave the copy's value as it was.
					dpro.setUnitValue(spro.toUnitString());
					if (spro instanceof JetColumnName) {
						((JetColumnName) dpro).setDispName(((JetColumnName) spro).getDispName());
					}
				} catch (Exception ex) {
				}
			}

			// The changed-by-other marker is carried over in every branch.
			if (spro.isChangeByOther())
				dpro.setChangeByObject(spro.getChangeByObject());
		}

		if (newObj instanceof JetContainable) {
			JetObject child = null;
			Vector children = ((JetContainable) root).getChildren();

			for (int i = 0; i < children.size(); i++) {
				child = (JetObject) children.elementAt(i);
				copyProperties(child, refsTableOld2New, refsTableNew2Old, needNewTemplate);
			}
		}
	}

	/**
	 * Only modification events (id -1000) are forwarded, and only after afterInit has run and
	 * while a parent exists. Target is overwritten at each hop, so with this base behavior each
	 * parent sees its direct child as target. Other events return false.
	 */
	public boolean handleEvent(Event evt) {
		// -1000: modification event, passed on to the parent
		if (evt.id == -1000 && this.isAfterInit() && parent != null) {
			evt.target = this;
			return ((JetObject) parent).handleEvent(evt);
		}
		return false;
	}

	/*
	 * 对此对象的孩子及此对象调用afterInit(),已初始化的对象不再调用
	 * 
	 * @param dom
	 */
	static public final void afterNewTree(JetObject dom) {
		// Post-order: children get afterInit before their parent. An already initialized object is
		// skipped along with its whole subtree, and the flag ends up true either way.
		if (!dom.bAfterInited) {

			if (dom instanceof JetContainable) {
				Vector children = ((JetContainable) dom).getChildren();
				int size = children.size();
				for (int i = 0; i < size; i++) {
					afterNewTree((JetObject) children.elementAt(i));
				}
			}
			dom.afterInit();
		}
		dom.bAfterInited = true;		
	}

	/**
	 * Despite the parameter names, newObj is the source and root the destination: each property of
	 * root with a counterpart in newObj takes that value. Identical property objects and missing
	 * counterparts are skipped; when the string forms already match, only the changed-by-other
	 * marker is copied.
	 */
	public static void copyProperties(JetObject root, JetObject newObj) {

		Hashtable pros = newObj.getProperties();
		Hashtable newPros = root.getProperties();
		JetProperty spro, dpro;
		for (Enumeration enumeration = newPros.keys(); enumeration.hasMoreElements();) {
			Object property = enumeration.nextElement();
			spro = (JetProperty) pros.get(property);
			dpro = (JetProperty) newPros.get(property);

			if (dpro == spro || spro == null)
				continue;

			String sValue = spro.toString();
			if (sValue != null && sValue.equals(dpro.toString())) {
				if (spro.isChangeByOther())
					dpro.setChangeByObject(spro.getChangeByObject());
				continue;
			}

			// References are set to the very same target object; this variant has no remapping
			// table.
			if (dpro instanceof JetReference) {
				JetReference sRef = (JetReference) spro;
				JetReference dRef = (JetReference) dpro;
				try {
					Object oldOb = sRef.getValue();
					Object newOb = oldOb;

					dRef.setObject(newOb);
				} catch (NullPointerException e) {
				}
			} else {
				try {
					// Non-reference values are copied through their string form; exceptions from
					// set are ignored.
					dpro.set(sValue);
					if (spro instanceof JetColumnName) {
						((JetColumnName) dpro).setDispName(((JetColumnName) spro).getDispName());
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/*
	 * 此对象及其孩子加入树后被调用一次,由子类实现
	 */
	public void afterInit() {
	}

	public IntKeyHashtable getChangByF() {
		return propIDs;
	}

	/*
	 * <PRE>
	 * 添加一个属性
	 * </PRE>
	 * 
	 * @param prop
	 * 
	 */
	public Object add(JetProperty prop) {
		// Moves the property: it is first removed from its current owner's table, then stored here
		// under its name, replacing and returning any property already stored under that name.
		if (prop.owner != null) {
			prop.owner.remove(prop.name);
		}
		prop.owner = this;
		return properties.put(prop.name, prop);
	}

	public void createNamingSystem() {
		createNamingSystem(false);
	}

	/**
	 * Walks this object and every descendant depth-first with the same explicit stack as
	 * resetInitFlags, assigning a name where missing and registering each in the root's naming
	 * table. With rebuild, the table of a root that is both JetRootable and JetContainable is
	 * cleared first and duplicates met during the walk are renamed through makeUniqueName; without
	 * it a later duplicate replaces the earlier entry.
	 */
	public void createNamingSystem(boolean rebuild) {
		if (this instanceof JetRootable && this instanceof JetContainable) {
			if (rebuild)
				((JetRootable) this).getNamingTable().clear();
		}
		Vector children;
		Vector stack[] = new Vector[10];
		int child[] = new int[10];
		int cp = 0, size = 10;
		JetObject me = this;
		do {
			String name = me.currentInstName();
			updateName(name, me, rebuild);
			if (me instanceof JetContainable && (children = ((JetContainable) me).getChildren()).size() != 0) {
				if (cp >= size) {
					Vector tmpStack[] = new Vector[size + 10];
					int tmpChild[] = new int[size + 10];
					System.arraycopy(stack, 0, tmpStack, 0, size);
					System.arraycopy(child, 0, tmpChild, 0, size);
					stack = tmpStack;
					child = tmpChild;
					size = size + 10;
				}
				stack[cp] = children;
				child[cp++] = 1;
				me = (JetObject) children.elementAt(0);
				continue;
			} else {
				do {
					if (cp <= 0) {
						break;
					}
					if ((children = stack[cp - 1]).size() > child[cp - 1]) {
						me = (JetObject) children.elementAt(child[cp - 1]);
						child[cp - 1]++;
						break;
					} else {
						cp--;
						continue;
					}
				} while (true);
			}
		} while (cp > 0);
	}

	/*
	 * </pre>
	 * 
	 * 清除此对象的引用
	 * 
	 * @param ref
	 * 
	 */
	public void removeReferencer(JetObject ref) {
		if (referencers != null)
			referencers.removeElement(ref);
	}

	/*
	 * <PRE>
	 * 增加一个属性组
	 * </PRE>
	 * 
	 * @param name
	 * 
	 */
	public final void addPropertyGroup(String name) {
		// The group table is created on first use; re-adding an existing name removes and puts
		// back the same group object, keeping its properties.
		if (propertyGroups == null)
			propertyGroups = new HashVector(10);
		Object group = propertyGroups.get(name);

		if (group == null) {
			propertyGroups.put(name, new JetPropertyGroup(name));
		} else {
			propertyGroups.remove(name);
			propertyGroups.put(name, group);
		}
	}

	/*
	 * </pre>
	 * 
	 * 添加属性至一个指定组中
	 * 
	 * @param propertyName
	 * @param groupName
	 * 
	 */
	public final void addPropertyToGroup(String propertyName, String groupName) {
		// Throws Error when either the group or the property is missing; otherwise records the
		// group name for getGroupNamebyPropName before adding.
		JetPropertyGroup group = getPropertyGroup(groupName);

		if (group == null) {
			throw new Error(JResource.getMessage("ERROR_2", groupName));
		}

		JetProperty property = nameToProperty(propertyName);

		if (property == null) {
			throw new Error(JResource.getMessage("ERROR_3", propertyName));
		}
		propertyGroupNames.put(propertyName, groupName);
		group.addProperty(property);
	}

	/*
	 * 返回子节点
	 * 
	 * @return Vector
	 */
	public Vector getChildren() {
		if (this instanceof JetContainable) {
			return ((JetContainable) this).getChildren();
		}
		return null;
	}

	/**
	 * Unregisters this name from the root's table and, only if an entry was removed, lowers the
	 * counter for the naming key by one, dropping the counter when it is already 0. Example:
	 * counter 3 becomes 2; counter 0 is removed.
	 */
	public void beforeRemoved() {
		JetObject root = getRoot(this);
		if (root instanceof JetRootable) {
			String propertyInstName = currentInstName();
			if (((JetRootable) root).getNamingTable().remove(propertyInstName) != null) {
				Hashtable counts = ((JetRootable) root).getNamingCount();
				String namingKey = getNamingKey();
				Integer keyInteger = (Integer) counts.get(namingKey);
				if (keyInteger != null) {
					int key = keyInteger.intValue();
					if (key >= 1)
						counts.put(namingKey, new Integer(key - 1));
					else
						counts.remove(namingKey);
				}
			}
		}
	}

	public void createNamingSystemB() {
		createNamingSystem(true);
	}

	/*
	 * 返回对象名前缀
	 * 
	 * @return
	 */
	public String getPrefix() {
		return "";
	}

	/*
	 * </pre>
	 * 
	 * 增加一个名字至此对象
	 * 
	 * @return String
	 * 
	 */
	public String getInstName() {
		// Assigns a name on the first call. With a JetRootable root and no counter for the naming
		// key, the name is the bare prefix and the counter is set to 0. With counter c, numbering
		// starts at c + 1 and skips names already in the table; the chosen number becomes the new
		// counter. Example: counter 2 with "jet_controls_Foo3" taken gives "jet_controls_Foo4" and
		// counter 4.
		if (instName == null) {
			int num = 0;
			JetObject root = getRoot(this);
			String prefix = getInstancePrefix();
			if (root instanceof JetRootable) {
				Hashtable counts = ((JetRootable) root).getNamingCount();
				Integer countInt = (Integer) counts.get(getNamingKey());
				Hashtable namingTable = ((JetRootable) root).getNamingTable();
				if (countInt != null) {
					boolean find = false;

					num = countInt.intValue() + 1;
					do {
						while (namingTable.get(prefix + num) != null)
							num++;
						find = true;
					} while (!find);

				}
				counts.put(getNamingKey(), new Integer(num));
			} else if (!root.equals(this) || root.getParent() != null)
				throw new Error(JResource.getMessage("ERROR_1") + root + " ," + this + ", " + getParent()
						+ root.getClass().getName());

			// num stays 0 without a counter or without a rootable root; the latter is only
			// accepted when this object is the parentless root itself, otherwise Error is thrown
			// above.
			if (num == 0)
				instName = prefix;
			else
				instName = prefix + num;
		}
		return instName;
	}

	/**
	 * Unlike add, a previous owner keeps its entry for this property.
	 */
	public Object addProperty(JetProperty prop) {
		prop.owner = this;
		return properties.put(prop.name, prop);
	}

	/*
	 * <pre>
	 * 名字对照到property ==null没找到
	 * @param name
	 * @return
	 * </pre>
	 */
	public JetProperty nameToProperty(String name) {
		return (JetProperty) properties.get(name);

	}

	/*
	 * </pre>
	 * 
	 * 重新设置一个名字
	 * 
	 * @param name
	 * 
	 */
	public final void setInstName(String name) {
		// A changed name is first moved in the root's naming table; if rename throws because the
		// new name is taken, instName is left unchanged.
		if (instName != null && !UPDATENAME && !instName.equals(name))
			rename(instName, name);
		instName = name;
	}

	public JetObject deepDup() {
		return deepDup(false);
	}

	public JetObject deepDupWithName() {
		return deepDup(false, true);
	}

	public JetObject deepDup(boolean needNewTemplate) {
		return deepDup(needNewTemplate, false);
	}

	/**
	 * Two passes: the structure pass fills refsTableOld2New for the whole subtree, then
	 * copyProperties uses it to point references at the copies. needNewName is passed as
	 * copyProperties' fourth argument, so it also decides whether multi-reference lists are
	 * rebuilt.
	 */
	public JetObject deepDup(boolean needNewTemplate, boolean needNewName) {
		Hashtable refsTableOld2New = new Hashtable();
		Hashtable refsTableNew2Old = new Hashtable();

		JetObject root = this;
		JetObject newObj = root.deepDupWithoutCopyProperties(refsTableOld2New, refsTableNew2Old,
				needNewTemplate, needNewName);
		copyProperties(root, refsTableOld2New, refsTableNew2Old, needNewName);

		return newObj;
	}

	/*
	 * <pre>
	 * 根据属性名得到此属性的组名
	 * 
	 * </pre>
	 * 
	 * @param propName
	 * @return
	 */
	public final String getGroupNamebyPropName(String propName) {
		return (String) propertyGroupNames.get(propName);
	}

	public void toPrimitive(String propertyName) {
	}

	/*
	 * 关闭此对象,由子类实现
	 */
	public void close() {
	}

	/**
	 * Raises the counter for the naming key to at least the trailing number of the existing name.
	 * Example: name "jet_controls_Foo7" with counter 3 sets the counter to 7, so the next
	 * generated name starts at 8. With no name yet, getInstName assigns one and sets the counter
	 * itself. Throws Error when the root is not JetRootable.
	 */
	private void updateNameCount() {
		if (instName != null) {
			JetObject root = getRoot(this);
			if (root instanceof JetRootable) {

				Hashtable counts = ((JetRootable) root).getNamingCount();
				int currentCount = getNameCount(instName);
				Integer countInt = (Integer) counts.get(getNamingKey());
				int prevCount = 0;
				if (countInt != null)
					prevCount = countInt.intValue();

				prevCount = prevCount > currentCount ? prevCount : currentCount;
				if (prevCount >= 0)
					counts.put(getNamingKey(), new Integer(prevCount));
			} else {
				throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
			}
		} else
			getInstName();
	}

	/**
	 * Parses the run of trailing digits: "Foo12" gives 12, "Foo" gives 0, "12" gives 12. The value
	 * is parsed as a long and cast to int; a digit run too long for a long makes parseLong throw
	 * NumberFormatException.
	 */
	public static int getNameCount(String instName) {
		int c = instName.length() - 1;
		while (c >= 0 && (instName.charAt(c) >= '0' && instName.charAt(c) <= '9'))
			c--;

		if (c == instName.length() - 1)
			return 0;
		else
			return (int) Long.parseLong(instName.substring(c + 1));
	}

	/*
	 * 得到此对象的父节点
	 * 
	 * @return JetContainable
	 */
	public NodeInfo getParentNode() {
		if (parent instanceof NodeInfo)
			return (NodeInfo) parent;
		else
			return null;
	}

	/*
	 * 得到此对象的父节点
	 * 
	 * @return JetContainable
	 */
	public JetContainable getParent() {
		return parent;
	}

	/*
	 * 设置此对象的父节点
	 * 
	 * @param parent
	 */
	public void setParent(JetContainable parentArg) {

		// Detaching a named object removes its entry from the root's table; the root is found
		// before parent is cleared, while this object is still attached. The name is then dropped
		// and the subtree's init flags are reset so a later afterNewTree initializes it again.
		if (parentArg == null && instName != null) {
			String propertyInstName = currentInstName();

			JetObject root = getRoot(this);
			if (! (root instanceof JetRootable)) {
				throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
			}
			((JetRootable) root).getNamingTable().remove(propertyInstName);
			instName = null;
			resetInitFlags();
		}

		parent = parentArg;
	}

	/*
	 * 设置可以编辑
	 * 
	 */
	public void setEditable() {
	}

	public Vector getPrimByF() {
		return propIDs.elements();
	}

	/*
	 * </pre>
	 * 
	 * 添加一个引用此对象的对象
	 * 
	 * @param referencer
	 * 
	 */
	public void addReferencer(JetObject referencer) {
		// Created on first use and accepts duplicates; removeReferencer removes one occurrence per
		// call.
		if (referencers == null)
			referencers = new Vector(5);
		referencers.addElement(referencer);
	}

	/*
	 * 返回他所有属性的名字
	 */

	public String[] getPropNames() {
		// Order follows the Hashtable's key enumeration, not the order properties were added.
		Vector propsTemp = new Vector();
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements())
			propsTemp.addElement(keys.nextElement());
		String propNames[] = new String[propsTemp.size()];
		for (int i = 0; i < propsTemp.size(); i++) {
			propNames[i] = (String) propsTemp.elementAt(i);
		}
		return propNames;
	}

	/**
	 * Runs close when the collector finalizes the object.
	 */
	protected void finalize() {
		close();
	}

	/*
	 * <pre>
	 * 删除此对象
	 * 将此对象的各种引用删掉，等待系统收集回收
	 * </pre>
	 */
	public void delete() {
		// Empties the children vector, the referencer list, every property's owner link and the
		// group table; if the template's own template points back at this object, that back link
		// is cleared too.
		if (this instanceof Containable) {
			((Containable) this).getChildren().removeAllElements();
		}
		if (referencers != null)
			referencers.removeAllElements();
		referencers = null;
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			remove((String) e.nextElement());
		}
		properties.clear();
		if (propertyGroups != null)
			propertyGroups.removeAllElements();
		propertyGroups = null;

		if (this.template != null && this.template.getTemplate() == this)
			template.setTemplate(null);
	}

	/*
	 * 
	 * 设置模版对象
	 * 
	 * @param template 模板对象
	 */
	public final void setTemplate(JetObject template) {
		this.template = template;
	}

	/*
	 * 
	 * 返回模版对象
	 * @return　JetObject 模板对象
	 */
	public JetObject getTemplate() {
		return template;
	}

	/**
	 * Always goes through getInstName, so it assigns a name when none exists.
	 */
	private String currentInstName() {
		return getInstName();
	}

	/*
	 * <pre>
	 * 清空属性,和清空属性组
	 * </pre>
	 */
	public final void removePropertiesAndGroups() {
		properties.clear();
		propertyGroups.clear();
	}

	/*
	 * 在祖先中找出相应的Object
	 * 
	 * @param root
	 * @param container
	 * 
	 * @return JetObject
	 */
	public static JetObject getAncestor(JetObject root, Class container) {
		// Checks the starting object itself first, then each ancestor up to the root; returns null
		// if none is an instance of container.
		JetObject obj = root;
		while (obj != null) {
			if (container.isInstance(obj))
				return obj;
			else
				obj = (JetObject) obj.getParent();
		}
		return null;
	}

	public final HashVector getPropertyGroups() {
		return propertyGroups;
	}

	/*
	 * 重更名字
	 * 
	 * @param srcName
	 * 
	 * @param desName
	 */
	public final void rename(String srcName, String desName) {
		// Moves the entry for srcName to desName in the root's naming table. Throws
		// ArrayStoreException if desName is already registered and Error if the root is not
		// JetRootable; if srcName is not registered nothing changes.
		JetObject root = getRoot(this);
		if (root instanceof JetRootable) {
			Hashtable namingTable = ((JetRootable) root).getNamingTable();
			if (namingTable.get(desName) != null)
				throw new ArrayStoreException(JResource.getMessage("ERROR_4", desName));
			Object o = namingTable.remove(srcName);
			if (o != null)
				namingTable.put(desName, o);
		} else
			throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
	}
}
