/*
 * Builds an in-memory H2 schema and runs the TableGen generator on it, using a properties file
 * that redirects entity and db sources into a target directory. The written sources are compiled
 * together with the Driver resource by the system Java compiler. The classes are then loaded in a
 * child class loader, and Driver.run is called on the same open transaction. The schema covers
 * many column types, a foreign key, an index, two foreign keys to one table and one into another
 * schema.
 */
package tmvc.tablegen;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import junit.framework.TestCase;
import tmvc.common.Transaction;
import tmvc.common.TransactionTest;

/**
 * Runs TableGen on an H2 schema, compiles what it writes and uses it through resources/tablegen/Driver.java.
 */
public class TableGenTest extends TestCase {

	/**
	 * Walks dir recursively and adds the path of every .java file to files, which here is the
	 * javac argument list.
	 */
	private static void listJava(File dir, List files) {
		File[] children = dir.listFiles();
		for (int i = 0; i < children.length; i++) {
			if (children[i].isDirectory())
				listJava(children[i], files);
			else if (children[i].getName().endsWith(".java"))
				files.add(children[i].getPath());
		}
	}

	public void testGeneratedClassesCompileAndWork() throws Exception {
		Transaction t = new Transaction(TransactionTest.config("tablegen"));
		t.beginTransaction();
		t.createDefaultConnection(null, true);
		// One column per SQL type that the generated accessors must map: integer, varchar,
		// decimal, date, timestamp, smallint, time and numeric.
		t.doUpdate(null, "create table t_cls (cls_id integer primary key, cls_name varchar(40), weight decimal(8,2),"
				+ " cls_day date, created timestamp, prio smallint, cls_time time, amount numeric(10,2))");
		t.doUpdate(null, "create table t_doc (doc_id decimal(12,0) primary key, cls_id integer not null references t_cls(cls_id),"
				+ " title varchar(100), score decimal(5,2), content blob)");
		t.doUpdate(null, "create index idx_doc_title on t_doc(title)");
		// 两个外键指向同一个表t_user，一个指向schema之外的表
		t.doUpdate(null, "create table t_user (user_id varchar(20) primary key, user_name varchar(40))");
		t.doUpdate(null, "create schema other");
		t.doUpdate(null, "create table other.t_owner (owner_id varchar(20) primary key, owner_name varchar(40))");
		t.doUpdate(null, "create table t_task (task_id integer primary key, creator varchar(20) references t_user(user_id),"
				+ " editor varchar(20) references t_user(user_id), owner_id varchar(20) references other.t_owner(owner_id))");

		File dir = new File("target/tablegen-test");
		File src = new File(dir, "src"), classes = new File(dir, "classes");
		new File(src, "tg/en").mkdirs();
		new File(src, "tg/db").mkdirs();
		classes.mkdirs();

		Properties props = new Properties();
		props.load(getClass().getResourceAsStream("/tablegen/tablegen.properties"));
		// The url names the in-memory database tablegen, the same name given to
		// TransactionTest.config above.
		props.setProperty("url", "jdbc:h2:mem:tablegen");
		props.setProperty("en_gen_dir", new File(src, "tg/en").getPath());
		props.setProperty("db_gen_dir", new File(src, "tg/db").getPath());
		File propsFile = new File(dir, "tablegen.properties");
		FileOutputStream fos = new FileOutputStream(propsFile);
		props.store(fos, null);
		fos.close();

		// The generator takes the properties file path as its only argument.
		TableGenOracle.main(new String[] { propsFile.getPath() });

		List args = new ArrayList();
		args.add("-nowarn");
		args.add("-encoding");
		args.add("UTF-8");
		args.add("-cp");
		// The test's own class path lets Driver and the generated classes resolve the tmvc and
		// JUnit classes.
		args.add(System.getProperty("java.class.path"));
		args.add("-d");
		args.add(classes.getPath());
		args.add(new File(getClass().getResource("/tablegen/Driver.java").toURI()).getPath());
		listJava(src, args);
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// javac.run returns 0 only when compilation succeeds.
		assertEquals(0, javac.run(null, null, null, (String[]) args.toArray(new String[args.size()])));

		// The parent is the test's loader, so Transaction seen by Driver is the same class as
		// here, which getMethod with Transaction.class and invoke with t require.
		ClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
		loader.loadClass("tg.Driver").getMethod("run", new Class[] { Transaction.class }).invoke(null, new Object[] { t });
		t.endTransaction(true);
	}
}
