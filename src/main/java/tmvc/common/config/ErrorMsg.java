/*
 * Plain holder for one message entry: its id, message template and hint, each with a getter and a
 * setter.
 */
package tmvc.common.config;

/**
 * 一项错误信息，由ErrorMsgConfig从错误信息配置XML中读出
 */
public class ErrorMsg {

	private String id;
	/**
	 * 错误信息，{n}由ErrorException的可变值替换
	 */
	private String message;
	private String hint;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
