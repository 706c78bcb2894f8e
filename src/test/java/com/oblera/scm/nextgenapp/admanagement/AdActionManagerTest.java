package com.oblera.scm.nextgenapp.admanagement;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.backend.bus.messages.AdInsertionSubmissionMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.LoginOrCreateAccountMessage;
import com.oblera.scm.nextgenapp.backend.managers.SearchParameterManager;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCause;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ad form's session: its draft kept in storage, and the answers the server gives a submission.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActionManagerTest {

    private final AtomicReference<Object> mMessage = new AtomicReference<>();

    @Before
    public void signIn() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getMessageBus().register(this);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> mMessage.get() != null);
        mMessage.set(null);
    }

    @After
    public void unregister() {
        M.getMessageBus().unregister(this);
    }

    @Subscribe
    public void onLogin(LoginOrCreateAccountMessage message) {
        mMessage.set(message);
    }

    @Subscribe
    public void onSubmission(AdInsertionSubmissionMessage message) {
        mMessage.set(message);
    }

    private static AdActionManager phoneAd(String subject) throws Exception {
        AdActionManager manager = new AdActionManager(M.getAccountManager(), RuntimeEnvironment.getApplication());
        manager.loadSession();
        manager.setSubject(subject);
        manager.setBody("Unlocked, with its charger.");
        SearchParameterManager parameters = manager.getSearchParameterManager();
        parameters.setCategory(M.getDaoManager().getCategoryTree("insert_category_data").getByCode("5020"));
        parameters.setRegion(JsonMapper.getInstance().readValue("{\"locations\":[{\"key\":\"state\",\"code\":\"1\",\"label\":\"North State\","
                + "\"locations\":[{\"key\":\"region\",\"code\":\"11\",\"label\":\"Harbor City\"}]}]}",
                RegionPathApiModel.class));
        parameters.update(parameters.getState().get("type").getDefinition(), new SingleParameterValue("s"));
        return manager;
    }

    @Test
    public void storedDraftComesBackAndClearingForgetsIt() throws Exception {
        AdActionManager manager = phoneAd("Old phone");
        manager.addImage("file:///photo.jpg");
        manager.storeSession();

        AdActionManager reopened = new AdActionManager(M.getAccountManager(), RuntimeEnvironment.getApplication());
        reopened.loadSession();
        assertEquals("Old phone", reopened.getSubject());
        assertEquals("5020", reopened.getCategory().getCode());
        assertEquals("11", reopened.getRegion().getLeaf().code);
        assertEquals("s", reopened.getSearchParameterManager().getUpdatedParameterValues().get("type").getValue());
        assertTrue(reopened.getImageList().containsKey("file:///photo.jpg"));

        reopened.clearSession();
        AdActionManager cleared = new AdActionManager(M.getAccountManager(), RuntimeEnvironment.getApplication());
        cleared.loadSession();
        assertEquals(null, cleared.getSubject());
        assertTrue(cleared.getImageList().isEmpty());
    }

    @Test
    public void serverNamesTheFieldsItRefuses() throws Exception {
        AdActionManager manager = phoneAd(" ");
        manager.submitSession();
        await(() -> mMessage.get() != null);
        AdInsertionSubmissionMessage message = (AdInsertionSubmissionMessage) mMessage.get();
        assertTrue(message.isError());
        ErrorCause subject = message.getError().getErrorModel().error.getErrorCause("subject");
        assertEquals("REQUIRED", subject.code);
        assertEquals(1, message.getError().getErrorModel().error.causes.size());
    }
}
