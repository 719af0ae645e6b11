package com.evrania.sdk.google.iab;

/**
 * Background thread that keeps a reference to its GoogleIabAct.
 */
class GoogleIabAct$10
  extends Thread
{
  final GoogleIabAct activity;

  GoogleIabAct$10(GoogleIabAct activity)
  {
    super();
    this.activity = activity;
  }

  public void run()
  {
    activity.sendPayResult(true);
  }
}
