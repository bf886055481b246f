/*
 * Records editing actions as CharSelection entries (index 0 insertion, 1 deletion, 2 property
 * change) and replays them for undo and redo. The record methods fill current or append straight
 * to changes; flushPending moves a pending current into changes, and commit pushes the batch as
 * one entry, either a lone selection or the whole Vector. undo pops an entry onto redoStack and
 * reverses its selections newest first, while redo moves it back and reapplies them oldest first.
 * Each step leaves the touched block in startCrack, endCrack, beforePar and afterPar, and the
 * cursor target in resultCrack. clearAll must run before a recording round, since commit sets
 * changes back to null.
 */
package jet.textobj;

import java.util.Stack;
import java.util.Vector;

import jet.util.Assertion;
import jet.util.ObjBuf;

class UndoStack extends CircleStack
{
	/**
	 * Holds entries popped by undo; redo moves them back onto the inherited stack, and clearAll
	 * empties it.
	 */
	private Stack redoStack = new Stack ();

	TextobjHolder holder;

	Crack startCrack;                  // starting crack of the block
	Crack endCrack;                    // ending crack of the block
	ParObj beforePar;                  // paragraph object before the block
	ParObj afterPar;                   // paragraph object after the block

	/**
	 * Set by every undo, redo and applyProperty step, so after a group it holds the position from
	 * the last selection replayed.
	 */
	Crack resultCrack;

	/**
	 * Null until clearAll creates it; commit sets it back to null after pushing.
	 */
	Vector changes = null;
	/**
	 * Pending single entry from recordInsert, recordDelete and their range forms, which reaches
	 * changes only through flushPending.
	 */
	CharSelection current;

	// -------------------------------------------------------------------
	void flushPending() {
		// A page-tail delete leaves current null, so nothing is added for it.
		if (current != null) changes.addElement (current);
		current = null;
	}

	void setHolder (TextobjHolder holder) {
		this.holder = holder;
	}

