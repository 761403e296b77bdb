/*
 * Paging helpers for request-driven list pages: they read and write the CUR_PAGE and PAGE_COUNT
 * input values of an XMLWrap and turn them into HTML navigation. A typical flow first calls one of
 * the SetPageInfo overloads that take a Transaction. That call runs a COUNT query, stores the page
 * count and falls back to page 1 for a missing or non-numeric CUR_PAGE. Later one of the
 * BuildPageText methods reads both values back and renders links through GenPageLink or
 * GenPageMethod. Every method is static and synchronized on the class, so concurrent calls run one
 * at a time.
 */
package tower.common.util;

import tmvc.common.ErrorException;
import tmvc.common.QueryResult;
import tmvc.common.QueryResultRow;
import tmvc.common.RootDB;
import tmvc.common.Transaction;
import tmvc.common.XMLWrap;

public class Page {
	
	/**
	 * Rounds up: 25 items at 10 per page gives 2 full pages plus 1 for the remainder, so 3. Zero
	 * items gives 0 pages, and an itemsPerPage of 0 throws ArithmeticException.
	 */
	public static synchronized int GenPageCount(int itemsPerPage, int itemsCount){
		int pageCount = itemsCount / itemsPerPage;
		if (itemsCount % itemsPerPage>0) pageCount++;
		return pageCount;
	}
	
	public static synchronized int GetCurPage(XMLWrap xml){
		String tmp = xml.getInputValue("CUR_PAGE");
		int curPage = 1;
		// Any value that fails to parse, including an empty or null one, falls back to page 1. A
		// parsed 0 or negative number is returned unchanged.
		try{
			curPage = Integer.parseInt(tmp);
		}catch(Exception e){
			curPage = 1;
		}
		return curPage;
	}
	
	public static synchronized void SetPageInfo(XMLWrap xml, int curPage, int pageCount){
		// The value goes into the row numbered by the current row count, so an existing key has
		// its last row overwritten. A missing key first gets a row from addInputRow, and the index
		// that call returns is used.
		int row = xml.getInputRowCount("CUR_PAGE");
		if (row==0) row = xml.addInputRow("CUR_PAGE");
		xml.setInputValue("CUR_PAGE", row, curPage);
		
		row = xml.getInputRowCount("PAGE_COUNT");
		if (row==0) row = xml.addInputRow("PAGE_COUNT");
		xml.setInputValue("PAGE_COUNT", row, pageCount);
	}
	
	/**
	 * Builds plain HTML paging links by appending &CUR_PAGE=n to url, so url is expected to
	 * already carry a query string. Pages are shown in blocks of ten, and the current page appears
	 * as a red, unlinked number. Extra links on either side jump by 10 or 20 pages or go to the
	 * first and last page.
	 */
	public static synchronized String GenPageLink(int curPage, int pageCount, String url){
		StringBuffer res = new StringBuffer();
		
		int from=1, to=0;
		// from becomes the first page of the ten-page block that holds curPage: for curPage 25 it
		// steps from 1 to 11 to 21 and stops, since 31 exceeds 25.
		while(from+10<=curPage){
			from += 10;
		}
		// to is exclusive: a full block ends at from+10 and a short final block at pageCount+1.
		// With curPage 1 and pageCount 0 the range is empty, no branch below matches, and the
		// result is an empty string.
		if (pageCount>=from+10){
			to = from + 10;
		}else{
			to = pageCount + 1;
		}
		
		// From the third block on (from 21 or higher) the backward links go to page 1, to from-11
		// and to from-1; for from 21 those are pages 1, 10 and 20. In the second block only the
		// page 1 and from-1 links appear. Each link label is a single character shown in the
		// webdings font.
		if (from>20){
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(1);
				res.append("\" title=\"第1页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(9);
				res.append("</span>");
				res.append("</a>");
			}
			{				
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(from-11);
				res.append("\" title=\"前20页，第");
				res.append(from-11);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(7);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(from-1);
				res.append("\" title=\"前10页，第");
				res.append(from-1);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(3);
				res.append("</span>");
				res.append("</a>");
			}
		}else if (from>10){
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(1);
				res.append("\" title=\"第1页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(9);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(from-1);
				res.append("\" title=\"前10页，第");
				res.append(from-1);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(3);
				res.append("</span>");
				res.append("</a>");
			}
		}
		
		// Each page of the block gets its own bracketed entry, and only the current page is left
		// without a link.
		for(int i=from;i<to;i++){
			if (i==curPage){
				res.append("[<span style=\"color:red;\">");
				res.append(i);
				res.append("</span>]");
			}else{
				res.append("[<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(i);
				res.append("\">");
				res.append(i);
				res.append("</a>]");
			}
		}
		
		// Forward links depend on how far pageCount lies beyond from. A gap over 20 gives links to
		// from+10, from+20 and the last page, and a gap of 11 to 20 gives from+10 and the last
		// page. A gap of exactly 10 leaves only page pageCount past the block, so only the
		// last-page link is added. Under 10 the block already ends at pageCount and nothing is
		// added. For from 21 and pageCount 40 the gap is 19, giving links to pages 31 and 40.
		if (pageCount-from>20){
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(from+10);
				res.append("\" title=\"后10页，第");
				res.append(from+10);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(4);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(from+20);
				res.append("\" title=\"后20页，第");
				res.append(from+20);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(8);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(pageCount);
				res.append("\" title=\"最后一页，第");
				res.append(pageCount);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(":");
				res.append("</span>");
				res.append("</a>");
			}
		}else if (pageCount-from>10){
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(from+10);
				res.append("\" title=\"后10页，第");
				res.append(from+10);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(4);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(pageCount);
				res.append("\" title=\"最后一页，第");
				res.append(pageCount);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(":");
				res.append("</span>");
				res.append("</a>");
			}
		}else if (pageCount-from==10){
			{
				res.append("<a href=\"");
				res.append(url);
				res.append("&CUR_PAGE=");
				res.append(pageCount);
				res.append("\" title=\"最后一页，第");
				res.append(pageCount);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(":");
				res.append("</span>");
				res.append("</a>");
			}
		}
		
