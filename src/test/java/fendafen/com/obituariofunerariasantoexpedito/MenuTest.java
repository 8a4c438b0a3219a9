/*
 * Checks what the main menu shows and starts when it opens, driven by the Configuracoes row and
 * the Banners, Visita and Administradores tables. Each test changes the database with sql before
 * calling abrir, because the menu reads these values as it starts. ativar reproduces the hidden
 * manager login. Ten taps on the version label open a password dialog, and the answer decides
 * whether the manager section appears and a token row is written.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class MenuTest extends BaseTest {

    @Test
    public void startShowsSectionsFromConfiguracoes() {
        menu m = abrir(menu.class, new Intent());
        assertTrue(visivel(m, R.id.llShowPremios));
        assertTrue(visivel(m, R.id.llObituario));
        assertTrue(visivel(m, R.id.llbtosConvenios));
        assertFalse(visivel(m, R.id.LLCadastros));
        assertEquals(null, shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void blockedAppHidesObituaryPartnersAndPrizes() throws Exception {
        sql("UPDATE Configuracoes SET ShowPremios='NAO', Enquete='NAO', StatusApp='BLOQUEADO'");
        menu m = abrir(menu.class, new Intent());
        assertFalse(visivel(m, R.id.llShowPremios));
        assertFalse(visivel(m, R.id.llObituario));
        assertFalse(visivel(m, R.id.llbtosConvenios));
        assertFalse(visivel(m, R.id.llEnquete));
    }

    @Test
    public void newerVersionOpensTheStore() throws Exception {
        // VersaoAtual 7 is above the version 6 shown on the label, so opening the menu sends the
        // user to the store page for this package.
        sql("UPDATE Configuracoes SET VersaoAtual=7");
        menu m = abrir(menu.class, new Intent());
        Intent loja = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=fendafen.com.obituariofunerariasantoexpedito", loja.getDataString());
    }

    @Test
    public void deathNoticeButtonPlaysTheSound() {
        menu m = abrir(menu.class, new Intent());
        // The sound count is compared before and after the tap, so any sounds played while the
        // menu started do not affect the result.
        int antes = sons.size();
        clicar(m, "Nota de Falecimento");
        assertEquals(antes + 1, sons.size());
    }

    @Test
    public void bannersFromTheDatabaseJoinTheSlider() throws Exception {
        sql("INSERT INTO Banners (NomeCampanha, CaminhoImagem, Status) VALUES ('A', 'file:///a.png', 'ATIVA'), ('B', 'file:///b.png', 'ATIVA')");
        menu m = abrir(menu.class, new Intent());
        SliderLayout slider = m.findViewById(R.id.slImages);
        // Banners load asynchronously; the test waits for at least three slides, the built-in
        // "Contato" one plus the two ATIVA rows.
        esperar(() -> slides(slider).size() >= 3);
        assertTrue(slides(slider).toString(), slides(slider).containsAll(Arrays.asList("Contato", "file:///a.png", "file:///b.png")));
    }

    @Test
    public void contatoBannerOpensVisitRequest() {
        menu m = abrir(menu.class, new Intent());
        // Calls the slider listener directly with a view described as "Contato", the description
        // the menu matches to open the visit request.
        m.onSliderClick(new com.daimajia.slider.library.SliderTypes.DefaultSliderView(m).description("Contato"));
        proxima(m, VisitaSolicitacao.class);
    }

    private AlertDialog ativar(menu m, String senha) {
        // Ten taps on the version label are what bring up the password dialog this helper fills
        // in.
        for (int i = 0; i < 10; i++) clicar(m, "Versão 6");
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(senha);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The password check finishes in background work, so its effects are awaited before
        // returning.
        esperarTarefas();
        return dialogo;
    }

    @Test
    public void managerActivationWithThePassword() throws Exception {
        sql("UPDATE Configuracoes SET SenhaGerente='1234'");
        menu m = abrir(menu.class, new Intent());
        ativar(m, "1234");
        assertTrue(visivel(m, R.id.LLCadastros));
        // A correct password writes exactly one Administradores row with Status LIBERADO.
        assertEquals(1, consulta("SELECT Token FROM Administradores WHERE Status='LIBERADO'").size());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        sql("UPDATE Configuracoes SET SenhaGerente='1234'");
        menu m = abrir(menu.class, new Intent());
        ativar(m, "999");
        assertEquals("Senha Inválida !!!", toast());
        assertFalse(visivel(m, R.id.LLCadastros));
        // A wrong password writes no Administradores row at all, not even one with another status.
        assertEquals(0, consulta("SELECT Token FROM Administradores").size());
    }

    @Test
    public void managerSeesTodaysAccessesAndVisitsAwaiting() throws Exception {
        menu visitante = abrir(menu.class, new Intent());
        // One tap each on the obituary, partner and prize sections; each should count as one
        // access today, and the counters below expect exactly 1.
        for (String botao : new String[]{"Obituário", "Parceiros", "Show de Prêmios"}) {
            clicar(visitante, botao);
            esperarTarefas();
        }
        // Two AGUARDANDO visits and one REALIZADA, so the contact counter must read 2.
        sql("INSERT INTO Visita (Nome, Status) VALUES ('A', 'AGUARDANDO'), ('B', 'AGUARDANDO'), ('C', 'REALIZADA')");

        gerente();
        // Opened with the slow server, so the counters are filled in after the screen is up; the
        // layout check below then covers values set late.
        menu gerente = abrirComServidorLento(menu.class, new Intent());
        assertTrue(visivel(gerente, R.id.LLCadastros));
        assertEquals("1", texto(gerente, R.id.txtContaObituario));
        assertEquals("1", texto(gerente, R.id.txtContaConvenios));
        assertEquals("1", texto(gerente, R.id.txtContaShow));
        assertEquals("2", texto(gerente, R.id.txtContaContato));
        assertTrue(visivel(gerente, R.id.LLContaContatos));
        assertFalse("counts laid out on screen", gerente.findViewById(R.id.txtContaObituario).isLayoutRequested()
                || gerente.findViewById(R.id.txtContaContato).isLayoutRequested());
    }
}
