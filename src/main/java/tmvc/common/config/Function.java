/*
 * Holds one function entry read from configuration. The int type code is kept beside the original
 * type text, and the bo class is kept both by name and as a loaded Class. description, typeString
 * and boClassName have setters only.
 */
package tmvc.common.config;

/**
 * 一项功能的配置信息，由FunctionConfig从功能配置XML中读出
 */
public class Function {

	private String id;
	private String description;
	/**
	 * 1:bo 2:jsp 3:switch
	 */
	private int type;
	/**
	 * This is the type text as written in configuration; getType exposes only the numeric code.
	 */
	private String typeString;
	private String boClassName;
	private Class boClass;
	private String forward;
	private String jspPath;
	private SwitchOn switchOn;
	private String[] matches;
	private String[] forwards;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public void setBoClassName(String boClassName) {
		this.boClassName = boClassName;
	}

	public Class getBoClass() {
		return boClass;
	}

	public void setBoClass(Class boClass) {
		this.boClass = boClass;
	}

	public String getForward() {
		return forward;
	}

	public void setForward(String forward) {
		this.forward = forward;
	}

	public String getJspPath() {
		return jspPath;
	}

	public void setJspPath(String jspPath) {
		this.jspPath = jspPath;
	}

	public SwitchOn getSwitchOn() {
		return switchOn;
	}

	public void setSwitchOn(SwitchOn switchOn) {
		this.switchOn = switchOn;
	}

	public String[] getMatches() {
		return matches;
	}

	public void setMatches(String[] matches) {
		this.matches = matches;
	}

	public String[] getForwards() {
		return forwards;
	}

	public void setForwards(String[] forwards) {
		this.forwards = forwards;
	}

	/**
	 * 错误信息中以功能ID表示本功能
	 */
	public String toString() {
		// Returns the id itself, so a function with no id prints as 'null' when concatenated.
		return id;
	}
}
