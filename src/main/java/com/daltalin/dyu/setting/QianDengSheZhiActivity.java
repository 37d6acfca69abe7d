/*
 * Switches a device setting between an automatic mode and a manual mode over text commands. In
 * manual mode, a button sends LGHH+ON or LGHH+OFF. Each onResume sends LGHH+MODE?, and the
 * receiver reacts to the text replies. LGHH+MODE1 shows the button and in turn sends LGHH+S?, and
 * the LGHH+S0 or LGHH+S1 reply then sets the button and isStart. Taps on the radio buttons and on
 * the button send their commands and update the view at once. A disconnect sends the user to
 * SearchBluetoothActivity.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;

import java.io.UnsupportedEncodingException;

public class QianDengSheZhiActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "CheckInfoActivity";
    private static final boolean D = true;
    private LFBluetootService lfBluetootService;
    /**
     * Last command sent from onClick(View), kept for logging.
     */
    private String code;
    private boolean isFlag = true;
    /**
     * Tracks whether the button is in its on state. The click handler flips it, and S0/S1 replies
     * overwrite it. Because it starts true, a tap made before any reply sends LGHH+OFF.
     */
    private boolean isStart = true;
    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.shou_dong)
    RadioButton shouDong;
    @BindView(R.id.zi_dong)
    RadioButton ziDong;
    @BindView(R.id.qian_deng_btn)
    ImageView qianDengBtn;
    @BindView(R.id.shou_zi)
    RadioGroup shou_zi;

    /**
     * Unlike the other settings screens, this one reads device data as text rather than as a
     * binary frame. It compares the whole string against fixed replies.
     */
    @SuppressLint("NewApi")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                switch (state) {
                    case BluetoothDevice.BOND_BONDED:
                        if (D) Log.e(TAG, "BluetoothDevice bonded");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        if (D) Log.e(TAG, "BluetoothDevice bonding");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        if (D) Log.e(TAG, "BluetoothDevice not bonded");
                        break;
                    default:
                }
            } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
            } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
                startActivity(new Intent(QianDengSheZhiActivity.this, SearchBluetoothActivity.class));
                finish();
            } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
            } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                if (D) Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
                byte[] rawValue = intent.getByteArrayExtra(LFBluetootService.EXTRA_DATA);
                String dataChanged = null;
                try {
                    // Decodes the payload as GBK. The constructor declares
                    // UnsupportedEncodingException, which the catch only prints.
                    dataChanged = new String(rawValue, "gbk");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A LGHH+MODE0 reply means automatic: ziDong is checked and the button is hidden,
                // but still laid out.
                if (dataChanged.equals("LGHH+MODE0")) {
                    ziDong.setChecked(true);
                    Log.i("dataChanged", "dataChanged=" + dataChanged);
                    qianDengBtn.setVisibility(View.INVISIBLE);
                } else if (dataChanged.equals("LGHH+MODE1")) {
                    // For manual mode the button is shown and LGHH+S? is sent. Its answer arrives
                    // as a later broadcast and is handled by the S0/S1 branch below.
                    shouDong.setChecked(true);
                    qianDengBtn.setVisibility(View.VISIBLE);
                    LFBluetootService.getInstent().sendString("LGHH+S?");
                }
                Log.i("dataChanged", "dataChanged==" + dataChanged);
                // Checked apart from the mode branch, but since each comparison uses equals, a
                // single message matches at most one of the four replies. S0 clears both the
                // button and isStart, and S1 sets both.
                if (dataChanged.equals("LGHH+S0")) {
                    qianDengBtn.setSelected(false);
                    isStart = false;
                } else if (dataChanged.equals("LGHH+S1")) {
                    isStart = true;
                    qianDengBtn.setSelected(true);
                }
            }
        }
    };

    /**
     * Override from BaseActivity. It sets the title and registers the receiver.
     */
    @Override
    protected void initData() {
        title.setText(R.string.qian_deng_title);
        registerBroadcast();
    }

    @Override
    protected void initEvent() {
        // The radios and the button go to this class's onClick(View). The back arrow is wired
        // separately, to the no-argument onClick.
        shouDong.setOnClickListener(this);
        ziDong.setOnClickListener(this);
        qianDengBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the device for its mode each time the screen comes to the front, so the radios
        // match the device after returning from another screen.
        LFBluetootService.getInstent().sendString("LGHH+MODE?");

    }

    /**
     * Subscribes to the five actions the receiver checks and caches the service. The matching
     * unregisterReceiver is in onDestroy.
     */
    private void registerBroadcast() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
        registerReceiver(mReceiver, intentFilter);

        lfBluetootService = LFBluetootService.getInstent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }


    @Override
    public int getLayoutId() {
        return R.layout.qian_deng_mo_shi;
    }

    /**
     * Reached only from the back arrow, through the listener set in
     * QianDengSheZhiActivity_ViewBinding.
     */
    @OnClick(R.id.go_back)
    public void onClick() {
        finish();
    }

    /**
     * Sends the mode command and shows or hides the button in the same step, so the screen follows
     * the tap without waiting for a LGHH+MODE reply.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zi_dong:
                qianDengBtn.setVisibility(View.INVISIBLE);
                code = "LGHH+MODE0";
                LFBluetootService.getInstent().sendString(code);
                Log.i("code", "code=" + code);
                break;
            case R.id.shou_dong:
                code = "LGHH+MODE1";
                LFBluetootService.getInstent().sendString(code);
                Log.i("code", "code=" + code);
                qianDengBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.qian_deng_btn:
                // Toggles the button from its current state. In the on state, a tap sends LGHH+OFF
                // and deselects the button; otherwise it sends LGHH+ON and selects it. For
                // example, after an S0 reply isStart is false, so the next tap sends LGHH+ON.
                if (isStart) {
                    code = "LGHH+OFF";
                    LFBluetootService.getInstent().sendString(code);
                    qianDengBtn.setSelected(false);
                    isStart = false;
                    Log.i("code", "code1=" + code);
                } else {
                    code = "LGHH+ON";
                    LFBluetootService.getInstent().sendString(code);
                    isStart = true;
                    qianDengBtn.setSelected(true);
                    Log.i("code", "code2=" + code);
                }
                break;
        }
    }
}
