/*
 * Holds one database entry's id, JDBC driver, URL, user and password, each with a getter and a
 * setter. The description and autocommit flag have setters only and are not read back through this
 * class.
 */
package tmvc.common.config;

/**
 * 一个数据库的连接信息，由TransactionConfig从事务配置XML中读出
 */
public class Database {

	private String id;
	private String description;
	private String driver;
	private String url;
	private String user;
	private String password;
	private boolean autocommit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAutocommit(boolean autocommit) {
		this.autocommit = autocommit;
	}
}
