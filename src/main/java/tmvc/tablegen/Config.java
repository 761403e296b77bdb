/*
 * Holds database connection and generation settings; LoadConfig fills only driver, url, username
 * and password from the 'tablegen' resource bundle and leaves every other field at its default.
 */
package tmvc.tablegen;

import java.util.ResourceBundle;

public class Config {

    String driver;
  String url;
  String userName;
  String password;
  String tablesDir;
  String packageName;

  boolean keys;
  boolean indexed;
  boolean typesAreStrings;

  String schema;
  String tableList;

  boolean oldVersion;


  static Config LoadConfig(){
    Config res = new Config();

    // getBundle and getString throw MissingResourceException when the bundle or a key is absent.
    ResourceBundle rb = ResourceBundle.getBundle("tablegen");
    res.driver   = rb.getString("driver");
    res.url      = rb.getString("url");
    res.userName = rb.getString("username");
    res.password = rb.getString("password");
    return res;
  }
}
