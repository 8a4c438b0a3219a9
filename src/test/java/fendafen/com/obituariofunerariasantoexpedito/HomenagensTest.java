/*
 * Exercises the tribute screens end to end by seeding the database with sql, driving activities
 * through labelled buttons and typed fields, then checking both the rows written to Homenagens and
 * what the obituary page shows afterwards. abrirPagina and voltar bracket every tribute sent from
 * the page. The first reaches the obituary page for ObituarioId 7 through the menu and the list.
 * The second hands the closed tribute screen's result back to the page, so it reloads before any
 * assertion runs. The manager test calls gerente before opening the menu, because the registration
 * button sits in the section that only a manager sees.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

public class HomenagensTest extends BaseTest {

    /**
     * Seeds a single obituary with ObituarioId 7, so the grid holds one item at position 0 and
     * every tribute sent from the returned page is stored against id 7. The method stops after
     * "Homenagear"; each test then taps a tribute icon on the same page.
     */
    private Obituario_Obito abrirPagina() throws Exception {
        sql("INSERT INTO ObituarioOnLine (ObituarioId, Numerador, NomeObito, DataObito) VALUES (7, 1, 'JOSE DA SILVA', '01/01/2026')");
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Obituário");
        ObituarioListagem lista = proxima(m, ObituarioListagem.class);
        ((android.widget.GridView) lista.findViewById(R.id.lvObituario)).performItemClick(null, 0, 0);
        Obituario_Obito pagina = proxima(lista, Obituario_Obito.class);
        clicar(pagina, "Homenagear");
        return pagina;
    }

    /** Back on the obituary page after the tribute screen closed, as Android returns to it. */
    private void voltar(Obituario_Obito pagina, Activity homenagem) {
        // The result is replayed only once the tribute screen is finishing, so the page never sees
        // a return while the tribute is still being saved.
        esperar(homenagem::isFinishing);
        // Robolectric does not return to the calling activity by itself; receiveResult replays the
        // onActivityResult call Android would make, with RESULT_CANCELED and no data, and the
        // assertions that follow rely on the page reloading on it.
        shadowOf(pagina).receiveResult(homenagem.getIntent(), Activity.RESULT_CANCELED, null);
        // Lets the page's background reload finish, so later reads of the list and counters see
        // the new rows.
        esperarTarefas();
    }

    @Test
    public void flowerAndCandleAreCountedOnTheReloadedPage() throws Exception {
        Obituario_Obito pagina = abrirPagina();
        pagina.findViewById(R.id.ivFlores).performClick();
        Homenagens flor = proxima(pagina, Homenagens.class);
        digitar(flor, R.id.edtNome, "Ana");
        clicar(flor, "Enviar Homenagem");
        voltar(pagina, flor);

        pagina.findViewById(R.id.ivVela).performClick();
        Homenagens vela = proxima(pagina, Homenagens.class);
        assertEquals("Acender uma Vela", texto(vela, R.id.txtTipo));
        digitar(vela, R.id.edtNome, "Beto");
        clicar(vela, "Enviar Homenagem");
        voltar(pagina, vela);

        // IFNULL turns a missing message into an empty last field, hence the trailing comma in
        // "7,Ana,Flores,"; ordering by HomenagemId checks the rows were written in send order.
        assertEquals(Arrays.asList("7,Ana,Flores,", "7,Beto,Vela,"), consulta("SELECT CONCAT_WS(',', ObituarioId, Nome, Tipo, IFNULL(Mensagem, '')) FROM Homenagens ORDER BY HomenagemId"));
        ListView lista = pagina.findViewById(R.id.lvHomenagens);
        // The list shows the newest tribute first: Beto's candle, sent second, is at position 0
        // and Ana's flower at 1.
        assertEquals("Beto|Acendeu uma Vela|", linha(lista, 0));
        assertEquals("Ana|Ofereceu uma Flor|", linha(lista, 1));
        assertEquals("1", texto(pagina, R.id.txtContaFlores));
        assertEquals("1", texto(pagina, R.id.txtContaVelas));
        assertTrue(visivel(pagina, R.id.LLContaFlores));
        // A counter that still requests layout would have had its text set without being drawn, so
        // this checks the number is actually on screen.
        assertFalse("count laid out on screen", pagina.findViewById(R.id.txtContaFlores).isLayoutRequested());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        // Opens the tribute screen directly with the extras the page would pass, skipping
        // navigation; note that the obituary id travels as a String.
        Homenagens flor = abrir(Homenagens.class, new Intent().putExtra("Chave_Tipo", "Flores").putExtra("Chave_ObituarioId", "7"));
        clicar(flor, "Enviar Homenagem");
        esperarTarefas();
        assertEquals("Você deve informar o seu nome", toast());
        assertEquals(0, consulta("SELECT HomenagemId FROM Homenagens").size());
    }

    @Test
    public void messageAndPickedPrayerOpenInTheirOwnScreen() throws Exception {
        // One prayer and one message text are seeded; the presence screen later lists only the
        // 'Oracao' one.
        sql("INSERT INTO HomenagensMensagens (Tipo, Mensagem) VALUES ('Oracao', 'Pai nosso'), ('Mensagem', 'Saudades')");
        Obituario_Obito pagina = abrirPagina();
        pagina.findViewById(R.id.ivMensagem).performClick();
        Homenagens_Mensagem mensagem = proxima(pagina, Homenagens_Mensagem.class);
        digitar(mensagem, R.id.edtNome, "Carla");
        digitar(mensagem, R.id.edtMensagem, "Descanse em paz");
        clicar(mensagem, "Enviar");
        voltar(pagina, mensagem);

        pagina.findViewById(R.id.ivPresenca).performClick();
        Homenagens_Mensagem oracao = proxima(pagina, Homenagens_Mensagem.class);
        ListView textos = oracao.findViewById(R.id.lvMensagens);
        // Only one of the two seeded texts is offered, so this screen filters the texts by type.
        assertEquals(1, textos.getAdapter().getCount());
        // Picking a listed prayer copies its text into edtMensagem, which is the text that gets
        // saved.
        textos.performItemClick(null, 0, 0);
        assertEquals("Pai nosso", texto(oracao, R.id.edtMensagem));
        digitar(oracao, R.id.edtNome, "Davi");
        clicar(oracao, "Enviar");
        voltar(pagina, oracao);

        assertEquals(Arrays.asList("Carla,Mensagem,Descanse em paz", "Davi,Oracao,Pai nosso"), consulta("SELECT CONCAT_WS(',', Nome, Tipo, Mensagem) FROM Homenagens ORDER BY HomenagemId"));
        ListView lista = pagina.findViewById(R.id.lvHomenagens);
        // Davi's prayer, sent last, is at position 0, which leaves Carla's message at position 1,
        // the row tapped below.
        assertEquals("Davi|Enviou uma Oração|", linha(lista, 0));
        assertEquals("1", texto(pagina, R.id.txtContaPresenca));
        lista.performItemClick(null, 1, 1);
        Obituario_Homenagem_Mensagem aberta = proxima(pagina, Obituario_Homenagem_Mensagem.class);
        assertEquals("Carla", texto(aberta, R.id.txtNome));
        assertEquals("Descanse em paz", texto(aberta, R.id.txtMensagem));

        // While the latch is up, the reload triggered by the replayed result is still under way
        // when the row is tapped. countDown in finally releases it even if the tap throws, so no
        // later test is left waiting.
        CountDownLatch servidor = servidorLento(); // back on the page, a row tapped while it reloads
        try {
            shadowOf(pagina).receiveResult(aberta.getIntent(), Activity.RESULT_CANCELED, null);
            lista.performItemClick(null, 1, 1);
        } finally {
            servidor.countDown();
        }
        // The row tapped mid-reload must still open Carla's message, not whatever a half-finished
        // reload left at position 1.
        assertEquals("Carla", texto(proxima(pagina, Obituario_Homenagem_Mensagem.class), R.id.txtNome));
    }

    @Test
    public void managerRegistersATributeText() throws Exception {
        // Must run before the menu opens, so the menu starts with the manager's registration
        // buttons shown.
        gerente();
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Cadastrar Mensagens");
        Homenagens_Mensagem_Cadastro c = proxima(m, Homenagens_Mensagem_Cadastro.class);
        // The first submit has no text and must be refused with a toast, without writing a row.
        clicar(c, "Cadastrar Texto");
        esperarTarefas();
        assertEquals("Você deve informar o texto", toast());
        ((Spinner) c.findViewById(R.id.spnTipo)).setSelection(1);
        digitar(c, R.id.edtMensagem, "Ave Maria");
        clicar(c, "Cadastrar Texto");
        esperarTarefas();
        assertEquals(Collections.singletonList("Oracao:Ave Maria"), consulta("SELECT CONCAT(Tipo, ':', Mensagem) FROM HomenagensMensagens"));
    }
}
