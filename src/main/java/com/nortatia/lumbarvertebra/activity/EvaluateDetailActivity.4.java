package com.nortatia.lumbarvertebra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.activity.base.BaseActivity;
import com.nortatia.lumbarvertebra.javabean.CollectionBean;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.EventSendArticleToAddInquiryModel;
import com.nortatia.lumbarvertebra.javabean.EventSendArticleToInquiryDoctor;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.MessageBean;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.javabean.SearchList;
import com.nortatia.lumbarvertebra.javabean.eventbean.EventSendSearchToChat;
import com.nortatia.lumbarvertebra.utils.DensityUtil;
import com.nortatia.lumbarvertebra.utils.LumbarUserManager;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;
import com.nortatia.lumbarvertebra.views.ScrollWebView;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EvaluateDetailActivity extends BaseActivity {

	private LinearLayout mHeaderView;
	private ScrollWebView mWebView;
	private UltimateRecyclerView mEvaluateRecyclerView;
	private EvaluateAdapter mEvaluateAdapter;
	private List<CommentBean> mDatas;
	public static int type = -1;
	private int mStartIndex = 1;

	private MedicalCaseBean mMedicalCaseBean;
	private String mFromStr;
	private PostInfoBean mPostInfoBean;
	private CollectionBean mCollectionBean;
	private RecommendBean mRecommendBean;
	private MessageBean mMessageBean;
	private ImageView mRightShareImg;
	private ImageView mRightCollectImg;
	private ImageView mMoreOperateImg;

	private View mBottomInputLayout;
	private View mBottomLayout;
	private TextView mBottomTv;
	private TextView mRejectTv;
	private TextView id_paycase_tv;
	private ImageView id_paycase_line_iv;
	private int otherType = -1;
	private String mCaseId;
	private String mPostId;

	private String mUserId;
	private boolean isDoctor = false;
	private String mShareText;
	private String mShareTitle;
	private String mShareUrl;

	private PostInfoBean mPostInfoDetail;
	private MedicalCaseBean mMedicalCaseBeanDetail;
	private String mCurrentBookId;
	private String mCurrentPageIndex;

	Mobile mobile = new Mobile();

	private TextView mTitleTv;

	private RecyclerView.OnScrollListener mScrollListener;

	@Override
	protected void loadData() {
		Log.v("TAG", "000000000000000000");
		isDoctor = LumbarUserManager.isDoctor();
		if (mDatas == null) {
			mDatas = new ArrayList<CommentBean>();
		}
		if (AppContext.getInstance().getUserMeta() != null && AppContext.getInstance().getUserMeta().getId() != null) {
			mUserId = AppContext.getInstance().getUserMeta().getId();
		}
		mEvaluateRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mScrollListener=new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				final Activity activity = EvaluateDetailActivity.this;
				if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
						&& activity.isDestroyed())) {
					return;
				}
				switch (newState){
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						Glide.with(activity).resumeRequests();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						Glide.with(activity).pauseRequests();
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		};

		mEvaluateRecyclerView.addOnScrollListener(mScrollListener);
		mHeaderView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.evaluate_header, mEvaluateRecyclerView.mRecyclerView, false);

		mWebView = (ScrollWebView) mHeaderView.findViewById(R.id.id_webview);
		mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
		});
		mEvaluateRecyclerView.setNormalHeader(mHeaderView);
		mEvaluateAdapter = new EvaluateAdapter();
		mEvaluateRecyclerView.setPadding(0, 0, 0, DensityUtil.dip2px(20));
		mEvaluateRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorF2F3F4));
		mEvaluateRecyclerView.setAdapter(mEvaluateAdapter);

		mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
			@Override
			public void onPageEnd(int l, int t, int oldl, int oldt) {
				MyLogUtils.v("onPageEnd");
			}

			@Override
			public void onPageTop(int l, int t, int oldl, int oldt) {
				MyLogUtils.v("onPageTop");

			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				MyLogUtils.v("onScrollChanged");
			}
		});

		mShareText = "分享一篇好文章";
		mShareTitle = "伸腰-腰颈椎病的居家康复神器";
		mShareUrl = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("TYPE");

			if (type <= 0) {
				return;
			}

			switch (type) {
				case 1:
					// 1: 医例详情
					mMedicalCaseBean = (MedicalCaseBean) bundle
							.getParcelable("MODEL_BEAN");

					mTitleTv.setText(getResources().getString(R.string.title_activity_evauate_detail));

					mFromStr = bundle.getString("FROM");

					if (mMedicalCaseBean != null) {
						mShareText = mMedicalCaseBean.getTitle() != null ? mMedicalCaseBean.getTitle() : "";
						mShareUrl = mMedicalCaseBean.getUrl() != null ? mMedicalCaseBean.getUrl() : "";
						mCaseId=mMedicalCaseBean.getId();
					}

					boolean isDoctorList=false;

					if (!TextUtils.isEmpty(mFromStr)) {
						if (mFromStr.equals("MyClinicsActivity")) {
							isDoctorList=true;
						}
					}
					if (isDoctorList) {
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						if (mMedicalCaseBean != null && mMedicalCaseBean.getInquiryState() != null) {
							if (LumbarUserManager.getUserType() > 1) {
								switch (mMedicalCaseBean.getInquiryState()) {
									case EDIT:
										mBottomTv.setText("立即诊断");
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case NO_JUDGE:
										mBottomTv.setText("编辑");
										mBottomTv.setBackgroundResource(R.color.app_main_color1);
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case HAS_JUDGE:
										setBottomReply();
								}
								mRightShareImg.setVisibility(View.GONE);
								mRightCollectImg.setVisibility(View.GONE);
								mMoreOperateImg.setVisibility(View.GONE);
								mRejectTv.setVisibility(View.VISIBLE);
							}else {
								Log.v("TAG", "3333333333333333333");
								switch (mMedicalCaseBean.getInquiryState()) {
									case EDIT:
										mBottomTv.setText("编辑");
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case NO_JUDGE:
										mBottomTv.setText("立即评价");
										mBottomTv.setBackgroundResource(R.color.app_main_color1);
										mMoreOperateImg.setVisibility(View.INVISIBLE);
										mRightCollectImg.setVisibility(View.INVISIBLE);
										mRightShareImg.setVisibility(View.INVISIBLE);
										break;
									case HAS_JUDGE:
										setBottomReply();
										break;
								}
								if(mMedicalCaseBean.getHas_pay()!=null&&mMedicalCaseBean.getHas_pay().equals("false")){
									id_paycase_line_iv.setVisibility(View.VISIBLE);
									id_paycase_tv.setVisibility(View.VISIBLE);
									id_paycase_tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PayCaseActivity.create(EvaluateDetailActivity.this,
													"用户支付",
													"用户支付","inquiry",null,mMedicalCaseBean.getPrice(),mMedicalCaseBean.getId());
										}
									});
								}
							}
						}
					}else {
						setBottomReply();
					}
					break;
				case 2:
					// 2: 文章详情
					mPostInfoBean = (PostInfoBean) bundle
							.getParcelable("MODEL_BEAN");
					mTitleTv.setText("文章详情");

					if (mPostInfoBean != null) {
						mShareText = mPostInfoBean.getTitle() != null ? mPostInfoBean.getTitle() : "";
						mShareUrl = mPostInfoBean.getShare_url() == null ? mPostInfoBean.getUrl() : mPostInfoBean.getShare_url();
						mPostId = mPostInfoBean.getId();
					}
					if ((mPostInfoBean != null && mPostInfoBean.getUserMeta() != null && mPostInfoBean.getUserMeta().getId() != null
							&& mUserId != null && mUserId.equals(mPostInfoBean.getUserMeta().getId())) ||
							LumbarUserManager.getUserType() == 2) {
						mMoreOperateImg.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					mCollectionBean = (CollectionBean) bundle
							.getParcelable("MODEL_BEAN");
					mTitleTv.setText("文章详情");

					if (mCollectionBean.getPostType() != null) {
						if(mCollectionBean.getPostType().equals("lumbarDOC")||mCollectionBean.getPostType().equals("doctorDOC")||mCollectionBean.getPostType().equals("friendDOC")){
							//DOC
						}else {
							//Case
							mTitleTv.setText("案例详情");
						}
					}

					break;
				case 4:
					// 4: 系统推荐详情
					mRecommendBean = (RecommendBean) bundle
							.getParcelable("MODEL_BEAN");
					mTitleTv.setText("文章详情");

					if (mRecommendBean != null) {
						mShareText = mRecommendBean.getTitle() != null ? mRecommendBean.getTitle() : "";
					}

					if (mPostInfoBean != null && mRecommendBean.getUserMeta() != null && mRecommendBean.getUserMeta().getId() != null
							&& mUserId != null && mUserId.equals(mRecommendBean.getUserMeta().getId())) {
						mMoreOperateImg.setVisibility(View.VISIBLE);
						mRightCollectImg.setVisibility(View.GONE);
					}

					break;
				case 5:
					mMessageBean = bundle.getParcelable("MODEL_BEAN");
					if (mMessageBean != null) {
						mTitleTv.setText(getResources().getString(R.string.title_activity_evauate_detail));
						mCaseId = mMessageBean.getRelated();
					} else {
						showToastShort("未获取到数据");
						finish();
					}
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.VISIBLE);

					otherType = 5;
					if(bundle.getString("from")!=null&&bundle.getString("from").equals("MyReceiver")){
						otherType=-1;
					}
					mRightCollectImg.setVisibility(View.INVISIBLE);
					mRightShareImg.setVisibility(View.INVISIBLE);
					String type_str = mMessageBean.getType();
					if (LumbarUserManager.getUserType() > 1) {
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						mBottomTv.setText("立即诊断");
						mBottomTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (AppContext.isClickTooFast()) {
									return;
								}

								Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
								intent.putExtra("CASE_ID", mMessageBean.getRelated());

								if (mMessageBean.getRelated() == null) {
									showToastShort("未获取到数据");
								} else {
									startActivity(intent);
									finish();
								}
							}
						});



						mRightShareImg.setVisibility(View.GONE);
						mRightCollectImg.setVisibility(View.GONE);
						mMoreOperateImg.setVisibility(View.GONE);
						mRejectTv.setVisibility(View.VISIBLE);
					}else {
						if (type_str.equals("new_medical_case")) {
							mBottomTv.setText("编辑");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
									intent.putExtra("CASE_ID", mCaseId);

									if (mCaseId == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
							if(mMessageBean.getHas_pay()!=null&&mMessageBean.getHas_pay().equals("false")){
								id_paycase_line_iv.setVisibility(View.VISIBLE);
								id_paycase_tv.setVisibility(View.VISIBLE);
								id_paycase_tv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PayCaseActivity.create(EvaluateDetailActivity.this,
												"用户支付",
												"用户支付","inquiry",null,mMessageBean.getPrice(),mCaseId);
									}
								});
							}
						} else {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									Intent intent = new Intent(EvaluateDetailActivity.this, InquiryJudgeActivity.class);
									intent.putExtra("CASE_ID", mMessageBean.getRelated());

									if (mMessageBean.getRelated() == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
							mBottomTv.setText("立即评价");
							mBottomTv.setBackgroundResource(R.color.app_main_color1);
						}
					}
					break;
				case 6:
					mMessageBean = bundle.getParcelable("MODEL_BEAN");
					if (mMessageBean != null) {
						mTitleTv.setText("文章详情");
						mPostId = mMessageBean.getRelated();
					} else {
						onNoDataFinish();
					}
					otherType = 6;
					break;
				case 7:
					mCaseId = (String) (Object) bundle.getParcelable("main_id");
					if (mCaseId == null) {
						onNoDataFinish();
					} else {
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						if (isDoctor) {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("立即诊断");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}

									Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
									intent.putExtra("CASE_ID", mMessageBean.getRelated());

									if (mMessageBean.getRelated() == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
						}else {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									Intent intent = new Intent(EvaluateDetailActivity.this, InquiryJudgeActivity.class);
									intent.putExtra("CASE_ID", mMessageBean.getRelated());

									if (mMessageBean.getRelated() == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
							mBottomTv.setText("立即评价");
							mBottomTv.setBackgroundResource(R.color.app_main_color1);
						}
					}

					break;
				case 8:
					mPostId = bundle.getString("main_id");
					if (mPostId == null) {
						onNoDataFinish();
					}
					break;
				case 9:
					mCaseId = bundle.getString("main_id");
					if (mCaseId == null) {
						onNoDataFinish();
					} else {
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						String typestr=getIntent().getStringExtra("typestr");
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						if (LumbarUserManager.getUserType() > 1) {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("立即诊断");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}

									Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
									intent.putExtra("CASE_ID", mCaseId);

									if (mMessageBean.getRelated() == null) {
										showToastShort("未获取到数据");
									} else {
										startActivity(intent);
										finish();
									}
								}
							});
						}else {

							if(!TextUtils.isEmpty(typestr)&&typestr.equals("new_medical_case")){
								mBottomTv.setText("编辑");
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
										intent.putExtra("CASE_ID", mCaseId);

										if (mCaseId == null) {
											showToastShort("未获取到数据");
										} else {
											startActivity(intent);
											finish();
										}
									}
								});
								if(mMessageBean.getHas_pay()!=null&&mMessageBean.getHas_pay().equals("false")){
									id_paycase_line_iv.setVisibility(View.VISIBLE);
									id_paycase_tv.setVisibility(View.VISIBLE);
									id_paycase_tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PayCaseActivity.create(EvaluateDetailActivity.this,
													"用户支付",
													"用户支付","inquiry",null,mMessageBean.getPrice(),mCaseId);
										}
									});
								}
							}else{
								mBottomInputLayout.setVisibility(View.GONE);
								mBottomLayout.setVisibility(View.VISIBLE);
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (AppContext.isClickTooFast()) {
											return;
										}
										Intent intent = new Intent(EvaluateDetailActivity.this, InquiryJudgeActivity.class);
										intent.putExtra("CASE_ID", mCaseId);
										startActivity(intent);
										finish();
									}
								});
								mBottomTv.setText("立即评价");
								mBottomTv.setBackgroundResource(R.color.app_main_color1);
							}
						}
					}


					break;

				case 10:
					mTitleTv.setText("上传教程");
					if(getIntent().getBooleanExtra("isDocInquiry",false)){
						mTitleTv.setText("研讨协议");
					}
					break;

				case 11:

					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					mTitleTv.setText("用户协议");
					mMoreOperateImg.setVisibility(View.GONE);
					mRightCollectImg.setVisibility(View.GONE);
					mRightShareImg.setVisibility(View.GONE);
					mEvaluateRecyclerView.disableLoadmore();

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.BELOW,R.id.toolbar_layout);
					params.setMargins(0, 0, 0, DensityUtil.dp2px(this,12));
					mEvaluateRecyclerView.setLayoutParams(params);
					if(getIntent().getBooleanExtra("fromShowAdActivity", false)){
						mTitleTv.setText("展示区");

						mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
							@Override
							public void onRefresh() {
								if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
									mWebView.loadUrl(getIntent().getStringExtra("url"));
								}
								if(mDatas!=null&&mEvaluateAdapter!=null){
									mEvaluateAdapter.notifyDataSetChanged();
								}

							}
						});
					}else {
						mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
							@Override
							public void onRefresh() {
								mWebView.loadUrl("https://app.backcare.example:443/service_agreement");
								if(mDatas!=null&&mEvaluateAdapter!=null){
									mEvaluateAdapter.notifyDataSetChanged();
								}
							}
						});
					}



					break;


				case 12:
					// 发送文章到医生聊天
					mPostId = bundle.getString("main_id");
					if (mPostId == null) {
						onNoDataFinish();
					} else {
						boolean isFromExpertMsg=getIntent().getBooleanExtra("isFromTab2",false);
						if(isFromExpertMsg){
							mBottomTv.setText("回复");
							mBottomLayout.setVisibility(View.VISIBLE);
						}else {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("确定发送");
							mBottomLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									SearchList searchList = new SearchList();
									if(mPostInfoDetail!=null){
										if (mPostInfoDetail.getAbstract1() != null) {
											searchList.setAttr(TextUtils.isEmpty(mPostInfoDetail.getAbstract1()) ? mPostInfoDetail.getUserMeta().getNickname() : mPostInfoDetail.getAbstract1());
										}
										searchList.setClassify("post");
										if (mPostInfoDetail.getId() != null) {
											searchList.setId(mPostInfoDetail.getId());
										}
										if (mPostInfoDetail.getImage() != null && mPostInfoDetail.getImage() != null) {
											searchList.setImage(mPostInfoDetail.getImage());
										}
										if (mPostInfoDetail.getUserMeta() != null) {
											searchList.setUserMeta(mPostInfoDetail.getUserMeta());
										}
										if (mPostInfoDetail.getTitle() != null) {
											searchList.setTitle(mPostInfoDetail.getTitle());
										}
										EventBus.getDefault().post(new EventSendSearchToChat(searchList,"post",true));
										if (getIntent().getBooleanExtra("isAddInquiryModel",false)) {
											EventBus.getDefault().post(new EventSendArticleToAddInquiryModel(searchList, "post"));
										} else {
											EventBus.getDefault().post(new EventSendArticleToInquiryDoctor(searchList, "post"));
											Intent intent = new Intent(EvaluateDetailActivity.this, DoctorInquiryNewActivity.class);
											startActivity(intent);
										}
									}
									finish();
								}
							});
						}
					}
					break;

				case 13:
					// 发送病例到医生聊天
					mCaseId = bundle.getString("main_id");
					if (mCaseId == null) {
						onNoDataFinish();
					} else {

						boolean isFromExpertMsg=getIntent().getBooleanExtra("isFromTab2",false);
						if(isFromExpertMsg){
							break;
						}
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);
						String typestr=getIntent().getStringExtra("typestr");
						mBottomInputLayout.setVisibility(View.GONE);
						mBottomLayout.setVisibility(View.VISIBLE);
						mRightCollectImg.setVisibility(View.INVISIBLE);
						mRightShareImg.setVisibility(View.INVISIBLE);

						if (LumbarUserManager.getUserType() > 1) {
							mBottomInputLayout.setVisibility(View.GONE);
							mBottomLayout.setVisibility(View.VISIBLE);
							mBottomTv.setText("确认发送");
							mBottomTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (AppContext.isClickTooFast()) {
										return;
									}
									if (mMedicalCaseBeanDetail != null) {
										SearchList searchList = new SearchList();
										if (mMedicalCaseBeanDetail.getDescription() != null) {
											searchList.setAttr(TextUtils.isEmpty(mMedicalCaseBeanDetail.getDescription()) ? mMedicalCaseBeanDetail.getUserMeta().getNickname() : mMedicalCaseBeanDetail.getDescription());
										}
										searchList.setClassify("case");
										if (mMedicalCaseBeanDetail.getId() != null) {
											searchList.setId(mMedicalCaseBeanDetail.getId());
										}
										if (mMedicalCaseBeanDetail.getImage() != null) {
											searchList.setImage(mMedicalCaseBeanDetail.getImage());
										}
										if (mMedicalCaseBeanDetail.getUserMeta() != null) {
											searchList.setUserMeta(mMedicalCaseBeanDetail.getUserMeta());
										}
										if (mMedicalCaseBeanDetail.getTitle() != null) {
											searchList.setTitle(mMedicalCaseBeanDetail.getTitle());
										}
										EventBus.getDefault().post(new EventSendSearchToChat(searchList, "case", true));
									}
									finish();
								}
							});
							mBottomTv.setBackgroundResource(R.color.app_main_color1);
						}else {

							if(!TextUtils.isEmpty(typestr)&&typestr.equals("new_medical_case")){
								mBottomTv.setText("编辑");
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(EvaluateDetailActivity.this, InquiryMessageActivity.class);
										intent.putExtra("CASE_ID", mCaseId);

										if (mCaseId == null) {
											showToastShort("未获取到数据");
										} else {
											startActivity(intent);
											finish();
										}
									}
								});
								if(mMessageBean.getHas_pay()!=null&&mMessageBean.getHas_pay().equals("false")){
									id_paycase_line_iv.setVisibility(View.VISIBLE);
									id_paycase_tv.setVisibility(View.VISIBLE);
									id_paycase_tv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PayCaseActivity.create(EvaluateDetailActivity.this,
													"用户支付",
													"用户支付","inquiry",null,mMessageBean.getPrice(),mCaseId);
										}
									});
								}
							}else{
								mBottomInputLayout.setVisibility(View.GONE);
								mBottomLayout.setVisibility(View.VISIBLE);
								mBottomTv.setText("确认发送");
								mBottomTv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (AppContext.isClickTooFast()) {
											return;
										}
										if (mMedicalCaseBeanDetail != null) {
											SearchList searchList = new SearchList();
											if (mMedicalCaseBeanDetail.getDescription() != null) {
												searchList.setAttr(TextUtils.isEmpty(mMedicalCaseBeanDetail.getDescription()) ? mMedicalCaseBeanDetail.getUserMeta().getNickname() : mMedicalCaseBeanDetail.getDescription());
											}
											searchList.setClassify("case");
											if (mMedicalCaseBeanDetail.getId() != null) {
												searchList.setId(mMedicalCaseBeanDetail.getId());
											}
											if (mMedicalCaseBeanDetail.getImage() != null) {
												searchList.setImage(mMedicalCaseBeanDetail.getImage());
											}
											if (mMedicalCaseBeanDetail.getUserMeta() != null) {
												searchList.setUserMeta(mMedicalCaseBeanDetail.getUserMeta());
											}
											if (mMedicalCaseBeanDetail.getTitle() != null) {
												searchList.setTitle(mMedicalCaseBeanDetail.getTitle());
											}
											EventBus.getDefault().post(new EventSendSearchToChat(searchList, "case", true));
										}
										finish();
									}
								});
								mBottomTv.setBackgroundResource(R.color.app_main_color1);
							}
						}
					}


					break;

				case 15:
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					mTitleTv.setText("隐私协议");
					mMoreOperateImg.setVisibility(View.GONE);
					mRightCollectImg.setVisibility(View.GONE);
					mRightShareImg.setVisibility(View.GONE);
					mEvaluateRecyclerView.disableLoadmore();

					RelativeLayout.LayoutParams params_se = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params_se.addRule(RelativeLayout.BELOW,R.id.toolbar_layout);
					params_se.setMargins(0, 0, 0, DensityUtil.dp2px(this,12));
					mEvaluateRecyclerView.setLayoutParams(params_se);
					mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							mWebView.loadUrl("https://app.backcare.example:443/privacy_agreement");
							if(mDatas!=null&&mEvaluateAdapter!=null){
								mEvaluateAdapter.notifyDataSetChanged();
							}
						}
					});
					break;


				case 16:
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					mTitleTv.setText("会员服务协议");
					mMoreOperateImg.setVisibility(View.GONE);
					mRightCollectImg.setVisibility(View.GONE);
					mRightShareImg.setVisibility(View.GONE);
					mEvaluateRecyclerView.disableLoadmore();

					RelativeLayout.LayoutParams params_serv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params_serv.addRule(RelativeLayout.BELOW,R.id.toolbar_layout);
					params_serv.setMargins(0, 0, 0, DensityUtil.dp2px(this,12));
					mEvaluateRecyclerView.setLayoutParams(params_serv);

					mEvaluateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							mWebView.loadUrl("https://app.backcare.example:443/member_agreement");
							if(mDatas!=null&&mEvaluateAdapter!=null){
								mEvaluateAdapter.notifyDataSetChanged();
							}
						}
					});
					break;


				default:
					onNoDataFinish();
			}
		}


		final WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(true);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// 页面加载完成后再加载网络图片
		webSettings.setBlockNetworkImage(true);

		String brand = android.os.Build.BRAND;
		if (!TextUtils.isEmpty(brand)) {
			if (brand.equalsIgnoreCase("Meizu") || brand.equalsIgnoreCase("xiaomi")
					|| brand.equalsIgnoreCase("oneplus")) {
				mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 使用自定义java对象
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "imagelistener");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

				Log.v("TAG", "onJsPrompt");
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

				Log.v("TAG", "onConsoleMessage" + consoleMessage.message());
				deleteErWeiMa();
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				Log.v("TAG", "onJsAlert");
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

				Log.v("TAG", "onCreateWindow");
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
				if(newProgress == 100) {
					deleteErWeiMa();
				}
				Log.v("TAG", "onProgressChanged" + newProgress);
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}


		mWebView.requestFocus();

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			// 证书校验失败时不继续加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				deleteErWeiMa();
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				Log.v("TAG", "onReceivedError");
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				deleteErWeiMa();
			}

			@Override
			public void onPageCommitVisible(WebView view, String url) {
				Log.v("TAG", "onPageCommitVisible");
				super.onPageCommitVisible(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v("TAG", "onPageFinished" + url);

				super.onPageFinished(view, url);

				webSettings.setBlockNetworkImage(false);
				deleteErWeiMa();

				if (url != null && url.contains("id=") && url.startsWith("https://app.backcare.example:443/")) {
					Intent intent = new Intent(EvaluateDetailActivity.this, TrainingProgramActivity.class);
					intent.putExtra("course_id", url.substring(url.length() - 19, url.length()));
					startActivity(intent);
				} else if(url != null && url.contains("https://s.click.taobao.com") && TextUtils.isEmpty(url)) {
					Toast.makeText(getApplicationContext(), "URL为空", Toast.LENGTH_SHORT).show();
				} else {
					addImageClickListner();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Log.v("TAG", "shouldOverrideUrlLoading" + url);

				if (url.contains("action=praise")) {
					goPraise();
					return true;
				}
				if (url.contains("PhotoSwipe=open") || url.contains("photoSwipe=close")) {
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}
		});

		if (type > 0) {
			switch (type) {
				case 1:

					if(!isDoctor){
						getCaseInfo(1,15,true);
					}else {
						if(mMedicalCaseBean!=null&&mMedicalCaseBean.getUrl()!=null) {
							getCaseInfo(mStartIndex,10,true);
						}
					}

					break;
				case 2:

					getPostInfoWithReply(1, 15, true);
					break;
				case 3:
					if(mCollectionBean!=null&&mCollectionBean.getPostType()!=null){
						if(mCollectionBean.getPostType().equals("lumbarDOC")||mCollectionBean.getPostType().equals("doctorDOC")||mCollectionBean.getPostType().equals("friendDOC")){
							//DOC
							mPostInfoBean=new PostInfoBean();
							mPostInfoBean.setId(String.valueOf(mCollectionBean.getMainId()));
							type=2;
							mPostId= mCollectionBean.getMainId();
							getPostInfoWithReply(1, 15, true);
						}else {
							//Case
							mMedicalCaseBean=new MedicalCaseBean();
							mMedicalCaseBean.setId(String.valueOf(mCollectionBean.getMainId()));
							type=1;
							mCaseId= mCollectionBean.getMainId();
							getCaseInfo(1,15,true);
						}
					}
					break;
				case 4:
					if(mRecommendBean!=null&&mRecommendBean.getType()!=null&&(mRecommendBean.getType().equals("lumbarDOC")||mRecommendBean.getType().equals("doctorDOC")||mRecommendBean.getType().equals("friendDOC"))){
						mPostInfoBean=new PostInfoBean();
						mPostInfoBean.setId(String.valueOf(mRecommendBean.getId()));
						type=2;
						mPostId= mRecommendBean.getId();
						getPostInfoWithReply(1, 15, true);
					}
					break;
				case 5:
					mMedicalCaseBean= new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,15,true);
					break;
				case 6:
					mPostInfoBean=new PostInfoBean();
					mPostInfoBean.setId(mPostId);
					type=2;
					getPostInfoWithReply(1, 15, true);
					break;
				case 7:
					mMedicalCaseBean=new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,15,true);
					break;
				case 8:
					mPostInfoBean=new PostInfoBean();
					mPostInfoBean.setId(mPostId);
					type=2;
					setBottomReply();
					getPostInfoWithReply(1, 15, true);
					break;
				case 9:
					mMedicalCaseBean=new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,15,true);
					break;
				case 10:
					String uri= getIntent().getStringExtra("url");
					if (uri != null) {
						mWebView.loadUrl(uri);
					}

					mRightShareImg.setVisibility(View.INVISIBLE);
					mRightCollectImg.setVisibility(View.INVISIBLE);
					mBottomInputLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.VISIBLE);
					mBottomTv.setVisibility(View.VISIBLE);
					mBottomTv.setText("继续");
					mBottomTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setResult(101);
							finish();
						}
					});
					break;

				case 11:
					if(getIntent().getBooleanExtra("fromShowAdActivity", false)){
                        if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
                            mWebView.loadUrl(getIntent().getStringExtra("url"));
                        }
					}else {
						mWebView.loadUrl("https://app.backcare.example:443/service_agreement");
					}
					break;
				case 12:
					mPostInfoBean=new PostInfoBean();
					mPostInfoBean.setId(mPostId);
					type=2;
					getPostInfoWithReply(1, 15, true);
					break;
				case 13:
					mMedicalCaseBean=new MedicalCaseBean();
					mMedicalCaseBean.setId(mCaseId);
					type=1;
					getCaseInfo(1,15,true);
					break;
				case 14:
					//教科书
					mWebView.addJavascriptInterface(mobile, "mobile");
					mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
					mCurrentBookId=getIntent().getStringExtra("book_id");
					mCurrentPageIndex=getIntent().getStringExtra("page_index");
					getSectionContent(mCurrentBookId,mCurrentPageIndex,false);
					break;
				case 15:
					mWebView.loadUrl("https://app.backcare.example:443/privacy_agreement");
					break;
				case 16:
					mWebView.loadUrl("https://app.backcare.example:443/member_agreement");
					break;
				default:
					break;
			}
		}

		if(!TextUtils.isEmpty(mCaseId)){
			String urlPath = "https://app.backcare.example:443/get_med_case_info_2";
			//设置cookies
			setCookiePersistent("https://app.backcare.example:443/" + urlPath);
			getMedicalCaseById(mCaseId);
		}
        if(!TextUtils.isEmpty(mPostId)){
            String urlPath = "https://app.backcare.example:443/get_post_info_by_id";
            //设置cookies
            setCookiePersistent("https://app.backcare.example:443/" + urlPath);
            getPostInfoById(mPostId);
        }
	}

}
