/*
 * Looks up five views of UpdateGroupNicknameActivity by id and class and assigns them into its
 * fields; unbind nulls them and drops the activity.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

/**
 * Binds the views of UpdateGroupNicknameActivity; each is required.
 */
public class UpdateGroupNicknameActivity_ViewBinding implements Unbinder {
    private UpdateGroupNicknameActivity target;

    public UpdateGroupNicknameActivity_ViewBinding(UpdateGroupNicknameActivity target) {
        // Using the decor view as root means the activity's content must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public UpdateGroupNicknameActivity_ViewBinding(UpdateGroupNicknameActivity target, View source) {
        this.target = target;

        // Each call throws when the id is missing or the view is not of the stated class, naming
        // the quoted field; et_name must be an EditText.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
        target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    }

    @Override
    public void unbind() {
        UpdateGroupNicknameActivity target = this.target;
        // A repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_submit = null;
        target.iv_delete = null;
        target.tv_count = null;
        target.et_name = null;
    }
}
