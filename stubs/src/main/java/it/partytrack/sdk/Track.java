/*
 * Stand-in for the Partytrack tracking SDK: logs each event and payment that it is handed.
 */
package it.partytrack.sdk;

import android.util.Log;

public class Track {
    public static void event(int eventId) {
        Log.d("Partytrack", "event " + eventId);
    }

    public static void payment(String itemName, float itemPrice, String itemPriceCurrency, int itemNum) {
        Log.d("Partytrack", "payment " + itemName + " " + itemPrice + " " + itemPriceCurrency + " " + itemNum);
    }
}
