package jet.web.dhtml;

import java.util.Hashtable;

/**
 * The state of the property dialog of the DHTML designer, as DesignInfo applies it: the style
 * status of the current object, its label and its summary (0, 1 copy, 2 clear), whether changes
 * go to all objects alike, the kinds of the objects being edited (top first), the chosen field
 * and summary function, and per-property flags.
 */
public class DialogInfo {
	/** [0] current object, [1] label, [2] summary. */
	public int[] statuses = new int[3];
	public boolean applyChanges;
	public TypeStack typeStack = new TypeStack();
	public String[] fieldNames;
	public int fieldIndex;
	public String[] sumFunctions;
	public int sumFunctionIndex;
	/** Property name to Integer flags; bit 0 set means the value is an index into the value list. */
	public Hashtable propertyFlags;
	public boolean relative;
	public boolean after;

	/**
	 * Fresh arrays and a fresh stack are made, so references taken earlier keep their old content.
	 */
	public void clear() {
		statuses = new int[3];
		applyChanges = false;
		typeStack = new TypeStack();
		fieldNames = null;
		fieldIndex = 0;
		sumFunctions = null;
		sumFunctionIndex = 0;
		propertyFlags = null;
		relative = false;
		after = false;
	}

	/** The kinds of the objects being edited; peek(0) is the top. */
	public static class TypeStack {
		/**
		 * Starts with room for 8 kinds; push doubles the array when full, so depth has no fixed
		 * limit.
		 */
		private int[] items = new int[8];
		private int size;

		public void push(int type) {
			if (size == items.length) {
				int[] n = new int[size * 2];
				System.arraycopy(items, 0, n, 0, size);
				items = n;
			}
			items[size++] = type;
		}

		/**
		 * There is no empty check: pop, or peek with depth of size or more, throws
		 * ArrayIndexOutOfBoundsException, so test isEmpty or size first.
		 */
		public int pop() {
			return items[--size];
		}

		/** The entry depth places below the top. */
		public int peek(int depth) {
			// With 3 entries, peek(0) reads items[2] and peek(2) reads items[0].
			return items[size - 1 - depth];
		}

		public boolean isEmpty() {
			return size == 0;
		}

		public int size() {
			return size;
		}
	}
}
