/*
 * Holds a reply as named blocks of rows, each row a map from item name to value, plus a return
 * code and return info. rowMap maps a block name to a list of rows; callers number rows from 1, so
 * row n is list index n-1. Every public accessor first resets errCode, then on bad input records a
 * negative code: -1 empty block name, -2 empty item name, -3 null value, -4 row out of range, -5
 * unknown block, -6 missing item. The int methods return that code, while getters return an empty
 * string, null or an empty array. The Input methods map a named input onto block INPUT_ plus the
 * name, read and written through the single item VALUE.
 */
package tmvc.common;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 需要解析的XML数据公共类,它所封装的结构为<root>
 * 
 * <return> <code>返回码</code> <info>返回描述</info> </return>
 * 
 * <data> <row> <rowName>模块名称</rowName> <item name="参数名">字符串式参数值</item> <item
 * name="参数名">字符串式参数值</item> </row> <row> <rowName>INPUT_参数名1</rowName> <item
 * name="VALUE">参数值</item> </row> <row> <rowName>INPUT_参数名2</rowName> <item
 * name="VALUE">参数值</item> <item name="VALUE">参数值</item> </row> </data> </root>
 * 
 * 说明： byte数组的值以十六进制字符串存放，item需带type="byte[]"属性，解析时转换为字节数组。
 */
public class XMLWrap {
	/**
	 * 存放数据的列表
	 */
	protected Map rowMap = new HashMap();

	/**
	 * Result of the last accessor call, 0 on success or a negative code from reportErr; read it
	 * with getErrCode after getters, whose return value cannot carry the code.
	 */
	protected int errCode;

	protected String returnCode;

	protected Object returnInfo;

	/**
	 * INPUT 块的特殊前缀
	 */
	private static final String INPUT_NAME_PRE = "INPUT_";

	/**
	 * INPUT 块中值的项名
	 */
	private static final String INPUT_VALUE_ID = "VALUE";

	public int getErrCode() {
		return errCode;
	}

	/**
	 * Removes the blocks only; returnCode, returnInfo and errCode keep their values.
	 */
	public void clear() {
		rowMap.clear();
	}

