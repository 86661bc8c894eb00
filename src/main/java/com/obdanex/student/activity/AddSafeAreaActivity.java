/*
 * Lets the user pick a geofence center by tapping a Baidu map and a radius with a seek bar. After
 * each change it redraws a circle and marker, then passes latitude, longitude and radius to
 * SafeAreaInfoActivity. When started with a Geofence extra it edits that fence, taking the center
 * from its comma-separated data and its stored radius. The static mActivity holds the live
 * instance until onDestroy clears it.
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.obdanex.student.R;
import com.obdanex.student.entity.Geofence;
import com.obdanex.student.utils.ToastUtils;

/**
 * 添加安全区：在地图上选中心和半径
 */
public class AddSafeAreaActivity extends BaseUIActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this instance, so an
	 * older instance being destroyed does not clear a newer one.
	 */
	public static Activity mActivity;
	/**
	 * Seek bar progress is offset by this minimum: radius = progress + 100, so progress 0 means
	 * 100 meters.
	 */
	private static final int MINRADIUS = 100;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private SeekBar radius_seekbar;
	private TextView radius_text;
	private LatLng center;
	/**
	 * Default radius for a new area, shown on the seek bar as progress 400.
	 */
	private double radius = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_add_safe_area);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		radius_seekbar = (SeekBar) findViewById(R.id.radius_seekbar);
		radius_text = (TextView) findViewById(R.id.radius_text);

		Geofence mGeofence = (Geofence) getIntent().getSerializableExtra("Geofence");
		if (mGeofence != null) {
			// Data is read as "latitude,longitude", with latitude in the first field.
			String[] data = mGeofence.getData().split(",");
			center = new LatLng(Double.parseDouble(data[0]), Double.parseDouble(data[1]));
			radius = mGeofence.getRadius();
		}
		// Example: a stored radius of 800 sets progress 700; the int cast drops any fractional
		// meters.
		radius_seekbar.setProgress((int) radius - MINRADIUS);
		radius_text.setText("半径：" + (int) radius + "米");
		radius_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				radius = progress + MINRADIUS;
				radius_text.setText("半径：" + (int) radius + "米");
				// showCenter does nothing until a center is chosen, so moving the slider before
				// tapping the map only updates the label.
				showCenter();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng p) {
				center = p;
				showCenter();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		// Draws the existing fence when editing; for a new area center is still null and nothing
		// is drawn.
		showCenter();
	}

	/**
	 * 在地图上画出中心和范围
	 */
	private void showCenter() {
		if (center == null) {
			return;
		}
		// Clearing first keeps exactly one circle and one marker on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new CircleOptions().center(center).radius((int) radius)
				.fillColor(Color.argb(70, 129, 199, 229)).stroke(new Stroke(2, 0xAA81C7E5)));
		mBaiduMap.addOverlay(new MarkerOptions().position(center)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_min)));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(center).zoom(16).build()));
	}

	public void nextStep(View v) {
		if (center == null) {
			ToastUtils.textShortToast(this, "请在地图上选择安全区域中心");
		} else {
			Intent intent = new Intent(this, SafeAreaInfoActivity.class);
			intent.putExtra("latitude", center.latitude);
			intent.putExtra("longitude", center.longitude);
			intent.putExtra("Radius", radius);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		// The MapView is destroyed together with the activity, before super.onDestroy.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
