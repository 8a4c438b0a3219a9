/*
 * Builds the player once in onCreate, starts it on every onStartCommand, and stops and releases it
 * in onDestroy. onBind returns null, so the service can only be started, not bound.
 */
package fendafen.com.obituariofunerariasantoexpedito.Utilitarios;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import fendafen.com.obituariofunerariasantoexpedito.R;

/**
 * Música de fundo do Obituário: toca musicaobitos em repetição enquanto o serviço está iniciado.
 */
public class BackgroundSoundService extends Service {

    MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.musicaobitos);
        player.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        // START_STICKY lets the system recreate the service after killing it, and the new
        // onStartCommand starts the music again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        super.onDestroy();
    }
}
