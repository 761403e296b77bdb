/*
 * Reads the rows of a JDBC ResultSet into a Vector of QueryResultRow, either all rows or one page.
 * Column labels are read once per load and shared by every row it builds.
 */
package tmvc.common;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 查询结果，每行是一个QueryResultRow
 */
public class QueryResult {

	private Vector rows = new Vector();

	/**
	 * 读入全部行
	 */
	public void loadFromResultSet(ResultSet rs) throws SQLException {
		String[] labels = QueryResultRow.labels(rs);
		while (rs.next())
			rows.add(new QueryResultRow(rs, labels));
	}

	/**
	 * 只读入第page页(从1开始)的行，每页rowsPerPage行
	 */
	public void loadFromResultSet(ResultSet rs, int page, int rowsPerPage) throws SQLException {
		String[] labels = QueryResultRow.labels(rs);
		// Rows before the page are stepped over. For example, page 2 with 2 per page skips 2 rows
		// and keeps rows 3 and 4, and a page past the end returns with nothing added.
		int skip = (page - 1) * rowsPerPage;
		while (skip-- > 0)
			if (!rs.next())
				return;
		while (rows.size() < rowsPerPage && rs.next())
			rows.add(new QueryResultRow(rs, labels));
	}

	public int size() {
		return rows.size();
	}

	public QueryResultRow get(int index) {
		return (QueryResultRow) rows.get(index);
	}
}
