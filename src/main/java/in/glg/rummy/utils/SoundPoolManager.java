package in.glg.rummy.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the table's short sounds (R.raw). Silent until init(Context) has run, which the
 * application does when it starts.
 */
public class SoundPoolManager {

    private static SoundPoolManager mInstance;
    private Context mContext;

    public static synchronized SoundPoolManager getInstance() {
        if (mInstance == null)
            mInstance = new SoundPoolManager();
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void playSound(int soundId) {
        if (mContext == null)
            return;
        MediaPlayer player = MediaPlayer.create(mContext, soundId);
        if (player == null)
            return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
