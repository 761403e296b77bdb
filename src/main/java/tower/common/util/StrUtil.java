/*
 * Number-to-text formatting: amounts get two decimals, integers are printed without grouping, and
 * byte sizes are scaled to B, K or M.
 */
package tower.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StrUtil {

	/**
	 * new BigDecimal(double) keeps the exact binary value, so 1.5 gives 1.50, but 2.675, which is
	 * stored slightly below that value, rounds to 2.67.
	 */
	public static synchronized String Num2Str(double dblValue) {
		return new BigDecimal(dblValue).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString();
	}

	/**
	 * DecimalFormat is not thread-safe, and this shared instance is used only inside the
	 * synchronized Num2Str methods. The pattern # prints whole numbers without grouping
	 * separators.
	 */
	private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#");

	public static synchronized String Num2Str(int intValue) {
		return DECIMAL_FORMAT.format(intValue);
	}

	public static synchronized String Num2Str(long longValue) {
		return DECIMAL_FORMAT.format(longValue);
	}

	/**
	 * Thresholds are strict: 1024 bytes prints 1024 B, 1536 prints 1.50 K, and M needs more than
	 * 1048576 bytes. K and M values carry two decimals.
	 */
	public static synchronized String buildBKMSize(final long size) {
		String res = null;
		double d = size;
		if (d > 1024.0 * 1024.0) {
			res = new StringBuffer(Num2Str((d / 1024.0) / 1024.0)).append(" M")
					.toString();
		} else if (d > 1024.0) {
			res = new StringBuffer(Num2Str(d / 1024.0)).append(" K").toString();
		} else {
			res = new StringBuffer(Num2Str((int) d)).append(" B").toString();
		}
		return res;
	}
}
