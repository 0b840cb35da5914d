/*
 * Tells whether this is a product ship build, taking an unset property as yes.
 */
package app.rallatro.samsung;

import android.os.SemSystemProperties;

public abstract class ProductShipUtils {
    public static boolean isProductShip() {
        return SemSystemProperties.getBoolean("ro.product_ship", true);
    }
}
