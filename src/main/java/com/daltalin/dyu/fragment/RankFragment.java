/*
 * Shows a mileage leaderboard: a header with the signed-in user's profile, rank and distance, and
 * a list of up to 100 ranked users. The profile fields come from MyApplication.preferences in
 * onActivityCreated. Each onResume reads the TodayList argument to choose a day, week or total
 * board and posts a request through VolleySingleton. The response listener refills arrayList,
 * which MyRankAdapter reads for every row, and initEven fills the header. The type and per_type
 * fields are shared between the request code and the adapter, so rows show the mileage of the last
 * requested board, in miles or kilometres.
 */
package com.daltalin.dyu.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.Constants;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.baseUtils.VolleySingleton;
import com.daltalin.dyu.bean.UserRankingArr;
import com.daltalin.dyu.customeview.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class RankFragment extends Fragment {

    /**
     * Rows of the current board, filled only by the response listener. MyRankAdapter reads this
     * list directly, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<UserRankingArr> arrayList;
    private MyRankAdapter myRankAdapter;
    private String TAG = "RankFragment"; // 日志标签
    /**
     * id is sent with each request. mileage is scratch space that getView writes for the row it is
     * drawing.
     */
    private String id, name, sex, birthday, mileage;
    private int todayList;
    /**
     * True selects miles instead of kilometres for both the header and the rows. It is read from
     * preferences in onActivityCreated.
     */
    private boolean per_type;
    /**
     * Once onResume matches a case, type is one of "day", "week" or "total". The adapter reads it
     * at draw time to choose which mileage getter to use.
     */
    private String url, type;
    /**
     * Holds the POST form built by getRank. The request's getParams returns this field rather than
     * a copy.
     */
    private HashMap<String, String> map;
    @BindView(R.id.rank_tou_xiang)
    CircleImageView rankTouXiang;
    @BindView(R.id.rank_name)
    TextView rankName;
    @BindView(R.id.rank_sex)
    ImageView rankSex;
    @BindView(R.id.rank_age)
    TextView rankAge;
    @BindView(R.id.rank_distance)
    TextView rankDistance;
    @BindView(R.id.rank_divice)
    TextView rankDivice;
    @BindView(R.id.rank_num)
    TextView rankNum;
    @BindView(R.id.rank_listview)
    ListView rankListview;

    public RankFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rank, container, false);
        // Binding must happen before the adapter is attached, because rankListview is one of the
        // bound fields.
        ButterKnife.bind(this, view);
        // The list and adapter are created here, before onActivityCreated and onResume run, so the
        // response listener always finds them.
        arrayList = new ArrayList<>();
        myRankAdapter = new MyRankAdapter(getContext());
        rankListview.setAdapter(myRankAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences preferences = MyApplication.preferences;
        id = preferences.getString("id", "");
        name = preferences.getString("name", "");
        sex = preferences.getString("sex", "");
        birthday = preferences.getString("birthday", "");
        String path = preferences.getString("picture path", "");
        String service_path = preferences.getString("picture path internet", "");
        per_type = preferences.getBoolean("per_type", false);
        rankName.setText("" + name);
        // Age is the current year minus the first four characters of birthday read as a year,
        // ignoring month and day. For example, a birth year 30 years back shows 30 even before
        // this year's birthday. A birthday of four characters or fewer leaves the age text as the
        // layout set it.
        if (!TextUtils.isEmpty(birthday) && birthday.length() > 4) {
            // 实例化日期类
            Calendar calendar = Calendar.getInstance();
            // 获取系统年份
            int i = calendar.get(Calendar.YEAR);
            int life = Integer.valueOf(birthday.substring(0, 4));
            int age = i - life;
            rankAge.setText("" + age);
        }
        // Sex "1" and "2" pick the two icons. Any other value keeps the layout's default image.
        if ("1".equals(sex)) {
            rankSex.setImageResource(R.mipmap.boy_image);
        } else if ("2".equals(sex)) {
            rankSex.setImageResource(R.mipmap.girl_image);
        }
        // A local picture path takes priority over the server URL. The local file is scaled by
        // getPic and is shown only if it decodes.
        if (!TextUtils.isEmpty(path)) {// 如果图片路径存在
            Bitmap bitmap = getPic(path);// 用自定义把不同大小的图片 统一
            if (bitmap != null) {
                rankTouXiang.setImageBitmap(bitmap);
            }
        } else if (!TextUtils.isEmpty(service_path)) {//从网络获取
            Picasso.with(getContext()).load(service_path).placeholder(R.mipmap.tou_xiang).into(rankTouXiang);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //接受传递过来的数据
        Bundle b = getArguments();
        // The arguments must hold TodayList. Values 0, 1 and 2 map to week, total and day; any
        // other value sends no request.
        todayList = b.getInt("TodayList");

        switch (todayList) {
            case 0://周
                type = "week";
                // Every resume refetches, so returning to the screen reloads the board.
                getRank(id, type);
                break;
            case 1://总
                type = "total";
                getRank(id, type);
                break;
            case 2://日
                type = "day";
                getRank(id, type);
                break;
            default:
                break;
        }
    }

    private void getRank(String id, final String type) {
        // Asks challenge.php for the first 100 rows (limit 0, size 100) of the chosen board for
        // this user id.
        url = Constants.MY_BASE_URL + "challenge.php";
        map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        map.put("limit", "0");
        map.put("size", "100");
        map.put("method", "distanceScoreList");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "s==s==s" + s);
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    // Only status "0" changes anything. Any other status leaves the previous rows
                    // and header untouched.
                    if (object.getString("status").equals("0")) {
                        // Clearing and notifying first keeps the ListView's count in step with the
                        // emptied list, before parsing that may stop part way.
                        arrayList.clear();
                        myRankAdapter.notifyDataSetChanged();
                        // The header is filled before the rows. If ranking or mileage is missing,
                        // initEven throws and no rows are added.
                        initEven(object);
                        JSONArray userRankingArr = object.getJSONArray("userRankingArr");
                        for (int i = 0; i < userRankingArr.length(); i++) {
                            UserRankingArr user = new UserRankingArr();
                            JSONObject userArr = (JSONObject) userRankingArr.get(i);
                            user.setUid(userArr.getString("uid"));
                            user.setBirthday(userArr.getString("birthday"));
                            user.setNickName(userArr.getString("nickName"));
                            user.setPortraitUrl(userArr.getString("portraitUrl"));
                            user.setRanking(userArr.getInt("ranking"));
                            user.setSex(userArr.getString("sex"));
                            // Only the mileage key for the requested board is read. Each row
                            // therefore carries one of the three mileage values and leaves the
                            // other two unset.
                            if ("day".equals(type)) {
                                user.setDayMileage(userArr.getString("dayMileage"));
                            } else if ("week".equals(type)) {
                                user.setWeekMileage(userArr.getString("weekMileage"));
                            } else if ("total".equals(type)) {
                                user.setTotalMileage(userArr.getString("totalMileage"));
                            }
                            arrayList.add(user);
                        }
                        myRankAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A row that fails to parse leaves the rows before it in the list.
                    myRankAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // Volley sends these pairs as the form fields of the POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        VolleySingleton.getVolleySingleton(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Fills the header with the current user's rank and mileage. Mileage is in metres, e.g. "5000"
     * shows "No." rank and "5.00" km, or "3.11" with the mile unit when per_type is set.
     */
    private void initEven(JSONObject object) throws JSONException {
        int ranking = object.getInt("ranking");
        String mileage = object.getString("mileage");
        // Float.valueOf throws on a non-numeric mileage, and the exception reaches the listener's
        // catch blocks.
        Float mileage_num = Float.valueOf(mileage);

        rankNum.setText("No." + ranking);
        if (per_type) {
            /**
             * 1公里 = 0.6214英里
             */
            // 米转英里
            rankDistance.setText(String.format("%.2f", mileage_num * 0.0006213712) + getResources().getString(R.string.setting_mile_text));

        } else {
            // 米/1000 = 公里
            rankDistance.setText(String.format("%.2f", (mileage_num) * 0.001) + getResources().getString(R.string.setting_km_text));
        }
    }

    /**
     * @return 解决图片显示 大小 不一样的 情况
     */
    public Bitmap getPic(String path) {
        // Decodes twice: first with inJustDecodeBounds to read only the size, then for real with a
        // sample size equal to the larger of the width and height ratios to 320 by 480, rounded
        // down. For example, 1280 by 1920 gives ratios 4 and 4, so a 320 by 480 bitmap. A 300 by
        // 400 image gives 0, and the decoder then does no subsampling.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            // 产生缩放后的Bitmap对象
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // 根据图片的SDCard路径读出一个Bitmap
            BitmapFactory.decodeFile(path, opts);
            // Also stores path back under the "picture path" key, which is the same key
            // onActivityCreated reads.
            MyApplication.preferences.edit().putString("picture path", path).commit();
            // 计算图片缩放比例
            int microHeight = opts.outHeight;
            int microWidth = opts.outWidth + 1;
            opts.inSampleSize = 1;
            //压缩图片过度
            int w = 320;
            int h = 480;
            int widthRatio = opts.outWidth / w;
            int heightRatio = opts.outHeight / h;
            opts.inSampleSize = Math.max(widthRatio, heightRatio);
            // This must be reset, or the second decode would again read only the bounds and return
            // no bitmap.
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);
        }
        return bitmap;
    }

    class MyRankAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private Context mContext;

        MyRankAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Count and items come straight from the fragment's arrayList, and position serves as
            // the id.
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A new view caches its child views in a ViewHolder tag, and a
            // reused view takes them back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rank_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.list_image = (CircleImageView) convertView.findViewById(R.id.list_image);
                viewHolder.list_sex = (ImageView) convertView.findViewById(R.id.list_sex);
                viewHolder.list_name = (TextView) convertView.findViewById(R.id.list_name);
                viewHolder.list_age = (TextView) convertView.findViewById(R.id.list_age);
                viewHolder.list_distance = (TextView) convertView.findViewById(R.id.list_distance);
                viewHolder.list_rank = (TextView) convertView.findViewById(R.id.list_rank);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 给listview设置数据
            final UserRankingArr userRankingArr = arrayList.get(position);
            String birthday = userRankingArr.getBirthday();
            String nickName = userRankingArr.getNickName();
            String portraitUrl = userRankingArr.getPortraitUrl();
            int ranking = userRankingArr.getRanking();
            String sex = userRankingArr.getSex();
            // type is read at draw time, so every row follows the board that was requested last.
            if ("day".equals(type)) {
                mileage = userRankingArr.getDayMileage();
            } else if ("week".equals(type)) {
                mileage = userRankingArr.getWeekMileage();
            } else if ("total".equals(type)) {
                mileage = userRankingArr.getTotalMileage();
            }
            // Uses the same metre conversion as initEven: 1500 metres shows 1.50 km or 0.93 miles.
            if (per_type) {
                /**
                 * 1公里 = 0.6214英里
                 */
                // 米转英里
                viewHolder.list_distance.setText(String.format("%.2f", (Float.valueOf(mileage) * 0.0006213712)) + getResources().getString(R.string.setting_mile_text));
            } else {
                // 米/1000 = 公里
                viewHolder.list_distance.setText(String.format("%.2f", (Float.valueOf(mileage) * 0.001)) + getResources().getString(R.string.setting_km_text));
            }

            if ("1".equals(sex)) {
                viewHolder.list_sex.setImageResource(R.mipmap.boy_image);
            } else if ("2".equals(sex)) {
                viewHolder.list_sex.setImageResource(R.mipmap.girl_image);
            } else {
                // Clearing here matters because a recycled row would otherwise keep the previous
                // row's icon. The age text is blanked below for the same reason.
                viewHolder.list_sex.setImageDrawable(null);
            }
            // Ranks of 3 or lower use R.color.btn. Both branches set a colour, so a recycled row
            // doesn't keep the highlight.
            if (ranking <= 3) {
                viewHolder.list_rank.setTextColor(getResources().getColor(R.color.btn));
            } else {
                viewHolder.list_rank.setTextColor(Color.BLACK);
            }
            viewHolder.list_rank.setText("" + ranking);
            if (!TextUtils.isEmpty(birthday) && birthday.length() > 4) {
                // 实例化日期类
                Calendar calendar = Calendar.getInstance();
                // 获取系统年份
                int i = calendar.get(Calendar.YEAR);
                int life = Integer.valueOf(birthday.substring(0, 4));
                int age = i - life;
                viewHolder.list_age.setText("" + age);
            } else {
                viewHolder.list_age.setText("");
            }
            viewHolder.list_name.setText("" + nickName);
            // portraitUrl is appended to the base picture URL. The placeholder shows until the
            // image loads, and Picasso replaces any earlier load into the same recycled image
            // view.
            Picasso.with(getActivity()).load(Constants.MY_BASE_PIC_URL + portraitUrl).placeholder(R.mipmap.tou_xiang).into(viewHolder.list_image);
            return convertView;
        }
    }

    /**
     * Holds one row's child views, so getView looks them up only once per inflated row.
     */
    public static class ViewHolder {
        public CircleImageView list_image;
        public ImageView list_sex;
        public TextView list_name;
        public TextView list_age;
        public TextView list_distance;
        public TextView list_rank;
    }
}
