/*
 * Manages a set of JDBC connections for one unit of work, each reached by a string id, and runs
 * SQL on them. Callers start with beginTransaction, open connections with createDefaultConnection
 * or createConnection, run doQuery, doUpdate or batches by id, and finish with endTransaction,
 * which commits or rolls back every manual-commit connection and releases it. connMap holds the
 * connections by id and batchMap holds one reusable Statement per id, so queries, updates and
 * batches on the same id share a Statement. Connections come from the ConnectionPool when one is
 * set and it yields a connection, otherwise from DriverManager using the configured database
 * entry.
 */
package tmvc.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tmvc.common.config.Database;
import tmvc.common.config.TransactionConfig;

public class Transaction {

	protected TransactionConfig config;

	protected ConnectionPool pool;

	/**
	 * Connection id to Connection; ids are "default" or "conn" plus the map size at the moment the
	 * connection was added.
	 */
	protected Map connMap = new HashMap();

	/**
	 * Connection id to the Statement that getStatementById creates on first use, kept until
	 * endTransaction.
	 */
	protected Map batchMap = new HashMap();

	/**
	 * Also stored in connMap under "default"; kept separately so createDefaultConnection can tell
	 * whether it already exists.
	 */
	protected Connection defaultConnection;

	public Transaction(TransactionConfig config) {
		this.config = config;
	}

	public Transaction(TransactionConfig config, ConnectionPool pool) {
		this.config = config;
		this.pool = pool;
	}

	public void beginTransaction() throws ErrorException {
		// Drops any ids left from an earlier unit of work without closing them; connections are
		// released only by endTransaction.
		connMap.clear();
		batchMap.clear();

		defaultConnection = null;
	}

	public void endTransaction(boolean commit) throws ErrorException {
		String connId = null;
		List listError = new ArrayList();
		// Every connection is closed even when an earlier one fails; each failure is kept and all
		// are thrown together as TA0004 at the end.
		for (Iterator it = connMap.keySet().iterator(); it.hasNext();) {
			connId = (String) it.next();
			ErrorException ex = closeConn(connId, commit);
			if (ex != null) {
				listError.add(ex);
			}
		}
		connMap.clear();
		// Statement close failures are ignored so the loop still reaches every statement.
		for (Iterator it = batchMap.values().iterator(); it.hasNext();) {
			Statement stmt = (Statement) it.next();
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}
		batchMap.clear();

		defaultConnection = null;

		// 关闭所有连接后统一抛出收集到的错误
		if (listError.size() > 0) {
			ErrorException[] exs = new ErrorException[listError.size()];
			listError.toArray(exs);
			throw new ErrorException("TA0004", exs);
		}
	}

	public String createDefaultConnection(String dbId, boolean autoCommit) throws ErrorException {
		// When the default connection already exists it is reused whatever dbId is passed; only
		// its auto-commit mode is adjusted.
		if (defaultConnection == null) {
			defaultConnection = createConn(dbId, autoCommit);
			connMap.put("default", defaultConnection);
		}
		boolean oldAutoCommit = this.isAutoCommit("default");
		if (oldAutoCommit != autoCommit) {
			// Switching from manual to auto-commit first commits the pending work on the default
			// connection.
			if (!oldAutoCommit) {
				this.commit("default");
			}
			this.setAutoCommit("default", autoCommit);
		}
		return "default";
	}

	public String createConnection(String dbId, boolean autoCommit) throws ErrorException {
		Connection conn = createConn(dbId, autoCommit);
		// With only "default" open the map has one id, so the first call gives conn1 and the next
		// gives conn2.
		String key = new StringBuffer("conn").append(connMap.keySet().size()).toString();
		connMap.put(key, conn);
		return key;
	}

	public void setAutoCommitAll(boolean flag) throws ErrorException {
		// Applies the mode to every id, including "default"; the first failure stops the loop with
		// TA0005.
		for (Iterator it = connMap.keySet().iterator(); it.hasNext();) {
			String connId = (String) it.next();
			setAutoCommit(connId, flag);
		}
	}

