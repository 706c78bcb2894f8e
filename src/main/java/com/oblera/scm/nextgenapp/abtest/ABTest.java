package com.oblera.scm.nextgenapp.abtest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Runs A/B tests: the first time a test runs on this device one of its variants is chosen at
 * random and kept in the preferences; that variant is the one performed from then on.
 */
public class ABTest {

    public static final String PREFERENCES_NAME = "ab_tests";

    private static final Random RANDOM = new Random();

    private final SharedPreferences mPreferences;

    private ABTest(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static ABTest with(Context context) {
        return new ABTest(context.getApplicationContext());
    }

    public void perform(String testId, ABTestVariant... variants) {
        String keptId = mPreferences.getString(testId, null);
        ABTestVariant chosen = null;
        for (ABTestVariant variant : variants) {
            if (variant.getId().equals(keptId)) {
                chosen = variant;
            }
        }
        if (chosen == null) {
            chosen = variants[RANDOM.nextInt(variants.length)];
            mPreferences.edit().putString(testId, chosen.getId()).apply();
        }
        chosen.perform();
    }
}
