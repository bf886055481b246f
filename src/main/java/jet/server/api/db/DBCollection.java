package jet.server.api.db;

import java.util.Iterator;

/**
 * DBCollection用于创建数据对象集合。
 * <p>
 * 数据对象集合用来保存Data对象。通过迭代可以得到相应集合内的数据对象。
 * 
 */
public interface DBCollection {
    
    /**
     * 检查是否包含指定数据对象。
     * 
     * @param dbobject 数据对象实例
     * @return 包含则true, 否则false
     */
    public abstract boolean contains(DBObject dbobject);
    
    /**
     * 集合内数据对象个数。
     * 
     * @return 集合内对象个数
     */
    public abstract int size();
    
    /**
     * 检查是否包含指定名称的数据对象。
     * 
     * @param s 数据对象的名称
     * @return 包含则true, 否则false
     */
    public abstract boolean contains(String s);
    
    /**
     * 得到数据对象集合的迭代子。
     * 
     * @return 迭代子
     */
    public abstract Iterator iterator();
    
    /**
     * 判断数据对象集合是否为空。
     * 
     * @return 是否为空
     */
    public abstract boolean isEmpty();
}
