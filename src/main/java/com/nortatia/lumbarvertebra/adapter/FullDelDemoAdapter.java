/*
 * An adapter over RectPath marks, shown in swipe-menu rows whose root is a SwipeMenuLayout. Each
 * row shows a 1-based index, the mark type and description, and a gray background when the mark
 * isChoosed. The three-argument constructor can turn swiping off for every row. Delete-button taps
 * and row taps go to the optional onSwipeListener, and setData swaps the list and redraws.
 */
package com.nortatia.lumbarvertebra.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.views.camera.RectPath;

import java.util.List;

public class FullDelDemoAdapter extends RecyclerView.Adapter<FullDelDemoAdapter.FullDelDemoVH> {
    private Context mContext;
    private LayoutInflater mInfalter;

    private List<RectPath> mDatas;

    private onSwipeListener mOnSwipeListener;
    /**
     * Defaults to true, so the two-argument constructor leaves swiping on. The value is applied to
     * each row on every bind.
     */
    private boolean mSwipeEnable = true;
    public FullDelDemoAdapter(Context context, List<RectPath> datas) {
        mContext = context;
        mInfalter = LayoutInflater.from(mContext);
        mDatas = datas;
    }

    public FullDelDemoAdapter(Context context, List<RectPath> datas, boolean swipeEnable) {
        mContext = context;
        mInfalter = LayoutInflater.from(mContext);
        mDatas = datas;
        this.mSwipeEnable = swipeEnable;

    }

    /**
     * A null list is accepted, because getItemCount treats null as zero rows.
     */
    public void setData(List<RectPath> datas){
        mDatas=datas;
        notifyDataSetChanged();
    }
    @Override
    public FullDelDemoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInfalter.inflate(R.layout.item_cst_swipe, parent, false);
        return new FullDelDemoVH(v);
    }

    @Override
    public void onBindViewHolder(final FullDelDemoVH holder, final int position) {
        RectPath data=mDatas.get(position);
        holder.swipeMenuLayout.setSwipeEnable(mSwipeEnable);
        // The shown index is 1-based: position 0 displays "1" and position 4 displays "5".
        holder.id_tv_index.setText(String.valueOf(position+1));
        holder.id_tv_type.setText(data.getMarkType());
        holder.id_tv_description.setText(data.getDescription());
        // Both branches set a colour because holders are reused. Without the white branch, a
        // recycled row could keep the gray of an earlier chosen mark.
        if (data.isChoosed) {
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray4));
        } else
            holder.container.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    // The position is read at tap time through getAdapterPosition, so earlier
                    // removals are accounted for. It returns RecyclerView.NO_POSITION (-1) when
                    // the holder is no longer tied to an item.
                    mOnSwipeListener.onDel(holder.getAdapterPosition());
                }
            }
        });


        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    // Reports the position captured when the row was bound, not the live adapter
                    // position that the delete button uses.
                    mOnSwipeListener.onClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing rather than reading
        // the list.
        return mDatas != null ? mDatas.size() : 0;
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }


    class FullDelDemoVH extends RecyclerView.ViewHolder {
        private SwipeMenuLayout swipeMenuLayout;
        private Button btnDelete;
        private RelativeLayout container;
        private TextView id_tv_description;
        private TextView id_tv_index;
        private TextView id_tv_type;

        public FullDelDemoVH(View itemView) {
            super(itemView);
            // The root view of item_cst_swipe must be a SwipeMenuLayout for this cast to succeed.
            swipeMenuLayout= (SwipeMenuLayout) itemView;
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            container = (RelativeLayout) itemView.findViewById(R.id.id_rl_container);
            id_tv_index = (TextView) itemView.findViewById(R.id.id_tv_index);
            id_tv_type = (TextView) itemView.findViewById(R.id.id_tv_type);
            id_tv_description = (TextView) itemView.findViewById(R.id.id_tv_description);
        }
    }

    /**
     * The callbacks for row actions; within this adapter, only onDel and onClick are called, each
     * with a position.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);

        void onClick(int pos);
    }

    public void setLeftSwipe(){

    }
}
