/*
 * Base fragment that routes its network requests through one shared client and queue and cleans
 * them up on destroy. onCreate takes the shared NetClient and builds a per-instance request tag,
 * and every sendRequest variant puts its request on the shared VolleyRequestQueue under that tag,
 * so onDestroy can cancel exactly this fragment's requests. onResume registers the fragment as the
 * client's net error listener and records it in a static field; onDestroy clears that listener
 * only while this instance is still the one recorded. onError shows a toast, logs, then calls the
 * requestDone hook that subclasses override.
 */
package com.pelromex.business.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.net.VolleyRequestQueue;
import com.pelromex.business.net.api.NetClient;
import com.pelromex.business.net.api.NetClientImpl;

/**
 * @function Fragment远程数据请求基类
 */
public abstract class RootFragment extends Fragment
        implements NetClient.OnNetClientListener {

    private static final String TAG = "RootFragment";

    /**
     * Allocated once by snapshot at the view's measured size, redrawn on every call and recycled
     * in onDestroy.
     */
    private Bitmap mBmpSnapshot;

    private String mVolleyRequestTag;// fragment分配请求tag

    protected NetClient mNetClient;

    private AlertDialog mAlertDialog;

    // Last RootFragment registered as the net error listener on the shared client.
    private static RootFragment sNetErrorListener;

    /**
     * Final, so subclasses cannot skip setting mNetClient and the tag before any request is sent.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetClient = NetClientImpl.getInstance();
        // The class name plus creation time in milliseconds, e.g. a subclass created at time 1000
        // gets its class name followed by 1000; the same tag is used both to send and to cancel.
        mVolleyRequestTag = this.getClass().getName() + System.currentTimeMillis();

        // Built from getActivity(), so the fragment must already be attached when onCreate runs.
        mAlertDialog = new AlertDialog.Builder(getActivity()).
                setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so whichever RootFragment resumed most recently receives the
        // shared client's network errors.
        mNetClient.setOnNetErrorListener(this);
        sNetErrorListener = this;
    }

    @Override
    public void onError(String error) {
        showToast("网络连接错误:" + error);
        Log.e("RootFragment", "网络连接错误:" + error);
        // Gives subclasses one place to end their waiting state after a failed request.
        requestDone();
    }

    @Override
    public void onTokenError(String error) {
    }

    protected boolean checkToken() {
        return true;
    }

    private void popupLoginNotice(String title, String message) {
        // While the dialog is visible, a second call is dropped and does not replace the title or
        // message on screen.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.setTitle(title);
            mAlertDialog.setMessage(message);
            mAlertDialog.show();
        }
    }

    /**
     * This is called immediately after {@link #onCreateView} has returned, but
     * before any saved state has been restored in to the view. This gives
     * subclasses a chance to initialize themselves once they know their view
     * hierarchy has been completely created. The fragment's view hierarchy is
     * not however attached to its parent at this point.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous
     *                           saved state, this is the state.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initData() {
        // Uses the single-argument sendRequest, so the request goes out with no message and the
        // default flag, tagged for cancellation in onDestroy.
        sendRequest(mNetClient.getAppApi().getAbout(new NetClient.OnResponse<UserInfo>() {
            @Override
            public void onError(String errorCode, String des) {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
            }
        }));
    }

    /**
     * Needs getView() to be non-null. The bitmap is allocated only once both measured sizes are
     * positive, e.g. 720x1280 gives a 720x1280 RGB_565 bitmap; with a zero size it returns null.
     * Later calls redraw into that first bitmap even if the view has since been resized.
     */
    public Bitmap snapshot() {
        View view = getView();
        if (mBmpSnapshot == null) {
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            if (w > 0 && h > 0) {
                mBmpSnapshot = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            }
        }
        if (mBmpSnapshot != null) {
            Canvas cvs = new Canvas(mBmpSnapshot);
            view.draw(cvs);
        }
        return mBmpSnapshot;
    }

    private final String getNetRequestTag() {
        return mVolleyRequestTag;
    }

    protected void finishActivityAttached() {
        // Guards the case where the fragment is no longer attached to an activity.
        if (getActivity() != null)
            getActivity().finish();
    }

    public NetClient getNetClient() {
        return mNetClient;
    }

    /**
     * @function 请求完成交互完成
     */
    public void requestDone() {

    }

    /**
     * @param request 请求
     * @function 发送Volley 网络请求
     */
    public void sendRequest(final Request request, boolean isUnableKeyBack) {
        sendRequest(request, null, isUnableKeyBack);
    }

    /**
     * Defaults to no message and true for isUnableKeyBack.
     */
    public void sendRequest(final Request request) {
        sendRequest(request, null, true);
    }

    public void sendRequest(final Request request, String msg) {
        sendRequest(request, msg, true);
    }

    public void sendRequest(final Request request, String msg, boolean isUnableKeyBack) {
        // A null request is ignored; any other request is queued under this fragment's tag so
        // onDestroy can cancel it.
        if (request != null) {
            if (!TextUtils.isEmpty(msg)) {

            }
            VolleyRequestQueue.getInstance().sendRequest(request, getNetRequestTag());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycled and nulled, so a later snapshot call would allocate a fresh bitmap.
        if (mBmpSnapshot != null) {
            mBmpSnapshot.recycle();
            mBmpSnapshot = null;
        }
        // Cancels every request still queued under this fragment's tag.
        VolleyRequestQueue.getInstance().cancel(getNetRequestTag());
        // Checked against the static field so that a fragment that resumed later keeps its
        // registration when an older one is destroyed.
        if (sNetErrorListener == this) {
            mNetClient.setOnNetErrorListener(null);
            sNetErrorListener = null;
        }
    }

    /**
     * @param msg 提示信息
     * @function 显示提示信息
     */
    public void showToast(String msg) {
        Activity activity = getActivity();
        // When the fragment is detached there is no context, and the toast is skipped.
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return 实现此方法拦截返回按键
     */
    public boolean onBackNavigate() {
        // Subclasses return true to consume the back key themselves.
        return false;
    }

    public <T extends View> T findViewById(View rootview, int id) {
        // Unchecked cast: the caller's T must match the real view type, or a ClassCastException is
        // thrown where the result is assigned.
        return (T) rootview.findViewById(id);
    }
}
