/*
 * A dialog shell whose custom_dialog layout has a title, a body and a button area; subclasses fill
 * these through setTitle, setContentView, replaceContentView and setButtonView. Until a subclass
 * sets its own body, the body shows a loading spinner. onResume sizes the window to a fraction of
 * the screen width. That fraction is read as a float from a string resource, and subclasses can
 * change it by overriding getDialogWidthRatio.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.ui.fragments.TaggableFragment;

public class CustomDialogFragment extends DialogFragment implements TaggableFragment {

    private static String TAG = CustomDialogFragment.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    private FrameLayout mCroutonContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogLayout = inflater.inflate(R.layout.custom_dialog, container, false);
        return dialogLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so the content helpers can inflate layouts into the dialog after creation.
        mLayoutInflater = getLayoutInflater(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes the dialog's title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // getView() is available once onCreateView has returned, so the body helpers work from
        // this point on.
        setContentView(R.layout.loading_spinner);
        mCroutonContainer = (FrameLayout) getView().findViewById(R.id.crouton_container);
    }

    public View setContentView(int inflaterId) {
        ViewGroup parent = (ViewGroup) getView().findViewById(R.id.dialog_body);
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        // With attachToRoot true, inflate returns the parent body view, not the inflated layout;
        // old children are removed first so only one body is shown.
        return mLayoutInflater.inflate(inflaterId, parent, true);
    }

    public View replaceContentView(int inflaterId) {
        ViewGroup parent = (ViewGroup) getView().findViewById(R.id.dialog_body);
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }

        // The new view takes the body container's place at the same index; after this no
        // dialog_body view remains, so setContentView can no longer find one.
        ViewGroup grandParent = (ViewGroup) parent.getParent();
        int index = grandParent.indexOfChild(parent);
        grandParent.removeView(parent);
        View view = mLayoutInflater.inflate(inflaterId, grandParent, false);
        grandParent.addView(view, index);

        return view;
    }

    public void setButtonView(int inflaterId) {
        // Appends without clearing, so each call adds another button layout.
        mLayoutInflater.inflate(inflaterId, (ViewGroup) getView().findViewById(R.id.dialog_buttons), true);
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) getView().findViewById(R.id.dialog_title);
        titleView.setText(title);
    }

    public void setTitle(int title) {
        TextView titleView = (TextView) getView().findViewById(R.id.dialog_title);
        titleView.setText(title);
    }

    protected FrameLayout getCroutonContainer() {
        return mCroutonContainer;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Holds the display width in pixels. For example, with 1080 px and a resource string of
        // "0.8", the window becomes 864 px wide and as tall as its content.
        float dialogWidthRatio = getResources().getDisplayMetrics().widthPixels;

        String s = getResources().getString(getDialogWidthRatio());
        // The resource must hold a float as text, or this throws NumberFormatException.
        Float f = new Float(s);
        float ratio = f.floatValue();

        getDialog().getWindow().setLayout((int) (dialogWidthRatio * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected int getDialogWidthRatio() {
        return R.string.dialog_default_width_ratio;
    }
}
