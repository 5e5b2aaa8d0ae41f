/*
 * Adapter for a row of answer-icon choices. It shows each Icon's accept image and frames the one
 * whose id equals selectedIconId. A tap selects that icon, rebinds all items and gives the
 * position to the listener. setEnabled only blocks taps, and setSelectedIconId lets the owner move
 * the frame without a tap.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.db.bean.Icon;

import java.util.List;

/** The answer-button choices of the DIY screen; the selected one is framed. */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<Icon> icons;
    /**
     * Compared by id with equals; null or an unknown id frames nothing.
     */
    private String selectedIconId;
    private OnItemClickListener listener;
    /**
     * When false, taps are ignored and the selection stays; the items look the same either way.
     */
    private boolean enabled = true;

    public IconAdapter(Context context, List<Icon> icons, String selectedIconId) {
        this.context = context;
        // The list is held, not copied, so changes to the caller's list show after a notify.
        this.icons = icons;
        this.selectedIconId = selectedIconId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIconId(String iconId) {
        this.selectedIconId = iconId;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.callshow_icon_item);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // A tenth of the item size, e.g. 60 px items get 6 px of padding on each side, which keeps
        // the image inside the frame drawn as the background.
        int pad = size / 10;
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Icon icon = icons.get(position);
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(icon.getAcceptResId());
        // Resource 0 clears the background, so a recycled view loses an earlier frame.
        view.setBackgroundResource(icon.getId().equals(selectedIconId) ? R.drawable.callshow_icon_selected : 0);
        view.setOnClickListener(v -> {
            // The position is read at tap time because the bound one may be stale; NO_POSITION
            // means the item is being removed.
            int pos = holder.getAdapterPosition();
            if (enabled && listener != null && pos != RecyclerView.NO_POSITION) {
                // The selection changes before the listener runs, so the frame has already moved
                // when the listener is told.
                selectedIconId = icons.get(pos).getId();
                notifyDataSetChanged();
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
