package fendafen.com.obituariofunerariasantoexpedito.Utilitarios;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fendafen.com.obituariofunerariasantoexpedito.ObituarioListagem;
import fendafen.com.obituariofunerariasantoexpedito.R;
import fendafen.com.obituariofunerariasantoexpedito.menu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     Classe onde trata a Notificação push da aplicação
 * </p>
 */
public class FireBaseMsgService extends FirebaseMessagingService {
    String ObituarioId;
  /**
   * Builds and posts the obituary notification for each incoming message. Title and body are
   * read from the message's notification payload; a data-only message posts none.
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
      super.onMessageReceived(remoteMessage);

      // The data payload is read only when present. If the "obituarioid" key is absent, getString
      // throws JSONException, which is only printed, so the notification is still posted.
      if(remoteMessage.getData().size()>0){
          try {
              JSONObject json = new JSONObject(remoteMessage.getData());
              final String obituarioid = json.getString("obituarioid");
              // Messages arrive on a worker thread; a Toast is shown from the main thread.
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                      Toast.makeText(FireBaseMsgService.this, "" + obituarioid, Toast.LENGTH_SHORT).show();
                  }
              });
          } catch (JSONException e) {
              e.printStackTrace();
          }
      }

      if (remoteMessage.getNotification() == null) {
          return;
      }

      // Both URIs address a raw resource by its R id inside this package. Only chamada is
      // used as the notification sound.
      Uri chamada = Uri.parse("android.resource://fendafen.com.obituariofunerariasantoexpedito/" + R.raw.chamada);
      Uri alarm = Uri.parse("android.resource://fendafen.com.obituariofunerariasantoexpedito/" + R.raw.alarm);

     NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

      /**
       * <h3>ANDROID MAIOR 8 *O*</h3>
       */
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // Once a channel exists, later calls with the same id only update its name and
          // description. The sound, lights and vibration set below take effect only the first
          // time.
          NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.Id_Canal_Notificacao_Obituario), getString(R.string.Nome_Canal_Notificacao_Obituario), NotificationManager.IMPORTANCE_HIGH);
          AudioAttributes audioAttributes = new AudioAttributes.Builder()
                  .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                  .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
          notificationChannel.setSound(chamada, audioAttributes);
          // Each message refreshes the channel's description with its body.
          notificationChannel.setDescription(remoteMessage.getNotification().getBody());
          //Configure Notification Channel
          notificationChannel.enableLights(true);
          notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.AZUL));
          // Pattern in ms alternates wait and vibrate: start at once, vibrate 1000, pause 500,
          // vibrate 1000.
          notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
          notificationChannel.enableVibration(true);
          notificationManager.createNotificationChannel(notificationChannel);

          // Posting to the same channel id makes the channel's sound and vibration apply. The
          // second setTicker wins, so the ticker is the message body.
          NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.Id_Canal_Notificacao_Obituario))
                  .setColor(Color.rgb(195, 175, 81))
                  .setSmallIcon(R.mipmap.ic_launcher)
                  .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.paxlogonotification))
                  .setContentTitle(remoteMessage.getNotification().getTitle())
                  .setContentText(remoteMessage.getNotification().getBody())
                  //Nota de Falecimento
                  .setTicker("Nota de Falecimento")
                  .setVibrate(new long[]{100, 100, 100, 100})
                  .setTicker(remoteMessage.getNotification().getBody())
                  .setAutoCancel(true);

          Intent resultIntent = new Intent(this, ObituarioListagem.class);

          // Create the TaskStackBuilder and add the intent, which inflates the back stack
          TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
          // Puts menu's manifest-declared parents below ObituarioListagem, so Back from the opened
          // list walks that chain.
          stackBuilder.addParentStack(menu.class);
          stackBuilder.addNextIntent(resultIntent);
          // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on
          // every message.
          notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

          // Fixed id 0 means a new message replaces the previous one on Android O and later.
          notificationManager.notify(0, notificationBuilder.build());
      } else {
          //ANDROID NOUGAT

          NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                  .setTicker(remoteMessage.getNotification().getBody())
                  .setSmallIcon(R.drawable.paxlogonotification)
                  .setContentTitle(remoteMessage.getNotification().getTitle())
                  .setTicker("Nota de Falecimento")
                  .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.paxlogonotification))
                  .setContentText(remoteMessage.getNotification().getBody()) //Conteudo DA NOTIFICACAO
                  .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getNotification().getBody()))
                  .setColor(0xFFFF7700) //cor Linha esquerda da notificacao
                  .setVibrate(new long[]{100, 100, 100, 100})
                  .setAutoCancel(true)
                  .setPriority(Notification.PRIORITY_MAX);
          // Before Android O there are no channels, so the sound is set on the notification
          // itself.
          mBuilder.setSound(chamada);

          Intent resultIntent = new Intent(this, ObituarioListagem.class);

          // Create the TaskStackBuilder and add the intent, which inflates the back stack
          TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
          stackBuilder.addParentStack(menu.class);
          stackBuilder.addNextIntent(resultIntent);
          mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

          // Fixed id 1 means only one notification from this branch stays visible.
          notificationManager.notify(1, mBuilder.build());
      }
  }

    public void tomarmp3Mensagem(){//play MP3
        // Plays the bundled notafalecimento sound once.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.notafalecimento);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) { mp.release(); }
        });
        mp.start();
    }
    public void playNotificationSound() {
        try {
            // This uses the same resource as chamada, built from the runtime package name. Any
            // failure in lookup or playback is caught and printed.
            Uri alarmSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.chamada);
            Ringtone r = RingtoneManager.getRingtone(this, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
