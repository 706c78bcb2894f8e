/*
 * Drives the chat list screen end to end under Robolectric. signIn waits for app startup, signs
 * the seeded user in and waits for the chat instance the application builds for that session;
 * showList then opens the main activity and selects the drawer's chat entry. The first test
 * creates a chat over the API, has the server post a reply as the other party, finds that row by
 * its last message and deletes it with a long press and the confirm dialog. The second makes the
 * server issue zero-lifetime tokens and expects the list to sign the user out and start the
 * sign-in screen.
 */
package com.oblera.scm.nextgenapp.olxchat;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.main.MainActivity;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.olxchat.chatlist.ChatListFragment;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.network.ChatApi;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat list of a signed-in user, opened from the main screen's drawer, against the local chat
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    /**
     * Startup must reach full initialization before signing in, and the chat instance is read from
     * the application only once it is non-null, so callers get the instance for the new session.
     */
    private static OLXChat signIn() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> ((MainApplication) RuntimeEnvironment.getApplication()).getOlxChatInstance() != null);
        return ((MainApplication) RuntimeEnvironment.getApplication()).getOlxChatInstance();
    }

    /**
     * Automatic location is skipped so the main screen shows directly; the drawer selection
     * replaces the content frame, and idling the main looper runs the pending fragment transaction
     * before the assertion looks for the list fragment.
     */
    private static MainActivity showList() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newSkipAutoLocationIntent(RuntimeEnvironment.getApplication())).setup().get();
        NavigationView navigation = (NavigationView) host.findViewById(R.id.navigation_view);
        host.onNavigationItemSelected(navigation.getMenu().findItem(R.id.drawer_chat));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ChatListFragment);
        return host;
    }

    @Test
    public void listFromTheServerAndAChatDeleted() throws Exception {
        OLXChat olxChat = signIn();
        // Ann asks Bob about his car; Bob answers.
        final AtomicReference<Chat> chat = new AtomicReference<>();
        // Creates a chat about listing 1001 as the signed-in user. A failure body is parsed as a
        // Chat too, so a failure whose body carries the chat still fills the reference and ends
        // the wait below.
        ChatApi.getInstance().createChat(olxChat.getAuthHeader(), 1001, new NetworkResponseParsedCallback<Chat>() {
            @Override
            public void requestSuccess(Chat response) {
                chat.set(response);
            }

            @Override
            public void requestFailure(NetworkError error) {
                chat.set(error.getBodyAs(Chat.class));
            }
        });
        await(() -> chat.get() != null);
        // The server posts a message as the other user into that chat, which gives the list a last
        // message to match on.
        TestApplication.getServer().sendChatMessage("bob@example.com", chat.get().getId(), "It is still for sale");

        MainActivity host = showList();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.fragment_chatlist_recyclerview);
        // Waits for both the adapter and at least one laid-out row; only attached children are
        // scanned below, so the chat must be among the visible rows.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Item count before the delete; the final wait expects exactly one fewer, e.g. 3 rows
        // before means waiting for 2.
        int rows = list.getAdapter().getItemCount();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = (TextView) list.getChildAt(i).findViewById(R.id.adapter_chatlist_last_message);
            // Keeps the last visible row whose last-message text matches; if none matches, row
            // stays null.
            row = message.getText().toString().equals("It is still for sale") ? list.getChildAt(i) : row;
        }
        assertEquals("Blue family car 2015", ((TextView) row.findViewById(R.id.adapter_chatlist_title)).getText().toString());
        assertEquals("Bob's Garage", ((TextView) row.findViewById(R.id.adapter_chatlist_contact_name)).getText().toString());

        // A long press asks whether to delete; yes deletes it on the server and from the list.
        long down = SystemClock.uptimeMillis();
        // The touch point is the row's centre in the list's coordinates, because getLeft and
        // getTop are relative to the RecyclerView that receives the event.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock by a second between down and up lets the platform's
        // long-press timeout fire, so the touch counts as a long press, not a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button confirms deletion; the wait covers the server round trip before the
        // adapter drops the row.
        await(() -> list.getAdapter().getItemCount() == rows - 1);
    }

    @Test
    public void expiredSessionSignsOutAndOpensTheSignIn() throws Exception {
        // Tokens issued from here on have zero lifetime, so requests made with the session created
        // below are expected to be refused.
        TestApplication.getServer().setTokenLifetime(0);
        try {
            signIn();
            MainActivity host = showList();
            // Waits for the account manager to report signed out, then checks that the activity
            // asked to start the sign-in screen.
            await(() -> !M.getAccountManager().isSignedIn());
            assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restores a lifetime of 86,400,000 ms, one day; the server comes from a static
            // accessor and outlives this test, so the zero lifetime would otherwise reach later
            // tests.
            TestApplication.getServer().setTokenLifetime(24 * 60 * 60 * 1000L);
        }
    }
}
