package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$3
  implements Runnable
{
  final JalteViaBannerController this$0;

  JalteViaBannerController$3(JalteViaBannerController controller)
  {
    this.this$0 = controller;
  }

  public void run()
  {
    // Clearing shouldNotify stops a pending delayed failure from firing afterwards.
    this.this$0.adListener.onReceiveAd();
    this.this$0.shouldNotify = false;
  }
}
