package org.galvalor.stark.nativeads;

/**
 * One native-ad request of an ad unit to one source placement.
 */
public class RequestParameters {
    public String adUnitId;
    public String placementId;
    public int adCount;
    public long timeoutMillis;
    public boolean cacheEnabled;
    public boolean preloadEnabled;
}
