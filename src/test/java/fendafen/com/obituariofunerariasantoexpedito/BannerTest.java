/*
 * Logs in as manager and reaches banner registration from the menu. It first checks that an empty
 * form is refused with a toast and that nothing is stored. It then fills in the campaign, dates
 * and placement, uploads a picked image, registers the banner, and checks the single stored row.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;

import java.util.List;

public class BannerTest extends BaseTest {

    @Test
    public void managerRegistersABannerWithItsImage() throws Exception {
        gerente();
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Cadastrar Banner");
        Banner_Cadastro b = proxima(m, Banner_Cadastro.class);
        clicar(b, "Cadastrar Banner");
        // The refusal comes from a background task, so the test waits for it before reading the
        // toast.
        esperarTarefas();
        assertEquals("Você deve informar a Campanha, o Início e o Fim!!!", toast());
        assertEquals(0, consulta("SELECT BannerId FROM Banners").size());

        digitar(b, R.id.edtNomeCampanha, "Natal");
        // Dates are typed as bare digits; the assertion below expects them stored in
        // year-month-day order.
        digitar(b, R.id.edtDataInicio, "01122026");
        digitar(b, R.id.edtDataFim, "31122026");
        ((Spinner) b.findViewById(R.id.spnLocalVeiculacao)).setSelection(1);
        escolherFoto(b, "Escolher Imagem");
        clicar(b, "Enviar Imagem");
        // Registration waits for the upload to be confirmed, so the image path is known when the
        // row is saved.
        esperar(() -> "Imagem enviada com sucesso ...".equals(toast()));
        clicar(b, "Cadastrar Banner");
        esperar(b::isFinishing);
        List<String> linha = consulta("SELECT CONCAT_WS(',', NomeCampanha, DataInicio, DataFim, LocalVeiculacao, Status, CaminhoImagem) FROM Banners");
        assertEquals(1, linha.size());
        // The stored path starts with file: because escolherFoto answers the picker with a file
        // URI.
        assertTrue(linha.get(0), linha.get(0).startsWith("NATAL,2026-12-01,2026-12-31,TV,ATIVA,file:") && linha.get(0).contains("/Banners/"));
    }
}
