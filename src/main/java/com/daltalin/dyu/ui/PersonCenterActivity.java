/*
 * Shows the user's profile entry screen. On each resume it reads the login flag, nickname and
 * portrait locations from the shared preferences that LoginActivity writes, then fills the name
 * button and the round portrait. Clicks route through onClick to the login, profile settings,
 * service, ranking and about screens, and the login and portrait taps are gated by the flag read
 * in onResume. When a local portrait file is stored, getPic decodes it with downscaling, and it is
 * preferred over loading the network URL.
 */
package com.daltalin.dyu.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalin.dyu.R;
import com.daltalin.dyu.baseUtils.BaseActivity;
import com.daltalin.dyu.baseUtils.MyApplication;
import com.daltalin.dyu.customeview.CircleImageView;
import com.daltalin.dyu.more.PersonSettingActivity;
import com.daltalin.dyu.more.RankActivity;
import com.squareup.picasso.Picasso;

public class PersonCenterActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.login_btn)
    TextView login_btn;
    @BindView(R.id.person_image)
    CircleImageView person_image;
    @BindView(R.id.title)
    TextView title;

    /**
     * Refreshed in onResume, so returning from the login screen changes what the login and
     * portrait taps do.
     */
    private boolean is_login;

    @OnClick({R.id.go_back, R.id.login_btn, R.id.person_image, R.id.service_liner,
            R.id.rank_liner, R.id.about_us_liner})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                startActivity(new Intent(PersonCenterActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.login_btn:
                if (!is_login) {
                    startActivity(new Intent(PersonCenterActivity.this, LoginActivity.class));
                }
                break;
            case R.id.person_image:
                if (is_login) {
                    startActivity(new Intent(PersonCenterActivity.this, PersonSettingActivity.class));
                }
                break;
            case R.id.service_liner:
                startActivity(new Intent(PersonCenterActivity.this, FuWuActivity.class));
                break;
            case R.id.rank_liner:
                startActivity(new Intent(PersonCenterActivity.this, RankActivity.class));

                break;
            case R.id.about_us_liner:
                startActivity(new Intent(PersonCenterActivity.this, AboutUsActivity.class));
                break;
        }

    }

    @Override
    protected void initData() {
        initView();
    }

    private SharedPreferences preferences;

    private void initView() {
        preferences = MyApplication.preferences;
        title.setText(R.string.person_center_title);
    }

    @Override
    protected void initEvent() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        is_login = preferences.getBoolean("islogin", false);
        if (is_login) {
            String nickName = preferences.getString("name", "");
            String picture_path_image = preferences.getString("picture path internet", "");
            login_btn.setText(nickName);
            String service_path = preferences.getString("picture path internet", "");
            String path = MyApplication.preferences.getString("picture path", "");

            // The local file path takes priority over the network URL; if decoding fails, the
            // portrait is left unchanged. Picasso shows the default avatar while it downloads.
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = getPic(path);
                if (bitmap != null) {
                    person_image.setImageBitmap(bitmap);
                }
            } else if (!TextUtils.isEmpty(service_path)) {
                Picasso.with(this)
                        .load(service_path)
                        .placeholder(R.mipmap.tou_xiang)
                        .into(person_image);
            }
        } else {
            // When logged out, the default avatar and a prompt replace any name and image left
            // from an earlier login.
            person_image.setImageResource(R.mipmap.tou_xiang);
            login_btn.setText(R.string.person_center_text_1);

        }
    }

    //predeal,  image is  too  big,to  change it  local
    public Bitmap getPic(String path) {
        // Decodes in two passes. The first pass, with inJustDecodeBounds, reads only the size;
        // inSampleSize then becomes the larger whole-number ratio of that size to 320x480. A
        // 1280x1920 image gives ratios 4 and 4, so it decodes at 320x480. A 200x300 image gives 0,
        // which BitmapFactory treats as 1, so it decodes at full size. Returns null for an empty
        // path or an undecodable file.
        Bitmap btp = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int outHeight = o.outHeight;
            int outWidth = o.outWidth+ 1;
            o.inSampleSize = 1;
            int REQUIRED_WIDTH = 320;
            int REQUIRED_HEIGHT = 480;
            int widthRatio = o.outWidth / REQUIRED_WIDTH;
            int heightRatio = outHeight / REQUIRED_HEIGHT;
            o.inSampleSize = Math.max(widthRatio, heightRatio);
            o.inJustDecodeBounds = false;
            btp = BitmapFactory.decodeFile(path, o);
        }
        return btp;

    }

    @Override
    public int getLayoutId() {
        return R.layout.my;
    }
}
