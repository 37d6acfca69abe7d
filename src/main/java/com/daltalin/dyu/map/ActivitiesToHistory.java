package com.daltalin.dyu.map;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.gaodemap.ChangeToHour;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ride on the Google map: its track with a start and an end marker, its distance, time, top
 * and average speed, in km or miles (per_type). Extras, all text, as GugeMapActivity and
 * MyListViewAdapters send them: location (JSON array of points), distance (km), time (seconds),
 * timeInterval (start, epoch seconds), topSpeed and avg_speed (km/h).
 */
public class ActivitiesToHistory extends BaseActivity implements OnMapReadyCallback {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.history_distance)
    TextView historyDistance;
    @BindView(R.id.history_time)
    TextView historyTime;
    @BindView(R.id.history_top_speed)
    TextView historyTopSpeed;
    @BindView(R.id.history_avg_speed)
    TextView historyAvgSpeed;
    private String location;

    @Override
    protected void initData() {
        MyApplication.addActivity(this);
        Bundle extras = getIntent().getExtras();
        location = extras.getString("location");
        long timeStart = Long.valueOf(extras.getString("timeInterval")) * 1000;
        if (ChangeToHour.getTime_12_24(this)) {
            title.setText(ChangeToHour.changeTimeToDetailDate2(timeStart));
        } else {
            title.setText(ChangeToHour.changeTimeToDetailDate(timeStart));
        }
        // Miles and mph use the 0.6213712 factor of the other ride screens.
        double num = 1;
        String distanceUnit = " km";
        String speedUnit = " km/h";
        if (MyApplication.preferences.getBoolean("per_type", false)) {
            num = 0.6213712;
            distanceUnit = " mile";
            speedUnit = " mph";
        }
        historyDistance.setText(String.format(Locale.CHINA, "%.2f", Double.valueOf(extras.getString("distance")) * num) + distanceUnit);
        historyTime.setText(ChangeToHour.changeTomin(Integer.valueOf(extras.getString("time"))));
        historyTopSpeed.setText(String.format(Locale.CHINA, "%.1f", Double.valueOf(extras.getString("topSpeed")) * num) + speedUnit);
        historyAvgSpeed.setText(String.format(Locale.CHINA, "%.1f", Double.valueOf(extras.getString("avg_speed")) * num) + speedUnit);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities_to_history;
    }

    @OnClick(R.id.go_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Draws the track as one red line, a green marker on its first point and a red one on its last,
     * and centres the camera on the start. A track that does not parse is drawn up to the bad point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        List<LatLng> pointList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(location);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                pointList.add(new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pointList.isEmpty()) {
            return;
        }
        LatLng start = pointList.get(0);
        googleMap.addMarker(new MarkerOptions().position(start).icon(
                BitmapDescriptorFactory.fromResource(R.mipmap.location_green)));
        if (pointList.size() > 1) {
            googleMap.addMarker(new MarkerOptions().position(pointList.get(pointList.size() - 1)).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.location_red)));
        }
        Polyline polyline = googleMap.addPolyline(new PolylineOptions());
        polyline.setPoints(pointList);
        polyline.setWidth(15);
        polyline.setColor(Color.RED);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 17));
    }
}
