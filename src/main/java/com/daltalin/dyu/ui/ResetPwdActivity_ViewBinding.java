/*
 * Connects ResetPwdActivity's annotated fields to the views in its layout, and routes clicks from
 * three of them to onViewClicked. The constructor looks up each view by id and casts it to the
 * field's type. It keeps a reference to each clickable view so that unbind can remove its listener
 * later. unbind clears every field and listener and can be called only once.
 */
package com.daltalin.dyu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;

public class ResetPwdActivity_ViewBinding<T extends ResetPwdActivity> implements Unbinder {
  /**
   * Set to null by unbind. unbind checks this field to tell whether bindings have already been
   * cleared.
   */
  protected T target;

  /**
   * Holds the back button so that its click listener can be removed in unbind.
   */
  private View view2131755303;

  /**
   * Holds the get-code button so that its click listener can be removed in unbind.
   */
  private View view2131755315;

  /**
   * Holds the submit button so that its click listener can be removed in unbind.
   */
  private View view2131755310;

  @UiThread
  public ResetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method in the description string
    // if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131755303 = view;
    // The debouncing listener passes the click on to target.onViewClicked, where the activity
    // tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.uid_phone = Utils.findRequiredViewAsType(source, R.id.jiu_mi_ma, "field 'uid_phone'", EditText.class);
    target.registerGetCodeEidt = Utils.findRequiredViewAsType(source, R.id.register_get_code_eidt, "field 'registerGetCodeEidt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_get_code_btn, "field 'registerGetCodeBtn' and method 'onViewClicked'");
    target.registerGetCodeBtn = Utils.castView(view, R.id.register_get_code_btn, "field 'registerGetCodeBtn'", TextView.class);
    view2131755315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.getCodeLiner = Utils.findRequiredViewAsType(source, R.id.get_code_liner, "field 'getCodeLiner'", LinearLayout.class);
    target.new_pwd = Utils.findRequiredViewAsType(source, R.id.xin_mi_ma, "field 'new_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lan_ya_btn, "field 'lanYaBtn' and method 'onViewClicked'");
    target.lanYaBtn = Utils.castView(view, R.id.lan_ya_btn, "field 'lanYaBtn'", Button.class);
    view2131755310 = view;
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
    // A second call finds target already null and throws, instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goBack = null;
    target.title = null;
    target.uid_phone = null;
    target.registerGetCodeEidt = null;
    target.registerGetCodeBtn = null;
    target.getCodeLiner = null;
    target.new_pwd = null;
    target.lanYaBtn = null;

    view2131755303.setOnClickListener(null);
    view2131755303 = null;
    view2131755315.setOnClickListener(null);
    view2131755315 = null;
    view2131755310.setOnClickListener(null);
    view2131755310 = null;

    this.target = null;
  }
}
