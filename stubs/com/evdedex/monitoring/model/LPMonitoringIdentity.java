// Stand-in for the chat SDK's monitored consumer identity (com.evdedex.monitoring.model.LPMonitoringIdentity).
package com.evdedex.monitoring.model;

public class LPMonitoringIdentity {

    private final String mConsumerId;
    private final String mIssuer;

    public LPMonitoringIdentity(String consumerId, String issuer) {
        mConsumerId = consumerId;
        mIssuer = issuer;
    }

    public String getConsumerId() {
        return mConsumerId;
    }

    @Override
    public String toString() {
        return "LPMonitoringIdentity{consumerId=" + mConsumerId + ", issuer=" + mIssuer + "}";
    }
}
