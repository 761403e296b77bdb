/*
 * Holds the JDBC connections of one unit of work in connMap under string ids, opening each
 * directly through DriverManager from the database settings in TransactionConfig. beginTransaction
 * and endTransaction bracket the work: the first empties the maps, the second commits or rolls
 * back every non-autocommit connection, closes them all, empties the maps and reports the
 * collected failures as one TA0004. In between, createDefaultConnection registers a connection
 * under "default" and createConnection under generated ids, and the query, update and batch
 * methods run SQL through one Statement cached per id in batchMap.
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

/**
 * トランザクションの基底クラス
 * 
 */
public class CopyOfTransaction {
	/**
	 * トランザクションの設定情報
	 */
	protected TransactionConfig config;

	/**
	 * Connectionを保持するMap
	 */
	protected Map connMap = new HashMap();

	/**
	 * Maps a connection id to the single Statement made for it by getStatementById; queries,
	 * updates and batches on that id all reuse it.
	 */
	protected Map batchMap = new HashMap();

	/**
	 * Also stored in connMap under "default"; once set, createDefaultConnection reuses it.
	 */
	protected Connection defaultConnection;

	public CopyOfTransaction(TransactionConfig config) {
		this.config = config;
	}

	/**
	 * Connectionを生成して、返す 注）内部で自動的にTransactionに保存されない。
	 * 
	 * @param dbId
	 * @param autoCommit
	 * @return
	 * @throws ErrorException
	 */
	protected Connection createConn(String dbId, boolean autoCommit) throws ErrorException {
		if (dbId == null) {
			dbId = "default";
		}
		// A null id reads the "default" database settings; an id missing from the settings gives
		// TA0003 before any driver is loaded.
		if (config.getDatabaseInfos().containsKey(dbId)) {
			Database dbconf = (Database) config.getDatabaseInfos().get(dbId);
			try {
				Class.forName(dbconf.getDriver());
				Connection conn = DriverManager.getConnection(dbconf.getUrl(), dbconf.getUser(), dbconf.getPassword());
				// The caller receives the connection already in the requested autocommit mode.
				conn.setAutoCommit(autoCommit);
				return conn;
			} catch (ClassNotFoundException e) {
				throw new ErrorException("TA0001", e, new String[] { dbconf.getDriver() });
			} catch (SQLException e) {
				throw new ErrorException("TA0002", e, new String[] { dbId, e.toString() });
			}
		} else {
			throw new ErrorException("TA0003", new String[] { dbId });
		}
	}

	/**
	 * トランザクションの開始
	 * 
	 * @throws ErrorException
	 */
	public void beginTransaction() throws ErrorException {
		// Connections still in the map from an earlier run are dropped without being committed or
		// closed, so endTransaction has to run before this to close them.
		connMap.clear();
		batchMap.clear();
		defaultConnection = null;
	}

	/**
	 * トランザクションの終了 登録されたConnectionをすべてClose
	 * 
	 * @param commit
	 * @throws ErrorException
	 */
	public void endTransaction(boolean commit) throws ErrorException {
		String connId = null;
		Iterator it = connMap.keySet().iterator();
		List listError = new ArrayList();
		while (it.hasNext()) {
			connId = (String) it.next();
			// Failures are collected rather than thrown so every connection still gets its commit
			// or rollback and close attempt.
			ErrorException ex = closeConn(connId, commit);
			if (ex != null) {
				listError.add(ex);
			}
		}
		// The maps are cleared even when some closes failed, so a later endTransaction will not
		// retry them.
		connMap.clear();
		batchMap.clear();
		defaultConnection = null;
		if (listError.size() > 0) {
			ErrorException[] exs = new ErrorException[listError.size()];
			listError.toArray(exs);
			throw new ErrorException("TA0004", exs);
		}
	}

	/**
	 * Default Connectionを生成して、トランザクションに登録する。
	 * 
	 * @param dbId
	 * @param autoCommit
	 * @return
	 * @throws ErrorException
	 */
	public String createDefaultConnection(String dbId, boolean autoCommit) throws ErrorException {
		// dbId is used only on the first call; later calls return the existing "default"
		// connection whatever id they pass and only bring its autocommit in line with the flag.
		if (defaultConnection == null) {
			defaultConnection = createConn(dbId, autoCommit);
			connMap.put("default", defaultConnection);
		}
		if (isAutoCommit("default") != autoCommit) {
			setAutoCommit("default", autoCommit);
		}

		return "default";
	}

