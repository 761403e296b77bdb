/*
 * Turns the _SORT_COL and _SORT_TYPE request values into an ORDER BY clause on a RootDB, and
 * leaves db unchanged when no acceptable column is given.
 */
package tower.common.util;

import tmvc.common.RootDB;
import tmvc.common.XMLWrap;

public class Sortter {
	
	public static synchronized void SetOrderBy(XMLWrap requestXml, RootDB db){
		String sortColumn = requestXml.getInputValue("_SORT_COL");
		String sortType = requestXml.getInputValue("_SORT_TYPE");
		// only a plain column name may go into the order clause
		if (sortColumn.length()>0&&sortColumn.matches("[A-Za-z0-9_.]+")){
			String orderBy = new StringBuffer(" order by ").append(sortColumn.toUpperCase()).toString();
			// Any _SORT_TYPE other than desc, in any letter case, keeps the default ascending
			// order.
			if ("desc".equalsIgnoreCase(sortType)){
				orderBy += " DESC";
			}
			db.setOrderBy(orderBy);
		}
	}

}
