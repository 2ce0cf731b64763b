/*
 * Shows a course's training actions in a drag-and-sort list and turns the user's edits into a
 * CreateTrainPlanBean for submission. Rows arrive through EventBus: a course result loads the
 * existing actions into both mDatas and mStartList, and chosen videos are appended as new ADD
 * actions. The user reorders rows, flings rows away (they are collected in mDeleteList), and edits
 * each row's counts in a dialog. getmCreateTrainPlanBean merges the current rows with the deleted
 * original rows. Events are received only between onStart and onStop, which in the fragment
 * lifecycle come after onActivityCreated has created the bean and the adapter.
 */
package com.nortatia.lumbarvertebra.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.Action;
import com.nortatia.lumbarvertebra.javabean.ActionBean;
import com.nortatia.lumbarvertebra.javabean.CreateTrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.TrainPlanBean;
import com.nortatia.lumbarvertebra.javabean.VideoInfoListBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventAddVideoInfo;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventChooseCustomeVideoBean;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventResultForOneCourseBean;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.fresco.configs.imagepipeline.AppPhotoConfig;
import com.nortatia.lumbarvertebra.views.ScrollTabHolderFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 训练计划页面
 * Use the {@link TrainingPlanForCustomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TrainingPlanForCustomeFragment extends ScrollTabHolderFragment {

  private static final String ARG_PARAM2 = "param2";
  private static final String ARG_POSITION = "position";
  /**
   * Bundle key for the course id: newInstance writes it and onCreate reads it back.
   */
  private static final String COURSE_ID = "param1";

  View rootView;
  private String courseId;
  private String mParam2;
  private int mPosition;

  private DragSortListView mListView;

  /**
   * These drag settings are read only by buildController and onActivityCreated, so changing them
   * later does not affect the controller already attached.
   */
  public int dragStartMode = DragSortController.ON_DOWN;
  public boolean removeEnabled = true;
  public int removeMode = DragSortController.FLING_REMOVE;
  public boolean sortEnabled = true;
  public boolean dragEnabled = true;
  private DragSortController mController;

  /**
   * Backing list of the adapter, shared and never copied: row order here is display order. It is
   * created lazily in several places because any of them may run first, and it survives view
   * recreation until onDestroy.
   */
  private List<Action> mDatas;
  private TrainingPlanAdapter mTrainingPlanAdapter;
  /**
   * Created in onActivityCreated, filled by onEventAddVideoInfo, and completed with the action
   * list by getmCreateTrainPlanBean.
   */
  private CreateTrainPlanBean mCreateTrainPlanBean;//提交的训练计划实体类
  private TrainPlanBean mTrainPlanBean;//训练计划实体类
  /**
   * Reused on every getter call and cleared first, so repeated calls do not accumulate rows.
   */
  private ArrayList<Action> mSubmitAction;
  /**
   * Rows removed by fling, in removal order, kept so that removals can be reported on submit.
   */
  private ArrayList<Action> mDeleteList;
  /**
   * The same Action objects that were loaded from the course; membership here decides which
   * deletions are reported.
   */
  private ArrayList<Action> mStartList;

  private ScrollView mScrollView;

  /**
   * Moves a row by removing it and reinserting it at the target index. For example, dropping from
   * 0 to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D]. Each step calls notifyDataSetChanged.
   */
  private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
    @Override
    public void drop(int from, int to) {
      if (from != to) {
        Action item = (Action) mTrainingPlanAdapter.getItem(from);
        mTrainingPlanAdapter.remove(item);
        mTrainingPlanAdapter.insert(item, to);
      }
    }
  };


  /**
   * Records the row in mDeleteList before removing it from mDatas, so getmCreateTrainPlanBean can
   * still find it afterwards.
   */
  private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
    @Override
    public void remove(int which) {
      if (mDeleteList == null) {
        mDeleteList = new ArrayList<>();
      }
      mDeleteList.add((Action) mTrainingPlanAdapter.getItem(which));
      mTrainingPlanAdapter.remove((Action) mTrainingPlanAdapter.getItem(which));

    }
  };

  /**
   * Submits every current row in display order, then appends each deleted row that also appears in
   * mStartList, marked DELETE. For example, with loaded [A,B], an added C, and B and C flung away,
   * the result is [A, B(DELETE)]: C was never on the server, so it is dropped. The bean must
   * already exist, either from onActivityCreated or from the setter.
   */
  public CreateTrainPlanBean getmCreateTrainPlanBean() {

    if (mSubmitAction == null) {
      mSubmitAction = new ArrayList<>();
    }
    mSubmitAction.clear();

    mSubmitAction.addAll(mDatas);//数据正常合并。

    // If nothing was loaded from a course, or nothing was removed, no DELETE entries are added.
    if ((mDeleteList != null && mDeleteList.size() > 0) && (
                mStartList != null && mStartList.size() > 0)) {
      for (Action mDeletedAction : mDeleteList) {
        if (mDeletedAction != null) {
          // contains uses Action's equals to match the removed row against the loaded ones.
          if (mStartList.contains(mDeletedAction)) {//如果原有list包括删除的。
            mDeletedAction.setOperate(EnumData.Operate.DELETE);
            mSubmitAction.add(mDeletedAction);
          }
        }
      }
    }

    mCreateTrainPlanBean.setList(mSubmitAction);
    return mCreateTrainPlanBean;
  }

  /**
   * onActivityCreated replaces this with a fresh bean, so a bean set before then is discarded.
   */
  public void setmCreateTrainPlanBean(CreateTrainPlanBean mCreateTrainPlanBean) {
    this.mCreateTrainPlanBean = mCreateTrainPlanBean;
  }

  public TrainingPlanForCustomeFragment() {
    // Required empty public constructor
  }

  /**
   * Stores param1 as the course id, the page position used to tag forwarded scroll events, and the
   * header height that becomes the empty view's top margin.
   */
  public static TrainingPlanForCustomeFragment newInstance(String param1, int position,
    int headerHeight) {
    TrainingPlanForCustomeFragment fragment = new TrainingPlanForCustomeFragment();
    Bundle args = new Bundle();
    args.putString(COURSE_ID, param1);
    args.putInt(ARG_POSITION, position);
    args.putInt("arg_header_height", headerHeight);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      courseId = getArguments().getString(COURSE_ID);
      mPosition = getArguments().getInt(ARG_POSITION);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with unregister in onStop. The subscriptions are not sticky, so events posted while
    // the fragment is stopped are not delivered.
    EventBus.getDefault().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    rootView = getActivity().getLayoutInflater()
      .inflate(R.layout.list_for_traingplan_custome, null);

    // The header added below takes list position 0, so data rows start at position 1. That is why
    // scrolling and selection in this class target position 1.
    mListView = (DragSortListView) rootView.findViewById(R.id.lv_edit);

    View headerView = getActivity().getLayoutInflater().inflate(
      R.layout.view_header_training, mListView, false);
    final View emptyView = headerView.findViewById(R.id.train_empty_view);
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
    // Pushes the empty view below the shared header; the default is 0 when no height was passed.
    lp.topMargin = getArguments().getInt("arg_header_height", 0);
    emptyView.setLayoutParams(lp);
    // Forwards list scrolling to the tab holder, tagged with this page's position.
    mListView.setOnScrollListener(new OnScroll());
    mListView.addHeaderView(headerView);
    return rootView;
  }

  /**
   * Returns a new empty list on every call.
   */
  public List<String> getCourseData() {
    return new ArrayList<>();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A fresh bean each time, so info set before this point is lost.
    mCreateTrainPlanBean = new CreateTrainPlanBean();
    if (mDatas == null) {
      mDatas = new ArrayList<>();
    }
    mTrainingPlanAdapter = new TrainingPlanAdapter();
    // The controller serves as both float view manager and touch listener, so touches on the drag
    // handle drive dragging and fling removal.
    mController = buildController(mListView);
    mListView.setFloatViewManager(mController);
    mListView.setOnTouchListener(mController);
    mListView.setDragEnabled(dragEnabled);
    mListView.setDropListener(onDrop);
    mListView.setRemoveListener(onRemove);
    mListView.setAdapter(mTrainingPlanAdapter);
  }

  /**
   * Wires the controller to the view with id drag_handle, which is the row part that getView shows
   * only in sort mode.
   */
  public DragSortController buildController(DragSortListView dslv) {
    // defaults are
    // dragStartMode = onDown
    // removeMode = flingRight
    DragSortController controller = new DragSortController(dslv);
    controller.setDragHandleId(R.id.drag_handle);
    controller.setRemoveEnabled(removeEnabled);
    controller.setSortEnabled(sortEnabled);
    controller.setDragInitMode(dragStartMode);
    controller.setRemoveMode(removeMode);
    return controller;
  }

  /**
   * Turns each chosen video into a new Action with 3 groups, 5 repeats and 10 rest, marked ADD and
   * appended at the end. It then refreshes and scrolls to position 1, the first data row. A null
   * list still triggers the refresh and the scroll.
   */
  @Subscribe(sticky = false, threadMode = ThreadMode.MAIN) public void onEventGetChooseCustomeVideo(
    EventChooseCustomeVideoBean event) {
    if (event != null) {
      List<VideoInfoListBean> infoList = event.getList();//接收到视频动作。
      if (mDatas == null) {
        mDatas = new ArrayList<>();
      }
      if (infoList != null) {
        int size = infoList.size();
        for (int i = 0; i < size; i++) {
          Action action = new Action();
          action.setMedia_id(infoList.get(i).getMediaId());
          // These defaults lie inside the dialog's ranges: groups 1–10, repeats 1–20, rest 0–60.
          action.setGroup_num(3);
          action.setRepeat_per_group(5);
          action.setRest_time_per_group(10);
          action.setTitle(infoList.get(i).getTitle());
          action.setThumbnail(infoList.get(i).getThumbnail());
          action.setOperate(EnumData.Operate.ADD);
          mDatas.add(action);
        }
      }
      mTrainingPlanAdapter.notifyDataSetChanged();
      mListView.smoothScrollToPosition(1);
    }
  }

  /**
   * 设置目标、注意事项、特效、时间。
   */
  @Subscribe(sticky = false, threadMode = ThreadMode.MAIN) public void onEventAddVideoInfo(
    EventAddVideoInfo event) {
    // Type 1 sets effect, 2 period, 3 point and 4 attention, each from the event's string list as
    // given. Any other type is ignored.
    if (event != null) {
      int type = event.getType();//区别四种不同的发布信息
      ArrayList<String> mInfoList = event.getmInfoList();
      switch (type) {
        case 1://特效。
          mCreateTrainPlanBean.setTrain_effect(mInfoList);
          break;
        case 2://时间。
          mCreateTrainPlanBean.setTrain_period(mInfoList);
          break;
        case 3://目标。
          mCreateTrainPlanBean.setTrain_point(mInfoList);
          break;
        case 4://注意事项。
          mCreateTrainPlanBean.setAttention(mInfoList);
          break;
      }
    }
  }

  /**
   * 接收到课程数据。
   */
  @Subscribe(sticky = false, threadMode = ThreadMode.MAIN) public void onEventMainThread(
    EventResultForOneCourseBean event) {
    // Converts each ActionBean that has video info into an Action and adds that same object to
    // both mDatas and mStartList, so a later fling removal of it is reported as DELETE. Entries
    // without video info are skipped. Rows are appended after whatever mDatas already holds, and
    // operate is not set here.
    if (event != null && event.getResultForOneCourseBean() != null
      && event.getResultForOneCourseBean().getTrainCourse() != null) {
      mTrainPlanBean = event.getResultForOneCourseBean().getTrainCourse().getTrainPlan();//训练组信息。
      if (mTrainPlanBean != null) {

        List<ActionBean> mActionList = mTrainPlanBean.getActionList();//训练组列表信息
        if (mDatas == null) {
          mDatas = new ArrayList<>();
        }
        if (mActionList != null) {
          if (mStartList == null) {
            mStartList = new ArrayList<>();
          }
          int size1 = mActionList.size();
          for (int i = 0; i < size1; i++) {
            Action mAction = new Action();
            if (mActionList.get(i) != null) {
              mAction.setAction_id(mActionList.get(i).getId());
              // The first group entry supplies the repeat count, and for videos the rest time. The
              // group info list must therefore be non-empty.
              mAction.setRepeat_per_group(mActionList.get(i).getGroupInfoList().get(0).getRepeatNum());
              mAction.setGroup_num(mActionList.get(i).getExecuteNum());

              if (mActionList.get(i).getVideoInfo() != null) {
                mAction.setMedia_id(mActionList.get(i).getVideoInfo().getMediaId());
                mAction.setRest_time_per_group(
                  mActionList.get(i).getGroupInfoList().get(0).getRestTime());
                mAction.setTitle(mActionList.get(i).getVideoInfo().getTitle());
                mAction.setThumbnail(mActionList.get(i).getVideoInfo().getThumbnail());
                mDatas.add(mAction);
                mStartList.add(mAction);
              }
            }
          }
        }
        mTrainingPlanAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Opens a dialog with three steppers: groups 1–10, repeats 1–20, and rest 0–60, each changing by
   * 1. Edits live only in the text views until confirm copies them into the action; cancel
   * discards them. A starting value outside a range can only step back toward it: at 15 groups,
   * minus works but plus is blocked.
   */
  public void setOnOperateClicked(final Action mAction) {
    if (mAction == null) {
      return;
    }
    View view = getActivity().getLayoutInflater().inflate(R.layout.action_set, null);
    ImageView mId_iv_minus1 = (ImageView) view.findViewById(R.id.id_iv_minus1);
    TextView mId_tv_days1 = (TextView) view.findViewById(R.id.id_tv_days1);
    ImageView mId_iv_plus1 = (ImageView) view.findViewById(R.id.id_iv_plus1);

    ImageView mId_iv_minus2 = (ImageView) view.findViewById(R.id.id_iv_minus2);
    TextView mId_tv_days2 = (TextView) view.findViewById(R.id.id_tv_days2);
    ImageView mId_iv_plus2 = (ImageView) view.findViewById(R.id.id_iv_plus2);

    ImageView mId_iv_minus3 = (ImageView) view.findViewById(R.id.id_iv_minus3);
    TextView mId_tv_days3 = (TextView) view.findViewById(R.id.id_tv_days3);
    ImageView mId_iv_plus3 = (ImageView) view.findViewById(R.id.id_iv_plus3);

    mId_tv_days1.setText(String.valueOf(mAction.getGroup_num()));
    mId_tv_days2.setText(String.valueOf(mAction.getRepeat_per_group()));
    mId_tv_days3.setText(String.valueOf(mAction.getRest_time_per_group()));

    mId_iv_minus1.setOnClickListener(new View.OnClickListener() {//训练组数
      @Override public void onClick(View v) {
        // Each click parses the current text, which this method always sets to an integer.
        int groupNum = Integer.valueOf(mId_tv_days1.getText().toString());
        if (groupNum > 1) {
          groupNum -= 1;
          mId_tv_days1.setText(String.valueOf(groupNum));
        }
      }
    });

    mId_iv_plus1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int groupNum = Integer.valueOf(mId_tv_days1.getText().toString());
        if (groupNum < 10) {
          groupNum += 1;
          mId_tv_days1.setText(String.valueOf(groupNum));
        }
      }
    });

    mId_iv_minus2.setOnClickListener(new View.OnClickListener() {//每组个数。
      @Override public void onClick(View v) {
        int repeatPerGroup = Integer.valueOf(mId_tv_days2.getText().toString());
        if (repeatPerGroup > 1) {
          repeatPerGroup -= 1;
          mId_tv_days2.setText(String.valueOf(repeatPerGroup));
        }
      }
    });

    mId_iv_plus2.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int repeatPerGroup = Integer.valueOf(mId_tv_days2.getText().toString());
        if (repeatPerGroup < 20) {
          repeatPerGroup += 1;
          mId_tv_days2.setText(String.valueOf(repeatPerGroup));
        }
      }
    });

    mId_iv_minus3.setOnClickListener(new View.OnClickListener() {//每组休息时间。
      @Override public void onClick(View v) {
        int restTimePerGroup = Integer.valueOf(mId_tv_days3.getText().toString());
        if (restTimePerGroup > 0) {
          restTimePerGroup -= 1;
          mId_tv_days3.setText(String.valueOf(restTimePerGroup));
        }
      }
    });

    mId_iv_plus3.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int restTimePerGroup = Integer.valueOf(mId_tv_days3.getText().toString());
        // At 60, plus does nothing; minus at 0 likewise stops.
        if (restTimePerGroup < 60) {
          restTimePerGroup += 1;
          mId_tv_days3.setText(String.valueOf(restTimePerGroup));
        }
      }
    });

    MaterialDialog.Builder mDialogBuilder =
      new MaterialDialog.Builder(getActivity()).title("设置训练周期")
        .titleColor(ContextCompat.getColor(getActivity(), R.color.activity_title_main_text_color))
        .titleGravity(GravityEnum.CENTER)
        .customView(view, false)
        .positiveText("确定")
        .negativeColor(ContextCompat.getColor(getActivity(), R.color.activity_title_main_text_color))
        .positiveColor(ContextCompat.getColor(getActivity(), R.color.activity_title_main_text_color))
        .negativeText("取消")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          // Writes all three values into the Action object held in mDatas, so the refresh shows
          // them without replacing the row.
          @Override public void onClick(MaterialDialog dialog,
            DialogAction which) {
            //点击确定。
            mAction.setGroup_num(
              Integer.valueOf(mId_tv_days1.getText().toString()));//更改相应对象的值，
            mAction.setRepeat_per_group(Integer.valueOf(mId_tv_days2.getText().toString()));
            mAction.setRest_time_per_group(Integer.valueOf(mId_tv_days3.getText().toString()));
            mTrainingPlanAdapter.notifyDataSetChanged();
          }
        });
    mDialogBuilder.show();
  }

  /**
   * Left empty; this page forwards scrolling through OnScroll instead.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
    int visibleItemCount, int totalItemCount, int pagePosition) {

  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void adjustScroll(int scrollHeight) {//调整滚动高度。
    // When the list is already past the header and the requested height is 0, the current position
    // is kept. Otherwise row 1 is placed scrollHeight pixels from the top; for example, 120 puts
    // it 120 px down.
    if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
      return;
    }
    mListView.setSelectionFromTop(1, scrollHeight);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After this, getCount would recreate an empty list if the adapter were still queried.
    mDatas = null;
    mTrainingPlanAdapter = null;
  }

  /**
   * Reads and edits the fragment's mDatas directly. The screen width is captured once, when the
   * adapter is created.
   */
  class TrainingPlanAdapter extends BaseAdapter {
    // 屏幕宽度
    private final int screenWidth;

    public TrainingPlanAdapter() {
      screenWidth = DensityUtil.getMetricsWidth(getActivity());
    }

    @Override
    public int getCount() {
      if (mDatas == null) {
        mDatas = new ArrayList<>();
      }
      return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
      return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, so they change whenever rows move.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final MyViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity())
          .inflate(R.layout.item_training_plan_for_custome, null);
        holder = new MyViewHolder(convertView);
        // The holder is stored under a keyed tag on the recycled view.
        convertView.setTag(R.id.view_tag_id1, holder);
      } else {
        holder = (MyViewHolder) convertView.getTag(R.id.view_tag_id1);
      }
      final Action action = mDatas.get(position);
      if (action != null) {
        // isSort decides whether the drag handle shows. Visibility is checked first to skip
        // redundant updates.
        if (isSort) {//isSort，排序
          if (holder.mHandleImageView.getVisibility() != View.VISIBLE) {
            holder.mHandleImageView.setVisibility(View.VISIBLE);
          }
        } else {
          if (holder.mHandleImageView.getVisibility() != View.GONE) {
            holder.mHandleImageView.setVisibility(View.GONE);
          }
        }

        //设置视图容器高度和宽度。
        int mInitWidth = (int) (screenWidth * 0.24f);
        ViewGroup.LayoutParams mLayoutParams = holder.mId_iv_video_img.getLayoutParams();
        mLayoutParams.width = mInitWidth;
        mLayoutParams.height = (int) (mInitWidth * 60.0f / 90.0f);
        holder.mId_iv_video_img.setLayoutParams(mLayoutParams);
        holder.mId_iv_video_img.setController(AppPhotoConfig.getMainPhotoConfig(action.getThumbnail(),
          holder.mId_iv_video_img, new BaseControllerListener<>()));

        if (!TextUtils.isEmpty(action.getTitle())) {
          holder.mId_tv_video_title.setText(action.getTitle());
        } else {
          // Clearing the text keeps a recycled row from showing the previous title.
          holder.mId_tv_video_title.setText("");
        }

        // Negative values leave the text view untouched.
        if (action.getRepeat_per_group() >= 0) {
          holder.mId_tv_times_ervert_group.setText(
            String.format(getResources().getString(R.string.every_grounp_count),
              action.getRepeat_per_group() + ""));
        }

        if (action.getGroup_num() >= 0) {
          holder.mId_tv_action_group_count.setText(
            String.format(getResources().getString(R.string.action_group_count),
              action.getGroup_num() + ""));
        }

        if (action.getRest_time_per_group() >= 0) {
          holder.mId_iv_video_difficult_type.setText(
            String.format(getResources().getString(R.string.group_rest_time),
              action.getRest_time_per_group() + ""));
        }

        // The tag carries the row's Action so that the shared listener can open the dialog for
        // that row.
        holder.mId_iv_operate.setTag(action);
        holder.mId_iv_operate.setOnClickListener(onOperateClicked);
      }
      return convertView;
    }

    /**
     * Removes the first element equal to item, then refreshes.
     */
    public void remove(Action item) {
      mDatas.remove(item);
      notifyDataSetChanged();
    }

    public void insert(Action item, int to) {
      // to must lie between 0 and the list size.
      mDatas.add(to, item);
      notifyDataSetChanged();
    }
  }


  /**
   * Caches the row's child views, looked up once per inflated row.
   */
  static class MyViewHolder {
    private TextView mId_iv_today_training;

    private TextView mId_tv_action_group_count;

    private TextView mId_tv_times_ervert_group;

    private TextView mId_iv_video_difficult_type;

    private RelativeLayout mHandleImageView;

    private RelativeLayout mId_training_plan_item;

    private SimpleDraweeView mId_iv_video_img;

    private ImageView mId_iv_operate;

    private TextView mId_tv_video_title;

    private View mId_divide_view1;

    public MyViewHolder(View view) {
      mHandleImageView = (RelativeLayout) view.findViewById(R.id.drag_handle);
      mId_training_plan_item = (RelativeLayout) view.findViewById(R.id.id_training_plan_item);
      mId_iv_video_img = (SimpleDraweeView) view.findViewById(R.id.id_iv_video_img);
      mId_tv_video_title = (TextView) view.findViewById(R.id.id_tv_video_title);
      mId_iv_today_training = (TextView) view.findViewById(R.id.id_iv_today_training);

      mId_tv_action_group_count = (TextView) view.findViewById(R.id.id_tv_action_group_count);
      mId_tv_times_ervert_group = (TextView) view.findViewById(R.id.id_tv_times_ervert_group);

      mId_iv_video_difficult_type = (TextView) view.findViewById(R.id.id_iv_video_difficult_type);

      mId_iv_operate = (ImageView) view.findViewById(R.id.id_iv_operate);

      mId_divide_view1 = view.findViewById(R.id.id_divide_view1);
    }
  }

  public class OnScroll implements AbsListView.OnScrollListener {

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
      // mScrollTabHolder comes from the superclass and may be unset, hence the check.
      if (mScrollTabHolder != null) {
        mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
          mPosition);
      }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
  }

  public View.OnClickListener onOperateClicked = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Reads the Action that getView put in the tag.
      setOnOperateClicked((Action) v.getTag());
    }
  };

  int firstItemPosition = -1;
  /**
   * Read by getView to show or hide the drag handles.
   */
  boolean isSort = false;//是否处于排序状态。

  /**
   * Enters sort mode and redraws to show the handles. After the next layout pass, it re-pins data
   * row 1 at the offset measured on screen, so the list stays put while the rows change. It
   * returns early if the adapter or the list is missing.
   */
  public void setScroll() {
    isSort = true;
    // 检查适配器是否已经被初始化
    if (mTrainingPlanAdapter != null) {
      mTrainingPlanAdapter.notifyDataSetChanged();
    } else {
      // 如果适配器为 null，则不应继续执行依赖于它的后续逻辑。
      Log.e("TrainingPlanFragment",
        "setScroll() called but mTrainingPlanAdapter is null. Fragment might be destroyed or not fully initialized.");
      return;
    }

    // 检查 mListView 是否已初始化，防止 NullPointerException
    if (mListView == null) {
      Log.e("TrainingPlanFragment", "setScroll() called but mListView is null.");
      return;
    }

    mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // 首先检查 mListView 和其 ViewTreeObserver 是否仍然有效
        if (mListView == null || !mListView.getViewTreeObserver().isAlive()) {
          Log.w("TrainingPlanFragment",
            "ListView or its ViewTreeObserver is no longer valid in onGlobalLayout.");
          return;
        }
        // Removed at once so that the re-pin runs only after this one layout.
        mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int firstVisiblePosition = mListView.getFirstVisiblePosition();

        mListView.getChildAt(0);
        View tmpView = null;
        // With the header visible at position 0, row 1 is child 1. With first visible position 1,
        // row 1 is child 0.
        if (mListView.getHeaderViewsCount() > 0 && firstVisiblePosition == 0) {
          tmpView = mListView.getChildCount() > 1 ? mListView.getChildAt(1) : null; //保证不崩溃
        } else {
          if (firstVisiblePosition <= 1) {
            // 视图索引0是那个临时的空视图，所以我们找的是索引1
            int positionInView = 1 - firstVisiblePosition;
            // 检查索引是否在已加载的子视图范围内
            if (positionInView >= 0 && positionInView < mListView.getChildCount()) {
              tmpView = mListView.getChildAt(positionInView);
            }
          }
        }

        if (tmpView != null) {
          // 位置0是HeaderView的占位符，所以目标位置是1
          mListView.setSelectionFromTop(1, tmpView.getTop());
        } else {
          // When row 1 is not on screen, the first child's top is used, while position 1 is still
          // selected.
          if (mListView.getChildCount() > 0) {
            // 获取列表中第一个可见的视图
            View firstChild = mListView.getChildAt(0);
            if (firstChild != null) {
              // 使用第一个可见视图的 top 值来设置滚动位置，作为备选方案
              mListView.setSelectionFromTop(1, // 仍然保持前缀为1
                firstChild.getTop());
            } else {
              Log.e("TrainingPlanForCustomeFragment",
                // 翻译：第一个可见的视图项为空 (Fallback)
                "第一个可见的视图项为空 (Fallback)|First visible child is null");
            }
          } else {
            // 如果 ListView 是空的，我们什么都不做
            Log.e("TrainingPlanForCustomeFragment",
              // 翻译：无法定位目标视图或列表为空
              "无法定位目标视图或列表为空|Could not locate target view or list is empty");
          }
        }
      }
    });
  }

  /**
   * Leaves sort mode and redraws the rows without handles; the adapter from onActivityCreated must
   * exist.
   */
  public void setSortComplete() {
    isSort = false;
    mTrainingPlanAdapter.notifyDataSetChanged();
  }
}
