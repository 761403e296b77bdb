/*
 * Exception whose message is a template filled from variantValue: getMessage replaces the first
 * {n} with variantValue[n] for each index and returns an empty string when no message is set.
 */
package tmvc.common;

public class FatalException extends Exception {
	private static final long serialVersionUID = 7775513518861241596L;
	
	/**
	 * 可変値
	 */
	Object[] variantValue;

	/**
	 * Exception Message
	 */
	String message;
	
	public FatalException(String message, Throwable cause, Object[] variantValue) {
		super(message, cause);
		this.message = message;
		this.variantValue = variantValue;
	}

	public FatalException(String code, Object[] variantValue) {
		super(code);
		this.message = code;
		this.variantValue = variantValue;
	}

	public String getMessage() {
		if (message == null || message.trim().length() == 0) {
			return "";
		}

		if (variantValue == null || variantValue.length == 0) {
			return message;
		}

		String res = message;
		for (int i = 0; i < variantValue.length; i++) {
			String search = new StringBuffer().append("{").append(i).append("}").toString();
			// Only the first occurrence of each placeholder is replaced: with values ["a"], "{0}
			// and {0}" gives "a and {0}".
			int pos = res.indexOf(search);
			if (pos >= 0) {
				res = new StringBuffer().append(res.substring(0, pos)).append(variantValue[i])
						.append(res.substring(pos + search.length())).toString();
			}
		}
		return res;
	}
	
	public String toString() {
		return getMessage();
	}
}
