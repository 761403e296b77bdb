/*
 * Holds one listener entry's forward function and code; neither has a getter.
 */
package tmvc.common.config;

/**
 * 一项错误监听的配置信息，由ListenerConfig从监听器配置XML中读出
 */
public class Listener {

	private String forward;
	private String code;

	public void setForward(String forward) {
		this.forward = forward;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
