/*
 * Tests the ad detail pager opened at positions of the loaded main list, against the local server.
 * open finds the list position for a clean id and starts the detail activity with it under INDEX;
 * page returns the fragment shown at the pager's current item, which the tests read through text.
 * Tests cover the detail content, the gallery round trip, swiping and the position returned on
 * finish, the phone dialog, an email reply, saving and unsaving, sharing, and address and map
 * display under forced A/B variants.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.abtest.ABTest;
import com.oblera.scm.nextgenapp.activities.FullScreenGalleryActivity;
import com.oblera.scm.nextgenapp.activities.MapActivity;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.QuestionDialog;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ReplyToAdDialogFragment;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad detail screen over the main list's ads, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDetailFragmentTest {

    /**
     * Replaced by each open call, so page and menu clicks act on the most recent detail activity.
     */
    private RemoteDetailSearchResultActivity mActivity;

    @Before
    public void loadList() throws Exception {
        // Waits for a loaded and idle main list, since indexOf reads it by position.
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION
                && M.getMainAdListManager().getCount() > 0 && !M.getMainAdListManager().isLoading());
    }

    private static int indexOf(String cleanId) {
        RemoteAdListManager list = M.getMainAdListManager();
        // Returns the first matching position; the loop has no upper bound, so the ad must be in
        // the list.
        for (int i = 0; ; i++) {
            if (list.getIndex(i, false).getModel().ad.getCleanId().equals(cleanId)) {
                return i;
            }
        }
    }

    private AdDetailFragment open(String cleanId) {
        Bundle arguments = new Bundle();
        // The detail activity reads its start position from the bundle under EXTRAS_ARGUMENTS, key
        // INDEX.
        arguments.putInt("INDEX", indexOf(cleanId));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteDetailSearchResultActivity.class)
                .putExtra("EXTRAS_ARGUMENTS", arguments);
        mActivity = Robolectric.buildActivity(RemoteDetailSearchResultActivity.class, intent).setup().get();
        return page();
    }

    private AdDetailFragment page() {
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.ad_detail_pager);
        // instantiateItem returns the fragment already created for that position, so this reads
        // the visible page.
        return (AdDetailFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheAdWithItsPhotosAndParametersAndSwipesToTheNext() throws Exception {
        int index = indexOf("1001");
        AdDetailFragment page = open("1001");
        assertEquals("Blue family car 2015", text(page, R.id.title));
        // The price text includes the currency sign and a thousands separator.
        assertEquals("$ 9,500", text(page, R.id.price));
        // The media pager holds one page per photo, two for this ad.
        assertEquals(2, ((ViewPager) page.getView().findViewById(R.id.media)).getAdapter().getCount());
        // The config's detail layout map puts year, mileage and brand in two columns, fuel in one.
        assertEquals(3, ((LinearLayout) page.getView().findViewById(R.id.two_column_features)).getChildCount());
        // Three features sit in the two-column layout and one in the one-column layout.
        assertEquals(1, ((LinearLayout) page.getView().findViewById(R.id.one_column_features)).getChildCount());

        // A tap on a photo opens the gallery; the photo shown there last is shown here after.
        ViewPager photos = (ViewPager) page.getView().findViewById(R.id.media);
        // Clicking the first photo starts the gallery for a result, which the shadow records.
        photos.getChildAt(0).performClick();
        Intent galleryIntent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        FullScreenGalleryActivity gallery = Robolectric.buildActivity(FullScreenGalleryActivity.class, galleryIntent).setup().get();
        ((ViewPager) gallery.findViewById(R.id.full_screen_gallery_pager)).setCurrentItem(1);
        // The back press sets the gallery's result, which receiveResult forwards with the same
        // code and intent, moving the photo pager to position 1.
        gallery.onBackPressed();
        shadowOf(mActivity).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals(1, photos.getCurrentItem());

        ((ViewPager) mActivity.findViewById(R.id.ad_detail_pager)).setCurrentItem(index + 1);
        // Idling lets the pager create the next page before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(M.getMainAdListManager().getIndex(index + 1, false).getModel().ad.subject, text(page(), R.id.title));
        mActivity.finish();
        // Finishing returns the pager's last position under position; -1 is the default when the
        // extra is absent.
        assertEquals(index + 1, shadowOf(mActivity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void phoneIsFetchedAndShownInTheCallDialog() throws Exception {
        final AdDetailFragment page = open("1001");
        // The phone is fetched from the server before the dialog appears, so the test waits for
        // the tagged dialog among the page's child fragments.
        page.getView().findViewById(R.id.component_contact_buttons_call_button).performClick();
        await(() -> page.getChildFragmentManager().findFragmentByTag("dialog") != null);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) page.getChildFragmentManager().findFragmentByTag("dialog");
        // The dialog's message shows the fetched phone number.
        assertEquals("5550100002", ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void replyByEmailIsSentAndRecorded() throws Exception {
        AdDetailFragment page = open("1002");
        page.getView().findViewById(R.id.component_contact_buttons_message_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ReplyToAdDialogFragment reply = null;
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            // Keeps the last reply dialog among the activity's fragments.
            reply = fragment instanceof ReplyToAdDialogFragment ? (ReplyToAdDialogFragment) fragment : reply;
        }
        ((LabeledEditText) reply.getView().findViewById(R.id.sender_name)).setText("Carl");
        ((LabeledEditText) reply.getView().findViewById(R.id.sender_email)).setText("carl@example.com");
        ((LabeledEditText) reply.getView().findViewById(R.id.sender_message)).setText("Is the charger included?");
        // Submitting sends the reply; the server records list_id as the ad path, so the wait
        // matches on that path and on the message body.
        reply.getView().findViewById(R.id.submit).performClick();
        await(() -> {
            for (ObjectNode sent : TestApplication.getServer().getAdReplies()) {
                if (sent.get("list_id").asText().equals("/ads/1002")
                        && sent.get("message").get("body").asText().equals("Is the charger included?")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void adIsSavedThenUnsaved() throws Exception {
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        // Saved ads must finish loading so the saved state is read from a settled list.
        await(() -> M.getAccountManager().isSignedIn() && !M.getAccountManager().getSavedAdsManager().isLoading());
        final AdDetailFragment page = open("1004");
        shadowOf(mActivity).clickMenuItem(R.id.action_save_ad);
        // Saving is asynchronous; the check waits for the clean id to be reported as saved.
        await(() -> M.getAccountManager().getSavedAdsManager().isSaved("1004"));

        shadowOf(mActivity).clickMenuItem(R.id.action_unsave_ad);
        // Unsave asks for confirmation in a dialog fragment on the page; idling commits it before
        // the lookup by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        QuestionDialog question = (QuestionDialog) page.getChildFragmentManager().findFragmentByTag(QuestionDialog.TAG);
        question.getView().findViewById(R.id.dialog_button_ok).performClick();
        // Waits until the ad is no longer saved and no load is in progress.
        await(() -> !M.getAccountManager().getSavedAdsManager().isSaved("1004")
                && !M.getAccountManager().getSavedAdsManager().isLoading());
    }

    @Test
    public void shareSendsEachAdsSubjectAndItsOwnLink() throws Exception {
        for (String cleanId : new String[] {"1001", "1003"}) {
            AdDetailFragment page = open(cleanId);
            shadowOf(mActivity).clickMenuItem(R.id.action_share_ad);
            // The started activity is a chooser, and the actual share intent is its EXTRA_INTENT.
            Intent share = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String subject = text(page, R.id.title);
            assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
            // The text is the subject, a space, the server base URL and the ads path with the
            // clean id; e.g. for 1003 it ends in /ads?id=1003.
            assertEquals(subject + " " + TestApplication.getServer().getBaseUrl() + "/ads?id=" + cleanId,
                    share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void addressIsShownOnceOverTheMapOrAsTextAndHiddenWithoutOne() throws Exception {
        // Forces the stored variant for this key before any screen opens; commit writes
        // synchronously, so the next activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(ABTest.PREFERENCES_NAME, 0).edit()
                .putString("BUY-282", "B").commit();
        assertEquals("12 Park Lane", text(open("1004"), R.id.address));
        // Without coordinates the map variant shows the address as text.
        AdDetailFragment page = open("1005");
        // Ad 1005 has no coordinates, so its address appears in the address-only container.
        assertEquals("8 Garden Street", text(page, R.id.address_only));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.fragment_ad_detail_address_only_container).getVisibility());
        // The extra parameters section is hidden for that ad.
        assertEquals(View.GONE, page.getView().findViewById(R.id.extra_parameters).getVisibility());
        // Ad 1001 has no address, so the address view is gone.
        assertEquals(View.GONE, open("1001").getView().findViewById(R.id.address).getVisibility());
    }

    @Test
    public void variantBShowsTheMapThatOpensTheFullMapAndTheBanner() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ABTest.PREFERENCES_NAME, 0).edit()
                .putString("BUY-282", "B").putString("PUB-223", "B").commit();
        final AdDetailFragment page = open("1004");
        SupportMapFragment map = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.fragment_ad_detail_map_container);
        final AtomicReference<GoogleMap> ready = new AtomicReference<>();
        // ready is read right after this call, so the test relies on the callback running during
        // getMapAsync.
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready.set(googleMap);
            }
        });
        // The camera target's latitude must match exactly, with a delta of 0.
        assertEquals(-23.5505, ready.get().getCameraTarget().latitude, 0);
        // Exactly one circle is drawn on the map.
        assertEquals(1, ready.get().getCircles().size());
        // A click on the map view opens the full map screen.
        map.getView().performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // Waits for the advertising container to become visible with the second variant key set.
        await(() -> page.getView().findViewById(R.id.fragment_ad_detail_advertising_container).getVisibility() == View.VISIBLE);
    }
}
