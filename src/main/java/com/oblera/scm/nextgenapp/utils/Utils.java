package com.oblera.scm.nextgenapp.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.oblera.scm.nextgenapp.config.ConfigContainer;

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

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
