/*
 * Returns a template's dark or thin background color by reading a string array resource and
 * parsing the entry with Color.parseColor. Template 1 reads index 0, a number outside the array
 * throws ArrayIndexOutOfBoundsException, and a malformed color string throws
 * IllegalArgumentException.
 */
package apply.prettywoman.a01;

import android.content.Context;
import android.graphics.Color;

/**
 * テンプレート番号(1から)ごとの背景色
 */
public class DefShopapp {

    public static int GetStringColorDarkBackground(Context csContext, int nTemplateNo) {
        return Color.parseColor(
                csContext.getResources().getStringArray(R.array.TEMPLATE_COLOR_DARK)[nTemplateNo - 1]);
    }

    public static int GetStringColorThinBackground(Context csContext, int nTemplateNo) {
        return Color.parseColor(
                csContext.getResources().getStringArray(R.array.TEMPLATE_COLOR_THIN)[nTemplateNo - 1]);
    }
}
