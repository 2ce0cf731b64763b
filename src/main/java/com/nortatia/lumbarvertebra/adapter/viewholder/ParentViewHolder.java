/*
 * Renders one node of a course outline tree: a title, a progress icon, and a container holding the
 * node's children. Each child is bound by a fresh ParentViewHolder on a newly inflated
 * item_recycler_parent view. bindView stores the node, the full outline list and the book id as
 * tags on the title, and the shared click listener reads them back. When the course is bought, a
 * click opens BrowserActivity with those values; otherwise it only shows a toast.
 */
package com.nortatia.lumbarvertebra.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.webview.BrowserActivity;
import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.TintColorUtil;
import com.nortatia.lumbarvertebra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentViewHolder extends RecyclerView.ViewHolder {

    private TextView mTvTitle;
    private ImageView mIvIcon;
    private FrameLayout mTimeLineContainer;
    private LinearLayout mChildContainer;
    /**
     * Passed unchanged to every nested holder, so one purchase flag governs the whole tree.
     */
    private boolean isHasBought;

    public ParentViewHolder(View itemView, boolean isHasBought) {
        super(itemView);
        mTvTitle = (TextView) itemView.findViewById(R.id.text);
        mIvIcon = (ImageView) itemView.findViewById(R.id.expand);
        mTimeLineContainer = (FrameLayout) itemView.findViewById(R.id.id_fl_container);
        mChildContainer = (LinearLayout) itemView.findViewById(R.id.id_ll_container);
        this.isHasBought = isHasBought;
    }

    public void bindView(MainCourseItemBean item, List<MainCourseItemBean> list) {
        if (itemView == null) {
            return;
        }

        Context context = itemView.getContext();

        mTvTitle.setText(item.getText());
        mTvTitle.setTag(item);
        // Every node, nested or not, receives the same top-level list, so a click on any node
        // forwards the whole outline.
        mTvTitle.setTag(R.id.view_tag_id1, list);
        mTvTitle.setTag(R.id.view_tag_id2, item.getBookId());
        mTvTitle.setOnClickListener(onTextClickListener);

        List<MainCourseItemBean> child = item.getChildren();

        int dataSize = (child != null) ? child.size() : 0;

        // Child items are rendered recursively with the same holder layout
        mChildContainer.removeAllViews();
        for (int i = 0; i < dataSize; i++) {
            final View childView = LayoutInflater.from(context).inflate(R.layout.item_recycler_parent, null);
            (new ParentViewHolder(childView, isHasBought)).bindView(child.get(i), list);
            mChildContainer.addView(childView);
        }

        mTvTitle.setPadding(DensityUtil.dp2px(context, 15), 0, 0, 0);
        mTimeLineContainer.setVisibility(View.VISIBLE);

        // read_progress must parse as a float, or Float.valueOf throws; e.g. "0" or below picks
        // the gray icon, "100" or above green, and "37.5" yellow.
        if (Float.valueOf(item.getRead_progress()) <= 0) {
            TintColorUtil.tintDrawable(context, mIvIcon, R.color.colorE6E6E6);
            mIvIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.gray));
        }   else if (Float.valueOf(item.getRead_progress()) >= 100) {
            TintColorUtil.tintDrawable(context, mIvIcon, R.color.color00D2);
            mIvIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.green));
        } else {
            TintColorUtil.tintDrawable(context, mIvIcon, R.color.colorFF6E6E);
            mIvIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.yellow));
        }

    }


    private View.OnClickListener onTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            if (!isHasBought) {
                ToastUtils.shortToast("您尚未购买该课程");
                return;
            }

            MainCourseItemBean tag = (MainCourseItemBean) view.getTag();

            if (tag != null) {

                // A node without a page index does nothing when clicked.
                if (TextUtils.isEmpty(tag.getPage_index())) return;

                Intent intent = new Intent(view.getContext(), BrowserActivity.class);
                intent.putExtra("TYPE", 14);
                intent.putExtra("page_index", tag.getPage_index());
                intent.putExtra("book_id", (String) view.getTag(R.id.view_tag_id2));
                // The list tagged in bindView must be an ArrayList at runtime for this cast, and
                // getBookId must return a String for the cast above.
                intent.putParcelableArrayListExtra("MODEL_BEAN", (ArrayList) view.getTag(R.id.view_tag_id1));
                intent.putExtra("isHasBought", isHasBought);

                view.getContext().startActivity(intent);

            }
        }
    };
}
