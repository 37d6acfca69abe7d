package com.daltalin.dyu.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.gaodemap.GPSInfo;
import com.daltalin.dyu.gaodemap.GPSInfoService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ride history of both map screens: the rides saved on the phone, newest first, shown through
 * MyListViewAdapters with a date header above the first ride of each day. Tapping a ride opens
 * it in ActivitiesToHistory.
 */
public class ActivitiesAcvitity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.activities_listview)
    ListView activitiesListview;

    @Override
    protected void initData() {
        MyApplication.addActivity(this);
        title.setText(R.string.activities_title);
        List<ActivitiesInfo.ActivitiesBean> list = new ArrayList<>();
        for (GPSInfo gpsInfo : new GPSInfoService(getApplicationContext()).findAll()) {
            list.add(changeToBean(gpsInfo));
        }
        activitiesListview.setAdapter(new HeadersAdapter(new MyListViewAdapters(this, list)));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activities;
    }

    @OnClick(R.id.go_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * A saved ride as the list's bean; its track is parsed from the saved JSON text (a track that
     * does not parse is kept up to the bad point).
     */
    private ActivitiesInfo.ActivitiesBean changeToBean(GPSInfo gpsInfo) {
        List<ActivitiesInfo.ActivitiesBean.LocationBean> location = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(gpsInfo.getLocation());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                location.add(new ActivitiesInfo.ActivitiesBean.LocationBean(jsonObject.getString("altitude"),
                        jsonObject.getString("longitude"), jsonObject.getString("latitude")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActivitiesInfo.ActivitiesBean(gpsInfo.getTimeStart(), gpsInfo.getDistance(), gpsInfo.getTime(),
                gpsInfo.getTopSpeed(), gpsInfo.getAvgSpeed(), location);
    }

    /**
     * Shows each item of a StickyListHeadersAdapter, with its header above it when it is the first
     * item under that header id.
     */
    private static class HeadersAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter adapter;

        HeadersAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            if (position == 0 || !adapter.getHeaderId(position).equals(adapter.getHeaderId(position - 1))) {
                row.addView(adapter.getHeaderView(position, null, row));
            }
            row.addView(adapter.getView(position, null, row));
            return row;
        }
    }
}
