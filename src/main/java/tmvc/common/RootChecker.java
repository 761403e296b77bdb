/*
 * Contract for a pre-check that runs before a function. It sees the raw request and response, the
 * transaction, the XML scopes and the function configuration, and answers true to let processing
 * go on.
 */
package tmvc.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import tmvc.common.config.FunctionConfig;

/**
 * 检查器的接口。RootServlet在执行功能前调用各检查器，返回false时转向该检查器配置的forward功能
 */
public interface RootChecker {
	public boolean doCheck(HttpServletRequest request, HttpServletResponse response,
			Transaction transaction, XMLWrap requestXml, XMLWrap sessionXml,
			XMLWrap applicationXml, FunctionConfig funcConf, Logger logger)
			throws ErrorException, WarnException, InfoException;
}
