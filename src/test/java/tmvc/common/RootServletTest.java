/*
 * Runs RootServlet and TestBoServlet inside the test JVM by giving them Fake proxies for every
 * servlet interface, with attributes and parameters kept in plain maps. The first test lets a
 * checker re-enter service on the same servlet. The second pauses one request to run another on a
 * second thread, then checks that neither request's data leaks into the other. Static fields carry
 * the servlet and the counters to the checker classes, which have no reference to the test.
 */
package tmvc.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

import tmvc.common.config.FunctionConfig;

/**
 * 不经容器直接调用RootServlet和TestBoServlet：配置取自src/main/webapp/WEB-INF，
 * ServletConfig、ServletContext、请求、会话和响应是动态代理(Fake)
 */
public class RootServletTest extends TestCase {

	/**
	 * servlet接口的代理：getAttribute/setAttribute存取attrs，参数和init-param取自params，
	 * getResourceAsStream读同名文件，其余方法返回answers中以方法名存放的值(没有时为null)
	 */
	static class Fake implements InvocationHandler {
		Map answers = new HashMap(), params = new HashMap(), attrs = new HashMap();

		Object as(Class type) {
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, this);
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			String name = m.getName();
			// equals, hashCode and toString run on the handler itself, so proxies work as map
			// keys.
			if (m.getDeclaringClass() == Object.class)
				return m.invoke(this, args);
			// There is no return here: setAttribute falls through to answers, which holds nothing
			// under that name, so the call gives null.
			if (name.equals("setAttribute"))
				attrs.put(args[0], args[1]);
			if (name.equals("getAttribute"))
				return attrs.get(args[0]);
			if (name.equals("getParameterNames"))
				return Collections.enumeration(params.keySet());
			if (name.equals("getParameterValues"))
				return params.get(args[0]);
			if (name.equals("getParameter") || name.equals("getInitParameter"))
				return params.containsKey(args[0]) ? ((String[]) params.get(args[0]))[0] : null;
			// Resource paths are opened as files relative to the working directory, so the tests
			// must run from the project root.
			if (name.equals("getResourceAsStream"))
				return new File((String) args[0]).isFile() ? new FileInputStream((String) args[0]) : null;
			if (name.equals("getRequestDispatcher"))
				return new Fake().as(RequestDispatcher.class);
			return answers.get(name);
		}
	}

	static ServletConfig config(String checkers) {
		Fake config = new Fake();
		config.answers.put("getServletContext", new Fake().as(ServletContext.class));
		String[] names = { "logger", "transaction", "function", "error", "listener" };
		String[] files = { "log4j.properties", "transaction.xml", "functions.xml", "errors.xml", "listeners.xml" };
		for (int i = 0; i < names.length; i++)
			config.params.put("config." + names[i], new String[] { "src/main/webapp/WEB-INF/" + files[i] });
		config.params.put("config.checker", new String[] { checkers });
		config.params.put("config.uploadFileMaxSize", new String[] { "1024" });
		return (ServletConfig) config.as(ServletConfig.class);
	}

	/**
	 * 把req做成查询串为query的请求，带一个新的会话
	 */
	static Fake request(Fake req, String query) {
		req.answers.put("getQueryString", query);
		// The same HttpSession proxy answers every getSession call on this request.
		req.answers.put("getSession", new Fake().as(HttpSession.class));
		// Pairs are split without URL decoding, and each pair must contain '='. A repeated name is
		// appended, so A=1&A=2 stores {1, 2}.
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String[] pair = pairs[i].split("=");
			String[] old = (String[]) req.params.get(pair[0]), values = new String[old == null ? 1 : old.length + 1];
			if (old != null)
				System.arraycopy(old, 0, values, 0, old.length);
			values[values.length - 1] = pair[1];
			req.params.put(pair[0], values);
		}
		return req;
	}

	static HttpServletResponse response() {
		Fake res = new Fake();
		res.answers.put("getWriter", new PrintWriter(new StringWriter()));
		return (HttpServletResponse) res.as(HttpServletResponse.class);
	}

	static RootServlet servlet;

	static int nested, counted;

	/**
	 * 第一次检查时在同一线程里再处理一次同一请求，如同另一个请求在此时到来
	 */
	public static class Again implements RootChecker {
		public boolean doCheck(HttpServletRequest request, HttpServletResponse response, Transaction transaction,
				XMLWrap requestXml, XMLWrap sessionXml, XMLWrap applicationXml, FunctionConfig funcConf, Logger logger)
				throws ErrorException {
			// Only the first call recurses; the nested service sees nested already at 1 and
			// returns true at once.
			if (nested++ == 0)
				try {
					servlet.service(request, response);
				} catch (Exception e) {
					throw new ErrorException("TEST", e, null);
				}
			return true;
		}
	}

	public static class Count implements RootChecker {
		public boolean doCheck(HttpServletRequest request, HttpServletResponse response, Transaction transaction,
				XMLWrap requestXml, XMLWrap sessionXml, XMLWrap applicationXml, FunctionConfig funcConf, Logger logger) {
			counted++;
			return true;
		}
	}

	/**
	 * 另一个请求走完了检查器，本请求的检查器仍全部执行
	 */
	public void testEachRequestRunsEveryChecker() throws Exception {
		servlet = new RootServlet();
		servlet.init(config("src/test/resources/tmvc/common/checkers.xml"));
		servlet.service((HttpServletRequest) request(new Fake(), "FUNC_ID=testResult").as(HttpServletRequest.class), response());
		// The outer and nested requests each run Again and Count once, so both counters reach 2. A
		// lower count means the nested request cut short the outer one's checkers.
		assertEquals(2, nested);
		assertEquals(2, counted);
	}

	/**
	 * 本请求读会话参数时，另一个线程处理完另一个请求：本请求的会话数据仍取自本请求的参数
	 */
	public void testTestBoServletReadsItsOwnRequest() throws Exception {
		final TestBoServlet bo = new TestBoServlet();
		bo.init(config("src/main/webapp/WEB-INF/checkers.xml"));
		final Fake other = request(new Fake(), "FUNC_ID=testResult&SES_NAME=USER&SES_SIZE=1&SES_ITEM=ID&SES_VALUE=b");
		final boolean[] once = { true };
		Fake first = request(new Fake() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				// Fires on the first call whose first argument is SES_NAME, i.e. when session
				// parameters start being read; once stops it from firing again.
				if (args != null && "SES_NAME".equals(args[0]) && once[0]) {
					once[0] = false;
					Thread t = new Thread() {
						public void run() {
							try {
								// Exceptions are swallowed here; a failure shows up as a missing
								// ID=b in the later assertion.
								bo.service((HttpServletRequest) other.as(HttpServletRequest.class), response());
							} catch (Exception e) {
							}
						}
					};
					t.start();
					// join makes the other request finish completely before this one resumes, so
					// the interleaving is fixed and does not depend on timing.
					t.join();
				}
				return super.invoke(proxy, m, args);
			}
		}, "FUNC_ID=testResult&SES_NAME=USER&SES_SIZE=1&SES_ITEM=ID&SES_VALUE=a");
		bo.service((HttpServletRequest) first.as(HttpServletRequest.class), response());

		HttpSession session = (HttpSession) first.answers.get("getSession");
		// The servlet keeps its session XML under the attribute XML, and each session must hold
		// the value sent with its own request.
		assertTrue(session.getAttribute("XML").toString().indexOf("ID=a") >= 0);
		HttpSession otherSession = (HttpSession) other.answers.get("getSession");
		assertTrue(otherSession.getAttribute("XML").toString().indexOf("ID=b") >= 0);
	}
}
