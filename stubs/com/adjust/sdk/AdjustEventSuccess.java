// Stand-in for the Adjust SDK (not served here): a tracked event's answer.
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String eventToken;
    public String adid;

    AdjustEventSuccess(String eventToken, String adid) {
        this.eventToken = eventToken;
        this.adid = adid;
    }

    @Override
    public String toString() {
        return "Event Success eventToken:" + eventToken + " adid:" + adid;
    }
}
