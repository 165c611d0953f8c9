package com.velridex.bupa.restclient.sociallogin;

/**
 * Where a user signs in or finds contacts. The ids are the company's social network setting
 * (CorporateIdentifier.getSocialNetwork: 2 Facebook, 3 LinkedIn); anything else is the app's own
 * sign-in.
 */
public enum Provider {
    /**
     * Id 1 is never a company's social network; fromId also falls back to BUPA for any id it does
     * not match.
     */
    BUPA(1, "bupa"),
    FACEBOOK(2, "facebook"),
    LINKEDIN(3, "linkedin");

    public final int ProviderID;
    /** Lower case provider name, e.g. "facebook". */
    public final String Provider;

    Provider(int providerID, String provider) {
        ProviderID = providerID;
        Provider = provider;
    }

    /**
     * The provider for a social network id; null or unknown ids give BUPA.
     */
    public static Provider fromId(Integer providerID) {
        for (Provider provider : values()) {
            // The null check comes first because comparing with a null Integer would unbox it and
            // throw.
            if (providerID != null && provider.ProviderID == providerID) {
                return provider;
            }
        }
        return BUPA;
    }
}
