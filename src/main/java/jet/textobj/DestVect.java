package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

/**
このクラスはサブプロパティのリストをもつデスティネーションを実現します。

{@link #setSubObjName サブオブジェクト名}に特定の名前を設定すると、
その名前をもつプロパティのみをサブプロパティとして
自身への追加を許可します。
*/
public class DestVect extends Dest implements Vect{
    /**
     * When set, only objects matching this name join the sub-object list; the rest go to the Dest
     * parent through super.addProp.
     */
    String subObjName;
    ObjBuf subObjs = new ObjBuf();
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(DestVect.class.getName());

/**
自身のサブプロパティを {@link jet.util.ObjBuf ObjBuf} の形で返します。
*/
    public ObjBuf getSubObjs(){
        return subObjs;
    }
    DestVect() {
    }

/**
指定した索引の{@link jet.textobj.Obj 部品}をサブオブジェクトとして返します。
@param index 返す部品の索引。
@return 指定した索引の部品。
*/
    public final Obj getSubProp(int index) {
        return (Obj) subObjs.objAt(index);
    }

// サブオブジェクト名が指定されている場合、指定された名前とオブジェクト名が合致した場合のみ自身へ追加
/**
サブオブジェクトをリストに追加します。
追加するサブオブジェクトの名前が
{@link #setSubObjName 指定した名前}に合っていない場合は、
一般オブジェクトとして登録します。

@param obj リストに追加する{@link jet.textobj.Obj Obj}オブジェクト。
*/
    public void addProp(Obj obj){
        // Only objects that go into subObjs get this as owner and mark the destination modified
        // here; the else branch leaves both to Dest.
        if (obj.isObj(subObjName)){
            subObjs.add(obj);
            obj.setOwner(this);
            setModified();
        }else{
            super.addProp(obj);
        }
    }


/**
この DestVect に含まれるサブオブジェクトの個数を返します。

@return サブオブジェクトの個数。
*/
    public final int size() {
        return subObjs.size();
    }

/* (non-Javadoc)
 * @see jet.textobj.Obj#toRTF(java.io.DataOutputStream)
 */
public void toRTF(DataOutputStream fd) throws IOException
{
	fd.write('{');

	// In RTF, a "\*" prefix marks the destination as one a reader may skip if it does not know it.
	if(dirty)
		fd.writeBytes("\\*");

	fd.write('\\');
	fd.writeBytes(getName());

	// Only the sub-object list is written, in insertion order; properties stored through
	// super.addProp are not output here.
	for(int i = 0; i < size(); i++)
		((Obj)subObjs.objAt(i)).toRTF(fd);

	fd.write('}');
}

    public Obj deepClone(DLLBufable buf, boolean replace) {
        DestVect d = (DestVect)super.deepClone(buf, replace);
        for (int i = 0; i < size(); i ++) {
            Obj obj = getSubProp(i);
            // Clones go through addProp, so the copy's subObjName decides whether each one joins
            // its sub-object list.
            d.addProp(obj.deepClone());
        }
        return d;
    }


    public void dump(int level, boolean verbose){
    }

    /**
     * このDestVectに含めるサブオブジェクトの名前を返します。
     * 何も設定されていない場合はnullが返ります。
     * @return サブオブジェクトの名前。
     */
    public String getSubObjName(){
        return subObjName;
    }
    /**
     * このDestVectに含めるサブオブジェクト名を設定します。
     * 
     * DestVectにオブジェクトを追加する場合にはここで設定されている名前をもつオブジェクトのみが
     * サブオブジェクトとして追加できるようになります。
     * @param name このDestVectに含めるサブオブジェクトの名前。
     */
    
    public void setSubObjName(String name){
        this.subObjName = name;
    }

}
