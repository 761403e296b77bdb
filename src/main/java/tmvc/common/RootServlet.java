/*
 * Front controller servlet. init loads a log4j properties file, parses five XML configuration
 * files (transactions, functions, error messages, checkers, listeners) and reads the module name
 * and upload limit, recording any failure instead of throwing it. Each request then wraps request,
 * session and application data as XMLWrap objects and opens a Transaction. It runs each configured
 * checker, then follows a chain of function definitions, running business objects or switching on
 * data, until one dispatches to a JSP. Errors at any step are rendered as an HTML message page
 * whose text comes from the error-message configuration.
 */
package tmvc.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import tmvc.common.config.Checker;
import tmvc.common.config.CheckerConfig;
import tmvc.common.config.ErrorMsg;
import tmvc.common.config.ErrorMsgConfig;
import tmvc.common.config.Function;
import tmvc.common.config.FunctionConfig;
import tmvc.common.config.ListenerConfig;
import tmvc.common.config.SwitchOn;
import tmvc.common.config.TransactionConfig;
import tmvc.common.util.ContentFactory;

/**
 * RootServlet is servlet, it is main control.
 */
public class RootServlet extends HttpServlet {

	private static final long serialVersionUID = 3781028817743909276L;

	/**
	 * Set true only as init's last step. While it is false, service shows the init error page on
	 * every request instead of handling it.
	 */
	protected boolean initSuccess;

	/**
	 * Cause of the init failure, shown by onInitError; it stays null when init succeeds.
	 */
	protected FatalException initException;

	/**
	 * The five configuration objects are built once in init by buildConfig and afterwards only
	 * read by service and its helpers.
	 */
	protected TransactionConfig transConf;

	protected FunctionConfig funcConf;

	protected ErrorMsgConfig errorConf;

	protected CheckerConfig checkerConf;

	protected ListenerConfig listenerConf;

	/**
	 * Passed to ContentFactory when each request is parsed. Init fails if the
	 * config.uploadFileMaxSize parameter is missing or is not an integer.
	 */
	protected int uploadFileMaxSize;

	protected Logger logger;

	/**
	 * Comes from config.module and defaults to "TMVC" when missing or blank. It prefixes the
	 * attribute keys of the shared session and application data.
	 */
	protected String module;

	/**
	 * Attribute key for the per-session XMLWrap: module plus "-XML", e.g. "TMVC-XML".
	 */
	private String sessionXmlAttrName;

	/**
	 * Attribute key for the application-wide XMLWrap, built the same way as the session key.
	 */
	private String applicationXmlAttrName;

	/**
	 * Descriptions used in init error messages, indexed in parallel with configNames.
	 */
	private static String[] configDescs = { "事务", "功能", "错误信息", "检查器", "监听器" };

	/**
	 * Init parameters holding each configuration XML path. Indexes 0 to 4 must keep this order,
	 * because buildConfig maps the index to the config class it builds.
	 */
	private static String[] configNames = { "config.transaction",
			"config.function", "config.error", "config.checker",
			"config.listener" };

