/*
 * Connects FoundPwdActivity's fields to the views in its layout by id, casting each view to the
 * field's declared type. Clicks on go_back, lan_ya_btn and found_email_btn are routed to
 * target.onViewClicked through debouncing listeners. unbind reverses all of this and can run only
 * once.
 */
package com.daltalin.dyu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;

public class FoundPwdActivity_ViewBinding<T extends FoundPwdActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the clickable views so that unbind can remove their listeners.
   */
  private View view2131755303;

  private View view2131755310;

  private View view2131755312;

  @UiThread
  public FoundPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is absent from the layout, this fails at once with a message naming the field and
    // method. It does not leave a null field behind.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131755303 = view;
    // The debouncing listener drops repeat clicks that come in rapid succession, so one tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.uid_email_edit = Utils.findRequiredViewAsType(source, R.id.jiu_mi_ma, "field 'uid_email_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lan_ya_btn, "field 'lanYaBtn' and method 'onViewClicked'");
    target.lanYaBtn = Utils.castView(view, R.id.lan_ya_btn, "field 'lanYaBtn'", Button.class);
    view2131755310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.send_progress = Utils.findRequiredViewAsType(source, R.id.send_progress, "field 'send_progress'", ProgressBar.class);
    target.hint_liner = Utils.findRequiredViewAsType(source, R.id.hint_liner, "field 'hint_liner'", LinearLayout.class);
    target.send_email_liner = Utils.findRequiredViewAsType(source, R.id.send_email_liner, "field 'send_email_liner'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.found_email_btn, "field 'found_email_btn' and method 'onViewClicked'");
    target.found_email_btn = Utils.castView(view, R.id.found_email_btn, "field 'found_email_btn'", Button.class);
    view2131755312 = view;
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
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goBack = null;
    target.title = null;
    target.uid_email_edit = null;
    target.lanYaBtn = null;
    target.send_progress = null;
    target.hint_liner = null;
    target.send_email_liner = null;
    target.found_email_btn = null;

    // Removing the listeners drops the views' references to the activity held inside the anonymous
    // listeners.
    view2131755303.setOnClickListener(null);
    view2131755303 = null;
    view2131755310.setOnClickListener(null);
    view2131755310 = null;
    view2131755312.setOnClickListener(null);
    view2131755312 = null;

    this.target = null;
  }
}
