package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$4$1
  implements Runnable
{
  final JalteViaBannerController$4 parent;

  JalteViaBannerController$4$1(JalteViaBannerController$4 parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    // Sent through the handler.
    this.parent.this$0.adListener.onFailedToReceiveAd();
  }
}
