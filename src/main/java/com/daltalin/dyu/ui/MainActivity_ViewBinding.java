/*
 * Connects MainActivity's view fields and click handling to the inflated layout. The constructor
 * looks up each id in source, casts the view and assigns it to the target's field; for nine
 * clickable views it also keeps the view and installs a listener that forwards to target.click.
 * unbind reverses this: it nulls every bound field, detaches those nine listeners and drops the
 * target, after which a second unbind throws. The constructor must run on the UI thread after the
 * layout exists, because any missing id or wrong type throws at once.
 */
package com.daltalin.dyu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;
import com.daltalin.dyu.customeview.RoundProgressBar;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated call.
   */
  protected T target;

  /**
   * The clickable views are kept separately because unbind nulls the target's fields first and
   * still needs these views to remove their listeners.
   */
  private View personCenterView;
  private View sheZhiView;
  private View daoHangView;
  private View fanDaoView;
  private View lanYaView;
  private View arrowXiaView;
  private View ban1View;
  private View ban2View;
  private View returnArrowView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException with the description text when the id is
    // absent, and castView throws when the view is not the declared class, so a layout change
    // fails here rather than as a later null.
    View view;
    view = Utils.findRequiredView(source, R.id.person_center, "field 'personCenter' and method 'click'");
    target.personCenter = Utils.castView(view, R.id.person_center, "field 'personCenter'", ImageView.class);
    personCenterView = view;
    // DebouncingOnClickListener ignores clicks posted in the same frame as one already handled, so
    // a fast double tap reaches click once. Every clickable view funnels into the single
    // target.click, which has to tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.she_zhi, "field 'sheZhi' and method 'click'");
    target.sheZhi = Utils.castView(view, R.id.she_zhi, "field 'sheZhi'", ImageView.class);
    sheZhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dao_hang, "field 'daoHang' and method 'click'");
    target.daoHang = Utils.castView(view, R.id.dao_hang, "field 'daoHang'", ImageView.class);
    daoHangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fan_dao, "field 'fanDao' and method 'click'");
    target.fanDao = Utils.castView(view, R.id.fan_dao, "field 'fanDao'", ImageView.class);
    fanDaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lan_ya, "field 'lanYa' and method 'click'");
    // lanYa is the only clickable view bound as an ImageButton; the layout must declare that type
    // or castView throws.
    target.lanYa = Utils.castView(view, R.id.lan_ya, "field 'lanYa'", ImageButton.class);
    lanYaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_xia, "field 'arrowXia' and method 'click'");
    target.arrowXia = Utils.castView(view, R.id.arrow_xia, "field 'arrowXia'", ImageView.class);
    arrowXiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ban_1, "field 'ban1' and method 'click'");
    // ban1 is cast to a RelativeLayout while ban2 is an ImageView; both still route to click.
    target.ban1 = Utils.castView(view, R.id.ban_1, "field 'ban1'", RelativeLayout.class);
    ban1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ban_2, "field 'ban2' and method 'click'");
    target.ban2 = Utils.castView(view, R.id.ban_2, "field 'ban2'", ImageView.class);
    ban2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The views from here to return_arrow are bound for display only and get no listener.
    target.dianLiang = Utils.findRequiredViewAsType(source, R.id.dian_liang, "field 'dianLiang'", ImageView.class);
    target.wenDu = Utils.findRequiredViewAsType(source, R.id.wen_du, "field 'wenDu'", ImageView.class);
    // Field names and ids do not line up: speed_num takes R.id.speed, speed_zhi takes
    // R.id.speed_num and ben_trip takes R.id.trip, so go by the id when editing the layout.
    target.speed_num = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speed_num'", TextView.class);
    target.speed_zhi = Utils.findRequiredViewAsType(source, R.id.speed_num, "field 'speed_zhi'", TextView.class);
    target.ben_trip = Utils.findRequiredViewAsType(source, R.id.trip, "field 'ben_trip'", TextView.class);
    target.zong_trip = Utils.findRequiredViewAsType(source, R.id.zong_trip, "field 'zong_trip'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.lanyaname = Utils.findRequiredViewAsType(source, R.id.lan_ya_name, "field 'lanyaname'", TextView.class);
    target.dian_liang_text = Utils.findRequiredViewAsType(source, R.id.dian_liang_text, "field 'dian_liang_text'", TextView.class);
    target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", RoundProgressBar.class);
    target.ban = Utils.findRequiredViewAsType(source, R.id.ban, "field 'ban'", FrameLayout.class);
    target.wendu_dianliang = Utils.findRequiredViewAsType(source, R.id.wendu_dianliang, "field 'wendu_dianliang'", LinearLayout.class);
    target.arrow_hua_xia = Utils.findRequiredViewAsType(source, R.id.arrow_hua_xia, "field 'arrow_hua_xia'", LinearLayout.class);
    // return_arrow is the ninth clickable view; it is bound after the display-only ones but
    // handled the same way.
    view = Utils.findRequiredView(source, R.id.return_arrow, "field 'return_arrow' and method 'click'");
    target.return_arrow = Utils.castView(view, R.id.return_arrow, "field 'return_arrow'", ImageView.class);
    returnArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.liner_time = Utils.findRequiredViewAsType(source, R.id.liner_time, "field 'liner_time'", RelativeLayout.class);
    target.activity_main = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activity_main'", RelativeLayout.class);
    target.main_speed_per = Utils.findRequiredViewAsType(source, R.id.main_speed_per, "field 'main_speed_per'", TextView.class);
    target.trip_per = Utils.findRequiredViewAsType(source, R.id.trip_per, "field 'trip_per'", TextView.class);
    target.total_per = Utils.findRequiredViewAsType(source, R.id.total_per, "field 'total_per'", TextView.class);
    target.dialog_speed_per = Utils.findRequiredViewAsType(source, R.id.dialog_speed_per, "field 'dialog_speed_per'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.personCenter = null;
    target.sheZhi = null;
    target.daoHang = null;
    target.fanDao = null;
    target.lanYa = null;
    target.arrowXia = null;
    target.ban1 = null;
    target.ban2 = null;
    target.dianLiang = null;
    target.wenDu = null;
    target.speed_num = null;
    target.speed_zhi = null;
    target.ben_trip = null;
    target.zong_trip = null;
    target.time = null;
    target.lanyaname = null;
    target.dian_liang_text = null;
    target.roundProgressBar = null;
    target.ban = null;
    target.wendu_dianliang = null;
    target.arrow_hua_xia = null;
    target.return_arrow = null;
    target.liner_time = null;
    target.activity_main = null;
    target.main_speed_per = null;
    target.trip_per = null;
    target.total_per = null;
    target.dialog_speed_per = null;

    // Removing the listeners drops the views' references to the anonymous listeners that capture
    // target.
    personCenterView.setOnClickListener(null);
    personCenterView = null;
    sheZhiView.setOnClickListener(null);
    sheZhiView = null;
    daoHangView.setOnClickListener(null);
    daoHangView = null;
    fanDaoView.setOnClickListener(null);
    fanDaoView = null;
    lanYaView.setOnClickListener(null);
    lanYaView = null;
    arrowXiaView.setOnClickListener(null);
    arrowXiaView = null;
    ban1View.setOnClickListener(null);
    ban1View = null;
    ban2View.setOnClickListener(null);
    ban2View = null;
    returnArrowView.setOnClickListener(null);
    returnArrowView = null;

    // Clearing target last arms the guard at the top of unbind.
    this.target = null;
  }
}
