/*
 * Tests the paging and sorting helpers and the byte-size formatting against an H2 table of ids.
 * ItemDB's query appends whatever order-by a helper set and passes on the page and page size that
 * Page.SetPageInfo stores on it. Sortter must turn sort inputs into an order-by only when the
 * column is a plain name.
 */
package tower.common.util;

import junit.framework.TestCase;
import tmvc.common.ErrorException;
import tmvc.common.QueryResult;
import tmvc.common.RootDB;
import tmvc.common.Transaction;
import tmvc.common.TransactionTest;
import tmvc.common.XMLWrap;

public class UtilTest extends TestCase {

	/**
	 * 如TableGen生成的类一样，按orderBy和分页设置查询
	 */
	static class ItemDB extends RootDB {
		ItemDB(Transaction trans) {
			super(trans, null);
		}

		QueryResult findAll() throws ErrorException {
			// orderBy is appended as it is, so it must carry its own leading space.
			return trans.doQuery(connId, "select id from item" + (orderBy == null ? "" : orderBy), page, rowsPerPage);
		}
	}

	public void testSetPageInfoPagesTheQuery() throws Exception {
		Transaction t = new Transaction(TransactionTest.config("page"));
		t.beginTransaction();
		t.createDefaultConnection(null, true);
		t.doUpdate(null, "create table item (id int)");
		for (int i = 1; i <= 7; i++)
			t.doUpdate(null, "insert into item values (" + i + ")");

		XMLWrap xml = new XMLWrap();
		xml.setInputValue("CUR_PAGE", xml.addInputRow("CUR_PAGE"), "3");
		ItemDB db = new ItemDB(t);
		db.setOrderBy(" order by id");
		// 7 rows at 3 per page give 3 pages; with CUR_PAGE 3, the last page holds only id 7.
		Page.SetPageInfo(t, null, xml, db, 3, "item", "id > 0");
		assertEquals("3", xml.getInputValue("PAGE_COUNT"));
		QueryResult qr = db.findAll();
		assertEquals(1, qr.size());
		assertEquals(new Integer(7), qr.get(0).getInteger("ID"));

		xml = new XMLWrap();
		// Without CUR_PAGE the current page becomes 1; 7 rows at 4 per page make 2 pages, and page
		// 1 returns 4 rows.
		Page.SetPageInfo(t, null, xml, db, 4, "item", null);
		assertEquals("1", xml.getInputValue("CUR_PAGE"));
		assertEquals("2", xml.getInputValue("PAGE_COUNT"));
		assertEquals(4, db.findAll().size());
		t.endTransaction(true);
	}

	public void testGenPageLink() {
		// The current page is red text; every other page is a link with CUR_PAGE appended after an
		// ampersand.
		assertEquals("[<a href=\"list?a=1&CUR_PAGE=1\">1</a>][<span style=\"color:red;\">2</span>]"
				+ "[<a href=\"list?a=1&CUR_PAGE=3\">3</a>]", Page.GenPageLink(2, 3, "list?a=1"));

		// With 50 pages and page 25 current, expect first, back 20 and 10, pages 21 to 30, forward
		// 10 and 20, and last; page 31 appears only as a titled jump link.
		String links = Page.GenPageLink(25, 50, "u");
		String[] parts = { "CUR_PAGE=1\" title=\"第1页\"", "CUR_PAGE=10\" title=\"前20页", "CUR_PAGE=20\" title=\"前10页",
				"[<a href=\"u&CUR_PAGE=21\">21</a>]", "[<span style=\"color:red;\">25</span>]", "CUR_PAGE=30\">30</a>]",
				"CUR_PAGE=31\" title=\"后10页", "CUR_PAGE=41\" title=\"后20页", "CUR_PAGE=50\" title=\"最后一页" };
		for (int i = 0; i < parts.length; i++)
			assertTrue(parts[i], links.indexOf(parts[i]) >= 0);
		assertTrue(links.indexOf("CUR_PAGE=31\">") < 0);
		// 21 rows at 10 per page round up to 3.
		assertEquals(3, Page.GenPageCount(10, 21));
	}

	public void testSortterTakesOnlyColumnNames() throws Exception {
		Transaction t = new Transaction(TransactionTest.config("sort"));
		t.beginTransaction();
		t.createDefaultConnection(null, true);
		t.doUpdate(null, "create table item (id int)");
		t.doUpdate(null, "insert into item values (1), (2)");
		XMLWrap xml = new XMLWrap();
		xml.setInputValue("_SORT_COL", xml.addInputRow("_SORT_COL"), "id");
		xml.setInputValue("_SORT_TYPE", xml.addInputRow("_SORT_TYPE"), "DESC");
		ItemDB db = new ItemDB(t);
		Sortter.SetOrderBy(xml, db);
		assertEquals(new Integer(2), db.findAll().get(0).getInteger("ID"));

		// A value that is not a bare column name leaves orderBy unset, so the query still runs and
		// both rows remain.
		xml.setInputValue("_SORT_COL", 1, "id; drop table item");
		db.setOrderBy(null);
		Sortter.SetOrderBy(xml, db);
		assertEquals(2, db.findAll().size());
		t.endTransaction(true);
	}

	public void testBuildBKMSize() {
		// 1024 stays in B and 1024*1024 stays in K, so the next unit is used only above 1024 of
		// the one below; K and M show two decimals.
		assertEquals("1024 B", StrUtil.buildBKMSize(1024));
		assertEquals("1.50 K", StrUtil.buildBKMSize(1536));
		assertEquals("1024.00 K", StrUtil.buildBKMSize(1024 * 1024));
		assertEquals("3.00 M", StrUtil.buildBKMSize(3 * 1024 * 1024));
	}
}