	/**
	 * init method, read log config and build other personal object
	 * 
	 * @param config
	 *            ServletConfig object
	 * @throws ServletException
	 *             when sth. error
	 */
	public void init(ServletConfig config) throws ServletException {

		// Must run first so that getServletContext works for the resource lookups below.
		super.init(config);

		String logConfFile = config.getInitParameter("config.logger");
		try {
			Properties logProp = new Properties();

			InputStream inputStream = getServletContext().getResourceAsStream(
					logConfFile);
			// getResourceAsStream returns null for a missing resource, so that case is turned into
			// an IOException for the catch below.
			if (inputStream == null)
				throw new FileNotFoundException(logConfFile);
			try {
				logProp.load(inputStream);
			} finally {
				inputStream.close();
			}

			// Replaces the first {APP-PATH} in each value with the application's real root path.
			// For example, "{APP-PATH}logs/app.log" with root "/srv/app/" becomes
			// "/srv/app/logs/app.log". Only one occurrence per value is replaced.
			Enumeration enumKey = logProp.keys();
			String keyAppPath = "{APP-PATH}", keyValue = getServletContext()
					.getRealPath("/");

			while (enumKey.hasMoreElements()) {
				String key = (String) enumKey.nextElement();
				String value = logProp.getProperty(key);
				if (value == null)
					continue;

				int pos = value.indexOf(keyAppPath);
				if (pos >= 0) {
					value = new StringBuffer(value.substring(0, pos)).append(
							keyValue).append(
							value.substring(pos + keyAppPath.length()))
							.toString();
					logProp.setProperty(key, value);
				}
			}

			// Logging is configured before the other settings so the steps below can log.
			PropertyConfigurator.configure(logProp);
		} catch (IOException e) {
			// Returning early leaves every later field unset; because initSuccess stays false,
			// service never touches them.
			initSuccess = false;
			initException = new FatalException(
					"读取{0}配置XML时抛出JDOMException，原因可能是配置文件'{1}'不存在。ex:'{2}'", e,
					new Object[] { "日志", logConfFile, e });
			return;
		}

		// The logger is fetched only after configuration, so it uses the settings just applied.
		if ((logger = Logger.getLogger(RootServlet.class)) != null
				&& logger.isDebugEnabled())
			logger.debug("读取日志配置成功！");

		// get SAXBuilder object
		SAXBuilder builder = new SAXBuilder();
		// Configs are built in a fixed order. The first failure stops init, becomes initException
		// and leaves the later configs null.
		try {
			// initialize all config XML doc method
			transConf = (TransactionConfig) buildConfig(config, builder, 0);
			if (logger.isDebugEnabled())
				logger.debug("读取事务配置成功！");
			funcConf = (FunctionConfig) buildConfig(config, builder, 1);
			if (logger.isDebugEnabled())
				logger.debug("读取功能配置成功！");
			errorConf = (ErrorMsgConfig) buildConfig(config, builder, 2);
			if (logger.isDebugEnabled())
				logger.debug("读取错误信息配置成功！");
			checkerConf = (CheckerConfig) buildConfig(config, builder, 3);
			if (logger.isDebugEnabled())
				logger.debug("读取检查工具配置成功！");
			listenerConf = (ListenerConfig) buildConfig(config, builder, 4);
			if (logger.isDebugEnabled())
				logger.debug("读取错误监听配置成功！");
		} catch (FatalException e) {
			initSuccess = false;
			initException = e;
			return;
		}

		module = config.getInitParameter("config.module");
		if (module == null || module.trim().length() == 0)
			module = "TMVC";

		String tmp = config.getInitParameter("config.uploadFileMaxSize");
		try {
			uploadFileMaxSize = Integer.parseInt(tmp);
		} catch (Exception e) {
			initException = new FatalException("上传文件最大长度配置出错。配置值：{0}，ex：{1}。",
					new Object[] { tmp, e });
			initSuccess = false;
			return;
		}

		// Both keys derive from module, so they must be built after module has been resolved.
		sessionXmlAttrName = new StringBuffer(module).append("-XML").toString();
		applicationXmlAttrName = new StringBuffer(module).append("-XML")
				.toString();

		// Reached only when every step above succeeded.
		initSuccess = true;
	}

