/*
 * Shows one forum post, lets the user reply to it, praise a reply or report the post. The post's
 * author, text, images and linked shop item sit in a list header, the hot replies form a fixed
 * block inside that header, and the other replies fill a paged list below it. Every request goes
 * through doLoadData with a LOAD_ id: initData makes the network call for that id and stores what
 * it gets in fields, and refreshView, given the success flag for the same id, updates the views. A
 * post opened by id fetches its detail before its replies; a post passed as a PostbarInfo fetches
 * replies first and the detail after, and the hasPostbarDetail and hasPostbarComment flags make
 * each load start the other once.
 */
package com.pelromex.business.gui.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.LoadMoreScrollListener2;
import com.pelromex.base.gui.view.LoadMoreView;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.PostbarCommentInfo;
import com.pelromex.business.module.PostbarInfo;
import com.pelromex.business.net.PostbarNet;
import com.pelromex.business.net.PraiseNet;
import com.pelromex.business.net.ReportNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.EmojiEditText;
import com.pelromex.business.view.RoundImageView;
import com.pelromex.business.view.ShopListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情界面
 */
public class PostbarActivity extends MarketBaseActivity {
    // 获取帖子信息;
    private static final int LOAD_POSTBAR_DATA = 0;
    // 获取帖子评论;
    private static final int LOAD_POSTBAR_COMMENT_DATA = 1;
    // 获取更多评论;
    private static final int LOAD_POSTBAR_COMMENT_DATA_MORE = 2;
    // 发表评论;
    private static final int LOAD_POSTBAR_COMMENT = 3;
    // 举报贴子;
    private static final int LOAD_POSTBAR_REPROT = 4;
    // 赞评论
    private static final int LOAD_POSTBAR_PRAISE = 5;
    // 每页加载的数据量
    private static final int LOAD_DATA_SIZE = 10;

    // 帖子信息;
    private PostbarInfo info = null;
    // 帖子id
    private String pid = "";
    // 点赞的评论id
    private String cid = "";

    /********************* header信息 *********************/
    private View headerview = null;
    /**
     * The header widgets below stay null until setHeaderData first inflates the header layout;
     * setHotData and the reply refresh dereference several of them, so the header must exist
     * before either runs.
     */
    private RoundImageView icon = null;
    private TextView name = null;
    private ImageView akiraicon = null;
    private TextView rank = null;
    private TextView rankName = null;
    private TextView time = null;
    private TextView title = null;
    private TextView content = null;
    /**
     * Holds one ImageView per post image; it is emptied and refilled on every setHeaderData call.
     */
    private LinearLayout imagelauout = null;
    /**
     * Visible only when the post has a linked shop item (postShopoInfo not null).
     */
    private RelativeLayout shoplayout = null;
    private ImageView shopicon = null;
    private TextView shopname = null;
    private TextView shopprice = null;
    private TextView shoppreprice = null;
    private TextView shopbuy = null;
    private TextView shopcomment = null;
    /**
     * Shown only when both infos and hotinfos are empty; rechecked after the first reply load and
     * after a local reply is added.
     */
    private RelativeLayout nocommentlayout = null;
    /**
     * Tapping this prompt focuses the reply box and opens the soft keyboard.
     */
    private TextView firstcommenttv = null;
    /********************* header信息 *********************/

    /********************* Listview信息 *********************/
    // Listview;
    private ShopListView listview = null;
    // 加载更多信息的控件（“点击加载更多”）
    private LoadMoreView moreview = null;
    // Listview适配器；
    private PostbarAdapter adapter = null;
    // 热评集合
    private List<PostbarCommentInfo> hotinfos = null;
    // Listview跟Adapter配合使用的集合；
    private List<PostbarCommentInfo> infos = null;
    // 加载更多时所获取的返回数据；
    private List<PostbarCommentInfo> moreinfos = null;
    /********************* Listview信息 *********************/

    /********************* 评论发表 **********************/
    // 输入框；
    private EmojiEditText commentet = null;
    // 发表评论控件；
    private TextView commenttv = null;
    /********************* 发表评论 *********************/

    /********************* 举报信息 *********************/
    // 举报类型；
    private int reporttype = 0;
    /********************* 举报信息 *********************/

    // 用户信息
    private UserInfo uinfo = null;
    // 评论的内容;
    private String commentcontent = "";
    /**
     * Reply from publishComment as used here: index 0 is the status, where "0" means success;
     * index 1 is the new reply id; index 2 is the message shown as a toast.
     */
    private String[] result = null;

    /********************* header控件 *********************/
    // 热贴总数信息；
    private TextView hotallcomment = null;
    // 热贴listview
    private LinearLayout hotlv = null;
    // 所有评论总数
    private TextView allcomment = null;
    /********************* header控件 *********************/

