package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$1$3
  implements Runnable
{
  final JalteViaBannerController$1 parent;

  JalteViaBannerController$1$3(JalteViaBannerController$1 parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    // Only the start signal is forwarded; show is sent separately.
    this.parent.this$0.adListener.onVideoStarted();
  }
}
