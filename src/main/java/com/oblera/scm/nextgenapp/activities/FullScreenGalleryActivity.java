package com.oblera.scm.nextgenapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.adapters.MediaPagerAdapter;
import com.oblera.scm.nextgenapp.models.submodels.Ad;

import java.util.ArrayList;

/**
 * An ad's photos over the whole screen. It answers, in the bundle EXTRAS_ARGUMENTS, the photo shown
 * last (INDEX); when opened from the ad form, a photo can be removed there (REMOVE_IMAGE, with the
 * photo's id as URL).
 */
public class FullScreenGalleryActivity extends OlxBaseActivity {

    private static final String EXTRA_URLS = "EXTRA_URLS";
    private static final String EXTRA_IDS = "EXTRA_IDS";
    private static final String EXTRA_INDEX = "EXTRA_INDEX";
    private static final String EXTRA_REMOVABLE = "EXTRA_REMOVABLE";
    private static final String EXTRA_EDITING = "EXTRA_EDITING";
    private static final String EXTRA_AD = "EXTRA_AD";

    private ViewPager mViewPager;

    public static Intent newIntent(Context context, ArrayList<String> urls, int index, boolean removable,
                                   boolean isEditing, Ad ad) {
        return newIntent(context, urls, index, removable, urls, isEditing, ad);
    }

    public static Intent newIntent(Context context, ArrayList<String> urls, int index, boolean removable,
                                   ArrayList<String> ids, boolean isEditing, Ad ad) {
        return new Intent(context, FullScreenGalleryActivity.class)
                .putStringArrayListExtra(EXTRA_URLS, urls)
                .putStringArrayListExtra(EXTRA_IDS, ids)
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_REMOVABLE, removable)
                .putExtra(EXTRA_EDITING, isEditing)
                .putExtra(EXTRA_AD, ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = new ViewPager(this);
        mViewPager.setId(R.id.full_screen_gallery_pager);
        mViewPager.setAdapter(new MediaPagerAdapter(this, getIntent().getStringArrayListExtra(EXTRA_URLS), null));
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0), false);
        setContentView(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(EXTRA_REMOVABLE, false)) {
            menu.add(Menu.NONE, R.id.full_screen_gallery_remove, Menu.NONE, R.string.gallery_remove_photo);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.full_screen_gallery_remove) {
            Bundle result = new Bundle();
            result.putBoolean("REMOVE_IMAGE", true);
            result.putString("URL", getIntent().getStringArrayListExtra(EXTRA_IDS).get(mViewPager.getCurrentItem()));
            finishWith(result);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Bundle result = new Bundle();
        result.putInt("INDEX", mViewPager.getCurrentItem());
        finishWith(result);
    }

    private void finishWith(Bundle result) {
        setResult(RESULT_OK, new Intent().putExtra("EXTRAS_ARGUMENTS", result));
        finish();
    }
}
