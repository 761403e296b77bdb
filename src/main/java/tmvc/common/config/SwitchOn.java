/*
 * Parses a switch element's switchOn text of the form "[scope]row.rowNo.item" into a scope
 * constant, a row name, a row number and an item name. The only way to create an instance is
 * createSwitchOn, which returns null for any text it cannot parse.
 */
package tmvc.common.config;

/**
 * switch的switchOn属性概述对象
 */
public class SwitchOn {
	/**
	 * 请求范围
	 */
	public final static int REQUEST_SCOPE = 0;
	/**
	 * 会话范围
	 */
	public final static int SESSION_SCOPE = 1;
	/**
	 * 应用程序范围
	 */
	public final static int APPLICATION_SCOPE = 2;
	
	/**
	 * 作用域
	 */
	private int scope;
	
	private String row;
	
	private int rowNo;
	
	private String item;

	/**
	 * 语法解析。
	 * @param switchOn
	 *            switch元素的switchOn属性，形如"[作用域]行.行号.项名"。
	 *            作用域是{"[request]","[session]","[application]"}或{"[R]","[S]","[A]"}中的一个(不分大小写)，
	 *            省略时为请求范围。
	 * @return the SwitchOn built by the syntax, or null if the syntax is invalid.
	 */
	public static SwitchOn createSwitchOn(String switchOn) {
		// For example, "[S]user.2.name" gives SESSION_SCOPE, row "user", rowNo 2 and item "name",
		// while "user.2.name" gives REQUEST_SCOPE.
		SwitchOn res = new SwitchOn();
		try {
			String t = switchOn;
			int pos;
			String tmp;
			
			// An empty or null input throws here. The catch below turns that into null.
			if (t.charAt(0) == '[') {
				pos = t.indexOf(']');
				if (pos < 0) return null;
				tmp = t.substring(0, pos + 1);
				if ("[request]".equalsIgnoreCase(tmp) || "[R]".equalsIgnoreCase(tmp)) {
					res.scope = REQUEST_SCOPE;
				}
				else if ("[session]".equalsIgnoreCase(tmp) || "[S]".equalsIgnoreCase(tmp)) {
					res.scope = SESSION_SCOPE;
				}
				else if ("[application]".equalsIgnoreCase(tmp) || "[A]".equalsIgnoreCase(tmp)) {
					res.scope = APPLICATION_SCOPE;
				} else
					return null;
				t = t.substring(pos + 1);
			} else {
				res.scope = REQUEST_SCOPE;
			}
			
			pos = t.indexOf(".");
			// A position of 0 means the segment before the dot is empty, as in ".2.name", so the
			// text is rejected.
			if (pos <= 0) return null;
			tmp = t.substring(0, pos);
			if (tmp == null || tmp.trim().length() == 0)
				return null;
			res.row = tmp;
			
			t = t.substring(pos + 1);
			pos = t.indexOf(".");
			if (pos <= 0) return null;
			tmp = t.substring(0, pos);
			if (tmp == null || tmp.trim().length() == 0)
				return null;
			// A non-numeric row number throws NumberFormatException, and the catch turns that into
			// null.
			res.rowNo = Integer.parseInt(tmp);
			
			t = t.substring(pos + 1);
			if (t == null || t.trim().length() == 0)
				return null;
			// The item is everything after the second dot, so "a.1.b.c" yields the item "b.c".
			res.item = t;
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

	private SwitchOn() {
	}

	public String getItem() {
		return item;
	}

	public String getRow() {
		return row;
	}

	public int getRowNo() {
		return rowNo;
	}

	public int getScope() {
		return scope;
	}
}
