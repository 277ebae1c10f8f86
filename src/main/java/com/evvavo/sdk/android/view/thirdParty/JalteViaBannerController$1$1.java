package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$1$1
  implements Runnable
{
  /**
   * Outer listener that gives access to the controller.
   */
  final JalteViaBannerController$1 parent;

  JalteViaBannerController$1$1(JalteViaBannerController$1 parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    // Reports the ad and clears shouldNotify so later callbacks do not report again.
    this.parent.this$0.adListener.onReceiveAd();
    this.parent.this$0.shouldNotify = false;
  }
}
