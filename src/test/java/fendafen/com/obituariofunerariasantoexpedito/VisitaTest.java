/*
 * Checks visit requests from both sides. A visitor asks for a visit from the menu's banner or from
 * its button, and a manager sees the pending visits and marks one done. Results are checked
 * through toasts, the menu's counter and the Visita rows.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class VisitaTest extends BaseTest {

    /**
     * Fills in the given name and phone with a fixed address, submits, and waits for pending tasks
     * so the toast is ready to read.
     */
    private void pedir(VisitaSolicitacao v, String nome, String telefone) {
        digitar(v, R.id.edtNome, nome);
        digitar(v, R.id.edtTelefone, telefone);
        digitar(v, R.id.edtEndereco, "Rua A, 1");
        clicar(v, "Solicitar Visita");
        esperarTarefas();
    }

    @Test
    public void requestsFromBannerAndButtonAwaitAVisit() throws Exception {
        menu m = abrir(menu.class, new Intent());
        // Clicking the slide described as 'Contato' opens the same request form as the button.
        m.onSliderClick(new DefaultSliderView(m).description("Contato"));
        VisitaSolicitacao banner = proxima(m, VisitaSolicitacao.class);
        // An empty phone is refused with a message, and the form stays open for the second try.
        pedir(banner, "Ana", "");
        assertEquals("Você deve informar o nome e o telefone", toast());
        pedir(banner, "Ana", "1111");
        assertEquals("Solicitação enviada! Entraremos em contato.", toast());
        esperar(banner::isFinishing);

        clicar(m, "Solicitar Visita");
        pedir(proxima(m, VisitaSolicitacao.class), "Beto", "2222");
        // Values are stored upper-cased with status 'AGUARDANDO'; the address's own comma shows
        // inside the joined text.
        assertEquals(Arrays.asList("ANA,1111,RUA A, 1,AGUARDANDO", "BETO,2222,RUA A, 1,AGUARDANDO"),
                consulta("SELECT CONCAT_WS(',', Nome, Telefone, Endereco, Status) FROM Visita ORDER BY VisitaId"));
    }

    @Test
    public void managerMarksAVisitDone() throws Exception {
        sql("INSERT INTO Visita (Data, Nome, Telefone, Endereco, Status) VALUES ('01/12/2026', 'ANA', '1111', 'RUA A', 'AGUARDANDO'), ('02/12/2026', 'BETO', '2222', 'RUA B', 'AGUARDANDO')");
        gerente();
        menu m = abrir(menu.class, new Intent());
        // The menu counter shows the number of 'AGUARDANDO' visits: 2 here, and 1 after one is
        // marked done.
        assertEquals("2", texto(m, R.id.txtContaContato));
        clicar(m, "Visitas Solicitadas");
        VisitaListagem l = proxima(m, VisitaListagem.class);
        ListView lv = l.findViewById(R.id.lvVisitas);
        assertEquals("ANA|1111|RUA A|01/12/2026|", linha(lv, 0));
        lv.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarTarefas();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(Arrays.asList("ANA:REALIZADA", "BETO:AGUARDANDO"), consulta("SELECT CONCAT(Nome, ':', Status) FROM Visita ORDER BY VisitaId"));
        assertEquals("1", texto(abrir(menu.class, new Intent()), R.id.txtContaContato));
    }
}
