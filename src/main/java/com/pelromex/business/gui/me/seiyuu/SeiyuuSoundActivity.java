/*
 * Records a voice sample by press-and-hold, plays it back and uploads it as a Base64 audio
 * authentication request. The record and re-record buttons share onTouch: a hold lasting over one
 * second starts the AudioRecorder (AAC, 60 passed as the maximum), and lifting calls endRec, which
 * treats holds under six seconds as too short. onRecordSuccess stores the file, length and type,
 * plays the clip, and uploads at once if the max-time dialog was confirmed; otherwise the upload
 * button sends the stored clip. upLoad builds a UserAuthenticationParameter inside an EAsyncTask;
 * a successful response updates AkiraInfo and sets RESULT_OK, and onPostExecute toasts and may
 * switch the view. showState switches the screen between three control layouts: nothing recorded,
 * just recorded, and existing sample.
 */
package com.pelromex.business.gui.me.seiyuu;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.StringUtil;
import com.pelromex.base.util.Util;
import com.pelromex.business.R;
import com.pelromex.business.module.AkiraInfo;
import com.pelromex.business.net.AkiraNet;
import com.pelromex.business.net.chat.parameter.UserAuthenticationParameter;
import com.pelromex.business.net.chat.request.UserAuthenticationRequest;
import com.pelromex.business.net.chat.response.UserAuthenticationResponse;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;

import uikit.common.ui.dialog.EasyAlertDialogHelper;

/**
 * 声优系统声音认证
 */
public class SeiyuuSoundActivity extends MarketBaseActivity implements View.OnClickListener, IAudioRecordCallback, View.OnTouchListener {
    private RecordType recordType;
    private TextView playerTxt;//播放录音
    private TextView recordTxt;//按住开始录音
    private TextView reRerecordTxt;//重新录音
    private TextView uploadTxt;//上传录音
    private TextView uploadHint;//审核提示
    private Animation mAnimation;//录音动画
    private MediaPlayer player;
    private File file;
    /**
     * Recording length as reported by the recorder; upLoad casts it to int and divides by 1000, so
     * 65432 becomes 65.
     */
    private long length;
    /**
     * Set once a hold passes one second so startRec runs only once per press; ACTION_UP clears it.
     */
    boolean isRec = false;
    /**
     * True when a sample already exists on entry or an upload succeeded; onPostExecute uses it to
     * switch to state 3.
     */
    boolean hasUrl = false;
    /**
     * Path played by play(); it starts as the stored akiraUrl and is replaced by each new
     * recording.
     */
    private String filePath = "";
    /**
     * elapsedRealtime stamps: startTime from ACTION_DOWN, endTime from later touch events and
     * endRec.
     */
    private long startTime = 0, endTime = 0;
    private AudioRecorder audioRecorder;
    /**
     * Set when the max-time dialog is confirmed so the next onRecordSuccess uploads by itself;
     * cleared on cancel, on failure and once used.
     */
    private boolean upload = false;

    private String[] result = null;
    private AkiraInfo info = null;
    private UserInfo uinfo = null;
    private Intent intent;
    private static final String TAG = SeiyuuSoundActivity.class.getCanonicalName();

    /**
     * Whether startRecord succeeded; endRec calls completeRecord(true) on a short hold only when a
     * recording is running.
     */
    private boolean started = false;
    private RelativeLayout bottomrl = null;

    @Override
    protected void initCenterView() {
        loadingView.setVisibility(View.GONE);
        titleBarView.setTitle("声音认证");
        titleBarView.setRightVisibility();
        setCenterView(R.layout.seiyuu_soud_layout);
        uinfo = LoginManager.getInstance().getUserInfo(this);
        intent = getIntent();
        info = (AkiraInfo) intent.getSerializableExtra("AKIRA_INFO");
        playerTxt = (TextView) findViewById(R.id.playerTxt);
        uploadHint = (TextView) findViewById(R.id.uploadHint);
        recordTxt = (TextView) findViewById(R.id.recordTxt);
        reRerecordTxt = (TextView) findViewById(R.id.reRerecordTxt);
        uploadTxt = (TextView) findViewById(R.id.uploadTxt);
        bottomrl = (RelativeLayout) findViewById(R.id.seiyuu_sound_bottom_rl);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.akira_sound_anim);
        // filePath takes the stored sample URL; an empty one means nothing was recorded yet, so
        // the bare record button is shown.
        if (TextUtils.isEmpty(filePath = info.akiraUrl)) {
            showState(1);
        } else {
            hasUrl = true;
            showState(3);
        }
        playerTxt.setOnClickListener(this);
        // Because onTouch returns true, touches on these two views are consumed and their click
        // listeners are not triggered; onClick acts only on play and upload.
        reRerecordTxt.setOnTouchListener(this);
        reRerecordTxt.setOnClickListener(this);
        recordTxt.setOnTouchListener(this);
        recordTxt.setOnClickListener(this);
        uploadTxt.setOnClickListener(this);

