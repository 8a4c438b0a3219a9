package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import fendafen.com.obituariofunerariasantoexpedito.Utilitarios.FireBaseMsgService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

public class PushTest extends BaseTest {

    @Test
    public void messagePostsNotificationThatOpensTheObituaryList() {
        FireBaseMsgService servico = Robolectric.setupService(FireBaseMsgService.class);
        servico.onMessageReceived(new RemoteMessage(Collections.singletonMap("obituarioid", "3"), "NOTA DE FALECIMENTO", "JOSÉ DA SILVA"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notificacoes = shadowOf(nm).getAllNotifications();
        assertEquals(1, notificacoes.size());
        Notification n = notificacoes.get(0);
        assertEquals("NOTA DE FALECIMENTO", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("JOSÉ DA SILVA", n.extras.getString(Notification.EXTRA_TEXT));
        Intent[] abertos = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(ObituarioListagem.class.getName(), abertos[abertos.length - 1].getComponent().getClassName());
    }
}
