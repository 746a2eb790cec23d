/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a renderer that no package registry serves.
 * The map of a MapView. Each marker shows in the MapView as a clickable view with its icon, and a tap calls the
 * marker click listener with that Marker; each text shows as a text view; clear() removes them. The camera and the
 * my-location settings are accepted and ignored: the stand-in draws neither.
 */
package com.baidu.mapapi.map;

import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            final Marker marker = new Marker();
            ImageView icon = new ImageView(view.getContext());
            icon.setImageResource(((MarkerOptions) options).icon.resourceId);
            icon.setOnClickListener(v -> {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            });
            view.addView(icon);
            return marker;
        }
        TextOptions text = (TextOptions) options;
        TextView label = new TextView(view.getContext());
        label.setText(text.text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.fontSize);
        label.setTextColor(text.fontColor);
        label.setTypeface(text.typeface);
        view.addView(label);
        return new Overlay();
    }

    public void clear() {
        view.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        if (markerClickListener == listener) {
            markerClickListener = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }
}
