/*
 * Checks the obituary list: order, the "VELANDO" state for those not yet buried, name search, the
 * access counter and the music button. Dates are built relative to today with dia, so the split
 * between waked and buried holds on any run date. abrirLista seeds two obituaries and reaches the
 * list through the menu, and every test starts from it.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import fendafen.com.obituariofunerariasantoexpedito.Utilitarios.BackgroundSoundService;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

public class ObituarioListagemTest extends BaseTest {

    /**
     * Returns today shifted by the given number of days in the dd/MM/yyyy form the rows store;
     * dia(-3) is three days ago, dia(1) tomorrow.
     */
    static String dia(int deslocamento) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, deslocamento);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    private ObituarioListagem abrirLista() throws Exception {
        // The four dia values fill the placeholders in order. JOSE died 3 days ago and was buried
        // yesterday; MARIA died today and is buried tomorrow, so only she is still being waked.
        sql("INSERT INTO ObituarioOnLine (Numerador, NomeObito, DataObito, Idade, CidadeSepultamento, HorarioSepultamento, DataSepultamento) VALUES " +
                "(1, 'JOSE DA SILVA', ?, '80', 'SANTOS', '10:00', ?), (2, 'MARIA SOUZA', ?, '70', 'SANTOS', '16:00', ?)",
                dia(-3), dia(-2), dia(0), dia(1));
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Obituário");
        return proxima(m, ObituarioListagem.class);
    }

    @Test
    public void listShowsNewestFirstAndWhoIsStillBeingWaked() throws Exception {
        ObituarioListagem l = abrirLista();
        GridView grid = l.findViewById(R.id.lvObituario);
        assertEquals(2, grid.getAdapter().getCount());
        // MARIA has the higher Numerador and comes first.
        View velando = grid.getAdapter().getView(0, null, grid);
        assertEquals("MARIA SOUZA", ((TextView) velando.findViewById(R.id.txtNome)).getText().toString());
        TextView situacao = velando.findViewById(R.id.txtDataObito);
        // A burial still ahead shows "VELANDO" in red in place of the death date.
        assertEquals("VELANDO", situacao.getText().toString());
        assertEquals(l.getResources().getColor(R.color.vermelho), situacao.getCurrentTextColor());
        View sepultado = grid.getAdapter().getView(1, null, grid);
        // Once the burial is past, the death date is shown instead.
        assertEquals(dia(-3), ((TextView) sepultado.findViewById(R.id.txtDataObito)).getText().toString());
        // Opening the list records exactly one OBITUARIO access.
        assertEquals(Collections.singletonList("1"), consulta("SELECT COUNT(*) FROM ContadorAcesso WHERE Local='OBITUARIO'"));

        // The subselect fetches JOSE's generated ObituarioId, so the candle lands on his page.
        sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo) SELECT ObituarioId, 'ANA', 'Vela' FROM ObituarioOnLine WHERE Numerador=1");
        grid.performItemClick(null, 1, 1);
        Obituario_Obito pagina = proxima(l, Obituario_Obito.class);
        assertEquals("JOSE DA SILVA", texto(pagina, R.id.txt_em_NomeObito));
        esperar(() -> !pagina.findViewById(R.id.lvHomenagens).isLayoutRequested());
        // Filling the tribute list must not scroll the page away from its top.
        assertEquals("page opens at its top", 0, pagina.findViewById(R.id.scrollViewMain).getScrollY());
    }

    @Test
    public void searchNarrowsByNameAndClearingShowsAll() throws Exception {
        ObituarioListagem l = abrirLista();
        GridView grid = l.findViewById(R.id.lvObituario);
        assertFalse(visivel(l, R.id.edtPesquisa));
        clicar(l, "Pesquisar");
        assertTrue(visivel(l, R.id.edtPesquisa));
        // Lowercase "silva" still matches "JOSE DA SILVA", so the search ignores case.
        digitar(l, R.id.edtPesquisa, "silva");
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Position 0 of the filtered grid opens JOSE, so clicks use the filtered list, not the
        // full one.
        assertEquals("JOSE DA SILVA", proxima(l, Obituario_Obito.class).txt_em_NomeObito.getText().toString());
        digitar(l, R.id.edtPesquisa, "");
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void musicButtonStartsAndStopsTheService() throws Exception {
        ObituarioListagem l = abrirLista();
        clicar(l, "Música");
        // The first tap stops the service, so the music is taken to be playing when the list
        // opens; the second tap starts it again.
        assertEquals(BackgroundSoundService.class.getName(), shadowOf(l).getNextStoppedService().getComponent().getClassName());
        clicar(l, "Música");
        assertEquals(BackgroundSoundService.class.getName(), shadowOf(l).getNextStartedService().getComponent().getClassName());
    }
}
