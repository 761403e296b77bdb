/*
 * Test business object: it opens the transaction's default connection and runs a fixed select on
 * t_doc_cls, ignoring the request, session and application XML and the query result.
 */
package tmvc.test.bo;

import java.util.Vector;

import org.apache.log4j.Logger;

import tmvc.common.ErrorException;
import tmvc.common.RootBo;
import tmvc.common.Transaction;
import tmvc.common.XMLWrap;

/**
 * 测试TMVC的数据库连接模块的业务类
 */
public class BoTest implements RootBo {
	public void doBusiness(
		Transaction transaction,
		XMLWrap requestXml,
		XMLWrap sessionXml,
		XMLWrap applicationXml,
		Logger logger
		) throws ErrorException {
		
		transaction.createDefaultConnection(null, true);
		transaction.doQuery(null, "select * from t_doc_cls");		
	}
	
	
	void print(Vector v) {
	}	
}
