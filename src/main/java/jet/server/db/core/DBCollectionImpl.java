/*
 * Keeps DBObject elements in insertion order in a list and, beside it, a map from each element's
 * upper-cased name to the element, so an element can be fetched by position or by name in any
 * case. Each method that adds or removes elements updates both structures together, so at most one
 * element per case-folded name is held. Iteration goes through a reflective proxy that forwards
 * every Iterator call except remove, which does nothing.
 */
package jet.server.db.core;

import java.util.ArrayList;
import java.util.Iterator;

import jet.server.api.db.DBCollection;
import jet.server.api.db.DBObject;

/** 数据库集合对象, 封装了操作集合对象的方法
  * 所有的表结构和数据库实现的基类, 使用数组列表和哈希接口映射技术实现,
  * 可以通过索引或大小写不敏感的名称字符串获得子元素
  */
public class DBCollectionImpl implements DBCollection
{
	/** 用以存放接口对象的队列  */
	private ArrayList items = new ArrayList();
	
	/** 索引映射关系  */
	private java.util.HashMap index = new java.util.HashMap();
	
	/** java.util.Iterator接口的代理类接口集 */
	private static Class[] proxyInterfaces = {DBCollectionImpl.iteratorClass != null ? DBCollectionImpl.iteratorClass : (DBCollectionImpl.iteratorClass = loadClass("java.util.Iterator"))};
	
	/** java.util.Iterator类对象的缓存  */
	private static Class iteratorClass;	
	
	/**
	 * 将集合内的元素复制到指定的空间
	 * @param buffer 目标数组
	 * @return 复制后的数组
	 */	 	
	public final DBObject[] toArray(DBObject[] buffer)
	{
		// ArrayList.toArray fills the given array only when it is large enough; the caller's array
		// is returned either way, so callers size it with size() first, as DatabasesImpl does.
		items.toArray(buffer);
		return buffer;
	}
	
	/** 获取指定索引对应的元素  */
	public final DBObject get(int index)
	{
		return (DBObject)items.get(index);
	}
	
	/** 获取指定名称对应的元素  */
	public final DBObject get(String name)
	{
		// Lookup is by the upper-cased key, so "users" and "USERS" find the same element; a null
		// name throws NullPointerException in normalize.
		return (DBObject)index.get(normalize(name));
	}

	/**
	 * Elements go through append, so two entries whose names differ only in case leave just the
	 * later one, placed at the end.
	 */
	public DBCollectionImpl(DBObject[] elements)
	{
		for (int i = 0, j = elements.length; i<j; ++i)
		{
			this.append(elements[i]);
		} 
	}
	
	public DBCollectionImpl()
	{
	}
    	
   /** 对迭代器接口封装  */
	private Iterator wrapIterator(Iterator iterator)
	{
		// iteratorClass is cached on first use and its class loader defines the proxy, which
		// implements only java.util.Iterator.
		return (Iterator)java.lang.reflect.Proxy.newProxyInstance(((iteratorClass != null) ? iteratorClass : (iteratorClass = loadClass("java.util.Iterator"))).getClassLoader(), proxyInterfaces, new IteratorInvocationHandler(iterator));
	}
	
	/** 判断是否包含指定名称对应的元素  */
	public final boolean contains(String name)
	{
		return index.containsKey(normalize(name));
	}

	/** 获取集合容量 */
	public final int size()
	{
		return items.size();
	}
	
	/** 判断是否包含指定元素  */
	public final boolean contains(DBObject object)
	{
		// containsValue scans every map value with equals, so this costs time in proportion to the
		// size, unlike the name lookup.
		return index.containsValue(object);
	}

	/** 索引值映射为固定的大小写 */
	private String normalize(String name)
	{
		// The single case-folding rule shared by get, contains, append and both remove methods;
		// they must all use it or the map and list drift apart.
		return name.toUpperCase();
	}

	/** 对容器的遍历  */
	public final Iterator iterator()
	{
		return wrapIterator(items.iterator());
	}
	
	/** 加载并返回指定类 */
	private static Class loadClass(String className)
	{
		try
		{
			// A missing class is turned into NoClassDefFoundError, an unchecked error, so the
			// static initializer and wrapIterator need no throws clause.
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex1)
		{
			throw new NoClassDefFoundError(ex1.getMessage());
		}
	}
	
	/** 清除集合内元素和索引  */
	public final void clear()
	{
		// Both structures are cleared together so no name stays in the map after its element has
		// left the list.
		items.clear();
		index.clear();
	}

	/** 判断集合是否为空 */
	public final boolean isEmpty()
	{
		return size() == 0;
	}

  /** 
    * 将对象附加到集合末尾
    * @param o 指定的待添加元素
    */	 	
    public final void append(DBObject o)
    {
    	// Any element already held under the same case-folded name is removed from the map and
    	// from the list before the new one is added at the end; with [users, roles] held,
    	// appending "USERS" gives [roles, USERS].
    	items.remove(index.remove(normalize(o.getName())));
    	items.add(o);
    	index.put(normalize(o.getName()), o);
    }

    /** 
      * 从集合中删除指定索引值对应的元素
      * @param index 指向要删除得元素的索引
      * @return 删除得元素
      */	 	
    public final DBObject remove(int index)
    {
    	// ArrayList.remove(int) throws IndexOutOfBoundsException for a bad index; the name key is
    	// then dropped so the map matches the list.
    	DBObject obj = (DBObject)items.remove(index);
    	if(obj != null)
    	{
    		this.index.remove(normalize(obj.getName()));
    	}
    	return obj;
    } 
    
    /** 
      * 从集合中删除指定名称对应的元素
      * @param name 指定的带删除元素名称
      * @return 删除得元素
      */	 	
    public final DBObject remove(String name)
    {
    	// The map yields the element for the name, and that same element is then removed from the
    	// list by equality.
    	DBObject obj =(DBObject) this.index.remove(normalize(name));
    	if(obj != null)
    	{
    		items.remove(obj);
    	}
    	return obj;
    }

	/** 对迭代器接口的代理, 忽略remove调用  */
	private final class IteratorInvocationHandler implements java.lang.reflect.InvocationHandler
	{
		private java.util.Iterator iterator;

		public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable
		{
			// Dropping remove means an iterator can never take an element out of the list while
			// leaving its name in the map; all other calls are passed to the wrapped list
			// iterator.
			if ("remove".equals(m.getName()))
			{
				return null;
			}
			else
			{
				return m.invoke(iterator, args);
			}
		}
		
		public IteratorInvocationHandler(java.util.Iterator iterator)
		{
			this.iterator = iterator;
		}
	}
}
