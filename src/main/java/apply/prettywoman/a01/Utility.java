/*
 * Converts dp to pixels using the display density, rounding half up for positive values.
 */
package apply.prettywoman.a01;

import android.content.Context;

public class Utility {

    /**
     * dpをピクセルに変換する
     */
    public static int DP2Pixel(Context csContext, int nDP) {
        // E.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5; negative inputs truncate toward
        // zero instead.
        return (int)(nDP * csContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
