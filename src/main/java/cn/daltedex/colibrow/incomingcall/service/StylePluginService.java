/*
 * An exported binder through which another app applies or reads the call-show style. A title that
 * getStyleByTitle knows is applied as stored. Otherwise the caller's own background becomes a new
 * plug-in style. Applying goes through CallStyleUtils.applyStyle, which checks the lock and saves
 * the style without opening any screen.
 */
package cn.daltedex.colibrow.incomingcall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.download.MediaDownloader;
import cn.daltedex.colibrow.incomingcall.utils.CallStyleUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.brirovio.truecaller.slide.free.screenoncall.IStylePluginService;

/**
 * Serves IStylePluginService: a style plug-in names a style (screennfy = its title) or hands its
 * own background image or video, and the call-show library applies it; getStyle answers the
 * applied style's title. The library plays no ringtone of its own, so ringtonePath is not used.
 */
public class StylePluginService extends Service {
    private final IStylePluginService.Stub binder = new IStylePluginService.Stub() {
        @Override
        public boolean applyStyle(String ringtonePath, String screennfy, String background, String sender) {
            CallViewStyleEnum style = CallViewStyleEnum.getStyleByTitle(screennfy);
            if (style == null) {
                // An unknown title without a background is refused with false.
                if (TextUtils.isEmpty(background)) {
                    return false;
                }
                // An empty title falls back to the sender. For example, with screennfy "" and
                // sender "p", the title is "p" and the id is "p:p". The background's extension
                // decides whether it plays as a video.
                String title = TextUtils.isEmpty(screennfy) ? sender : screennfy;
                style = new CallViewStyleEnum(sender + ":" + title, title, CallViewStyleEnum.TYPE_PLUGIN, background)
                        .setVideo(MediaDownloader.isVideoFile(background)).setPackageName(sender);
            }
            // A plug-in style is saved as the applied one. getStyleByTitle later finds it again
            // through the applied title and type.
            return CallStyleUtils.applyStyle(StylePluginService.this, style);
        }

        @Override
        public String getStyle() {
            return CallViewManager.getInstance(StylePluginService.this).getAppliedTitle();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