	// -------------------------------------------------------------------
	private void applyProperty (CharSelection sel) {
		Obj lastObj;
		Obj obj;
		// Splitting on the edges makes the selection start and end on leaf boundaries, so the walk
		// from the first leaf right of start to the last leaf left of end covers exactly the
		// selected leaves, both inclusive.
		if (sel.description.startsWith ( "chrfmt") || sel.description.startsWith ("pict")) {
			sel.splitOnEdge ();
			obj = sel.start.getRightCharPointTemp ().getObj ();
			lastObj = sel.end.getLeftCharPointTemp ().getObj ();
			for (;;) {
				Obj propObj; 
				if (sel.description.startsWith ("chrfmt.")) {
					propObj = obj.getObjValue("chrfmt");
				} else {
					propObj = (Obj) ((DLLBufable) obj).getHead (); // pict object
				}
				// The name after the first dot is used, so "chrfmt.x" sets property "x" on the
				// chrfmt object.
				String prop = sel.description.substring (
				sel.description.indexOf ('.') + 1);
				// An empty note stands for "no value", so the property is reset to its default
				// instead of set.
				if (sel.note.equals (""))
					propObj.resetToDef (prop);
				else propObj.setPropValue (prop, sel.note, holder.defaultsObj);
				if (obj == lastObj) {
					break;
				}
				obj = obj.getNextLeaf ();
			}
			startCrack = sel.start;
			endCrack = sel.end;
			// The paragraphs just outside the block, kept so the caller knows which neighbours may
			// need reflowing.
			beforePar = (ParObj) startCrack.getParObj().getPrev ();
			afterPar = (ParObj) endCrack.getParObj().getNext ();
		} else if (sel.description.startsWith ("parfmt")) {
			Obj pobj = sel.start.getParObj ();
			// Taking the paragraph of the character before end keeps a selection that ends at a
			// paragraph start from touching that next paragraph.
			lastObj = sel.end.getPrevChar().getParObj ();
			for (;;) {
				// Unlike the chrfmt branch, the full description, prefix included, is passed to
				// the paragraph object.
				if (sel.note.equals (""))
					pobj.resetToDef (sel.description);
				else pobj.setPropValue (sel.description, sel.note, holder.defaultsObj);
				if (pobj == lastObj) {
					break;
				}
				pobj = (ParObj) pobj.getNext ();
			}
			startCrack = sel.start;
			endCrack = sel.end;
			beforePar = (ParObj) startCrack.getParObj().getPrev ();
			afterPar = (ParObj) endCrack.getParObj().getNext ();
		} else if (sel.description.startsWith ("docfmt")) {
			Obj docObj = sel.start.getDocObj ();
			if (sel.note.equals (""))
				docObj.resetToDef (sel.description);
			else docObj.setPropValue (sel.description, sel.note, holder.defaultsObj);
			// The changed value is copied into the cursor's document object as well.
			holder.cursor.getDocObj().copyPropValue (docObj, sel.description);
			// Document and default changes have no block in the text, so all four block fields are
			// cleared.
			startCrack = null;
			endCrack = null;
			beforePar = null;
			afterPar = null;
		} else if (sel.description.startsWith ("deff")) {
			if (sel.note.equals (""))
				holder.defaultsObj.resetToDef (sel.description);
			else holder.defaultsObj.setPropValue (sel.description, sel.note, holder.defaultsObj);
			startCrack = null;
			endCrack = null;
			beforePar = null;
			afterPar = null;
		} else if (sel.description.startsWith ("tabdef")) {
			// Each paragraph is scanned from the start object (head for later paragraphs) to its
			// tail, or to the end leaf in the last paragraph, and each tab found takes the next
			// tab definition in turn.
			Obj firstPar = sel.start.getParObj ();
			Obj lastPar = sel.end.getParObj ();
			Obj par = firstPar;
			for (;;) {
				Obj cur;
				if (par == firstPar) {
					cur = sel.start.getRightCharPointTemp().getObj ();
				} else {
					cur = (Obj) ((ParObj) par).getHead ();
				}
				Obj stop;
				if (par != lastPar) {
					stop = (Obj) ((ParObj) par).getTail ();
				} else {
					stop = sel.end.getLeftCharPointTemp().getObj ();
				}

				// Bounce the tabdef values
				ObjVect tabDefsVect = (ObjVect) par.getObjValue ("parfmt.tabdefs");
				ObjBuf defsBuf = tabDefsVect.getSubObjs ();
				// An empty list ends the whole update here, before resultCrack is set and before
				// propChanged is sent.
				if (defsBuf.size() == 0) return; // no tabdefs to tweak

				int defIndex = TextHolder.findTabIndex (cur, holder);
				// Without a known index the tabs are matched from the first definition; with three
				// definitions and index 2, successive tabs get definitions 2, 0 and 1.
				if (defIndex == -1) defIndex = 0;
				int offset = 0;
				for (;;) {
					if (Obj.isTab (cur)) {
						Obj defObj = (Obj) defsBuf.objAt ((defIndex+offset)%defsBuf.size ());
						if (sel.note.equals (""))
							defObj.resetToDef (sel.description.substring (7));
						else defObj.setPropValue (sel.description.substring (7), sel.note, holder.defaultsObj);
						offset++;
						// At most one tab per definition is changed in each paragraph.
						if (offset >= defsBuf.size ()) break;
					}

					if (cur == null) break;
					if (cur == stop) break;
					cur = (Obj) cur.getNext ();
				}

				if (par == lastPar) break;
				par = (Obj) par.getNext ();
			}
			startCrack = sel.start;
			endCrack = sel.end;
			beforePar = (ParObj) firstPar.getPrev ();
			afterPar = (ParObj) lastPar.getNext ();
		} else {
			Assertion.WARNING ("unknown property "+sel.description);
		}
		// The cursor position is copied so later cursor moves do not change the stored result.
		resultCrack = new Crack (holder.cursor);
		if (sel != null) holder.getOwner().propChanged (sel.description);
	}

