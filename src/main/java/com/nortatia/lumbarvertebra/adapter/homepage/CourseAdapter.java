/*
 * Shows books as course cards in a RecyclerView and opens the purchase or login screen when a card
 * is tapped. Each holder inflates the same row layout. Binding a position reads that BookInfo from
 * the shared card list, paints the member tag, hooks the click handler, sets the row's left margin
 * and then fills the image and texts. Because the tag is painted before setDataForViews runs, a
 * "public" label there replaces both the tag's text and its background.
 */
package com.nortatia.lumbarvertebra.adapter.homepage;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.adapter.BasicRecyclerAdapter;
import com.nortatia.lumbarvertebra.adapter.viewholder.ABRecyclerViewHolder;
import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.IntentUtil;
import com.nortatia.lumbarvertebra.utils.TextUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;

import java.util.List;

public class CourseAdapter extends BasicRecyclerAdapter<BookInfo>{

    public CourseAdapter(Activity activity, List<BookInfo> cards) {
        super(activity, cards);
    }

    @Override
    public ABRecyclerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_course_new, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    protected void onBindItemView(ABRecyclerViewHolder holder, int position) {
        // Only CourseViewHolder is ever created by onCreateHolder, so the check passes for every
        // holder this adapter makes.
        if (holder instanceof CourseViewHolder) {
            ((CourseViewHolder)holder).onBindViewHolder(position);
        }
    }

    @Override
    public int getItemCount() {
        return getCards().size();
    }

    /**
     * Returns the position itself, so every row has its own view type. RecyclerView then gives a
     * holder back only to the same position, and onCreateHolder ignores viewType and inflates one
     * layout for all.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holder for one course card; its five view fields are filled by the matching binding class
     * during the constructor's ButterKnife.bind call.
     */
    public class CourseViewHolder extends ABRecyclerViewHolder{

        @BindView(R.id.course_sdv)
        SimpleDraweeView mCourseImageView;
        @BindView(R.id.course_level)
        TextView mCourseLevelView;
        @BindView(R.id.course_title)
        TextView mCourseTitleView;
        @BindView(R.id.course_content)
        TextView mCourseContentView;
        @BindView(R.id.course_root_rl)
        ConstraintLayout mRootRlayout;

        private BookInfo mCourseModel;

        public CourseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(final int position) {
            // position indexes the adapter's card list directly, so it must lie in 0 to
            // getCards().size() - 1.
            mCourseModel = getCards().get(position);

            if(mCourseModel.getMember_tag()!=null){
                // Only the exact string 限时免费 gets the red background; any other non-null tag gets
                // brown.
                if(mCourseModel.getMember_tag().equals("限时免费")){
                    mCourseLevelView.setBackgroundResource(R.drawable.bg_red_4_circular);
                }else {
                    mCourseLevelView.setBackgroundResource(R.drawable.bg_brown_4_circular);
                }
                mCourseLevelView.setText(mCourseModel.getMember_tag());
            }
            // The listener is replaced on each bind and looks the book up again by the captured
            // position when tapped. A signed-out user goes to the login screen instead of the
            // purchase screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!AppContext.isLogin()){
                        IntentUtil.toLoginActivity(getActivity());
                        return;
                    }

                    BookInfo bookInfo = getCards().get(position);
                    IntentUtil.toPurchaseCoursesActivity(getActivity(), bookInfo);
                }
            });

            computeItemLayout(position);
            computeImageAndItemWidth(mCourseModel, position);
            setDataForViews(mCourseModel, position);
        }

        private void computeImageAndItemWidth(BookInfo bookInfo, int position){
        }

        private void setDataForViews(BookInfo bookInfo, int position){
            String imageUrl = bookInfo.getImage();
            String course_title = bookInfo.getName();
            String course_level = bookInfo.getLabel();
            String course_content = bookInfo.getDesc();

            // Clearing the controller first keeps a reused holder from showing a previous image
            // when this book has no valid URL.
            mCourseImageView.setController(null);
            if(TextUtil.isValidate(imageUrl)){
                mCourseImageView.setController(AppPhotoConfig.getMainPhotoConfig(imageUrl, mCourseImageView, new BaseControllerListener<>()));
            }

            //课程名称
            if(TextUtil.isValidate(course_title)){
                mCourseTitleView.setText(course_title);
            }

            //课程等级 会员/公益
            if(TextUtil.isValidate(course_level)){
                // The two checks are independent. "member" only swaps the text and keeps the tag's
                // background, while "public" also sets a solid color background.
                if("member".equals(course_level)){
                    mCourseLevelView.setText(getActivity().getResources().getString(R.string.text_member_tag));
                }
                if("public".equals(course_level)){
                    mCourseLevelView.setText(getActivity().getResources().getString(R.string.text_public_tag));
                    mCourseLevelView.setBackgroundResource(R.color.home_green_color);
                }
            }

            //课程介绍
            if(TextUtil.isValidate(course_content)){
                mCourseContentView.setText(course_content);
            }
        }

        private void computeItemLayout(int position){
            // The root is the row itself, so its parameters come from the RecyclerView and can be
            // cast to RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)mRootRlayout.getLayoutParams();
            int firstLeftMargin = DensityUtil.dip2px(13);
            int otherLeftMargin = DensityUtil.dip2px(7);
            // Only the first card gets the wider left inset, converted from dp to pixels. For
            // example, positions 0, 1 and 2 get 13, 7 and 7 dp. The margin is written on every
            // bind, so it always matches the current position.
            if(position == 0){
                layoutParams.leftMargin = firstLeftMargin;
            }else{
                layoutParams.leftMargin = otherLeftMargin;
            }
            mRootRlayout.setLayoutParams(layoutParams);
        }
    }
}
