/*
 * Stand-in for a Google Play in-app billing purchase (see IabHelper): the SKU bought and the
 * developer payload it was bought with.
 */
package no.dalvirio.guesswhat.inapp;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