	/**
	 * Appends an empty row, creating the block on first use, and returns the new row's 1-based
	 * number, e.g. 3 when the block already had two rows.
	 */
	public int addRow(String name) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			return reportErr(-1);
		}
		List list;
		if (rowMap.containsKey(name)) {
			list = (List) rowMap.get(name);
		} else {
			list = new Vector();
			rowMap.put(name, list);
		}
		list.add(new HashMap());
		return list.size();
	}

	public int removeRows(String name) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			return reportErr(-1);
		}
		// Returns how many rows the dropped block held; an unknown block returns 0 and is not an
		// error.
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.remove(name);
			return list.size();
		} else {
			return 0;
		}
	}

	public int removeRow(String name, int row) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			return reportErr(-1);
		}
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.get(name);
			// row must lie in 1..size; later rows shift down, so after removing row 2 of 3 the old
			// row 3 becomes row 2.
			if (list.size() >= row && row > 0) {
				list.remove(row - 1);
				return 1;
			} else {
				return this.reportErr(-4); // row参数不对
			}
		} else {
			return reportErr(-5); // 没有指定名称的块
		}
	}

	public int removeInputRows(String name) {
		// StringBuffer appends a null name as the text null, so a null input name becomes block
		// INPUT_null instead of error -1.
		return removeRows(new StringBuffer(INPUT_NAME_PRE).append(name).toString());
	}

	public int removeInputRow(String name, int row) {
		return removeRow(new StringBuffer(INPUT_NAME_PRE).append(name).toString(), row);
	}

	public int getRowCount(String name) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			return reportErr(-1);
		}
		// An unknown block counts as 0 rows, not an error.
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.get(name);
			return list.size();
		} else {
			return 0;
		}
	}

	public int getInputRowCount(String name) {
		return getRowCount(new StringBuffer(INPUT_NAME_PRE).append(name).toString());
	}

	/**
	 * Replaces any earlier value for the item in an existing row and returns the row number;
	 * checks run as name, item, value, block, then row, and a missing block gives -5 instead of
	 * being created.
	 */
	public int setItemValue(String name, int row, String item, Object value) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			return reportErr(-1);
		}
		if (item == null || item.length() == 0) {
			return reportErr(-2);
		}
		if (value == null) {
			return reportErr(-3);
		}
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.get(name);
			if (list.size() < row || row < 1) {
				return this.reportErr(-4); // row参数不对
			}
			Map map = (Map) list.get(row - 1);
			map.put(item, value);
			return row;
		} else {
			return reportErr(-5);
		}
	}

	/**
	 * The primitive overloads store String.valueOf text, e.g. 2.5 as the string 2.5; only the
	 * Object overload keeps other types such as byte arrays.
	 */
	public int setItemValue(String name, int row, String item, int value) {
		return this.setItemValue(name, row, item, String.valueOf(value));
	}

	public int setItemValue(String name, int row, String item, double value) {
		return this.setItemValue(name, row, item, String.valueOf(value));
	}

	public int setItemValue(String name, int row, String item, float value) {
		return this.setItemValue(name, row, item, String.valueOf(value));
	}

	public int setItemValue(String name, int row, String item, long value) {
		return this.setItemValue(name, row, item, String.valueOf(value));
	}

	public int setItemValue(String name, int row, String item, short value) {
		return this.setItemValue(name, row, item, String.valueOf(value));
	}

	public int setItemValue(String name, int row, String item, byte value) {
		return this.setItemValue(name, row, item, String.valueOf(value));
	}

	public int setItemValue(String name, int row, String item, char value) {
		return this.setItemValue(name, row, item, String.valueOf(value));
	}

	/**
	 * Returns the value's toString text; every failure also returns an empty string, so only
	 * getErrCode tells an error from a stored empty string.
	 */
	public String getItemValue(String name, int row, String item) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			reportErr(-1);
			return "";
		}
		if (item == null || item.length() == 0) {
			reportErr(-2);
			return "";
		}
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.get(name);
			// A row larger than the block size, or below 1, is rejected here. The row number is
			// otherwise used as-is, minus one.
			if (list.size() < row || row < 1) { // row错
				reportErr(-4);
				return "";
			}
			Map map = (Map) list.get(row - 1);
			Object obj = map.get(item);
			if (obj == null) {// item错
				reportErr(-6);
				return "";
			}
			return obj.toString();
		} else {
			reportErr(-5);
			return "";
		}
	}

	/**
	 * 取指定块中每一行的同名item值，缺少该item的行取空字符串。
	 */
	public String[] getItemValues(String name, String item) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			reportErr(-1);
			return new String[0];
		}
		if (item == null || item.length() == 0) {
			reportErr(-2);
			return new String[0];
		}
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.get(name);
			int len = list.size();
			String[] res = new String[len];
			for (int i = 0; i < len; i++) {
				Map map = (Map) list.get(i);
				Object obj = map.get(item);
				// errCode stays -6 for the whole call once any row lacks the item, even if later
				// rows have it.
				if (obj == null) {// item错
					reportErr(-6);
					res[i] = "";
				} else {
					res[i] = obj.toString();
				}

			}
			return res;
		} else {
			reportErr(-5);
			return new String[0];
		}
	}

	/**
	 * Same checks as getItemValue, but gives back the stored object itself, such as a byte array,
	 * and null on any failure.
	 */
	public Object getItemObject(String name, int row, String item) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			reportErr(-1);
			return null;
		}
		if (item == null || item.length() == 0) {
			reportErr(-2);
			return null;
		}
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.get(name);
			if (list.size() < row || row < 1) { // row错
				reportErr(-4);
				return null;
			}
			Map map = (Map) list.get(row - 1);
			Object obj = map.get(item);
			if (obj == null) {// item错
				reportErr(-6);
				return null;
			}
			return obj;
		} else {
			reportErr(-5);
			return null;
		}
	}

	/**
	 * 取指定块中每一行的同名item对象，缺少该item的行取null。
	 */
	public Object[] getItemObjects(String name, String item) {
		resetErrCode();
		if (name == null || name.length() == 0) {
			reportErr(-1);
			return new Object[0];
		}
		if (item == null || item.length() == 0) {
			reportErr(-2);
			return new Object[0];
		}
		if (rowMap.containsKey(name)) {
			List list = (List) rowMap.get(name);
			int len = list.size();
			Object[] res = new Object[len];
			for (int i = 0; i < len; i++) {
				Map map = (Map) list.get(i);
				Object obj = map.get(item);
				if (obj == null) {// item错
					reportErr(-6);
					res[i] = null;
				} else {
					res[i] = obj;
				}

			}
			return res;
		} else {
			reportErr(-5);
			return new Object[0];
		}
	}

	public Object getInputObject(String inputName) {
		// Reads only row 1 of the input block; getInputObjects reads VALUE from every row.
		return getItemObject(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), 1, INPUT_VALUE_ID);
	}

	public Object[] getInputObjects(String inputName) {
		return getItemObjects(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), INPUT_VALUE_ID);
	}

	public String getInputValue(String inputName) {
		return getItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), 1, INPUT_VALUE_ID);
	}

	public String[] getInputValues(String inputName) {
		return getItemValues(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), INPUT_VALUE_ID);
	}

	/**
	 * Each input row holds one VALUE, so several values of one input are stored as successive rows
	 * and read back by getInputValues.
	 */
	public int addInputRow(String inputName) {
		return addRow(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString());
	}

	public int setInputValue(String inputName, int row, Object value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	public int setInputValue(String inputName, int row, int value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	public int setInputValue(String inputName, int row, double value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	public int setInputValue(String inputName, int row, float value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	public int setInputValue(String inputName, int row, short value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	public int setInputValue(String inputName, int row, byte value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	public int setInputValue(String inputName, int row, long value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	public int setInputValue(String inputName, int row, char value) {
		return setItemValue(new StringBuffer(INPUT_NAME_PRE).append(inputName).toString(), row, INPUT_VALUE_ID, value);
	}

	/**
	 * Writes ReturnCode and ReturnInfo lines, then for each row a header such as A:1 followed by
	 * tab-indented item=value lines; block and item order follow HashMap iteration.
	 */
	public String toString() {
		StringWriter writer = new StringWriter();
		print(writer, "ReturnCode:");
		println(writer, returnCode == null ? "" : returnCode);

		print(writer, "ReturnInfo:");
		println(writer, returnInfo == null ? "" : returnInfo.toString());

		Iterator iterRow = rowMap.keySet().iterator();
		while (iterRow.hasNext()) {
			String row = (String) iterRow.next();
			List list = (List) rowMap.get(row);
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				println(writer, new StringBuffer(String.valueOf(row)).append(":").append(i + 1).toString());
				Iterator iterItem = map.keySet().iterator();
				while (iterItem.hasNext()) {
					String item = (String) iterItem.next();
					String value = map.get(item).toString();
					println(writer, new StringBuffer("\t").append(item).append("=").append(value).toString());
				}
			}
		}
		return writer.toString();
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public Object getReturnInfo() {
		return returnInfo;
	}

	public void setReturnInfo(Object returnInfo) {
		this.returnInfo = returnInfo;
	}

	/**
	 * Records the code and returns it, so callers can store and return the error in one step.
	 */
	protected int reportErr(int errCode) {
		this.errCode = errCode;
		return this.errCode;
	}

	protected void resetErrCode() {
		errCode = 0;
	}

	/**
	 * Platform line ending appended by println.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");

	private void println(Writer writer, String s) {
		// Write failures are ignored; toString only passes a StringWriter, whose write methods do
		// not throw IOException.
		try {
			writer.write(s);
			writer.write(lineSeparator);
		} catch (IOException e) {
		}
	}

	private void print(Writer writer, String s) {
		try {
			writer.write(s);
		} catch (IOException e) {
		}
	}

	/**
	 * Lists the JVM system properties on standard error; no XMLWrap instance is used.
	 */
	public static void main(String[] args) {
		System.getProperties().list(System.err);
	}
}
