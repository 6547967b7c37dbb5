/*
 * RecyclerView holder that binds its item view with data binding once, when the holder is created,
 * and keeps that binding for later rebinds.
 */
package io.wellenor.castpod.modules.common.adapters;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BindingViewHolder extends RecyclerView.ViewHolder {

    private ViewDataBinding binding;

    public BindingViewHolder(View itemView) {
        super(itemView);
        // The binding type follows the inflated layout; adapters cast it to their concrete binding
        // class.
        binding = DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }


}
