/*
 * Binds a list of user entities to rows showing avatar, badge, online state, per-minute call
 * price, voice-clip length, gender, age and last voice time, and plays each user's voice clip in
 * place. The aac map links a clip's remote URL to a local cached file. notifyDataSetChanged fills
 * that map from the cache and starts downloads for long uncached clips, and each finished download
 * adds its own entry. Only one clip plays at a time: currentPlayer and currentTxt track the
 * playing row's MediaPlayer and label. Both are cleared on stop or on completion.
 */
package com.pelromex.business.chat.main.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.Shengyou.ARRAYEntity;
import com.pelromex.business.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShengyouAdapter extends BaseAdapter {
    private final static String TAG = ShengyouAdapter.class.getCanonicalName();
    private List<ARRAYEntity> arrayEntities = null;
    private Context context = null;
    private ImageLoaderManager imageLoader = null;
    private CacheDataManager cacheDataManager;
    /**
     * External storage root as text, passed with the package name to CacheDataManager to locate
     * cached voice files.
     */
    private String SDCard;
    /**
     * Player of the row whose clip is playing, or null. It is compared by identity with a holder's
     * player to detect a second tap on the same row.
     */
    private MediaPlayer currentPlayer;
    /**
     * Label of the playing row, which shows the pause icon while playing and gets the play icon
     * back when stopped.
     */
    private TextView currentTxt;
    /**
     * Clip URL to local file path. An entry can hold an empty path when the scan finds no cache
     * for a short clip, and playback treats that the same as a missing entry.
     */
    private Map<String, String> aac = new HashMap<>();

    public ShengyouAdapter(Context appContext, List<ARRAYEntity> arrayEntities) {

        this.arrayEntities = arrayEntities;
        this.context = appContext;
        // 图片加载器
        imageLoader = ImageLoaderManager.getInstance();
        // Concatenating with an empty string turns the storage File into its path text.
        SDCard = "" + Environment.getExternalStorageDirectory();
        cacheDataManager = CacheDataManager.getInstance();
    }

    /**
     * Replaces only the reference. The cache scan and redraw happen when notifyDataSetChanged is
     * called.
     */
    public void setArrayEntities(List<ARRAYEntity> arrayEntities) {
        this.arrayEntities = arrayEntities;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < arrayEntities.size(); i++) {
            String url = arrayEntities.get(i).getOPERA_SOUND();
            if (TextUtils.isEmpty(url)) {
                // Skips entries with no sound URL and keeps scanning the later entries.
                continue;
            }
            // Asks the cache for a local file, using the package name, a file name derived from
            // the URL, and the storage root.
            String fileUrl = cacheDataManager.getCacheFileUrl(context.getPackageName(), CacheDataManager.getFileName(url), SDCard);
            // Downloads only when nothing is cached and the clip length exceeds 20. For example,
            // time "35" with no cache starts a download, while "12" stores an empty path. The time
            // is parsed only when no cached file exists, and then it must be an integer string.
            if (TextUtils.isEmpty(fileUrl) && Integer.parseInt(arrayEntities.get(i).getOPERA_SOUND_TIME()) > 20) {
                loadAAC2Loacl(url);
            } else {
                // Records the cached path, or the empty path for a short uncached clip; a later
                // finished download overwrites it.
                aac.put(url, fileUrl);
            }
        }
    }


    @Override
    public int getCount() {
        return arrayEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Returns no view instead of indexing past the end when the list holds position or fewer
        // entries.
        if (arrayEntities.size() <= position)
            return null;
        Holder holder;
        // 首次加载
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shengyout_list, null);
            // Each inflated row gets its own Holder and therefore its own MediaPlayer, which stays
            // with that view as it is recycled.
            holder = new Holder(view);
            view.setTag(holder);
        }
        // 缓存
        else {
            holder = (Holder) view.getTag();
        }
        final ARRAYEntity info = arrayEntities.get(position);
        // Listeners are rebound on every bind, so a recycled row reports its current entity; row
        // taps pass the user id to chat.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.chat(info.getOPERA_U_ID());
            }
        });
        imageLoader.displayImage(info.getOPERA_U_ICON(), holder.headLogo, imageLoader.getImageLoaderOptions());
        String temp = info.getOPERA_HIGH();
        // Badge rule: empty or "0" hides it, "2" and "1" pick two different icons, and any other
        // value leaves res at 0.
        if (TextUtils.isEmpty(temp) || TextUtils.equals("0", temp)) {
            holder.mybs.setVisibility(View.GONE);
        } else {
            int res = 0;
            if (TextUtils.equals("2", temp)) {
                res = R.drawable.icon_mybsl;
            } else if (TextUtils.equals("1", temp)) {
                res = R.drawable.icon_sybsl;
            }
            holder.mybs.setImageResource(res);
            holder.mybs.setVisibility(View.VISIBLE);
        }
        holder.nickName.setText(info.getOPERA_U_SURNAME());
        holder.peiOneMM.setText(info.getOPERA_CALL_GOLD() + "金币/分");
        // The recordTimes label shows the clip length and doubles as the play and stop button.
        holder.recordTimes.setText(info.getOPERA_SOUND_TIME() + "  ·");

        holder.recordTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A clip length of "0" makes the tap do nothing.
                if (!TextUtils.equals("0", info.getOPERA_SOUND_TIME())) {
                    // A second tap on the row that is playing stops it, restores its play icon and
                    // clears the shared state.
                    if (holder.player == currentPlayer) {
                        currentPlayer.stop();
                        currentTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_center_play_icon, 0, 0, 0);
                        currentTxt = null;
                        currentPlayer = null;
                    } else {
                        // Any other clip that is playing is stopped first, so at most one plays.
                        if (currentPlayer != null) {
                            currentPlayer.stop();
                            currentTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_center_play_icon, 0, 0, 0);
                            currentTxt = null;
                            currentPlayer = null;
                        }
                        currentTxt = holder.recordTimes;
                        currentPlayer = holder.player;
                        currentTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zt, 0, 0, 0);
                        // Plays the cached file when aac holds a non-empty path. Otherwise it
                        // streams the remote URL and starts caching it for later taps.
                        String path = aac.get(info.getOPERA_SOUND());
                        if (TextUtils.isEmpty(path)) {
                            path = info.getOPERA_SOUND();
                            loadAAC2Loacl(path);
                        }
                        if (currentPlayer != null) {
                            // stop and reset return the player to idle so a new source can be set,
                            // and prepare blocks until the source is ready.
                            currentPlayer.stop();
                            currentPlayer.reset();
                            try {
                                currentPlayer.setDataSource(path);
                                currentPlayer.prepare();
                                currentPlayer.start();
                            } catch (Exception e) {
                                Toast.makeText(context, "请开启声音", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        });

        holder.headLogo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toUserInfo(info.getOPERA_U_ID());
            }
        });


        // 2在线
        if (TextUtils.equals("2", info.getOPERA_U_OLINE_STATUS())) {
            holder.online.setImageResource(R.drawable.images_zx);
            holder.peiOneMM.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.peiOneMM.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.icon_ddh), null, null);
            // Only for online users does the price label trigger a call, passing the user id and
            // call price.
            holder.peiOneMM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.call(info.getOPERA_U_ID(), info.getOPERA_CALL_GOLD());
                }
            });
        } else {
            holder.online.setImageResource(R.drawable.images_lx);
            holder.peiOneMM.setTextColor(context.getResources().getColor(R.color.txt_hint_color));
            holder.peiOneMM.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.icon_bdd), null, null);
            // For any other status, the price label only shows an offline toast.
            holder.peiOneMM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, R.string.hint_chat_user_offline, Toast.LENGTH_LONG).show();
                }
            });
        }
        if (TextUtils.equals(info.getOPERA_U_SEX(), "1")) {

            // Resource id 0 in the last branch clears the icon, so recycled rows don't keep a
            // stale gender mark.
            holder.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_boy_icon, 0, 0, 0);
        } else if (TextUtils.equals(info.getOPERA_U_SEX(), "2")) {

            holder.age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_gril_icon, 0, 0, 0);
        } else {
            holder.age.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.age.setText(info.getOPERA_U_AGE());
        holder.timeAgo.setText(info.getOPERA_LAST_VOICE_TIME());
        // The view2 element shows only on the first row and is hidden elsewhere, which also resets
        // recycled views.
        if (position == 0) {
            holder.view2.setVisibility(View.VISIBLE);
        } else {
            holder.view2.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Starts a background download of the clip at path into the cache. When the thread sends what
     * 200, the handler looks up the cached file and records it in aac, and other codes are
     * ignored. The no-argument Handler binds to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the UI thread.
     */
    private void loadAAC2Loacl(String path) {
        // The download thread is an inner class of CacheDataManager, so it is created through the
        // shared instance.
        CacheDataManager.DownloadVoiceThread voiceThread = cacheDataManager.new DownloadVoiceThread(path, context.getPackageName(), CacheDataManager.getFileName(path), SDCard);

        voiceThread.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 200: 下载完成
                if (200 == msg.what) {
                    String fileUrl = cacheDataManager.getCacheFileUrl(context.getPackageName(), CacheDataManager.getFileName(path), SDCard);
                    aac.put(path, fileUrl);
                }
            }
        });
        voiceThread.start();
    }


    /**
     * Row views plus a MediaPlayer created once per inflated row.
     */
    class Holder {
        public View view2;
        public View view;
        public RoundImageView headLogo;
        public ImageView online;
        public ImageView mybs;
        public TextView peiOneMM;
        public TextView nickName;
        public TextView recordTimes;
        public TextView age;
        public TextView timeAgo;
        public MediaPlayer player;

        public Holder(View baseview) {
            view2 = baseview.findViewById(R.id.viewwwww);
            view = baseview.findViewById(R.id.root);
            headLogo = (RoundImageView) baseview.findViewById(R.id.headLogo);
            online = (ImageView) baseview.findViewById(R.id.online);
            mybs = (ImageView) baseview.findViewById(R.id.mybs);
            peiOneMM = (TextView) baseview.findViewById(R.id.peiOneMM);
            nickName = (TextView) baseview.findViewById(R.id.nickName);
            recordTimes = (TextView) baseview.findViewById(R.id.recordTimes);
            age = (TextView) baseview.findViewById(R.id.age);
            timeAgo = (TextView) baseview.findViewById(R.id.timeAgo);
            player = new MediaPlayer();
            // When playback ends, this row's label returns to the play icon and the shared current
            // fields are cleared, so the next tap starts fresh.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    recordTimes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_center_play_icon, 0, 0, 0);
                    currentPlayer = null;
                    currentTxt = null;
                }
            });
        }
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * chat and toUserInfo receive the user id; call also receives the per-minute call price.
     */
    public interface Listener {
        void call(String recordId, int callGold);

        void chat(String name);

        void toUserInfo(String name);
    }

}
