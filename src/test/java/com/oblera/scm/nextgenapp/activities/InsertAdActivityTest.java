/*
 * Drives the ad insertion and edit forms against the local API server for a signed-in user. The
 * helpers fill the form as a user would: a click on a picker, then a canned RESULT_OK answer to
 * the activity that the click started for a result. Outcomes are checked through the intent the
 * form starts as it finishes, or by searching the server directly through AdApi. Each test opens
 * its activity through open, which keeps the controller so that close can tear it down after the
 * test.
 */
package com.oblera.scm.nextgenapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.backend.bus.messages.LoginOrCreateAccountMessage;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.SearchResultApiModel;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.monetization.AccountMonetizationActivity;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.nextgenapp.ui.views.HorizontalListView;
import com.oblera.scm.nextgenapp.ui.views.ImportedImageView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad form against the server: an ad inserted with its category, region, parameter and photo
 * and then found; the server's refusals shown on their fields or leading to the account form or the
 * checkout; an ad edited.
 */
@RunWith(RobolectricTestRunner.class)
public class InsertAdActivityTest {

    /**
     * Region answer for the location picker: a state with code 1 holding one region with code 11.
     * The inserted ad is later expected to carry that region's label.
     */
    private static final String REGION = "{\"locations\":[{\"key\":\"state\",\"code\":\"1\",\"label\":\"North State\","
            + "\"locations\":[{\"key\":\"region\",\"code\":\"11\",\"label\":\"Harbor City\"}]}]}";

    /**
     * Holds the last LoginOrCreateAccountMessage received. signIn waits only until this is
     * non-null, so it must be reset before a second sign-in in the same test.
     */
    private final AtomicReference<Object> mLogin = new AtomicReference<>();
    /**
     * Controller of the activity opened last; only this one is torn down after the test.
     */
    private ActivityController<? extends Activity> mController;

