/*
 * Holds one checker entry: its id, description, implementation class and forward function. Only
 * the class and forward have getters, so id and description are stored but not read back here.
 */
package tmvc.common.config;

/**
 * 一项检查工具的配置信息，由CheckerConfig从检查工具配置XML中读出
 */
public class Checker {

	private String id;
	private String description;
	private Class checkerClass;
	private String forward;

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Class getCheckerClass() {
		return checkerClass;
	}

	public void setCheckerClass(Class checkerClass) {
		this.checkerClass = checkerClass;
	}

	/**
	 * 检查未通过时执行的功能ID
	 */
	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}
}
