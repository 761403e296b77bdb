/*
 * Subclass of ErrorException that passes code, cause and variant values straight through, adding
 * no state of its own.
 */
package tmvc.common;

/**
 * 共通例外
 * 共通例外はメッセージキーで取得可能
 * 
 */
public class InfoException extends ErrorException {
	private static final long serialVersionUID = -8316566501147946235L;

	public InfoException(String code, Object[] variantValue) {
		super(code, variantValue);
	}

	public InfoException(String code, Throwable cause, Object[] variantValue) {
		super(code, cause, variantValue);
	}
}
