/*
 * Adapts a list of recorded activities for a sticky-header list view. Items are grouped by the
 * calendar day of their timeInterval, and each day gets a header showing its date and weekday.
 * getLocationDate finds the first index of each day; getDate and the SectionIndexer methods use
 * those indexes to map between sections and positions. getView shows each item's distance and
 * duration. A tap on a row packs the row's stats and track points into a Bundle and opens
 * ActivitiesToHistory. clear() and restore() rebuild the grouping after the list changes.
 */
package com.daltalin.dyu.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.gaodemap.ChangeToHour;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyListViewAdapters extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {
    private double num = 1.00;
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so clear() empties the caller's list as well.
     */
    private List<ActivitiesInfo.ActivitiesBean> mList;
    /**
     * 开始位置
     */
    private int[] mDate_location;
    /**
     * 日期
     */
    private String[] mDate_list;

    private String unit_state;
    private JSONArray mLocationArray;
    private JSONObject jsonObject;
    private SharedPreferences preferences;
    /**
     * Read once at construction time. If the unit preference changes later, this adapter keeps the
     * old unit until it is rebuilt.
     */
    private final boolean per_type;
    private static final String TAG = "MyListViewAdapters";

    /**
     * context 上下文
     * <p>
     * list     活动列表
     */
    public MyListViewAdapters(Context context, List<ActivitiesInfo.ActivitiesBean> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;
        // getDate reads mDate_location, so getLocationDate must run first.
        this.mDate_location = getLocationDate();
        this.mDate_list = getDate();
        this.mLocationArray = new JSONArray();

        preferences = MyApplication.preferences;
        per_type = preferences.getBoolean("per_type", false);

    }

    /**
     * 获取日期
     */
    private String[] getDate() {
        // One entry per group. It is empty when mDate_location is empty, so an empty list gives no
        // sections.
        String[] date_list = new String[mDate_location.length];
        for (int i = 0; i < mDate_location.length; i++) {
            ActivitiesInfo.ActivitiesBean bean = mList.get(mDate_location[i]);
            String timeInterval = bean.getTimeInterval();
            date_list[i] = timeInterval;
        }
        return date_list;
    }

    /**
     * 开始位置
     */
    private int[] getLocationDate() {
        // Returning early on an empty list avoids the mList.get(0) call below.
        if (mList.isEmpty()) {
            return new int[0];
        }
        List<Integer> li = new ArrayList<>();
        ActivitiesInfo.ActivitiesBean bean = mList.get(0);
        // timeInterval is parsed as a long and multiplied by 1000 before it is turned into a day
        // string. Items are compared by that string, not by the raw number.
        long timeInterval = Long.valueOf(bean.getTimeInterval());
        String date_string = ChangeToHour.changeTimeToDate(timeInterval * 1000);
        li.add(0);
        for (int i = 1; i < mList.size(); i++) {
            ActivitiesInfo.ActivitiesBean list_bean = mList.get(i);
            long timeInterval1 = Long.valueOf(list_bean.getTimeInterval()) * 1000;
            String s = ChangeToHour.changeTimeToDate(timeInterval1);
            // Only a change from the previous day string starts a new group. With days D1, D1, D2,
            // D3, D3 the result is [0, 2, 3]. A later return to an earlier day also starts a new
            // group, because the list is not sorted here.
            if (!s.equals(date_string)) {
                date_string = ChangeToHour.changeTimeToDate(Long.valueOf(mList.get(i).getTimeInterval()) * 1000);
                li.add(i);
            }
        }
        int[] date_list = new int[li.size()];
        for (int i = 0; i < li.size(); i++) {
            date_list[i] = li.get(i);
        }
        return date_list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activities_listview_item, viewGroup, false);

            holder.tv_distance = (TextView) convertView.findViewById(R.id.listview_item_distance);
            holder.tv_time = (TextView) convertView.findViewById(R.id.listview_item_time);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any non-negative position binds data. A recycled view gets a new click listener, so the
        // tap always uses the current position i.
        if (i >= 0) {
            ActivitiesInfo.ActivitiesBean bean = mList.get(i);
            String distance = bean.getDistance();
            String top_spee = bean.getTopSpeed();
            //保留小数点后2位
            Double distance_result = Double.valueOf(distance);
                /*总里程*/
            if (per_type) {
                // The distance is stored in meters. Meters times 0.0006213712 gives miles, so 1609
                // m shows as 1.00 mile. Locale.CHINA makes the decimal separator a dot.
                String format = String.format(Locale.CHINA,"%.2f", distance_result*0.0006213712);
                holder.tv_distance.setText(mContext.getString(R.string.distance) + " :" + format + " mile");
            } else {
                // Meters times 0.001 gives kilometers, so 2500 m shows as 2.50 km.
                String format = String.format(Locale.CHINA,"%.2f", distance_result*0.001);
                holder.tv_distance.setText(mContext.getString(R.string.distance) + " :" + format + " km");
            }

                /*总时长*/
            String time = bean.getTime();
            //将秒数转化成时分秒
            String change = ChangeToHour.change(Integer.valueOf(time));
            holder.tv_time.setText(mContext.getString(R.string.time) + " :" + change);

            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "--------------------" + i);
                    switch (view.getId()) {
                        case R.id.rl_item:
                            // The row is looked up again when tapped, so it reflects mList at
                            // click time.
                            ActivitiesInfo.ActivitiesBean bean = mList.get(i);
                            //跳转到活动历史界面
                            Intent intent = new Intent();
                            intent.setClass(mContext, ActivitiesToHistory.class);
                            Bundle bundle = new Bundle();
                            // Converts meters to a kilometer string by double concatenation. For
                            // example, "1500" becomes "1.5". Unlike the list row, it is not
                            // rounded to two decimals.
                            bundle.putString("distance", Double.valueOf(bean.getDistance()) * 0.001 + "");// 存的是米，详情页要千米
                            bundle.putString("time", bean.getTime());
                            bundle.putString("timeInterval", bean.getTimeInterval());
                            bundle.putString("topSpeed", bean.getTopSpeed());
                            bundle.putString("avg_speed", bean.getAvgSpeed());

                            // 只传当前条目的轨迹点
                            mLocationArray = new JSONArray();
                            //遍历集合
                            List<ActivitiesInfo.ActivitiesBean.LocationBean> li = bean.getLocation();
                            Log.d(TAG, " location.size()--------------------" + li.size());
                            for (int j = 0; j < li.size(); j++) {
                                ActivitiesInfo.ActivitiesBean.LocationBean bean1 = li.get(j);
                                String altitude = bean1.getAltitude();
                                String longitude = bean1.getLongitude();
                                String latitude = bean1.getLatitude();
                                // Each coordinate string is parsed to a double. A non-numeric
                                // value throws NumberFormatException inside the click handler.
                                double altitude_result = Double.valueOf(altitude);
                                double longitude_result = Double.valueOf(longitude);
                                double latitude_result = Double.valueOf(latitude);

                                jsonObject = changeDataToJson(altitude_result, longitude_result, latitude_result);
                                mLocationArray.put(jsonObject);
                            }
                            // The points travel to the next screen as one JSON-array string under
                            // the key "location".
                            String data = changeJsonToData(mLocationArray);
                            bundle.putString("location", data);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            Log.i(TAG, "--------------------click");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Builds the JSON array text by hand from each object's altitude, longitude and latitude. An
     * empty array gives "[]". Only the last element has no trailing comma.
     */
    public String changeJsonToData(JSONArray jsonArray) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that is not a JSONObject throws ClassCastException. A missing key
                // throws JSONException, which skips that element. If the skipped element was the
                // last one, the text ends with a trailing comma.
                JSONObject o = (JSONObject) jsonArray.get(i);
                String altitude = o.getString("altitude");
                String longitude = o.getString("longitude");
                String latitude = o.getString("latitude");
                if (i == jsonArray.length() - 1) {
                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "}");
                } else {
                    sb.append("{\"altitude\":" + altitude + ",\"longitude\":" + longitude + ",\"latitude\":" + latitude + "},");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * org.json rejects NaN or infinite doubles with a JSONException. In that case the keys already
     * put stay and the rest are missing.
     */
    public JSONObject changeDataToJson(double altitude, double longitude, double latitude) {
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

    @Override
    public Object[] getSections() {
        return mDate_list;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no groups, section requests fall back to position 0.
        if (mDate_location.length == 0) {
            return 0;
        }
        // Out-of-range sections are clamped. With groups [0, 2, 3], section 5 becomes 2 and
        // returns position 3, and section -1 becomes 0.
        if (section >= mDate_location.length) {
            section = mDate_location.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mDate_location[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the group before the first start index that exceeds position. With [0, 2, 3],
        // position 2 gives 1 and position 4 falls through to 2. An empty mDate_location gives -1.
        for (int i = 0; i < mDate_location.length; i++) {
            if (position < mDate_location[i]) {
                return i - 1;
            }
        }
        return mDate_location.length - 1;
    }

    class ViewHolder {
        public TextView tv_distance;
        public TextView tv_time;
        public TextView tv_speed;
        public RelativeLayout rl_item;
    }

    class HeaderViewHolder {
        public TextView tv_date;
        public TextView tv_week;
    }

    /**
     * Empties the arrays as well as the list, so that section lookups stay consistent with a count
     * of 0.
     */
    public void clear() {
        mList.clear();
        mDate_location = new int[0];
        mDate_list = new String[0];
        notifyDataSetChanged();
    }

    /**
     * Recomputes groups from the current mList. Call it after the list has been refilled so that
     * headers and sections match the new data.
     */
    public void restore() {
        mDate_location = getLocationDate();
        mDate_list = getDate();
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.activities_listview_head, parent, false);
            holder.tv_week = (TextView) convertView.findViewById(R.id.listview_item_week);
            holder.tv_date = (TextView) convertView.findViewById(R.id.listview_item_date);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
          /* 根据position获取日期*/
        ActivitiesInfo.ActivitiesBean datas = mList.get(position);
        String timeInterval = datas.getTimeInterval();
        String date_result = ChangeToHour.changeTimeToDate((Long.valueOf(timeInterval)) * 1000);
        String week_result = ChangeToHour.changeTimeToWeek((Long.valueOf(timeInterval)) * 1000);
        holder.tv_week.setText(week_result);
        holder.tv_date.setText(date_result);

        return convertView;
    }

    @Override
    public String getHeaderId(int position) {
        ActivitiesInfo.ActivitiesBean datas = mList.get(position);
        String timeInterval = datas.getTimeInterval();
        return ChangeToHour.changeTimeToDate((Long.valueOf(timeInterval)) * 1000);
    }
}