	/**
	 * rewrite service method, runtime action
	 * 
	 * @param req
	 *            HttpServletRequest object
	 * @param res
	 *            HttpServletResponse object
	 * @throws ServletException
	 *             when sth. error
	 * @throws IOException
	 *             when sth. error
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// After a failed init, every request gets the init error page and nothing else runs.
		if (!initSuccess) {
			onInitError(res);
			return;
		}

		XMLWrap requestXml, sessionXml, applicationXml;
		try {
			// getSession(true) creates a session when needed, so session data always exists. A
			// wrap failure ends the request with an error page before any transaction is opened.
			requestXml = wrapRequest(req);
			sessionXml = wrapSession(req.getSession(true));
			applicationXml = wrapApplication(getServletContext());
		} catch (ErrorException e) {
			onRootServletError(res, e);
			return;
		}

		Transaction transaction = null;
		Logger boLogger = null;
		Function func = null;
		String forward = null;
		// Ids of the functions already run in this request, used to stop a forward chain that
		// loops back.
		List listFuncId = new ArrayList();
		// checkResult stays true when no checkers are configured. dispatch becomes true only for a
		// type 2 function.
		boolean checkResult = true, dispatch = false;

		try {
			// get data source object
			transaction = new Transaction(transConf);
			// begin transaction
			transaction.beginTransaction();

			// check checker result (each request walks its own iterator)
			Iterator checkerIt = checkerConf.iterator();
			// Checkers run in configured order, each as a new instance. The first that returns
			// false stops the loop, and its configured forward replaces the request's FUNC_ID as
			// the starting function.
			while (checkerIt.hasNext()) {
				Checker checkerInfo = (Checker) checkerIt.next();
				RootChecker checker = (RootChecker) checkerInfo
						.getCheckerClass().newInstance();
				boLogger = Logger.getLogger(checker.getClass());
				checkResult = checker.doCheck(req, res, transaction,
						requestXml, sessionXml, applicationXml, funcConf,
						boLogger);
				if (!checkResult) {
					forward = checkerInfo.getForward();
					break;
				}
			}

			// get function information by function id
			if (checkResult)
				func = getFunctionInfo(requestXml);
			else
				func = getFunctionInfo(forward);
			// Follows forwards from function to function. Type 1 runs a business object and takes
			// its fixed forward, type 3 picks a forward from a data value, and type 2 ends the
			// chain by dispatching to its JSP. For example, A (type 1, forward B) then B (type 2)
			// runs A's business object and shows B's JSP.
			while (true) {
				switch (func.getType()) {
				// execute all the business method
				case 1: {
					// build execute object
					RootBo bo = (RootBo) func.getBoClass().newInstance();
					boLogger = Logger.getLogger(bo.getClass());
					// execute all the business method
					bo.doBusiness(transaction, requestXml, sessionXml,
							applicationXml, boLogger);
					// get forward page definition
					forward = func.getForward();
					break;
				}
					// dispatch set true
				case 2:
					dispatch = true;
					break;
				// get forward definition from data of xml
				case 3: {
					// The value is read from the scope, row, row number and item named by the
					// switch definition. An unknown scope raises TS000X.
					SwitchOn sw = func.getSwitchOn();
					String value;
					switch (sw.getScope()) {
					case SwitchOn.REQUEST_SCOPE:
						value = requestXml.getItemValue(sw.getRow(), sw
								.getRowNo(), sw.getItem());
						break;
					case SwitchOn.SESSION_SCOPE:
						value = sessionXml.getItemValue(sw.getRow(), sw
								.getRowNo(), sw.getItem());
						break;
					case SwitchOn.APPLICATION_SCOPE:
						value = applicationXml.getItemValue(sw.getRow(), sw
								.getRowNo(), sw.getItem());
						break;
					default:
						throw new ErrorException("TS000X", new Object[0]);
					}

					// The first match equal to the value selects the forward at the same index.
					// For example, matches {"Y","N"} with value "N" picks forwards[1]. When
					// nothing matches, TS000Y is raised.
					forward = null;
					for (int i = 0; i < func.getMatches().length; i++)
						if (func.getMatches()[i].equals(value)) {
							forward = func.getForwards()[i];
							break;
						}

					if (forward == null)
						throw new ErrorException("TS000Y", new Object[0]);
					break;
				}
				}

				// The transaction is ended with true and the reference nulled, so the finally
				// block does not end it again with false. The request data is exposed to the JSP
				// as attribute "XML". A dispatch failure writes a short plain-text message instead
				// of the error page.
				if (dispatch) {
					transaction.endTransaction(true);
					transaction = null;
					req.setAttribute("XML", requestXml);
					try {
						dispatch(func.getJspPath(), req, res);
					} catch (ErrorException e) {
						res.getWriter().write(
								new StringBuffer(
										"Error occurs when dispatching page : ")
										.append(func.getJspPath()).append(" ")
										.append(".").toString());
					}

					// dispatched, finish service
					return;
				} else {
					// The current id is recorded before the next lookup. If the forward names a
					// function already run, e.g. A forwards to B and B back to A, TS0004 stops the
					// loop.
					listFuncId.add(func.getId());
					if (listFuncId.indexOf(forward) >= 0)
						throw new ErrorException("TS0004",
								new Object[] { func });
					func = getFunctionInfo(forward);
				}
			}
		} catch (InstantiationException e) {
			// Creating or casting checkers and business objects can fail in three ways. Each is
			// wrapped in its own error code along with the current function and shown as an error
			// page.
			ErrorException tse = new ErrorException("TS0007", e, new Object[] {
					func, e.toString() });
			onRootServletError(res, tse);
		} catch (IllegalAccessException e) {
			ErrorException tse = new ErrorException("TS0008", e, new Object[] {
					func, e.toString() });
			onRootServletError(res, tse);
		} catch (ClassCastException e) {
			ErrorException tse = new ErrorException("TS0009", e, new Object[] {
					func, e.toString() });
			onRootServletError(res, tse);
		} catch (InfoException e) {
			// Info and warn exceptions are ErrorException subtypes. onRootServletError shows them
			// under their own headings without exception detail.
			onRootServletError(res, e);
		} catch (WarnException e) {
			onRootServletError(res, e);
		} catch (ErrorException e) {
			onRootServletError(res, e);
		} catch (Exception e) {
			// Any other failure, including runtime exceptions from business code, becomes TS0010.
			ErrorException tse = new ErrorException("TS0010", e, new Object[] {
					func, e.toString() });
			onRootServletError(res, tse);
		} finally {
			if (boLogger != null)
				boLogger = null;
			// The transaction is still set here only when the request failed before it was ended
			// for dispatch, so it is ended with false. An error while ending it produces another
			// error page.
			try {
				if (transaction != null)
					transaction.endTransaction(false);
			} catch (ErrorException e2) {
				onRootServletError(res, e2);
			}
		}
	}

	/**
	 * Renders the HTML message pages used by all the error handlers below.
	 */
	private MessageDisplay messageDisplay = new MessageDisplay();

