/*
 * Declares a class whose public constructor and static main method have empty bodies.
 */
package tmvc.jspgen;

public class JspGen {

  public JspGen() {
  }
  public static void main(String[] args) {

  }
}
