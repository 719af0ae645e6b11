package com.evrania.sdk.r2login;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

class R2LoginFrag$2  implements R2Callback<ResponseBindR2AccountData>
{
    @Override
    public void onError(R2Error error)
    {
        if(this$0.isDoingLogin)
        {
            this$0.stopProgress();
            this$0.ownerActivity.showToastMessage(error.mErrorMessage);
        }
    }

    /**
     * The outer fragment, whose isDoingLogin, ownerActivity and mContext are read directly.
     */
    final R2LoginFrag this$0;

    R2LoginFrag$2(R2LoginFrag frag)
    {
        this$0 = frag;
    }

    @Override
    public void onSuccess(ResponseBindR2AccountData result)
    {
        // A binding result counts only while a login is in progress; otherwise it is dropped.
        if(this$0.isDoingLogin)
        {
            this$0.ownerActivity.quitOnBindingSuccess();
        }
    }

    @Override
    public void onCancel()
    {
        if(this$0.isDoingLogin)
        {
            this$0.stopProgress();
            this$0.ownerActivity.showToastMessage(R2LoginStringFactory.getNetworkError(this$0.mContext));
        }
    }

}
