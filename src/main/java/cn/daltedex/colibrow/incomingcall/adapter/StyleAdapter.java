/*
 * Adapter for the style grid. It keeps its own copy of the list given to setStyles. Each cell's
 * thumbnail, title and applied mark are bound, with the mark read from CallViewManager at bind
 * time. A tap reports the style and its current adapter position to the listener, and getItem
 * gives range-checked access for callers outside binding.
 */
package cn.daltedex.colibrow.incomingcall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import cn.daltedex.colibrow.incomingcall.view.FullScreenView;

import java.util.ArrayList;
import java.util.List;

/** The style grid: preview, title and an "applied" mark. */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.Holder> {
    public interface OnStyleClickListener {
        void onStyleClick(CallViewStyleEnum style, int position);
    }

    /**
     * An owned copy, so later changes to a list handed in do not change the grid until setStyles
     * runs again.
     */
    private final List<CallViewStyleEnum> styles = new ArrayList<>();
    private final OnStyleClickListener listener;

    public StyleAdapter(OnStyleClickListener listener) {
        this.listener = listener;
    }

    public void setStyles(List<CallViewStyleEnum> list) {
        styles.clear();
        // A null list empties the grid.
        if (list != null) {
            styles.addAll(list);
        }
        notifyDataSetChanged();
    }

    public CallViewStyleEnum getItem(int position) {
        // Out-of-range positions, -1 included, give null instead of throwing; e.g. position 5 of a
        // 5-item list returns null.
        return position >= 0 && position < styles.size() ? styles.get(position) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_style, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        CallViewStyleEnum style = styles.get(position);
        FullScreenView.loadImage(holder.preview, style.getThumbnail());
        holder.title.setText(style.getTitle());
        // The applied mark is only as current as the last bind, which is why the grid fragment
        // notifies on resume.
        boolean applied = CallViewManager.getInstance(holder.itemView.getContext()).isApplied(style);
        holder.applied.setVisibility(applied ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Uses the position at tap time, since items can move between bind and tap.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onStyleClick(styles.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;
        final TextView applied;

        Holder(View view) {
            super(view);
            preview = (ImageView) view.findViewById(R.id.style_preview);
            title = (TextView) view.findViewById(R.id.style_title);
            applied = (TextView) view.findViewById(R.id.style_applied);
        }
    }
}
