/*
 * Builds a small tree and records every doDown and doUp call of an AbstractTracer to check visit
 * order and the deep field. In the tree, a has children b and c, b has twelve children, and the
 * last of these holds a node that reuses id a. The Node path helpers are checked on that repeated
 * id.
 */
package tower.common.tree;

import junit.framework.TestCase;

public class TracerTest extends TestCase {

	public void testTraceWalksDownAndUpInOrder() throws Exception {
		Node a = new Node("a", "A"), b = new Node("b", "B"), c = new Node("c", "C");
		a.appendChild(b);
		a.appendChild(c);
		for (int i = 0; i < 12; i++)
			b.appendChild(new Node("b" + i, null));
		Node d = b.getChildren()[11];
		d.appendChild(new Node("a", null));

		final StringBuffer walk = new StringBuffer();
		AbstractTracer tracer = new AbstractTracer() {
			protected void doDown(Node node) {
				walk.append("+").append(node.getId()).append(deep);
			}

			protected void doUp(Node node) {
				walk.append("-").append(node.getId());
			}
		};
		tracer.trace(c);
		assertEquals("+c0-c", walk.toString());
		walk.setLength(0);
		tracer.trace(b);
		assertTrue(walk.toString().endsWith("+a2-a-b11-b"));

		walk.setLength(0);
		tracer.trace(a);
		// Depth counts from the node passed to trace, starting at 0, so b0 under b under a reads
		// 2.
		assertTrue(walk.toString().startsWith("+a0+b1+b02-b0+b12-b1"));
		assertTrue(walk.toString().endsWith("+b112+a3-a-b11-b+c1-c-a"));
		assertEquals("a/b/b11/a", d.firstChild().selfAndForebears());
		assertEquals("b-b11-a", d.firstChild().selfToOneForebears(b));
		assertTrue(d.firstChild().sameToForebears());
		assertFalse(d.sameToForebears());
	}
}