        initAudioRecord();
    }

    private void initAudioRecord() {
        // Created once; onDestroy destroys it and sets the field back to null.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this, RecordType.AAC, 60, this);
        }
    }

    @Override
    protected boolean initData(Integer... params) {
        // If run, this sends the "aac" request and refreshView stores element 2 of a successful
        // reply as akiraUrl; success needs element 0 to be "0".
        result = AkiraNet.authenticationAkira(uinfo, 1,
                2,
                "", 0, "aac");
        return (result != null && result[0].equals("0"));
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        String msg = "网络错误请检查网络";
        if (result != null) {
            msg = result[1];
        }
        StringUtil.ToastMsg(this, msg);
        if (initSuccess) {
            if (result[2] != null) {
                info.akiraUrl = result[2];
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == playerTxt) {
            //播放
            play();
        } else if (v == uploadTxt) {
            // Sends the fields left by the last onRecordSuccess; upLoad does nothing while the
            // file or type is null or the length is 0.
            upLoad(file, recordType, length);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh player on each resume, since onPause releases the previous one.
        player = new MediaPlayer();
    }

    private void play() {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            // stop and reset bring the player back to idle, which setDataSource needs before a new
            // path can be set.
            player.stop();
            player.reset();
            // Shows the pause icon during playback; the completion listener restores the play
            // icon.
            playerTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zt, 0, 0, 0);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playerTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_center_play_icon, 0, 0, 0);
                }
            });
            player.setDataSource(filePath);
            // prepare runs synchronously; any failure, such as a missing file, ends in the catch
            // with the toast.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Toast.makeText(this, "请开启声音", Toast.LENGTH_LONG).show();
            e.printStackTrace();

        }
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {

    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // The new path replaces filePath first so the immediate play() plays this recording.
        filePath = audioFile.getPath();
        play();
        file = audioFile;
        length = audioLength;
        this.recordType = recordType;
        // Uploads automatically only after the max-time dialog was confirmed; the flag is cleared
        // first so it fires once.
        if (upload) {
            upload = false;
            upLoad(audioFile, recordType, audioLength);
        }
    }

    void upLoad(final File audioFile, final RecordType recordType, final long audioLength) {
        if (audioFile != null && recordType != null && 0 != audioLength) {
            EAsyncTask asyncTask = new EAsyncTask() {
                String msg = "网络错误，请检查网络";

                @Override
                protected Object doInBackground(Object[] objects) {
                    // The whole audio file is read and Base64-encoded into the request.
                    UserAuthenticationParameter userAuthenticationParameter = new UserAuthenticationParameter(true, Util.file2Base64(audioFile));
                    userAuthenticationParameter.setContentType(UserAuthenticationParameter.ContentType.luyin);
                    userAuthenticationParameter.setUserAuthenticationType(UserAuthenticationParameter.AuthenticationType.lingyou);
                    userAuthenticationParameter.setFileType(recordType);
                    userAuthenticationParameter.setVoiceTime((int) audioLength / 1000);
                    userAuthenticationParameter.setUserId(LoginManager.getInstance().getUserInfo(SeiyuuSoundActivity.this).userId);
                    new UserAuthenticationRequest(userAuthenticationParameter, new UserAuthenticationResponse() {
                        @Override
                        public void response(Object t) {
                            UserAuthenticationResponse.ResponseData responseData = (UserAuthenticationResponse.ResponseData) t;
                            // Success needs a response, code 0 and a non-empty message; that
                            // message becomes both the hint shown in state 3 and the toast.
                            if (responseData != null && responseData.getRESULT_CODE() == 0 && !TextUtils.isEmpty(responseData.getMSG())) {
                                info.akiraUrl = filePath;
                                info.soundAuthHint = responseData.getMSG();
                                // The updated info goes back into the intent this activity was
                                // started with, which becomes the result.
                                intent.putExtra("AKIRA_INFO", info);
                                setResult(RESULT_OK, intent);
                                msg = responseData.getMSG();
                                hasUrl = true;
                            }
                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    StringUtil.ToastMsg(SeiyuuSoundActivity.this, msg);
                    // State 3 follows whenever hasUrl is true, which includes a sample that
                    // existed before this upload.
                    if (hasUrl) {
                        showState(3);
                    }
                    super.onPostExecute(o);
                }
            };
            asyncTask.doExecutor(0);
        }
    }

    @Override
    public void onRecordFail() {
        upload = false;
        //录音失败
        Toast.makeText(this, "录音失败!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(final int maxTime) {
        //到最大录音时长后响应
        //显示 录制时间到了弹框提示
        //点击确定后结束录音并上传
        EasyAlertDialogHelper.createOkCancelDiolag(this, "", getString(R.string.recording_max_time), false, new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {
                upload = false;
            }

            @Override
            public void doOkAction() {
                // The flag is set before ending the recording so that a resulting onRecordSuccess
                // uploads the clip.
                upload = true;
                audioRecorder.handleEndRecord(true, maxTime);
            }
        }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null)
            player.release();
    }

    @Override
    protected void onDestroy() {
        if (audioRecorder != null) {
            audioRecorder.destroyAudioRecorder();
            audioRecorder = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording has not started yet; the press time is stamped and any playback stops
                // so it does not overlap the recording.
                startTime = SystemClock.elapsedRealtime();
                if (player != null) {
                    player.stop();
                    playerTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_center_play_icon, 0, 0, 0);
                }
                break;
            case MotionEvent.ACTION_UP: //结束录音
                // Clearing isRec lets the next press start a new recording.
                mAnimation.cancel();
                isRec = false;
                endRec();
                break;
            default:
                // Recording starts on the first other event more than 1000 ms after the press,
                // e.g. a move at 1200 ms starts it, while a tap released at 800 ms never does.
                if (!isRec) {
                    endTime = SystemClock.elapsedRealtime();
                    if (endTime - startTime > 1000) {
                        isRec = true;
                        startRec();//开始录音
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 结束录音
     */
    void endRec() {
        endTime = SystemClock.elapsedRealtime();
        // Measured from the press, so the first second counts: lifting at 5000 ms shows the
        // minimum-time toast, while 7000 ms shows state 2 and calls completeRecord(false).
        if ((endTime - startTime) < 6000) {
            Toast.makeText(this, R.string.recording_to_min_time, Toast.LENGTH_LONG).show();
            if (started)
                audioRecorder.completeRecord(true);
            started = false;
        } else {
            showState(2);
            audioRecorder.completeRecord(false);
        }
    }

    /**
     * 开始录音
     */
    void startRec() {
        // The animation runs only when the recorder reports a successful start.
        started = audioRecorder.startRecord();
        if (!started) {
            Toast.makeText(this, R.string.recording_init_failed, Toast.LENGTH_SHORT).show();
        } else {
            bottomrl.startAnimation(mAnimation);
        }
    }

    /**
     * @param state 1:原始状态 2：录音后状态 3：试听和重录
     */
    void showState(int state) {
        switch (state) {
            case 1://原始状态
                uploadHint.setVisibility(View.GONE);
                playerTxt.setVisibility(View.GONE);
                reRerecordTxt.setVisibility(View.GONE);
                uploadTxt.setVisibility(View.GONE);
                recordTxt.setVisibility(View.VISIBLE);
                break;
            case 2://录音后状态
                uploadHint.setVisibility(View.GONE);
                playerTxt.setVisibility(View.VISIBLE);
                reRerecordTxt.setVisibility(View.VISIBLE);
                uploadTxt.setVisibility(View.VISIBLE);
                recordTxt.setVisibility(View.GONE);
                break;
            case 3://试听和重录
                // The hint is shown only when there is text; otherwise it keeps its previous
                // visibility.
                if (!TextUtils.isEmpty(info.soundAuthHint)) {
                    uploadHint.setVisibility(View.VISIBLE);
                    uploadHint.setText(info.soundAuthHint);
                }
                playerTxt.setVisibility(View.VISIBLE);//播放录音
                reRerecordTxt.setVisibility(View.VISIBLE);//重新录音
                uploadTxt.setVisibility(View.GONE);//上传录音
                recordTxt.setVisibility(View.GONE);
                break;
        }
    }
}
