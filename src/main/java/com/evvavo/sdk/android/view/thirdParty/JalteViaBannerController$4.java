package com.evvavo.sdk.android.view.thirdParty;

class JalteViaBannerController$4
  implements Runnable
{
  final JalteViaBannerController this$0;

  JalteViaBannerController$4(JalteViaBannerController controller)
  {
    this.this$0 = controller;
  }

  public void run()
  {
    // A result reported first cleared shouldNotify, which turns this delayed failure into a no-op.
    if (this.this$0.shouldNotify)
    {
      this.this$0.handler.post(new JalteViaBannerController$4$1(this));
      // Cleared at once so a second run of this task posts nothing.
      this.this$0.shouldNotify = false;
    }
  }
}
