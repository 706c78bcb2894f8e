// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a renderer is not rebuilt. The
// map fragment shows a plain solid view; the map records its camera, padding, circles and clicks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Circle> mCircles = new ArrayList<>();
    private final int[] mPadding = new int[4];
    private LatLng mCameraTarget;
    private float mCameraZoom;
    private OnMapClickListener mOnMapClickListener;

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
        mCameraZoom = update.mZoom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** A tap on the map: the listener hears of it at the camera's target. */
    void click() {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(mCameraTarget);
        }
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public float getCameraZoom() {
        return mCameraZoom;
    }

    /** left, top, right, bottom. */
    public int[] getPadding() {
        return mPadding.clone();
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(mCircles);
    }
}
