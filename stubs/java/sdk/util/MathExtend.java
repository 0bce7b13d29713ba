// Stands in for the unpublished sdk.util.MathExtend: half-up rounding of a decimal string (90/60 → 1.5).
package sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathExtend {
    public static double round(String v, int scale) {
        return new BigDecimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
