package com.priterio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priterio.ui.MScreen;

/**
 * Receives the result of sending an SMS.
 */
final class SmsSentReceiver extends BroadcastReceiver {

    /**
     * SmsSender working with this listener.
     */
    private SmsSender sender;


    /**
     * Create an object that receives the result of a broadcast of an SMS.
     */
    SmsSentReceiver(SmsSender smsSender){
        this.sender = smsSender;
    }

    /**
     * @param SmsContext Result Context.
     * @param intent Intent of the SMS.
     */
    public final void onReceive(Context SmsContext, Intent intent) {
        // Ignores broadcasts without this process's request token.
        if (intent == null
                || !SmsSender.requestToken.equals(intent.getStringExtra(SmsSender.EXTRA_REQUEST_TOKEN))) {
            return;
        }
        switch (getResultCode()) {
        case Activity.RESULT_OK:
            // SMS Sent
            sender.activity.setSMSAccount(sender.activity.getSMSAccount() + 1);

            int mode = MoActivity.MODE_SMSSEND;

            // The skip flag suppresses one mode change. It is cleared after every successful send.
            if (!MConfig.SKIP_SETMODE_LISTEN_SMS_SENDED) {
                MoActivity.con.setGameMode(mode);
            }
            MConfig.SKIP_SETMODE_LISTEN_SMS_SENDED = false;

            MScreen.getMScreen().MoHandler.sendEmptyMessage(5);
            break;
        // Every result other than RESULT_OK is handled alike.
        default:
             MScreen.getMScreen().MoHandler.sendEmptyMessage(1);
             break;
        }


    }//onReceive
}