	/**
	 * Connectionを生成して、トランザクションに登録する。
	 * 
	 * @param dbId
	 * @param autoCommit
	 * @return
	 * @throws ErrorException
	 */
	public String createConnection(String dbId, boolean autoCommit) throws ErrorException {
		Connection conn = createConn(dbId, autoCommit);
		// The key is "conn" plus the current entry count: an empty map gives "conn0", and with
		// "default" already present the first call gives "conn1".
		String key = new StringBuffer("conn").append(connMap.keySet().size()).toString();
		connMap.put(key, conn);
		return key;
	}

	/**
	 * 登録されたConnectionのautoCommitを設定
	 * 
	 * @param flag
	 * @throws ErrorException
	 */
	public void setAutoCommitAll(boolean flag) throws ErrorException {
		// Stops at the first failing connection with its TA0005; connections already visited keep
		// the new setting.
		Iterator it = connMap.keySet().iterator();
		while (it.hasNext()) {
			String connId = (String) it.next();
			setAutoCommit(connId, flag);
		}
	}

	/**
	 * 指定したConnectionのautoCommitを設定
	 * 
	 * @param connId
	 * @param flag
	 * @throws ErrorException
	 */
	public void setAutoCommit(String connId, boolean flag) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			con.setAutoCommit(flag);
		} catch (SQLException e) {
			throw new ErrorException("TA0005", e, new String[] { connId, e.toString() });
		}
	}

	/**
	 * 指定したConnectionのautoCommitを取得
	 * 
	 * @param connId
	 * @return
	 * @throws ErrorException
	 */
	public boolean isAutoCommit(String connId) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			return con.getAutoCommit();
		} catch (SQLException e) {
			throw new ErrorException("TA0006", e, new String[] { connId, e.toString() });
		}
	}

	/**
	 * 指定したConnectionでコミット
	 * 
	 * @param connId
	 * @throws ErrorException
	 */
	public void commit(String connId) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			// In autocommit mode nothing is pending, so commit is skipped without error; rollback
			// follows the same rule.
			if (con.getAutoCommit() == false) {
				con.commit();
			}
		} catch (SQLException e) {
			throw new ErrorException("TA0007", e, new String[] { connId, e.toString() });
		}
	}

	/**
	 * 指定したConnectionでロールバック
	 * 
	 * @param connId
	 * @throws ErrorException
	 */
	public void rollback(String connId) throws ErrorException {
		Connection con = getConnById(connId);
		try {
			if (con.getAutoCommit() == false) {
				con.rollback();
			}
		} catch (SQLException e) {
			throw new ErrorException("TA0008", e, new String[] { connId, e.toString() });
		}
	}

	/**
	 * 問い合わせの実行
	 * 
	 * @param connId
	 * @param sql
	 * @return
	 * @throws ErrorException
	 */
	public QueryResult doQuery(String connId, String sql) throws ErrorException {
		Statement stmt = getStatementById(connId);
		ResultSet rs = null;
		QueryResult qr = null;
		try {
			// The Statement is the one cached for this id and stays open for later calls; only the
			// ResultSet is closed here.
			rs = stmt.executeQuery(sql);
			qr = new QueryResult();
			qr.loadFromResultSet(rs);
		} catch (SQLException e) {
			throw new ErrorException("TA0009", e, new String[] { connId, sql, e.toString() });
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				throw new ErrorException("TA0010", e, new String[] { connId, e.toString() });
			}
		}
		return qr;
	}

	/**
	 * 問い合わせの実行
	 * 
	 * @param connId
	 * @param sql
	 * @param page
	 * @param rowsPerPage
	 * @return
	 * @throws ErrorException
	 */
	public QueryResult doQuery(String connId, String sql, int page, int rowsPerPage) throws ErrorException {
		Statement stmt = getStatementById(connId);
		ResultSet rs = null;
		QueryResult qr = null;
		try {
			rs = stmt.executeQuery(sql);
			qr = new QueryResult();
			// Paging applies only when both page and rowsPerPage are above zero; otherwise every
			// row is loaded, as in the two-argument doQuery.
			if (page > 0 && rowsPerPage > 0) {
				qr.loadFromResultSet(rs, page, rowsPerPage);
			} else {
				qr.loadFromResultSet(rs);
			}
		} catch (SQLException e) {
			throw new ErrorException("TA0011", e, new String[] { connId, sql, e.toString() });
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				throw new ErrorException("TA0012", e, new String[] { connId, e.toString() });
			}
		}
		return qr;
	}

	/**
	 * SQLの実行
	 * 
	 * @param connId
	 * @param sql
	 * @return
	 * @throws ErrorException
	 */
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

	/**
	 * addBatch
	 * 
	 * @param connId
	 * @param sql
	 * @throws ErrorException
	 */
	public void addBatch(String connId, String sql) throws ErrorException {
		Statement stmt = getStatementById(connId);
		try {
			// Batched SQL accumulates on the cached Statement for this id until executeBatch on
			// the same id runs it.
			stmt.addBatch(sql);
		} catch (SQLException e) {
			throw new ErrorException("TA0014", e, new String[] { connId, sql, e.toString() });
		}
	}

	/**
	 * executeBatch
	 * 
	 * @param connId
	 * @return
	 * @throws ErrorException
	 */
	public int[] executeBatch(String connId) throws ErrorException {
		Statement stmt = getStatementById(connId);
		try {
			return stmt.executeBatch();
		} catch (SQLException e) {
			throw new ErrorException("TA0015", e, new String[] { connId, e.toString() });
		}
	}

	/**
	 * SQLに使う文字をフォマットする。 null値はnullに変換 文字のある場合は''で囲う
	 * 
	 * @param st
	 * @return
	 */
	public static String formatString(String st) {
		// null gives the unquoted word null; "O'Brien" gives 'O''Brien' with the inner quote
		// doubled.
		String stString = "null";
		if (st != null) {
			// 文字列中のシングルクォートはエスケープする
			stString = new StringBuffer("'").append(st.replace("'", "''")).append("'").toString();
		}
		return stString;
	}

	/**
	 * Null means "default"; TA0017 when the id was never registered, TA0016 when it maps to null.
	 */
	public Connection getConnById(String connId) throws ErrorException {
		if (connId == null) {
			connId = "default";
		}
		if (connMap.containsKey(connId)) {
			Connection con = (Connection) connMap.get(connId);
			if (con == null) {
				throw new ErrorException("TA0016", new String[] { connId });
			}
			return con;
		} else {
			throw new ErrorException("TA0017", new String[] { connId });
		}
	}

	private Statement getStatementById(String connId) throws ErrorException {
		if (connId == null) {
			connId = "default";
		}
		Statement stmt;
		// The first call for an id creates and caches the Statement; it stays in batchMap until
		// beginTransaction or endTransaction clears the map.
		if (batchMap.containsKey(connId)) {
			stmt = (Statement) batchMap.get(connId);
		} else {
			Connection conn = getConnById(connId);
			try {
				stmt = conn.createStatement();
			} catch (SQLException e) {
				throw new ErrorException("TA0018", e, new String[] { connId, e.toString() });
			}
			batchMap.put(connId, stmt);
		}
		return stmt;
	}

	/**
	 * Returns the failure instead of throwing so endTransaction can go on with the other
	 * connections; null means the commit or rollback and the close both succeeded.
	 */
	private ErrorException closeConn(String connId, boolean commit) {
		Connection con;
		try {
			con = getConnById(connId);
		} catch (ErrorException e) {
			return e;
		}
		try {
			if (con.getAutoCommit() == false) {
				if (commit) {
					con.commit();
				} else {
					con.rollback();
				}
			}
		} catch (SQLException e) {
			return new ErrorException("TA0019", e, new String[] { connId, e.toString() });
		} finally {
			try {
				con.close();
			} catch (SQLException e) {
				return new ErrorException("TA0020", e, new String[] { connId, e.toString() });
			}
		}
		return null;
	}
}
