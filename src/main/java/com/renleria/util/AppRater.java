/*
 * Decides whether to show a three-button rating dialog from how many times the app has started and
 * from flags kept in a persisted RateAppStore. incStartCount bumps the start count and clears the
 * "later" flag. showAppRateDialogIfNeeded compares the count with the configured rate steps, and
 * each button writes its choice back through a fresh restore-and-save. A "no thanks" or "rate now"
 * choice stops the dialog for good, while "later" only holds until the next start.
 */
package com.renleria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renleria.R;
import com.renleria.model.config.Config;
import com.renleria.model.config.RateAppStore;
import com.renleria.model.prefs.PrefsStore;
import com.renleria.util.analytics.AnalyticHelper;

public class AppRater {


    public static void showAppRateDialogIfNeeded(final Context context){
    	PrefsStore<Config> prefsStore = new PrefsStore<>();
		Config config = prefsStore.restore(Config.class);
		PrefsStore<RateAppStore> storeStat = new PrefsStore<>();
		final RateAppStore rateAppStore = storeStat.restore(RateAppStore.class);
		// The dialog appears only when the current start count is one of the config's rate steps
		// and neither choice flag is set.
		if(config.containsRateStep(rateAppStore.getAppStartsCount()) &&
			!rateAppStore.getRateWasSelected() && !rateAppStore.getLaterWasSelected()){
				showRateDialog(context, rateAppStore);
		}
    }
    
    
    private static void showRateDialog(final Context context, final RateAppStore rateAppStore){
    	
		// Not cancelable, so the dialog closes only through one of its three buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.rate_app))
			   .setMessage(context.getString(R.string.rate_app_message))
			   .setCancelable(false)
			   .setNegativeButton(context.getString(R.string.later), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   // Cleared again by the next incStartCount, so the dialog can come back at a
					   // later rate step.
					   saveLaterWasSelected(true);
					   AnalyticHelper.rateAppLater(String.valueOf(rateAppStore.getAppStartsCount()));
				   }
				})
			   .setPositiveButton(context.getString(R.string.rate_now), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   WebHelper.openBrowser(context,"https://play.google.com/store/apps/details?id=com.renleria");
					   // Sets the permanent flag, just as the neutral button does, so the dialog
					   // is not shown again.
					   rateWasSelected();
					   AnalyticHelper.rateAppNow(String.valueOf(rateAppStore.getAppStartsCount()));
				   }
				})
			   .setNeutralButton(context.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   rateWasSelected();
					   AnalyticHelper.rateAppNoThanks(String.valueOf(rateAppStore.getAppStartsCount()));
				   }
				});
		builder.create().show();		
    }

    /**
     * The count must be saved before saveLaterWasSelected runs, which restores the store again and
     * saves it, so an unsaved increment would be lost.
     */
    public static void incStartCount(){
		PrefsStore<RateAppStore> storeRateApp = new PrefsStore<>();
		RateAppStore rateAppStore = storeRateApp.restore(RateAppStore.class);
		if(rateAppStore==null){
			rateAppStore = new RateAppStore();
		} 
		int count = rateAppStore.getAppStartsCount();
		rateAppStore.setAppStartsCount(count + 1);
		storeRateApp.save(rateAppStore); 
		saveLaterWasSelected(false);
    }

    
    /**
     * Restores the store afresh rather than using the dialog's snapshot, so values saved since the
     * dialog opened are kept.
     */
    private static void rateWasSelected(){
		PrefsStore<RateAppStore> storeRateApp = new PrefsStore<>();
		RateAppStore rateAppStore = storeRateApp.restore(RateAppStore.class);
		rateAppStore.setRateWasSelected(true);
		storeRateApp.save(rateAppStore);
    }

    private static void saveLaterWasSelected(boolean laterValue){
		PrefsStore<RateAppStore> storeRateApp = new PrefsStore<>();
		RateAppStore rateAppStore = storeRateApp.restore(RateAppStore.class);
		rateAppStore.setLaterWasSelected(laterValue);
		storeRateApp.save(rateAppStore);
    }
}
