/*
 * Binds ModityPwdActivity's annotated fields and click handler to views found in a source view,
 * using ButterKnife's Utils helpers. The constructor resolves each required view by id and casts
 * it to its field type. It sends taps on the back and confirm views to target.onClick through
 * debouncing listeners. unbind clears every field and listener, and it may be called only once.
 */
package com.daltalin.dyu.more;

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

public class ModityPwdActivity_ViewBinding<T extends ModityPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the back view so that unbind can remove its click listener.
   */
  private View view2131755303;

  /**
   * Keeps the confirm button so that unbind can remove its click listener.
   */
  private View view2131755386;

  @UiThread
  public ModityPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and method if the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131755303 = view;
    // The debouncing listener forwards a tap to target.onClick, where the view id selects the
    // action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.modityPwdJiu = Utils.findRequiredViewAsType(source, R.id.modity_pwd_jiu, "field 'modityPwdJiu'", EditText.class);
    target.modityPwdXin = Utils.findRequiredViewAsType(source, R.id.modity_pwd_xin, "field 'modityPwdXin'", EditText.class);
    target.modityPwdAginXin = Utils.findRequiredViewAsType(source, R.id.modity_pwd_agin_xin, "field 'modityPwdAginXin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modity_pwd_btn, "field 'modityPwdBtn' and method 'onClick'");
    target.modityPwdBtn = Utils.castView(view, R.id.modity_pwd_btn, "field 'modityPwdBtn'", Button.class);
    view2131755386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.activityModityPwd = Utils.findRequiredViewAsType(source, R.id.activity_modity_pwd, "field 'activityModityPwd'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goBack = null;
    target.title = null;
    target.modityPwdJiu = null;
    target.modityPwdXin = null;
    target.modityPwdAginXin = null;
    target.modityPwdBtn = null;
    target.activityModityPwd = null;

    // Removes listeners before dropping the references, so the views no longer call into the
    // activity.
    view2131755303.setOnClickListener(null);
    view2131755303 = null;
    view2131755386.setOnClickListener(null);
    view2131755386 = null;

    this.target = null;
  }
}
