/*
 * Binds a VehicleSelectActivity's views to its fields and sends clicks on three of them to its
 * onViewClicked method, then undoes both in unbind. The constructor looks up each view under
 * source and assigns it to the target. It also keeps the three clickable views in private fields
 * so unbind can detach their listeners later. The constructor must run first, and unbind may run
 * only once.
 */
package com.daltalin.dyu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;

public class VehicleSelectActivity_ViewBinding<T extends VehicleSelectActivity> implements Unbinder {
  protected T target;

  private View view2131755449;

  private View view2131755451;

  private View view2131755453;

  @UiThread
  public VehicleSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is missing or the view has the wrong type, so a
    // layout change fails here rather than leaving a null field.
    target.vehicleSelectA = Utils.findRequiredViewAsType(source, R.id.vehicle_select_a, "field 'vehicleSelectA'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vehicle_a1_relate, "field 'vehicleA1Relate' and method 'onViewClicked'");
    target.vehicleA1Relate = Utils.castView(view, R.id.vehicle_a1_relate, "field 'vehicleA1Relate'", RelativeLayout.class);
    view2131755449 = view;
    // All three listeners pass the clicked view to the same onViewClicked, which has to tell them
    // apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vehicleSelectD = Utils.findRequiredViewAsType(source, R.id.vehicle_select_d, "field 'vehicleSelectD'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vehicle_d1_relate, "field 'vehicleD1Relate' and method 'onViewClicked'");
    target.vehicleD1Relate = Utils.castView(view, R.id.vehicle_d1_relate, "field 'vehicleD1Relate'", RelativeLayout.class);
    view2131755451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vehicle_btn, "field 'vehicleBtn' and method 'onViewClicked'");
    target.vehicleBtn = Utils.castView(view, R.id.vehicle_btn, "field 'vehicleBtn'", Button.class);
    view2131755453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vehicleSelectA = null;
    target.vehicleA1Relate = null;
    target.vehicleSelectD = null;
    target.vehicleD1Relate = null;
    target.vehicleBtn = null;

    // Removing each listener before dropping its view stops the view from holding a listener that
    // still captures the target.
    view2131755449.setOnClickListener(null);
    view2131755449 = null;
    view2131755451.setOnClickListener(null);
    view2131755451 = null;
    view2131755453.setOnClickListener(null);
    view2131755453 = null;

    this.target = null;
  }
}
