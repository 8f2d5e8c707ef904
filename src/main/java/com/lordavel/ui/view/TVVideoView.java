/*
 * Plays a stream URL in QSVideoView, choosing IjkMedia or AndroidMedia and building the request
 * headers and ijkplayer options for it. playUrl does all of the work: it releases the previous
 * playback and rebuilds httpHeaders and mediaOptions from the given headers and from any "@h@"
 * suffix in the URL. When IjkMedia is chosen it adds decoder options through addFfmpegOptions. It
 * then adds a default User-Agent, applies the aspect ratio and calls setUp and play. Player events
 * go to the PlayerListener set through setPlayerListener. Both collections are reused across
 * calls, so each call clears them first.
 */
package com.lordavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.base.AppConstants;
import androidx.base.AppSettings;
import androidx.base.LiveSource;
import androidx.base.PlayerConfig;
import androidx.base.PlayerListener;

import com.lordavel.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.song.videoplayer.PlayListener;
import org.song.videoplayer.QSVideoView;
import org.song.videoplayer.media.AndroidMedia;
import org.song.videoplayer.media.IjkMedia;

/**
 * 基于QSVideoView的播放视图
 *
 */
public class TVVideoView extends QSVideoView {
    /**
     * Category codes passed as the first argument of every IjkMedia.Option this class builds.
     */
    private static final int OPT_CATEGORY_FORMAT = 1;
    private static final int OPT_CATEGORY_CODEC = 2;
    private static final int OPT_CATEGORY_PLAYER = 4;

    private AppSettings settings;
    private PlayerConfig playerConfig;
    /**
     * Headers handed to setUp; cleared and refilled on every playUrl call.
     */
    private Map<String, String> httpHeaders = new HashMap<>();

    public TVVideoView(Context context) {
        this(context, null);
    }

