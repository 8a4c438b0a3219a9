/*
 * Checks how the Firebase message service handles incoming pushes. receber delivers a message the
 * way Firebase does, then returns every notification posted. A message with a title and body must
 * post one notification that opens the obituary list. A message that carries only data is still
 * handled, as its toast shows, but posts no notification.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import fendafen.com.obituariofunerariasantoexpedito.Utilitarios.FireBaseMsgService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

public class PushTest extends BaseTest {

    /** Delivers the message on a worker thread, as Firebase does, and then runs the main looper. */
    private static List<Notification> receber(RemoteMessage mensagem) throws Exception {
        // Robolectric.setupService creates the service and runs its onCreate.
        FireBaseMsgService servico = Robolectric.setupService(FireBaseMsgService.class);
        // The call runs on its own thread, as Firebase delivers messages off the main thread, so
        // any UI work it does must be posted to the main looper.
        FutureTask<Void> entrega = new FutureTask<>(() -> servico.onMessageReceived(mensagem), null);
        new Thread(entrega).start();
        // get waits for the call to end and rethrows anything it threw.
        entrega.get();
        // Runs what the service posted to the main looper, such as the toast, before notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void messagePostsNotificationThatOpensTheObituaryList() throws Exception {
        List<Notification> notificacoes = receber(new RemoteMessage(Collections.singletonMap("obituarioid", "3"), "NOTA DE FALECIMENTO", "JOSÉ DA SILVA"));
        // The toast shows the obituarioid carried in the data.
        assertEquals("3", toast());
        assertEquals(1, notificacoes.size());
        Notification n = notificacoes.get(0);
        assertEquals("NOTA DE FALECIMENTO", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("JOSÉ DA SILVA", n.extras.getString(Notification.EXTRA_TEXT));
        Intent[] abertos = shadowOf(n.contentIntent).getSavedIntents();
        // The last saved intent is the one that opens; it must target ObituarioListagem.
        assertEquals(ObituarioListagem.class.getName(), abertos[abertos.length - 1].getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageIsTakenWithoutANotification() throws Exception {
        // No title or body, so only the data part is present.
        List<Notification> notificacoes = receber(new RemoteMessage(Collections.singletonMap("obituarioid", "4"), null, null));
        assertEquals("4", toast());
        assertEquals(0, notificacoes.size());
    }
}
