package com.evrania.sdk.google.iab;

/**
 * Background thread that keeps a reference to its GoogleIabAct.
 */
class GoogleIabAct$9
  extends Thread
{
  final GoogleIabAct activity;

  GoogleIabAct$9(GoogleIabAct activity)
  {
    super();
    this.activity = activity;
  }

  public void run()
  {
    activity.sendPayResult(false);
  }
}
