package com.oblera.scm.nextgenapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCause;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small helpers shared across the app.
 */
public class Utils {

    /**
     * The API URL of a path: each {name} in the path takes the parameter of that name, the other
     * parameters go to the query, one key=value pair per value that is not null.
     */
    public static String getUrl(String path, Map<String, List<String>> parameters) {
        String filledPath = path;
        Uri.Builder query = new Uri.Builder();
        if (parameters != null) {
            for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
                String placeholder = "{" + entry.getKey() + "}";
                if (filledPath.contains(placeholder)) {
                    filledPath = filledPath.replace(placeholder, Uri.encode(entry.getValue().get(0)));
                } else {
                    for (String value : entry.getValue()) {
                        if (value != null) {
                            query.appendQueryParameter(entry.getKey(), value);
                        }
                    }
                }
            }
        }
        String queryString = query.build().getEncodedQuery();
        String url = ConfigContainer.getConfig().getApiUrl() + filledPath;
        return queryString == null ? url : url + (url.contains("?") ? "&" : "?") + queryString;
    }

    public static long getFileSize(Context context, Uri uri) throws IOException {
        AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        if (descriptor == null) {
            throw new IOException("No file at " + uri);
        }
        try {
            return descriptor.getLength();
        } finally {
            descriptor.close();
        }
    }

    public static String getMimeType(Uri uri, Context context) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static List<String> value(String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        return values;
    }

    /**
     * The ETag header that the API sends for a resource whose config entry names this etag.
     */
    public static String normalizeEtag(String etag, String apiVersion) {
        return etag == null ? null : "\"" + apiVersion + "-" + etag + "\"";
    }

    /**
     * Null-safe equals.
     */
    public static boolean compare(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The key of the image size for a width: with roundUp the smallest size at least that wide
     * (else the largest), without it the largest size no wider (else the smallest).
     */
    public static String calculatePreferredImageSize(float width, boolean roundUp) {
        ImageSize[] sizes = ImageSize.values();
        if (roundUp) {
            for (ImageSize size : sizes) {
                if (size.getWidth() >= width) {
                    return size.getKey();
                }
            }
            return sizes[sizes.length - 1].getKey();
        }
        for (int i = sizes.length - 1; i >= 0; i--) {
            if (sizes[i].getWidth() <= width) {
                return sizes[i].getKey();
            }
        }
        return sizes[0].getKey();
    }

    /**
     * The last segment of an ad's list id, e.g. "/regions/2/ads/123" gives "123".
     */
    public static String getAdCleanId(String listId) {
        return listId == null ? null : listId.substring(listId.lastIndexOf('/') + 1);
    }

    /**
     * A cause on a form's zip code is shown with its location, under "locations".
     */
    public static void fixZipCodeError(Activity activity, ErrorDescription error) {
        for (ErrorCause cause : error.getCauses()) {
            if ("zipcode".equals(cause.field)) {
                cause.field = "locations";
            }
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens the soft keyboard for the view that has the focus.
     */
    public static void showSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard from the activity's focused view, if any.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            hideSoftKeyboard(focused);
        }
    }

    /**
     * Hides the soft keyboard from the window that holds the view.
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Marks the place around the position on the map: a circle of 500 m.
     */
    public static void addCircleToMap(Context context, GoogleMap map, LatLng position) {
        map.addCircle(new CircleOptions().center(position).radius(500)
                .strokeColor(ContextCompat.getColor(context, R.color.map_circle_stroke))
                .fillColor(ContextCompat.getColor(context, R.color.map_circle_fill))
                .strokeWidth(2));
    }

    /**
     * Shows a menu item's icon as it is when enabled, or tinted with the color when disabled.
     */
    public static void setMenuItemEnabled(MenuItem item, int disabledColor) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon = icon.mutate();
            if (item.isEnabled()) {
                icon.clearColorFilter();
            } else {
                icon.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
            }
            item.setIcon(icon);
        }
    }

    /**
     * The color's RGB as six hex digits, e.g. "ff0000" for red.
     */
    public static String intToHex(int color) {
        return String.format("%06x", color & 0xffffff);
    }
}
