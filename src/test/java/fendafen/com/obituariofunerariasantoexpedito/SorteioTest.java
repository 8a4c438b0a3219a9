/*
 * Drives the draw screens on Robolectric and checks both what they show and the Sorteio rows they
 * write. Registration is tested empty and with an uploaded photo, editing is tested through the
 * list of draws, and the public prize show is tested with a coming prize, a drawn prize and no
 * prize at all. Each test seeds or reads the database with SQL through BaseTest's helpers, and
 * waits for pending work before it asserts on toasts and rows.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class SorteioTest extends BaseTest {

    @Test
    public void registerRefusesNoStatusAndNoPrize() throws Exception {
        // With nothing filled in, the status check comes first, so its message is shown before the
        // prize and date are looked at.
        SorteioCadastro s = abrir(SorteioCadastro.class, new Intent());
        clicar(s, "Cadastrar Sorteio");
        assertEquals("Atenção, Selecione o Status do Sorteio", toast());
        ((Spinner) s.findViewById(R.id.spnStatus)).setSelection(1);
        clicar(s, "Cadastrar Sorteio");
        // The second message is read only after pending tasks have run.
        esperarTarefas();
        assertEquals("Você deve informa o Premio e a Data do Sorteio!!! ", toast());
        // Neither refused attempt may leave a row behind.
        assertEquals(0, consulta("SELECT SorteioId FROM Sorteio").size());
    }

    @Test
    public void registerDrawWithUploadedPhoto() throws Exception {
        gerente();
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Cadastrar Sorteio");
        SorteioCadastro s = proxima(m, SorteioCadastro.class);
        File foto = escolherFoto(s, "Escolher Foto");
        // Picking a photo starts a crop activity for a result; the test answers it with the picked
        // file's URI and a 4x4 bitmap under the 'data' extra.
        Intent corte = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(corte, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto))
                .putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ImageView previa = s.findViewById(R.id.imagemEnviada);
        // The preview fills in later, so each poll advances the main looper by 200 ms until the
        // ImageView has a drawable.
        esperar(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return previa.getDrawable() != null; });
        clicar(s, "Enviar Foto");
        // The upload reports back asynchronously, so the test polls for its success toast instead
        // of reading it once.
        esperar(() -> "Foto enviada com sucesso ...".equals(toast()));

        digitar(s, R.id.edtNomePremio, "Televisão");
        // The hour is typed as '2000' and stored as '20:00', and the prize is stored upper-cased
        // as 'TELEVISÃO', as the query below expects.
        digitar(s, R.id.edtHoraSorteio, "2000");
        ((Spinner) s.findViewById(R.id.spnStatus)).setSelection(1);
        clicar(s, "Cadastrar Sorteio");
        esperar(s::isFinishing);
        String caminho = consulta("SELECT CaminhoImagem FROM Sorteio WHERE Premio='TELEVISÃO' AND HoraSorteio='20:00' AND Status='ATIVO'").get(0);
        // The stored path must be a file: URL inside a FotosPremios folder, and the bytes it
        // points to must equal the picked photo.
        assertTrue(caminho, caminho.startsWith("file:") && caminho.contains("FotosPremios"));
        assertArrayEquals(Files.readAllBytes(foto.toPath()), Files.readAllBytes(new File(Uri.parse(caminho).getPath()).toPath()));
    }

    @Test
    public void editDrawSetsWinnerAndStatus() throws Exception {
        sql("INSERT INTO Sorteio (Premio, DataSorteio, HoraSorteio, CaminhoImagem, Status) VALUES ('BICICLETA', '01/01/2030', '10:00', 'file:///b.png', 'ATIVO')");
        SorteioCadastro s = abrir(SorteioCadastro.class, new Intent());
        clicar(s, "Alterar Sorteio");
        // Connections open before the list are counted, so the test can wait until the list has
        // closed those it opened for its load.
        int abertas = conexoes();
        SorteioCadastro_Alterar lista = proxima(s, SorteioCadastro_Alterar.class);
        esperar(() -> conexoes() <= abertas);
        ListView lv = lista.findViewById(R.id.lvPremios);
        // Each list row reads prize|date|.
        assertEquals("BICICLETA|01/01/2030|", linha(lv, 0));
        lv.performItemClick(null, 0, 0);
        SorteioCadastro edicao = proxima(lista, SorteioCadastro.class);
        assertEquals("BICICLETA", texto(edicao, R.id.edtNomePremio));
        assertEquals("ATIVO", ((Spinner) edicao.findViewById(R.id.spnStatus)).getSelectedItem());

        digitar(edicao, R.id.edtGanhador, "MARIA");
        digitar(edicao, R.id.edtCidadeGanhador, "SANTOS");
        ((Spinner) edicao.findViewById(R.id.spnStatus)).setSelection(2);
        escolherFoto(edicao, "Escolher Foto"); // a photo picked, then not sent, keeps what was typed
        shadowOf(edicao).receiveResult(shadowOf(edicao).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        clicar(edicao, "ATUALIZAR SORTEIO");
        esperar(edicao::isFinishing);
        // A single row must remain, so the edit updates the seeded draw rather than inserting a
        // new one.
        assertEquals(Collections.singletonList("MARIA,SANTOS,SORTEADO,file:///b.png"),
                consulta("SELECT CONCAT_WS(',', NomeGanhador, Cidade, Status, CaminhoImagem) FROM Sorteio"));
    }

    @Test
    public void prizeShowCountsDaysAndListsDelivered() throws Exception {
        // The draw date is set five days ahead in dd/MM/yyyy, the format the rows use, so the
        // counter should read ' 5 ' with its spaces.
        Calendar daqui5 = Calendar.getInstance();
        daqui5.add(Calendar.DATE, 5);
        sql("INSERT INTO Sorteio (Premio, DataSorteio, Status) VALUES ('TV', ?, 'ATIVO')", new SimpleDateFormat("dd/MM/yyyy").format(daqui5.getTime()));
        // This delivered prize with a winner is the one entry expected in the winners grid; the
        // active TV has no winner and must not appear.
        sql("INSERT INTO Sorteio (Premio, DataSorteio, NomeGanhador, Cidade, Status) VALUES ('RADIO', '01/01/2020', 'JOAO', 'SANTOS', 'ENTREGUE')");
        sql("INSERT INTO Banners (NomeCampanha, CaminhoImagem, Status) VALUES ('A', 'file:///banner.png', 'ATIVA')");
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Show de Prêmios");
        SorteioListagem l = proxima(m, SorteioListagem.class);
        // The slider holds a fixed 'Contato' slide first, then the image path of each active
        // banner.
        assertEquals(Arrays.asList("Contato", "file:///banner.png"), slides((SliderLayout) l.findViewById(R.id.slImages)));
        assertEquals(" 5 ", texto(l, R.id.tvContadorDias));
        assertTrue(visivel(l, R.id.tvfaltam));
        GridView ganhadores = l.findViewById(R.id.lvGanhadores);
        assertEquals(1, ganhadores.getAdapter().getCount());
        assertTrue(linha(ganhadores, 0), linha(ganhadores, 0).contains("JOAO"));
        // Opening the show must log exactly one access under 'SHOW DE PREMIOS'.
        assertEquals(Collections.singletonList("1"), consulta("SELECT COUNT(*) FROM ContadorAcesso WHERE Local='SHOW DE PREMIOS'"));
    }

    @Test
    public void prizeShowNamesTheWinnerOfADrawnPrize() throws Exception {
        // A drawn prize puts the winner's name where the prize text goes and hides the day
        // counter.
        sql("INSERT INTO Sorteio (Premio, DataSorteio, NomeGanhador, Status) VALUES ('TV', '01/01/2020', 'ANA', 'SORTEADO')");
        SorteioListagem l = abrir(SorteioListagem.class, new Intent());
        assertEquals("ANA", texto(l, R.id.tvPoderaserSeu));
        assertEquals("*** GANHADOR ***", texto(l, R.id.tvDiasparaSorteio));
        assertFalse(visivel(l, R.id.tvContadorDias));
    }

    @Test
    public void prizeShowWithoutPrizesSaysNewOnesComeSoon() {
        // With an empty Sorteio table, the show still displays its coming-soon text.
        SorteioListagem l = abrir(SorteioListagem.class, new Intent());
        assertTrue(l.findViewById(R.id.tvPoderaserSeu).isShown());
        assertEquals("Aguarde... EM BREVE Novos Prêmios", texto(l, R.id.tvPoderaserSeu));
    }
}
