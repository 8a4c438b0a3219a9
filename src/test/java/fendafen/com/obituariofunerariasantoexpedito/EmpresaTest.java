/*
 * Tests for the company screen. The call button first asks for the phone-call permission and dials
 * only once it is granted. The messaging button opens a link built from the company's number.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EmpresaTest extends BaseTest {

    @Test
    public void callAsksPermissionFirstThenDials() {
        menu m = abrir(menu.class, new Intent());
        clicar(m, "A Empresa");
        Empresa e = proxima(m, Empresa.class);
        clicar(e, "Ligar");
        // Without the permission, the first click only requests it.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(e).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(e).getNextStartedActivity().getAction());

        // Once the permission is granted, the same click dials directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clicar(e, "Ligar");
        Intent ligacao = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, ligacao.getAction());
        // The dial intent carries the number as a tel: URI.
        assertEquals("tel:1133334444", ligacao.getDataString());
    }

    @Test
    public void whatsAppLinkIsBuiltFromTheNumber() {
        Empresa e = abrir(Empresa.class, new Intent());
        clicar(e, "WhatsApp");
        assertEquals("https://api.whatsapp.com/send?phone=5511988887777", shadowOf(e).getNextStartedActivity().getDataString());
    }
}
