/*
 * Keeps column values in an in-memory B-tree with minimum degree t = 10, so each node holds up to
 * 19 keys in a DbColumnBuffer and up to 20 children. insert takes the current root and returns the
 * root to keep. When the root is full, its middle key is lifted into a new root over the two
 * halves. addValue then descends and splits any full child before entering it, so keys only go
 * into non-full nodes. contains walks down from the root, and the per-node slot is a scratch value
 * overwritten by every key read.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbColumn;
import jet.connect.DbColumnBuffer;
import jet.connect.DbValue;

class BTree {
	public static final int t = 10;// Minimum degree (defines range for
									// number of keys)
	// Number of key-value pair within the node
	private int size;
	// The actual key value pair
	private DbColumnBuffer buffer;
	// Pointer to the child
	private BTree children[];
	private DbColDesc colDesc = null;

	/**
	 * Filled by buffer.refreshValue whenever a key of this node is read, so it holds only the most
	 * recently read key.
	 */
	private DbValue slot;

	BTree(DbColDesc columnDesc) {
		size = 0;
		colDesc = columnDesc;
		buffer = (DbColumnBuffer) DbColumn.makeDbColumn(colDesc, 2 * t - 1);
		children = new BTree[2 * t];
		slot = DbValue.makeDbValue(colDesc);
	}

	BTree(DbColDesc columnDesc, DbValue value) {
		this(columnDesc);
		size = 1;
		buffer.updateValue(0, value);
	}

	/**
	 * The tree grows in height only here, when T already holds 2t-1 = 19 keys.
	 */
	public BTree insert(DbValue key, BTree T) {
		BTree S;
		if (T.full()) {
			// Key index t-1 = 9 moves up into the new root; split then moves keys 10..18 to the
			// sibling and leaves keys 0..8 in T.
			T.buffer.refreshValue(t - 1, T.slot);
			S = new BTree(T.colDesc, T.slot);
			S.children[0] = T;
			S.children[1] = T.split();
		} else
			S = T;
		S.addValue(key);
		return S;
	}

	/**
	 * Both loops expect compareTo to return exactly -1, 0 or 1. Each picks the child left of the
	 * first larger key, or the last child when e exceeds every key, and descends until it reaches
	 * a null child.
	 */
	public boolean contains(DbValue e) {
		BTree n = null; // pointer to node to search
		for (int i = 0; i < size; ++i) {
			buffer.refreshValue(i, slot);
			int result = e.compareTo(slot);
			if (result == 0) {
				return true;
			} else if (result == -1) {
				n = children[i];
				break;
			} else if (result == 1 && (i + 1) == size) {
				n = children[size];
				break;
			}
		}

		while (n != null) {
			int i;
			for (i = 0; i < n.size; ++i) {
				n.buffer.refreshValue(i, n.slot);
				int result = e.compareTo(n.slot);
				if (result == 0) {
					return true;
				} else if (result == -1) {
					break;
				} else if (result == 1 && (i + 1) == n.size) {
					++i;
					break;
				}
			}
			n = n.children[i];
		}
		return false;
	}

	/**
	 * Moves keys 10..18 and children 10..19 to a new sibling and cuts this node to 9 keys. Key 9
	 * stays in the buffer beyond size, so the caller must copy it upward first.
	 */
	private BTree split() {
		BTree btSibling = new BTree(colDesc);
		for (int i = 0; i < t - 1; ++i) {// 一开始是从0开始，所以是t-1个
			buffer.refreshValue(i + t, slot);
			btSibling.buffer.updateValue(i, slot);
			btSibling.children[i] = children[i + t];
			children[i + t] = null;
		}
		
		btSibling.children[t - 1] = children[2 * t - 1];// 最后一个孩子
		children[2 * t - 1] = null;
		size = t - 1;
		btSibling.size = t - 1;
		return btSibling;
	}

	public boolean full() {
		if (size == (2 * t - 1)) {
			return true;
		}
		return false;
	}

	private void addValue(DbValue e) {
		int i = 0;// 起始点
		/**
		 * 挑第一个大于e的位置，然后插入到此位置
		 */
		buffer.refreshValue(i, slot);
		while (i < size && e.compareTo(slot) == 1) {// 只计算到当前节点个数位置size退出循环
			++i;
			if (i < size) {
				buffer.refreshValue(i, slot);
			} else {
				break; // 此处退出表示i=size,当前在此节点的位置为size位置
			}
		}
		// A null child at i means this is a leaf position, so the key goes into this node.
		if (children[i] == null) { // i=size没有被真正的赋值，在此做指针到下标值
			insertAt(i, e);// 每次insertAt完成，此节点的size---会发生变更
			children[i + 1] = null;// 新添加的位置为null, i赋值的时候就指定为null
		} else if (children[i].full()) {// 由insertAt知道，只有children[i+1] =null，因此此处处理当前节点的个数为2*t-1
			DbValue value = DbValue.makeDbValue(colDesc);
			children[i].buffer.refreshValue(t - 1, value);
			insertAt(i, value);// t-1是中间键的位置编号
			children[i + 1] = children[i].split();// i为求出来的左孩子，i+1新增的孩子为右孩子
			BTree btNode = null;
			// Example: if the lifted key is 50, e = 60 goes into the right half, while 40 or 50 go
			// into the left half.
			if (e.compareTo(value) == 1) { // 假如比这个数据大，则在此节点的右边
				btNode = children[i + 1];// 对应左小右大
			} else {
				btNode = children[i];
			}
			btNode.addValue(e);
		} else {
			children[i].addValue(e);
		}
	}

	static void print(BTree S) {
		System.out.println("++++++++++++");
		if (S != null) {
			int i;
			for (i = 0; i < S.size; ++i) {
				S.buffer.refreshValue(i, S.slot);
				System.out.println(" ===i==" + i + "  value=" + S.slot + " btree=" + S + " nn=" + S.size);
				print(S.children[i]);
			}
			print(S.children[i]);
		}
	}

	/**
	 * Clears references depth-first, visiting children from index 0 and stopping at the first null
	 * slot.
	 */
	static void release(BTree S) {
		S.buffer = null;
		S.colDesc = null;

		S.slot = null;
		if (S.children != null) {
			int i = 0;
			while (i < S.children.length) {
				if (S.children[i] == null) {
					break;
				} else {
					release(S.children[i]);
					i++;
				}
			}
			S.children = null;
		}
		S = null;
	}

	/**
	 * Shifts keys pos..size-1 right by one and moves children from index pos+1 upward to pos+2.
	 * The caller sets children[pos+1], and size must be below 19 for this to stay in range.
	 */
	private void insertAt(int pos, DbValue key) {
		if (pos != size) {
			for (int i = size; i > pos; --i) {
				buffer.refreshValue(i - 1, slot);
				buffer.updateValue(i, slot);
				
				children[i + 1] = children[i];
			}
			buffer.updateValue(pos, key);
		} else {// 如果pos=size表示插入还是未满，直接插入
			buffer.updateValue(pos, key);
		}
		++size;
	}
}
