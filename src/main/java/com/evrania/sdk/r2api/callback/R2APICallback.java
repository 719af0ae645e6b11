package com.evrania.sdk.r2api.callback;

/**
 * Result of an r2api job: 200 on success, -600 on cancel, otherwise the error code, with its
 * message and the data (null unless the job succeeded).
 */
public interface R2APICallback<T>
{
    void onCompleted(int code, String msg, T data);
}