    // 是否加载过评论；
    private boolean hasloadComment = false;
    // 回到顶部控件；
    private ImageView up = null;
    // 记录收集
    private DataCollectInfo collectInfo = null;
    //	 帖子详情是否已经加载
    private boolean hasPostbarDetail = false;
    //	 帖子详情下面的评论是否已经加载
    private boolean hasPostbarComment = false;
    //	 帖子详情是否已经设置值到header中
    private boolean hasSetPostbar = false;
    //帖子里面的某个评论的ID
    private String msgId = "" ;
    /**
     * Only caches the logged-in user here; the views and the first requests are set up in
     * initCenterView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData dereferences uinfo.userId for posting, reporting and praising, and the reply
        // path reads the user again after its login check.
        uinfo = LoginManager.getInstance().getUserInfo(this);
    }

    /**
     * 初始化按钮等控件，并将界面的自定义布局使用本类方法加载到界面上；
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initCenterView() {
        // The collection record is tagged with action "13" and keyed by post id at the end of this
        // method; screens opened from here receive clones with their own action or position set.
        collectInfo = BaseCollectManager.getCollectInfo(this);
        collectInfo.setAction("13");
        // 初始化返回按钮等组件；
        titleBarView.setTitle("帖子详情");
        titleBarView.setRightIcon(R.drawable.icons_more);
        // The right icon opens a menu whose item opens the report dialog. A tapped report option's
        // tag becomes reporttype before the report request is sent; the tag must hold an Integer
        // for the (int) cast to unbox.
        titleBarView.setRightListener(new OnClickListener() {
            public void onClick(View v) {
                EAnimationDialog.showMoreDialog(PostbarActivity.this,
                        new OnClickListener() {
                            public void onClick(View v) {
                                EAnimationDialog.cancleMore();
                                EAnimationDialog.showRepost(
                                        PostbarActivity.this, new OnClickListener() {
                                            public void onClick(View v) {
                                                reporttype = (int) v.getTag();
                                                doLoadData(LOAD_POSTBAR_REPROT);
                                                EAnimationDialog.cancleRepost();
                                            }
                                        });
                            }
                        });
            }
        });
        // 设置自定义界面；
        setCenterView(R.layout.postbar_layout);

        // The reply box and its send button stay outside the list, so they remain on screen while
        // the list scrolls.
        commentet = (EmojiEditText) findViewById(R.id.postbar_comment_et);
        commentet.setHasLimt(true);
        commenttv = (TextView) findViewById(R.id.postbar_comment_send);
        listview = (ShopListView) findViewById(R.id.postbar_lv);
        listview.setDividerHeight(0);

        // 发表评论；
        commenttv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // fastDoubleClicl filters rapid repeat taps. The user is read again after the
                // login check, and the text is captured into commentcontent because initData sends
                // that field rather than reading the box. Text that StringUtil.hasData rejects
                // sends nothing.
                if (!BannerStart.fastDoubleClicl()) {
                    // 判断是否登录；
                    if (LoginManager.getInstance().checkLogin(PostbarActivity.this)) {
                        uinfo = LoginManager.getInstance().getUserInfo(
                                PostbarActivity.this);
                        commentcontent = commentet.getText().toString();
                        // 是否为空；
                        if (StringUtil.hasData(commentcontent)) {
                            doLoadData(LOAD_POSTBAR_COMMENT);
                        }
                    }
                }
            }
        });

        hotinfos = new ArrayList<PostbarCommentInfo>();
        infos = new ArrayList<PostbarCommentInfo>();
        // The adapter is built on the infos list, so normal replies refresh by changing infos and
        // then calling notifyDataSetChanged; hot replies are kept apart in hotinfos and drawn by
        // setHotData.
        adapter = new PostbarAdapter(this, infos, collectInfo.clone());
        // List rows and hot rows both give the praise view their PostbarCommentInfo as its tag.
        // Replies already marked postPraise are ignored, and cid carries the reply id to initData
        // because only the request id and offsets pass through doLoadData.
        adapter.setPraiseListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 防止连击;
                if (!BannerStart.fastDoubleClicl()) {
                    PostbarCommentInfo pcinfo = (PostbarCommentInfo) v.getTag();
                    if (!pcinfo.postPraise) {
                        cid = pcinfo.postCId;
                        doLoadData(LOAD_POSTBAR_PRAISE);
                    }
                }
            }
        });

        // The footer's retry and reaching the end of the list both go through loadMoerData, which
        // applies the paging guards.
        moreview = new LoadMoreView(this) {

            @Override
            public void tryAgain() {
                loadMoerData();
            }

        };
        listview.setOnScrollListener(new LoadMoreScrollListener2(ImageLoader.getInstance(), true,
                true, new LoadMoreScrollListener2.setOnScrollToEndListener() {

            @Override
            public void loadMoreWhenScrollToEnd() {
                loadMoerData();
            }

            @Override
            public void onScrollChanged(int position) {
                // The back-to-top button shows for reported positions of 2 and above and hides for
                // 0 and 1.
                if (position > 1) {
                    up.setVisibility(View.VISIBLE);
                } else {
                    up.setVisibility(View.GONE);
                }
            }
        }));
        // 设置帖子的点击事件
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ListView positions include the header row, so the reply index is the position
                // minus the header count; with one header, tapping position 3 opens infos.get(2).
                // The recorded position is the raw list position.
                DataCollectInfo tmp = collectInfo.clone();
                tmp.setPosition(position + "");
                PostbarDetailActivity.startPostbarDetailActivity(PostbarActivity.this,
                        pid, infos.get(position - listview.getHeaderViewsCount()), tmp);
            }

        });
        up = (ImageView) findViewById(R.id.shop_up);
        up.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // setSelection(0) puts the header at the top at once, and the button is hidden
                // without waiting for a scroll callback.
                listview.smoothScrollToPosition(0);
                listview.setSelection(0);
                up.setVisibility(View.GONE);
            }
        });
        // When MSGID is present it is sent with every reply request, and a non-empty value makes
        // the first reply refresh scroll to position 1.
        if(getIntent().hasExtra("MSGID")){
            msgId = getIntent().getStringExtra("MSGID");
        }
        // Only the id is known here, so the detail is requested first and its refresh starts the
        // reply load at offset 0.
        if (getIntent().hasExtra("PID")) {
            pid = getIntent().getStringExtra("PID");
            // 设置是否需要再次加载该界面中的数据信息；
            isLoadDataOnce = false;
            doLoadData(LOAD_POSTBAR_DATA);
        } else if (getIntent().hasExtra("POSTBARINFO")) {
            // The post object comes from the intent, so the header is filled right away and
            // replies start at offset 0. When that reply load finishes, hasPostbarDetail is still
            // false, so the detail is fetched and setHeaderData runs again, reusing the widgets
            // inflated here. With neither extra present, nothing is requested and pid stays empty.
            info = (PostbarInfo) getIntent().getSerializableExtra("POSTBARINFO");
            pid = info.postId;
            doLoadData(LOAD_POSTBAR_COMMENT_DATA, 0);
            setHeaderData(info);
        }
        BaseCollectManager.addRecord(collectInfo, "content_id", pid);
    }

    /**
     * params[0] is the request id and params[1], where used, is the reply offset. Each branch
     * keeps its result in a field for refreshView and reports success through the returned flag.
     */
    @Override
    protected boolean initData(Integer... params) {
        boolean success = true;
        switch (params[0]) {
            case LOAD_POSTBAR_DATA:
                // A null detail fails the request; refreshView then shows the error view.
                info = PostbarNet.postbardetail(pid);
                if (info == null)
                    success = false;
                break;
            case LOAD_POSTBAR_COMMENT_DATA:
                // 默认加载10条数据；
                List<PostbarCommentInfo> tmp = PostbarNet.postbarComment(
                        info.postId, msgId , params[1], LOAD_DATA_SIZE);
                // This request reads info.postId, so info must already be set by the intent or by
                // the detail load. Replies with postCType 1 go to hotinfos and all others to
                // infos; for example, 10 replies with 2 of type 1 give 2 hot and 8 normal. An
                // empty list counts as success and null as failure.
                if (tmp != null) {
                    if (tmp.size() != 0) {
                        for (PostbarCommentInfo pci : tmp) {
                            if (pci.postCType == 1) {
                                hotinfos.add(pci);
                            } else {
                                infos.add(pci);
                            }

                        }
                    }
                } else
                    success = false;
                break;

            case LOAD_POSTBAR_COMMENT_DATA_MORE:
                // Clearing the previous page does not touch infos, because refreshView has already
                // copied its items there with addAll. Unlike the first page, these replies are all
                // appended to infos without checking postCType.
                if (moreinfos != null)
                    moreinfos.clear();
                moreinfos = PostbarNet.postbarComment(info.postId, msgId, params[1],
                        LOAD_DATA_SIZE);
                if (moreinfos != null)
                    success = true;
                else
                    success = false;
                break;
            case LOAD_POSTBAR_COMMENT:
                // Success needs a non-null array whose first element is "0"; any other status
                // fails, but the array is kept so refreshView can show its message.
                result = PostbarNet.publishComment(uinfo.userId, 1, pid, "", "", "",
                        commentcontent);
                if (result == null || !result[0].equals("0")) {
                    success = false;
                }
                break;
            case LOAD_POSTBAR_REPROT:
                // Report and praise return their service flag directly; praise sends the chosen
                // reply id cid along with the post id.
                success = ReportNet.postbarReport(uinfo.userId, pid, 1, reporttype);
                break;
            case LOAD_POSTBAR_PRAISE:
                success = PraiseNet.praise(uinfo.userId, 2, pid, cid);
                break;
        }
        return success;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        // Applies the result of the matching initData call. On failure, the detail and first-page
        // reply requests show the error view; tryAgain below then restarts from the detail.
        switch (params[0]) {
            case LOAD_POSTBAR_DATA:
                // 加载数据成功；
                if (initSuccess) {
                    // hasPostbarDetail is set before the reply load starts, so the reply refresh
                    // does not fetch the detail a second time.
                    hasPostbarDetail = true;
                    // 设置帖子信息到listview的headview中
                    setHeaderData(info);
                    // 帖子信息加载完成后，如果还没加载回复，则再次加载回复信息。
                    if (!hasPostbarComment)
                        doLoadData(LOAD_POSTBAR_COMMENT_DATA, 0);
                } else {
                    showErrorView();
                }
                break;
            case LOAD_POSTBAR_COMMENT_DATA:
                // 加载数据成功；
                if (initSuccess) {
                    loadingView.setVisibility(View.GONE);
                    // hasPostbarComment stops a later detail refresh from reloading replies. A
                    // first page whose hot and normal replies together reach LOAD_DATA_SIZE may
                    // have more, so the footer is added; with fewer, for example 7, loadingDataEnd
                    // is set and paging stops.
                    hasPostbarComment = true;
                    // 加载更多按钮；
                    if ((infos.size() + hotinfos.size()) >= LOAD_DATA_SIZE)
                        listview.addFooterView(moreview, null, false);
                        // 如果个数小于LOAD_DATA_SIZE个个，则不再加载更多的数据。
                    else {
                        loadingDataEnd = true;
                        listview.removeFooterView(moreview);
                    }
                    // Hot rows are rebuilt here because this load is what fills hotinfos.
                    setHotData();
                    // 设置内容；
                    adapter.setPostbarComment(infos);
                    // The header and adapter are attached only on the first successful reply load,
                    // with the header added before setAdapter as older ListView versions require.
                    // headerview must already be inflated by setHeaderData.
                    if (!hasloadComment) {
                        listview.addHeaderView(headerview, null, false);
                        listview.setAdapter(adapter);
                    }
                    //定位到 msgid这条评论；
                    if(!msgId.equals("")){
                        // With a target reply id, the list moves to position 1, the first row
                        // after the single header.
                        listview.smoothScrollToPosition(1);
                        listview.setSelection(1);
                    }
                    if (infos.size() + hotinfos.size() == 0) {
                        nocommentlayout.setVisibility(View.VISIBLE);
                    } else {
                        nocommentlayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    // Marks the header and adapter as attached so a later first-page refresh does
                    // not add them again.
                    hasloadComment = true;
                    // 帖子回复信息加载完成后，如果还没加载帖子，则再次加载帖子信息。
                    if (!hasPostbarDetail)
                        doLoadData(LOAD_POSTBAR_DATA);
                } else {
                    showErrorView();
                }
                break;
            case LOAD_POSTBAR_COMMENT_DATA_MORE:
                // 加载数据成功；
                if (initSuccess) {
                    // moreinfos holds the page fetched by initData. A short page, for example 4 of
                    // 10, ends paging and drops the footer. On failure the footer shows its retry
                    // button, which also blocks loadMoerData until it is cleared.
                    infos.addAll(moreinfos);
                    // 如果获取总数不足，则不再加载更多数据。
                    if (moreinfos.size() < LOAD_DATA_SIZE) {
                        loadingDataEnd = true;
                        listview.removeFooterView(moreview);
                    }
                    adapter.notifyDataSetChanged();
                } else
                    moreview.showTryAgainButton(true);
                // Reset on both outcomes so another page can be requested.
                loadingData = false;
                break;
            case LOAD_POSTBAR_COMMENT:
                // The server message in result[2] is toasted whether or not the post succeeded; a
                // null result gives the fixed network error text.
                String error = "网络错误，请检查网络";
                if (result != null)
                    error = result[2];
                StringUtil.ToastMsg(this, error);
                if (initSuccess) {
                    // 设置数据
                    PostbarCommentInfo pcinfo = new PostbarCommentInfo();
                    pcinfo.postCId = result[1];
                    pcinfo.postCUserInfo = uinfo;
                    pcinfo.postCFloor = "0";
                    pcinfo.postCAnon = uinfo.userAnonymousState == 1 ? true
                            : false;
                    pcinfo.postCContent = commentet.getText().toString();
                    pcinfo.postCTime = "刚刚";
                    pcinfo.postCFloor = "1";
                    infos.add(0, pcinfo);
                    if (infos.size() + hotinfos.size() == 0) {
                        nocommentlayout.setVisibility(View.VISIBLE);
                    } else {
                        nocommentlayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    commentet.setText("");
                    // 关keyboard的输入法；
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only after a successful post, so a failed post leaves
                    // the text in place for another try.
                    imm.hideSoftInputFromWindow(commentet.getWindowToken(), 0);
                }
                break;
            case LOAD_POSTBAR_REPROT:
                if (initSuccess) {
                    // Only success is announced; a failed report shows nothing.
                    StringUtil.ToastMsg(PostbarActivity.this, "举报成功，谢谢您！");
                }
                break;
            case LOAD_POSTBAR_PRAISE:
                if (initSuccess) {
                    // The first comment with a matching id in infos and in hotinfos is updated,
                    // and only locally. Its count goes up by one and it is marked as praised, so it
                    // cannot be praised again.
                    for (PostbarCommentInfo info : infos) {
                        if (info.postCId.equals(cid)) {
                            info.postCPraise = info.postCPraise + 1;
                            info.postPraise = true;
                            break;
                        }
                    }
                    for (PostbarCommentInfo info : hotinfos) {
                        if (info.postCId.equals(cid)) {
                            info.postCPraise = info.postCPraise + 1;
                            info.postPraise = true;
                            break;
                        }
                    }
                    setHotData();
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    //获取到帖子详情信息后，将信息设置到Listview的header中。
    private void setHeaderData(final PostbarInfo info) {
        // The header is inflated and its widgets looked up only on the first call. Later calls,
        // such as when the detail arrives for a post passed in the intent, reuse those widgets and
        // only rebind listeners and values.
        if (!hasSetPostbar) {
            headerview = View.inflate(this, R.layout.postbar_header_layout,
                    null);

            icon = (RoundImageView) headerview.findViewById(R.id.postbar_header_icon);
            name = (TextView) headerview.findViewById(R.id.postbar_header_name);
            akiraicon = (ImageView) headerview
                    .findViewById(R.id.postbar_header_akira_icon);
            rank = (TextView) headerview.findViewById(R.id.postbar_header_rank);
            rankName = (TextView) headerview
                    .findViewById(R.id.postbar_header_rank_name);
            time = (TextView) headerview.findViewById(R.id.postbar_header_time);
            title = (TextView) headerview.findViewById(R.id.postbar_header_title);
            content = (TextView) headerview
                    .findViewById(R.id.postbar_header_content);
            imagelauout = (LinearLayout) headerview
                    .findViewById(R.id.postbar_header_image);
            shoplayout = (RelativeLayout) headerview
                    .findViewById(R.id.postbar_header_shop_layout);
            shopicon = (ImageView) headerview
                    .findViewById(R.id.postbar_header_shop_icon);
            shopname = (TextView) headerview
                    .findViewById(R.id.postbar_header_shop_name);
            shopprice = (TextView) headerview
                    .findViewById(R.id.postbar_header_shop_price);
            shoppreprice = (TextView) headerview
                    .findViewById(R.id.postbar_header_shop_pre_price);
            shopbuy = (TextView) headerview
                    .findViewById(R.id.postbar_header_shop_buy);
            shopcomment = (TextView) headerview
                    .findViewById(R.id.postbar_header_shop_comment);
            hotallcomment = (TextView) headerview
                    .findViewById(R.id.postbar_header_hot_allcomment);
            hotlv = (LinearLayout) headerview.findViewById(R.id.postbar_hotlv);
            allcomment = (TextView) headerview.findViewById(R.id.postbar_header_allcomment);
            nocommentlayout = (RelativeLayout) headerview.findViewById(R.id.postbar_header_nocomment_layout);

            firstcommenttv = (TextView) headerview.findViewById(R.id.postbar_header_comment_nocom);
            firstcommenttv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    commentet.requestFocus();
                    // 弹出输入法；
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(commentet, 0);
                }
            });

            hasSetPostbar = true;
        }
        // The listener captures this call's info, so each call replaces it with one bound to the
        // latest post object; anonymous posts only show a toast.
        icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info.postAnon) {
                    StringUtil.ToastMsg(PostbarActivity.this, "用户匿名无法查看用户资料呦");
                } else {
                    DataCollectInfo tmp = collectInfo.clone();
                    tmp.setAction("17");
                    UserCentreActivity.startUserCentreActivity(PostbarActivity.this,
                            info.postUserInfo, tmp);
                }

            }
        });
        ImageLoaderManager.getInstance().displayImage(info.postUserInfo.userIcon,
                icon, ImageLoaderManager.getInstance().getImageLoaderOptions(
                        R.drawable.image_ganmall));
        // Anonymous posts hide rank and rank name and show a fixed name instead of the author's
        // surname.
        if (info.postAnon) {
            name.setText("匿名");
            rank.setVisibility(View.GONE);
            rankName.setVisibility(View.GONE);
        } else {
            name.setText(info.postUserInfo.userSurname);
            rank.setText("V" + info.postUserInfo.userRank);
            rankName.setText(info.postUserInfo.userRankName);
        }
        // userAkira 1 and 2 pick different badge images; any other value hides the badge.
        if (info.postUserInfo.userAkira == 1) {
            akiraicon.setVisibility(View.VISIBLE);
            akiraicon.setImageResource(R.drawable.icon_sybs);
        } else if (info.postUserInfo.userAkira == 2) {
            akiraicon.setVisibility(View.VISIBLE);
            akiraicon.setImageResource(R.drawable.akira_type1_icon);
        } else {
            akiraicon.setVisibility(View.GONE);
        }
        // 如果性别未定：
        if (info.postUserInfo.userSex == 0) {
            // Sex codes 0, 1 and 2 pick gray, boy or girl styling for rank and rank name; any
            // other value leaves the styling from the layout or an earlier call.
            rank.setTextColor(getResources().getColor(R.color.gray));
            rank.setBackgroundResource(R.drawable.bord_oval_undecided);
            rankName.setBackgroundResource(R.drawable.bord_sex_undecided);
        } else if (info.postUserInfo.userSex == 1) {
            rank.setTextColor(getResources().getColor(R.color.sex_boy_color));
            rank.setBackgroundResource(R.drawable.bord_oval_boy);
            rankName.setBackgroundResource(R.drawable.bord_sex_boy);
        } else if (info.postUserInfo.userSex == 2) {
            rank.setTextColor(getResources().getColor(R.color.sex_girl_color));
            rank.setBackgroundResource(R.drawable.bord_oval_girl);
            rankName.setBackgroundResource(R.drawable.bord_sex_girl);
        }
        time.setText(info.postTime);
        title.setText(info.postTitle);
        content.setText(info.postIntro);
        // 添加贴子图片；
        imagelauout.removeAllViews();
        // Images are removed and re-added on each call so a second call does not duplicate them.
        // Each height is the screen width minus the dip16 margin, divided by that image's ratio,
        // so postImageRatio needs an entry for every image. For example, a 1080px width, a 48px
        // margin and a ratio of 1.5 give 688px, and dip109 is also set as the view's minimum
        // height.
        if (info.postImage != null && info.postImage.size() != 0) {
            for (int i = 0; i < info.postImage.size(); i++) {
                int imgh = (int) ((getResources().getDisplayMetrics().widthPixels - getResources()
                        .getDimension(R.dimen.dip16)) / info.postImageRatio.get(i));
                ImageView posticon = new ImageView(this);
                int minH = (int) getResources().getDimension(R.dimen.dip109);
                posticon.setMinimumHeight(minH);
                posticon.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, imgh));
                int paddingTop = (int) getResources().getDimension(R.dimen.dip8);
                posticon.setPadding(0, paddingTop, 0, 0);
                posticon.setScaleType(ScaleType.FIT_XY);
                ImageLoaderManager.getInstance().displayImage(
                        info.postImage.get(i),
                        posticon,
                        ImageLoaderManager.getInstance().getImageLoaderOptions(
                                R.drawable.shop_default));
                imagelauout.addView(posticon);
            }
        }
        // 设置关联商品信息；
        if (info.postShopoInfo != null) {
            shoplayout.setVisibility(View.VISIBLE);

            ImageLoaderManager.getInstance().displayImage(
                    info.postShopoInfo.getShopIcon(),
                    shopicon,
                    ImageLoaderManager.getInstance().getImageLoaderOptions(
                            R.drawable.shop_default));
            // Prices show exactly two decimals with at least one integer digit, so 5 becomes
            // "¥5.00" and 0.5 becomes "¥0.50".
            DecimalFormat df = new DecimalFormat("#0.00");
            shopname.setText(info.postShopoInfo.getShopName());
            shopprice.setText("¥" + df.format(info.postShopoInfo.getShopPrice()));
            shoppreprice.setText("¥" + df.format(info.postShopoInfo.getShopPreferential()));
            shopbuy.setText(info.postShopoInfo.getShopBuy()
                    + "人已购买");
            shopcomment.setText(info.postShopoInfo.getShopComment()
                    + "%好评");

            // Opening the shop item sends both the shop id and this post id, with a clone of the
            // collection record.
            shoplayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShopDetailNewActivity.startShopDetailFromPostbar(
                            PostbarActivity.this,
                            info.postShopoInfo.getShopId(), info.postId,
                            collectInfo.clone());
                }
            });

        } else {
            shoplayout.setVisibility(View.GONE);
        }
        // setHotData runs here because the views it fills exist only once the header has been
        // inflated; the total reply count comes from the post, not from the lists loaded so far.
        setHotData();
        // 设置评论总数；
        allcomment.setText("全部回帖（" + info.postComment + "）");
    }

    // 设置帖子下面热门评论数据；
    @SuppressLint("InflateParams")
    private void setHotData() {
        // Rebuilds the whole hot block on each call, one newly inflated row per entry in hotinfos,
        // so a praise refresh redraws every hot row. An empty or null list hides the block and its
        // title.
        if (hotinfos != null && hotinfos.size() != 0) {
            hotallcomment.setVisibility(View.VISIBLE);
            hotlv.setVisibility(View.VISIBLE);
            hotallcomment.setText("热门回帖（" + hotinfos.size() + "）");
            hotlv.removeAllViews();
            LinearLayout.LayoutParams hotparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
            for (int i = 0; i < hotinfos.size(); i++) {
                final View view = View.inflate(this,
                        R.layout.postbar_child_layout, null);
                view.setLayoutParams(hotparams);
                // 使用ViewHolder的改进方法，节省findViewById（）所消耗的时间；
                Holder holder = new Holder(view);
                // info is final so the row's listeners refer to this reply.
                final PostbarCommentInfo info = hotinfos.get(i);
                imageLoader.displayImage(info.postCUserInfo.userIcon,
                        holder.icon,
                        imageLoader.getImageLoaderOptions(R.drawable.image_ganmall));
                // Anonymous repliers cannot be opened; others open the user centre with action
                // "17".
                holder.icon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (info.postCAnon) {
                            StringUtil.ToastMsg(PostbarActivity.this, "用户匿名无法查看用户资料呦");
                        } else {
                            DataCollectInfo tmp = collectInfo.clone();
                            tmp.setAction("17");
                            UserCentreActivity.startUserCentreActivity(PostbarActivity.this, info.postCUserInfo, tmp);
                        }
                    }
                });
                // 是否匿名评论；
                if (info.postCAnon) {
                    holder.name.setText("匿名");
                    holder.rank.setVisibility(View.GONE);
                    holder.rankName.setVisibility(View.GONE);
                } else {
                    holder.rank.setVisibility(View.VISIBLE);
                    holder.rankName.setVisibility(View.VISIBLE);
                    holder.name.setText(info.postCUserInfo.userSurname);
                    holder.rank.setText("V" + info.postCUserInfo.userRank);
                    holder.rankName.setText(info.postCUserInfo.userRankName);
                }
                if (info.postCUserInfo.userAkira == 1) {
                    holder.akiraicon.setVisibility(View.VISIBLE);
                    holder.akiraicon
                            .setImageResource(R.drawable.icon_sybs);
                } else if (info.postCUserInfo.userAkira == 2) {
                    holder.akiraicon.setVisibility(View.VISIBLE);
                    holder.akiraicon
                            .setImageResource(R.drawable.akira_type1_icon);
                } else {
                    holder.akiraicon.setVisibility(View.GONE);
                }

                // 如果性别未定：
                if (info.postCUserInfo.userSex == 0) {
                    holder.rank.setTextColor(getResources().getColor(
                            R.color.gray));
                    holder.rank.setBackgroundResource(R.drawable.bord_oval_undecided);
                    holder.rankName
                            .setBackgroundResource(R.drawable.bord_sex_undecided);
                } else if (info.postCUserInfo.userSex == 1) {
                    holder.rank.setTextColor(getResources().getColor(
                            R.color.sex_boy_color));
                    holder.rank.setBackgroundResource(R.drawable.bord_oval_boy);
                    holder.rankName
                            .setBackgroundResource(R.drawable.bord_sex_boy);
                } else if (info.postCUserInfo.userSex == 2) {
                    holder.rank.setTextColor(getResources().getColor(
                            R.color.sex_girl_color));
                    holder.rank.setBackgroundResource(R.drawable.bord_oval_girl);
                    holder.rankName
                            .setBackgroundResource(R.drawable.bord_sex_girl);
                }
                // The praise view's tag is the reply object itself, the same one the praise
                // refresh updates in place, so redrawing shows the new count and blocks a second
                // praise.
                holder.praise.setText(info.postCPraise + "");
                holder.praise.setTag(info);
                holder.praise.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 防止连击；
                        if (!BannerStart.fastDoubleClicl()) {
                            PostbarCommentInfo pcinfo = (PostbarCommentInfo) v
                                    .getTag();
                            if (!pcinfo.postPraise) {
                                cid = pcinfo.postCId;
                                doLoadData(LOAD_POSTBAR_PRAISE);
                            }
                        }
                    }
                });
                holder.floor.setText(info.postCFloor + "F");
                holder.time.setText(info.postCTime);
                holder.content.setText(info.postCContent);
                // 判断是否有回复；
                if (info.postCReAll > 0 && info.postCReinfos != null
                        && info.postCReinfos.size() > 0) {
                    // At most two replies are shown under a hot reply, and the second appears only
                    // when both postCReAll and the size of postCReinfos exceed 1.
                    holder.relayout.setVisibility(View.VISIBLE);
                    // 回复内容最多展示2条；
                    holder.rename.setVisibility(View.VISIBLE);
                    holder.recontent.setVisibility(View.VISIBLE);
                    holder.rename.setText(info.postCReinfos.get(0).postCUserInfo.userSurname + "：");
                    holder.recontent.setText(info.postCReinfos.get(0).postCContent);
                    if (info.postCReAll > 1 && info.postCReinfos.size() > 1) {
                        holder.rename1.setVisibility(View.VISIBLE);
                        holder.recontent1.setVisibility(View.VISIBLE);
                        holder.rename1.setText(info.postCReinfos.get(1).postCUserInfo.userSurname + "：");
                        holder.recontent1.setText(info.postCReinfos.get(1).postCContent);
                    } else {
                        holder.rename1.setVisibility(View.GONE);
                        holder.recontent1.setVisibility(View.GONE);
                    }
                } else {
                    holder.relayout.setVisibility(View.GONE);
                }

                // The extra line shows how many replies are not listed; postCReAll of 5 shows 3.
                if (info.postCReAll > 2) {
                    holder.more.setVisibility(View.VISIBLE);
                    holder.more.setText(getResources().getString(R.string.postabar_child_more_retxt,info.postCReAll - 2));
                } else {
                    holder.more.setVisibility(View.GONE);
                }
                // The row index is stored as the tag and read back on click to pick the reply from
                // hotinfos and record its position.
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        DataCollectInfo tmp = collectInfo.clone();
                        tmp.setPosition(position + "");
                        PostbarDetailActivity
                                .startPostbarDetailActivity(PostbarActivity.this, pid,
                                        hotinfos.get(position), tmp);
                    }

                });
                hotlv.addView(view);
            }

        } else {
            hotallcomment.setVisibility(View.GONE);
            hotlv.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each child view of one postbar_child_layout row once; setHotData makes a new Holder
     * for every row it inflates.
     */
    class Holder {
        public RoundImageView icon = null;
        public ImageView akiraicon = null;
        public TextView name = null;
        public TextView rank = null;
        public TextView rankName = null;
        public TextView praise = null;
        public TextView floor = null;
        public TextView time = null;
        public TextView content = null;
        public RelativeLayout relayout = null;
        public TextView rename = null;
        public TextView recontent = null;
        public TextView rename1 = null;
        public TextView recontent1 = null;
        public TextView more = null;

        public Holder(View view) {
            icon = (RoundImageView) view.findViewById(R.id.postbar_child_icon);
            akiraicon = (ImageView) view
                    .findViewById(R.id.postbar_child_akira_icon);
            name = (TextView) view.findViewById(R.id.postbar_child_name);
            rank = (TextView) view.findViewById(R.id.postbar_child_rank);
            rankName = (TextView) view
                    .findViewById(R.id.postbar_child_rank_name);
            praise = (TextView) view.findViewById(R.id.postbar_child_praise);
            floor = (TextView) view.findViewById(R.id.postbar_child_floor);
            time = (TextView) view.findViewById(R.id.postbar_child_time);
            content = (TextView) view.findViewById(R.id.postbar_child_content);
            relayout = (RelativeLayout) view
                    .findViewById(R.id.postbar_child_re_layout);
            rename = (TextView) view.findViewById(R.id.postbar_child_re_name);
            recontent = (TextView) view
                    .findViewById(R.id.postbar_child_re_content);
            rename1 = (TextView) view.findViewById(R.id.postbar_child_re_name1);
            recontent1 = (TextView) view
                    .findViewById(R.id.postbar_child_re_content1);
            more = (TextView) view.findViewById(R.id.postbar_child_re_more);
        }
    }

    // 请求更多数据；
    private void loadMoerData() {
        // Paging is skipped once the end is reached, while a page is in flight, or while the retry
        // button is showing. The offset counts hot and normal replies, so 2 hot and 18 normal
        // request from 20.
        if (infos != null && !loadingDataEnd && !loadingData
                && !moreview.isShowTryAgain()) {
            loadingData = true;
            doLoadData(LOAD_POSTBAR_COMMENT_DATA_MORE, infos.size() + hotinfos.size());
        }
    }

    // 重新加载数据；
    @Override
    protected void tryAgain() {
        // Retry always restarts from the detail; its refresh then loads replies only if they have
        // not loaded yet.
        super.tryAgain();
        doLoadData(LOAD_POSTBAR_DATA);
    }


    /**
     * 通过pid进入界面
     * @param context
     * @param pid 帖子ID
     * @param msgId 评论的ID
     * @param collectinfo
     */
    public static void startPostbarActivity(final Context context,String pid,String msgId,
                                            final DataCollectInfo collectinfo) {
        // Opens by id, so the screen fetches the detail before the replies; msgId is stored under
        // MSGID even when empty, and the collection record goes under DATACOLLECT_INFO.
        Intent intent = new Intent(context, PostbarActivity.class);
        intent.putExtra("PID", pid);
        intent.putExtra("MSGID",msgId);
        intent.putExtra("DATACOLLECT_INFO",collectinfo);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param pinfo 帖子的信息详情
     * @param collectinfo
     */
    public static void startPostbarActivity(final Context context, PostbarInfo pinfo,
                                            final DataCollectInfo collectinfo) {
        // Passing the whole post lets the header show before any network call; the object must be
        // Serializable, since the screen reads it back with getSerializableExtra.
        Intent intent = new Intent(context, PostbarActivity.class);
        intent.putExtra("POSTBARINFO", pinfo);
        intent.putExtra("DATACOLLECT_INFO",collectinfo);
        context.startActivity(intent);
    }

}
