package com.oblera.scm.nextgenapp.account;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * My account as a signed-in user opens it: the main screen started, the drawer's account item
 * selected and the tabs shown once the account's ads have come.
 */
public class MyAccountScreen {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final MyAccountFragment account;
    public final TabLayout tabs;

    public MyAccountScreen() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The ad list's location prompt on first use.
        shadowOf(activity).clearNextStartedActivities();
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.drawer_account));
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyAccountFragment);
        account = (MyAccountFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        tabs = (TabLayout) account.getView().findViewById(R.id.my_account_tabs);
        await(() -> account.getView().findViewById(R.id.my_account_progress).getVisibility() == View.GONE);
    }

    /**
     * Selects the tab of that title and gives its part, or null without that tab.
     */
    public Fragment show(int titleId) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(titleId).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                return part();
            }
        }
        return null;
    }

    public Fragment part() {
        return account.getChildFragmentManager().findFragmentById(R.id.my_account_content);
    }
}
