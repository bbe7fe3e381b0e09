/*
 * Binds a list of Tips to RecyclerView rows and reports row clicks to at most one listener. The
 * adapter keeps the caller's list itself, not a copy, so changes to it, such as a tip's new state,
 * show at the next bind once the caller notifies the adapter. Each holder sets its click handler
 * once in its constructor and reads the position when clicked, so a recycled row reports the item
 * it shows now.
 */
package com.dalteza.poppy_tips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.poppy_tips.R;
import com.dalteza.poppy_tips.model.Tips;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the tips list: title and image of each tip, with a mark on those that are not free.
 */
public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsViewHolder> {

    private final Context mContext;
    private final ArrayList<Tips> mTips;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        /**
         * Receives the clicked position and the adapter's whole list, which is the same object the
         * caller passed in.
         */
        void onItemClick(int position, ArrayList<Tips> mArrayDetails);
    }

    public TipsAdapter(Context context, ArrayList<Tips> tips) {
        mContext = context;
        mTips = tips;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public TipsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tips, parent, false);
        return new TipsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TipsViewHolder holder, int position) {
        Tips item = mTips.get(position);
        holder.textTitle.setText(item.getTipsName());
        // Only the exact, case-sensitive state "free" hides the lock label; "Free" or "vip" both
        // show it.
        holder.textLocked.setVisibility(item.getTipsState().equals("free") ? View.GONE : View.VISIBLE);
        // centerCrop fills the row and cuts off the overflow, unlike the centerInside used on
        // DetailsActivity.
        Picasso.get().load(item.getTipsImage())
                .placeholder(R.drawable.progress_animation)
                .fit().centerCrop()
                .into(holder.imageTips);
    }

    @Override
    public int getItemCount() {
        return mTips.size();
    }

    public class TipsViewHolder extends RecyclerView.ViewHolder {

        TextView textTitle, textLocked;
        ImageView imageTips;

        TipsViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.text_title);
            textLocked = itemView.findViewById(R.id.text_locked);
            imageTips = itemView.findViewById(R.id.image_tips);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or the data changes
                    // before the next layout; such clicks are dropped, as are all clicks when no
                    // listener is set.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position, mTips);
                    }
                }
            });
        }
    }
}
