/*
 * Lets the user switch the bike's anti-theft mode on and off from one button. Each tap builds a
 * command frame and writes it through the running LFBluetootService. A receiver watches for the
 * link dropping and sends the user back to device search. The on/off state lives only in isFlag
 * and the button's selected look.
 */
package com.daltalin.dyu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.YiHuoUtils;
import com.daltalin.dyu.bluetooth.LFBluetootService;
import com.daltalin.dyu.bluetooth.SearchBluetoothActivity;

/**
 * Anti-theft screen with a single toggle button. A tap flips isFlag and sends AA 08 06 01 (on)
 * or AA 08 06 00 (off), then the XOR of those bytes and BB.
 */
public class FangDaoActivity extends BaseActivity {

    private static final String TAG = "FangDaoActivity";

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_fang_dao)
    ImageView btnFangDao;
    /**
     * Starts false on each new screen, so the first tap always sends "on", whatever the bike's
     * present mode.
     */
    private boolean isFlag;

    @Override
    protected void initData() {
        title.setText(R.string.fang_dao_title);
        // Registered here, unregistered in onDestroy.
        registerReceiver(mReceiver, new IntentFilter(LFBluetootService.ACTION_GATT_DISCONNECTED));
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fang_dao;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter names only this one action.
            if (LFBluetootService.ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {
                Log.d(TAG, LFBluetootService.ACTION_GATT_DISCONNECTED);
                // connection lost: go back to the device search screen
                startActivity(new Intent(FangDaoActivity.this, SearchBluetoothActivity.class));
                finish();
            }
        }
    };

    @OnClick({R.id.go_back, R.id.btn_fang_dao})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.btn_fang_dao:
                // Worked check byte: AA^08=A2, ^06=A4, ^01=A5. So "on" goes out as AA080601A5BB,
                // and "off" as AA080600A4BB.
                isFlag = !isFlag;
                String onOff = isFlag ? "01" : "00";
                String xor = YiHuoUtils.xor(new String[]{"AA", "08", "06", onOff});
                // The selected look follows isFlag before the write is made.
                btnFangDao.setSelected(isFlag);
                LFBluetootService.getInstent().sendHexString("AA0806" + onOff + xor + "BB");
                break;
        }
    }
}
