/*
 * Holds the server's app configuration: the rate steps, the update flags and message, the newer
 * version and a result flag. Gson fills it from JSON through @SerializedName, and PrefsStore saves
 * and restores the @Preference fields in the "config" store. The updatedVersion JSON object goes
 * into updatedVersionObj, while the stored updatedVersion preference is a separate string that
 * getUpdatedVersion and setUpdatedVersion read and write. The Boolean getters treat null as false.
 */
package com.renleria.model.config;

import com.renleria.model.prefs.Preference;
import com.renleria.model.prefs.Store;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Store(storeName = "config")
public class Config {

	@SerializedName("rateSteps")
	@Preference(name = "rateSteps")
	private int[] rateSteps;

	@SerializedName("canSkipUpdate")
	@Preference(name = "canSkipUpdate")
	private Boolean canSkipUpdate;

	@SerializedName("updateMessage")
	@Preference(name = "updateMessage")
	private String updateMessage;



	@SerializedName("updatedVersion")
	private UpdatedVersion updatedVersionObj;

	@Preference(name = "updatedVersion")
	@Expose(serialize = false, deserialize = false)
	private String updatedVersionStr;

	@SerializedName("result")
	@Preference(name = "result")
	private Boolean result;

    /**
     * Linear scan for an exact match, and a null array gives false. For example, with steps {5,
     * 10}, points 10 gives true and 7 gives false.
     */
    public boolean containsRateStep(int points){
        if(rateSteps != null) {
            for (int i = 0; i < rateSteps.length; i++) {
                if (rateSteps[i] == points) {
                    return true;
                }
            }
        }

        return false;

    }

	public int[] getRateSteps() {
		return rateSteps;
	}

	public void setRateSteps(int[] rateSteps) {
		this.rateSteps = rateSteps;
	}

	/**
	 * A null Boolean, as left when the JSON lacks the key, reads as false.
	 */
	public boolean isCanSkipUpdate() {
		return canSkipUpdate != null && canSkipUpdate;
	}

	public void setCanSkipUpdate(boolean canSkipUpdate) {
		this.canSkipUpdate = canSkipUpdate;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public String getUpdatedVersion() {
		return updatedVersionStr;
	}

	public void setUpdatedVersion(String updatedVersion) {
		this.updatedVersionStr = updatedVersion;
	}

	public boolean isResult() {
		return result != null && result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	@SuppressWarnings("unused")
	public UpdatedVersion getUpdatedVersionObj() {
		return updatedVersionObj;
	}

	public void setUpdatedVersionObj(UpdatedVersion updatedVersion) {
		this.updatedVersionObj = updatedVersion;
	}

    /**
     * Holds the ios and android strings of the updatedVersion JSON object. It is a non-static
     * inner class, so each instance belongs to a Config.
     */
    public class UpdatedVersion {
        @SerializedName("ios")
        private String ios;

        @SerializedName("android")
        private String android;

        @Override
        public String toString() {
            // For example, ios "a" and android "b" give "ios(a); android(b)", and unset fields
            // print as null.
            return "ios(" + ios + "); android(" + android + ")";
        }

        public String getIos() {
            return ios;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }
    }
}
