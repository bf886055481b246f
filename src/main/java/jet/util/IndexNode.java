package jet.util;

/**
 * 非末端ノードのテーブルノードです。
 * インデックス構造の検索はここからツリー型に降りていきます。
 * B+Tree構造のツリー構造クラスと連携して動きます。
 */
class IndexNode {
	// B+ツリー内での親、左側兄弟、右側兄弟を指すリンクを保持する
	// 親　IndexNode
	IndexNode parent;
	// 右側兄弟 IndexNode
	IndexNode next;
	// 左側兄弟 IndexNode
	IndexNode prev;

	// 下位の IndexNode または SortBlock
	Object left, right;

	// 左側ノードの一番右のキー、右側ノードの一番右のキー
	Key leftKey, rightKey;
	// キー比較に用いるフラグ
	boolean[] flags;

	/**
	 * 引数 k で指定されたキー値を含むレコードを保持するTableノードの
	 * 親ノード SortBlock を検索します。
	 *
	 * @param k 検索対象となるキー値
	 * @return キー値を含むSortBlock
	 */
	SortBlock findBlock(Key k) {
		// Any compare result other than -1 sends the search right. A node with no right key sends
		// every key left.
		if (rightKey != null && k.compare(leftKey, flags) != -1) {
			// キーはインデックス右部分に含まれる
			if (right instanceof IndexNode) {
				return ((IndexNode) right).findBlock(k);
			} else {
				return (SortBlock) right;
			}
		} else {
			if (left instanceof IndexNode) {
				return ((IndexNode) left).findBlock(k);
			} else {
				return (SortBlock) left;
			}
		}
	}

	/**
	 * 一定の大きさに分割された、各BTreeProcクラスが持つソートブロックを利用して
	 * バランス済PNodeを生成するレイアウトルーチンで使用します。
	 *
	 * @param f キー比較に用いるフラグ
	 */
	IndexNode(boolean[] f) {
		flags = f;
	}

	/**
	 * 新しい SortBlock でこのノードが右ポインタの指す Tableノードを書き換えます。
	 * ブロックリンクの再構成を行うメソッドです。
	 *
	 * @param b 入れ替え先 SortBlock
	 * @return 古いブロック
	 */
	SortBlock swapRightBlock(SortBlock b) {
		SortBlock rtn = (SortBlock) right;
		right = b;
		b.index = this;
		// The block must not be empty; size 0 would index -1. rightKey is the largest key under
		// this node.
		rightKey = b.keys[b.size - 1];
		if (parent != null) {
			// The parent stores this node's rightKey, so a change here must propagate up through
			// the ancestors.
			parent.propagateKey(this);
		}
		return rtn;
	}

	/**
	 * 下位の IndexNode ノードを右ノードとして再設定します。
	 *
	 * @param n 設定する下位の IndexNode ノード
	 */
	void setRightNode(IndexNode n) {
		right = n;
		n.parent = this;
		rightKey = n.rightKey;
		if (parent != null) {
			parent.propagateKey(this);
		}
	}

	/**
	 * 現在IndexNodeのnextをたどって最後のIndexNodeを返します。
	 *
	 * @return 最後の兄弟IndexNode
	 */
	IndexNode lastSibling() {
		IndexNode index;
		// Linear walk along next; this node is returned when it has no right sibling.
		for (index = this; index.next != null; index = index.next);
		return index;
	}

	/**
	 * ブロックのキー値 leftKey, rightKey を更新します。
	 *
	 * @param b 左側または右側のSortBlock
	 */
	void refreshKey(SortBlock b) {
		// A block that is neither child is ignored without error.
		if (b == left) {
			leftKey = b.keys[b.size - 1];
		}
		else if (b == right) {
			rightKey = b.keys[b.size - 1];
			if (parent != null) {
				parent.propagateKey(this);
			}
		}
	}

	/**
	 * 下位ノードのキー値を反映します。
	 *
	 * @param n IndexNodeノード
	 */
	void propagateKey(IndexNode n) {
		if (n == left) {
			leftKey = n.rightKey;
		}
		else if (n == right) {
			rightKey = n.rightKey;
			if (parent != null) {
				parent.propagateKey(this);
			}
		}
	}

	/**
	 * 新しいSortBlockでこのノードが左ポインタの指すTableノードを書き換えます。
	 * ブロックリンクの再構成を行うメソッドです。
	 *
	 * @param b 入れ替えたいSortBlock
	 * @return 古いブロック
	 */
	SortBlock swapLeftBlock(SortBlock b) {
		SortBlock rtn = (SortBlock) left;
		left = b;
		b.index = this;
		// Changing leftKey does not alter this node's rightKey, so no propagation to the parent is
		// needed.
		leftKey = b.keys[b.size - 1];
		return rtn;
	}

	/**
	 * ツリーの左側に下位の IndexNode ノードを設定します。
	 *
	 * @param n 設定する下位の IndexNode ノード
	 */
	void setLeftNode(IndexNode n) {
		left = n;
		n.parent = this;
		// As with swapLeftBlock, nothing propagates, because only rightKey is visible to the
		// parent.
		leftKey = n.rightKey;
	}

	/**
	 * 引数 obj が左ポインタ領域に格納されているかを調べます。
	 *
	 * @param obj 検索対象となるSortBlockまたはIndexNode
	 * @return 引数 obj が左ポインタ領域に格納されていれば true
	 */
	boolean isLeftChild(Object obj) {
		if (left != obj) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 引数 obj が右ポインタ領域に格納されているかを調べます。
	 *
	 * @param obj 検索対象となるSortBlockまたはIndexNode
	 * @return 引数 obj が右ポインタ領域に格納されていれば true
	 */
	boolean isRightChild(Object obj) {
		if (right != obj) {
			return false;
		} else {
			return true;
		}
	}
}
