package com.oblera.scm.nextgenapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.ui.fragments.ManagementAdControllerFragment;

/**
 * The screen that edits one of the account's ads: the ad form filled from the ad, without the
 * clear-form item.
 */
public class EditAdActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context, PrivateAd privateAd) {
        Bundle arguments = new Bundle();
        arguments.putString("EDITING_AD_ID", privateAd.getAd().getCleanPrivateId());
        return new Intent(context, EditAdActivity.class)
                .putExtra("EDITING_AD_OBJECT", privateAd)
                .putExtra("EXTRAS_ARGUMENTS", arguments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_edit_ad);
    }

    @Override
    protected Fragment createFragment() {
        return ManagementAdControllerFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
