/*
 * Connects JiBenXinXiActivity's annotated fields to views in an inflated layout and routes taps on
 * the back arrow to its onClick. The constructor looks up every required view by id; it fails with
 * the given field description if a view is missing or has the wrong type. It keeps the back-arrow
 * view so that unbind can detach the listener. unbind nulls every bound field and the listener,
 * and a second call throws IllegalStateException.
 */
package com.daltalin.dyu.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;

public class JiBenXinXiActivity_ViewBinding<T extends JiBenXinXiActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener set on the back arrow.
   */
  private View view2131755303;

  @UiThread
  public JiBenXinXiActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131755303 = view;
    // ButterKnife's debouncing listener drops clicks that come in quick succession, so a rapid
    // double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // findRequiredViewAsType finds and casts in one step; the string names the field in the
    // exception if the id is missing or the type is wrong.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.cheLiangId = Utils.findRequiredViewAsType(source, R.id.che_liang_id, "field 'cheLiangId'", TextView.class);
    target.dianYa = Utils.findRequiredViewAsType(source, R.id.dian_ya, "field 'dianYa'", TextView.class);
    target.dianLiu = Utils.findRequiredViewAsType(source, R.id.dian_liu, "field 'dianLiu'", TextView.class);
    target.appBanBenHao = Utils.findRequiredViewAsType(source, R.id.app_ban_ben_hao, "field 'appBanBenHao'", TextView.class);
    target.d1_v_relate = Utils.findRequiredViewAsType(source, R.id.d1_v_relate, "field 'd1_v_relate'", RelativeLayout.class);
    target.d1_a_relate = Utils.findRequiredViewAsType(source, R.id.d1_a_relate, "field 'd1_a_relate'", RelativeLayout.class);
    target.app_version_relate = Utils.findRequiredViewAsType(source, R.id.app_version_relate, "field 'app_version_relate'", RelativeLayout.class);
    target.vehicle_address_relate = Utils.findRequiredViewAsType(source, R.id.vehicle_address_relate, "field 'vehicle_address_relate'", RelativeLayout.class);
    target.hard_version_relate = Utils.findRequiredViewAsType(source, R.id.hard_version_relate, "field 'hard_version_relate'", RelativeLayout.class);
    target.soft_version_relate = Utils.findRequiredViewAsType(source, R.id.soft_version_relate, "field 'soft_version_relate'", RelativeLayout.class);
    target.a1_hardware_version = Utils.findRequiredViewAsType(source, R.id.a1_hardware_version, "field 'a1_hardware_version'", TextView.class);
    target.a1_software_version = Utils.findRequiredViewAsType(source, R.id.a1_software_version, "field 'a1_software_version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once; the target reference doubles as the "still bound" flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goBack = null;
    target.title = null;
    target.cheLiangId = null;
    target.dianYa = null;
    target.dianLiu = null;
    target.appBanBenHao = null;
    target.d1_v_relate = null;
    target.d1_a_relate = null;
    target.app_version_relate = null;
    target.vehicle_address_relate = null;
    target.hard_version_relate = null;
    target.soft_version_relate = null;
    target.a1_hardware_version = null;
    target.a1_software_version = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer keeps the activity reachable.
    view2131755303.setOnClickListener(null);
    view2131755303 = null;

    this.target = null;
  }
}
