/*
 * Watches incoming SMS for the unlock codes held in MConfig and turns a match into a finished
 * purchase. onReceive decodes each message from the broadcast and checks its body against the code
 * slots up to MConfig.maxSMS. A match passes the slot to unlock, which moves the slot's values
 * into MScreen and credits the money. If a game activity exists, the code then either starts
 * MoActivity or, when MoActivity is already running, shows the success dialog and reports the
 * units to the game.
 */
package com.priterio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import com.priterio.dialog.DialogManager;
import com.priterio.ui.MScreen;
import com.priterio.ui.NoticeLayout;

public final class SmsReceiver extends BroadcastReceiver
{
	/**
	 * Package-private, so instances are created from within this package, as SmsReceiverRegistrar
	 * does.
	 */
	SmsReceiver(){
		
	}
	/**
	 * Decodes each PDU in the "pdus" extra. On a failure it logs and returns what it has built so
	 * far: null if the failure came before the array existed, as with missing extras.
	 */
	private static SmsMessage[] parseSmsMessages(Intent intent) {
		SmsMessage[] msgs = null;
		Bundle bundle = intent.getExtras();
		try {
			Object[] pdus = (Object[])bundle.get("pdus");
			msgs = new SmsMessage[pdus.length];
			for(int i=0; i<pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
			}
		} catch (Exception e) {
			Log.e("GetMessages", "fail", e);
		}
		return msgs;
	}

	/**
	 * The purchase waiting on the slot's code is unlocked: its values to MScreen.Current_*, its
	 * money added, the slot freed. MoActivity.checkPin does the same for a typed code.
	 */
	static void unlock(int codeIndex) {
		MData.current_pin_code_reemium = MConfig.unlockingCode[codeIndex];
		
		// The money is cast to int and written as decimal text, the form that Long.parseLong reads
		// back in onReceive.
		MScreen.Current_UNIT_STRING = (int)MConfig.unlockingCodeMoney[codeIndex] + ""; 
		MScreen.Current_SHORTCODE = MConfig.shortcodesave[codeIndex];
		MScreen.Current_ITEMTYPE = MConfig.save_itemtype[codeIndex] + "";
		MScreen.Current_INDEX_BILLING_WITH_UNLOCK_CODE = MConfig.save_billing_index[codeIndex];					
		
		MoActivityInf.addEMoneyUnit(MConfig.unlockingCodeMoney[codeIndex]);
		MoActivityInf.con.makeUnlockCode(codeIndex,true);
		// Each unlock uses up one count from the SMS account.
		MoActivityInf.con.setSMSAccount(MoActivityInf.con.getSMSAccount()-1);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
	        SmsMessage[] msgs = parseSmsMessages(intent);
	        
			for(int i=0; i<msgs.length; i++) {
				String msg=(msgs[i]).getDisplayMessageBody();
				if(msg==null) continue;
				
				// The first unlock code found in a message unlocks the premium feature and ends processing
				int lengthUnlockCode =  MConfig.maxSMS;	
				for (int codeIndex = 0; codeIndex<lengthUnlockCode; codeIndex++) {
					// Matches by substring, so a code still counts when it sits inside longer
					// text.
					if(msg.contains(MConfig.unlockingCode[codeIndex]+"")){
						// Only a slot marked as used unlocks. A code found in any other slot is
						// skipped and the scan continues.
						if(MConfig.unlockingCodeUsed[codeIndex])
						{
							unlock(codeIndex);
							if(MoActivityInf.gameActivity!=null) {
								if(MoActivity.mInstance==null) {
									// The receiver's context is not an activity, so starting
									// MoActivity from here needs FLAG_ACTIVITY_NEW_TASK.
									Intent myIntent = new Intent(MoActivityInf.gameActivity,MoActivity.class);
									myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// This path sets success to true before MoActivity starts. The
									// already-running path below sets it to false and shows the
									// result itself.
									MoActivityInf.mInstance.setUnlockSuccess(true);
									context.startActivity(myIntent);
								}else{
									MoActivityInf.mInstance.setUnlockSuccess(false);
									
									// Joins language string 21 with string 26, after replacing its
									// [PointPerSMS] marker with the current unit string and an
									// <img> marker.
									String successMessage = MoActivityInf.lang.getString(21) + " " + MScreen.getMScreen().replace_text(MoActivityInf.lang.getString(26), "[PointPerSMS]", MoActivityInf.mInstance.getCurrentUnitString() + " <img>");
									
									
									MScreen.getMScreen().setNextScreen(MScreen.SCREEN_NO);
									// Stored before dialog 4 is shown.
									SmsReceiverRegistrar.displayText = successMessage;
									
									MScreen.startUnlockTime = -1;
									
							
									DialogManager.dismissDialog();
									DialogManager.showDialog(4);
									// Both branches record the same unit type and value; only the
									// game update differs.
									if(MoActivity.con.getBillingItems().hasMultipleItems()){
										MoActivityInf.addUnitType(MScreen.Current_ITEMTYPE);
										MoActivityInf.addUnitValue(Long.parseLong(MScreen.Current_UNIT_STRING));
										
										MoActivityInf.mInstance.updateItem4Game();
									} else{
										MoActivityInf.addUnitType(MScreen.Current_ITEMTYPE);
										MoActivityInf.addUnitValue(Long.parseLong(MScreen.Current_UNIT_STRING));
										
										MoActivityInf.mInstance.updateEMoney4Game();
									}
									
									MConfig.instance.setNormalMode();
									
									NoticeLayout.getInstance().stopTimer();
									NoticeLayout.getInstance().pauseTimer();
									
									MScreen.getMScreen().recordlog("PSMS");
								}
							
							}
							// Stops at the first unlocked slot, even when no game activity exists,
							// so later slots and later messages in this broadcast are not checked.
							return;
						}
					}
				}
			}
			
		 
		}	

	}
}
