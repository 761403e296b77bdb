/*
 * Exercises the entity classes in tg.en and the db accessors in tg.db that TableGen wrote for the
 * test schema. It inserts three class rows, then checks key lookup for every column type, partial
 * update by key, and lookup by example entity. It builds entities from XMLWrap input, including
 * rejected formats, and checks counting and paging. Documents follow, with keys beyond int range
 * and blob content, like-searches on title, foreign detail loading and custom SQL. A table with
 * two foreign keys to one table comes last.
 */
package tg;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Assert;
import tg.db.DbCustomSql;
import tg.db.DbTCls;
import tg.db.DbTDoc;
import tg.db.DbTTask;
import tg.db.DbTUser;
import tg.en.EnTCls;
import tg.en.EnTDoc;
import tg.en.EnTTask;
import tg.en.EnTUser;
import tmvc.common.ErrorException;
import tmvc.common.Transaction;
import tmvc.common.XMLWrap;
import tmvc.common.util.FileHolder;

/**
 * Compiled by TableGenTest together with the classes that TableGen writes, and run on its database.
 */
public class Driver extends Assert {

	/**
	 * Adds one input row under name and stores value in it.
	 */
	private static void input(XMLWrap xml, String name, Object value) {
		xml.setInputValue(name, xml.addInputRow(name), value);
	}

