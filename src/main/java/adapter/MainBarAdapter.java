/*
 * Binds the bottom navigation items. The selected row is the one whose text type matches the int
 * selectedType. A red dot shows only on type "8", and only after setRedDot(true). Both setters
 * rebind every row through notifyDataSetChanged. A tap on a row goes to the listener:
 * onScrollToTop for the tab that is already selected, onItemClick with the adapter position
 * otherwise. Taps do nothing until setOnItemClickListener has been called.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.MainBarList;
import com.prisavan_teacher.R;

import java.util.List;

/**
 * 底部导航栏：每项显示图标、标题和红点；
 * 点击其他类型回调 onItemClick，点击已选中的类型回调 onScrollToTop
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.BarHolder> {
    /**
     * 红点显示在该类型的导航项上（班级检查的 type "8"）
     */
    private static final String RED_DOT_TYPE = "8";

    /**
     * Callbacks for taps on a bar item. Which one fires depends on whether that item was selected
     * when its row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);

        void onScrollToTop(View tabView);
    }

    private final Context context;
    private final List<MainBarList> items;
    /**
     * Compared as text with MainBarList.getType, so 3 matches type "3".
     */
    private int selectedType;
    private boolean hasRedDot;
    private OnItemClickListener onItemClickListener;

    public MainBarAdapter(int showTag, Context context, List<MainBarList> items, int templateId,
                          boolean isVisitor, boolean isCourseData) {
        this.selectedType = showTag;
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
        notifyDataSetChanged();
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false);
        return new BarHolder(view);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        MainBarList item = items.get(position);
        // selected is captured at bind time, and the click lambda uses this value. The row must be
        // rebound for a tap to see a new selection; setSelectedType does that.
        boolean selected = String.valueOf(selectedType).equals(item.getType());
        holder.iconView.setImageResource(item.getIcon());
        holder.iconView.setSelected(selected);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setSelected(selected);
        // The dot needs both the flag and a matching type. Every other row uses GONE, so the dot
        // takes no space there.
        holder.redDotView.setVisibility(hasRedDot && RED_DOT_TYPE.equals(item.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            if (onItemClickListener == null) {
                return;
            }
            if (selected) {
                onItemClickListener.onScrollToTop(v);
            } else {
                // getAdapterPosition is read at click time instead of the bound position, so it
                // follows later moves of the row.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BarHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final View redDotView;

        BarHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.bar_icon);
            titleView = itemView.findViewById(R.id.bar_title);
            redDotView = itemView.findViewById(R.id.bar_red_dot);
        }
    }
}
