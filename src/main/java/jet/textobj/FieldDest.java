/*
 * Keeps a Field together with its own deep copies of the field's instruction (inst) and result
 * (rslt), one of which is shown in a paragraph at a time. setField links the Field back to this
 * destination and runs fieldUpdated, which re-clones both parts. Once insertTextToRtf has put the
 * shown part into a paragraph, each later update swaps the new copy into that paragraph and
 * notifies the owning RtfDest's TextobjHolder. toggleShowing switches which part is shown, and
 * mergeToDest writes fresh copies into the fldinst and fldrslt sub-destinations. A static
 * FieldImpl factory is shared by all instances.
 */
package jet.textobj;

import jet.log.JRLogger;

/**
	フィールドを表すデスティネーション。
*/
public class FieldDest extends Dest{

	/**
	 * resultShowing is compared with INST_SHOWING, so false means the instruction is shown and
	 * true means the result.
	 */
	public static final boolean INST_SHOWING 	= false; // システムの内部コード
	public static final boolean RSLT_SHOWING 	= true; // システムの表面イメージ

	private boolean resultShowing 	= RSLT_SHOWING; // 表示は result
	/**
	 * Shared by every FieldDest; the string form of newFieldDest calls it, so setFieldImpl must
	 * run first.
	 */
	private static FieldImpl fieldImpl;
	private Field field;
	private ChrObj inst;
	private ChrObj rslt;

	/**
	 * Set only by insertTextToRtf and never cleared here; until then updates refresh inst and rslt
	 * without touching any paragraph.
	 */
	private boolean fieldUpdated = false;

	 private static JRLogger logger = (JRLogger)JRLogger.getLogger(FieldDest.class.getName());

	public void updateField() {
		// Needs setField to have been called; the Field decides what to do and can call back into
		// fieldUpdated.
		field.ownerUpdated();
	}

	public static void setFieldImpl( FieldImpl impl ) {
		fieldImpl = impl;
	}

	public static FieldImpl getFieldImpl() {
		return fieldImpl;
	}

    /**{@link jet.textobj.Field} が更新された場合にこのメソッドが呼び出されることにより、
     * このFieldDestと、TextobjHolderに対して更新処理を行う。
     * @param remainCurrentPos {@link jet.textobj.TextobjHolder} に渡すフラグ。
     */
	public void fieldUpdated(boolean remainCurrentPos) {
		// set copy of inst and rslt
		ChrObj old = getShowing();
		// inst
		inst = (ChrObj) field.getInst().deepClone();
		// Each clone points back to this destination, so later edits go to these copies rather
		// than to the Field's own parts.
		inst.setFldOwner( this );
		// rslt
		rslt = (ChrObj) field.getRslt().deepClone();
		rslt.setFldOwner( this );

		// 段落へ挿入された後でのみ表示中のオブジェクトを置き換える
		if (fieldUpdated) {
			// old was captured before re-cloning; it is the object already in the paragraph, and
			// replaceInOwner finds the paragraph through it.
			replaceInOwner( getShowing(), old );

			//テキストオブジェクトをRtfDestから削除するか、更新するかする
			RtfDest dest = (RtfDest)this.getOwner();
			// The owner is cast to RtfDest; if it has no holder, only the paragraph is updated.
			TextobjHolder holder = dest.getTextobjHolder();
			if(holder != null)
				holder.updateFieldDest(this,remainCurrentPos);
		}
	}
	/**{@link jet.textobj.Field} が更新された場合にこのメソッドが呼び出されることにより、
	 * このFieldDestと、TextobjHolderに対して更新処理を行う。
	 * @param remainCurrentPos {@link jet.textobj.TextobjHolder} に渡すフラグ。
	 * @param extractWordProp {@link jet.textobj.TextobjHolder} に渡すフラグ。
	 */
	public void fieldUpdated(boolean remainCurrentPos, boolean extractWordProp) {
		// set copy of inst and rslt
		ChrObj old = getShowing();
		// inst
		inst = (ChrObj) field.getInst().deepClone();
		// Same steps as the one-argument form, except that extractWordProp is also passed to the
		// holder.
		inst.setFldOwner( this );
		// rslt
		rslt = (ChrObj) field.getRslt().deepClone();
		rslt.setFldOwner( this );

		// 段落へ挿入された後でのみ表示中のオブジェクトを置き換える
		if (fieldUpdated) {
			replaceInOwner( getShowing(), old );

			//テキストオブジェクトをRtfDestから削除するか、更新するかする
			RtfDest dest = (RtfDest)this.getOwner();
			TextobjHolder holder = dest.getTextobjHolder();
			if(holder != null)
				holder.updateFieldDest(this,remainCurrentPos,extractWordProp);
		}

	}
	/**
	 * このFieldDestに設定されている{@link jet.textobj.Field}オブジェクトのinst部分の複製を返す。
	 * なお、結果部分を返す場合は、{@link #getRslt()}が利用可能である。
	 * @return inst部分のobject
	 */
	public Obj getInst() {
		// Returns this destination's copy, not the Field's own inst.
		return inst;
	}

