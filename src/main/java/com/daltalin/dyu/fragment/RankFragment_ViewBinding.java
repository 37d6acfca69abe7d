/*
 * Connects RankFragment's @BindView fields to views in an inflated layout and later releases them.
 * The constructor looks up each id in source and assigns the view to target. unbind sets those
 * same fields back to null.
 */
package com.daltalin.dyu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;
import com.daltalin.dyu.customeview.CircleImageView;

public class RankFragment_ViewBinding<T extends RankFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RankFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // is not of the given class. A mismatched layout therefore fails at bind time.
    target.rankTouXiang = Utils.findRequiredViewAsType(source, R.id.rank_tou_xiang, "field 'rankTouXiang'", CircleImageView.class);
    target.rankName = Utils.findRequiredViewAsType(source, R.id.rank_name, "field 'rankName'", TextView.class);
    target.rankSex = Utils.findRequiredViewAsType(source, R.id.rank_sex, "field 'rankSex'", ImageView.class);
    target.rankAge = Utils.findRequiredViewAsType(source, R.id.rank_age, "field 'rankAge'", TextView.class);
    target.rankDistance = Utils.findRequiredViewAsType(source, R.id.rank_distance, "field 'rankDistance'", TextView.class);
    target.rankDivice = Utils.findRequiredViewAsType(source, R.id.rank_divice, "field 'rankDivice'", TextView.class);
    target.rankNum = Utils.findRequiredViewAsType(source, R.id.rank_num, "field 'rankNum'", TextView.class);
    target.rankListview = Utils.findRequiredViewAsType(source, R.id.rank_listview, "field 'rankListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment no longer refers to the old views, and any use of these fields sees
    // null.
    target.rankTouXiang = null;
    target.rankName = null;
    target.rankSex = null;
    target.rankAge = null;
    target.rankDistance = null;
    target.rankDivice = null;
    target.rankNum = null;
    target.rankListview = null;

    this.target = null;
  }
}
