/*
 * Connects CheLiangMiMaActivity's fields and its two click targets to the inflated layout, and
 * disconnects them in unbind. The back icon and the send button both forward to the same
 * onClick(View), which tells them apart by id. Both views are kept in fields so unbind can remove
 * their listeners. Each lookup fails if the id is absent or the view has a different type. unbind
 * can be called only once, and afterwards the activity's bound fields are null.
 */
package com.daltalin.dyu.setting;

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

public class CheLiangMiMaActivity_ViewBinding<T extends CheLiangMiMaActivity> implements Unbinder {
  protected T target;

  private View view2131755303;

  private View view2131755310;

  @UiThread
  public CheLiangMiMaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
    view2131755303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.jiuMiMa = Utils.findRequiredViewAsType(source, R.id.jiu_mi_ma, "field 'jiuMiMa'", EditText.class);
    target.xinMiMa = Utils.findRequiredViewAsType(source, R.id.xin_mi_ma, "field 'xinMiMa'", EditText.class);
    target.againXinMiMa = Utils.findRequiredViewAsType(source, R.id.again_xin_mi_ma, "field 'againXinMiMa'", EditText.class);
    view = Utils.findRequiredView(source, R.id.lan_ya_btn, "field 'lanYaBtn' and method 'onClick'");
    target.lanYaBtn = Utils.castView(view, R.id.lan_ya_btn, "field 'lanYaBtn'", Button.class);
    view2131755310 = view;
    // Same handler as the back icon. The clicked view is passed so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pwd_setting = Utils.findRequiredViewAsType(source, R.id.pwd_setting, "field 'pwd_setting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goBack = null;
    target.title = null;
    target.jiuMiMa = null;
    target.xinMiMa = null;
    target.againXinMiMa = null;
    target.lanYaBtn = null;
    target.pwd_setting = null;

    // Clearing the listeners means the views no longer hold the click handlers that reference the
    // activity.
    view2131755303.setOnClickListener(null);
    view2131755303 = null;
    view2131755310.setOnClickListener(null);
    view2131755310 = null;

    this.target = null;
  }
}
