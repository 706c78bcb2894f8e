/*
 * Base screen that hosts the monetization fragment inside a toolbar layout. onCreate reads the ad
 * id, point of sale and pending-pay flag from the launching Intent, picks the title, sets up the
 * toolbar and then installs a MonetizationFragment built from those same values. Back presses from
 * the hardware button or the toolbar's home arrow go to the fragment while it is shown, so its
 * presenter decides whether to leave. Subclasses supply the two title resources.
 */
package com.oblera.scm.nextgenapp.monetization;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;

public abstract class MonetizationActivity extends OlxBaseActivity
        implements MonetizationContract.ActivityContract {

    private String mAdId;
    private MonetizationContract.FragmentContract mFragmentContract;
    private PointOfSale mPointOfSale;
    /**
     * When the extra is missing this is false, which selects the normal title and a normal,
     * non-pending flow.
     */
    private boolean mPendingPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment_toolbar);

        mAdId = getIntent().getStringExtra("kIntentAdId");
        // The fragment's model reads this point of sale's source area when it is built, so the
        // launching Intent is expected to carry this extra.
        mPointOfSale = (PointOfSale) getIntent().getSerializableExtra("kIntentPointOfSale");
        mPendingPay = getIntent().getBooleanExtra("kIntentPendingPay", false);

        setMonetizationTitle();

        setupToolbar();
        showMonetizationFragment();
    }

    protected abstract int getMonetizationTitle();

    protected abstract int getMonetizationPendingPayTitle();

    protected void setMonetizationTitle() {
        if (mPendingPay) {
            setTitle(getMonetizationPendingPayTitle());
        } else {
            setTitle(getMonetizationTitle());
        }
    }

    protected void showMonetizationFragment() {
        MonetizationFragment monetizationFragment =
                MonetizationFragment.newInstance(mAdId, mPointOfSale, mPendingPay);
        // Kept so onBackPressed can forward to the fragment without looking it up again.
        mFragmentContract = monetizationFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, monetizationFragment)
                .commit();
    }

    @Override
    public void showUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superReturnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow acts exactly like the back button, including the fragment's leave
                // check.
                onBackPressed();
                superReturnValue = true;
                break;
            default:
                superReturnValue = super.onOptionsItemSelected(item);
        }
        return superReturnValue;
    }

    @Override
    public void onBackPressed() {
        // If the container holds another fragment or none, the flow is left directly without
        // asking the presenter.
        if (isShowingMonetizationFragment()) {
            mFragmentContract.onBackPressed();
        } else {
            leaveMonetizationFlow();
        }
    }

    private boolean isShowingMonetizationFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof MonetizationFragment;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
