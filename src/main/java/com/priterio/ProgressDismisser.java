package com.priterio;

/**
 * Dismisses the progress dialog.
 */
final class ProgressDismisser implements Runnable {
    /**
     * Application activity to dismiss the progress dialog.
     */
    private MoActivity activity;

    /**
     * Creates an object that dismisses the progress dialog within the run thread.
     *
     * @param activity Application activity to dismiss the progress dialog.
     */
    ProgressDismisser(MoActivity activity){
        this.activity = activity;
    }

    /**
     * Run the thread dismissing the progress dialog.
     */
    public final void run() {
        // Does nothing unless the dialog exists and is showing. A failed dismiss is printed and
        // ignored.
        if(this.activity.mProgress != null){
            if(this.activity.mProgress.isShowing()){

                 try{

                    this.activity.mProgress.dismiss();

                 }catch(final Exception e){

                      e.printStackTrace();
                 }
                }
            }
    }
}
