/*
 * Contract for business classes: one call gets the transaction, the three XML scopes and a logger,
 * and reports failure with ErrorException.
 */
package tmvc.common;

import org.apache.log4j.Logger;

/**
 * 业务类的接口。功能配置中type为bo的功能由RootServlet创建实现类并调用doBusiness
 */
public interface RootBo {
	public void doBusiness(Transaction transaction, XMLWrap requestXml, XMLWrap sessionXml,
			XMLWrap applicationXml, Logger logger) throws ErrorException;
}
