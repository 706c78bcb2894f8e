/*
 * Exercises chat flows against the local server with a real sign-in before each test. The setup
 * waits for startup, signs the seeded user in, waits for the application's chat instance and keeps
 * the access token, so tests that sign in again can wait for a different token. Tests open chats
 * from an ad's message button, through the chat instance's showChat calls and by chat id, then
 * check sending, live receipt, reporting, error codes and a failed send to a blocking user. The
 * test that builds the receiver service stores its controller, which the teardown destroys; find
 * walks a view tree for the first view of a given type.
 */
package com.oblera.scm.nextgenapp.olxchat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.olxchat.chat.ChatActivity;
import com.oblera.scm.nextgenapp.olxchat.listener.OnShowChatListener;
import com.oblera.scm.nextgenapp.olxchat.model.error.CreateChatError;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.socket.ChatReceiverService;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;


import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat of a signed-in user against the local chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Assigned only by the test that builds the receiver service and null otherwise, which the
     * teardown checks before destroying it.
     */
    private ServiceController<ChatReceiverService> mService;
    /**
     * Access token from the setup's sign-in; later sign-ins are detected by waiting for the token
     * to differ from this value.
     */
    private String mToken;

    @Before
    public void signIn() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        // Waiting for a non-null instance makes sure the chat client exists before any test uses
        // it.
        await(() -> chat() != null);
        mToken = M.getAccountManager().getAccessToken();
    }

    @After
    public void stopService() {
        if (mService != null) {
            mService.destroy();
        }
    }

    /**
     * Reads the application's instance on every call instead of caching it, so after a new sign-in
     * a test sees whatever instance the application holds at that moment.
     */
    private static OLXChat chat() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getOlxChatInstance();
    }

    /**
     * Taps the detail's message button; answers the conversation that opens.
     */
    private static Intent startChat(RemoteDetailSearchResultActivity detail) throws Exception {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.ad_detail_pager);
        // instantiateItem returns the fragment already shown for the current position, which gives
        // access to the visible ad page's views.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.getView().findViewById(R.id.component_contact_buttons_message_button).performClick();
        // peek leaves the intent queued so the next line can consume it; consuming it means a
        // second call waits for a fresh start.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void chatFromAnAdSendsAMessageAndReceivesTheAnswerLive() throws Exception {
        // Robolectric does not run started services: the test does the host's part.
        mService = Robolectric.buildService(ChatReceiverService.class).create();
        // The main ad list must be loaded and idle before its entries are scanned by position.
        await(() -> M.getMainAdListManager().getCount() > 0 && !M.getMainAdListManager().isLoading());
        Bundle arguments = new Bundle();
        int index = 0;
        // Scans positions up to the ad with clean id 1004; index is the position the detail screen
        // opens at, compared later with the header's result.
        while (!M.getMainAdListManager().getIndex(index, false).getModel().ad.getCleanId().equals("1004")) {
            index++;
        }
        arguments.putInt("INDEX", index);
        ActivityController<RemoteDetailSearchResultActivity> detailController = Robolectric.buildActivity(
                RemoteDetailSearchResultActivity.class, new Intent().putExtra("EXTRAS_ARGUMENTS", arguments)).setup();
        RemoteDetailSearchResultActivity detail = detailController.get();
        Intent intent = startChat(detail);
        // The chat travels as a Serializable extra of the intent that opens the conversation.
        Chat chat = (Chat) intent.getSerializableExtra("EXTRA_CHAT");
        assertEquals("1004", chat.getListId());
        // The chat exists now: 409, and the same chat opens.
        assertEquals(chat.getId(), ((Chat) startChat(detail).getSerializableExtra("EXTRA_CHAT")).getId());

        // Builds the conversation from the captured intent, since Robolectric records started
        // activities without launching them.
        ActivityController<ChatActivity> conversationController = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity conversation = conversationController.get();
        final RecyclerView messages = (RecyclerView) conversation.findViewById(R.id.fragment_chat_recyclerview);
        await(() -> messages.getAdapter() != null);
        ((EditText) conversation.findViewById(R.id.fragment_chat_edit_text)).setText("Is it still available?");
        // The socket is awaited after the send, and the message count is checked only once it is
        // connected.
        conversation.findViewById(R.id.fragment_chat_send_button).performClick();
        await(() -> chat().isSocketConnected());
        assertEquals(1, messages.getAdapter().getItemCount());
        // Reads the stored content of this chat from the chat instance; index 0 is the message
        // just sent.
        Message sent = chat().getChatContent(chat.getId()).getMessages().get(0);
        assertEquals(Message.State.SENT, sent.getState());

        // sendChatMessage answers a JSON node; its id is kept to check that the message shown is
        // the server's own.
        String answer = TestApplication.getServer().sendChatMessage("bob@example.com", chat.getId(), "Yes, it is").get("id").asText();
        // No request is made here, so the count reaching 2 shows that the message was delivered to
        // the open screen.
        await(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals(answer, chat().getChatContent(chat.getId()).getMessages().get(1).getId());
        // A message from the other user leaves the chat marked as having unread messages.
        assertTrue(chat().getChatUnreadStatusStorage().hasUnreadMessages(chat));
        assertNotNull(TestApplication.getServer().getChatDevices().get(1));

        // The header opens the ad the chat is about.
        conversation.findViewById(R.id.fragment_chat_header_layout).performClick();
        // The next started activity is the detail screen, and its arguments carry the list
        // position the test used to open the ad.
        Intent adDetail = shadowOf(conversation).getNextStartedActivity();
        assertEquals(RemoteDetailSearchResultActivity.class.getName(), adDetail.getComponent().getClassName());
        assertEquals(index, adDetail.getBundleExtra("EXTRAS_ARGUMENTS").getInt("INDEX"));

        // Reporting the other user: fraud, from the report sheet, confirmed.
        shadowOf(conversation).clickMenuItem(R.id.chat_menu_report_user);
        // The report options are a list inside the latest dialog; find walks its decor view for
        // the first AbsListView.
        AbsListView sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class);
        // performItemClick with a null view still reaches the list's item click listener; position
        // 0 is paired with the adapter's own id for that position.
        sheet.performItemClick(null, 0, sheet.getAdapter().getItemId(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reports are recorded on the server, and the first one's cause field is checked.
        await(() -> !TestApplication.getServer().getChatReports().isEmpty());
        assertEquals("fraud", TestApplication.getServer().getChatReports().get(0).get("cause").asText());

        // In the background the socket closes.
        conversationController.pause().stop();
        // Both activities are paused and stopped, so none is left in the foreground when the
        // socket is expected to disconnect.
        detailController.pause().stop();
        await(() -> !chat().isSocketConnected());
    }

    /**
     * Starts a chat about the ad; answers the error the listener heard, or null on success.
     */
    private static CreateChatError chatError(int listingId) throws Exception {
        // Holds either the Chat on success or the error code, hence Object; the started callback
        // does nothing.
        final AtomicReference<Object> heard = new AtomicReference<>();
        chat().showChat(RuntimeEnvironment.getApplication(), listingId, new OnShowChatListener() {
            @Override
            public void onChatFetchingStarted() {
            }

            @Override
            public void onChatFetchingSuccessful(Chat chat) {
                heard.set(chat);
            }

            @Override
            public void onChatFetchError(CreateChatError error) {
                heard.set(error);
            }
        });
        await(() -> heard.get() != null);
        // A Chat in the reference means success and maps to null.
        return heard.get() instanceof CreateChatError ? (CreateChatError) heard.get() : null;
    }

    @Test
    public void chatAboutAnUnknownAdOrWithAnExpiredSessionFails() throws Exception {
        // Listing 9999 is expected to be unknown to the server, which yields the ad data access
        // error.
        assertEquals(CreateChatError.AD_DATA_ACCESS_ERROR, chatError(9999));
        TestApplication.getServer().setTokenLifetime(0);
        try {
            // Signing in again under zero lifetime issues a token that is already expired; the
            // wait below confirms it replaced the setup's token.
            M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
            await(() -> chat() != null && !M.getAccountManager().getAccessToken().equals(mToken));
            // With the expired token, starting a chat reports the user as not logged in.
            assertEquals(CreateChatError.USER_NOT_LOGGED_IN, chatError(1001));
        } finally {
            TestApplication.getServer().setTokenLifetime(24 * 60 * 60 * 1000L);
        }
    }

    @Test
    public void messageToAUserOneBlockedFailsAndIsSentAgainOnRequest() throws Exception {
        // blocked@example.com starts a chat about one of ann's ads; ann blocked that user.
        if (TestApplication.getServer().getAccount("blocked@example.com") == null) {
            // The account is created only if missing, because the server may already hold it from
            // an earlier test in the same run.
            TestApplication.getServer().createAccount("blocked@example.com", "secret3");
        }
        M.getAccountManager().signInWithToken(new BasicAuthToken("blocked@example.com", "secret3"), false);
        await(() -> chat() != null && !M.getAccountManager().getAccessToken().equals(mToken));
        // A bare activity is enough as the context for showChat; the activity it starts is read
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Chat> started = new AtomicReference<>();
        chat().showChat(host, 1003, new OnShowChatListener() {
            @Override
            public void onChatFetchingStarted() {
            }

            @Override
            public void onChatFetchingSuccessful(Chat chat) {
                started.set(chat);
            }

            @Override
            public void onChatFetchError(CreateChatError error) {
            }
        });
        await(() -> started.get() != null);
        // Consumes the conversation intent from this first showChat, so the later
        // getNextStartedActivity returns the one for the chat opened by id.
        shadowOf(host).getNextStartedActivity();

        // Ann opens it by its id.
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        // Waits for both the switch to account id 1 and an auth header built from the current
        // token, so the chat instance used next acts for this account, not the previous one.
        await(() -> "1".equals(M.getAccountManager().getAccountId())
                && chat().getAuthHeader().endsWith(M.getAccountManager().getAccessToken()));
        // Opens the chat by its id; the conversation intent it starts is built into an activity on
        // the next line.
        chat().showChat(host, started.get().getId());
        ChatActivity conversation = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The chat, for the header, and its messages come in two requests, in either order.
        await(() -> ((RecyclerView) conversation.findViewById(R.id.fragment_chat_recyclerview)).getAdapter() != null
                && chat().getChatContent(started.get().getId()).getChat() != null);
        // The header title is that of the listing the chat is about, taken from the chat data
        // loaded with the conversation.
        assertEquals("Red scooter 125cc", ((TextView) conversation.findViewById(R.id.fragment_chat_header_title)).getText().toString());
        ((EditText) conversation.findViewById(R.id.fragment_chat_edit_text)).setText("Hello?");
        conversation.findViewById(R.id.fragment_chat_send_button).performClick();
        // Captured once and final so the lambda below can watch the same object's state.
        final Message message = chat().getChatContent(started.get().getId()).getMessages().get(0);
        // The send to a user who blocked the sender ends FAILED, and the latest dialog shows the
        // sending error string.
        await(() -> message.getState() == Message.State.FAILED);
        assertEquals(conversation.getString(R.string.chat_message_sending_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        final AtomicReference<Object> retried = new AtomicReference<>();
        // An Otto subscriber on the app's bus records only the retry event type; other events are
        // ignored.
        M.getMessageBus().register(new Object() {
            @Subscribe
            public void onEvent(EventMessage event) {
                if (event.getEventType() == EventType.CHAT_TAP_RETRY_SEND_MESSAGE) {
                    retried.set(event);
                }
            }
        });
        // The first ImageView in the message list, found depth-first, is tapped, and the confirm
        // dialog's positive button resends the message.
        find(conversation.findViewById(R.id.fragment_chat_recyclerview), ImageView.class).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry event proves the resend was requested, and the message must end FAILED again
        // since the recipient still blocks the sender.
        await(() -> retried.get() != null && message.getState() == Message.State.FAILED);
    }

    /**
     * Depth-first, pre-order search: the view itself is checked before its children, children in
     * index order; answers null when nothing in the tree matches. The loop condition ends at once
     * for a view that is not a ViewGroup.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
