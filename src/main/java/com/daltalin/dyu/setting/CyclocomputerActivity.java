/*
 * Shows and changes a three-level setting on the connected device through text commands sent by
 * LFBluetootService. onCreate binds the views, registers a receiver and asks for the current level
 * with "+TIM=L?". Replies "+TIM=L3", "+TIM=L5" and "+TIM=L7", decoded as GBK, select the matching
 * button and picture. Tapping a level button sends that level's command and queries again 300 ms
 * later, so the screen follows what the device reports rather than the tap itself. The receiver is
 * unregistered in onDestroy.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.bluetooth.BytesUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;

import java.io.UnsupportedEncodingException;

public class CyclocomputerActivity extends AppCompatActivity {


  @BindView(R.id.go_back)
  ImageView goBack;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.cyclo_low_btn)
  ImageView cycloLowBtn;
  @BindView(R.id.cyclo_medium_btn)
  ImageView cycloMediumBtn;
  @BindView(R.id.cyclo_high_btn)
  ImageView cycloHighBtn;
  @BindView(R.id.iv_show)
  ImageView ivShow;
  private String TAG = CyclocomputerActivity.class.getName();
  /**
   * Set in initEven; the click handler and the delayed queries use it, so initEven must run before
   * any button sends.
   */
  private LFBluetootService bleService;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cyclocomputer);
    MyApplication.addActivity(this);
    // Binding must follow setContentView so the ids exist, and it must precede initView, which
    // writes to title.
    ButterKnife.bind(this);
    initView();
    initEven();
  }

  private void initEven() {
  /*
  +TIM=L?
  L3，   信号灯1亮
  L5，   信号灯2亮
  L7，   信号灯3亮*/
  bleService = LFBluetootService.getInstent();
    // Listener the broadcast
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
    intentFilter.addAction(LFBluetootService.ACTION_BLE_CODE_OK);
    intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
    intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
    intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
    registerReceiver(mReceiver, intentFilter);
    // The first query is sent only after the receiver is registered, so its reply reaches
    // mReceiver.
    bleService.sendString("+TIM=L?");
  }

  private void initView() {
    title.setText(R.string.a1_cyclo_text);
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
        final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
            -1);
        switch (state) {
          case BluetoothDevice.BOND_BONDED:
            if (D)
              Log.e(TAG, "BluetoothDevice bonded");
            break;
          case BluetoothDevice.BOND_NONE:
            if (D)
              Log.e(TAG, "BluetoothDevice not bonded");
            break;
          case BluetoothDevice.BOND_BONDING:
            if (D)
              Log.e(TAG, "BluetoothDevice bonding");
            break;

        }

      } else if (LFBluetootService.ACTION_GATT_CONNECTED.equals(action)) {
        // nothing to do on connect
      } else if (LFBluetootService.ACTION_BLE_CODE_OK.equals(action)) {
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
      } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
      } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED
          .equals(action)) {
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);

      } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);

        byte[] readBuffer = intent
            .getByteArrayExtra(LFBluetootService.EXTRA_DATA);
        // The BytesUtils result is kept only if GBK decoding throws; otherwise the GBK string
        // replaces it.
        String readMessage = BytesUtils.BytesToString(readBuffer);
        try {
          readMessage = new String(readBuffer,"gbk");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        if (D)
          Log.i(TAG, "readMessage cy=" + readMessage);
        // Matches the whole string exactly, so a reply with extra characters, such as a trailing
        // line break, selects nothing and leaves the display unchanged.
        if ("+TIM=L3".equals(readMessage)) {
          // Exactly one of the three buttons ends up selected, so the selected drawable state
          // marks the active level.
          cycloLowBtn.setSelected(true);
          cycloMediumBtn.setSelected(false);
          cycloHighBtn.setSelected(false);
          ivShow.setImageResource(R.mipmap.q_1);
        } else if ("+TIM=L5".equals(readMessage)) {
          cycloLowBtn.setSelected(false);
          cycloMediumBtn.setSelected(true);
          cycloHighBtn.setSelected(false);
          ivShow.setImageResource(R.mipmap.q_2);
        } else if ("+TIM=L7".equals(readMessage)) {
          cycloLowBtn.setSelected(false);
          cycloMediumBtn.setSelected(false);
          cycloHighBtn.setSelected(true);
          ivShow.setImageResource(R.mipmap.q_3);
        }
      }
    }

  };
  /**
   * true, so every debug log in the receiver runs.
   */
  private static final boolean D = true;
  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(mReceiver);
  }

  @OnClick({R.id.go_back, R.id.cyclo_low_btn, R.id.cyclo_medium_btn, R.id.cyclo_high_btn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.go_back:
        finish();
        break;
      case R.id.cyclo_low_btn:
        bleService.sendString("+TIM=L3");
        // The follow-up query after 300 ms is what updates the display; the tap alone changes no
        // view.
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            bleService.sendString("+TIM=L?");
          }
        },300L);
        break;
      case R.id.cyclo_medium_btn:
        bleService.sendString("+TIM=L5");
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            bleService.sendString("+TIM=L?");
          }
        },300L);
        break;
      case R.id.cyclo_high_btn:
        bleService.sendString("+TIM=L7");
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            bleService.sendString("+TIM=L?");
          }
        },300L);
        break;
    }
  }
/**
 * Created while the activity is constructed on the main thread, so the delayed queries run on the
 * UI thread.
 */
private Handler mHandler = new Handler();

}
