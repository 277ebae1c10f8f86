package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$1$5
  implements Runnable
{
  final JalteViaBannerController$1 parent;
  final boolean finished;

  JalteViaBannerController$1$5(JalteViaBannerController$1 parent, boolean finished)
  {
    this.parent = parent;
    this.finished = finished;
  }

  public void run()
  {
    // Show is always sent; finished is sent only when the video played through.
    this.parent.this$0.adListener.onShow();
    if (this.finished)
      this.parent.this$0.adListener.onVideoFinished();
  }
}
