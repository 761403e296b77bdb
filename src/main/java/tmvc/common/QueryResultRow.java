/*
 * Copies the current ResultSet row into a map keyed by upper-case column label, so later reads no
 * longer touch the ResultSet. Every typed getter goes through get, which upper-cases the requested
 * label, so lookups ignore case. Number getters convert through getNumber, and date getters cast
 * the stored value to java.util.Date.
 */
package tmvc.common;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询结果的一行。按列标签取值，不分大小写；SQL的NULL取得null
 */
public class QueryResultRow {

	/**
	 * 大写的列标签对应列值，同名的列取第一个
	 */
	private Map values = new HashMap();

	/**
	 * 大写的列标签，按列的顺序
	 */
	static String[] labels(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String[] res = new String[md.getColumnCount()];
		for (int i = 0; i < res.length; i++)
			res[i] = md.getColumnLabel(i + 1).toUpperCase();
		return res;
	}

	/**
	 * 读入ResultSet的当前行，BLOB和CLOB读成byte[]和String
	 */
	QueryResultRow(ResultSet rs, String[] labels) throws SQLException {
		// Columns are walked from last to first, so when two columns share a label the earlier
		// column's put comes last and wins. For example, labels {ID, ID} keep column 1's value.
		for (int i = labels.length; i > 0; i--) {
			Object value = rs.getObject(i);
			if (value instanceof Blob)
				value = ((Blob) value).getBytes(1, (int) ((Blob) value).length());
			else if (value instanceof Clob)
				value = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
			values.put(labels[i - 1], value);
		}
	}

	private Object get(String label) {
		return values.get(label.toUpperCase());
	}

	/**
	 * 数字列取Number，其它列按其文字转换
	 */
	private Number getNumber(String label) {
		Object value = get(label);
		if (value == null || value instanceof Number)
			return (Number) value;
		// Values that are not numbers are parsed from their trimmed text, so a CHAR value ' 42 '
		// becomes 42. Text that is not numeric makes BigDecimal throw NumberFormatException.
		return new BigDecimal(value.toString().trim());
	}

	public String getString(String label) {
		Object value = get(label);
		return value == null ? null : value.toString();
	}

	public Byte getByte(String label) {
		Number n = getNumber(label);
		// byteValue narrows without a range check, so 300 becomes 44.
		return n == null ? null : new Byte(n.byteValue());
	}

	public Short getShort(String label) {
		Number n = getNumber(label);
		return n == null ? null : new Short(n.shortValue());
	}

	public Integer getInteger(String label) {
		Number n = getNumber(label);
		return n == null ? null : new Integer(n.intValue());
	}

	public Long getLong(String label) {
		Number n = getNumber(label);
		return n == null ? null : new Long(n.longValue());
	}

	public Float getFloat(String label) {
		Number n = getNumber(label);
		return n == null ? null : new Float(n.floatValue());
	}

	public Double getDouble(String label) {
		Number n = getNumber(label);
		return n == null ? null : new Double(n.doubleValue());
	}

	public Date getDate(String label) {
		// The stored value must be a java.util.Date or null, or the cast throws
		// ClassCastException. The millisecond value is carried over unchanged.
		java.util.Date d = (java.util.Date) get(label);
		return d == null ? null : new Date(d.getTime());
	}

	public Timestamp getTimestamp(String label) {
		java.util.Date d = (java.util.Date) get(label);
		// An existing Timestamp is returned as the same object, keeping its nanoseconds. Other
		// dates are rebuilt from their milliseconds.
		if (d == null || d instanceof Timestamp)
			return (Timestamp) d;
		return new Timestamp(d.getTime());
	}

	public Time getTime(String label) {
		java.util.Date d = (java.util.Date) get(label);
		return d == null ? null : new Time(d.getTime());
	}

	public byte[] getBytes(String label) {
		return (byte[]) get(label);
	}
}
