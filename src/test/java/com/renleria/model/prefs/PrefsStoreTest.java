/*
 * Checks that PrefsStore saves Config and RateAppStore objects and restores them field by field,
 * including defaults when nothing was saved or keys were missing. Each save and restore uses a new
 * PrefsStore instance, so values must pass through the store's persistent storage, not through the
 * instance. Config's rating steps are checked both as an array and through containsRateStep.
 */
package com.renleria.model.prefs;

import com.google.gson.Gson;
import com.renleria.model.config.Config;
import com.renleria.model.config.RateAppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void configRoundTripKeepsEveryStoredFieldAndItsRateSteps() {
        // Every setter gets a value other than the field's default, so a field lost in the round
        // trip fails an assertion.
        Config config = new Config();
        config.setRateSteps(new int[]{3, 10});
        config.setCanSkipUpdate(false);
        config.setUpdateMessage("Update, please.");
        config.setUpdatedVersion("1.5.0");
        config.setResult(true);
        new PrefsStore<Config>().save(config);

        Config restored = new PrefsStore<Config>().restore(Config.class);
        assertArrayEquals(new int[]{3, 10}, restored.getRateSteps());
        assertFalse(restored.isCanSkipUpdate());
        assertEquals("Update, please.", restored.getUpdateMessage());
        assertEquals("1.5.0", restored.getUpdatedVersion());
        assertTrue(restored.isResult());
        // Only the steps themselves count: first, last, none between, none beside.
        assertTrue(restored.containsRateStep(3));
        assertTrue(restored.containsRateStep(10));
        assertFalse(restored.containsRateStep(4));
        assertFalse(restored.containsRateStep(0));
        assertFalse(restored.containsRateStep(11));

        // Saving a shorter array must replace the stored steps completely: the result is {7}, not
        // {7, 10}.
        config.setRateSteps(new int[]{7});
        new PrefsStore<Config>().save(config);
        assertArrayEquals(new int[]{7}, new PrefsStore<Config>().restore(Config.class).getRateSteps());

        // A config that has no steps asks for no rating.
        assertFalse(new Config().containsRateStep(0));
    }

    @Test
    public void configWithoutKeysSavesAndRestoresAsDefaults() {
        // Before any config was saved, there are no steps.
        assertEquals(0, new PrefsStore<Config>().restore(Config.class).getRateSteps().length);
        // A config answer without canSkipUpdate, result or rateSteps.
        Config parsed = new Gson().fromJson("{\"updateMessage\":\"Update, please.\"}", Config.class);
        assertFalse(parsed.isCanSkipUpdate());
        assertFalse(parsed.isResult());
        // A config whose rateSteps were never set must still save and restore without losing
        // updateMessage.
        new PrefsStore<Config>().save(parsed);
        Config restored = new PrefsStore<Config>().restore(Config.class);
        assertFalse(restored.isCanSkipUpdate());
        assertEquals("Update, please.", restored.getUpdateMessage());

        // An explicitly empty array restores the same way as steps that were never saved.
        parsed.setRateSteps(new int[0]);
        new PrefsStore<Config>().save(parsed);
        assertEquals(0, new PrefsStore<Config>().restore(Config.class).getRateSteps().length);
    }

    @Test
    public void rateAppStoreRoundTripAndFreshDefaults() {
        // Restoring before any save gives a zero count, both choices false and no skipped update.
        RateAppStore fresh = new PrefsStore<RateAppStore>().restore(RateAppStore.class);
        // getAppStartsCount returns a boxed value, and the cast unboxes it for the int overload of
        // assertEquals.
        assertEquals(0, (int) fresh.getAppStartsCount());
        assertFalse(fresh.getRateWasSelected());
        assertFalse(fresh.getLaterWasSelected());
        assertNull(fresh.getLastSkipedUpdate());

        fresh.setAppStartsCount(12);
        fresh.setRateWasSelected(true);
        fresh.setLaterWasSelected(true);
        fresh.setLastSkipedUpdate("1.4.10");
        // Every field differs from its fresh default, so each assertion below needs the saved
        // value to come back.
        new PrefsStore<RateAppStore>().save(fresh);

        RateAppStore restored = new PrefsStore<RateAppStore>().restore(RateAppStore.class);
        assertEquals(12, (int) restored.getAppStartsCount());
        assertTrue(restored.getRateWasSelected());
        assertTrue(restored.getLaterWasSelected());
        assertEquals("1.4.10", restored.getLastSkipedUpdate());
    }
}
