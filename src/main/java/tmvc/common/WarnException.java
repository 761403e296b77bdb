/*
 * ErrorException subtype whose constructors pass the code, optional cause and values straight to
 * ErrorException.
 */
package tmvc.common;

public class WarnException extends ErrorException {

	private static final long serialVersionUID = -8316566501147946235L;

	public WarnException(String code, Object[] variantValue) {
		super(code, variantValue);
	}

	public WarnException(String code, Throwable cause, Object[] variantValue) {
		super(code, cause, variantValue);
	}

}