	/**
	 * Showing for fatal error occur in init method
	 */
	protected void onInitError(HttpServletResponse res) throws ServletException, IOException {
		// no-store, no-cache and an Expires of 0 keep browsers and proxies from caching the init
		// error page.
		res.setContentType("text/html;charset=UTF-8");
		res.setHeader("Cache-Control", "no-store");
		res.setHeader("Pragma", "no-cache");
		res.setDateHeader("Expires", 0);

		PrintWriter writer = res.getWriter();

		messageDisplay.display(writer, "TowerSoft Framework 系统初始化", "严重错误", "error", "后退",
				"异常原因：", new String[] { "错误信息：", "操作提示：" },
				new String[] { initException.toString(), "保存此页面并与系统管理员联系。" },
				initException);
		writer.flush();
	}

	/**
	 * wrap request as xml
	 * 
	 * @param request
	 *            HttpServletRequest object
	 * @return XMLWrap object wrapped
	 */
	protected XMLWrap wrapRequest(HttpServletRequest request) throws ErrorException {
		XMLWrap res = new XMLWrap();
		// ContentFactory parses the request as "utf8", including uploads limited by
		// uploadFileMaxSize. Each value of a repeated parameter gets its own input row, so a name
		// sent twice yields two rows. File parameters are added after the ordinary ones.
		ContentFactory cf = ContentFactory.getContentFactory(request, "utf8",
				uploadFileMaxSize);
		Enumeration enumAttrName = cf.getParameterNames();

		while (enumAttrName.hasMoreElements()) {
			String attrName = (String) enumAttrName.nextElement();
			Object[] attrValues = cf.getParameterValues(attrName);
			if (attrValues != null)
				for (int i = 0; i < attrValues.length; i++) {
					int row = res.addInputRow(attrName);
					res.setInputValue(attrName, row, attrValues[i]);
				}
		}

		enumAttrName = cf.getFileParameterNames();
		while (enumAttrName.hasMoreElements()) {
			String attrName = (String) enumAttrName.nextElement();
			Object[] attrValues = cf.getFileParameterValues(attrName);
			if (attrValues != null)
				for (int i = 0; i < attrValues.length; i++) {
					int row = res.addInputRow(attrName);
					res.setInputValue(attrName, row, attrValues[i]);
				}
		}

		// Stored under "XML" so later code and JSPs can reach the same object through the request.
		request.setAttribute("XML", res);
		return res;
	}

