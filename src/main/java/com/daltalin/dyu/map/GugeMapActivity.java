/*
 * Records a ride on a Google map, combining GPS or network location fixes with speed packets that
 * arrive as Bluetooth broadcasts. Pressing start launches a one-second Timer whose ticks go
 * through mHandler on the main thread; each tick adds the latest packet speed to the running
 * distance and refreshes time, distance and average speed. While a ride is running and not paused,
 * the location listener appends each small, accurate step to a JSON point list and a red polyline.
 * Pressing finish stops the timer, passes the totals to a history screen, stores them through
 * GPSInfoService and resets every counter for the next ride.
 */
package com.daltalin.dyu.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.gaodemap.ChangeToHour;
import com.daltalin.dyu.gaodemap.GPSInfo;
import com.daltalin.dyu.gaodemap.GPSInfoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, map-ready callback and Google API client callback. Shared mutable
 * fields carry the ride state between the click handlers, the location listener, the Bluetooth
 * receiver and the tick handler, and all of them run on the main thread.
 */
public class GugeMapActivity extends AppCompatActivity implements
        View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMyLocationButtonClickListener,
        LocationSource.OnLocationChangedListener, LocationSource {
    private static final String TAG = "SportFragment";

    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    /**
     * Most recent fix, from getLastKnownLocation or from the location listener; it is null until a
     * provider has delivered one.
     */
    private Location mLocation;
    private boolean myConnected;
    /**
     * Recorded track points as objects with altitude, longitude and latitude; each is added by the
     * location listener and the whole array is serialised on finish.
     */
    private JSONArray mLocationArray;
    private JSONObject mLocationObject;
    private LocationManager mLocationManager;
    private LocationSource.OnLocationChangedListener mListener;
    private GoogleApiClient mGoogleApiClient;
    private CameraPosition cameraPosition;
    private Marker marker;
    private MarkerOptions markerOptions;
    private Criteria criteria;

    /**
     * Unit preference read once in initView: true selects miles and mph, false selects km and
     * km/h.
     */
    private boolean per_type;

    private ImageView top_back;
    private ImageView mImage_top, mImage_music;
    private TextView mText_speed, mText_avg_speed, mText_time, mText_distance;
    private Button mButton_start, mButton_finish, mButton_pause;
    private RelativeLayout mRl_unstart;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private Polyline polyline;
    private PolylineOptions rectOptions;
    /**
     * Every point drawn so far in the current ride; each new polyline is given the whole list, so
     * the last one drawn covers the full track.
     */
    private List<LatLng> pointList;
    private LatLng startLat, lalng;
    private double distance;

    /**
     * Display factor applied to km-based values; it is 1.0 unless per_type selects miles.
     */
    private double num = 1;

    private float mSpeed = 0;
    /**
     * Together with longitude, this holds the previous fix, which the listener uses as the start
     * of each step before overwriting it with the new fix.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;
    private Double altitude = 0.0;
    /**
     * The ride clock; it is null until the first start, is cancelled on pause and finish, and a
     * new Timer is created on resume because a cancelled Timer cannot be rescheduled.
     */
    private Timer locationTime;
    private TimerTask locationTask;

    /**
     * Set true one second after start and false on finish; location points and speed packets are
     * only recorded while it is true.
     */
    private boolean isStartLocation = false;

    /**
     * Elapsed ride seconds, one per timer tick; pauses are excluded because the timer is cancelled
     * while paused.
     */
    private int current_time = 0;
    /**
     * True while the ride is paused; the pause button toggles it, and the listener skips points
     * while it is set.
     */
    private boolean isResume = false;
    /**
     * Running distance in metres, grown by current_speed (m/s) once per one-second tick rather
     * than from GPS steps.
     */
    private double totalDistance = 0;

    /**
     * Highest speed seen, in km/h, taken from both GPS fix speeds and Bluetooth packets.
     */
    private double topSpeed;
    /**
     * Set on finish so that the next location fix redraws the position with the red marker, then
     * cleared.
     */
    private boolean isStop = false;
    /**
     * Average speed in km/h, recomputed on every tick from totalDistance and current_time.
     */
    private double avg_speed = 0;

    private GPSInfoService gpsinfoService;


    /**
     * Ride start time in whole seconds since the epoch, set in startRide.
     */
    private long timeInterval;
    /**
     * Copy of current_time made in turnToTrackHistory just before save reads it.
     */
    private long time;
    private long timeInterval_stop;
    private long timeInterval_start;

    double v_start = 0;
    double v_end = 0;
    double v_pause = 0;
    double v_pause_sum = 0;
    double v_pause_start = 0;
    private boolean isLogin = false;
    private String email = "";
    private String location = "";
    private int sudu = 0;
    private int licheng = 0;

    /**
     * Latest packet speed in metres per second; see the 0xa1 packet branch for the conversion.
     */
    private float current_speed = 0;

    String url;
    Map<String, String> map;

    //LF蓝牙Service对象
    private LFBluetootService lfBluetootService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.fragment_tracking);
        MyApplication.addActivity(this);
        initView();
        initEvent();
        // The API client is built here and must exist before connect() below is called.
        initMyLocation();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later, so mMap stays null until then and the code that touches the
        // map checks for that.
        mapFragment.getMapAsync(this);
        mGoogleApiClient.connect();
    }

    private void initMyLocation() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    private void initEvent() {
        // The filter covers bond-state changes plus the four actions from LFBluetootService;
        // mReceiver only logs the first four and acts only on data packets.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);

        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // life of the activity.
        registerReceiver(mReceiver, intentFilter);
        lfBluetootService = LFBluetootService.getInstent();
    }

    private void initView() {

        preferences = MyApplication.preferences;
        preferencesEditor = preferences.edit();
        pointList = new ArrayList<>();
        mLocationArray = new JSONArray();

        top_back = (ImageView) findViewById(R.id.top_back);

        mImage_top = (ImageView) findViewById(R.id.sport_top_iv);
        mImage_music = (ImageView) findViewById(R.id.sport_music);
        mText_speed = (TextView) findViewById(R.id.sport_text_speed);
        mText_avg_speed = (TextView) findViewById(R.id.sport_text_avg_speed);
        mText_time = (TextView) findViewById(R.id.sport_text_time);
        mText_distance = (TextView) findViewById(R.id.sport_text_distance);
        mButton_start = (Button) findViewById(R.id.sport_button_start);
        mButton_finish = (Button) findViewById(R.id.sport_button_finish);
        mButton_pause = (Button) findViewById(R.id.sport_button_pause);
        mRl_unstart = (RelativeLayout) findViewById(R.id.sport_rl_unstart);


        mButton_start.setOnClickListener(this);
        mButton_pause.setOnClickListener(this);
        mButton_finish.setOnClickListener(this);
        mImage_music.setOnClickListener(this);
        mImage_top.setOnClickListener(this);
        top_back.setOnClickListener(this);

        // The preference decides both the unit labels and the num factor that the tick handler and
        // the packet branch apply later.
        per_type = preferences.getBoolean("per_type", false);

        if (per_type) {

            // 0.6213712 scales the km-based values for the mile display. Packet speed, distance and
            // average speed all use it.
            num = 0.6213712;

            // At creation current_speed, totalDistance and avg_speed are all zero, so these lines
            // only set the unit labels.
            mText_speed.setText(getString(R.string.speed) + String.format(Locale.CHINA, "%.1f", current_speed) + " mph");
            mText_distance.setText(String.format(Locale.CHINA, "%.2f", totalDistance) + " mile");
            mText_avg_speed.setText(getString(R.string.avg_speed) + String.format(Locale.CHINA, "%.1f", avg_speed) + " mph");
        } else {
            num = 1.0;
            mText_speed.setText(getString(R.string.speed) + String.format(Locale.CHINA, "%.1f", current_speed) + " km/h");
            mText_distance.setText(String.format(Locale.CHINA, "%.2f", totalDistance) + " km");
            mText_avg_speed.setText(getString(R.string.avg_speed) + String.format(Locale.CHINA, "%.1f", avg_speed) + " km/h");
        }
    }


    @Override
    public void onDestroy() {
        // The order of these steps is free, but each resource acquired in onCreate or at start is
        // released here.
        super.onDestroy();
        mGoogleApiClient.disconnect();
        //解除注册广播
        unregisterReceiver(mReceiver);
        mLocationManager.removeUpdates(mLocationListener);
        // locationTime is null if start was never pressed.
        if (locationTime != null) {
            locationTime.cancel();
        }
    }

    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; the start, pause and finish buttons drive the ride
        // state.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.sport_top_iv:
                startActivity(new Intent(this, ActivitiesAcvitity.class));
                break;
            case R.id.sport_music:
                Intent intent = new Intent(
                        "android.intent.action.MUSIC_PLAYER");
                startActivity(intent);
                break;
            case R.id.sport_button_start:
                startRide();
                break;
            case R.id.sport_button_pause:
                // Resuming builds a new Timer and task and starts ticking again at once with zero
                // delay; pausing cancels the timer, so current_time freezes.
                if (isResume) {

                    isResume = false;
                    locationTime = new Timer();
                    locationTask = new TimerTask() {

                        public void run() {
                            mHandler.sendEmptyMessage(CHANGE_SPEED);
                        }

                    };
                    locationTime.schedule(locationTask, 0, 1000);
                    mButton_pause.setText(getString(R.string.pause));
                    mButton_pause.setBackground(getResources().getDrawable(R.mipmap.sport_pause));
                } else {
                    mButton_pause.setText(R.string.resume);
                    mButton_pause.setBackground(getResources().getDrawable(R.mipmap.sport_resume));
                    locationTime.cancel();
                    isResume = true;
                }
                break;
            case R.id.sport_button_finish:
                // isStop asks the next location fix to draw the red end marker; mMap.clear()
                // removes the track polylines and the green marker straight away.
                isStop = true;
                if (locationTime != null) {
                    locationTime.cancel();
                }
                if (locationTask != null) {
                    locationTask.cancel();
                }
                isStartLocation = false;
                mButton_start.setVisibility(View.VISIBLE);
                mRl_unstart.setVisibility(View.GONE);

                if (mMap != null) {
                    mMap.setMyLocationEnabled(false);
                    mMap.clear();
                }
                checkPermission();

                // This runs after the map is cleared, but mLocationArray still holds the ride's
                // points at this stage.
                turnToTrackHistory();
                break;

            default:
                break;
        }
    }

    private void turnToTrackHistory() {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                SystemClock.sleep(1500);

            }
        };
        // This cancels locationTime unguarded, so a start must have created it before finish can
        // be pressed.
        locationTime.cancel();

        // Serialises the point list for the log line below; the bundle and save() serialise it
        // again from the same array.
        location = changeJsonToData(mLocationArray);
        time = current_time;
        timeInterval_stop = System.currentTimeMillis();
        timeInterval_start = timeInterval;
        Intent locationIntent = new Intent();
        locationIntent.setClass(GugeMapActivity.this, ActivitiesToHistory.class);
        Bundle bundle = new Bundle();
        bundle.putString("location", changeJsonToData(mLocationArray));
        // totalDistance is in metres, so the history screen gets km; for example, 2500 m is sent
        // as "2.5".
        bundle.putString("distance", "" + (totalDistance * 0.001));
        bundle.putString("topSpeed", "" + topSpeed);
        // The start time goes out in seconds since the epoch, and the elapsed time as the
        // current_time seconds count.
        bundle.putString("timeInterval", timeInterval + "");
        bundle.putString("time", current_time + "");
        bundle.putString("avg_speed", avg_speed + "");
        locationIntent.putExtras(bundle);
        startActivity(locationIntent);


        Log.d(TAG, "put________email--" + email);
        Log.d(TAG, "put________location--" + location);
        Log.d(TAG, "put________timeInterval--" + timeInterval_start);
        Log.d(TAG, "put________distance--" + totalDistance);
        Log.d(TAG, "put________time--" + time);
        Log.d(TAG, "put________topspeed--" + topSpeed);


        // save() must run before the reset below, because it reads mLocationArray, totalDistance,
        // time, topSpeed and avg_speed.
        save();

        current_time = 0;
        totalDistance = 0;
        avg_speed = 0;
        topSpeed = 0;
        current_time = 0;
        current_speed = 0;
        // New containers are created instead of clearing the old ones, so the values already
        // serialised above are unaffected.
        mLocationArray = new JSONArray();
        pointList = new ArrayList<>();

        // With everything zeroed, these lines reset the displayed time, speed, distance and
        // average to zero in the current units.
        mText_time.setText(ChangeToHour.changeTomin(current_time));

        if (per_type) {
            mText_speed.setText(getString(R.string.speed) + String.format(Locale.CHINA, "%.1f", current_speed) + " mph");
            mText_distance.setText(String.format(Locale.CHINA, "%.2f", totalDistance) + " mile");
            mText_avg_speed.setText(getString(R.string.avg_speed) + String.format(Locale.CHINA, "%.1f", avg_speed) + " mph");
        } else {
            mText_speed.setText(getString(R.string.speed) + String.format(Locale.CHINA, "%.1f", current_speed) + " km/h");
            mText_distance.setText(String.format(Locale.CHINA, "%.2f", totalDistance) + " km");
            mText_avg_speed.setText(getString(R.string.avg_speed) + String.format(Locale.CHINA, "%.1f", avg_speed) + " km/h");
        }
    }

    /**
     * Creates a new GPSInfoService on each call and inserts one GPSInfo record holding the stored
     * ride as strings.
     */
    public void save() {

        gpsinfoService = new GPSInfoService(GugeMapActivity.this);

        String location = changeJsonToData(mLocationArray);
        String current_start = String.valueOf(timeInterval);
        // Stored in metres, unlike the km value placed in the history bundle.
        String current_distance = String.valueOf(totalDistance);
        String current_ntime = String.valueOf(time);

        String current_topSpeed = String.valueOf(topSpeed);
        String current_avgSpeed = String.valueOf(avg_speed);

        GPSInfo gpsinfo = new GPSInfo(location, current_start, current_distance, current_ntime, current_topSpeed, current_avgSpeed);
        gpsinfoService.insert(gpsinfo);

    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startRide() {
        // Request code 1 is shared with onMapReady, so onRequestPermissionsResult treats the two
        // requests the same way.
        int checkPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Log.d(TAG, "申请权限！--onClick");
        } else {
            if (mMap != null) {
                Log.d(TAG, "有权限--onClick");
                checkPermission();
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                mMap.getUiSettings().setAllGesturesEnabled(true);
                getCurrentLocation();
            }
            // The start button is hidden and the pause/finish panel is shown; finish reverses
            // this.
            mButton_start.setVisibility(View.GONE);
            mRl_unstart.setVisibility(View.VISIBLE);
            // The value is in seconds since the epoch, for example 1500000000123 ms becomes
            // 1500000000.
            timeInterval = (long) (System.currentTimeMillis() / 1000.0);
            locationTime = new Timer();
            locationTask = new TimerTask() {

                public void run() {
                    mHandler.sendEmptyMessage(CHANGE_SPEED);
                }

            };
            // The first tick fires immediately and then once per second; each tick only posts
            // CHANGE_SPEED, so the view updates happen on the main thread.
            locationTime.schedule(locationTask, 0, 1000);
            // The sleep blocks the main thread for one second before isStartLocation is set, so
            // fixes and packets from that second are ignored and queued ticks run afterwards.
            SystemClock.sleep(1000);

            isStartLocation = true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Everything in getCurrentLocation that touches the map, and the criteria it needs,
        // becomes available from this point.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The criteria ask for fine accuracy at low power with no altitude, bearing or cost;
        // getCurrentLocation passes them to getBestProvider.
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Log.d(TAG, "申请权限！--onClick");
        } else {

            if (mMap != null) {
                Log.d(TAG, "有权限--onClick");
                checkPermission();
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true); // 显示默认的定位按钮
                mMap.getUiSettings().setAllGesturesEnabled(true);
                mMap.setMaxZoomPreference(20);
                getCurrentLocation();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant repeats the map setup from onMapReady; a denial is only logged, and the start
        // button will ask again.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                //授权被允许
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mMap != null) {
                        checkPermission();
                        mMap.setMyLocationEnabled(true);
                        mMap.getUiSettings().setMyLocationButtonEnabled(true); // 显示默认的定位按钮
                        mMap.getUiSettings().setAllGesturesEnabled(true);
                        getCurrentLocation();

                    }
                } else {
                    Log.d(TAG, "权限被拒绝--onRequestPermissionsResult");
                }

            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // myConnected only records the client state; location updates come from LocationManager,
        // not from this client.
        myConnected = true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        myConnected = false;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored, but the map's location source is never set to this activity.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mLocationListener = null;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public boolean onMyLocationButtonClick() {

        // Returning false leaves the map's default behaviour in charge; with a known fix the
        // camera jumps to it at zoom 13 and the default is suppressed.
        if (mLocation == null) {
            return false;
        } else {
            LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            return true;
        }
    }

    private void getCurrentLocation() {

        // Each enabled provider gets updates at most once per second and per 1 m of movement, all
        // sent to mLocationListener.
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSEnabled || isNetworkEnabled) {
            String locationProvider;
            if (isGPSEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f, mLocationListener);

                // criteria is assigned in onMapReady, before the permission check.
                locationProvider = mLocationManager.getBestProvider(criteria, true);
                mLocation = mLocationManager.getLastKnownLocation(locationProvider);
                if (mLocation != null) {
                    Log.d(TAG, mLocation.getLatitude() + "--gps--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }
            // When both providers are enabled, this branch runs second, so its last known fix
            // replaces the GPS one.
            if (isNetworkEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1.0f, mLocationListener);
                checkPermission();
                locationProvider = mLocationManager.getBestProvider(criteria, true);
                mLocation = mLocationManager.getLastKnownLocation(locationProvider);
                if (mLocation != null) {
                    Log.d(TAG, mLocation.getLatitude() + "--wifi--" + mLocation.getLongitude());
                    longitude = mLocation.getLongitude();
                    latitude = mLocation.getLatitude();
                }
            }
        }

        // A fix is shown only when its accuracy radius is under 100 m; otherwise the map keeps its
        // current view.
        if (mLocation != null&&mLocation.getAccuracy()<100) {
            drawMarker(mLocation,R.mipmap.location_green);
            // drawMarker has already animated to zoom 13; this second animation replaces it with
            // zoom 17 and a 30-degree tilt.
            cameraPosition = new CameraPosition.Builder().target(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())).zoom(17).bearing(0).tilt(30).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private void drawMarker(Location location,int pic) {
        if (mMap != null) {
            // clear() removes every marker and polyline, so calling drawMarker during a ride
            // erases the drawn track.
            mMap.clear();
            LatLng gps = new LatLng(location.getLatitude(), location.getLongitude());
            markerOptions = new MarkerOptions().position(gps).icon(
                    BitmapDescriptorFactory.fromResource(pic))
                    .title(getString(R.string.current_position));
            marker = mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(gps, 13));
        }
    }

    /**
     * Receives fixes from both providers and measures each step from the previous stored position
     * to the new one.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

            if (location != null ) {
                // The previous coordinates are captured before the fields are overwritten; on the
                // first fix they are (0, 0), so that step is huge and is rejected.
                startLat = new LatLng(latitude, longitude);
                Log.d(TAG, "onLocationChanged2---latitude2=" + latitude + "longitude=" + longitude);
                mLocation = location;
                latitude = mLocation.getLatitude();
                longitude = mLocation.getLongitude();
                altitude = mLocation.getAltitude();
                lalng = new LatLng(latitude, longitude);
                distance = getDistance(startLat, lalng);
                Log.d(TAG, "distance=" + distance);
                // A point is kept only if the step is 1 to 10 m, the ride is running and not
                // paused, and accuracy is under 100 m. A 0.5 m jitter or a 25 m jump is dropped,
                // and since a NaN distance fails both comparisons, it is dropped as well.
                if ((distance < 10) && (distance >= 1) && isStartLocation && !isResume&&mLocation.getAccuracy()<100) {
                    cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(17).bearing(0).tilt(30).build();
                    mLocationObject = changeDataToJson(altitude, longitude, latitude);
                    mLocationArray.put(mLocationObject);
                    // Fix speed is in m/s, so multiplying by 3.6 gives km/h; for example, 5 m/s
                    // becomes 18 km/h.
                    if (topSpeed < mLocation.getSpeed() * 3.6) {
                        topSpeed = mLocation.getSpeed() * 3.6;
                    }
                    // A new polyline object is added for every accepted point, and each one is
                    // then given the full pointList.
                    rectOptions = new PolylineOptions();
                    rectOptions.add(lalng);
                    polyline = mMap.addPolyline(rectOptions);
                    polyline.setWidth(15);
                    polyline.setColor(Color.RED);
                    polyline.setGeodesic(true);
                    pointList.add(lalng);
                    polyline.setPoints(pointList);
                }
                // This is handled only on the first fix after finish, which swaps the marker for a
                // red one and then clears the flag.
                if (isStop) {
                    if (marker != null) {
                        marker.remove();
                    }
                    drawMarker(mLocation,R.mipmap.location_red);
                    isStop = false;
                }
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * JSONObject.put throws for NaN or infinite doubles. The catch then returns the object without
     * that key and the keys after it, and changeJsonToData skips the entry when getString fails.
     */
    public JSONObject changeDataToJson(double altitude, double longitude, double latitude) {
        JSONObject locationObject = new JSONObject();
        try {
            locationObject.put("altitude", altitude);
            locationObject.put("longitude", longitude);
            locationObject.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationObject;

    }

    /**
     * Builds a JSON array string by hand from each point's values read back as strings; an empty
     * array gives "[]". Two points give "[{...},{...}]", with a comma after every entry except the
     * last.
     */
    public String changeJsonToData(JSONArray jsonArray) {

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        LatLng startLats = null;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json_obj = (JSONObject) jsonArray.get(i);
                String altitude = json_obj.getString("altitude");
                String longitude = json_obj.getString("longitude");
                String latitude = json_obj.getString("latitude");
                // The last entry gets no trailing comma.
                if (i == jsonArray.length() - 1) {
                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "}");
                    LatLng endLat = new LatLng(Double.valueOf(json_obj.getString("latitude")), Double.valueOf(json_obj.getString("longitude")));
                } else {
                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "},");
                }
                if (i == 0) {
                    startLats = new LatLng(Double.valueOf(json_obj.getString("latitude")), Double.valueOf(json_obj.getString("longitude")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sb.append("]");

        return sb.toString();

    }

    /**
     * Uses the spherical law of cosines with a 6371 km radius, converts degrees to radians, and
     * returns the result in metres.
     */
    public double getDistance(LatLng start, LatLng end) {
        double EARTH_RADIUS = 6371.0;
        double startLat = start.latitude;
        double startLog = start.longitude;
        double endLat = end.latitude;
        double endLog = end.longitude;
        startLat = Math.PI / 180 * startLat;
        endLat = Math.PI / 180 * endLat;
        startLog = Math.PI / 180 * startLog;
        endLog = Math.PI / 180 * endLog;
        // Rounding can push the acos argument just above 1 for identical points, which gives NaN;
        // the listener's range test then rejects that step.
        double distance = Math.acos(Math.sin(startLat) * Math.sin(endLat)
                + Math.cos(startLat) * Math.cos(endLat)
                * Math.cos(endLog - startLog))
                * EARTH_RADIUS;
        // The km result becomes metres; for example, 0.001 degrees of latitude is about 0.111 km,
        // returned as about 111 m.
        return 1000.0 * distance;
    }


    private final static int CHANGE_SPEED = 10;
    /**
     * Created with the no-argument constructor during construction, so the handler is bound to the
     * main looper and the Timer thread can only post to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case CHANGE_SPEED:

                    // The displayed time is taken before the increment, so it lags the counter by
                    // one second.
                    mText_time.setText(ChangeToHour.changeTomin(current_time));
                    current_time++;
                    // One tick is one second, so adding metres per second gives metres; for
                    // example, 6.94 m/s for 10 ticks adds about 69.4 m.
                    totalDistance += current_speed;

                    // current_time is at least 1 here, so there is no division by zero. For
                    // example, 1000 m over 200 s gives 1000 × 3.6 / 200 = 18 km/h.
                    avg_speed = (totalDistance * 3.6) / current_time;
                    if (per_type) {
                        // num is 0.6213712 in mile mode, so 10 km shows as 6.21 mile. totalDistance
                        // itself stays in metres.
                        mText_distance.setText(String.format(Locale.CHINA, "%.2f", totalDistance * num * 0.001) + " mile");
                        mText_avg_speed.setText(getString(R.string.avg_speed) + String.format(Locale.CHINA, "%.1f", avg_speed * num) + " mph");
                    } else {
                        mText_distance.setText(String.format(Locale.CHINA, "%.2f", totalDistance * num * 0.001) + " km");
                        mText_avg_speed.setText(getString(R.string.avg_speed) + String.format(Locale.CHINA, "%.1f", avg_speed * num) + " km/h");
                    }
                    break;
            }
        }
    };

    /**
     * Replaces the EditText's filters with one that rejects a whole insertion if the weighted
     * character count would exceed max_length. A character above code 127 counts as two, and a
     * rejection shows err_msg as a toast.
     */
    public static void lengthFilter(final Context context, EditText editText, final int max_length, final int err_msg) {
        InputFilter[] filters = {
                new InputFilter.LengthFilter(max_length) {

                    public CharSequence filter(CharSequence source,
                                               int start, int end, Spanned dest, int dstart, int dend) {

                        // 注意这里，source是你要输入的字符串，dest是已经输入的字符串
                        // 判断字符个数
                        int destLen = getCharacterNum(dest.toString());
                        // The whole existing text is counted, including any range the insertion
                        // replaces.
                        int sourceLen = getCharacterNum(source.toString());

                        if (destLen + sourceLen > max_length) {
                            // 如果超出部分,进行提示
                            Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                            // Returning an empty string drops the entire insertion, not just the
                            // part over the limit.
                            source = "";
                        }
                        return source;
                    }
                }
        };

        // setFilters replaces any filters already set on the field.
        editText.setFilters(filters);

    }

    /**
     * 获取字符个数(一个中文算2个字符)
     */
    public static int getCharacterNum(String content) {
        // null and "" both count as 0.
        if (null == content || "".equals(content)) {
            return 0;
        } else {
            int chineseNum = getChineseNum(content);
            // For example, "ab中" has length 3 plus 1 wide character, for a total of 4.
            int result = content.length() + chineseNum;
            return result;
        }
    }

    /**
     * 返回文字中中文字的个数
     */
    public static int getChineseNum(String s) {

        int num = 0;
        char[] myChar = s.toCharArray();
        for (int i = 0; i < myChar.length; i++) {
            // Casting to byte keeps the low 8 bits and sign-extends on the way back to char, so
            // only characters 0 to 127 survive unchanged; every other char is counted.
            if ((char) (byte) myChar[i] != myChar[i]) {
                num++;
            }
        }
        return num;
    }

    /**
     * 蓝牙广播接收器
     */
    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();


            // Bond-state changes and the three GATT state actions are only logged.
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);

            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);


            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);

            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                // Only packets of exactly 10 bytes, framed by 0xaa first and 0xbb last, are
                // parsed; anything else is ignored.
                byte[] data = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);

                if (data.length == 10 && (data[0] & 0xff) == 0xaa && (data[9] & 0xff) == 0xbb) {
                    // Byte 1 is the command; only 0xa1 changes ride state below.
                    int command = data[1] & 0xff;

                    int valueDL = data[3] & 0xff;
                    int valueH = data[4] & 0xff;
                    int valueL = data[5] & 0xff;

                    byte[] speed = {data[4], data[5]};
                    byte[] lichengBytes = {data[3], data[4]};

                    // Bytes 4 and 5 form a big-endian unsigned value; for example, 0x01, 0x2c
                    // gives 300.
                    int spee = (speed[0] & 0xff) << 8 | (speed[1] & 0xff);
                    int li = (lichengBytes[0] & 0xff) << 8 | (lichengBytes[1] & 0xff);
                    Log.d(TAG, "command=" + command + "valueH=" + valueH + "valueL=" + valueL);

                    // Each byte is padded to two hex digits so the concatenation below keeps its
                    // place values; for example, 0x01 and 0x2c give "012c".
                    String VH = Integer.toHexString(valueH);
                    if (VH.length() < 2) {
                        VH = "0" + VH;
                    }
                    String VL = Integer.toHexString(valueL);
                    if (VL.length() < 2) {
                        VL = "0" + VL;
                    }

                    String VDL = Integer.toHexString(valueDL);
                    if (VDL.length() < 2) {
                        VDL = "0" + VDL;
                    }

                    sudu = Integer.parseInt(VL, 16);
                    String lc = VH + "" + VL;
                    Log.d(TAG, "licheng------------" + lc);
                    // licheng is parsed from bytes 4 and 5, the same pair as spee, so the two hold
                    // equal values; sudu holds byte 5 alone.
                    licheng = Integer.parseInt(lc, 16);

                    switch (command) {
                        case 0xa1:

                            // Speed packets are ignored until a ride has started and after it
                            // finishes, but not while it is paused.
                            if (isStartLocation) {
                                // spee is treated as tenths of km/h: 300 means 30.0 km/h, and 300
                                // / 36 ≈ 8.33 m/s, the unit the tick handler adds to the distance.
                                current_speed = spee / 36.0f;
                                if ((spee / 10.0f) > topSpeed) {
                                    topSpeed = spee / 10.0f;
                                }

                                // In mile mode, 30.0 km/h × 0.6213712 is shown as 18.6 mph.
                                if (per_type) {
                                    mText_speed.setText(getString(R.string.speed) + String.format(Locale.CHINA, "%.1f", ((spee / 10.0f) * num)) + " mph");
                                } else {
                                    mText_speed.setText(getString(R.string.speed) + String.format(Locale.CHINA, "%.1f", ((spee / 10.0f) * num)) + " km/h");
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    };

}
