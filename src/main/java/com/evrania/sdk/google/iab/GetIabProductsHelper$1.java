package com.evrania.sdk.google.iab;

import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

class GetIabProductsHelper$1
  implements IabHelper.OnIabSetupFinishedListener
{
  final GetIabProductsHelper helper;

  GetIabProductsHelper$1(GetIabProductsHelper helper)
  {
    this.helper = helper;
  }

  /**
   * On failure, the Play response code and message are passed to quitOnError. On success, the
   * query asks for product details (true) for skus, which may be null.
   */
  public void onIabSetupFinished(IabResult result)
  {
    if (!result.isSuccess()) {
      GoogleIabLogger.e("---iab setup failed---");
      helper.quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
    } else {
      GoogleIabLogger.e("---iab setup succeeded,now start to query---");
      helper.mHelper.queryInventoryAsync(true, helper.skus, helper.mGotInventoryListener);
    }
  }
}
