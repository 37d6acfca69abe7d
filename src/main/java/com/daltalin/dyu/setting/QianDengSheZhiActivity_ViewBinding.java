/*
 * Connects QianDengSheZhiActivity's annotated fields to views found in a source view, and wires
 * the back arrow to the activity's no-argument onClick. The constructor looks up each required
 * view by id and casts it to its field's type. unbind undoes this by nulling the fields and the
 * back arrow's listener, and it may run only once.
 */
package com.daltalin.dyu.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalin.dyu.R;

public class QianDengSheZhiActivity_ViewBinding<T extends QianDengSheZhiActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can detach the back arrow's click listener, since no other view
     * gets a listener here.
     */
    private View view2131755303;

    @UiThread
    public QianDengSheZhiActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
        target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
        view2131755303 = view;
        // A DebouncingOnClickListener, so repeated taps arriving together produce a single onClick
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.shouDong = Utils.findRequiredViewAsType(source, R.id.shou_dong, "field 'shouDong'", RadioButton.class);
        target.ziDong = Utils.findRequiredViewAsType(source, R.id.zi_dong, "field 'ziDong'", RadioButton.class);
        target.qianDengBtn = Utils.findRequiredViewAsType(source, R.id.qian_deng_btn, "field 'qianDengBtn'", ImageView.class);
        target.shou_zi = Utils.findRequiredViewAsType(source, R.id.shou_zi, "field 'shou_zi'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, because the clearing below happens
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.goBack = null;
        target.title = null;
        target.shouDong = null;
        target.ziDong = null;
        target.qianDengBtn = null;
        target.shou_zi = null;

        view2131755303.setOnClickListener(null);
        view2131755303 = null;

        this.target = null;
    }
}
