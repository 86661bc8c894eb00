// Stand-in for the Baidu map SDK's BaiduMap (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private MapView mMapView;
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private MapStatus mMapStatus = new MapStatus.Builder().build();
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay;
		if (options instanceof MarkerOptions) {
			MarkerOptions markerOptions = (MarkerOptions) options;
			// Markers here are plain child views of the MapView that take their own clicks, unlike
			// the SDK, which draws markers on its own map surface.
			final Marker marker = new Marker(markerOptions, markerOptions.mIcon.getView(mMapView.getContext()));
			marker.mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mMarkerClickListener != null) {
						mMarkerClickListener.onMarkerClick(marker);
					}
				}
			});
			show(marker.mView);
			overlay = marker;
		} else {
			overlay = new Overlay(options);
		}
		mOverlays.add(overlay);
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				mMapView.removeView(((Marker) overlay).mView);
			}
		}
		mOverlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		show(infoWindow.mView);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.mView);
			mInfoWindow = null;
		}
	}

	/**
	 * The status changes at once, unlike the SDK, which animates the map to it; the views move
	 * only at the next layout.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mMapStatus = update.mMapStatus;
		mMapView.requestLayout();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	private void show(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mMapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	// Linear projection around the map status target, which sits in the middle of the view.
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, mMapStatus.zoom));
	}

	// Puts each marker's view (bottom centre) and the info window on its point.
	void placeViews() {
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				place(((Marker) overlay).mView, ((Marker) overlay).getPosition(), 0);
			}
		}
		if (mInfoWindow != null) {
			place(mInfoWindow.mView, mInfoWindow.mPosition, mInfoWindow.mYOffset);
		}
	}

	private void place(View view, LatLng point, int yOffset) {
		double x = mMapView.getWidth() / 2 + (point.longitude - mMapStatus.target.longitude) / degreesPerPixel();
		double y = mMapView.getHeight() / 2 - (point.latitude - mMapStatus.target.latitude) / degreesPerPixel();
		view.setTranslationX((float) x - view.getWidth() / 2f);
		view.setTranslationY((float) y - view.getHeight() + yOffset);
	}

	void tap(float x, float y) {
		if (mMapClickListener != null) {
			double latitude = mMapStatus.target.latitude - (y - mMapView.getHeight() / 2) * degreesPerPixel();
			double longitude = mMapStatus.target.longitude + (x - mMapView.getWidth() / 2) * degreesPerPixel();
			mMapClickListener.onMapClick(new LatLng(latitude, longitude));
		}
	}
}