		return res.toString();
	}
	
	/**
	 * Uses the same block layout and arithmetic as GenPageLink, but each link calls the JavaScript
	 * function methodName with the page number instead of going to a URL. Any change to the paging
	 * rules has to be made in both methods.
	 */
	public static synchronized String GenPageMethod(int curPage, int pageCount, String methodName){
		StringBuffer res = new StringBuffer();
		
		int from=1, to=0;
		while(from+10<=curPage){
			from += 10;
		}
		if (pageCount>=from+10){
			to = from + 10;
		}else{
			to = pageCount + 1;
		}
		
		if (from>20){
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(1);
				res.append(")\" title=\"第1页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(9);
				res.append("</span>");
				res.append("</a>");
			}
			{				
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(from-11);
				res.append(")\" title=\"前20页，第");
				res.append(from-11);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(7);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(from-1);
				res.append(")\" title=\"前10页，第");
				res.append(from-1);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(3);
				res.append("</span>");
				res.append("</a>");
			}
		}else if (from>10){
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(1);
				res.append(")\" title=\"第1页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(9);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(from-1);
				res.append(")\" title=\"前10页，第");
				res.append(from-1);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(3);
				res.append("</span>");
				res.append("</a>");
			}
		}
		
		for(int i=from;i<to;i++){
			if (i==curPage){
				res.append("[<span style=\"color:red;\">");
				res.append(i);
				res.append("</span>]");
			}else{
				res.append("[<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(i);
				res.append(")\">");
				res.append(i);
				res.append("</a>]");
			}
		}
		
		if (pageCount-from>20){
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(from+10);
				res.append(")\" title=\"后10页，第");
				res.append(from+10);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(4);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(from+20);
				res.append(")\" title=\"后20页，第");
				res.append(from+20);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(8);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(pageCount);
				res.append(")\" title=\"最后一页，第");
				res.append(pageCount);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(":");
				res.append("</span>");
				res.append("</a>");
			}
		}else if (pageCount-from>10){
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(from+10);
				res.append(")\" title=\"后10页，第");
				res.append(from+10);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(4);
				res.append("</span>");
				res.append("</a>");
			}
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(pageCount);
				res.append(")\" title=\"最后一页，第");
				res.append(pageCount);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(":");
				res.append("</span>");
				res.append("</a>");
			}
		}else if (pageCount-from==10){
			{
				res.append("<a href=\"JavaScript:");
				res.append(methodName);
				res.append("(");
				res.append(pageCount);
				res.append(")\" title=\"最后一页，第");
				res.append(pageCount);
				res.append("页\">");
				res.append("<span style=\"font-family:webdings;\">");
				res.append(":");
				res.append("</span>");
				res.append("</a>");
			}
		}
		
		return res.toString();
	}
	
	/**
	 * Counts the rows of tableName, filtered by where when it is non-empty, then stores the page
	 * count in requestXml and passes page size and current page to db. Both tableName and where go
	 * into the statement as raw SQL, with where placed after the WHERE keyword. getInputValue must
	 * return a non-null string for CUR_PAGE, since its length is read.
	 */
	public static synchronized void SetPageInfo(Transaction transaction, String connId, XMLWrap requestXml, RootDB db, int itemsPerPage,
			String tableName, String where)
			throws ErrorException {
		String sCurPage = requestXml.getInputValue("CUR_PAGE");
		int curPage;
		if (sCurPage.length()>0){
			try{
				curPage = Integer.parseInt(sCurPage);
			}catch(NumberFormatException e){
				// A non-numeric CUR_PAGE is overwritten in row 1, so later reads of the request
				// see 1, matching curPage. An empty one gets a new row first.
				curPage = 1;
				requestXml.setInputValue("CUR_PAGE", 1, 1);
			}
		}else{
			curPage = 1;
			requestXml.addInputRow("CUR_PAGE");
			requestXml.setInputValue("CUR_PAGE", 1, 1);
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT COUNT(1) CNT FROM ");
		sql.append(tableName);
		if (where!=null&&where.length()>0){
			sql.append(" WHERE ");
			sql.append(where);
		}
		QueryResult qr = transaction.doQuery(connId, sql.toString());
		int itemCount;
		// COUNT(1) aliased CNT yields a single row. Any other number of rows, or a null CNT, is
		// treated as zero items.
		if (qr.size()==1){
			QueryResultRow qrRow = qr.get(0);
			Integer cnt = qrRow.getInteger("CNT");
			if (cnt!=null){
				itemCount = cnt.intValue();
			}else{
				itemCount = 0;
			}
		}else{
			itemCount = 0;
		}
		// Same ceiling division as GenPageCount, so itemsPerPage must be positive. curPage is
		// passed to db as read, even when it exceeds pageCount.
		int pageCount = itemCount / itemsPerPage;
		if (itemCount % itemsPerPage>0) pageCount++;
		// PAGE_COUNT is always written to row 1, and that row is added only when the key has none
		// yet.
		if (requestXml.getInputRowCount("PAGE_COUNT")==0) requestXml.addInputRow("PAGE_COUNT");
		requestXml.setInputValue("PAGE_COUNT", 1, pageCount);
		db.setRowsPerPage(itemsPerPage);
		db.setPage(curPage);
	}
	
	/**
	 * Variant for an arbitrary query: sql is wrapped as a subquery aliased PPA and counted, and
	 * PAGE_COUNT is stored the same way. Instead of configuring a RootDB, it returns the resolved
	 * current page for the caller to apply.
	 */
	public static synchronized int SetPageInfo(Transaction transaction, String connId, XMLWrap requestXml, int itemsPerPage,
			String sql)
			throws ErrorException {
		String sCurPage = requestXml.getInputValue("CUR_PAGE");
		int curPage;
		if (sCurPage.length()>0){
			try{
				curPage = Integer.parseInt(sCurPage);
			}catch(NumberFormatException e){
				curPage = 1;
				requestXml.setInputValue("CUR_PAGE", 1, 1);
			}
		}else{
			curPage = 1;
			requestXml.addInputRow("CUR_PAGE");
			requestXml.setInputValue("CUR_PAGE", 1, 1);
		}
		
		StringBuffer sqlOut = new StringBuffer();
		sqlOut.append("SELECT COUNT(1) CNT FROM (");
		sqlOut.append(sql);
		sqlOut.append(") PPA");
		QueryResult qr = transaction.doQuery(connId, sqlOut.toString());
		int itemCount;
		if (qr.size()==1){
			QueryResultRow qrRow = qr.get(0);
			Integer cnt = qrRow.getInteger("CNT");
			if (cnt!=null){
				itemCount = cnt.intValue();
			}else{
				itemCount = 0;
			}
		}else{
			itemCount = 0;
		}
		int pageCount = itemCount / itemsPerPage;
		if (itemCount % itemsPerPage>0) pageCount++;
		if (requestXml.getInputRowCount("PAGE_COUNT")==0) requestXml.addInputRow("PAGE_COUNT");
		requestXml.setInputValue("PAGE_COUNT", 1, pageCount);
		return curPage;
	}
	
	/**
	 * Must run after a SetPageInfo call has filled both values. If either is empty the result is
	 * an empty string, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public static synchronized String BuildPageTextByLink(XMLWrap requestXml, String url){
		String pageCount = requestXml.getInputValue("PAGE_COUNT");
		String curPage = requestXml.getInputValue("CUR_PAGE");
		String pageText;
		if (pageCount.length()>0&&curPage.length()>0){
			pageText = Page.GenPageLink(Integer.parseInt(curPage), Integer.parseInt(pageCount), url);
		}else{
			pageText = "";
		}
		return pageText;
	}
	
	/**
	 * Method-call counterpart of BuildPageTextByLink, with the same rules for empty and
	 * non-numeric values.
	 */
	public static synchronized String BuildPageTextByMethod(XMLWrap requestXml, String jsMethod){
		String pageCount = requestXml.getInputValue("PAGE_COUNT");
		String curPage = requestXml.getInputValue("CUR_PAGE");
		String pageText;
		if (pageCount.length()>0&&curPage.length()>0){
			pageText = Page.GenPageMethod(Integer.parseInt(curPage), Integer.parseInt(pageCount), jsMethod);
		}else{
			pageText = "";
		}
		return pageText;
	}
	
	/**
	 * Renders method links bound to the fixed function TDoChangePage, then appends a hidden
	 * CUR_PAGE input and a script defining that function. The script writes the chosen page into
	 * the CUR_PAGE field of formName and submits the form. formName is emitted as a JavaScript
	 * expression. Unless the form has its own CUR_PAGE field, the output must sit inside that form
	 * so the hidden input becomes its field.
	 */
	public static synchronized String BuildPageTextByForm(XMLWrap requestXml, String formName){
		String pageCount = requestXml.getInputValue("PAGE_COUNT");
		String curPage = requestXml.getInputValue("CUR_PAGE");
		String pageText;
		if (pageCount.length()>0&&curPage.length()>0){
			pageText = Page.GenPageMethod(Integer.parseInt(curPage), Integer.parseInt(pageCount), "TDoChangePage");
			StringBuffer jsMethod = new StringBuffer();
			{
				jsMethod.append("<input type=\"hidden\" name=\"CUR_PAGE\" />");
				jsMethod.append("<script type=\"text/javascript\">");
				jsMethod.append("function TDoChangePage(curPage){\n");
				jsMethod.append(formName);
				jsMethod.append("[\"CUR_PAGE\"].value = curPage;\n");
				jsMethod.append(formName);
				jsMethod.append(".submit();\n");
				jsMethod.append("}\n");
				jsMethod.append("</script>\n");
			}
			pageText += jsMethod;
		}else{
			pageText = "";
		}
		return pageText;
	}
	
	/**
	 * Identical to BuildPageTextByForm except that no hidden input is emitted, so the form named
	 * by formName must already contain a CUR_PAGE field for the script to set.
	 */
	public static synchronized String BuildPageTextByFormWithoutCurPage(XMLWrap requestXml, String formName){
		String pageCount = requestXml.getInputValue("PAGE_COUNT");
		String curPage = requestXml.getInputValue("CUR_PAGE");
		String pageText;
		if (pageCount.length()>0&&curPage.length()>0){
			pageText = Page.GenPageMethod(Integer.parseInt(curPage), Integer.parseInt(pageCount), "TDoChangePage");
			StringBuffer jsMethod = new StringBuffer();
			{
				jsMethod.append("<script type=\"text/javascript\">");
				jsMethod.append("function TDoChangePage(curPage){\n");
				jsMethod.append(formName);
				jsMethod.append("[\"CUR_PAGE\"].value = curPage;\n");
				jsMethod.append(formName);
				jsMethod.append(".submit();\n");
				jsMethod.append("}\n");
				jsMethod.append("</script>\n");
			}
			pageText += jsMethod;
		}else{
			pageText = "";
		}
		return pageText;
	}
}