	// -------------------------------------------------------------------
	// only the local parameters are assigned here
	void captureState (Crack st, Crack end, ParObj before, ParObj after) {
		st = startCrack;
		end = endCrack;
		before = beforePar;
		after = afterPar;
	}

	// -------------------------------------------------------------------
	/**
	 * The value of sel's property in force now. undo and redo read it before the stored one is
	 * applied, then keep it in sel.note so the opposite step restores it. A null becomes "", which
	 * applyProperty treats as a reset to default.
	 */
	private String currentPropValue (CharSelection sel) {
		Obj propObj = null;
		if (sel.description.startsWith ("chrfmt"))
			propObj = sel.start.getRightCharPointTemp().getObj().getObjValue ("chrfmt");
		else if (sel.description.startsWith ("parfmt"))
			propObj = sel.start.getParObj().getObjValue ("parfmt");
		else if (sel.description.startsWith ("docfmt"))
			propObj = sel.start.getDocObj().getObjValue ("docfmt");
		else if (sel.description.startsWith ("pict"))
			propObj = (Obj) ((DLLBufable) sel.start.getRightCharPointTemp().getObj ()).getHead ();
		else if (sel.description.startsWith ("deff"))
			propObj = holder.defaultsObj;
		else if (sel.description.startsWith ("tabdef")) {
			ObjVect tabDefsVect = (ObjVect) sel.start.getParObj().getObjValue ("parfmt.tabdefs");
			ObjBuf defsBuf = tabDefsVect.getSubObjs ();
			Obj crsObj = sel.start.getRightCharPointTemp().getObj ();
			int crsPos = TextHolder.findTabIndex (crsObj, holder);
			propObj = (Obj) defsBuf.objAt (crsPos);
		}
		// For "deff", which has no dot, indexOf gives -1 and the whole description is used as the
		// name.
		String value = propObj.getPropValue (sel.description.substring (sel.description.indexOf ('.') + 1), holder.defaultsObj);
		if (value == null) value = "";
		return value;
	}

	// -------------------------------------------------------------------
	boolean undo () {
		if (empty()) return false;

		CharSelection sel;
		Vector vect = null;
		// The entry is moved to redoStack before it is replayed, so redo can take the same object
		// back.
		Object obj = pop ();
		redoStack.push (obj);

		int n=0, i=0;
		// A lone selection needs no Vector; with n set to 1 the loop runs once and vect is never
		// read.
		if (obj instanceof CharSelection) {
			sel = (CharSelection) obj;
			n = 1;
		} else {
			vect = (Vector) obj;
			n = vect.size ();
			sel = (CharSelection) vect.elementAt (n-1);
		}

		// Selections are reversed newest first, so a later edit is undone before the earlier one
		// it was made on top of.
		for (i=n-1; ; i--) {

			String value = null;

			// The current value must be read before applyProperty overwrites it.
			if (sel.index == 2) // property change
				value = currentPropValue (sel);

			if (sel.index == 0) { // insertion
				holder.selection.cancel ();
				// The inserted text is cached before removal so that redo can paste it back from
				// sel.block.
				sel.cacheBlock ();
				startCrack = sel.start;
				endCrack = sel.end;
				beforePar = (ParObj) startCrack.getParObj().getPrev ();
				afterPar = (ParObj) endCrack.getParObj().getNext ();
				sel.remove ();
				resultCrack = new Crack (sel.start);
			} else if (sel.index == 1) { // deletion
				holder.selection.cancel();
				startCrack = sel.start;
				beforePar = (ParObj) startCrack.getParObj().getPrev ();
				// The block cached when the deletion was recorded is pasted back; its insertPoint
				// afterwards marks the end of the restored text.
				sel.block.pasteAt (sel.start);
				endCrack = new Crack (startCrack);
				endCrack.set (sel.block.insertPoint);
				afterPar = (ParObj) endCrack.getParObj().getNext ();
				resultCrack = new Crack (endCrack);
			} else {
				applyProperty (sel);
				sel.note = value;
			}

			if (i == 0) break;
			sel = (CharSelection) vect.elementAt (i-1);
		}
		return true;
	}

