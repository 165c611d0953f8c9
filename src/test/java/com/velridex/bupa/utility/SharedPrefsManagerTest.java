/*
 * Checks SharedPrefsManager against the preferences of a freshly reset app. The int-array test
 * shows that each element is kept under the base key with its index appended. A later save of a
 * shorter array, or of null, removes the numbered keys the earlier save left behind. The key
 * search test shows that matching finds the text anywhere in a key, respects case, and leaves the
 * matched entries in place.
 */
package com.velridex.bupa.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.models.FriendsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshApp();
    }

    /** The pending friend requests are stored as an int array and read back by FriendsHelper. */
    @Test
    public void intArraySaveShrinksAndDropsStaleEntries() {
        // Four entries fill indexes 0 to 3, so the later checks on Friends_pending3 and
        // Friends_pending0 look at the last and the first slot.
        SharedPrefsManager.saveKeyValuePairIntArray(app, "Friends_pending", new int[]{5, 6, 7, 8});
        assertTrue(FriendsHelper.isUserPendingFriend(app, 7));

        // Shrinking to one entry must remove slots 1 to 3, otherwise 7 would still read as
        // pending.
        SharedPrefsManager.saveKeyValuePairIntArray(app, "Friends_pending", new int[]{5});
        assertTrue(FriendsHelper.isUserPendingFriend(app, 5));
        assertFalse(FriendsHelper.isUserPendingFriend(app, 7));
        assertFalse(SharedPrefsManager.keyExists(app, "Friends_pending3"));

        // Null is treated as an empty array: every slot goes, and reading back gives a zero-length
        // array rather than null.
        SharedPrefsManager.saveKeyValuePairIntArray(app, "Friends_pending", null);
        assertFalse(FriendsHelper.isUserPendingFriend(app, 5));
        assertFalse(SharedPrefsManager.keyExists(app, "Friends_pending0"));
        assertEquals(0, SharedPrefsManager.getIntArrayValuesOfKey(app, "Friends_pending").length);
    }

    @Test
    public void keysContainingLookupMatchesAnywhereCaseSensitivelyAndKeepsTheKeys() {
        SharedPrefsManager.saveKeyValuePairLong(app, "API_CALL_TIME_GetAppsAsyncTask", 1L);
        SharedPrefsManager.saveKeyValuePairLong(app, "OLD_API_CALL_TIME_", 2L);
        SharedPrefsManager.saveKeyValuePairLong(app, "api_call_time_lower", 3L);

        // Running the lookup twice shows it leaves the keys in place. The lowercase key stays out
        // because matching respects case.
        for (int i = 0; i < 2; i++) {
            assertEquals(new HashSet<>(Arrays.asList("API_CALL_TIME_GetAppsAsyncTask", "OLD_API_CALL_TIME_")),
                    new HashSet<>(SharedPrefsManager.getPrefKeysContainingString(app, "API_CALL_TIME_")));
        }
        // The value is intact after both lookups.
        assertEquals(1L, SharedPrefsManager.getLongValueOfKey(app, "API_CALL_TIME_GetAppsAsyncTask"));
    }
}
