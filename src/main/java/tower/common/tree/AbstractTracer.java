package tower.common.tree;

/**
 * 遍历一棵树。使用本类的子类请实现doDown和doUp方法。
 * <h3>遍历的原理</h3>
 * 基本上是一个无递归的遍历方法。从根开始下行，如果节点有孩子，就沿第一个孩子继续下行；
 * 如果没有孩子，则转为上行。上行时如果有兄弟节点，就转到兄弟节点继续下行；
 * 否则回到父节点继续上行，直到回到起始节点为止(起始节点之外的节点不遍历)。
 */
public abstract class AbstractTracer
{
	/**
	 * 上行（目标是转到兄弟或父节点）
	 */
	public static final int UP = 0;
	/**
	 * 下行（目标是深入它的children)
	 */
	public static final int DOWN = 1;

	/**
	 * 树的深度(从0开始)
	 */
	protected int deep;

	/**
	 * doDown runs on entering a node, doUp on leaving it. For A with children B, C: down A, down
	 * B, up B, down C, up C, up A. A null root does nothing. The walk ends on leaving root, so for
	 * a subtree its parent and siblings are not visited; deep ends at 0.
	 */
	final public void trace( Node root ) throws Exception
	{
		Node cur = root;
		int status = DOWN;
		deep = 0;
		for(;;)
		{
			if(cur == null) return;
			switch(status)
			{
				case UP:
					this.doUp(cur);
					if(cur == root) return; // 回到起始节点，遍历结束。
					if(cur.hasNextSibling()) // 如果有兄弟，转去下行。
					{
						cur = cur.getNextSibling();
						status = DOWN;
					} else
					// 否则上行。
					{
						cur = cur.getParent();
						status = UP;
						deep--;
					}
					break;
				case DOWN:
					this.doDown(cur);
					if(cur.hasChildren()) // 如果有孩子，沿着孩子下去，还是下行
					{
						cur = cur.firstChild();
						deep++;
						status = DOWN;
					} else
					// 没孩子，向上。
					{
						status = UP;
					}
					break;
			}
		}
	}

	/**
	 * 上行时使用
	 *
	 * @param localTree 当前遍历到的节点
	 * @throws Exception
	 */
	abstract protected void doUp( Node localTree ) throws Exception;

	/**
	 * 下行时使用
	 *
	 * @param localTree 当前遍历到的节点
	 * @throws Exception
	 */
	abstract protected void doDown( Node localTree ) throws Exception;
}
