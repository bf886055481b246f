package jet.textobj;

import java.awt.Dimension;

/**フィールドを表すインタフェース。*/
public interface Field {
	/**フィールドのinst部分を表す {@link Obj}を返す。*/
	ChrObj getInst();
	/**このフィールドが固定フィールドかどうかを返す。*/
	boolean isFixedField();
	/**フィールド所有者{@link FieldDest}を設定する。*/
	void setTxtOwner(FieldDest fd);
	/**フィールドを含むRTFドキュメントを設定する。*/
	void setRtf(RtfDest rtf);
	/**フィールドを含むRTFドキュメントを返す。*/
	RtfDest getRtf();
	/**フィールド所有者{@link FieldDest}を返す。*/
	FieldDest getTxtOwner();
	/**結果の表現を返す。*/
	ChrObj getRslt();
	/**フィールドの結果のサイズを指定する。*/
	void setSize(Dimension size);
	/**フィールドの結果のサイズを返す。*/
	Dimension getSize();
	/**フィールドを複製する。*/
	Object clone();
	/**フィールドのアップデート*/
	void ownerUpdated();
	/**フィールドの描画を行う。*/
	void paint( ExtGraphics g );
}