	public void setAutoCommit(String connId, boolean flag) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			con.setAutoCommit(flag);
		} catch (SQLException e) {
			throw new ErrorException("TA0005", e, new String[] { connId, e.toString() });
		}
	}

	public boolean isAutoCommit(String connId) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			return con.getAutoCommit();
		} catch (SQLException e) {
			throw new ErrorException("TA0006", e, new String[] { connId, e.toString() });
		}
	}

	public void commit(String connId) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			// Skipped in auto-commit mode, where each statement has already been committed.
			if (!con.getAutoCommit())
				con.commit();
		} catch (SQLException e) {
			throw new ErrorException("TA0007", e, new String[] { connId, e.toString() });
		}
	}

	public void rollback(String connId) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			// In auto-commit mode there is nothing to undo, so the call does nothing.
			if (!con.getAutoCommit())
				con.rollback();
		} catch (SQLException e) {
			throw new ErrorException("TA0008", e, new String[] { connId, e.toString() });
		}
	}

	public QueryResult doQuery(String connId, String sql) throws ErrorException {
		// Uses the Statement cached for this id, the same one that holds any batch queued on it.
		Statement stmt = getStatementById(connId);
		ResultSet rs = null;
		QueryResult qr = null;
		try {
			rs = stmt.executeQuery(sql);
			qr = new QueryResult();
			qr.loadFromResultSet(rs);
		} catch (SQLException e) {
			throw new ErrorException("TA0009", e, new String[] { connId, sql, e.toString() });
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				throw new ErrorException("TA0010", e, new String[] { connId, e.toString() });
			}
		}
		return qr;
	}

	public QueryResult doQuery(String connId, String sql, int page, int rowsPerPage) throws ErrorException {
		Statement stmt = getStatementById(connId);
		ResultSet rs = null;
		QueryResult qr = null;
		try {
			rs = stmt.executeQuery(sql);
			qr = new QueryResult();
			// Paging applies only when both values are positive; page 0 with rowsPerPage 20 loads
			// every row.
			if (page > 0 && rowsPerPage > 0) {
				qr.loadFromResultSet(rs, page, rowsPerPage);
			} else {
				qr.loadFromResultSet(rs);
			}
		} catch (SQLException e) {
			throw new ErrorException("TA0011", e, new String[] { connId, sql, e.toString() });
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				throw new ErrorException("TA0012", e, new String[] { connId, e.toString() });
			}
		}
		return qr;
	}

	public int doUpdate(String connId, String sql) throws ErrorException {
		Statement stmt = getStatementById(connId);
		int res = 0;
		try {
			res = stmt.executeUpdate(sql);
		} catch (SQLException e) {
			throw new ErrorException("TA0013", e, new String[] { connId, sql, e.toString() });
		}
		return res;
	}

	public void addBatch(String connId, String sql) throws ErrorException {
		Statement stmt = getStatementById(connId);
		try {
			// Queued on the id's cached Statement; nothing runs until executeBatch is called with
			// the same id.
			stmt.addBatch(sql);
		} catch (SQLException e) {
			throw new ErrorException("TA0014", e, new String[] { connId, sql, e.toString() });
		}
	}

	public int[] executeBatch(String connId) throws ErrorException {
		Statement stmt = getStatementById(connId);
		try {
			return stmt.executeBatch();
		} catch (SQLException e) {
			throw new ErrorException("TA0015", e, new String[] { connId, e.toString() });
		}
	}

	/**
	 * Wraps the value in single quotes for SQL text, or gives the bare keyword null. For example,
	 * abc becomes 'abc', and it's becomes 'it''s'.
	 */
	public static String formatString(String st) {
		String stString = "null";
		if (st != null) {
			stString = new StringBuffer("'").append(st.replace("'", "''")).append("'").toString();
		}
		return stString;
	}

	public Connection getConnById(String connId) throws ErrorException {
		// A null id means "default"; an id never added raises TA0017, and an id mapped to null
		// raises TA0016.
		if (connId == null)
			connId = "default";

		if (connMap.containsKey(connId)) {
			Connection con = (Connection) connMap.get(connId);
			if (con == null)
				throw new ErrorException("TA0016", new String[] { connId });
			return con;
		}
		throw new ErrorException("TA0017", new String[] { connId });
	}

	private Statement getStatementById(String connId) throws ErrorException {
		if (connId == null)
			connId = "default";

		// getConnById runs first, so an unknown id fails before any Statement is created.
		Connection con = getConnById(connId);
		Statement stmt;

		// At most one Statement is created per id and reused for later calls.
		if (batchMap.containsKey(connId))
			stmt = (Statement) batchMap.get(connId);
		else {
			try {
				stmt = con.createStatement();
			} catch (SQLException e) {
				throw new ErrorException("TA0018", e, new String[] { connId, e.toString() });
			}
			batchMap.put(connId, stmt);
		}
		return stmt;
	}

	/**
	 * Returns the error instead of throwing it, so endTransaction can go on to the other
	 * connections; null means success.
	 */
	protected ErrorException closeConn(String connId, boolean commit) {
		Connection con = null;
		try {
			con = getConnById(connId);
		} catch (ErrorException e1) {
			return e1;
		}

		try {
			try {
				// Only manual-commit connections are committed or rolled back before release.
				if (!con.getAutoCommit()) {
					if (commit)
						con.commit();
					else
						con.rollback();
				}
			} catch (SQLException e) {
				return new ErrorException("TA0019", e, new String[] { connId, e.toString() });
			}
		} finally {
			// The connection is released even when commit fails; a return from this finally
			// replaces the TA0019 result, so when both steps fail the release error is what the
			// caller gets.
			try {
				if (pool != null)
					pool.putConnection(con);
				else
					con.close();
			} catch (SQLException e) {
				return new ErrorException("TA0020", e, new String[] { connId, e.toString() });
			} catch (ErrorException e) {
				return e;
			}
		}
		return null;
	}

	protected Connection createConn(String dbId, boolean autoCommit) throws ErrorException {
		// A null dbId means "default"; an id missing from the configuration raises TA0003.
		if (dbId == null)
			dbId = "default";

		if (config.getDatabaseInfos().containsKey(dbId)) {
			Database dbconf = (Database) config.getDatabaseInfos().get(dbId);
			try {
				// A null from the pool falls through to opening a direct connection with the
				// configured driver, URL, user and password.
				if (pool != null) {
					Connection conn = pool.getConnection(dbId, dbconf);
					if (conn != null) {
						conn.setAutoCommit(autoCommit);
						return conn;
					}
				}

				// Loads the driver class by name so DriverManager can find it; a missing class
				// raises TA0001.
				Class.forName(dbconf.getDriver());
				Connection conn = DriverManager.getConnection(dbconf.getUrl(), dbconf.getUser(), dbconf.getPassword());
				conn.setAutoCommit(autoCommit);
				return conn;
			} catch (ClassNotFoundException e) {
				throw new ErrorException("TA0001", e, new String[] { dbconf.getDriver() });
			} catch (SQLException e) {
				throw new ErrorException("TA0002", e, new String[] { dbId, e.toString() });
			}
		}
		throw new ErrorException("TA0003", new String[] { dbId });
	}
}
