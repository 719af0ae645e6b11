/*
 * Forwards a login request's three outcomes to an R2LoginWithThirdPartyUidBindedHelper: a result
 * or error is first stored on the helper's field, because the matching quitOn method reads that
 * field later, then the helper reports it.
 */
package com.evrania.sdk;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

class HelperLoginCallback implements R2Callback<ResponseLoginData> {

    final R2LoginWithThirdPartyUidBindedHelper helper;

    HelperLoginCallback(final R2LoginWithThirdPartyUidBindedHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(final ResponseLoginData result) {
        helper.responseLoginData = result;
        helper.quitOnSuccess();
    }

    @Override
    public void onError(final R2Error error) {
        helper.r2Error = error;
        helper.quitOnError();
    }

    @Override
    public void onCancel() {
        helper.quitOnCancel();
    }
}
