/*
 * Connects RankActivity's view fields and its back-button click to the inflated layout, and
 * disconnects them in unbind. The constructor looks up each required view in source and casts it,
 * and fails if one is absent. The back view is kept in a field so unbind can detach its listener.
 * unbind clears the target's fields and that listener, and can run only once.
 */
package com.daltalin.dyu.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;

public class RankActivity_ViewBinding<T extends RankActivity> implements Unbinder {
  protected T target;

  private View view2131755401;

  @UiThread
  public RankActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rank_back, "field 'rankBack' and method 'onClick'");
    target.rankBack = Utils.castView(view, R.id.rank_back, "field 'rankBack'", ImageView.class);
    view2131755401 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.rankTab = Utils.findRequiredViewAsType(source, R.id.rank_tab, "field 'rankTab'", TabLayout.class);
    target.todyViewPager = Utils.findRequiredViewAsType(source, R.id.tody_view_pager, "field 'todyViewPager'", ViewPager.class);
    target.activityRank = Utils.findRequiredViewAsType(source, R.id.activity_rank, "field 'activityRank'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rankBack = null;
    target.rankTab = null;
    target.todyViewPager = null;
    target.activityRank = null;

    view2131755401.setOnClickListener(null);
    view2131755401 = null;

    this.target = null;
  }
}
