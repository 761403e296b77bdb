/*
 * Runs RootServlet's whole pipeline with all three XMLWrap data sets replaced by ones built fresh
 * on every request. service parks the current request in a ThreadLocal so the overridden
 * wrapApplication and wrapSession, which receive no request argument, can read their parameters.
 * Each data set is also stored under the attribute "XML" in its own scope, and the dispatch
 * override ignores the function's JSP path.
 */
package tmvc.common;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Test servlet: builds request, session and application data from request
 * parameters and always forwards to the test result page.
 */
public class TestBoServlet extends RootServlet {

	private static final long serialVersionUID = 1138267617928410665L;

	/**
	 * 当前线程正在处理的请求(HttpServletRequest)，并发的请求互不影响
	 */
	private ThreadLocal request = new ThreadLocal();

	/**
	 * override method
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// Set before super.service because RootServlet calls the wrap methods from inside it. It
		// is cleared in finally so a reused thread does not keep the old request.
		request.set(req);
		try {
			super.service(req, res);
		} finally {
			request.set(null);
		}
	}

	/**
	 * override method
	 */
	protected XMLWrap wrapApplication(ServletContext context)
			throws ErrorException {
		// APP_SIZE[i] gives how many consecutive APP_ITEM/APP_VALUE pairs belong to row
		// APP_NAME[i]. For example, names {A,B}, sizes {2,1} and items {x,y,z} give A items x and
		// y and B item z. A blank name skips its pairs and blank items are dropped. Nothing is
		// read unless all four arrays exist and names is no longer than the others.
		XMLWrap res = new XMLWrap();
		HttpServletRequest request = (HttpServletRequest) this.request.get();

		String[] names = request.getParameterValues("APP_NAME"), sizes = request
				.getParameterValues("APP_SIZE"), items = request
				.getParameterValues("APP_ITEM"), values = request
				.getParameterValues("APP_VALUE");
		int index = 0;

		if (names != null && sizes != null && items != null && values != null
				&& names.length <= sizes.length && names.length <= items.length
				&& names.length <= values.length)
			for (int i = 0; i < names.length; i++) {
				int size = Integer.parseInt(sizes[i]);
				if (names[i] == null || names[i].trim().length() <= 0) {
					index += size;
					continue;
				}
				int row = res.addRow(names[i]);
				for (int j = 0; j < size && index + j < items.length
						&& index + j < values.length; j++)
					if (items[index + j] != null
							&& items[index + j].trim().length() > 0)
						res.setItemValue(names[i], row, items[index + j],
								values[index + j]);

				index += size;
			}
		// Overwrites the application-wide attribute "XML" on every test request.
		context.setAttribute("XML", res);
		return res;
	}

	/**
	 * override method
	 */
	protected XMLWrap wrapSession(HttpSession session) throws ErrorException {
		// Uses the same layout as wrapApplication with the SES_ parameters. The result is stored
		// under the session attribute "XML" rather than the module-based key.
		XMLWrap res = new XMLWrap();
		HttpServletRequest request = (HttpServletRequest) this.request.get();

		String[] names = request.getParameterValues("SES_NAME"), sizes = request
				.getParameterValues("SES_SIZE"), items = request
				.getParameterValues("SES_ITEM"), values = request
				.getParameterValues("SES_VALUE");
		int index = 0;

		if (names != null && sizes != null && items != null && values != null
				&& names.length <= sizes.length && names.length <= items.length
				&& names.length <= values.length)
			for (int i = 0; i < names.length; i++) {
				int size = Integer.parseInt(sizes[i]);
				if (names[i] == null || names[i].trim().length() <= 0) {
					index += size;
					continue;
				}
				int row = res.addRow(names[i]);
				for (int j = 0; j < size && index + j < items.length
						&& index + j < values.length; j++) {
					if (items[index + j] != null
							&& items[index + j].trim().length() > 0)
						res.setItemValue(names[i], row, items[index + j],
								values[index + j]);

				}
				index += size;
			}

		session.setAttribute("XML", res);
		return res;
	}

	/**
	 * override method
	 */
	protected XMLWrap wrapRequest(HttpServletRequest request)
			throws ErrorException {
		XMLWrap res = new XMLWrap();

		String funcId = request.getParameter("FUNC_ID");
		String[] items = request.getParameterValues("REQ_ITEM"), values = request
				.getParameterValues("REQ_VALUE");

		// FUNC_ID always gets the first input row, even when the parameter is absent.
		int row = res.addInputRow("FUNC_ID");
		res.setInputValue("FUNC_ID", row, funcId);
		// REQ_ITEM and REQ_VALUE pair up by position. Blank item names are skipped, and no pairs
		// are read when there are more items than values.
		if (items != null && values != null && items.length <= values.length)
			for (int i = 0; i < items.length; i++) {
				if (items[i] == null || items[i].trim().length() == 0)
					continue;
				row = res.addInputRow(items[i]);
				res.setInputValue(items[i], row, values[i]);
			}

		if (logger.isDebugEnabled())
			logger.debug(res);

		request.setAttribute("XML", res);
		return res;
	}

	/**
	 * override method
	 */
	protected void dispatch(String local, HttpServletRequest req,
			HttpServletResponse res) throws ErrorException {
		// Every dispatch goes to the test result page, whatever JSP the function names.
		super.dispatch("/test/TestResult.jsp", req, res);
	}
}
