/*
 * Tests the main screen's ad browsing fragment against the local server. Setup waits for startup
 * and a non-empty main list, starts the main activity without automatic location, and keeps the
 * content fragment and the toolbar's menu for the tests. Tests drive text search through the
 * menu's search view, the category picker through a delivered activity result, the save-search
 * menu action for a signed-in user, and a server outage through the error fragment and its two
 * recovery routes. visibleChild reads the child fragment shown under a fixed tag, which tells the
 * list from the error screen.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.activities.SelectionListActivity;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.main.MainActivity;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.nativeads.fragment.NativeAdsListFragment;
import com.oblera.scm.nextgenapp.ui.views.CustomSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static com.oblera.scm.nextgenapp.ServerTestSupport.pointAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first screen against the local server: text search, the category picker's result, saved
 * searches, the error screen and its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBrowsingTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private AdBrowsingFragment mFragment;
    private Menu mMenu;

    @Before
    public void setUp() throws Exception {
        // Both conditions must hold before the activity is built, so the fragment starts over an
        // already loaded list.
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION
                && M.getMainAdListManager().getCount() > 0);
        mController = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newSkipAutoLocationIntent(RuntimeEnvironment.getApplication())).setup();
        mActivity = mController.get();
        mFragment = (AdBrowsingFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        mMenu = ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * The browsing fragment shows its current child under this tag; tests compare its class to
     * tell the ad list from the error screen.
     */
    private Object visibleChild() {
        return mFragment.getChildFragmentManager().findFragmentByTag("VISIBLE_FRAGMENT");
    }

    @Test
    public void textSearchNarrowsTheList() throws Exception {
        MenuItem search = mMenu.findItem(R.id.action_search);
        // Expanding the action view inflates the search box that the next line looks up.
        search.expandActionView();
        CustomSearchView box = (CustomSearchView) search.getActionView().findViewById(R.id.fragment_ad_list_searchview);
        box.setText("family car");
        // IME_ACTION_SEARCH stands for the keyboard's search key, which submits the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !M.getMainAdListManager().isLoading() && M.getMainAdListManager().getCount() > 0);

        // The action bar title shows the query text.
        assertEquals("family car", mActivity.getSupportActionBar().getTitle().toString());
        for (AdDetailsApiModel ad : M.getMainAdListManager().getList()) {
            // Each returned ad mentions car in its subject or body, compared in lower case.
            assertTrue((ad.ad.subject + ad.ad.body).toLowerCase().contains("car"));
        }
        assertTrue(M.getMainAdListManager().getCount() < 8);
        assertTrue(visibleChild() instanceof NativeAdsListFragment);
    }

    @Test
    public void categoryFromThePickerNarrowsTheListAndTheButtonOpensTheAdForm() throws Exception {
        mActivity.findViewById(R.id.select_categories).performClick();
        // The picker is started for a result; the recorded intent is needed to match the result
        // delivered back.
        Intent picker = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(SelectionListActivity.class.getName(), picker.getComponent().getClassName());
        // Pausing before the result and resuming after follows the platform order, where
        // onActivityResult runs before onResume.
        mController.pause();
        // RESULT carries the chosen category code.
        shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RESULT", "2020"));
        mController.resume();
        await(() -> !M.getMainAdListManager().isLoading() && M.getMainAdListManager().getCount() > 0);

        // The button shows the chosen category's name, and every listed ad carries that code.
        assertEquals("Cars", ((Button) mActivity.findViewById(R.id.select_categories)).getText().toString());
        assertTrue(M.getMainAdListManager().getCount() < 8);
        for (AdDetailsApiModel ad : M.getMainAdListManager().getList()) {
            assertEquals("2020", ad.ad.category.code);
        }

        // The floating action button opens the ad insertion form.
        mActivity.findViewById(R.id.fragment_ad_list_fab).performClick();
        assertEquals(InsertAdActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchIsSavedAndUnsaved() throws Exception {
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> M.getAccountManager().isSignedIn());
        // The count is taken first because the account may already hold saved searches; the first
        // action adds one and the second removes it again.
        int before = M.getAccountManager().getSavedSearchesList().size();

        mMenu.performIdentifierAction(R.id.action_save_search, 0);
        assertEquals(before + 1, M.getAccountManager().getSavedSearchesList().size());
        // The looper is idled before the title is read so pending UI work runs first.
        shadowOf(Looper.getMainLooper()).idle();
        // Once saved, the same item offers removal.
        assertEquals(mActivity.getString(R.string.action_remove_search), mMenu.findItem(R.id.action_save_search).getTitle());

        mMenu.performIdentifierAction(R.id.action_save_search, 0);
        assertEquals(before, M.getAccountManager().getSavedSearchesList().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.action_save_search), mMenu.findItem(R.id.action_save_search).getTitle());
    }

    @Test
    public void aSavedSearchStaysAsItWasSaved() throws Exception {
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> M.getAccountManager().isSignedIn());
        // Sets the current search's text directly, then saves that search.
        M.getMainAdListManager().getSearchParameters().setTextSearch("laptop");
        mMenu.performIdentifierAction(R.id.action_save_search, 0);

        MenuItem search = mMenu.findItem(R.id.action_search);
        search.expandActionView();
        CustomSearchView box = (CustomSearchView) search.getActionView().findViewById(R.id.fragment_ad_list_searchview);
        box.setText("car");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new query makes the current search differ from the saved one, so after idling the item
        // offers saving again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.action_save_search), mMenu.findItem(R.id.action_save_search).getTitle());
    }

    @Test
    public void serverDownGivesTheErrorScreenAndRetryBringsTheList() throws Exception {
        // Points the app at an address where no server answers; clearing the list makes it reload,
        // and the failed load brings up the error fragment.
        ConfigContainer.getConfig().setCustomServerURL("http://127.0.0.1:9");
        M.getMainAdListManager().clear();
        await(() -> visibleChild() instanceof GenericErrorFragment);

        // pointAt sets the app back to the local server before the retry tap.
        pointAt(TestApplication.getServer());
        ((GenericErrorFragment) visibleChild()).getView().findViewById(R.id.generic_error_retry).performClick();
        await(() -> visibleChild() instanceof NativeAdsListFragment && M.getMainAdListManager().getCount() > 0);

        // down again; the network coming back reloads the list as well
        ConfigContainer.getConfig().setCustomServerURL("http://127.0.0.1:9");
        M.getMainAdListManager().clear();
        await(() -> visibleChild() instanceof GenericErrorFragment);
        pointAt(TestApplication.getServer());
        // The connectivity broadcast alone, with no retry tap, brings the list back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> visibleChild() instanceof NativeAdsListFragment && M.getMainAdListManager().getCount() > 0);
    }
}