	/**
	 * wrap session get from HttpSession object
	 * 
	 * @param session
	 *            HttpSession object
	 * @return wrapped XMLWrap object
	 */
	protected XMLWrap wrapSession(HttpSession session) throws ErrorException {
		// Created on the session's first request and reused afterwards, so data written here
		// persists across that session's requests.
		XMLWrap res = (XMLWrap) session.getAttribute(sessionXmlAttrName);
		if (res == null) {
			res = new XMLWrap();
			session.setAttribute(sessionXmlAttrName, res);
		}

		return res;
	}

	/**
	 * warp application get from servlet context
	 * 
	 * @param context
	 *            ServletContext object
	 * @return XMLWrap object wrapped
	 */
	protected XMLWrap wrapApplication(ServletContext context) throws ErrorException {
		// Created lazily in the same way, but for the whole web application; every session and
		// request shares this one object.
		XMLWrap res = (XMLWrap) context.getAttribute(applicationXmlAttrName);
		if (res == null) {
			res = new XMLWrap();
			context.setAttribute(applicationXmlAttrName, res);
		}

		return res;
	}

	/**
	 * get Function class from request data
	 * 
	 * @param requestXml
	 *            XMLWrap object
	 * @return the Function object
	 */
	protected Function getFunctionInfo(XMLWrap requestXml) throws ErrorException {
		// FUNC_ID is the input that names the function to run.
		String funcId = requestXml.getInputValue("FUNC_ID");
		return getFunctionInfo(funcId);
	}

	/**
	 * get Function object by name
	 * 
	 * @param funcId
	 *            function name
	 * @return the Function object
	 */
	protected Function getFunctionInfo(String funcId) throws ErrorException {
		Function function = null;
		// A null or empty id raises TS0001. An id not in the function config raises TS0002, whose
		// argument is the id, or "id:error" when a load error is recorded for that id.
		if (funcId != null && funcId.length() != 0) {
			function = funcConf.getFunction(funcId);
			if (function == null) {
				String error = funcConf.getFunctionError(funcId);
				Object[] errorInfos;
				if (error == null) {
					// When no id-specific error exists, the common configuration errors are logged
					// as warnings, but only when info logging is enabled.
					if (logger.isInfoEnabled()) {
						Object[] errorInfos1 = funcConf.getCommonError();
						for (int i = 0; i < errorInfos1.length; i++)
							logger.warn(errorInfos1[i]);
					}
					errorInfos = new String[] { funcId };
				} else
					errorInfos = new String[] { new StringBuffer(funcId)
							.append(":").append(error).toString() };

				throw new ErrorException("TS0002", errorInfos);
			} else
				return function;
		} else {
			throw new ErrorException("TS0001", null);
		}
	}

	/**
	 * dispatch method jump to the destination page
	 * 
	 * @param local
	 *            JSP or Servlet path
	 * @param req
	 *            HttpServletRequest object
	 * @param res
	 *            HttpServletResponse object
	 */
	protected void dispatch(String local, HttpServletRequest req,
			HttpServletResponse res) throws ErrorException {
		try {
			// ServletException and IOException from the lookup or forward both become TS0003
			// carrying the path.
			RequestDispatcher dispatcher = req.getRequestDispatcher(local);
			dispatcher.forward(req, res);
		} catch (ServletException e) {
			throw new ErrorException("TS0003", e,
					new String[] { local });
		} catch (IOException e) {
			throw new ErrorException("TS0003", e,
					new String[] {local });
		}
	}

	/**
	 * error handling for fatal error in service
	 * 
	 * @param res
	 *            HttpServletResponse object
	 * @param ex
	 *            FatalException object
	 * @throws ServletException
	 *             when sth. error
	 * @throws IOException
	 *             when sth. error
	 */
	protected void onRootServletFatal(HttpServletResponse res,
			FatalException ex) throws ServletException, IOException {
		res.setContentType("text/html;charset=UTF-8");
		// resetBuffer discards uncommitted output, so the message page is not mixed with partial
		// content.
		res.resetBuffer();

		String message = ex.getMessage(), hint = "保存此页面并与系统管理员联系。";
		PrintWriter writer = res.getWriter();

		messageDisplay.display(writer, "TowerSoft Framework 系统总控提示", "严重错误", "error", "后退",
				"异常原因：", new String[] { "错误信息：", "操作提示：" },
				new String[] { message, hint }, ex);

		writer.flush();
	}