	// -------------------------------------------------------------------
	boolean redo () {
		if (redoStack.empty()) return false;
		CharSelection sel = null;
		Vector vect = null;

		Object obj = redoStack.pop ();
		// The entry goes back on the undo stack, so undo can reverse it again.
		push (obj);
		int n=0, i=0;
		if (obj instanceof CharSelection) {
			sel = (CharSelection) obj;
			n = 1;
		} else {
			vect = (Vector) obj;
			n = vect.size ();
			sel = (CharSelection) vect.elementAt (0);
		}

		// Selections are reapplied in recording order, the opposite of undo.
		for (i=0; ; i++) {

			String value = null;
			if (sel.index == 2) // property change
				value = currentPropValue (sel);

			if (sel.index == 1) { // deletion
				holder.selection.cancel ();
				startCrack = sel.start;
				endCrack = sel.end;
				// A deletion without an end crack removes the one character after start.
				if (endCrack == null) {
					endCrack = startCrack.getNextChar ();
				}
				beforePar = (ParObj) startCrack.getParObj ().getPrev ();
				afterPar = (ParObj) endCrack.getParObj ().getNext ();
				sel.remove ();
				resultCrack = new Crack (sel.start);
			} else if (sel.index == 0) { // insertion
				holder.selection.cancel ();
				startCrack = sel.start;
				beforePar = (ParObj) startCrack.getParObj ().getPrev ();
				// The block cached when this insertion was undone is pasted again.
				sel.block.pasteAt (sel.start);
				endCrack = new Crack (startCrack);
				endCrack.set (sel.block.insertPoint);
				afterPar = (ParObj) endCrack.getParObj ().getNext ();
				resultCrack = new Crack (endCrack);
			} else {
				applyProperty (sel);
				sel.note = value;
			}

			if (i == n-1) break;
			sel = (CharSelection) vect.elementAt (i+1);
		}
		// Only the description of the last selection replayed is reported; insertions and
		// deletions may carry none, hence the null check.
		if (sel != null && sel.description != null) 
			holder.getOwner().propChanged (sel.description);
		return true;
	}

	// -------------------------------------------------------------------
	public UndoStack () {
		super (300);
	}

	// -------------------------------------------------------------------
	void clearAll () {
		// Starts a fresh recording round and drops all redo entries.
		changes = new Vector ();
		redoStack.removeAllElements ();
	}

	// -------------------------------------------------------------------
	void recordInsert (Crack st) {
		// A one-character insertion; its text is cached only when undo removes it.
		current = new CharSelection (st, st.getNextChar(), 0);
	}

	// -------------------------------------------------------------------
	void recordRangeInsert (Crack st, Crack end) {
		current = new CharSelection (st, end, 0);
	}

	// -------------------------------------------------------------------
	void recordDelete (Crack st) {
		// Nothing is recorded for a delete at a page tail.
		if (st.isPageTail ()) {
			current = null;
		} else {
			current = new CharSelection (st, st.getNextChar(), 1);
			// The text is cached now, while it still exists, so undo can paste it back.
			current.cacheBlock ();
		}
	}

	// -------------------------------------------------------------------
	void recordRangeDelete (Crack st, Crack end) {
		current = new CharSelection (st, end, 1);
		current.cacheBlock ();
	}

