/*
 * Shows a live map for a ride and combines two data feeds. Location fixes from the map's location
 * client are stored as JSON points and drawn as green segments. Bluetooth frames broadcast by the
 * device service set the shown battery level and the current speed. A one-second Timer posts to a
 * UI Handler that advances elapsed time, adds the last received speed to the distance and
 * recomputes the average speed. The buttons drive startRide, then optional pauseRide toggles, then
 * finishRide, which passes the totals to the track history screen and saves them before every
 * counter is reset.
 */
package com.daltalin.dyu.gaodemap;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.map.ActivitiesAcvitity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the map's LocationSource, this activity gets activate and deactivate calls from the map and
 * owns the location client; as AMapLocationListener it receives each fix in onLocationChanged.
 */
public class MapActivity extends AppCompatActivity implements LocationSource, AMapLocationListener {
    private static final String TAG = "MapActivity";
    /**
     * Guards the extra Bluetooth debug logs in the receiver.
     */
    private static final boolean D = true;
    @BindView(R.id.tracking_info)
    ImageView trackingInfo;
    @BindView(R.id.main_dianliang_tv)
    TextView mainDianliangTv;
    @BindView(R.id.main_sudu_tv)
    TextView mainSuduTv;
    @BindView(R.id.home_miles)
    TextView homeMiles;
    @BindView(R.id.home_current_time)
    TextView homeCurrentTime;
    @BindView(R.id.home_lin_date)
    LinearLayout homeLinDate;
    @BindView(R.id.home_start_ride)
    TextView homeStartRide;
    @BindView(R.id.home_btn_stop)
    Button homeBtnStop;
    @BindView(R.id.home_btn_pause)
    Button homeBtnPause;
    @BindView(R.id.main_bottom_lin)
    LinearLayout mainBottomLin;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.back)
    ImageView back;
    private JSONObject jsonObject;
    /**
     * Every accepted fix in arrival order, as objects with altitude, longitude and latitude;
     * changeJsonToData serializes it and save() replaces it with an empty array.
     */
    private JSONArray mLocationArray;
    private AMap aMap;
    private MapView mMapView = null;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private long timeStart;
    private double totalDistance;// 总里程，单位：米
    /**
     * Average speed in km/h, recomputed on each tick from metres and seconds.
     */
    private double avg_speed;
    private double latitude;
    private double longitude;
    private UiSettings mUiSettings;
    private CameraUpdate mUpdata;
    /**
     * Previous drawn point; each new fix draws a segment from here and then takes its place.
     */
    private LatLng oldLatLng;
    private LatLng newLatLng;
    /**
     * Created while the activity is built on the main thread, this Handler runs on the UI thread,
     * which lets the Timer thread change views by posting message 10.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    //计时
                    homeCurrentTime.setText(ChangeToHour.changeTomin(current_time));
                    current_time++;
                    // current_speed is in m/s and ticks are one second apart, so adding it once
                    // per tick sums distance in metres: at 8.33 m/s, 60 ticks add about 500 m.
                    totalDistance = totalDistance + current_speed;
                    // The factor 3.6 turns m/s into km/h: 500 m after 60 s gives 500 × 3.6 / 60 =
                    // 30 km/h. current_time was incremented just above, so it is at least 1 here.
                    avg_speed = totalDistance * 3.6 / current_time;
                    if (per_type) {
                        // totalDistance is in metres. Multiplying by 0.001 gives km, and num then
                        // scales to the chosen unit (1 for km, 0.6213712 for miles, as set in onCreate).
                        homeMiles.setText(String.format(Locale.CHINA, "%.2f", (totalDistance) * num * 0.001) + " mile");
                    } else {
                        homeMiles.setText(String.format(Locale.CHINA, "%.2f", (totalDistance) * num * 0.001) + " km");
                    }

                    break;
            }
        }
    };
    private MyLocationStyle myLocationStyle;
    /**
     * Elapsed ride seconds, one per tick; it does not advance while paused because the Timer is
     * cancelled then.
     */
    private int current_time = 0;
    /**
     * False only while a ride is paused: then onLocationChanged ignores fixes and the tick Timer is
     * cancelled.
     */
    private boolean isResume = true;
    private TimerTask locationTask;
    private Timer locationTime;
    private boolean isStartLocation = false;
    /**
     * This initial value is always replaced in onCreate by 0.6213712 or 1, depending on the saved unit
     * preference.
     */
    private double num = 0.6213712;
    private boolean per;
    double v_start = 0.0;
    double v_resume = 0.0;
    double v_resume1 = 0.0;
    double v_resume_sum = 0.0;
    double v_end = 0.0;
    /**
     * Last speed from a Bluetooth frame, in m/s; it keeps its value until the next frame, so each
     * tick keeps adding it to the distance even when no new frames arrive.
     */
    private float current_speed;
    /**
     * Highest speed seen, kept in km/h whatever unit is chosen for display.
     */
    double topSpeed = 0.0;
    private int time;
    private long timeInterval_start;
    private long timeInterval_stop;
    /**
     * True until the first accepted fix, which gets the green start marker.
     */
    private boolean isOne = true;
    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) { // connected
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) { // disconnected
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED
                    .equals(action)) { // GATT
                // Services
                // discovered
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE
                    .equals(action)) { // data
                // available
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                final byte[] data = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                // 帧格式：10字节，首字节0xAA，尾字节0xBB
                if (data.length == 10 && (data[0] & 0xFF) == 0xAA && (data[9] & 0xFF) == 0xBB) {
                    int command = data[1] & 0xFF;
                    int valueD = data[3] & 0xFF;
                    int valueH = data[4] & 0xFF;
                    int valueL = data[5] & 0xFF;

                    byte[] sBytes = {data[4], data[5]};
                    byte[] sBytesD = {data[3], data[4]};

                    // Bytes 4 and 5 form a big-endian unsigned 16-bit value, for example 0x01 and
                    // 0x2C give 300.
                    int value = (sBytes[0] & 0xFF) << 8 | sBytes[1] & 0xFF;
                    int valueDD = (sBytesD[0] & 0xFF) << 8 | sBytesD[1] & 0xFF;

                    Log.d(TAG, "command=" + command + "valueH=" + valueH + "valueL=" + valueL);

                    String sbu1 = Integer.toHexString(valueH);
                    if (sbu1.length() < 2) {
                        sbu1 = "0" + sbu1;
                    }
                    String sbu2 = Integer.toHexString(valueL);
                    if (sbu2.length() < 2) {
                        sbu2 = "0" + sbu2;
                    }
                    String sbu3 = Integer.toHexString(valueD);
                    if (sbu3.length() < 2) {
                        sbu3 = "0" + sbu3;
                    }

                    switch (command) {
                        // Command 0xA1 carries battery percent in byte 3 and speed in bytes 4 and
                        // 5; any other command leaves the screen unchanged.
                        case 0xA1:
                            // valueD comes from a 0xFF mask, so it is 0 to 255, and the clamp caps
                            // the shown battery at 100.
                            if (valueD < 0) {
                                valueD = 0;
                            } else if (valueD > 100) {
                                valueD = 100;
                            }
                            // 速度值为 km/h * 10，换算成 m/s
                            current_speed = value / (3.6f * 10);
                            if (value / 10.0f > topSpeed) {
                                topSpeed = value / 10.0f;
                            }
                            mainDianliangTv.setText(valueD + "%");
                            if (per_type) {
                                // num converts km/h to mph, so 300 shows as 300 × 0.6213712 / 10 =
                                // 18.64 mph.
                                mainSuduTv.setText(String.format("%.2f", value * num / 10.0) + " mph");
                            } else {
                                mainSuduTv.setText(String.format("%.2f", value * num / 10.0) + " km/h");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
    /**
     * True when the saved preference selects miles; it is read once in onCreate.
     */
    private boolean per_type;
    private boolean isStartRide = false;
    /**
     * Set again before each ride so the first fix only seeds oldLatLng.
     */
    private boolean isFirstLatLng = true;
    private GPSInfoService gpsinfoService;
    private String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        MyApplication.addActivity(this);
        // Registered after ButterKnife.bind, so the views the receiver writes to already exist
        // when the first frame arrives.
        register();

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        //在Activity执行onCreate时执行MapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // The preference sets both num and the starting label units; the handler and the receiver
        // reuse num and per_type for every later update.
        per_type = MyApplication.preferences.getBoolean("per_type", false);
        if (per_type) {
            num = 0.6213712;
            mainSuduTv.setText("0.0 mph");
            homeMiles.setText("0.00 mile");
        } else {
            num = 1;
            mainSuduTv.setText("0.00 km/h");
            homeMiles.setText("0.0 km");
        }
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);//连续定位，蓝点跟随设备移动
        // The blue dot style refreshes every 2000 ms, while the client built in activate asks for
        // fixes every 1000 ms.
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        /*
         * 设置UI界面
         * aMap.getUiSettings().方法
         */
        mUiSettings = aMap.getUiSettings();
        // Makes the map call this activity's activate and deactivate to get fixes for its location
        // layer.
        aMap.setLocationSource(this);// 设置定位监听
        mUiSettings.setMyLocationButtonEnabled(true);// 显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 可触发定位并显示定位层
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setMapTextZIndex(2);
        // Starts the track empty for this screen.
        mLocationArray = new JSONArray();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "requestCode=" + requestCode);
        switch (requestCode) {
            // Code 1 matches the request sent in activate; on grant the client created there
            // starts, and on denial it never starts, so no fixes arrive.
            case 1://权限请求码
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //权限已被允许
                        mlocationClient.startLocation();
                    } else {
                        Log.d(TAG, "权限被拒绝--onRequestPermissionsResult");
                    }
                }
                break;
        }
    }

    /**
     * 注册接收器
     */
    private void register() {
        // Bond changes and the four service actions are the only broadcasts this receiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, filter);
    }

    /**
     * 画轨迹线
     */
    private void setUpMap(LatLng lat_1, LatLng lat_2) {
        // Each call adds one two-point green geodesic polyline, so a track is many short segments,
        // which aMap.clear removes in finishRide.
        aMap.addPolyline((new PolylineOptions())
                .add(lat_1, lat_2).geodesic(true)
                .color(Color.GREEN));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        // Cancelling the Timer stops ticks from posting to mHandler once the activity is gone.
        if (null != locationTime) {
            locationTime.cancel();
        }
        // Balances the registerReceiver call in register().
        unregisterReceiver(mReceiver);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 定位
     *
     * @param listener
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Kept so onLocationChanged can pass fixes to the map's blue dot; while it is null,
        // onLocationChanged drops every fix.
        mListener = listener;
        // The client is built once per activation; deactivate sets it to null, so a later activate
        // builds a fresh one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //设置为连续定位
            mLocationOption.setOnceLocation(false);
            // GPS优先
            mLocationOption.setGpsFirst(true);
            // 设置发送定位请求的时间间隔
            mLocationOption.setInterval(1000);
            // Without coarse location permission, Android 6 and later get a request whose result
            // starts the client in onRequestPermissionsResult; below Android 6 only a log line is
            // written.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //权限还没有授予，申请权限
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
                Log.d(TAG, "申请权限！--onClick");
            } else {
                mlocationClient.startLocation();
            }
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore fixes that arrive after this.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is used only while the map source is active, the fix is not null, the ride is not
        // paused and its error code is 0; nothing here checks isStartRide, so fixes are also
        // stored before startRide.
        if (mListener != null && null != amapLocation) {
            if (null != amapLocation && isResume) {
                if (amapLocation != null
                        && amapLocation.getErrorCode() == 0) {
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    newLatLng = Utils.getLocationLatLng(amapLocation);// 新的定位位置
                    if (isOne) {
                        aMap.addMarker(new MarkerOptions().position(newLatLng).icon(BitmapDescriptorFactory.
                                fromResource(R.mipmap.location_green)));
                        isOne = false;
                    }
                    // Each accepted fix becomes one JSON point; this array is what finishRide
                    // passes on and save stores.
                    jsonObject = changeDataToJson(amapLocation.getAltitude(), amapLocation.getLongitude(), amapLocation.getLatitude());
                    mLocationArray.put(jsonObject);
                    // isFirstLatLng starts true and startRide() sets it again, so the first fix on
                    // the screen and of each ride only seeds oldLatLng and no segment is drawn from
                    // an earlier point.
                    if (isFirstLatLng) {
                        oldLatLng = newLatLng;
                        isFirstLatLng = false;
                    }
                    // Compares references: right after seeding, oldLatLng is the same object as
                    // newLatLng, so no segment is drawn for the seed fix.
                    if (oldLatLng != newLatLng) {
                        setUpMap(oldLatLng, newLatLng);
                        oldLatLng = newLatLng;
                    }
                } else {
                    String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                            + amapLocation.getErrorInfo();
                    if (isFirstLatLng) {
                    }
                }
            }
        }
    }

    /**
     * Builds the JSON array text by hand from the stored points, putting a comma after every
     * element but the last, so two points give [{...},{...}] and an empty array gives []. Values
     * come from getString, so numbers appear as JSONObject prints them.
     */
    public String changeJsonToData(JSONArray mLocationArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        LatLng startLats = null;
        for (int i = 0; i < mLocationArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) mLocationArray.get(i);
                String altitude = jsonObject.getString("altitude");
                String longitude = jsonObject.getString("longitude");
                String latitude = jsonObject.getString("latitude");
                if (i == mLocationArray.length() - 1) {
                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "}");
                    LatLng endLats = new LatLng(Double.valueOf(jsonObject.getString("latitude")), Double.valueOf(jsonObject.getString("longitude")));
                } else {
                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "},");
                }
                if (i == 0) {
                    // 起点位置数据
                    startLats = new LatLng(Double.valueOf(jsonObject.getString("latitude")), Double.valueOf(jsonObject.getString("longitude")));
                }
            } catch (JSONException e) {
                // An element missing one of the three keys throws before anything is appended, so
                // it is left out after the stack trace is printed.
                e.printStackTrace();
            }
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * 把经、纬度保存在json中
     */
    public JSONObject changeDataToJson(double altitude, double longitude, double latitude) {
        // JSONObject.put with a double throws JSONException for NaN or infinite values; then the
        // trace is printed and the object is returned with only the keys added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("altitude", altitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * ButterKnife routes clicks on the five listed views here; back only closes the screen, while
     * stop ends and saves the ride.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnClick({R.id.tracking_info, R.id.home_start_ride, R.id.home_btn_pause, R.id.home_btn_stop, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tracking_info:// 跳转历史记录
                startActivity(new Intent(this, ActivitiesAcvitity.class));
                break;
            case R.id.home_start_ride:
                // 开始骑车,开启定位
                startRide();
                break;
            case R.id.home_btn_pause:
                // 暂停或继续骑车
                pauseRide();
                break;
            case R.id.home_btn_stop:
                finishRide();
                break;
        }
    }

    /**
     * Stops the tick Timer, restores the start button, clears the map and hands off the ride's
     * results.
     */
    private void finishRide() {
        // 结束骑行
        isStartLocation = false;
        if (null != locationTime) {
            locationTime.cancel();
        }
        if (null != locationTask) {
            locationTask.cancel();
        }
        homeStartRide.setVisibility(View.VISIBLE);
        mainBottomLin.setVisibility(View.GONE);
        if (null != aMap) {
            // Removes the drawn segments and the start marker from the map; the stored points in
            // mLocationArray stay until save.
            aMap.clear();
        }
        turnToTrackHistory();// 跳转历史记录
    }

    private void turnToTrackHistory() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(1500);
            }
        };
        // Already cancelled in finishRide; a second cancel on a java.util.Timer has no effect.
        locationTime.cancel();// 停止计时
        location = changeJsonToData(mLocationArray);
        // time keeps the ride seconds because save() resets current_time to zero.
        time = current_time;
        timeInterval_stop = System.currentTimeMillis();
        timeInterval_start = timeStart;
        Intent locationIntent = new Intent();
        locationIntent.setClass(MapActivity.this, TrackHistoryActivity.class);
        locationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("location", changeJsonToData(mLocationArray));// 轨迹
        // Distance is passed in km (metres × 0.001), while save stores metres; topSpeed and
        // avg_speed are in km/h.
        bundle.putString("distance", totalDistance * 0.001 + "");
        bundle.putString("topSpeed", topSpeed + "");// 最高速度
        bundle.putString("avg_speed", avg_speed + "");// 平均速度
        // timeStart holds seconds since the epoch, as set in startRide.
        bundle.putString("timeStart", "" + timeInterval_start);
        bundle.putInt("time", time);
        locationIntent.putExtras(bundle);
        startActivity(locationIntent);
        // Must run after the bundle is filled, because save resets the counters and the point
        // array.
        save();// 位置保存到数据库
    }

    /**
     * Stores one ride row through GPSInfoService, then zeroes the counters, starts an empty point
     * array and resets the labels in the chosen unit, so the screen is ready for the next ride.
     */
    public void save() {
        gpsinfoService = new GPSInfoService(getApplicationContext());
        String location = changeJsonToData(mLocationArray);
        Log.d(TAG, "saveLocation==" + location);
        Log.d(TAG, "saveLocation==" + location);
        Log.d(TAG, "saveLocation==" + location);

        String current_start = String.valueOf(timeStart);
        String current_distance = String.valueOf(totalDistance);//单位：米
        String current_ntime = String.valueOf(time);
        String current_topSpeed = String.valueOf(topSpeed);
        String current_avgSpeed = String.valueOf(avg_speed);
        GPSInfo gpsinfo = new GPSInfo(location, current_start, current_distance, current_ntime, current_topSpeed, current_avgSpeed);
        gpsinfoService.insert(gpsinfo);
        current_time = 0;
        topSpeed = 0;
        totalDistance = 0;
        current_speed = 0.0f;
        avg_speed = 0.0;
        mLocationArray = new JSONArray();
        if (per_type) {
            homeMiles.setText("0.00 mile");
            mainSuduTv.setText("0.00 mph");
        } else {
            homeMiles.setText("0.00 km");
            mainSuduTv.setText("0.00 km/h");
        }
        homeCurrentTime.setText("0:00:00");
    }

    /**
     * Toggles between paused and running, with isResume as the state.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void pauseRide() {
        // 暂停或继续骑车
        if (isResume) {
            homeBtnPause.setText(R.string.homefragment_resume);
            homeBtnPause.setBackground(getResources().getDrawable(R.mipmap.main_bottom_resume));
            // A cancelled java.util.Timer cannot schedule again, so resuming builds a new Timer
            // and task.
            locationTime.cancel();
            isResume = false;// 暂停期间不再记录定位坐标
        } else {
            isResume = true;// 继续记录定位
            locationTime = new Timer();
            locationTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(10);
                }
            };
            // Delay 0 runs the first tick at once on resume, then one every 1000 ms.
            locationTime.schedule(locationTask, 0, 1000);
            homeBtnPause.setText(R.string.homefragment_pause);
            homeBtnPause.setBackground(getResources().getDrawable(R.mipmap.main_bottom_pause));
        }
    }

    /**
     * Resets the track seed, shows the ride controls, starts the location client and a new
     * one-second Timer that posts message 10 to mHandler.
     */
    private void startRide() {
        // 开始骑车,开启定位
        isStartRide = true;
        isFirstLatLng = true;
        // A ride stopped while paused leaves the pause state behind, so each ride starts running.
        isResume = true;
        homeBtnPause.setText(R.string.homefragment_pause);
        homeBtnPause.setBackground(getResources().getDrawable(R.mipmap.main_bottom_pause));
        // Relies on activate having already created mlocationClient.
        mlocationClient.startLocation();
        homeStartRide.setVisibility(View.GONE);
        mainBottomLin.setVisibility(View.VISIBLE);
        isStartLocation = true;
        homeLinDate.setVisibility(View.VISIBLE);
        // Seconds since the epoch, truncated; both save and the history screen receive this value.
        timeStart = (long) (System.currentTimeMillis() / 1000.0);// start time
        // 开始计时
        locationTime = new Timer();
        locationTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(10);
            }
        };
        locationTime.schedule(locationTask, 0, 1000);
    }
}
