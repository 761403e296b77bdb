/*
 * Base for generated table classes. It keeps the transaction and connection id given at
 * construction, plus order, paging and foreign-key options set through setters and held in
 * protected fields for subclasses. Static helpers turn values into SQL text. The parse methods
 * turn request strings into typed values and wrap each format failure in ErrorException DB0001.
 */
package tmvc.common;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * TableGen生成的数据库操作类的基类。持有事务、连接ID、排序和分页设置
 */
public class RootDB {

	protected Transaction trans;

	protected String connId;

	/**
	 * 排序语句，如" order by T.ID"，为null时不排序
	 */
	protected String orderBy;

	/**
	 * 页号(从1开始)和每页行数，有一个不大于0时取全部行
	 */
	protected int page;

	protected int rowsPerPage;

	/**
	 * 为true时同时查询外键所指的表，填入实体的外键对象
	 */
	protected boolean loadForeignDetail;

	public RootDB(Transaction trans, String connId) {
		this.trans = trans;
		this.connId = connId;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public void setLoadForeignDetail(boolean loadForeignDetail) {
		this.loadForeignDetail = loadForeignDetail;
	}

	protected static String formatString(String st) {
		return Transaction.formatString(st);
	}

	/**
	 * 字节数组写成SQL的十六进制字面量，如X'0A1B'；null时为null
	 */
	protected static String formatBytes(byte[] bytes) {
		if (bytes == null)
			return null;
		return new StringBuffer("X'").append(XMLWrapOutputter.byteArrayToHexString(bytes)).append("'").toString();
	}

	/**
	 * 接在已有的" where 关联条件"之后的条件和排序
	 */
	protected String buildWhere(String where, String orderBy) {
		// The condition is put in parentheses so an OR inside it cannot escape the join before it.
		// For example, 'T.ID=1' with ' order by T.ID' gives ' and (T.ID=1) order by T.ID'. The
		// orderBy parameter is used here, not the field.
		StringBuffer res = new StringBuffer(" and (").append(where).append(")");
		if (orderBy != null)
			res.append(orderBy);
		return res.toString();
	}

	protected byte parseByte(String s) throws ErrorException {
		try {
			return Byte.parseByte(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	protected short parseShort(String s) throws ErrorException {
		try {
			return Short.parseShort(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	protected int parseInt(String s) throws ErrorException {
		try {
			return Integer.parseInt(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	protected long parseLong(String s) throws ErrorException {
		try {
			return Long.parseLong(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	protected float parseFloat(String s) throws ErrorException {
		try {
			return Float.parseFloat(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	protected double parseDouble(String s) throws ErrorException {
		try {
			return Double.parseDouble(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	/**
	 * 取第一个字符
	 */
	protected char parseChar(String s) {
		// s must be non-null and non-empty; any characters after the first are ignored.
		return s.charAt(0);
	}

	/**
	 * 形如yyyy-mm-dd
	 */
	protected Date parseDate(String s) throws ErrorException {
		try {
			return Date.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	/**
	 * 形如yyyy-mm-dd hh:mm:ss[.f...]
	 */
	protected Timestamp parseTimestamp(String s) throws ErrorException {
		try {
			return Timestamp.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	/**
	 * 形如hh:mm:ss
	 */
	protected Time parseTime(String s) throws ErrorException {
		try {
			return Time.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw parseError(s, e);
		}
	}

	/**
	 * 十六进制字符串，如0A1B
	 */
	protected byte[] parseBytes(String s) {
		return XMLWrapFactory.hexStringToByteArray(s);
	}

	private ErrorException parseError(String s, Exception e) {
		// The rejected input and the exception's text become the message arguments.
		return new ErrorException("DB0001", e, new Object[] { s, e.toString() });
	}
}
