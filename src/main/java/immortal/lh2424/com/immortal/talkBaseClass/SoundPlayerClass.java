/*
 * Plays notification sounds from one shared SoundPool of up to ten streams, starting playback only
 * once a loaded sample is ready.
 */
package immortal.lh2424.com.immortal.talkBaseClass;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayerClass {

    //音频池
    public static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

    //音频状态
    public static String soundState = "soundOpenClose";

    //直接根据资源ID播放资源
    public static void playSoundFromId(int id,Context context) {
        soundPool.load(context, id, 1);
        // The listener is replaced on every call and plays whichever sample finishes loading.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 0, 0, 1);
            }
        });
    }
}
