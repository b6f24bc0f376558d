/*
 * Connects MainActivity's annotated fields and click handler to views found under a given root.
 * The one-argument constructor uses the window's decor view, and each lookup fails if the id is
 * absent or the view has the wrong type. tv_subtim and tv_exit both route clicks to onChangeClick
 * through a debouncing listener. unbind() reverses all of this, nulling the fields and detaching
 * both listeners.
 */
package com.rennotec.lyz.weightnew.mvp.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennotec.lyz.weightnew.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept so that unbind() can remove the click listeners from the two clickable views.
     */
    private View view7f0700aa;
    private View view7f0700a4;

    public MainActivity_ViewBinding(MainActivity target) {
        // The content view must already be set, since the lookups run against the decor view at
        // once.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", EditText.class);
        // The message names both the field and the method, so an error for a missing view points
        // to both uses.
        view = Utils.findRequiredView(source, R.id.tv_subtim, "field 'mSubtim' and method 'onChangeClick'");
        target.mSubtim = Utils.castView(view, R.id.tv_subtim, "field 'mSubtim'", TextView.class);
        view7f0700aa = view;
        // DebouncingOnClickListener drops clicks that come too soon after a previous one, so a
        // quick double tap on the submit button reaches onChangeClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "field 'mExit' and method 'onChangeClick'");
        target.mExit = Utils.castView(view, R.id.tv_exit, "field 'mExit'", TextView.class);
        view7f0700a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeClick(clicked);
            }
        });
        target.mId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mId'", TextView.class);
        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
        target.tvSearchPhone = Utils.findRequiredViewAsType(source, R.id.tv_search_phone, "field 'tvSearchPhone'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.tvScanResult = Utils.findRequiredViewAsType(source, R.id.tv_scan_result, "field 'tvScanResult'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind() throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserName = null;
        target.mSubtim = null;
        target.mExit = null;
        target.mId = null;
        target.etPhoneNumber = null;
        target.tvSearchPhone = null;
        target.container = null;
        target.tvScanResult = null;
        target.mRecyclerView = null;

        view7f0700aa.setOnClickListener(null);
        view7f0700aa = null;
        view7f0700a4.setOnClickListener(null);
        view7f0700a4 = null;
    }
}
