/*
 * Lets the user set a vehicle speed limit with a seek bar and sends the chosen value over
 * Bluetooth as a framed hex command. initData reads the unit preference and the locale to choose
 * the bar range, the unit label and the factor num, then registers a receiver for
 * LFBluetootService broadcasts. Incoming 10-byte frames update total_trips or move the bar to the
 * speed the device reports. Releasing the bar builds "AA 06 06 XX xor BB" with XX = progress + 5.
 * While total_trips / 10 is below 10, a progress above 15 is refused with a dialog that restores
 * the position the drag started from.
 */
package com.daltalin.dyu.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;

import java.util.Locale;

public class CheSuSheZhiActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{
  @BindView(R.id.go_back)
  ImageView goBack;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.seek_bar)
  SeekBar seekBar;
  @BindView(R.id.seek_bar_num)
  TextView seekBarNum;
  @BindView(R.id.seek_bar_num_per)
  TextView seekBarNumPer;
  @BindView(R.id.speed_limit_text)
  TextView speed_limit_text;
  private SharedPreferences preferences;
  private boolean per_type;
  private String code;
  private String xor;
  private String su_du;
  /**
   * Factor from the device's speed unit to the shown one: 1.0 for km, 0.6 for miles. Every
   * displayed number is multiplied by it.
   */
  private double num;
  private int progress_value;
  /**
   * Starts at 200, so until a 0xA2 frame arrives total_trips / 10 is 20 and every bar position is
   * sent without the confirmation limit.
   */
  private int total_trips = 200;
  private LFBluetootService lfBluetootService;
  private static final boolean D = true;
  private static final String TAG = "CheckInfoActivity";
  /**
   * Bar position when a drag begins; the confirmation dialog puts the bar back here.
   */
  private int startProgress;
  private int stopProgress;

  @Override
  protected void initData() {
    preferences = MyApplication.preferences;
    title.setText(R.string.che_su_title);
    // true selects the mile display and factor 0.6.
    per_type = preferences.getBoolean("per_type",false);
     stopProgress = preferences.getInt("stopProgress", 0);
    boolean is_zh = isZh();
    // The bar maps to speeds progress + 5, so max 20 covers 5..25 and max 25 covers 5..30; in
    // miles these become 3..15 and 3..18 (5 × 0.6 = 3, 30 × 0.6 = 18), matching the limit texts.
    if (is_zh){
      seekBar.setMax(20);
      if (per_type){

      num = 0.6;
      speed_limit_text.setText("3-15mph");
        seekBarNumPer.setText("mile");
      }else {
        seekBarNumPer.setText("km");

        speed_limit_text.setText("5-25km/h");
        num = 1.0;
      }
    }else {
      seekBar.setMax(25);
      if (per_type){

      num = 0.6;
      speed_limit_text.setText("3-18mph");
        seekBarNumPer.setText("mile");
      }else {
        seekBarNumPer.setText("km");

        speed_limit_text.setText("5-30km/h");
        num = 1.0;
      }
    }
    registerBoardcast();
  }
  /**
   * true when the locale's language code ends with "zh"; it selects the smaller bar range.
   */
  private boolean isZh() {
    Locale locale = getResources().getConfiguration().locale;
    String language = locale.getLanguage();
    if (language.endsWith("zh"))
      return true;
    else
      return false;
  }
  @Override
  protected void initEvent() {
    seekBar.setOnSeekBarChangeListener(this);
  }

  private void registerBoardcast() {
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    intentFilter.addAction(LFBluetootService.ACTION_GATT_CONNECTED);
    intentFilter.addAction(LFBluetootService.ACTION_GATT_DISCONNECTED);
    intentFilter.addAction(LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);
    intentFilter.addAction(LFBluetootService.ACTION_DATA_AVAILABLE);
    registerReceiver(mReceiver, intentFilter);
    lfBluetootService = LFBluetootService.getInstent();
  }

  /**
   * Handles bond and GATT broadcasts; only a disconnect and data frames change anything beyond
   * logging.
   */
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
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_GATT_CONNECTED);
      } else if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(action)) {
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
        // On disconnect the search screen opens and this one finishes, so a speed can be set again
        // only after reconnecting.
        startActivity(new Intent(CheSuSheZhiActivity.this,SearchBluetoothActivity.class));
        finish();
      } else if (LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED
          .equals(action)) {
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_GATT_SERVICES_DISCOVERED);

      } else if (LFBluetootService.ACTION_DATA_AVAILABLE.equals(action)) {
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
        if (D)
          Log.d(TAG, LFBluetootService.ACTION_DATA_AVAILABLE);
        byte[] readBuffer = intent
            .getByteArrayExtra(LFBluetootService.EXTRA_DATA);
        String readMessage = new String(readBuffer);
        // A frame counts only if it is exactly 10 bytes, starts with 0xAA and ends with 0xBB;
        // anything else is ignored without notice.
        if (readBuffer.length == 10
            && ((readBuffer[0] & 0xff) == 0xaa && (readBuffer[9] & 0xff) == 0xbb)) {
          // Masking with 0xff turns signed bytes into 0..255 before they are compared or
          // formatted.
          int command = (readBuffer[1] & 0xff);
          int deng_guang = (readBuffer[3] & 0xff);
          int che_sl = (readBuffer[5] & 0xff);
          int main6 = (readBuffer[6] & 0xff);
          int wen_d = (readBuffer[7] & 0xff);
          // Each byte is padded to two hex digits so the concatenation below keeps byte positions;
          // for example, 0x05 becomes "05", not "5".
          String che_sul = Integer.toHexString(che_sl);
          if (che_sul.length() < 2) {
            che_sul = "0" + che_sul;
          }
          String main_6 = Integer.toHexString(main6);
          if (main_6.length() < 2) {
            main_6 = "0" + main_6;
          }
          String wen_du = Integer.toHexString(wen_d);
          if (wen_du.length() < 2) {
            wen_du = "0" + wen_du;
          }
          String deng_g = Integer.toHexString(deng_guang);
          if (deng_g.length() < 2) {
            deng_g = "0" + deng_g;
          }
          switch (command) {
            case 0xa2://总体信息
              // Bytes 5, 6 and 7 form one 24-bit big-endian number; for example, 00 01 F4 gives
              // "0001f4", which parses to 500.
              String total_trip = che_sul + main_6 + wen_du;
              Log.i("total_trip", "total_trip=" + total_trip);
              total_trips = Integer.parseInt(total_trip, 16);
              break;
            case 0xa3://当前有效速度
              int speed = Integer.parseInt(deng_g, 16);
              Log.i("speed==", "speed=" + speed);
              // The bar shows speed minus 5. A reported 12 gives progress 7 and a display of 12 ×
              // num, which is 7.2 in miles.
              seekBar.setProgress(speed - 5);
              seekBarNum.setText(String.format("%.1f", speed * num));
              break;

            default:
              break;
          }
        }

      }
    }

  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call made from initData.
    unregisterReceiver(mReceiver);
  }

  @Override
  public int getLayoutId() {
    return R.layout.che_su_she_zhi;
  }

  @OnClick({R.id.go_back})
  public void onClick(View v){
    switch (v.getId()){
      case R.id.go_back:
        finish();
        break;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Shown speed is (progress + 5) × num to one decimal; for example, progress 10 in miles shows
    // 9.0.
    seekBarNum.setText(""+String.format("%.1f",(progress +5) * num));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    startProgress = seekBar.getProgress();

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The command goes out only when the drag ends, not on each progress step.
    stopProgress = seekBar.getProgress();
    progress_value = stopProgress;

    /**
     * AA 06 06 XX YY BB
     * XX表示车速（十六进制），YY为异或校验值。
     */
    if (total_trips / 10 < 10) {
      if (progress_value <= 15) {
        // For example, progress 10 gives 15, which becomes "f" and then is padded to "0f".
        su_du = Integer.toHexString(progress_value + 5);
        if (su_du.length() < 2) {
          su_du = "0" + su_du;
        }
        String[] strHex = {"AA", "06", "06", su_du};
        // The check value is computed over the three header strings and the speed string, then
        // placed before the BB terminator.
        xor = YiHuoUtils.xor(strHex);
        code = "AA0606" + su_du + xor + "BB";
        LFBluetootService.getInstent().sendHexString(code);
      } else {
        //大于15
        showConfirmDialog();
      }
    } else {
      // Without the limit any bar position is sent; for example, progress 20 gives speed 25, which
      // is hex "19".
      su_du = Integer.toHexString(progress_value + 5);
      String[] strHex = {"AA", "06", "06", su_du};
      xor = YiHuoUtils.xor(strHex);
      if (su_du.length() < 2) {
        su_du = "0" + su_du;
      }
      code = "AA0606" + su_du + xor + "BB";
      Log.i("code", "code=="+code);
      LFBluetootService.getInstent().sendHexString(code);
    }

  }

  /**
   * Only the OK button stays visible; it puts the bar and its label back to startProgress and then
   * closes the dialog.
   */
  private void showConfirmDialog() {
    final Dialog dialog = new Dialog(this, R.style.dialog_style);
    dialog.setContentView(R.layout.dialog_new);
    ((TextView)dialog.findViewById(R.id.tv_speed_text)).setText(R.string.che_su_hint);
    dialog.findViewById(R.id.blt_set_cancle_fix).setVisibility(View.GONE);
    dialog.findViewById(R.id.blt_set_ok_fix).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        seekBar.setProgress(startProgress);
        seekBarNum.setText(""+String.format("%.1f",(startProgress + 5) * num));
        dialog.dismiss();
      }
    });
    dialog.findViewById(R.id.blt_set_cancle_fix)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            dialog.dismiss();
          }
        });
    // Touches outside the dialog don't dismiss it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }



}
