/*
 * RecyclerView adapter that shows each InfoBean as a row with its name, its weight to one decimal
 * and an icon picked from keywords in the name. A full bind also sets a click handler that passes
 * the item and its position to the listener given to the constructor. A bind with a payload
 * refreshes only the name and weight. The constructor stores the caller's list as is, so later
 * changes to that list appear once the caller notifies the adapter.
 */
package com.rennotec.lyz.weightnew.mvp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.rennotec.lyz.weightnew.R;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoBean;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private onHomeAdapterClickItemListener mHomeAdapterClickItemListener;
    private List<InfoBean> mList;
    private Context context;

    public HomeAdapter(Context context, List<InfoBean> list, onHomeAdapterClickItemListener mHomeAdapterClickItemListener) {
        this.context = context;
        this.mList = list;
        this.mHomeAdapterClickItemListener = mHomeAdapterClickItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_garbage_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Partial update: the first payload is cast to InfoBean, and the icon and click handler
        // from the last full bind are kept. With no payloads, super forwards to the two-argument
        // onBindViewHolder.
        if (payloads != null && payloads.size() > 0) {
            InfoBean enity = (InfoBean) payloads.get(0);
            holder.tvLable.setText(enity.getName());
            // Positive weights turn yellow, zero or negative ones white; both branches set a color
            // because a recycled holder may still show the other one.
            if (enity.getWeight() > 0) {
                holder.tvWeight.setTextColor(holder.tvWeight.getContext().getResources().getColor(R.color.yello));
            } else {
                holder.tvWeight.setTextColor(holder.tvWeight.getContext().getResources().getColor(R.color.white));
            }
            // One decimal place, e.g. 12.5 gives "12.5 KG" and 0 gives "0.0 KG"; the decimal
            // separator follows the default locale.
            holder.tvWeight.setText(String.format("%.1f KG", enity.getWeight()));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final InfoBean mInfoBean = mList.get(position);
        holder.tvLable.setText(mInfoBean.getName());
        if (mInfoBean.getWeight() > 0) {
            holder.tvWeight.setTextColor(holder.tvWeight.getContext().getResources().getColor(R.color.yello));
        } else {
            holder.tvWeight.setTextColor(holder.tvWeight.getContext().getResources().getColor(R.color.white));
        }
        holder.tvWeight.setText(String.format("%.1f KG", mInfoBean.getWeight()));
        // The handler keeps this bind's item and position, so a later payload-only update does not
        // change what a click reports.
        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeAdapterClickItemListener.onItemClickListener(mInfoBean, position);
            }
        });

        Glide.with(context)
                .load(matchIcon(mInfoBean.getName()))
                .into(holder.ivIcon);
    }

    /**
     * Tests keywords from top to bottom and returns the first match, so order decides names that
     * hold several keywords; a name with none gets ic_other, and a null name throws.
     */
    public int matchIcon(String name) {
        if (name.contains("塑料")) {
            return R.drawable.ic_plastic;
        } else if (name.contains("电子") || name.contains("智能")) {
            return R.drawable.ic_electronic;
        } else if (name.contains("金属")) {
            return R.drawable.ic_metal;
        } else if (name.contains("电器")) {
            return R.drawable.ic_bulky;
        } else if (name.contains("有害")) {
            return R.drawable.ic_harmful;
        } else if (name.contains("厨余")) {
            return R.drawable.ic_kitchen;
        } else if (name.contains("织物")) {
            return R.drawable.ic_textile;
        } else if (name.contains("玻璃")) {
            return R.drawable.ic_glass;
        } else if (name.contains("花纸"))
            return R.drawable.icon_huaz;
        else if (name.contains("黄纸"))
            return R.drawable.icon_hz;
        else if (name.contains("泡沫"))
            return R.drawable.icon_pm;
        else if (name.contains("纸")) {
            // The bare 纸 test comes after 花纸 and 黄纸, so names containing those keep their own
            // icons.
            return R.drawable.ic_paper;
        }
        return R.drawable.ic_other;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_weight)
        TextView tvWeight;
        @BindView(R.id.tv_lable)
        TextView tvLable;
        @BindView(R.id.layout_container)
        LinearLayout layoutContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through HomeAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }


    public interface onHomeAdapterClickItemListener {
        /**
         * Receives the item bound to the clicked row and the position it had when it was bound.
         */
        void onItemClickListener(InfoBean mInfoEnity, int position);
    }
}
