/*
 * Tree node holding an id, a value, a parent link, a next-sibling link and a growable array of
 * children. appendChild is the only place that sets these links: it sets the child's parent,
 * chains it after the previous last child and stores it. firstChild with getNextSibling therefore
 * walks children in append order, as AbstractTracer.trace does. equals and hashCode depend only on
 * id, and the path helpers build id strings by climbing parent links.
 */
package tower.common.tree;

/**
 * 一个树状的节点信息，里面包括父、兄弟和子。
 */
public class Node
{

	/**
	 * 节点的id
	 */
	private Object id;

	/**
	 * 节点的值。
	 */
	private Object value;

	/**
	 * 父节点
	 */
	private Node parent;

	/**
	 * 同层兄弟
	 */
	private Node nextSibling;

	/**
	 * 子节点。
	 */
	private Node[] children;

	/**
	 * 孩子的个数。
	 */
	private int size;

	/**
	 * 隐藏的构造函数。
	 */
	private Node()
	{
	}

	/**
	 * 构造函数。
	 */
	public Node( Object id, Object value )
	{
		this.id = id;
		this.value = value;
		// Starts with room for ten children; ensureCapacity grows the array when it is full.
		this.children = new Node[10];
	}

	/**
	 * 取得第一个孩子，没有孩子时为null
	 */
	public Node firstChild()
	{
		if(size == 0)
		{
			return null;
		}
		return children[0];
	}

	/**
	 * 追加一个孩子
	 */
	public void appendChild( Node child )
	{
		child.parent = this; // 给该子指定自己的父
		// Linking the previous last child to the new one lets a traversal move sideways without
		// the array.
		if(size > 0)
		{
			// 如果已经有子项，那么这个追加的项就
			// 成为前项的兄弟。
			children[size - 1].nextSibling = child;
		}
		ensureCapacity(size + 1);
		children[size++] = child;
	}
	
	/**
	 * 列出从本树开始向上，到根
	 * @return 字符串。
	 */
	public String selfAndForebears()
	{
		StringBuffer sResult = new StringBuffer();
		
		sResult.append(id);
		Node cur = parent;
		while(cur != null)
		{
			// Each ancestor id goes in front with a slash, so C under B under A gives "A/B/C", and
			// a root gives only its own id.
			sResult.insert(0, "/");
			sResult.insert(0, cur.id);
			cur = cur.parent;
		}
		
		return sResult.toString();
	}
	
	/**
	 * 列出从本树开始向上，直到给出的节点oneForebears为止（含该节点），找不到则到根
	 * @param oneForebears 给出的节点。
	 * @return 字符串。
	 */
	public String selfToOneForebears(Node oneForebears)
	{
		StringBuffer sResult = new StringBuffer();
		
		sResult.append(id);
		// The stop test is equality by id, so the walk ends at the first ancestor whose id equals
		// the given node's id, and a null argument runs to the root. For C under B under A,
		// stopping at B gives "B-C".
		if(!this.equals(oneForebears))
		{
			Node cur = parent;
			while(cur != null)
			{
				sResult.insert(0, "-");
				sResult.insert(0, cur.id);
				
				if(cur.equals(oneForebears))
					break;
				
				cur = cur.parent;
			}
		}
		
		return sResult.toString();
	}	
	
	/**
	 * 检查本树的ID是否与其父祖辈有相同项。
	 * @return 有相同项时为true。
	 */
	public boolean sameToForebears()
	{
		// A node with a null id is never reported as repeating an ancestor.
		if(id == null)
			return false;
		
		boolean bResult = false;
		
		Node parentNode = parent;
		while(parentNode != null)
		{
			// Every ancestor up to the root is checked, so id X under Y under X returns true.
			if(id.equals(parentNode.id))
			{
				bResult = true;
				break;
			}
			
			parentNode = parentNode.parent;
		}
		
		return bResult;
	}

	/**
	 * 按照节点本身的定义输出。
	 *
	 * @return {id=value}形式的字符串
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("{");
		result.append(id);
		result.append("=");
		result.append(value);
		result.append("}");
		return result.toString();
	}

	/**
	 * 注意，通过id判断是否相同。
	 *
	 * @param b 要比较的对象
	 * @return id相同时为true
	 */
	public boolean equals( Object b )
	{
		if(b == null)
			return false;
		if(!(b instanceof Node))
			return false;
		// Only id is compared; value, parent and children are ignored. Two null ids are equal.
		Object bId = ((Node)b).id;
		return id == null ? bId == null : id.equals(bId);
	}

	/**
	 * 与equals一致，由id决定。
	 */
	public int hashCode()
	{
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * 判断是否有父亲。
	 */
	public boolean hasParent()
	{
		if(parent != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 判断是否有兄弟
	 */
	public boolean hasNextSibling()
	{
		if(nextSibling != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * ◇判断是否有孩子。
	 */
	public boolean hasChildren()
	{
		if(size != 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * ◆取得父亲
	 */
	public Node getParent()
	{
		return this.parent;
	}

	/**
	 * ◆取得孩子们。
	 *
	 * @return 长度为孩子个数的数组
	 */
	public Node[] getChildren()
	{
		// 获得的这个数组子项，将去掉无用的子项
		Node[] result = new Node[this.size];
		// A new array holding only the first size entries, so callers see no empty slots and
		// cannot change this node's own array.
		System.arraycopy(this.children, 0, result, 0, this.size);
		return result;
	}

	/**
	 * ◇取得兄弟
	 */
	public Node getNextSibling()
	{
		return nextSibling;
	}

	/**
	 * 读取id
	 *
	 * @return 节点的id
	 */
	public Object getId()
	{
		return id;
	}

	/**
	 * 设置id
	 *
	 * @param id
	 */
	public void setId( Object id )
	{
		this.id = id;
	}

	/**
	 * 取出值。
	 *
	 * @return 节点的值
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * 设置值。
	 *
	 * @param value
	 */
	public void setValue( Object value )
	{
		this.value = value;
	}

	/**
	 * 按照minCapacity的大小，扩展子项的数组
	 *
	 * @param minCapacity 要求的长度
	 */
	private void ensureCapacity( int minCapacity )
	{
		int oldCapacity = children.length;
		if(minCapacity > oldCapacity)
		{
			Object[] oldData = children;
			// A full array of 10 grows to 16, then to 25.
			int newCapacity = (oldCapacity * 3) / 2 + 1; // 放大到1.5倍再加1。
			if(newCapacity < minCapacity)
			{
				newCapacity = minCapacity; // 小于指定的最小尺寸，就用此尺寸。
			}
			children = new Node[newCapacity];
			// Only the first size slots hold children, so only those are copied.
			System.arraycopy(oldData, 0, children, 0, size);
		}
	}
}
