package com.evrania.sdk.r2api.ad;

/**
 * Told once when the ad dialog ends, whether the ad was shown, closed, timed out or missing.
 */
public interface R2AdCallback
{
    void onCancel();
}