	public static void run(Transaction t) throws Exception {
		DbTCls clsDb = new DbTCls(t, null);
		String[] names = { "公文", "合同", "报告" };
		for (int i = 0; i < names.length; i++) {
			EnTCls cls = new EnTCls();
			cls.setClsId(i + 1);
			cls.setClsName(names[i]);
			// Values are derived from i, so row 2 (i = 1) later reads back weight 1.25 and amount
			// 101.5.
			cls.setWeight(i + 0.25);
			cls.setClsDay(Date.valueOf("2026-12-0" + (i + 1)));
			cls.setCreated(Timestamp.valueOf("2026-12-17 10:30:0" + i));
			cls.setPrio((short) (i + 1));
			cls.setClsTime(Time.valueOf("08:3" + i + ":00"));
			cls.setAmount(i + 100.5);
			assertEquals(1, clsDb.insert(cls));
		}
		EnTCls cls = clsDb.findByKey(2);
		assertEquals("合同", cls.getClsName());
		assertEquals(1.25, cls.getWeight(), 0);
		assertEquals(Date.valueOf("2026-12-02"), cls.getClsDay());
		assertEquals(Timestamp.valueOf("2026-12-17 10:30:01"), cls.getCreated());
		assertEquals(2, cls.getPrio());
		assertEquals(Time.valueOf("08:31:00"), cls.getClsTime());
		assertEquals(101.5, cls.getAmount(), 0);

		// Only the day, created and prio are set; updateByKey leaves the other columns alone, as
		// row 3's unchanged name shows.
		EnTCls change = new EnTCls();
		change.setClsDay(Date.valueOf("2027-01-31"));
		change.setCreated(Timestamp.valueOf("2027-02-01 08:00:00.5"));
		change.setPrio((short) 9);
		assertEquals(1, clsDb.updateByKey(3, change));
		cls = clsDb.findByKey(3);
		assertEquals(Date.valueOf("2027-01-31"), cls.getClsDay());
		// Fractional seconds must survive the timestamp round trip.
		assertEquals(Timestamp.valueOf("2027-02-01 08:00:00.5"), cls.getCreated());
		assertEquals(9, cls.getPrio());
		assertEquals("报告", cls.getClsName());
		EnTCls byDay = new EnTCls();
		byDay.setClsDay(Date.valueOf("2026-12-01"));
		Vector found = clsDb.findAllByEn(byDay);
		assertEquals(1, found.size());
		assertEquals(1, ((EnTCls) found.get(0)).getClsId());

		XMLWrap xml = new XMLWrap();
		input(xml, "CLS_ID", "4");
		input(xml, "CLS_DAY", "2026-12-24");
		input(xml, "CREATED", "2026-12-17 10:30:00");
		input(xml, "PRIO", "3");
		// getFromInput parses dates, timestamps and numbers from their text forms.
		cls = clsDb.getFromInput(xml);
		assertEquals(Date.valueOf("2026-12-24"), cls.getClsDay());
		assertEquals(Timestamp.valueOf("2026-12-17 10:30:00"), cls.getCreated());
		assertEquals(3, cls.getPrio());
		xml = new XMLWrap();
		// A day in another format fails with code DB0001.
		input(xml, "CLS_DAY", "24/12/2026");
		try {
			clsDb.getFromInput(xml);
			fail();
		} catch (ErrorException e) {
			assertEquals("DB0001", e.getCode());
		}
		assertNull(clsDb.findByKey(9));
		assertEquals(1, clsDb.countByKey(3));
		assertEquals(3, clsDb.count());

		// Page 2 at 2 rows per page over three rows leaves only id 3; the page is set back to 0
		// before the lookups below.
		clsDb.setPage(2);
		clsDb.setRowsPerPage(2);
		Vector page = clsDb.findAll();
		assertEquals(1, page.size());
		assertEquals(3, ((EnTCls) page.get(0)).getClsId());
		clsDb.setPage(0);

		EnTCls byEn = new EnTCls();
		byEn.setClsName("报告");
		assertEquals(3, ((EnTCls) clsDb.findAllByEn(byEn).get(0)).getClsId());

		xml = new XMLWrap();
		// This key exceeds the int range, which findByKey(12345678901L) below relies on.
		input(xml, "DOC_ID", "12345678901");
		input(xml, "CLS_ID", "2");
		input(xml, "TITLE", "合同甲");
		input(xml, "SCORE", "4.5");
		// A FileHolder input supplies the blob as bytes.
		input(xml, "CONTENT", new FileHolder("a.bin", new byte[] { 0, 1, -2 }));
		DbTDoc docDb = new DbTDoc(t, null);
		assertEquals(1, docDb.insert(docDb.getFromInput(xml)));

		xml = new XMLWrap();
		input(xml, "DOC_ID", "7");
		input(xml, "CLS_ID", "1");
		input(xml, "TITLE", "通知");
		// A string for the blob is read as hex pairs, giving bytes 10 and 11; with no SCORE input
		// the score is 0.
		input(xml, "CONTENT", "0A0B");
		EnTDoc doc = docDb.getFromInput(xml);
		assertEquals(0, doc.getScore(), 0);
		assertTrue(Arrays.equals(new byte[] { 10, 11 }, doc.getContent()));
		docDb.insert(doc);

		doc = docDb.findByKey(12345678901L);
		assertEquals(4.5, doc.getScore(), 0);
		assertTrue(Arrays.equals(new byte[] { 0, 1, -2 }, doc.getContent()));
		// Foreign detail is not loaded unless switched on, so getEnTCls is null here.
		assertNull(doc.getEnTCls());

		// The argument is used as a like pattern: "合%" and "%知" each match one document, and "%"
		// matches both.
		assertEquals(1, docDb.findAllByTitle("合%").size());
		assertEquals(1, docDb.countByTitle("%知"));
		Vector docs = docDb.findAllByTitle("%");
		assertEquals(7, ((EnTDoc) docs.get(0)).getDocId());

		// With foreign detail on, each found document carries its EnTCls row; the findAllWhere
		// condition is qualified by table name.
		docDb.setLoadForeignDetail(true);
		docs = docDb.findAllWhere("T_DOC.SCORE > 1");
		assertEquals(1, docs.size());
		doc = (EnTDoc) docs.get(0);
		assertEquals("合同", doc.getEnTCls().getClsName());
		assertEquals(1.25, doc.getEnTCls().getWeight(), 0);
		assertEquals("公文", docDb.findByKey(7).getEnTCls().getClsName());

		DbCustomSql sql = new DbCustomSql(t, null);
		// countDocsOfClass returns a query result whose num column counts class 2 documents;
		// retitle returns the number of rows updated.
		assertEquals(1, sql.countDocsOfClass(2).get(0).getInteger("num").intValue());
		assertEquals(1, sql.retitle("新标题", 7));
		assertEquals("新标题", docDb.findByKey(7).getTitle());

		EnTUser user = new EnTUser();
		user.setUserId("u1");
		user.setUserName("张三");
		new DbTUser(t, null).insert(user);
		EnTTask task = new EnTTask();
		task.setTaskId(1);
		task.setCreator("u1");
		task.setEditor("u1");
		DbTTask taskDb = new DbTTask(t, null);
		taskDb.insert(task);
		taskDb.setLoadForeignDetail(true);
		// Creator and editor both reference t_user, and the loaded user is reached through
		// getEnTUser; owner_id is left unset.
		assertEquals("张三", taskDb.findByKey(1).getEnTUser().getUserName());

		xml = new XMLWrap();
		// A non-numeric key is rejected with the same DB0001 code.
		input(xml, "DOC_ID", "x1");
		try {
			docDb.getFromInput(xml);
			fail();
		} catch (ErrorException e) {
			assertEquals("DB0001", e.getCode());
		}
	}
}
