/*
 * Drives the main dashboard screen of a Bluetooth-connected vehicle. It listens for broadcasts
 * from LFBluetootService, decodes fixed-length byte packets into battery, speed, temperature,
 * trip, time, lock and model readings, and writes them straight into the bound views. While
 * isConnect is set, a background thread ticks once per second, adding current_speed to sumDis.
 * Every 30 ticks it posts the total and top speed through saveChallenge, which clears sumDis on
 * success. Commands go back to the vehicle as hex strings framed by AA and BB with a
 * YiHuoUtils.xor value; setConnect_deal sends one after the first time packet, and cheSuoPwd sends
 * one after the user types a six-character password in the popup. onResume picks the unit factor
 * num that multiplies every displayed speed and distance, and onCreate also checks the app version
 * against the server.
 */
package com.daltalin.dyu.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.StringToAscii;
import com.daltalin.dyu.baseUtils.VolleySingleton;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;
import com.daltalin.dyu.customeview.RoundProgressBar;
import com.daltalin.dyu.gaodemap.MapActivity;
import com.daltalin.dyu.map.GugeMapActivity;
import com.daltalin.dyu.setting.SettingActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    //Log Tag
    private static final String TAG = "CheckInfoActivity";
    /**
     * When false, every if (D) log call in the Bluetooth receiver is skipped.
     */
    private static final boolean D = true;
    /**
     * The view fields below are injected by ButterKnife.bind in onCreate and are null until that
     * call has run.
     */
    @BindView(R.id.lan_ya)
    ImageButton lanYa;
    @BindView(R.id.speed_num)
    TextView speed_zhi;
    @BindView(R.id.speed)
    TextView speed_num;
    @BindView(R.id.main_speed_per)
    TextView main_speed_per;
    @BindView(R.id.dialog_speed_per)
    TextView dialog_speed_per;
    @BindView(R.id.ban_1)
    RelativeLayout ban1;
    @BindView(R.id.ban_2)
    ImageView ban2;
    @BindView(R.id.dao_hang)
    ImageView daoHang;
    @BindView(R.id.fan_dao)
    ImageView fanDao;
    @BindView(R.id.she_zhi)
    ImageView sheZhi;
    @BindView(R.id.person_center)
    ImageView personCenter;
    @BindView(R.id.activity_main)
    public RelativeLayout activity_main;
    @BindView(R.id.dian_liang)
    ImageView dianLiang;
    @BindView(R.id.wen_du)
    ImageView wenDu;
    @BindView(R.id.zong_trip)
    TextView zong_trip;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.trip)
    TextView ben_trip;
    @BindView(R.id.dian_liang_text)
    TextView dian_liang_text;
    @BindView(R.id.lan_ya_name)
    TextView lanyaname;
    @BindView(R.id.trip_per)
    TextView trip_per;
    @BindView(R.id.total_per)
    TextView total_per;
    @BindView(R.id.ban)
    FrameLayout ban;
    @BindView(R.id.arrow_xia)
    ImageView arrowXia;
    @BindView(R.id.arrow_hua_xia)
    LinearLayout arrow_hua_xia;
    @BindView(R.id.liner_time)
    RelativeLayout liner_time;
    @BindView(R.id.wendu_dianliang)
    LinearLayout wendu_dianliang;
    @BindView(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @BindView(R.id.return_arrow)
    ImageView return_arrow;
    /**
     * Latest speed and highest speed seen, both as the raw packet value divided by 36. Written by
     * the receiver on each 0xA1 packet and read by the per-second thread. top_speed is only ever
     * raised, so it holds the maximum since the activity was created.
     */
    private float current_speed;
    private float top_speed;
    /**
     * Last temperature used to pick the icon, capped at 40. A reading of 0 leaves it unchanged, so
     * the icon keeps its previous value.
     */
    private int temp;
    /**
     * Counts one-second ticks while connected and goes back to 0 on reaching 30.
     */
    private int current_time;
    private View view;
    private PopupWindow popup_window;
    private String pws;
    private HolderView holderView;
    private PackageInfo info;
    private boolean mValidScroll = true;
    /**
     * 垂直滑动手势的最小距离
     **/
    private static float VERTICAL_EFFECTIVE_SLIDING_DISTANCE = 180.0f;
    private float mYdown;
    private float mXdown;
    /**
     * 获取版本好url
     **/
    String url = Constants.MY_BASE_URL + "user.php";
    /**
     * Indexed by battery percent / 5, so 21 entries cover 0 to 100; for example, 73% gives index
     * 14, which is cell70.
     */
    int batteryIcon[] = {
            R.mipmap.cell0, R.mipmap.cell5, R.mipmap.cell10, R.mipmap.cell15,
            R.mipmap.cell20, R.mipmap.cell25, R.mipmap.cell30, R.mipmap.cell35,
            R.mipmap.cell40, R.mipmap.cell45, R.mipmap.cell50, R.mipmap.cell55,
            R.mipmap.cell60, R.mipmap.cell65, R.mipmap.cell70, R.mipmap.cell75,
            R.mipmap.cell80, R.mipmap.cell85, R.mipmap.cell90, R.mipmap.cell95, R.mipmap.cell100
    };
    /**
     * Indexed by temp / 5. Because temp is capped at 40, the top index is 8, the last of the nine
     * entries.
     */
    int wenduIcon[] = {
            R.mipmap.tem0, R.mipmap.tem5, R.mipmap.tem10, R.mipmap.tem15, R.mipmap.tem20, R.mipmap.tem25,
            R.mipmap.tem30, R.mipmap.tem35, R.mipmap.tem40
    };
    private SharedPreferences preferences;
    private Handler mHandler;
    private long exittime;
    /**
     * Static, so it can be read outside this instance. It is set true by BLE_CODE_OK and by any
     * correctly framed 10- or 12-byte packet, and set false on GATT disconnect. It gates both the
     * ride counter and the lock banner actions.
     */
    public static boolean isConnect = false;
    private LFBluetootService lfBluetootService;
    /**
     * Static model code, starting as D2. It is changed by device name text and by 0xA7 packets,
     * and it is what vehicle_mode receives.
     */
    public static String vehicle_type = "D2";
    /**
     * Distance accumulated since the last accepted upload. It is cleared only when the server
     * reply has status 0, so a skipped or failed upload carries it forward into the next one.
     */
    private float sumDis = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);

        //注册广播
        registerBoardcast();
        // Runs after ButterKnife.bind because initEven and vehicle_mode write to bound views such
        // as roundProgressBar and wenDu.
        initEven();
        //警告提示框
        warningHint();
    }


    private void initEven() {
        // preferences must be assigned before vehicle_mode, which commits the model code into it.
        preferences = MyApplication.preferences;
        mHandler = new Handler();
        preferences.edit().putBoolean("per", true).commit();
        // 5 is the same value the receiver uses for zero speed, so the ring starts in its idle
        // state.
        roundProgressBar.setProgress(5);
        //车辆类型设置
        vehicle_mode(vehicle_type);
        // Starts the per-second ride counter. A Thread can be started only once, and this runs
        // once per activity instance from onCreate.
        thread.start();
        try {
            // info must be filled before checkVersion's reply arrives, because the reply compares
            // against info.versionCode. A failed lookup skips the version check entirely.
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            checkVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called once per second from the background thread and does nothing while disconnected. For
     * example, 30 ticks at a raw speed of 180 add 30 × 5 = 150 to sumDis. On the 30th tick, the
     * distance "150.0" and topSpeed go into a JSON object keyed by the current Unix time in
     * seconds.
     */
    private void cumulative_distance() {
        //判断骑行数据
        if (isConnect) {
            current_time++;
            sumDis += current_speed;
            // The counter resets at 30 whether or not anything is sent, so uploads are attempted
            // at most once per 30 connected seconds.
            if (current_time == 30) {
                JSONObject object = new JSONObject();
                JSONObject object1 = new JSONObject();
                try {
                    // Distance goes as a one-decimal string, while topSpeed goes as a float.
                    object1.put("distance", String.format("%.1f", sumDis));
                    object1.put("topSpeed", top_speed);
                    // The outer key is the timestamp in seconds as a string, so each upload
                    // carries a single entry.
                    object.put(System.currentTimeMillis() / 1000 + "", object1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (preferences.getBoolean("islogin", false)) {
                    String token = preferences.getString("token", "");
                    //保存数度
                    Log.i("zw====zw", "current_time=" + object);
                    // Sends only when the user is logged in and both the distance and the top
                    // speed are positive. Otherwise sumDis keeps growing until a later report goes
                    // out.
                    if (sumDis > 0 && top_speed > 0) {
                        Log.i("zw====zw", "sumDis=" + String.format("%.3f", sumDis) + " speed=" + current_speed);
                        saveChallenge(token, object + "", "updateActivityInfo");
                    }
                }
                current_time = 0;
            }
        }
    }

    /**
     * 每秒累计骑行距离的线程
     **/
    private boolean isWork = true;
    /**
     * Loops while isWork is true: it sleeps one second, then ticks. An interrupt is only printed
     * and the loop carries on. After onDestroy clears isWork, the loop ends at its next check, so
     * one more tick can still run.
     */
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (isWork) {
                try {
                    Thread.sleep(1000);
                    cumulative_distance();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * 骑行警告提示框
     **/
    private void warningHint() {
        // Shown on every onCreate. Touching outside does not close it, so the confirm button is
        // the way to dismiss it.
        final Dialog dialog = new Dialog(MainActivity.this, R.style.myStyle);
        dialog.setContentView(R.layout.warning_hint_layout);
        dialog.findViewById(R.id.warning_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 版本更新提示框
     **/
    private void updateHint() {
        // Shown from checkVersion when the server's number is higher. OK opens the download link
        // and then closes; Cancel only closes.
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.findViewById(R.id.blt_set_ok_fix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateApp();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.blt_set_cancle_fix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 用浏览器下载新版本
     **/
    private void updateApp() {
        // Hands Constants.APK_URL to whichever installed app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Constants.APK_URL));
        startActivity(intent);
    }

    /**
     * 检查版本
     **/
    public void checkVersion() {
        // Posts method=getEdition as form fields through the overridden getParams; the map is
        // final so the anonymous request can return it. Network errors are ignored, and parse
        // errors are only printed.
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "getEdition");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("checkVersion", "checkVersion=" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int result = obj.getInt("result");
                            // Example: a result of 12 against a versionCode of 11 shows the update
                            // dialog, while 11 or lower does nothing.
                            if (info.versionCode < result) {
                                updateHint();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

        };
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(request);
    }

    /**
     * 速度单位换算系数
     **/
    private float num = 0.6213712f;


    ///---------车锁锁车----------///
    public int lock_send_one = 1;
    //蓝牙通讯State
    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Dispatches on the broadcast action. Bond-state, connected and services-discovered
        // actions only log. Disconnect clears isConnect and resets the readings. BLE_CODE_OK marks
        // the link ready and shows the device name. Data packets are decoded below.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int status = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (status) {
                    case BluetoothDevice.BOND_BONDED:
                        if (D) Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        if (D)
                            Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        if (D) Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
                // Cleared before defView so the ride thread stops counting at its next tick.
                isConnect = false;
                // 蓝牙解开,显示默认数据
                defView();
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
            } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {
                isConnect = true;
                // Shows the name of the device the service currently holds; the "" prefix turns a
                // null name into the text "null" rather than passing null.
                String name = LFBluetootService.getInstent().getCurrentDevice().getName();
                lanyaname.setText("" + name);
                // Re-arms the one-time command sent on the first 0xA3 packet of each connection.
                lock_send_one = 1;
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                byte[] rawValue = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                //---------车型判断-----------//
                String readMessage = null;
                try {
                    // Every payload is first read as GBK text to look for a model name. Only the
                    // three exact names change vehicle_type, but any text containing the shared
                    // name prefix reapplies vehicle_mode with whatever type is current.
                    readMessage = new String(rawValue, "gbk");
                    if ("imoogoo-fwl02".equals(readMessage)) {
                        vehicle_type = "A1";
                    } else if ("imoogoo-fwl04".equals(readMessage)) {
                        vehicle_type = "D3";
                    } else if ("imoogoo-fwl07".equals(readMessage)) {
                        vehicle_type = "D1F";
                    }
                    //------------车型----------//
                    if (readMessage.contains("imoogoo")) {
                        vehicle_mode(vehicle_type);
                    }
                    Log.i("vehicle_type", "vehicle_type=" + readMessage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // 12-byte frame: 0xAA at index 0, 0xBB at index 11, the command at 1, a status
                // byte at 3, and six payload bytes at 4 to 9.
                if (rawValue.length == 12 && ((rawValue[0] & 0xFF) == 0xAA) && ((rawValue[11] & 0xFF) == 0xBB)) {
                    isConnect = true;
                    int command = rawValue[1] & 0xFF;
                    int xiao_yan = (rawValue[3] & 0xFF);
                    int yin_1 = (rawValue[4] & 0xFF);
                    int yin_2 = (rawValue[5] & 0xFF);
                    int yin_3 = (rawValue[6] & 0xFF);
                    int yin_4 = (rawValue[7] & 0xFF);
                    int yin_5 = (rawValue[8] & 0xFF);
                    int yin_6 = (rawValue[9] & 0xFF);
                    String da_1 = Integer.toHexString(yin_1);
                    String da_2 = Integer.toHexString(yin_2);
                    String da_3 = Integer.toHexString(yin_3);
                    String da_4 = Integer.toHexString(yin_4);
                    String da_5 = Integer.toHexString(yin_5);
                    String da_6 = Integer.toHexString(yin_6);
                    switch (command) {
                        case 0xA5:
                            // Each payload byte is taken as one character, so bytes 0x31 through
                            // 0x36 give the text "123456" shown in the dialog.
                            String passwords = da_1 + da_2 + da_3 + da_4 + da_5 + da_6;
                            //转译密码
                            String s1 = String.valueOf((char) yin_1);
                            String s2 = String.valueOf((char) yin_2);
                            String s3 = String.valueOf((char) yin_3);
                            String s4 = String.valueOf((char) yin_4);
                            String s5 = String.valueOf((char) yin_5);
                            String s6 = String.valueOf((char) yin_6);
                            String pro_pws = s1 + s2 + s3 + s4 + s5 + s6;
                            // Only a status byte of 0x01 opens the dialog, and isShow stops a
                            // repeated packet from stacking a second one.
                            if (xiao_yan == 0x01 && !isShow) {
                                //密码错误提示框
                                showConfirmDialog(pro_pws);
                            }
                            break;
                        default:
                            break;
                    }
                }


                // 10-byte frame: 0xAA at 0, 0xBB at 9, the command at 1, data bytes at 3 to 7.
                // Each data byte becomes two zero-padded hex digits so that bytes can be joined
                // into larger numbers. For example, 0x01 and 0x05 give "01"+"05" = 0x0105 = 261,
                // while unpadded "1"+"5" would read as 0x15 = 21.
                if (rawValue.length == 10 && ((rawValue[0] & 0xFF) == 0xAA) && ((rawValue[9] & 0xFF) == 0xBB)) {
                    isConnect = true;
                    int command = rawValue[1] & 0xFF;
                    int dian_l = (rawValue[3] & 0xFF);
                    int che_sh = (rawValue[4] & 0xFF);
                    int che_sl = (rawValue[5] & 0xFF);
                    int main6 = (rawValue[6] & 0xFF);
                    int wen_d = (rawValue[7] & 0xFF);

                    String dian_li = Integer.toHexString(dian_l);
                    if (dian_li.length() < 2) {
                        dian_li = "0" + dian_li;
                    }
                    String che_suh = Integer.toHexString(che_sh);
                    if (che_suh.length() < 2) {
                        che_suh = "0" + che_suh;
                    }

                    String che_sul = Integer.toHexString(che_sl);
                    if (che_sul.length() < 2) {
                        che_sul = "0" + che_sul;
                    }
                    String che_su = che_suh + che_sul;
                    String main_6 = Integer.toHexString(main6);
                    if (main_6.length() < 2) {
                        main_6 = "0" + main_6;
                    }
                    String wen_du = Integer.toHexString(wen_d);
                    if (wen_du.length() < 2) {
                        wen_du = "0" + wen_du;
                    }
                    switch (command) {
                        //1.电量,速度,温度
                        case 0xA1:
                            //电量
                            int dian_liang = Integer.parseInt(dian_li, 16);
                            // Battery percent comes from byte 3 and is capped at 100 so that
                            // batteryIcon[dian_liang / 5] stays within its 21 entries.
                            if (dian_liang > 100) {
                                dian_liang = 100;
                            }
                            //温度数据
                            int wen_du_zhi = Integer.parseInt(wen_du, 16);
                            // Values above 40 are clamped. A value of 0 skips both branches and
                            // keeps the previous temp.
                            if (wen_du_zhi > 40) {
                                temp = 40;
                            } else if (wen_du_zhi > 0) {
                                temp = wen_du_zhi;
                            }
                            dianLiang.setImageResource(batteryIcon[dian_liang / 5]);
                            dian_liang_text.setText(dian_liang + "%");
                            //速度数据
                            int speed = Integer.parseInt(che_su, 16);
                            // Speed is bytes 4 and 5 big-endian, capped at 300, then divided by 10
                            // and scaled by num for display. For example, raw 123 shows "12.3" in
                            // km mode and 123 × 0.6213712 / 10 ≈ "7.6" in mile mode.
                            Log.i("speed", "speed==speed" + speed + "   " + temp);
                            if (speed > 300) {
                                speed = 300;
                            }

                            //当前骑行的数度
                            speed_num.setText(String.format("%.1f", speed * num / 10));
                            speed_zhi.setText(String.format("%.1f", speed * num / 10));
                            //圆形进度条
                            if (speed == 0) {
                                // Zero speed shows the same 5 used at startup. Otherwise the ring
                                // gets raw speed × num truncated, for example 123 in km mode or 76
                                // in mile mode.
                                roundProgressBar.setProgress(5);
                            } else {
                                roundProgressBar.setProgress((int) (speed * num));
                            }
                            // If the raw value is tenths of km/h, as the display treats it,
                            // dividing by 36 gives metres per second; 360 becomes 10. Each
                            // one-second tick of the ride thread then adds roughly the metres
                            // covered.
                            current_speed = speed / 36f;
                            if (top_speed < speed / 36f) {
                                top_speed = speed / 36f;
                            }
                            // For model A1, byte 7's last hex digit picks a mode icon (1, 2 or 3)
                            // and the lock banner (0 shows ban2, 1 shows ban1), so a digit 1 sets
                            // both the mode1 icon and ban1. The temp clamp above still runs on the
                            // same byte.
                            if (vehicle_type.equals("A1")) {
                                if (wen_du.endsWith("1")) {
                                    wenDu.setImageResource(R.mipmap.a_mode1);
                                } else if (wen_du.endsWith("2")) {
                                    wenDu.setImageResource(R.mipmap.a_mode2);
                                } else if (wen_du.endsWith("3")) {
                                    wenDu.setImageResource(R.mipmap.a_mode3);
                                }
                                if (wen_du.endsWith("0")) {
                                    ban1.setVisibility(View.GONE);
                                    ban2.setVisibility(View.VISIBLE);
                                } else if (wen_du.endsWith("1")) {
                                    ban1.setVisibility(View.VISIBLE);
                                    ban2.setVisibility(View.GONE);
                                }
                            } else {
                                wenDu.setImageResource(wenduIcon[temp / 5]);
                            }
                            break;
                        //2.本次里程.总里程
                        case 0xA2:
                            //本次里程
                            String trip = dian_li + che_suh;
                            // Trip is bytes 3 to 4 and total is bytes 5 to 7, both read big-endian
                            // from the padded hex and shown as value / 10 × num. For example,
                            // bytes 00 64 give 100, which shows "10.0" in km mode.
                            int trips = Integer.parseInt(trip, 16);
                            ben_trip.setText(String.format("%.1f", trips * num / 10));
                            //总里程
                            String total_trip = che_sul + main_6 + wen_du;
                            int total_trips = Integer.parseInt(total_trip, 16);
                            zong_trip.setText(String.format("%.1f", total_trips * num / 10));
                            break;
                        //3.骑行时间
                        case 0xA3:
                            // Ride time is byte 7 alone, shown as a plain integer, so it can reach
                            // at most 255.
                            int time_clo = Integer.parseInt(wen_du, 16);
                            time.setText(time_clo + "");

                            //蓝牙连接后发送锁车指令
                            if (lock_send_one == 1) {
                                // lock_send_one is 1 after BLE_CODE_OK. The first 0xA3 packet
                                // flips it to 2 and sends byte 3 through setConnect_deal, and
                                // later packets skip this until the next BLE_CODE_OK.
                                lock_send_one = 2;
                                Log.i("lock_send_one", "lock_send_one=" + lock_send_one);
                                setConnect_deal(dian_l);
                            }
                            break;
                        //4.电池车锁状态协议
                        case 0xA4:
                            // The low hex digit of byte 7 is the lock state. Padding guarantees
                            // two characters, so 0x10 gives "0" and shows ban1, while 0x01 gives
                            // "1" and shows ban2.
                            String lock_state = wen_du.substring(1, 2);

                            if (lock_state.equals("0")) {
                                ban1.setVisibility(View.VISIBLE);
                                ban2.setVisibility(View.GONE);
                            } else if (lock_state.equals("1")) {
                                ban1.setVisibility(View.GONE);
                                ban2.setVisibility(View.VISIBLE);
                            }
                            Log.i("lock_state", "lock_state=" + lock_state);
                            break;
                        //5.车型
                        case 0xA7:
                            Log.i("vehicle_type", "=vehicle_type=" + vehicle_type);
                            // A D1F model set from the name text is kept. Otherwise byte 5 as "00"
                            // or "d1" selects D1, and "01" or "d2" selects D2; toHexString yields
                            // lowercase, which is why "d1" and "d2" match. Other values leave the
                            // type unchanged. Only the field and liner_time change here; the
                            // stored preference is written by vehicle_mode.
                            if (!vehicle_type.equals("D1F")) {
                                //程序擦控制两种车型
                                if ("00".equals(che_sul) || "d1".equals(che_sul)) {
                                    vehicle_type = "D1";
                                    liner_time.setVisibility(View.VISIBLE);
                                } else if ("01".equals(che_sul) || "d2".equals(che_sul)) {
                                    vehicle_type = "D2";
                                    liner_time.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * True while the password-error dialog is open; only that dialog's buttons set it back to
     * false.
     */
    private boolean isShow = false;

    /**
     * 输入密码提示框
     **/
    private void showConfirmDialog(String hint) {
        // Appends the characters from the 0xA5 packet to the main_hint text. The cancel button is
        // hidden, so OK is the visible way to close the dialog and reset isShow.
        if (!isShow) {
            isShow = true;
            final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog_style);
            dialog.setContentView(R.layout.dialog_new);
            TextView but_hint = (TextView) dialog.findViewById(R.id.tv_speed_text);
            but_hint.setText(getResources().getString(R.string.main_hint) + hint);
            dialog.findViewById(R.id.blt_set_cancle_fix).setVisibility(View.GONE);
            dialog.findViewById(R.id.blt_set_ok_fix).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShow = false;
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.blt_set_cancle_fix).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShow = false;
                    dialog.dismiss();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * 接受广播
     **/
    private void registerBoardcast() {
        // Registers mReceiver for the Bluetooth bond action and the service's five actions;
        // onDestroy unregisters the same receiver. The service singleton is also kept in
        // lfBluetootService.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        filter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        filter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);
        registerReceiver(mReceiver, filter);
        lfBluetootService = LFBluetootService.getInstent();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so changes made in SettingActivity take effect when
        // it closes. The anti-theft button is shown only when the device language is Chinese.
        super.onResume();
        //语言切换
        if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            fanDao.setVisibility(View.VISIBLE);
        } else {
            fanDao.setVisibility(View.GONE);
        }

        //根据设置的单位显示
        boolean per_type = preferences.getBoolean("per_type", false);
        // per_type true selects the mile factor and mph and mile labels; false sets num to 1 for
        // km. Readings already on screen keep the old unit until the next packet redraws them.
        if (per_type) {
            //mile
            num = 0.6213712f;
            main_speed_per.setText(R.string.setting_mph);
            dialog_speed_per.setText(R.string.setting_mph);
            trip_per.setText(R.string.setting_mile_text);
            total_per.setText(R.string.setting_mile_text);
        } else {
            num = 1.0f;
            main_speed_per.setText(R.string.setting_kmh);
            dialog_speed_per.setText(R.string.setting_kmh);
            trip_per.setText(R.string.setting_km_text);
            total_per.setText(R.string.setting_km_text);
        }
    }

    /**
     * 页面销毁
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //广播反注册
        unregisterReceiver(mReceiver);
        // Stops the ride thread's loop at its next check.
        isWork = false;
    }

    /**
     * 连接处理
     **/
    private void setConnect_deal(int speed) {
        // Builds the frame "AA0606" + value + xor + "BB", where value is the two-digit hex of the
        // byte passed in (5 becomes "05"). The frame is sent immediately, then again after 1 s and
        // after 2 s through mHandler. The argument is byte 3 of the first 0xA3 packet.
        String su_du = Integer.toHexString(speed);
        if (su_du.length() < 2) {
            su_du = "0" + su_du;
        }
        //判断开关锁
        final String[] strHex = {"AA", "06", "06", su_du};
        String xor = YiHuoUtils.xor(strHex);

        final String code = "AA0606" + su_du + xor + "BB";
        LFBluetootService.getInstent().sendHexString(code);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LFBluetootService.getInstent().sendHexString(code);
            }
        }, 1000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LFBluetootService.getInstent().sendHexString(code);
            }
        }, 2000);
    }

    //---------设置车型----------//
    private void vehicle_mode(String vehicle_type) {
        // A1 gets the mode icon and hides the ride-time row. Every other type restores the
        // temperature icon and the row and is stored as D1 in the preferences, so D2, D3 and D1F
        // all persist as D1.
        if (vehicle_type.equals("A1")) {
            wenDu.setImageResource(R.mipmap.a_mode);
            liner_time.setVisibility(View.GONE);
            preferences.edit().putString(Constants.PREFERENCES_VEHICLE_TYPE, "A1").commit();
        } else {
            wenDu.setImageResource(R.mipmap.tem0);
            liner_time.setVisibility(View.VISIBLE);
            preferences.edit().putString(Constants.PREFERENCES_VEHICLE_TYPE, "D1").commit();
        }
    }

    private void defView() {
        // Resets name, battery, temperature, trips and time after a disconnect. The speed text,
        // ring, lock banners and vehicle type are left as they were.
        lanyaname.setText("");
        dianLiang.setImageResource(R.mipmap.cell0);
        wenDu.setImageResource(R.mipmap.tem0);
        dian_liang_text.setText("0%");
        zong_trip.setText("0.0");
        ben_trip.setText("0.0");
        time.setText("0");
    }

    @OnClick({R.id.lan_ya, R.id.arrow_xia, R.id.ban_1, R.id.ban_2, R.id.return_arrow,R.id.person_center, R.id.she_zhi, R.id.dao_hang, R.id.fan_dao})
    public void click(View view) {
        float translationX = arrow_hua_xia.getTranslationX();
        switch (view.getId()) {
            //蓝牙
            case R.id.lan_ya:
                startActivity(new Intent(this, SearchBluetoothActivity.class));
                break;
            //下拉
            case R.id.arrow_xia:
                // Opening the drop-down panel disables both lock banners and hides the Bluetooth
                // button until return_arrow or an upward swipe restores them.
                ban1.setClickable(false);
                ban2.setClickable(false);
                lanYa.setVisibility(View.INVISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrow_hua_xia, "translationY", -1000, translationX);
                animator.setDuration(1000);
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        arrow_hua_xia.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                break;
            //锁车
            case R.id.ban_1:
                // ban_1 does nothing while disconnected, whereas ban_2 sends the user to device
                // search instead.
                if (isConnect) {
                    // Dims the window to half alpha; the popup's dismiss listener restores it to
                    // 1.
                    BackgroudAlpha(0.5f);
                    showSensorPopuWindow();
                }
                break;
            case R.id.ban_2:
                if (isConnect) {
                    BackgroudAlpha(0.5f);
                    showSensorPopuWindow();
                } else {
                    startActivity(new Intent(this, SearchBluetoothActivity.class));
                }
                break;
            //箭头返回
            case R.id.return_arrow:
                ban1.setClickable(true);
                ban2.setClickable(true);
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(arrow_hua_xia, "translationY", translationX, -1000);
                animator1.setDuration(1000);
                animator1.start();
                animator1.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        arrow_hua_xia.setVisibility(View.GONE);
                        lanYa.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                break;
            //个人中中心
            case R.id.person_center:
                startActivity(new Intent(this, PersonCenterActivity.class));
                break;
            //设置
            case R.id.she_zhi:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            //导航
            case R.id.dao_hang:
                //手机语言判断
                if (getResources().getConfiguration().locale.getLanguage().equals("zh")) {
                    // The Chinese locale opens MapActivity; every other locale opens
                    // GugeMapActivity.
                    startActivity(new Intent(this, MapActivity.class));
                } else {
                    startActivity(new Intent(this, GugeMapActivity.class));
                }
                break;
            //防盗
            case R.id.fan_dao:
                startActivity(new Intent(this, FangDaoActivity.class));
                break;
        }
    }

    /**
     * 当弹出PopuWindow的时候，背景变得半透明
     */
    private void BackgroudAlpha(float alpha) {
        WindowManager.LayoutParams l = getWindow().getAttributes();
        l.alpha = alpha;
        getWindow().setAttributes(l);
    }

    /**
     * 第一次"退出"按下时
     **/
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit through MyApplication.exit. For example, a press at 0 ms
        // shows the toast, and a second press at 1500 ms exits, while one at 2500 ms shows the
        // toast again. exittime starts at 0, so the first press always shows the toast.
        if (System.currentTimeMillis() - exittime > 2000) {
            Toast.makeText(this, R.string.toast_exit, Toast.LENGTH_SHORT).show();
            exittime = System.currentTimeMillis();
        } else {
            MyApplication.exit();
        }
    }

    /**
     * 弹出输入密码框
     **/
    private void showSensorPopuWindow() {
        // Builds a new popup on every call and sizes it to the full screen. The focusable flag in
        // the constructor lets the password field take input. OK and Cancel route to this
        // activity's onClick, which reads the field again.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int mWidth = metrics.widthPixels;
        int mHeight = (int) (metrics.heightPixels * 1.0);
        view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        holderView = new HolderView(view);
        popup_window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置popWindow弹出窗体可点击
        popup_window.setTouchable(true);
        popup_window.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popup_window.setHeight(mHeight);
        popup_window.setWidth(mWidth);
        // popWindow消失监听方法
        popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BackgroudAlpha(1f);
            }
        });
        popup_window.showAtLocation(activity_main, Gravity.CENTER, 0, 0);
        holderView.ok.setOnClickListener(this);
        holderView.cancel.setOnClickListener(this);
        pws = holderView.pwd.getText().toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Sees every touch before the child views. On release it compares the finger's position
        // with the press point. A vertical travel over 180 px slides the drop-down panel: upward
        // hides it and re-enables the banners, downward shows it and disables them. A leftward
        // travel over 180 px only sets a transition animation. The event is always passed on to
        // super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYdown = ev.getY();
                mXdown = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float curTranslationX = arrow_hua_xia.getTranslationX();
                if (ev.getY() < mYdown && (mYdown - ev.getY()) > VERTICAL_EFFECTIVE_SLIDING_DISTANCE && mValidScroll) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrow_hua_xia, "translationY", curTranslationX, -1000);
                    animator.setDuration(1000);
                    animator.start();
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            findViewById(R.id.arrow_hua_xia).setVisibility(View.GONE);
                            ban1.setClickable(true);
                            ban2.setClickable(true);
                            lanYa.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }

                if (ev.getY() > mYdown && (ev.getY() - mYdown) > VERTICAL_EFFECTIVE_SLIDING_DISTANCE && mValidScroll) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(arrow_hua_xia, "translationY", -1000, curTranslationX);
                    animator.setDuration(1000);
                    animator.start();
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            findViewById(R.id.arrow_hua_xia).setVisibility(View.VISIBLE);
                            ban1.setClickable(false);
                            ban2.setClickable(false);
                            lanYa.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }

                if (mXdown > ev.getX() && (mXdown - ev.getX()) > VERTICAL_EFFECTIVE_SLIDING_DISTANCE && mValidScroll) {

                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_no_anim);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Accepts exactly six characters after trimming. For example, "123456" is converted by
            // StringToAscii.parseAscii and handed to cheSuoPwd before the popup closes. Any other
            // input shows main_toast and leaves the popup open.
            case R.id.ok:
                pws = holderView.pwd.getText().toString().trim();
                if (!pws.isEmpty() && pws.length() == 6) {
                    String s = StringToAscii.parseAscii(pws);
                    cheSuoPwd(s);
                    popup_window.dismiss();
                } else {
                    Toast.makeText(this, R.string.main_toast, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cancel:
                popup_window.dismiss();
                break;
        }
    }

    public void cheSuoPwd(String pws) {
        // Sends only when the converted string is 12 characters, cut into six two-character
        // pieces. The frame is "AA160B" + those 12 characters + the value YiHuoUtils.xor returns
        // for the header and pieces + "BB". Any other length sends nothing, and the log line omits
        // the payload.
        if (pws.length() == 12) {
            String h = pws.substring(0, 2);
            String n = pws.substring(2, 4);
            String l = pws.substring(4, 6);
            String x = pws.substring(6, 8);
            String y = pws.substring(8, 10);
            String z = pws.substring(10, 12);

            final String[] strHex = {"AA", "16", "0B", h, n, l, x, y, z};
            String xor = YiHuoUtils.xor(strHex);

            Log.i("sendcode", "sendcode=AA160B...BB");
            LFBluetootService.getInstent().sendHexString("AA160B" + pws + xor + "BB");
        }
    }

    /**
     * Holds the popup's OK, Cancel and password views, bound against the inflated popup layout
     * rather than the activity.
     */
    class HolderView {
        @BindView(R.id.ok)
        TextView ok;
        @BindView(R.id.cancel)
        TextView cancel;
        @BindView(R.id.password)
        EditText pwd;

        public HolderView(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //----------挑战赛的数据上报------------//
    private void saveChallenge(String token, String mileageArr, String method) {
        // Posts token, mileageArr (the JSON text built in cumulative_distance) and method as form
        // fields to challenge.php. Only a reply with status "0" clears sumDis. Any other status, a
        // parse error or a network error leaves the distance for the next 30-second report.
        String url = Constants.MY_BASE_URL + "challenge.php";
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("mileageArr", mileageArr);
        map.put("method", method);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "s==s==s" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            if (status.equals("0")) {
                                sumDis = 0;
                                Log.i("zw====zw", "上报成功");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

        };
        VolleySingleton.getVolleySingleton(this).addToRequestQueue(request);
    }

}
