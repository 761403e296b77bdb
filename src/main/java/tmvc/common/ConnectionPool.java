/*
 * Keeps JDBC connections in a free list and a busy list of entries that pair each connection with
 * a database id and its last access time. getConnection reuses a free entry with the same id or
 * opens a new one through createConn, and putConnection moves a returned connection back to the
 * free list. Both work under one mutex: they first drop closed connections and finish by closing
 * free ones idle longer than connFreeTime, except the first minSize free entries.
 */
package tmvc.common;

import EDU.oswego.cs.dl.util.concurrent.Mutex;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import tmvc.common.config.Database;

/**
 * データベースのConnectionをPoolする
 * 
 */
public class ConnectionPool {
	/**
	 * コンストラクタ
	 */
	public ConnectionPool() {
		super();
	}

	/**
	 * 未使用Connectionのリスト
	 */
	private List freeConns = new ArrayList();

	/**
	 * 使用中Connectionのリスト
	 */
	private List busyConns = new ArrayList();

	/**
	 * Connectionを配る際のロック。 データの整合性をとるために、マルチスレッド同期をとる。
	 */
	private Sync busyLock = new Mutex();

	/**
	 * 未使用Connectionの保持時間(milli-second)
	 */
	private long connFreeTime = 20000;

	/**
	 * Poolが管理するConnectionの最大数
	 */
	private int maxSize;

	/**
	 * Poolが保持する未使用Connectionの最小数
	 */
	private int minSize;

	/**
	 * getConnectionを起動した回数。デバッグ用。
	 */
	private int countGet = 0;

	/**
	 * putConnectionを起動した回数。デバッグ用。
	 */
	private int countPut = 0;

	/**
	 * 新たなConnectionを生成した回数。デバッグ用。
	 */
	private int countCreate = 0;

	/**
	 * poolからConnectionを取得する
	 * 
	 * @param dbId
	 *            データベースのID
	 * @param dbconf
	 *            データベースの設定情報
	 * @return Connection データベースのConnection
	 * @throws ErrorException
	 */
	public Connection getConnection(String dbId, Database dbconf) throws ErrorException {
		// The lock is held for the whole hand-out, including both sweeps, so the free and busy
		// lists are only changed by one thread at a time. It is released only if it was acquired.
		boolean locked = false;
		try {
			// 排他処理のロック
			busyLock.acquire();
			locked = true;
			countGet++;
			// まず、Poolの中のClose済のConnectionをクリアする。
			clearClosedConns();
			// 未使用のConnectionの中から、同じデータベースIDのConnectionを検出
			if (dbId == null) {
				// A null id is pooled under "default", so callers passing null and "default" share
				// the same entries.
				dbId = "default";
			}
			long now = System.currentTimeMillis();
			ConnInfo connInfo = null;
			// The first free entry with a matching id is taken; dbconf is not compared, so entries
			// are shared by id alone.
			for (int i = 0; i < freeConns.size(); i++) {
				ConnInfo tmpConnInfo = (ConnInfo) freeConns.get(i);
				if (tmpConnInfo.dbId.equals(dbId)) {
					connInfo = tmpConnInfo;
					connInfo.lastAccessTime = now;
					break;
				}
			}
			if (connInfo == null) {
				// 未使用のリストにConnectionがない場合、新しいConnを生成
				// まず、Poolに保持できるConnの最大数を超えないかをチェックする。
				if (maxSize > 0 && freeConns.size() + busyConns.size() >= maxSize) {
					// Free entries for other ids count toward the cap: with maxSize 5, three free
					// db2 entries and two busy ones make a request for db1 fail with CP0001.
					throw new ErrorException("CP0001", null);
				}
				connInfo = new ConnInfo();
				connInfo.dbId = dbId;
				// If createConn throws, nothing is added to busyConns and countCreate stays
				// unchanged.
				connInfo.conn = createConn(dbId, dbconf);
				connInfo.lastAccessTime = now;
				countCreate++;
				// 使用中のリストに入れる。
				busyConns.add(connInfo);
			} else {
				// 未使用のリストをから、使用中のリストにうつす。
				freeConns.remove(connInfo);
				busyConns.add(connInfo);
			}

			// 未使用のリストから、長時間使用されていないConnectionを削除する。
			clearTimeOverConns();
			// The chosen entry was already in busyConns when the idle sweep ran, so the sweep
			// could not have closed it.
			return connInfo.conn;
		} catch (InterruptedException e) {
			throw new ErrorException("CP0002", e, null);
		} finally {
			if (locked)
				busyLock.release();
		}
	}

	/**
	 * ConnectionをPoolに返す
	 * 
	 * @param conn
	 *            返すConnection
	 * @throws ErrorException
	 */
	public void putConnection(Connection conn) throws ErrorException {
		// Matching is by reference; a connection not in busyConns, including one just dropped as
		// closed by the first sweep, is ignored without error.
		boolean locked = false;
		try {
			busyLock.acquire();
			locked = true;
			countPut++;
			// まず、Poolの中のClose済のConnectionをクリアする。
			clearClosedConns();
			long now = System.currentTimeMillis();
			for (int i = 0; i < busyConns.size(); i++) {
				ConnInfo tmpConnInfo = (ConnInfo) busyConns.get(i);
				if (tmpConnInfo.conn == conn) {
					// The idle period of a returned entry is counted from this moment, not from
					// when it was handed out.
					tmpConnInfo.lastAccessTime = now;
					// 使用中のリストから未使用のリストに
					busyConns.remove(tmpConnInfo);
					freeConns.add(tmpConnInfo);
					break;
				}
			}
			// 未使用のリストなら、長時間使用されていないConnectionを削除する。
			clearTimeOverConns();
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new ErrorException("CP", e, null);
		} finally {
			if (locked)
				busyLock.release();
		}
	}