	// -------------------------------------------------------------------
	private void recordTabDefs () {
		// Records one entry per tab inside the selection, each spanning just that tab object and
		// noting the "tablead" value of its matched definition; entries go straight into changes,
		// and nothing is recorded without a range.
		CharSelection sel = holder.selection;
		if (!sel.hasRange()) return;

		Obj firstPar = sel.start.getParObj ();
		Obj lastPar = sel.end.getParObj ();
		Obj par = firstPar;
		for (;;) {
			Obj cur;
			if (par == firstPar) {
				cur = sel.start.getRightCharPointTemp().getObj ();
			} else {
				cur = (Obj) ((ParObj) par).getHead ();
			}
			Obj stop;
			if (par != lastPar) {
				stop = (Obj) ((ParObj) par).getTail ();
			} else {
				stop = sel.end.getLeftCharPointTemp().getObj ();
			}

			// Bounce the tabdef values
			ObjVect tabDefsVect = (ObjVect) par.getObjValue ("parfmt.tabdefs");
			ObjBuf defsBuf = tabDefsVect.getSubObjs ();
			// Here an empty definition list stops the recording for this and all later paragraphs.
			if (defsBuf.size() == 0) break; // no tabdefs to tweak

			int defIndex = TextHolder.findTabIndex (cur, holder);
			if (defIndex == -1) defIndex = 0;
			int offset = 0;
			for (;;) {
				if (Obj.isTab (cur)) {
					Obj defObj = (Obj) defsBuf.objAt ((defIndex+offset)%defsBuf.size ());
					Crack crack1 = new Crack (holder);
					crack1.moveToObj (cur, 0);
					Crack crack2 = new Crack (holder);
					crack2.moveToObj (cur, 1);
					current = new CharSelection (crack1, crack2, 2);
					current.note = defObj.getPropValue ("tablead", holder.defaultsObj);
					if (current.note==null)
						current.note = "";
					current.description = "tabdef.tablead";
					changes.addElement (current);
					offset++;
					if (offset >= defsBuf.size ()) break;
				}

				if (cur == stop) break;
				cur = (Obj) cur.getNext ();
			}

			if (par == lastPar) break;
			par = (Obj) par.getNext ();
		}
	}

	// -------------------------------------------------------------------
	void commit () {
		// With no changes nothing is pushed, changes is kept, and the owner is not notified.
		if (changes.size() == 0) return;
		// A lone change is pushed as itself, which undo and redo handle without a Vector.
		if (changes.size() == 1) {
			push (changes.elementAt (0));
		} else {
			push (changes);
		}
		changes = null;
		holder.getOwner().notifyAction ();
	}

	Crack getResultCrack () {
		return resultCrack;
	}

	// -------------------------------------------------------------------
	private void recordParFormat (String prop) {
		// Without a range one entry covers the cursor's paragraph, noting its current value.
		if (!holder.selection.hasRange()) {
			Obj parObj = holder.cursor.getParObj();
			current = new CharSelection (holder.cursor.getPageHome(), holder.cursor.getPageEnd(), 2);
			current.note = parObj.getObjValue("parfmt").getPropValue (prop, holder.defaultsObj);
			current.description = "parfmt."+prop;
			changes.addElement (current);
		} else {
			// Consecutive paragraphs with equal values are merged into runs, one entry each;
			// values A, A, B give a first entry spanning two paragraphs with note A and a second
			// for the third with note B.
			CharSelection sel = holder.selection;
			Crack st = new Crack (sel.start);
			Crack end = null;
			String str = null;
			Crack crk = st;
			Obj parObj = sel.start.getParObj();
			for (;;) {
				if (str == null) {
					st = crk.getPageHome();
					str = parObj.getObjValue("parfmt").getPropValue (prop, holder.defaultsObj);
				} else if (!str.equals (parObj.getObjValue("parfmt").getPropValue(prop, holder.defaultsObj))) {
					current = new CharSelection (st, end, 2);
					current.note = str;
					current.description = "parfmt."+prop;
					changes.addElement (current);

					st = crk.getPageHome();
					parObj = crk.getParObj();
					str = parObj.getObjValue("parfmt").getPropValue(prop, holder.defaultsObj);
				}

				// end is moved forward each pass, so a run always ends at the last paragraph seen.
				end = crk.getPageEnd();
				if (parObj.isTail()) break;
				// The loop stops at the last paragraph or at the one holding the character before
				// the selection end.
				if (parObj == sel.end.getPrevChar().getParObj()) break;
				parObj = (ParObj) parObj.getNext ();
				// Advancing paraIndex keeps getPageHome and getPageEnd on the paragraph now being
				// examined.
				crk.paraIndex ++;
			}

			current = new CharSelection (st, end, 2);
			current.note = str;
			current.description = "parfmt."+prop;
			changes.addElement (current);
		}
	}