	/**
	 * normal exception handling in service
	 * 
	 * @param res
	 *            HttpServletResponse object
	 * @param ex
	 *            ErrorException object
	 * @throws ServletException
	 *             when sth. error
	 * @throws IOException
	 *             when sth. error
	 */
	protected void onRootServletError(HttpServletResponse res,
			ErrorException ex) throws ServletException, IOException {
		res.setContentType("text/html;charset=UTF-8");
		res.resetBuffer();

		String code = ex.getCode(), info, hint;
		// Looks up the display text by the exception's code. An unconfigured code shows a
		// placeholder and a fixed hint and logs a warning.
		ErrorMsg emi = errorConf.getErrorMsg(code);
		if (emi == null) {
			info = "未配置。";
			hint = "保存此页面并与系统管理员联系。";
			logger.warn(new StringBuffer("未配置错误信息，代号：‘").append(code).append(
					"’。").toString());
		} else {
			// The configured text is set on the exception, read back through getMessage, and that
			// result is set again, so the exception carries the displayed text afterwards.
			ex.setMessage(emi.getMessage());
			info = ex.getMessage();
			hint = emi.getHint();
			ex.setMessage(info);
		}

		PrintWriter writer = res.getWriter();
		// Warn and info exceptions get their own headings and no exception argument. Any other
		// ErrorException is shown as an error with the exception passed along.
		if (ex instanceof WarnException)
			messageDisplay.display(writer, "TowerSoft Framework 应用提示", "警告", "warn",
					"后退", "异常原因：",
					new String[] { "错误代码：", "错误信息：", "操作提示：" },
					new String[] { code, info, hint }, null);
		else if (ex instanceof InfoException)
			messageDisplay.display(writer, "TowerSoft Framework 应用提示", "提示", "info",
					"后退", "异常原因：",
					new String[] { "错误代码：", "错误信息：", "操作提示：" },
					new String[] { code, info, hint }, null);
		else
			messageDisplay.display(writer, "TowerSoft Framework 系统提示", "错误", "error",
					"后退", "异常原因：",
					new String[] { "错误代码：", "错误信息：", "操作提示：" },
					new String[] { code, info, hint }, ex);

		writer.flush();
	}

	/**
	 * build config object by index
	 * 
	 * @param config
	 *            ServletConfig object
	 * @param builder
	 *            SAXBuilder object
	 * @param index
	 *            index of configure object
	 * @return building the object
	 * @throws FatalException
	 *             when sth. error
	 */
	private Object buildConfig(ServletConfig config, SAXBuilder builder,
			int index) throws FatalException {
		String configValue = config.getInitParameter(configNames[index]);

		// A missing or blank parameter raises FatalException before any file is opened.
		if (configValue == null || configValue.trim().length() == 0)
			throw new FatalException("未配置{0}XML文件名。配置值：'{1}'", new String[] {
					configDescs[index], configValue });
		try {
			InputStream inputStream = getServletContext().getResourceAsStream(
					configValue);
			Document document;
			try {
				// The stream is closed even when parsing fails.
				document = builder.build(inputStream);
			} finally {
				if (inputStream != null)
					inputStream.close();
			}
			// The index chooses the config class; an index outside 0 to 4 returns null.
			switch (index) {
			case 0:
				return new TransactionConfig(document);
			case 1:
				return new FunctionConfig(document);
			case 2:
				return new ErrorMsgConfig(document);
			case 3:
				return new CheckerConfig(document);
			case 4:
				return new ListenerConfig(document);
			}

			return null;
		} catch (JDOMException e) {
			throw new FatalException(
					"读取{0}配置XML时抛出JDOMException，原因可能是配置文件'{1}'格式错误。ex:'{2}'",
					e, new Object[] { configDescs[index], configValue, e });
		} catch (IOException e) {
			throw new FatalException(
					"读取{0}配置XML时抛出IOException，原因可能是配置文件'{1}'不存在。ex:'{2}'",
					e, new Object[] { configDescs[index], configValue, e });
		} catch (FatalException e) {
			throw e;
		}
	}

}
