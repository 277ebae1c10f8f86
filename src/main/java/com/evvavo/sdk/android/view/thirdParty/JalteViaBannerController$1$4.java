package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$1$4
  implements Runnable
{
  final JalteViaBannerController$1 parent;

  JalteViaBannerController$1$4(JalteViaBannerController$1 parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    // Forwards the ad's end as a close.
    this.parent.this$0.adListener.onClose();
  }
}
