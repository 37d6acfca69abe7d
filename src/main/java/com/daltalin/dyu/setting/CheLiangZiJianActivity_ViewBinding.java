/*
 * Wires the views of a CheLiangZiJianActivity layout into that activity's fields, sends taps on
 * the back button to its onClick, and later clears all of it. The constructor finds each view id
 * in the given source view, checks it against the field's type and stores it on the target. unbind
 * does the reverse: it nulls every field, detaches the click listener and drops the target. The
 * constructor must run first, and unbind works only once, because a second call finds the target
 * gone and throws.
 */
package com.daltalin.dyu.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;
import com.daltalin.dyu.customeview.RoundProgressBarCir;

public class CheLiangZiJianActivity_ViewBinding<T extends CheLiangZiJianActivity> implements Unbinder {
  /**
   * Stays set until unbind; unbind treats a null here as proof that the bindings were already
   * cleared.
   */
  protected T target;

  /**
   * Kept apart from target.goBack so that unbind can still detach the listener after that field
   * has been nulled.
   */
  private View goBackView;

  @UiThread
  public CheLiangZiJianActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws if the id is absent from source, and the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    goBackView = view;
    // The debouncing listener filters rapid repeat taps before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Each remaining view is looked up and type-checked in one step, so a missing id or a view of
    // another class fails here rather than at first use.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.roundProgressBarCir = Utils.findRequiredViewAsType(source, R.id.roundProgressBarCir, "field 'roundProgressBarCir'", RoundProgressBarCir.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", RadioButton.class);
    target.pause = Utils.findRequiredViewAsType(source, R.id.pause, "field 'pause'", RadioButton.class);
    target.shaBa = Utils.findRequiredViewAsType(source, R.id.sha_ba, "field 'shaBa'", TextView.class);
    target.zhuanBa = Utils.findRequiredViewAsType(source, R.id.zhuan_ba, "field 'zhuanBa'", TextView.class);
    target.dianChi = Utils.findRequiredViewAsType(source, R.id.dian_chi, "field 'dianChi'", TextView.class);
    target.kongZhiQi = Utils.findRequiredViewAsType(source, R.id.kong_zhi_qi, "field 'kongZhiQi'", TextView.class);
    target.xiangXian = Utils.findRequiredViewAsType(source, R.id.xiang_xian, "field 'xiangXian'", TextView.class);
    target.huoEr = Utils.findRequiredViewAsType(source, R.id.huo_er, "field 'huoEr'", TextView.class);
    target.tongXun = Utils.findRequiredViewAsType(source, R.id.tong_xun, "field 'tongXun'", TextView.class);
    target.d1_check_liner = Utils.findRequiredViewAsType(source, R.id.d1_check_liner, "field 'd1_check_liner'", LinearLayout.class);
    target.a1_check_liner = Utils.findRequiredViewAsType(source, R.id.a1_check_liner, "field 'a1_check_liner'", LinearLayout.class);
    target.a1_result1 = Utils.findRequiredViewAsType(source, R.id.a1_result1, "field 'a1_result1'", TextView.class);
    target.a1_result2 = Utils.findRequiredViewAsType(source, R.id.a1_result2, "field 'a1_result2'", TextView.class);
    target.a1_result3 = Utils.findRequiredViewAsType(source, R.id.a1_result3, "field 'a1_result3'", TextView.class);
    target.a1_result4 = Utils.findRequiredViewAsType(source, R.id.a1_result4, "field 'a1_result4'", TextView.class);
    target.a1_result5 = Utils.findRequiredViewAsType(source, R.id.a1_result5, "field 'a1_result5'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or an unbind after release, fails loudly instead of touching a stale
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goBack = null;
    target.title = null;
    target.roundProgressBarCir = null;
    target.start = null;
    target.pause = null;
    target.shaBa = null;
    target.zhuanBa = null;
    target.dianChi = null;
    target.kongZhiQi = null;
    target.xiangXian = null;
    target.huoEr = null;
    target.tongXun = null;
    target.d1_check_liner = null;
    target.a1_check_liner = null;
    target.a1_result1 = null;
    target.a1_result2 = null;
    target.a1_result3 = null;
    target.a1_result4 = null;
    target.a1_result5 = null;

    // Removing the listener drops the anonymous class that captured target, so the view no longer
    // keeps the activity reachable.
    goBackView.setOnClickListener(null);
    goBackView = null;

    this.target = null;
  }
}
