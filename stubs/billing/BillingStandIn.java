package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It takes no payment:
 * a purchase answers unpaid, and a product counts as bought only after a test's own call to
 * markPurchasedForTest. Bought products are kept in SharedPreferences, as a store keeps them.
 */
public class BillingStandIn {

    private static final String PREFERENCES = "billing_stand_in";

    public static boolean isPurchased(Context context, String productId) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(productId, false);
    }

    /** Starts the purchase flow; returns whether the product is bought afterwards. */
    public static boolean purchase(Activity activity, String productId) {
        Log.d("BillingStandIn", "purchase " + productId + ": no payment is taken here");
        return isPurchased(activity, productId);
    }

    /** For tests only: the app never calls this. */
    public static void markPurchasedForTest(Context context, String productId) {
        context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(productId, true).commit();
    }
}