	// -------------------------------------------------------------------
	private void recordCharFormat (String prop) {
		CharSelection sel = holder.selection;
		if (!sel.hasRange()) return;

		Crack st = new Crack (sel.start);
		// crk is the same object as st, so it follows st when a new run starts.
		Crack crk = st;
		String str = null;

		Obj prev, leaf, lastLeaf;
		Obj propObj;

		prev = null;
		leaf = sel.start.getRightCharPointTemp().getObj ();
		lastLeaf = sel.end.getLeftCharPointTemp().getObj ();
		for (; leaf != null; prev = leaf, leaf = leaf.getNextLeaf ()) {
			if (prop.startsWith ("chrfmt.")) {
				propObj = leaf.getObjValue("chrfmt");
			} else { // pict object
				propObj = (Obj) ((DLLBufable) leaf).getHead ();
			}
			int offset = prop.indexOf ('.');
			// Leaves whose property object lacks the group named before the dot are skipped,
			// though a skipped last leaf still closes the open run.
			if (!propObj.isObj (prop.substring (0, offset))) {
				if (leaf == lastLeaf) {
					if (str == null) {
						return;
					} else {
						current = new CharSelection (crk, sel.end, 2);
						current.note = str;
						current.description = prop;
						changes.addElement (current);
						return;
					}
				}
				continue;
			}

			String propName = prop.substring (offset+1);
			if (str == null) {
				str = propObj.getPropValue (propName, holder.defaultsObj);
			} else if (!str.equals (propObj.getPropValue (propName, holder.defaultsObj))) {
				Crack end = new Crack (st.holder);
				// prev is the previous leaf, so the run ends at the start of leaf.
				end.moveToObj (prev.getNextLeaf(), 0);
				current = new CharSelection (st, end, 2);
				current.note = str;
				current.description = prop;
				changes.addElement (current);

				st.moveToObj (leaf, 0);
				str = propObj.getPropValue (propName, holder.defaultsObj);
			}

			if (leaf == lastLeaf) {
				if (str == null) {
					return;
				} else {
					current = new CharSelection (st, sel.end, 2);
					current.note = str;
					current.description = prop;
					changes.addElement (current);
					return;
				}
			}
		}
	}

	// -------------------------------------------------------------------
	void recordFormat (String prop) {
		// Dispatches by prefix; parfmt strips "parfmt." before recordParFormat, which adds it back
		// to each description.
		if (prop.startsWith ("chrfmt") || prop.startsWith ("pict")) {
			recordCharFormat (prop);
		} else if (prop.startsWith ("parfmt")) {
			recordParFormat (prop.substring (7));
		} else if (prop.startsWith ("docfmt")) {
			Obj docObj = holder.cursor.getDocObj().getObjValue("docfmt");
			// Document values are recorded against the cursor's paragraph span, the value read
			// from the docfmt object.
			current = new CharSelection (holder.cursor.getParaHome(), holder.cursor.getParaEnd(), 2);
			current.note = docObj.getPropValue (prop.substring (7), holder.defaultsObj);
			current.description = prop;
			changes.addElement (current);
		} else if (prop.equals ("deff")) {
			// The integer default is stored as its decimal string.
			int deff = holder.defaultsObj.getIntValue ("deff");
			current = new CharSelection (holder.cursor.getParaHome(), holder.cursor.getParaEnd(), 2);
			current.note = ""+deff;
			current.description = prop;
			changes.addElement (current);
		} else if (prop.startsWith ("tabdef")) {
			recordTabDefs ();
		} else {
			Assertion.WARNING ("unknown property "+prop);
		}
	}
}
