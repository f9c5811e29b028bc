// Stand-in for the Adjust SDK (not served here).
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    String orderId;
    final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Empty keys and values are kept, unlike the Adjust SDK, which drops them.
     */
    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "token " + eventToken + (revenue == null ? "" : String.format(Locale.US, ", revenue %.5f %s", revenue, currency))
                + (orderId == null ? "" : ", order " + orderId) + ", partner parameters " + partnerParameters;
    }
}
