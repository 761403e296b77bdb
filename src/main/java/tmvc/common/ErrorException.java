package tmvc.common;

/**
 * 共通例外
 * 共通例外はメッセージキーで取得可能
 * 
 */
public class ErrorException extends Exception {
	private static final long serialVersionUID = 2857430903239304103L;
	String code;
	String message;
	Object[] variantValue;

	public ErrorException(String code, Throwable cause, Object[] variantValue) {
		super(code, cause);
		this.code = code;
		this.variantValue = variantValue;
	}

	public ErrorException(String code, Object[] variantValue) {
		super(code);
		this.code = code;
		this.variantValue = variantValue;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Without setMessage, the code itself is returned. Each {n} is replaced by variantValue[n] at
	 * every occurrence, and {ALL} by all values joined with no separator. For example, with values
	 * ["a","b"], "{0} of {1}" gives "a of b" and "{ALL}" gives "ab". The search goes on after the
	 * inserted value, so a value holding its own placeholder is not replaced again.
	 */
	public String getMessage() {
		if (message == null || message.trim().length() == 0) {
			return code;
		}

		if (variantValue == null || variantValue.length == 0) {
			return message;
		}

		String res = message;
		for (int i = 0; i < variantValue.length; i++) {
			String search = new StringBuffer().append("{").append(i).append("}").toString();
			int pos = 0;
			do {
				pos = res.indexOf(search, pos);
				if (pos >= 0) {
					res = new StringBuffer().append(res.substring(0, pos)).append(variantValue[i])
							.append(res.substring(pos + search.length())).toString();
					pos += String.valueOf(variantValue[i]).length();
				}
			} while (pos >= 0);
		}
		String all = null;
		String search = "{ALL}";
		int pos = 0;
		do {
			pos = res.indexOf(search, pos);
			if (pos >= 0) {
				// The joined text is built only once, and only if {ALL} appears.
				if (all == null) {
					all = "";
					for (int i = 0; i < variantValue.length; i++) {
						all = new StringBuffer().append(all).append(variantValue[i]).toString();
					}
				}
				res = new StringBuffer().append(res.substring(0, pos)).append(all)
						.append(res.substring(pos + search.length())).toString();
				pos += all.length();
			}
		} while (pos >= 0);
		return res;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String toString() {
		return getMessage();
	}

	public Object[] getVariantValue() {
		return variantValue;
	}

	public void setVariantValue(Object[] variantValue) {
		this.variantValue = variantValue;
	}

}
