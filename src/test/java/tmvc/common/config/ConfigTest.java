/*
 * Checks the config readers against JDOM documents parsed from inline XML. FunctionConfig is
 * expected to keep well-formed functions, drop each broken one and record a message naming the
 * missing or bad attribute. ErrorMsgConfig and TransactionConfig instead throw FatalException on a
 * malformed document. SwitchOn parsing and ErrorException placeholder filling are covered with
 * both accepted and rejected inputs.
 */
package tmvc.common.config;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import tmvc.common.ErrorException;
import tmvc.common.FatalException;

public class ConfigTest extends TestCase {

	private static Document doc(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml));
	}

	public void testFunctionConfigKeepsValidFunctionsAndRecordsErrors() throws Exception {
		FunctionConfig conf = new FunctionConfig(doc("<functions>"
				+ "<function id='page' type='JSP' jspPath='/a.jsp'/>"
				+ "<function id='bo' type='bo' className='tmvc.test.bo.BoTest' forward='page'/>"
				+ "<function id='sw' type='switch' switchOn='[S]USER.1.ROLE'><case match='a' forward='page'/><case match='b' forward='bo'/></function>"
				+ "<function id='noClass' type='bo' forward='page'/>"
				+ "<function id='badClass' type='bo' className='no.Such' forward='page'/>"
				+ "<function id='noForward' type='bo' className='tmvc.test.bo.BoTest'/>"
				+ "<function id='badSwitch' type='switch' switchOn='USER'><case match='a' forward='page'/></function>"
				+ "<function id='noCase' type='switch' switchOn='USER.1.ROLE'/>"
				+ "<function id='caseNoForward' type='switch' switchOn='USER.1.ROLE'><case match='a'/></function>"
				+ "<function id='upperSwitch' type='SWITCH' switchOn='USER.1.ROLE'/>"
				+ "<function id='noType'/>"
				+ "<function type='jsp' jspPath='/b.jsp'/>"
				+ "</functions>"));

		// Type codes as the assertions fix them: a JSP function reads as 2 and a bo function as 1.
		assertEquals(2, conf.getFunction("page").getType());
		Function bo = conf.getFunction("bo");
		assertEquals(1, bo.getType());
		assertEquals("page", bo.getForward());
		// A Function's toString gives its id.
		assertEquals("bo", bo.toString());
		Function sw = conf.getFunction("sw");
		// The [S] prefix selects session scope, and forwards and matches keep case order, so index
		// 1 is the second case.
		assertEquals(SwitchOn.SESSION_SCOPE, sw.getSwitchOn().getScope());
		assertEquals("bo", sw.getForwards()[1]);
		assertEquals("b", sw.getMatches()[1]);

		// bad and words are parallel arrays: each rejected id must have no Function, and its error
		// must contain the matching fragment. For example, caseNoForward's message numbers its
		// first case as 0th, and type 'SWITCH' is reported invalid while 'switch' is accepted.
		String[] bad = { "noClass", "badClass", "noForward", "badSwitch", "noCase", "caseNoForward", "upperSwitch", "noType" };
		String[] words = { "'className'", "'className' is invalid", "'forward'", "'switchOn' is invalid", "'case'",
				"0th 'case' Element has no 'forward'", "[SWITCH] is invalid", "'type'" };
		for (int i = 0; i < bad.length; i++) {
			assertNull(bad[i], conf.getFunction(bad[i]));
			assertTrue(bad[i], conf.getFunctionError(bad[i]).indexOf(words[i]) >= 0);
		}
		// Every other broken function has its own error under its id; the one without an id is the
		// case left over, so a single common error is expected.
		assertEquals(1, conf.getCommonError().length);
		assertNull(conf.getFunctionError("page"));

		// A root other than functions also yields one common error rather than an exception.
		assertEquals(1, new FunctionConfig(doc("<funcs/>")).getCommonError().length);
	}

	public void testErrorMsgConfig() throws Exception {
		ErrorMsgConfig conf = new ErrorMsgConfig(doc("<errors>"
				+ "<error><id>E1</id><message>坏了 {0}</message><hint>  重试 </hint></error>"
				+ "<error><id>E2</id></error></errors>"));
		// The message is kept verbatim with its placeholder, while the hint is trimmed; a missing
		// message gives an empty string and an unknown id gives null.
		assertEquals("坏了 {0}", conf.getErrorMsg("E1").getMessage());
		assertEquals("重试", conf.getErrorMsg("E1").getHint());
		assertEquals("", conf.getErrorMsg("E2").getMessage());
		assertNull(conf.getErrorMsg("E3"));

		// Each is rejected: wrong root, an error without an id, and an id of only blanks.
		String[] wrong = { "<error/>", "<errors><error><message>m</message></error></errors>",
				"<errors><error><id> </id></error></errors>" };
		for (int i = 0; i < wrong.length; i++) {
			try {
				new ErrorMsgConfig(doc(wrong[i]));
				fail(wrong[i]);
			} catch (FatalException e) {
			}
		}
	}

	public void testTransactionConfigRejectsIncompleteDocuments() throws Exception {
		// A complete in-memory H2 database entry; each wrong case below leaves out one required
		// piece.
		String db = "<database><id>default</id><description>d</description><driver>org.h2.Driver</driver>"
				+ "<url>jdbc:h2:mem:x</url><user>sa</user><password/><autocommit>true</autocommit></database>";
		TransactionConfig conf = new TransactionConfig(doc("<transaction><classname>tmvc.common.Transaction</classname><databases>"
				+ db + "</databases></transaction>"));
		assertEquals("jdbc:h2:mem:x", ((Database) conf.getDatabaseInfos().get("default")).getUrl());

		// In order: wrong root, no classname, a classname that cannot be loaded, no databases
		// element, an empty databases element, and a database without url (removed by the
		// replaceAll).
		String[] wrong = { "<trans/>", "<transaction><databases>" + db + "</databases></transaction>",
				"<transaction><classname>no.Such</classname><databases>" + db + "</databases></transaction>",
				"<transaction><classname>tmvc.common.Transaction</classname></transaction>",
				"<transaction><classname>tmvc.common.Transaction</classname><databases/></transaction>",
				"<transaction><classname>tmvc.common.Transaction</classname><databases>" + db.replaceAll("<url>.*</url>", "")
						+ "</databases></transaction>" };
		for (int i = 0; i < wrong.length; i++) {
			try {
				new TransactionConfig(doc(wrong[i]));
				fail(wrong[i]);
			} catch (FatalException e) {
			}
		}
	}

	public void testSwitchOnSyntax() {
		// Syntax is an optional bracketed scope, a row name, a row number and the item; everything
		// after the second dot stays in the item, so NAME.FULL is kept whole.
		SwitchOn sw = SwitchOn.createSwitchOn("[application]USER.2.NAME.FULL");
		assertEquals(SwitchOn.APPLICATION_SCOPE, sw.getScope());
		assertEquals("USER", sw.getRow());
		assertEquals(2, sw.getRowNo());
		assertEquals("NAME.FULL", sw.getItem());
		// Without a bracket the scope is request; the scope word or letter is matched
		// case-insensitively.
		assertEquals(SwitchOn.REQUEST_SCOPE, SwitchOn.createSwitchOn("INPUT_A.1.VALUE").getScope());
		assertEquals(SwitchOn.SESSION_SCOPE, SwitchOn.createSwitchOn("[s]A.1.B").getScope());

		// Each rejected form returns null rather than throwing: null or empty text, unknown scope,
		// unclosed bracket, missing or empty item, empty row, a non-numeric row number and a
		// number with a space.
		String[] wrong = { null, "", "[X]A.1.B", "[S A.1.B", "A.1", "A.1.", ".1.B", "A.x.B", "A. 1.B" };
		for (int i = 0; i < wrong.length; i++)
			assertNull(wrong[i], SwitchOn.createSwitchOn(wrong[i]));
	}

	public void testErrorExceptionFillsValues() throws Exception {
		ErrorException e = new ErrorException("E1", new Object[] { "a", new Integer(2) });
		// Until setMessage is called, the message is the error code.
		assertEquals("E1", e.getMessage());
		// {n} takes the nth value and {ALL} joins all values with no separator; {2}, beyond the
		// two values, is left as it is.
		e.setMessage("{0}-{1}-{0} [{ALL}] {ALL} {2}");
		assertEquals("a-2-a [a2] a2 {2}", e.getMessage());
		// With the values cleared, toString returns the template unchanged.
		e.setVariantValue(null);
		assertEquals("{0}-{1}-{0} [{ALL}] {ALL} {2}", e.toString());

		// 值中含有自己的占位符时只替换一次(否则不会结束)
		final ErrorException own = new ErrorException("E2", new Object[] { "x{0}", "y{ALL}" });
		own.setMessage("{0}{ALL}");
		final String[] message = new String[1];
		// The fill runs on a daemon thread joined with a timeout, so a replacement loop that never
		// ends leaves message[0] null and fails the assert instead of hanging the run.
		Thread t = new Thread() {
			public void run() {
				message[0] = own.getMessage();
			}
		};
		t.setDaemon(true);
		t.start();
		t.join(5000);
		// Traced: "{0}{ALL}" becomes "x{0}{ALL}", then {ALL} becomes "x{0}y{ALL}"; text that was
		// inserted is not scanned again.
		assertEquals("x{0}x{0}y{ALL}", message[0]);
	}
}
