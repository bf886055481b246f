/*
 * Factory that FieldDest uses to build Field objects from strings or parse existing destinations.
 */
package jet.textobj;

import java.util.Vector;

/**フィールドを生成するインタフェース。
 * {@link FieldDest#setFieldImpl} で設定し、FieldDestクラスが利用する。
 */
public interface FieldImpl {
	Field newField( String code, String result, RtfDest rtf, Vector text );
	Field parseFieldDest( FieldDest dest, RtfDest rtf, Vector prefixedText );
}
