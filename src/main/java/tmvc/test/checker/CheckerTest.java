/*
 * Test checker that lets a request pass only when its raw query string contains the text FUNC_ID,
 * after logging that query string at debug level.
 */
package tmvc.test.checker;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import tmvc.common.ErrorException;
import tmvc.common.InfoException;
import tmvc.common.RootChecker;
import tmvc.common.Transaction;
import tmvc.common.WarnException;
import tmvc.common.XMLWrap;
import tmvc.common.config.FunctionConfig;

/**
 * 测试checker
 */
public class CheckerTest implements RootChecker {	

	public boolean doCheck(
		HttpServletRequest request,
		HttpServletResponse response,
		Transaction transaction,
		XMLWrap requestXml,
		XMLWrap sessionXml,
		XMLWrap applicationXml,
		FunctionConfig funcConf,
		Logger logger
		)
		throws ErrorException,
			WarnException,
			InfoException {
		//查询串中带有FUNC_ID时才通过检查
		String uri = request.getQueryString();
		logger.debug(uri);
		// This is a plain substring test. A request with no query string fails, and FUNC_ID
		// anywhere in the string, even inside a value, passes.
		if (uri != null && uri.indexOf("FUNC_ID") >= 0)
			return true;
		
		return false;
	}
}