	/**
	 * 未使用のConnectionの保持時間を取得する。
	 * 
	 * @return
	 */
	public long getConnFreeTime() {
		return connFreeTime;
	}

	/**
	 * 未使用のConnectionの保持時間を設定する。
	 * 
	 * @param connFreeTime milli-second
	 */
	public void setConnFreeTime(long connFreeTime) {
		// Milliseconds; a free entry is closed only when its idle time is strictly greater, so
		// with 20000 an entry idle exactly 20000 ms stays.
		this.connFreeTime = connFreeTime;
	}

	/**
	 * Poolに保持できるConnectionの最大数を取得する。
	 * 
	 * @return
	 */
	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * Poolに保持できるConnectionの最大数を設定する。
	 * 
	 * @param maxSize
	 */
	public void setMaxSize(int maxSize) {
		// Zero or less means no cap, as getConnection checks the cap only when it is above zero.
		this.maxSize = maxSize;
	}

	/**
	 * Poolに保持する未使用のConnectionの最小数を取得する。
	 * 
	 * @return
	 */
	public int getMinSize() {
		return minSize;
	}

	/**
	 * Poolに保持する未使用のConnectionの最小数を設定する。
	 * 
	 * @param minSize
	 */
	public void setMinSize(int minSize) {
		// Zero or less means every free entry may be closed once it has been idle too long.
		this.minSize = minSize;
	}

	/**
	 * Close済のConnectionをPoolから削除する
	 */
	protected void clearClosedConns() {
		// The index steps back after each removal so the entry sliding into slot i is checked too;
		// an SQLException from isClosed ends both sweeps there and leaves the rest in place.
		ConnInfo connInfo;
		try {
			for (int i = 0; i < freeConns.size(); i++) {
				connInfo = (ConnInfo) freeConns.get(i);
				if (connInfo.conn.isClosed()) {
					freeConns.remove(i);
					i--;
				}
			}
			for (int i = 0; i < busyConns.size(); i++) {
				connInfo = (ConnInfo) busyConns.get(i);
				if (connInfo.conn.isClosed()) {
					busyConns.remove(i);
					i--;
				}
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * Poolに保持されたが、長時間使用されていないConnectionを削除する。
	 */
	protected void clearTimeOverConns() {
		long now = System.currentTimeMillis();
		ConnInfo connInfo;
		for (int i = 0; i < freeConns.size(); i++) {
			// With minSize 2 and four free entries all idle too long, slots 0 and 1 are skipped,
			// slot 2 is removed, the old slot 3 slides into slot 2 and is removed as well, leaving
			// two.
			if (minSize > 0 && i < minSize) {
				// 最小数以内の未使用Connectionは保持する
				continue;
			}
			connInfo = (ConnInfo) freeConns.get(i);
			if (now - connInfo.lastAccessTime > connFreeTime) {
				// リミット時間を超えているので, Connectionをcloseする。
				// closeに失敗してもPoolから外し、残りのConnectionの掃除を続ける。
				try {
					connInfo.conn.close();
				} catch (SQLException e) {
				}
				freeConns.remove(i);
				i--;
			}
		}
	}

	/**
	 * 新たなConnectionを生成する。
	 * 
	 * @param dbId
	 * @param dbconf
	 * @return
	 * @throws ErrorException
	 */
	protected Connection createConn(String dbId, Database dbconf) throws ErrorException {
		try {
			// The driver class is loaded by name before DriverManager is asked; autocommit is not
			// set here.
			Class.forName(dbconf.getDriver());
			return DriverManager.getConnection(dbconf.getUrl(), dbconf.getUser(), dbconf.getPassword());
		} catch (ClassNotFoundException e) {
			throw new ErrorException("TA0001", e, new String[] { dbconf.getDriver() });
		} catch (SQLException e) {
			throw new ErrorException("TA0002", e, new String[] { dbId, e.toString() });
		}
	}

	/**
	 * Gives counts and ids, e.g.
	 * "{free:1,busy:2,create:3,get:5,put:2===FREE:[default]BUSY:[default,db2]"; it does not take
	 * busyLock.
	 */
	public String toString() {
		StringBuffer res = new StringBuffer();
		res.append("{free:");
		res.append(freeConns.size());
		res.append(",busy:");
		res.append(busyConns.size());
		res.append(",create:");
		res.append(countCreate);
		res.append(",get:");
		res.append(countGet);
		res.append(",put:");
		res.append(countPut);
		res.append("===");
		res.append("FREE:[");
		ConnInfo info;
		for (int i = 0; i < freeConns.size(); i++) {
			info = (ConnInfo) freeConns.get(i);
			if (i > 0) {
				res.append(",");
			}
			res.append(info.dbId);
		}
		res.append("]");
		res.append("BUSY:[");
		for (int i = 0; i < busyConns.size(); i++) {
			info = (ConnInfo) busyConns.get(i);
			if (i > 0) {
				res.append(",");
			}
			res.append(info.dbId);
		}
		res.append("]");
		return res.toString();
	}

	/**
	 * List removals by object rely on identity here, since equals is not overridden.
	 */
	class ConnInfo {
		/**
		 * データベースのID
		 */
		String dbId;
		/**
		 * コネクション
		 */
		Connection conn;
		/**
		 * 最終アクセス時間
		 */
		long lastAccessTime;
	}
}
