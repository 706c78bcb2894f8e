package com.oblera.scm.nextgenapp.ui.fragments.selectors;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.adapters.AbstractSelectTreeAdapter;

/**
 * Base shared behavior for putting Selectors or Filters inside Tree structures. Includes:
 * - generic upper level navigation.
 * - animations between levels
 * - delivering a complete result after selecting an Leaf element of the Tree.
 * <p/>
 * Concrete classes only need to take care of converting a given path on the tree into an output
 * Object. This should not take long time as it's executed on UI thread to display.
 * <p/>
 * Items on the Tree are in fact flat ListItemModel's. They are flat and not include children or
 * level_depth. Instances of concrete descentants are provided with a "Machine State" that
 * knows how to locate elements based on input (downLevel), and back to the upper level (upLevel).
 * This "Machine State" is provided as an Adapter.
 */
public abstract class TreeSelectFragment extends SelectListFragment {

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Members
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Title of the current tree location. This is the parent position for the
  // current child items selection.
  protected String mTitle = mDefaultTitle;

  ////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
  protected void setTitle() {
    // Uses the adapter's parent title, or mDefaultTitle when it is empty (top level). The activity
    // is only updated while the fragment is added, because getActivity() is null otherwise.
    AbstractSelectTreeAdapter adapter = (AbstractSelectTreeAdapter) getAdapter();
    String parent = adapter.getParentTitle();
    mTitle = TextUtils.isEmpty(parent) ? mDefaultTitle : parent;
    if (this.isAdded()) {
      getActivity().setTitle(mTitle);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Initialize to proper value.. in case it's not.
    super.onViewCreated(view, savedInstanceState);
    // Pushes the stored title to the activity so a re-created view shows the current level, not
    // the activity's own title.
    getActivity().setTitle(mTitle);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // True marks the item as consumed; unknown items go to the superclass.
    boolean result = true;
    switch (item.getItemId()) {
      // Home backs up one level, or delivers nothing when already at the top.
      case android.R.id.home:
        // Backtrack to upper level if possible.
        levelUp();
        break;
      case R.id.close:
        // Need action button. Go back and do not re-populate.
        deliverNone();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter must be an AbstractSelectTreeAdapter; every tree method below depends on that
    // cast.
    AbstractSelectTreeAdapter adapter = (AbstractSelectTreeAdapter) getAdapter();

    // UI event. No error checks.
    if (!adapter.hasDownLevel(position)) {
      // Final destination. Return selection.
      Bundle currentSelection = new Bundle();
      // A leaf packs its selection under the "RESULT" key and ends the selection.
      adapter.putSelection(position, "RESULT", currentSelection);
      deliverResult(currentSelection);

    } else {
      // Go one level down.
      animate(false, null);
      adapter.downLevel(view, position, id);
      setTitle();
    }
  }

  /**
   * Appropriately animate fragment between two levels of tree.
   *
   * @param leftToRight animation sense.
   * @param callBack   to perform work after animation end.
   */
  protected void animate(boolean leftToRight, Animation.AnimationListener callBack) {
    // Slides the root view horizontally by one parent width. false: from 1.0 to 0.0, entering from
    // the right. true: from 0.0 to 1.0, leaving to the right. Y never moves.
    View rootView = getView();

    float fromX = 1.0f, toX = 0.0f;
    if (leftToRight) {
      fromX = 0.0f;
      toX = 1.0f;
    }

    Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                                             Animation.RELATIVE_TO_PARENT, toX,
                                             Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
    slide.setDuration(getResources().getInteger(R.integer.transition_time_fast));
    // Sizes the animation with the view's own width as the parent width, so 1.0 means exactly one
    // view width.
    slide.initialize(rootView.getWidth(), rootView.getHeight(), rootView.getWidth(),
                     rootView.getHeight());
    if (callBack != null) {
      slide.setAnimationListener(callBack);
    }
    rootView.startAnimation(slide);
  }

  @Override
  public String getFragmentTag() {
    // Constant tag shared by every subclass.
    return "TreeSelectFragment";
  }

  /**
   * Back uses the same path as Home, so back at the top level also ends with deliverNone().
   */
  public void onBackPressed() {
    /* Make *generic* applicable to all hierarchical structures. Tree is not
     * necessarily linear.
     */
    levelUp();
  }

  /**
   * At the top level this leaves the selector with no result. Otherwise upLevel() waits for the
   * slide-out to end, so the current level stays visible while it moves away. The title is set now
   * and set again once upLevel() has run.
   */
  private void levelUp() {
    AbstractSelectTreeAdapter adapter = (AbstractSelectTreeAdapter) getAdapter();
    if (!adapter.hasUpLevel()) {
      deliverNone();

    // Animate transition.
    } else {
      // Perform location tree backtracking.
      Animation.AnimationListener callBack = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          adapter.upLevel();
          setTitle();
        }
      };

      // Update view
      animate(true, callBack);

      // Update title until we have new selections.
      setTitle();
    }
  }
}
