/*
 * Starts the app the way a launcher would and records what the first screen shows. It resolves the
 * launcher activity through the package manager, builds it with Robolectric and polls until a
 * shown RecyclerView has more than one item. It then draws the window at 480x800 into a PNG and
 * gathers the list's visible texts. findList and collectTexts both walk the view tree depth first.
 * The test passes only if more than one text was gathered.
 */
package com.oblera.scm.nextgenapp.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertTrue;

/**
 * The app's start as the host does it: the manifest's launcher intent after MainApplication's
 * start-up, until the first screen shows the ads of the local API server. It writes a picture of
 * the window to target/app-start.png and prints the texts the screen shows. The README's start
 * command runs it (`-Dtest=AppStart`); its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void launcherShowsTheAdListFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The activity class comes from the manifest's launcher intent rather than being named, so
        // whichever activity the manifest marks as launcher is the one started.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup takes the activity through create, start and resume, so its views exist before the
        // polling starts.
        final Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();

        // Ads come from the server asynchronously, so the window is searched again on each poll
        // until the shown list's adapter has more than one item.
        await(() -> {
            RecyclerView list = findList(activity.getWindow().getDecorView());
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });

        View window = activity.getWindow().getDecorView();
        // The window is measured and laid out at exactly the bitmap's 480x800 size, so the drawing
        // fills the whole picture.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File picture = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<String> texts = new ArrayList<>();
        // Only texts inside the list are gathered, not those of the toolbar or other parts of the
        // window.
        collectTexts(findList(window), texts);
        System.out.println("Screen " + picture.getAbsolutePath() + " shows: " + texts);
        assertTrue(texts.toString(), texts.size() > 1);
    }

    private static RecyclerView findList(View view) {
        // Only a shown list counts, so a hidden RecyclerView is skipped, and the first match in
        // depth-first child order wins.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden and empty TextViews add nothing. ViewGroups are visited in child order, so the
        // texts come out in that order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
