/*
 * Wraps a game's login callback so that a successful login first stores the returned token through
 * R2NewLoginTokenUtil, using the SDK's application context. Success, cancel and error are then
 * passed on unchanged.
 */
package com.evrania.sdk;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

class R2SaveTokenCallback implements R2Callback<ResponseLoginData> {
    final R2SDK sdk;
    final R2Callback<ResponseLoginData> callback;

    R2SaveTokenCallback(R2SDK sdk, R2Callback<ResponseLoginData> callback){
        this.sdk=sdk;
        this.callback=callback;
    }
    /**
     * The token is saved before the game's onSuccess runs, so code inside that callback already
     * finds the token stored.
     */
    public void onSuccess(ResponseLoginData data) {
        // 向token处保存一份
        R2NewLoginTokenUtil.saveOrUpdateLoginToken(sdk.mAppContext, data.getToken());
        // 把callback的方法都调起来吧
        callback.onSuccess(data);
    }

    public void onCancel() {
        // 这里调起来
        callback.onCancel();
    }

    public void onError(R2Error error) {
        // 这里调起来
        callback.onError(error);
    }
}
