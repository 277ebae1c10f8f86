package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$1$2
  implements Runnable
{
  final JalteViaBannerController$1 parent;

  JalteViaBannerController$1$2(JalteViaBannerController$1 parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    // Reports failure and clears shouldNotify so later callbacks do not report again.
    this.parent.this$0.adListener.onFailedToReceiveAd();
    this.parent.this$0.shouldNotify = false;
  }
}
