/*
 * Exercises Transaction and ConnectionPool against H2 in-memory databases: queries and paging,
 * updates and batches, rollback, error codes, and reuse of pooled connections. Each test uses its
 * own database name, so tables from one test are absent in another. The last test checks the
 * pool's locking with a createConn that blocks until released.
 */
package tmvc.common;

import java.io.StringReader;
import java.sql.Connection;

import junit.framework.TestCase;

import org.jdom.input.SAXBuilder;

import tmvc.common.config.Database;
import tmvc.common.config.TransactionConfig;

public class TransactionTest extends TestCase {

	/**
	 * 事务配置：数据库default在H2的内存库name上
	 */
	public static TransactionConfig config(String name) throws Exception {
		String xml = "<transaction><classname>tmvc.common.Transaction</classname><databases><database>"
				+ "<id>default</id><description>test</description><driver>org.h2.Driver</driver>"
				+ "<url>jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1</url><user>sa</user><password></password>"
				+ "<autocommit>true</autocommit></database></databases></transaction>";
		return new TransactionConfig(new SAXBuilder().build(new StringReader(xml)));
	}

	private int count(Transaction t) throws ErrorException {
		// The label is written num but read as NUM; row lookups ignore case.
		return t.doQuery(null, "select count(1) as num from item").get(0).getInteger("NUM").intValue();
	}

	public void testQueryPagesUpdatesAndBatches() throws Exception {
		Transaction t = new Transaction(config("ta1"));
		t.beginTransaction();
		assertEquals("default", t.createDefaultConnection(null, true));
		t.doUpdate(null, "create table item (id int primary key, name varchar(20))");
		for (int i = 1; i <= 5; i++)
			t.addBatch(null, "insert into item values (" + i + ", 'n" + i + "')");
		assertEquals(5, t.executeBatch(null).length);
		assertEquals(1, t.doUpdate("default", "update item set name = null where id = 4"));
		t.doUpdate(null, "update item set name = " + Transaction.formatString("O'Neil") + " where id = 5");
		assertEquals("O'Neil", t.doQuery(null, "select name from item where id = 5").get(0).getString("NAME"));

		// Page 2 of 2 rows skips ids 1 and 2 and returns 3 and 4. Id 4's name was set to null, so
		// getString gives null.
		QueryResult qr = t.doQuery(null, "select id, name from item order by id", 2, 2);
		assertEquals(2, qr.size());
		assertEquals(new Integer(3), qr.get(0).getInteger("id"));
		assertNull(qr.get(1).getString("NAME"));
		// Page 3 holds only id 5, page 4 is past the end, and page 0 returns all five rows.
		assertEquals(1, t.doQuery(null, "select id from item order by id", 3, 2).size());
		assertEquals(0, t.doQuery(null, "select id from item", 4, 2).size());
		assertEquals(5, t.doQuery(null, "select id from item", 0, 2).size());
		t.endTransaction(true);
	}

	public void testEndTransactionFalseRollsBack() throws Exception {
		Transaction t = new Transaction(config("ta2"));
		t.beginTransaction();
		t.createDefaultConnection(null, true);
		t.doUpdate(null, "create table item (id int)");
		// The insert runs without autocommit, while the table was created under autocommit, so the
		// rollback removes only the row.
		t.createDefaultConnection(null, false);
		t.doUpdate(null, "insert into item values (1)");
		assertEquals(1, count(t));
		t.endTransaction(false);

		t.beginTransaction();
		t.createDefaultConnection(null, true);
		assertEquals(0, count(t));
		t.endTransaction(true);
	}

	public void testUnknownDatabaseAndBadSql() throws Exception {
		Transaction t = new Transaction(config("ta3"));
		t.beginTransaction();
		try {
			t.createConnection("nope", true);
			fail();
		} catch (ErrorException e) {
			assertEquals("TA0003", e.getCode());
		}
		try {
			// A query with a null id before any connection exists is expected to fail with TA0017.
			t.doQuery(null, "select 1");
			fail();
		} catch (ErrorException e) {
			assertEquals("TA0017", e.getCode());
		}
		String conn = t.createConnection(null, true);
		try {
			t.doQuery(conn, "select * from missing");
			fail();
		} catch (ErrorException e) {
			assertEquals("TA0009", e.getCode());
		}
		t.endTransaction(true);
	}

	public void testPoolHandsOutReturnedConnectionUpToMaxSize() throws Exception {
		ConnectionPool pool = new ConnectionPool();
		pool.setMaxSize(1);
		Transaction t = new Transaction(config("ta4"), pool);
		t.beginTransaction();
		t.createDefaultConnection(null, true);
		Connection first = t.getConnById(null);
		t.endTransaction(true);
		// Ending the transaction returns the connection to the pool without closing it, and the
		// next transaction gets the same object back.
		assertFalse(first.isClosed());

		t.beginTransaction();
		t.createDefaultConnection(null, true);
		assertSame(first, t.getConnById("default"));
		try {
			// With maxSize 1 and that connection in use, a second connection is refused with
			// CP0001.
			t.createConnection(null, true);
			fail();
		} catch (ErrorException e) {
			assertEquals("CP0001", e.getCode());
		}
		t.endTransaction(true);
	}

	/**
	 * 等待锁时被中断的线程(getConnection和putConnection)不能释放另一个线程持有的锁
	 */
	public void testInterruptedWaiterLeavesTheLockToItsHolder() throws Exception {
		final Database db = (Database) config("ta5").getDatabaseInfos().get("default");
		final int[] entered = { 0 };
		final boolean[] open = { false };
		final ConnectionPool pool = new ConnectionPool() {
			protected Connection createConn(String dbId, Database dbconf) throws ErrorException {
				synchronized (entered) {
					entered[0]++;
					entered.notifyAll();
					// The first thread into createConn stays here, holding the pool, until open is
					// set. Interrupts are ignored so it keeps waiting.
					while (!open[0])
						try {
							entered.wait();
						} catch (InterruptedException e) {
						}
				}
				return super.createConn(dbId, db);
			}
		};
		Runnable get = new Runnable() {
			public void run() {
				try {
					pool.getConnection(null, db);
				} catch (ErrorException e) {
				}
			}
		};
		Thread holder = new Thread(get), next = new Thread(get);
		holder.start();
		synchronized (entered) {
			// Waits until holder is inside createConn before the main thread acts.
			while (entered[0] == 0)
				entered.wait();
		}

		// Interrupting itself first makes the main thread's wait for the lock fail at once with
		// CP0002.
		Thread.currentThread().interrupt();
		try {
			pool.getConnection(null, db);
			fail();
		} catch (ErrorException e) {
			assertEquals("CP0002", e.getCode());
		}
		Thread.currentThread().interrupt();
		try {
			pool.putConnection(null);
			fail();
		} catch (ErrorException e) {
			assertEquals("CP", e.getCode());
		}
		next.start();
		// Gives next 300 ms. If the interrupted calls had released holder's lock, next would enter
		// createConn and inside would read 2.
		next.join(300);
		int inside;
		synchronized (entered) {
			inside = entered[0];
			open[0] = true;
			entered.notifyAll();
		}
		holder.join();
		next.join();
		assertEquals(1, inside);
		assertEquals(2, entered[0]);
	}
}
