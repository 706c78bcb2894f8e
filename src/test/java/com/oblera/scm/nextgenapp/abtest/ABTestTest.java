/*
 * Asks ABTest ten times to perform one of three variants under the same key, and checks that
 * exactly one variant runs per call, that it is the same one every time, and that its id is stored
 * in the ABTest preferences under that key. Each variant records its id in mPerformed when
 * performed.
 */
package com.oblera.scm.nextgenapp.abtest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ABTestTest {

    /**
     * Ids of the variants in the order ABTest performed them; the test reads its first entry as
     * the choice.
     */
    private final List<String> mPerformed = new ArrayList<>();

    private ABTestVariant variant(final String id) {
        return new ABTestVariant() {
            @Override
            public void perform() {
                mPerformed.add(id);
            }

            @Override
            public String getId() {
                return id;
            }
        };
    }

    @Test
    public void theVariantChosenFirstIsKept() {
        for (int i = 0; i < 10; i++) {
            ABTest.with(RuntimeEnvironment.getApplication()).perform("PUB-225", variant("A1"), variant("A2"), variant("B"));
        }
        // Ten calls must give ten entries: exactly one variant per call, never none or several.
        assertEquals(10, mPerformed.size());
        for (String id : mPerformed) {
            assertEquals(mPerformed.get(0), id);
        }
        assertEquals(mPerformed.get(0), RuntimeEnvironment.getApplication()
                .getSharedPreferences(ABTest.PREFERENCES_NAME, 0).getString("PUB-225", null));
    }
}