    public TVVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends decoder, network and probing options to mediaOptions. It is only called from
     * playUrl, after mediaOptions has been cleared and any header options have been added.
     */
    private void addFfmpegOptions(String url) {
        // 设置解码参数
        boolean hardwareDecoding = PlayerConfig.getInstance().getPlayType() == 2; // 硬解码
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "mediacodec", hardwareDecoding ? 1 : 0));// 开启硬解码
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "mediacodec-hevc", hardwareDecoding ? 1 : 0));// 265编码
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "mediacodec-avc", hardwareDecoding ? 1 : 0));// 264编码
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "mediacodec-all-videos", hardwareDecoding ? 1 : 0));//HW启动所有视频

        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", hardwareDecoding ? 1 : 0));
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", hardwareDecoding ? 1 : 0));
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "subtitle", 1));//开启字幕

        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "framedrop", 1));//处理不过来时丢帧
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "overlay-format", 842225234L));//RV32
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "packet-buffering", 0));//关闭缓冲
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "soundtouch", 1));//变速不变调
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "start-on-prepared", 1));//自动播放
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "opensles", 0));//openSL ES输出
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 0));

        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "reconnect", 1));//断开后重新连接
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1));//精确定位
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_CODEC, "skip_loop_filter", 0));//环路滤波

        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "dns_cache_clear", 1));//清除DNS缓存
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1));//DNS缓存超时
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "safe", 0));
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "http-detect-range-support", 0));//关闭范围支持检测
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "delay-optimization", 1));//延迟优化
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "cache-buffer-duration", 20000));//20秒缓存
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "fflags", "fastseek"));//快速定位
        mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "analyzeduration", 2000000));//流分析时长
        if (url.contains("rtsp") || url.contains("udp") || url.contains("rtp")) {
            mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "infbuf", 1));
            //tcp
            mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp"));
            mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp"));
        } else {
            mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "probesize", 1024 * 400));//探测数据大小
        }

    }

    /**
     * Options passed to setUp together with httpHeaders. They are built up during playUrl and
     * cleared at its start.
     */
    private List<IjkMedia.Option> mediaOptions = new ArrayList<>();

    /**
     * 更新视图比例
     */
    public void updateAspectRatio() {
        // Original-ratio mode in the live source overrides the player's scale setting. It needs
        // playerConfig to be set, which playUrl does, so calling this before playUrl has no config
        // to read.
        if (App.getSettings().getLiveSource().getMode() == LiveSource.MODE_ORIGINAL_RATIO) {
            setAspectRatio(0);
            return;
        }
        // Maps playScale 0→2, 1→3, 2→0, 3→4, 4→5 for setAspectRatio. Any other value leaves the
        // current ratio unchanged.
        switch (playerConfig.getPlayScale()) {
            case 0:
                setAspectRatio(2);
                break;
            case 1:
                setAspectRatio(3);
                break;
            case 2:
                setAspectRatio(0);
                break;
            case 3:
                setAspectRatio(4);
                break;
            case 4:
                setAspectRatio(5);
                break;
            default:
                break;
        }
    }


    /**
     * 播放地址
     */
    public void playUrl(String url, Map<String, String> headers) {
        // Config and settings are looked up lazily on the first play and then kept.
        if (null == playerConfig) {
            playerConfig = PlayerConfig.getInstance();
        }
        if (null == settings) {
            settings = App.getSettings();
        }
        // Stops the previous playback before the shared header and option collections are rebuilt
        // for the new URL.
        release();
        // data
        httpHeaders.clear();
        mediaOptions.clear();

        if (null != headers) {
            // Caller headers go into httpHeaders with a space prefixed to each value. Only
            // user-agent and referer, matched in any case, are also copied unchanged into the ijk
            // options.
            for (String k : headers.keySet()) {
                // 请求头的值前加一个空格
                httpHeaders.put(k, " " + headers.get(k));
                if (k.equalsIgnoreCase("user-agent") || k.equalsIgnoreCase("referer")) {
                    mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, k, headers.get(k)));
                }
            }
        }
        // A URL can carry its own headers as "url@h@k1%h%v1#h#k2%h%v2". For that example, playback
        // uses "url" and gets headers k1=v1 and k2=v2. These are stored without the leading space
        // and replace any caller value under the same key.
        boolean withHeaders = url.contains("@h@");
        if (withHeaders) {
            // 解析并设置额外请求头
            String[] splitArr = url.split("@h@");
            url = splitArr[0]; // 真实播放url
            // Each "#h#" item must contain a "%h%" separator, and some text must follow "@h@"; the
            // code indexes the split arrays without checking them.
            for (String headerItem : splitArr[1].split("#h#")) {
                String[] keyValue = headerItem.split("%h%");
                httpHeaders.put(keyValue[0], keyValue[1]);
                mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, keyValue[0], keyValue[1]));
            }
        }
        // Header-carrying URLs and rtmp/rtp/rtsp URLs always use IjkMedia. Other URLs use IjkMedia
        // only for play types 1 and 2, and AndroidMedia otherwise, in which case no ijk options
        // are added apart from the header ones.
        if (withHeaders || url.startsWith("rtmp") || url.startsWith("rtp") || url.startsWith("rtsp")) {
            addFfmpegOptions(url);
            setDecodeMedia(IjkMedia.class);
        } else {
            int playerType = playerConfig.getPlayType();
            if (playerType == 2 || playerType == 1) {
                addFfmpegOptions(url);
                setDecodeMedia(IjkMedia.class);
            } else {
                setDecodeMedia(AndroidMedia.class);
            }
        }
        // 监听器
        setPlayListener(new PlayListener() {
            @Override
            public void onMode(int mode) {

            }

            @Override
            public void onStatus(int status) {
            }

            @Override
            public void onEvent(int event, Integer... argInts) {
                // Translates player event codes into PlayerListener calls: 14 → onInfo(20001, 0),
                // 15 → onInfo(20002, 0), 16 and 18 → onCompletion, 12 → onPrepared. All other
                // codes are ignored.
                switch (event) {
                    case 14:// 开始缓冲
                        // playerListener is read when the event arrives, so a listener set after
                        // playUrl still receives later events.
                        if (playerListener != null) {
                            playerListener.onInfo(20001, 0);
                        }
                        break;
                    case 15:// 缓冲结束
                        if (playerListener != null) {
                            playerListener.onInfo(20002, 0);
                        }
                        break;
                    case 16:// 播放完成
                    case 18:// 播放完成自动完成
                        if (playerListener != null) {
                            playerListener.onCompletion();
                        }
                        break;
                    case 12:// 准备完成
                        if (playerListener != null) {
                            playerListener.onPrepared();
                        }
                        break;
                }
            }
        });
        // 兜底
        boolean hasUserAgent = false;
        // The key is matched in any case. For example a caller header "user-agent" counts, so the
        // default is not added alongside it.
        for (String k : httpHeaders.keySet()) {
            hasUserAgent |= k.equalsIgnoreCase("User-Agent");
        }
        if (!hasUserAgent) {
            httpHeaders.put("User-Agent", AppConstants.DEFAULT_USER_AGENT);
            mediaOptions.add(new IjkMedia.Option(OPT_CATEGORY_FORMAT, "User-Agent", AppConstants.DEFAULT_USER_AGENT));
        }
        // Runs after playerConfig is guaranteed to be set, and before setUp starts the new media.
        updateAspectRatio();
        // 设置URL给播放器
        setUp(url, httpHeaders, mediaOptions);
        play();
    }

    /**
     * 播放器内核事件监听器
     */
    private PlayerListener playerListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops the
     * forwarding.
     */
    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }
}
