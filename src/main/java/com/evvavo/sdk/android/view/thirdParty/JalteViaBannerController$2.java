package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$2
  implements Runnable
{
  final JalteViaBannerController this$0;

  JalteViaBannerController$2(JalteViaBannerController controller)
  {
    this.this$0 = controller;
  }

  public void run()
  {
    // Reports failure without touching shouldNotify.
    this.this$0.adListener.onFailedToReceiveAd();
  }
}
