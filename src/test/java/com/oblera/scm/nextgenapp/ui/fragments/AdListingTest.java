/*
 * Drives the main screen's ad list against the shared local server and checks where native ad rows
 * sit among the listings. setUp adds listings and waits for the list manager to hold some.
 * showList builds MainActivity and finds its RecyclerView. row scrolls to an adapter position and
 * waits for its holder, and adHeadline waits for the ad view inside that row. The first test pages
 * through the list and opens a detail; the second sets the A/B preference and runs an empty search
 * to check the banner.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.abtest.ABTest;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad list, the main screen's first screen, against the local server, with native ads from the
 * ad service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdListingTest {

    /**
     * Static, so the listings are posted to the server only while this flag is unset; later setUp
     * runs that see it set reuse them.
     */
    private static boolean sAdsAdded;
    private MainActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        if (!sAdsAdded) {
            // 38 ads in all: a first page of 20 and a second of 18
            TestApplication.getServer().addAds(30, "5040", "22");
            sAdsAdded = true;
        }
        // Waits until the list manager has loaded at least one listing, so each test starts from a
        // list that has reached the server.
        await(() -> M.getMainAdListManager().getCount() > 0);
    }

    private void showList() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newSkipAutoLocationIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The recycler view may not exist right after setup, so it is awaited before the lookup.
        await(() -> mActivity.findViewById(R.id.ad_list_recycler_view) != null);
        mList = (RecyclerView) mActivity.findViewById(R.id.ad_list_recycler_view);
    }

    /**
     * A row has no holder until it is laid out after scrolling, so the holder is polled before its
     * item view is returned.
     */
    private View row(int position) throws Exception {
        mList.scrollToPosition(position);
        await(() -> mList.findViewHolderForAdapterPosition(position) != null);
        return mList.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An ad row is a FrameLayout that gets its ad view only when the ad load answers on the main
     * thread, so its first child is awaited. The AdLoader in this document builds the body as the
     * ad unit plus targeting, and the headline as "Ad for " plus the request's content URL; the
     * headline is returned.
     */
    private String adHeadline(int position) throws Exception {
        await(() -> ((FrameLayout) row(position)).getChildCount() > 0);
        View ad = ((FrameLayout) row(position)).getChildAt(0);
        assertTrue(ad instanceof NativeContentAdView);
        assertTrue(((TextView) ad.findViewById(R.id.contentad_body)).getText().toString().startsWith("/6499/classifieds/listing "));
        return ((TextView) ad.findViewById(R.id.contentad_headline)).getText().toString();
    }

    @Test
    public void firstAndNextPagesShowNativeAdsAtRowsFiveAndFifteen() throws Exception {
        showList();
        // clear restarts the list from its first page: 20 listings plus the two ad rows at
        // positions 5 and 15 give 22 adapter items.
        M.getMainAdListManager().clear();
        await(() -> M.getMainAdListManager().getCount() == 20 && mList.getAdapter().getItemCount() == 22);

        assertTrue(adHeadline(5).startsWith("Ad for site:www.classifi"));
        adHeadline(15);
        // Row 6 holds listing 5 because the ad row at 5 comes before it.
        assertEquals(M.getMainAdListManager().getList().get(5).ad.subject,
                ((TextView) row(6).findViewById(R.id.row_ad_title)).getText().toString());

        // reading the last rows loads the next page, which has its ads at the same rows
        // (other tests of the run may have added or removed ads on the shared server)
        row(21);
        // Each page adds two ad rows, so once the second page is in, the adapter holds the listing
        // count plus 4.
        await(() -> M.getMainAdListManager().getCount() > 20
                && mList.getAdapter().getItemCount() == M.getMainAdListManager().getCount() + 4);
        adHeadline(22 + 5);
        adHeadline(22 + 15);
        // The last listing comes after all four ad rows, so it is shown at row last + 4.
        int last = M.getMainAdListManager().getCount() - 1;
        assertEquals(M.getMainAdListManager().getList().get(last).ad.subject,
                ((TextView) row(last + 4).findViewById(R.id.row_ad_title)).getText().toString());

        // an ad opens in the detail pager with its index; on return the list shows the ad it was left at
        row(6).performClick();
        // The intent carries the listing's index, 5, not its row position, 6.
        Intent detail = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(RemoteDetailSearchResultActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getBundleExtra("EXTRAS_ARGUMENTS").getInt("INDEX"));
        // Scrolling to the top first means the holder at row 33 can only appear if the returned
        // position moves the list.
        mList.scrollToPosition(0);
        // Listing 30 is offset 10 on the second page, which starts at row 22; that page's ad row
        // at 27 comes before it, giving 22 + 10 + 1 = 33.
        shadowOf(mActivity).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("position", 30));
        await(() -> mList.findViewHolderForAdapterPosition(22 + 11) != null);
    }

    @Test
    public void emptyResultsShowTheBannerOnlyInVariantB() throws Exception {
        // The variant is written before the activity is built; with B, an empty result is expected
        // to show the banner card in the advertising container.
        RuntimeEnvironment.getApplication().getSharedPreferences(ABTest.PREFERENCES_NAME, 0).edit()
                .putString("PUB-225", "B").commit();
        showList();
        // This text matches no listing, and clear reloads with it, so the result is empty.
        M.getMainAdListManager().getSearchParameters().setTextSearch("nothing matches this");
        M.getMainAdListManager().clear();
        await(() -> !M.getMainAdListManager().isLoading()
                && mActivity.findViewById(R.id.advertising_container) != null
                && mActivity.findViewById(R.id.advertising_container).getVisibility() == View.VISIBLE);
        assertEquals(1, ((FrameLayout) mActivity.findViewById(R.id.banner_card)).getChildCount());

        // another update keeps one banner
        M.getMainAdListManager().clear();
        await(() -> !M.getMainAdListManager().isLoading() && mActivity.findViewById(R.id.banner_card) != null);
        assertEquals(1, ((FrameLayout) mActivity.findViewById(R.id.banner_card)).getChildCount());

        // Switching to A1 on the same activity and reloading is expected to hide the container
        // again.
        RuntimeEnvironment.getApplication().getSharedPreferences(ABTest.PREFERENCES_NAME, 0).edit()
                .putString("PUB-225", "A1").commit();
        M.getMainAdListManager().clear();
        await(() -> !M.getMainAdListManager().isLoading() && mActivity.findViewById(R.id.banner_card) != null);
        assertFalse(mActivity.findViewById(R.id.advertising_container).getVisibility() == View.VISIBLE);
    }
}
