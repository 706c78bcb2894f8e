/*
 * Checks that the server refuses two deletions made through UserAdsApi.deleteAd: reason code "9"
 * on ad "1003" answers 400, and reason code "1" on ad "1001" answers 404. The test signs in first.
 * The helper turns each asynchronous answer into an HTTP status that the test compares.
 */
package com.oblera.scm.nextgenapp.admanagement.myads;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.requests.DeleteAdRequest;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserAdsApiTest {

    /**
     * The status of a deletion's answer.
     */
    private static int delete(String adId, String reasonCode) throws Exception {
        // Zero means no answer yet; both callbacks set a non-zero value, so the wait below ends on
        // either outcome.
        final AtomicInteger status = new AtomicInteger();
        new UserAdsApi(M.getTrafficManager()).deleteAd(M.getAccountManager().getAccountId(), adId,
                new DeleteAdRequest(reasonCode, null, 0), new NetworkResponseCallback() {
                    @Override
                    public void requestSuccess() {
                        // Success carries no status of its own, so 200 stands for it.
                        status.set(200);
                    }

                    @Override
                    public void requestFailure(NetworkError error) {
                        // A failure reports the HTTP status of the server's error response.
                        status.set(error.getResponse().getStatus());
                    }
                });
        await(() -> status.get() != 0);
        return status.get();
    }

    @Test
    public void deletionNeedsAKnownReasonAndOnesOwnAd() throws Exception {
        // The signed-in account's id is what the helper passes to deleteAd, so the sign-in must
        // complete before any deletion.
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> M.getAccountManager().isSignedIn());

        assertEquals(400, delete("1003", "9"));
        assertEquals(404, delete("1001", "1"));
    }
}
