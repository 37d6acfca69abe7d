/*
 * Shows one saved track. Its points and summary values come from the launching Intent's extras. It
 * draws start and end markers and a green polyline on an AMap map, and fills text views with
 * distance, duration and speeds in km or miles depending on a saved preference. onCreate runs
 * mMapView.onCreate before initView because initView may draw on the map, and it runs initView
 * before initEvent because initEvent formats the fields initView reads. A two-step confirm flow
 * deletes the record through GPSInfoService and closes the screen.
 */
package com.daltalin.dyu.gaodemap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各历史轨迹详情
 */
public class TrackHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TrackHistoryActivity";
    private TextView mText_title;
    private TextView mText_detail_date;
    private TextView mText_time;
    private TextView mTop_speed;
    private TextView mAvg_speed;
    private TextView mText_speed;
    private TextView mText_distance;
    private double speed;
    private boolean isLogin;
    private GPSInfoService gpsinfoService;
    private JSONArray jsonArray;
    private double num = 1;
    /**
     * The point currently being read in showMap; drawTrack turns these two values into the next
     * LatLng.
     */
    private Double latitude = 0.0, longitude = 0.0;
    private LatLng lalng;
    private AMap aMap;
    private PolylineOptions rectOptions;
    private Polyline polyline;
    /**
     * Collects every point read so far; drawTrack hands the whole list to the polyline on each
     * call.
     */
    private List<LatLng> pointList;
    private Bundle extras;
    private MapView mMapView;
    private SharedPreferences preferences;
    /**
     * Read once from shared preferences in initView; true makes initEvent show miles and mph
     * instead of km and km/h.
     */
    private boolean per_type;
    LinearLayout mTrack_do;
    LinearLayout ll_dialog;
    String url;
    private String distance;
    private String topSpeed;
    private String avgSpeed;
    /**
     * Start-time string from the extras; the delete confirmation uses it to identify the record to
     * remove.
     */
    private String timeInterval_start;
    private  String  location;

   /**
    * Filled with Bundle.getInt, so a missing "time" extra leaves it 0.
    */
   private long time;

    /**
     * Set to the clock time when initEvent runs, not to a value from the extras.
     */
    private long timeInterval_stop;

    Map<String,String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_history);
        MyApplication.addActivity(this);
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before initView, because showMap may call getMap and
        // add overlays.
        mMapView.onCreate(savedInstanceState);
        initView();
        initEvent();

    }



    private void initView() {
        mText_title = (TextView) findViewById(R.id.track_history_date);
        mText_detail_date = (TextView) findViewById(R.id.track_history_detail_date);
        mText_distance = (TextView) findViewById(R.id.track_history_distance);
        mText_time = (TextView) findViewById(R.id.track_history_spent_time);
        mTop_speed = (TextView) findViewById(R.id.track_top_speed);
        mAvg_speed = (TextView) findViewById(R.id.track_avg_speed);
        mTrack_do = (LinearLayout) findViewById(R.id.track_do);
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);

        preferences = MyApplication.preferences;
        per_type = preferences.getBoolean("per_type", false);
        pointList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                location = extras.getString("location");
                timeInterval_start=extras.getString("timeStart");
                // getInt returns 0 when the key is absent, so the duration then shows whatever
                // changeTomin gives for 0.
                time = extras.getInt("time");
                distance = extras.getString("distance");
                topSpeed = extras.getString("topSpeed");
                avgSpeed = extras.getString("avg_speed");
                // The map is drawn only when a location string was passed. A JSONException stops
                // drawing at the bad entry, leaving any earlier points on the map, and is only
                // printed.
                if (location != null) {
                    try {
                        showMap();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        }

    }

    private void initEvent() {
        findViewById(R.id.activity_track_history_back).setOnClickListener(this);
        findViewById(R.id.activity_do_view).setOnClickListener(this);
        findViewById(R.id.delete_delete).setOnClickListener(this);
        findViewById(R.id.track_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_ok).setOnClickListener(this);

        timeInterval_stop=System.currentTimeMillis();
        Log.d(TAG,timeInterval_stop+"----"+timeInterval_start);
        // The title and the detail date below are formatted from timeInterval_stop, the current
        // time taken just above.
        mText_title.setText(ChangeToHour.changeTimeToWeek(timeInterval_stop));
        // Without a distance extra a zero placeholder is shown in the chosen unit.
        if (distance == null) {
            if (per_type) {
                mText_distance.setText("0.00 mile");
            } else {
                mText_distance.setText("0.00 km");
            }
        } else {
            if (per_type) {

                // With per_type set, kilometres are shown as miles using a factor of 0.6213712, so
                // distance "10" becomes "6.21 mile". Each value present must parse as a double.
                float total_distance = (float) (Double.valueOf(distance) * 0.6213712);
                mText_distance.setText(String.format("%.2f", total_distance) + " mile");
            } else {
                // The factor 1.0 leaves kilometres unchanged; "%.2f" rounds "3.456" to "3.46 km".
                // String.format uses the default locale, so the decimal separator can differ.
                float total_distance = (float) (Double.valueOf(distance) * 1.0);
                mText_distance.setText(String.format("%.2f", total_distance) + " km");
            }
        }

        // The long is narrowed to int before formatting.
        mText_time.setText(ChangeToHour.changeTomin((int) time));
        if (topSpeed == null) {
            if (per_type) {
                mTop_speed.setText("0.0 mph");
            } else {
                mTop_speed.setText("0.0 km/h");
            }
        } else {
            if (per_type) {
                // Top speed is converted like distance but shown with one decimal, so "100"
                // becomes "62.1 mph".
                float total_topSpeed = (float) (Double.valueOf(topSpeed) * 0.6213712);
                mTop_speed.setText(String.format("%.1f", total_topSpeed) + " mph");
            } else {
                float total_topSpeed = (float) (Double.valueOf(topSpeed) * 1.0);
                mTop_speed.setText(String.format("%.1f", total_topSpeed) + " km/h");
            }

        }
        if (avgSpeed == null) {
            if (per_type) {
                mAvg_speed.setText("0.00 mph");
            } else {
                mAvg_speed.setText("0.00 km/h");
            }
        } else {
            if (per_type) {
                // Average speed follows the same pattern: "50" gives 31.1 mph, or "50.0 km/h"
                // without per_type.
                float total_avgSpeed = (float) (Double.valueOf(avgSpeed) * 0.6213712);
                mAvg_speed.setText(String.format("%.1f", total_avgSpeed) + " mph");
            } else {
                float total_avgSpeed = (float) (Double.valueOf(avgSpeed) * 1.0);
                mAvg_speed.setText(String.format("%.1f", total_avgSpeed) + " km/h");
            }

        }
        // When is12 is true the changeTimeToDetailDate2 formatter is used, otherwise
        // changeTimeToDetailDate.
        boolean is12 = ChangeToHour.getTime_12_24(this);
        if (is12) {
            String detail_date = ChangeToHour.changeTimeToDetailDate2(timeInterval_stop);
            mText_detail_date.setText(detail_date);
        } else {
            String detail_date = ChangeToHour.changeTimeToDetailDate(timeInterval_stop);
            mText_detail_date.setText(detail_date);
        }
    }

    @Override
    public void onClick(View v) {
        // Deleting takes three clicks. activity_do_view shows the mTrack_do panel, delete_delete
        // swaps it for the ll_dialog confirmation, and dialog_ok deletes and finishes;
        // track_cancel and dialog_cancel each hide their own view.
        switch (v.getId()) {
            case R.id.activity_track_history_back:
                finish();
                break;
            case R.id.activity_do_view:
                mTrack_do.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_delete:
                mTrack_do.setVisibility(View.INVISIBLE);
                ll_dialog.setVisibility(View.VISIBLE);
                break;
            case R.id.dialog_cancel:
                ll_dialog.setVisibility(View.INVISIBLE);
                break;
            case R.id.dialog_ok:
                ll_dialog.setVisibility(View.INVISIBLE);
                // A GPSInfo carrying only the start time from the extras is passed to delete, then
                // the activity finishes.
                gpsinfoService=new GPSInfoService(getApplicationContext());
                GPSInfo gpsInfo=new GPSInfo();
                gpsInfo.setTimeStart(timeInterval_start);
                gpsinfoService.delete(gpsInfo);

                finish();
                break;
            case R.id.track_cancel:
                mTrack_do.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }     
    }
    /**
     * Appends the current latitude/longitude to pointList, adds a new 15-wide green geodesic
     * polyline, and sets its points to the whole list. Because showMap calls this once per point,
     * the newest polyline always spans every point read so far.
     */
    private void drawTrack() {

        lalng = new LatLng(latitude, longitude);
        rectOptions = new PolylineOptions();
        rectOptions.add(lalng);
        polyline = aMap.addPolyline(rectOptions);
        polyline.setWidth(15);//轨迹线宽
        polyline.setColor(Color.GREEN);
        polyline.setGeodesic(true);//线条为带弧度的样式
        pointList.add(lalng);
        polyline.setPoints(pointList);
    }

    /**
     * Parses location as a JSON array of objects whose "longitude" and "latitude" are read as
     * strings and parsed to doubles; a non-numeric value throws NumberFormatException, which is
     * not caught here. Index 0 gets a green marker and the last index a red one. With 3 points, 0
     * is green, 2 is red and 1 gets none. A single point gets only green, since the i == 0 branch
     * wins.
     */
    private void showMap() throws JSONException {
        // The map object is fetched once and reused.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.setMyLocationEnabled(true);
        // 设置定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // An empty array adds no markers and no polyline.
        jsonArray = new JSONArray(location);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            longitude = Double.valueOf(jsonObject.getString("longitude"));
            latitude = Double.valueOf(jsonObject.getString("latitude"));
            if (i == 0) {
                LatLng startLat = new LatLng(latitude, longitude);
                aMap.addMarker(new MarkerOptions().position(startLat).icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.location_green)));
            } else if (i == jsonArray.length() - 1) {
                LatLng endLat = new LatLng(latitude, longitude);
                aMap.addMarker(new MarkerOptions().position(endLat).icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.location_red)));


            }
            // Runs after the marker check, so every point, including the first and last, extends
            // the track.
            drawTrack();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AMap's MapView needs each of these lifecycle callbacks forwarded from the activity to
        // manage its rendering and resources.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same Bundle that onCreate later passes back
        // to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

}