    /**
     * Registers on the bus only for the sign-in and unregisters once the message arrives, so
     * mLogin holds this sign-in's message and nothing later.
     */
    private void signIn(String email, String password) throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getMessageBus().register(this);
        M.getAccountManager().signInWithToken(new BasicAuthToken(email, password), false);
        await(() -> mLogin.get() != null);
        M.getMessageBus().unregister(this);
    }

    @Before
    public void signIn() throws Exception {
        // Every test starts as this account; the account-form test later signs in as a second one.
        signIn("ann@example.com", "secret1");
    }

    @After
    public void close() {
        // Stays null until open has run.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    @Subscribe
    public void onLogin(LoginOrCreateAccountMessage message) {
        mLogin.set(message);
    }

    /**
     * The intent goes to buildActivity so the activity has its extras from creation; setup brings
     * it up to resumed and visible.
     */
    private Activity open(Class<? extends Activity> type, Intent intent) {
        mController = Robolectric.buildActivity(type, intent).setup();
        return mController.get();
    }

    /**
     * Each call builds a new form; a draft left by an earlier form shows in it, as the draft test
     * checks.
     */
    private Activity openInsertion() {
        return open(InsertAdActivity.class, InsertAdActivity.newIntent(RuntimeEnvironment.getApplication(),
                ConfigContainer.getConfig().getAdInsertionRequiredAccountFields()));
    }

    /** The answer the picker that the form just opened gives back. */
    private static void answer(Activity activity, Intent result) {
        // Taking the intent consumes it, so each answer pairs with one picker opened by the click
        // just before.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, or null if there
     * is none. It finds parameter rows built at run time, which have no fixed ids.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so leaves end the
        // search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Title, description, category, region and ad type, as the user gives them. */
    private static void fill(Activity activity, String subject, String category) throws Exception {
        ((LabeledEditText) activity.findViewById(R.id.ad_title)).setText(subject);
        ((LabeledEditText) activity.findViewById(R.id.ad_description)).setText("In good shape.");
        // The category picker answers with the category code as a string under "RESULT".
        activity.findViewById(R.id.category).performClick();
        answer(activity, new Intent().putExtra("RESULT", category));
        ((ViewGroup) activity.findViewById(R.id.location_selector)).getChildAt(2).performClick();
        answer(activity, new Intent().putExtra("RESULT", JsonMapper.getInstance().readValue(REGION, RegionPathApiModel.class)));
        // The ad type is picked by its label; the completed ad is later checked for type code "k".
        withText(activity.findViewById(R.id.filters_list), "Wanted").performClick();
    }

    /**
     * Queries the server's ad search directly, outside the app's screens, with "q" set to the
     * text, and waits for the answer. Only onResponse is given, so a failed request leaves the
     * wait to time out.
     */
    private static List<AdDetailsApiModel> search(String text) throws Exception {
        TreeMap<String, List<String>> query = new TreeMap<>();
        query.put("q", Utils.value(text));
        final AtomicReference<SearchResultApiModel> found = new AtomicReference<>();
        new AdApi(M.getTrafficManager()).getAds("search", query, 10, null, new OnNetworkResponseListener<SearchResultApiModel>() {
            @Override
            public void onResponse(SearchResultApiModel result) {
                found.set(result);
            }
        });
        await(() -> found.get() != null);
        return found.get().ads;
    }

    /** Picks a photo from the gallery app and waits until it is uploaded; answers its URI. */
    private Uri addPhoto(Activity activity) throws Exception {
        // A real 320 by 240 PNG is written to a temporary file, so the upload has an image to
        // read.
        File photo = File.createTempFile("photo", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        final HorizontalListView photos = (HorizontalListView) activity.findViewById(R.id.media_container);
        // The first photo slot, when empty, opens the image picker that the answer below serves.
        photos.getView(0).performClick();
        answer(activity, new Intent().setData(Uri.fromFile(photo)));
        // A pause and resume follows the answer, as around a real picker, before the wait for the
        // upload.
        mController.pause().resume();
        // Waits until slot 0 reports its upload finished.
        await(() -> ((ImportedImageView) photos.getView(0)).getProgressState() == ImportedImageView.PROGRESS_FINISHED);
        // The URI given back is the one that a gallery removal must name.
        return Uri.fromFile(photo);
    }

    @Test
    public void completeAdWithAPhotoIsInsertedAndFound() throws Exception {
        Activity activity = openInsertion();
        fill(activity, "Red phone for parts", "5020");
        addPhoto(activity);

        activity.findViewById(R.id.submit_ad_button).performClick();
        // The submit goes to the server; the form finishes once the ad is accepted.
        await(activity::isFinishing);
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(PointOfSale.AI, checkout.getSerializableExtra("kIntentPointOfSale"));
        // The default is true, so a missing extra also fails this check.
        assertFalse(checkout.getBooleanExtra("kIntentPendingPay", true));

        List<AdDetailsApiModel> found = search("Red phone for parts");
        // Exactly one match, with the category label, region, type and one photo as given in the
        // form.
        assertEquals(1, found.size());
        Ad ad = found.get(0).ad;
        assertEquals("Phones", ad.category.label);
        assertEquals("Harbor City", ad.getRegion().getLabel());
        assertEquals("k", ad.type.parameterCode);
        assertEquals(1, ad.mediaList.size());
    }

    @Test
    public void photoRemovedInTheGalleryLeavesTheForm() throws Exception {
        Activity activity = openInsertion();
        Uri photo = addPhoto(activity);
        HorizontalListView photos = (HorizontalListView) activity.findViewById(R.id.media_container);
        // A filled slot opens FullScreenGalleryActivity. Peeking leaves that request queued, so
        // answer takes it next.
        photos.getView(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(FullScreenGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());

        // The removal answer names the photo by its URI string under "URL".
        Bundle removal = new Bundle();
        removal.putBoolean("REMOVE_IMAGE", true);
        removal.putString("URL", photo.toString());
        answer(activity, new Intent().putExtra("EXTRAS_ARGUMENTS", removal));
        // The slot goes back to empty, and no second slot is left.
        assertEquals(ImportedImageView.STATE_EMPTY, ((ImportedImageView) photos.getView(0)).getState());
        assertEquals(null, photos.getView(1));
    }

    @Test
    public void draftIsKeptUntilTheFormIsCleared() throws Exception {
        Activity activity = openInsertion();
        fill(activity, "Old radio", "5040");
        // The whole form is destroyed; only the draft can carry the title into the next form.
        mController.pause().stop().destroy();

        activity = openInsertion();
        assertEquals("Old radio", ((LabeledEditText) activity.findViewById(R.id.ad_title)).getText());
        // The category is restored as its label, not as the code picked.
        assertEquals("Computers", ((TextView) activity.findViewById(R.id.category)).getText().toString());
        // Clearing the form drops the draft, so the next form opens empty.
        shadowOf(activity).clickMenuItem(R.id.action_clear_ai_form);
        mController.pause().stop().destroy();

        activity = openInsertion();
        assertEquals("", ((LabeledEditText) activity.findViewById(R.id.ad_title)).getText());
    }

    @Test
    public void fieldsTheServerRefusesShowTheirErrors() throws Exception {
        Activity activity = openInsertion();
        // Empty title with category 2020; the server's refusals are expected on the form, not on
        // the device.
        fill(activity, "", "2020");
        activity.findViewById(R.id.submit_ad_button).performClick();
        final TextView titleError = (TextView) activity.findViewById(R.id.insert_ad_title_error);
        await(() -> titleError.getVisibility() == View.VISIBLE);
        assertEquals("Enter a title", titleError.getText().toString());
        // Only refused fields show errors; the category was accepted, so its error stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.insert_ad_category_error).getVisibility());
        // The text "Choose brand" must appear among the parameter rows.
        assertNotNull(withText(activity.findViewById(R.id.filters_list), "Choose brand"));
    }

    @Test
    public void parameterRefusedAloneShowsItsErrorAtOnce() throws Exception {
        Activity activity = openInsertion();
        fill(activity, "Blue hatchback", "2020");
        activity.findViewById(R.id.submit_ad_button).performClick();
        // With a title given, the test only waits for the "Choose brand" text in the parameter
        // rows.
        await(() -> withText(activity.findViewById(R.id.filters_list), "Choose brand") != null);
    }

    @Test
    public void accountWithoutNameOrPhoneIsSentToTheAccountForm() throws Exception {
        // A fresh server account with no name or phone.
        TestApplication.getServer().createAccount("new@example.com", "secret9");
        // Still holds the message from the first sign-in, which would end the next wait at once.
        mLogin.set(null);
        signIn("new@example.com", "secret9");
        Activity activity = openInsertion();
        // Submits an untouched form; this account is sent to the account form instead, with
        // "phone" among the required fields.
        activity.findViewById(R.id.submit_ad_button).performClick();
        // Peeking leaves the intent queued for the read that follows.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(java.util.Arrays.asList(next.getStringArrayExtra("REQUIRED_FIELDS")).contains("phone"));
    }

    @Test
    public void adOfAPaidCategoryGoesToTheCheckout() throws Exception {
        Activity activity = openInsertion();
        // Category 1040 goes to checkout, unlike the free one in the first test.
        fill(activity, "Small house with garden", "1040");
        activity.findViewById(R.id.submit_ad_button).performClick();
        await(activity::isFinishing);

        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountMonetizationActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(PointOfSale.AI, checkout.getSerializableExtra("kIntentPointOfSale"));
        // The default is false, so a missing extra fails here, unlike in the first test.
        assertTrue(checkout.getBooleanExtra("kIntentPendingPay", false));
        // An ad in a paid category is not yet found by search after submitting.
        assertTrue(search("Small house with garden").isEmpty());
    }

    @Test
    public void editedTitleIsSaved() throws Exception {
        PrivateAd privateAd = new PrivateAd();
        // The ad "Electric city car" must already be on the server; the first search result is
        // edited.
        privateAd.ad = search("Electric city car").get(0).ad;
        Activity activity = open(EditAdActivity.class, EditAdActivity.newIntent(
                RuntimeEnvironment.getApplication(), privateAd));
        LabeledEditText title = (LabeledEditText) activity.findViewById(R.id.ad_title);
        assertEquals("Electric city car", title.getText());
        title.setText("Electric city car, low mileage");
        activity.findViewById(R.id.submit_ad_button).performClick();
        await(activity::isFinishing);

        Ad edited = search("low mileage").get(0).ad;
        // The same clean id means the existing ad was edited, not a new one inserted.
        assertEquals(privateAd.ad.getCleanId(), edited.getCleanId());
        // The ad still has a media list after the edit.
        assertNotNull(edited.mediaList);
    }
}