	public static FieldDest newFieldDest(String fldcode, String flddata, RtfDest owner) {
		// Builds the Field through the static factory with a null text vector.
		return newFieldDest( fieldImpl.newField(fldcode, flddata, owner, null), owner );
	}

	public static FieldDest newFieldDest( Field field, RtfDest owner ) {
		FieldDest dest = (FieldDest)ObjTmpl.makeInst("field");
		field.setRtf( owner );
		// The RTF owner is set before setField, which at once clones inst and rslt.
		dest.setField( field );
		return dest;
	}

	public void mergeToDest() {
		TextDest TDest;
		if (hasValue("fldinst")) {
			TDest = (TextDest)getObjValue("fldinst");
		}else {
			TDest = (TextDest)ObjTmpl.makeInst("fldinst");
			setObjValue("fldinst", TDest);
		}
		// Clearing first keeps repeated merges from piling up copies; each merge adds a fresh deep
		// clone.
		TDest.removeAll();
		TDest.add(inst.deepClone());
		
		
		if (hasValue("fldrslt")) {
			TDest = (TextDest)getObjValue("fldrslt");
		}else {
			TDest = (TextDest)ObjTmpl.makeInst("fldrslt");
			setObjValue("fldrslt", TDest);
		}
		TDest.removeAll();
		TDest.add(rslt.deepClone());
	}

	public Obj deepClone( DLLBufable ebuf, boolean pre_process_needed){
		// When pre_process_needed is false the same Field is reused, and setField repoints its
		// text owner to the new copy.
		return newFieldDest(
			(pre_process_needed) ? (Field)field.clone() : field,
			ebuf == null ? null : ((Obj)ebuf).getRtfDest()
		);
	}

    /** 表示中のオブジェクトを指定した段落に挿入する。
     * @param copyObj 挿入先の段落
     * @param pos 挿入位置
     */
	public void insertTextToRtf(ParObj copyObj, int pos) {
		copyObj.insert(getShowing(), pos);
		// The shown object itself is inserted, not a copy; the flag makes later updates replace it
		// in place.
		fieldUpdated = true;	
	}

	public void setField( Field field ) {
		this.field = field;
		field.setTxtOwner( this );
		fieldUpdated(false);
	}

	public void setField( Field field, boolean extractWordProp ) {
		this.field = field;
		field.setTxtOwner( this );
		fieldUpdated(false, extractWordProp);
	}

	public final Field getField() {
		return field;
	}

	public void dump( int level, boolean verbose ){}

	public final boolean whichShowing() {
		return resultShowing;
	}

	public final ChrObj getShowing() {
		// For example, after one toggle from the default, resultShowing is false and inst is
		// returned.
		return ( resultShowing == INST_SHOWING ) ? inst : rslt;
	}

	public void toggleShowing() {
		ChrObj newo = getShowing();
		ChrObj old	= ( resultShowing == INST_SHOWING ) ? rslt : inst;

		// The currently shown object locates the paragraph, and the hidden one is swapped in; the
		// flag is flipped after, so getShowing then returns the new one.
		replaceInOwner( old, newo );
		resultShowing = ( resultShowing == INST_SHOWING ) ? RSLT_SHOWING : INST_SHOWING;
	}

	void replaceInOwner( ChrObj old, ChrObj newo ) {
		// The paragraph is always taken from the second argument, which must be the object
		// currently inside it.
		ParObj owner = (ParObj)newo.getOwner();
		owner.replace( old, newo );
	}

	public Obj getRslt() {
		return rslt;
	}
}
