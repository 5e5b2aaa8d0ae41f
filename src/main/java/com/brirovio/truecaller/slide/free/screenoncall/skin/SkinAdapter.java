/*
 * RecyclerView adapter that shows one CallStyleBean image per row and marks the row at
 * selectedPosition as selected. A click first reports the item to the OnSkinSelectedListener, then
 * moves the selection and asks the RecyclerView to rebind the old and new rows so both redraw
 * their selected state. setHolderStrokeColor reaches only the holder created last, which
 * buildViewHolder records in lastViewHolder.
 */
package com.brirovio.truecaller.slide.free.screenoncall.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;

import java.util.List;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder> {

    private Context context;
    private List<CallStyleBean> items;
    /**
     * Any value outside the item range, such as -1, leaves no row selected.
     */
    private int selectedPosition;
    // most recently created view holder
    private SkinViewHolder lastViewHolder;

    public SkinAdapter(Context context, List<CallStyleBean> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;

    }

    private OnSkinSelectedListener listener;

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SkinViewHolder holder, int position) {
        bindSkinItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Click handlers are attached only while binding with a non-null listener, so rows bound
     * before this call stay unclickable until rebound.
     */
    public void setOnSkinSelectedListener(OnSkinSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSkinSelectedListener {
        void onSkinSelected(View itemView, CallStyleBean data);
    }

    class SkinViewHolder extends RecyclerView.ViewHolder {
        private ImageView skinImage;
        private ProgressBar progressBar;

        public SkinViewHolder(View itemView) {
            super(itemView);
            skinImage = itemView.findViewById(R.id.skin_item_iv);
            progressBar = itemView.findViewById(R.id.item_skin_progress_bar);
        }

        public void setStrokeColor(int strokeColor) {
            Drawable background = skinImage.getBackground();
            // Backgrounds that are not a GradientDrawable are left unchanged without any error.
            if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background;
                // The stroke is one dp wide, converted to pixels for the current screen density.
                gradientDrawable.setStroke(dpToPx(1), strokeColor);
            }
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }
    }

    public SkinViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_skin_select_item, parent, false);
        lastViewHolder = new SkinViewHolder(view);
        return lastViewHolder;
    }

    public void bindSkinItem(final SkinViewHolder holder, int position) {
        holder.skinImage.setImageResource(items.get(position).imageResId);
        // Recomputed on every bind because recycled holders keep the state of the row they showed
        // before.
        holder.itemView.setSelected(selectedPosition == position);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured at bind time, because the row's
                    // position can change after binding.
                    int position = holder.getAdapterPosition();
                    listener.onSkinSelected(holder.itemView, items.get(position));
                    // The old row is rebound before selectedPosition changes so it redraws as
                    // unselected; the second call then redraws the new row as selected.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            });
        }
    }

    /**
     * Requires that at least one holder has been created, since lastViewHolder is null before
     * then.
     */
    public void setHolderStrokeColor(int strokeColor) {
        lastViewHolder.setStrokeColor(strokeColor);
    }

    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. density 2.75 gives 1 dp as 3.25, truncated
        // to 3 px.
        return (int) (dp * density + 0.5F);
    }
}
