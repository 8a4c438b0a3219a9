/*
 * Covers creating and editing obituaries and the TV screen that rotates through chosen obituaries
 * with their tributes. The registration tests fill ObituarioCadastro with typed digits and a
 * picked photo, then read ObituarioOnLine back. The TV tests step Obituario_TV forward by
 * advancing the main looper with idleFor. Tributes are inserted between steps to check that only
 * those arriving while an obituary is shown start Obituario_TV_HomenagemRecebida. conexoes is read
 * before the TV opens and again at the end to check the screen releases what it opened.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class ObituarioCadastroTest extends BaseTest {

    @Test
    public void newObituaryWithPhotoTopsTheList() throws Exception {
        // An existing row with Numerador 5 means the new obituary must be numbered 6, one above
        // the highest.
        sql("INSERT INTO ObituarioOnLine (Numerador, NomeObito) VALUES (5, 'ANTIGO')");
        gerente();
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Cadastrar Obituário");
        ObituarioCadastro c = proxima(m, ObituarioCadastro.class);
        // Typed in mixed case; the query below expects it stored as "JOSE DA SILVA".
        digitar(c, R.id.edtNomeObito, "Jose da Silva");
        digitar(c, R.id.edtIdade, "80");
        // Only digits are typed; the date and time come back as 01/02/2030 and 15:30, so the form
        // inserts the separators.
        digitar(c, R.id.edtDataSepultamento, "01022030");
        digitar(c, R.id.edtHorarioSepultamento, "1530");
        // The returned file is the one picked, compared byte for byte with the stored copy at the
        // end.
        File foto = escolherFoto(c, "Escolher Foto");
        clicar(c, "Enviar Foto");
        // The upload finishes asynchronously; waiting for the success toast before saving makes
        // sure CaminhoFoto is known when the row is written.
        esperar(() -> "Foto enviada com sucesso ...".equals(toast()));
        clicar(c, "Cadastrar Obituário");
        esperar(c::isFinishing);

        // Ordering by Numerador DESC puts the new row, 6, before ANTIGO, 5; the trailing comma is
        // the empty ConhecidoComo.
        assertEquals(Arrays.asList("JOSE DA SILVA,6,80,01/02/2030,15:30,", "ANTIGO,5,,,,"),
                consulta("SELECT CONCAT_WS(',', NomeObito, Numerador, Idade, DataSepultamento, HorarioSepultamento, ConhecidoComo) FROM ObituarioOnLine ORDER BY Numerador DESC"));
        String caminho = consulta("SELECT CaminhoFoto FROM ObituarioOnLine WHERE Numerador=6").get(0);
        assertTrue(caminho, caminho.contains("FotosObituario"));
        // Uri.parse(...).getPath() turns the stored file URI into a path, and its contents must
        // equal the photo that was picked.
        assertArrayEquals(Files.readAllBytes(foto.toPath()), Files.readAllBytes(new File(Uri.parse(caminho).getPath()).toPath()));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        ObituarioCadastro c = abrir(ObituarioCadastro.class, new Intent());
        clicar(c, "Cadastrar Obituário");
        esperarTarefas();
        assertEquals("Você deve informar o nome do falecido!!!", toast());
        assertEquals(0, consulta("SELECT NomeObito FROM ObituarioOnLine").size());
    }

    @Test
    public void editingChangesTheChosenRow() throws Exception {
        sql("INSERT INTO ObituarioOnLine (Numerador, NomeObito, Idade, LocalVelorioSala) VALUES (1, 'ANA', '70', '2'), (2, 'BETO', '60', '1')");
        ObituarioCadastro c = abrir(ObituarioCadastro.class, new Intent());
        clicar(c, "Alterar Obituário");
        ObituarioCadastro_Alterar lista = proxima(c, ObituarioCadastro_Alterar.class);
        ListView lv = lista.findViewById(R.id.lvObituario);
        // The edit list shows the higher Numerador first, so BETO (2) is at position 0 and ANA
        // (1), tapped here, at position 1.
        lv.performItemClick(null, 1, 1);
        ObituarioCadastro edicao = proxima(lista, ObituarioCadastro.class);
        assertEquals("ANA", texto(edicao, R.id.edtNomeObito));
        // The opened form is filled from the chosen row, including LocalVelorioSala.
        assertEquals("2", texto(edicao, R.id.edtLocalVelorioSala));
        digitar(edicao, R.id.edtIdade, "71");
        clicar(edicao, "ATUALIZAR OBITUÁRIO");
        esperar(edicao::isFinishing);
        // Only ANA's Idade changes; her Numerador and the whole BETO row stay as seeded.
        assertEquals(Arrays.asList("ANA,1,71,2", "BETO,2,60,1"),
                consulta("SELECT CONCAT_WS(',', NomeObito, Numerador, Idade, LocalVelorioSala) FROM ObituarioOnLine ORDER BY NomeObito"));
    }

    @Test
    public void tvShowsChosenObituariesInTurnWithTheirTributes() throws Exception {
        // ANA and BETO have full burial data; CARLA has empty fields and is never chosen.
        sql("INSERT INTO ObituarioOnLine (ObituarioId, Numerador, NomeObito, Idade, LocalSepultamento, HorarioSepultamento, DataSepultamento, LocalVelorioSala) VALUES " +
                "(1, 1, 'ANA', '70', 'SAUDADE', '10:00', '01/02/2030', '3'), (2, 2, 'BETO', '60', 'PAZ', '11:00', '02/02/2030', '4'), (3, 3, 'CARLA', '50', 'X', '', '', '')");
        // PEDRO's candle for BETO and both of ANA's tributes exist before the TV starts, so none
        // of them may trigger the received-tribute screen.
        sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo, Mensagem) VALUES (2, 'PEDRO', 'Vela', NULL), (1, 'JOAO', 'Flores', NULL), (1, 'LUIZA', 'Mensagem', 'Saudades eternas')");
        sql("INSERT INTO Banners (DataInicio, DataFim, LocalVeiculacao, CaminhoImagem, Status) VALUES ('2000-01-01', '2099-12-31', 'TODOS', 'file:///b.png', 'ATIVA')");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gerente();
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Obituário na TV");
        ObituarioCadastro_Alterar escolha = proxima(m, ObituarioCadastro_Alterar.class);
        ListView lv = escolha.findViewById(R.id.lvObituario);
        // With CARLA (3) at position 0, positions 1 and 2 are BETO and ANA; a real row view is
        // passed so the tap acts on that row.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        // With this value the screen leaves BETO only after the 1.6 s, 12 s and 48 s steps below,
        // about 61.6 s of looper time in total.
        digitar(escolha, R.id.edtTempoObito, "1");
        clicar(escolha, "Mostrar na TV");
        Intent tv = shadowOf(escolha).peekNextStartedActivity();
        // The ids are passed in tap order, BETO's 2 before ANA's 1, and that is the order the
        // screen shows them.
        assertArrayEquals(new String[]{"2", "1"}, tv.getStringArrayExtra("Chave_ArrayObituarios"));
        assertEquals(1, tv.getIntExtra("Chave_TempoObito", 0));
        // Connections are counted before the TV opens, so the last wait can check they fall back
        // to this level.
        int abertas = conexoes();
        Obituario_TV tela = proxima(escolha, Obituario_TV.class);

        // Advances past the screen's first delayed load, after which BETO's data must be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        esperar(() -> texto(tela, R.id.txt_em_NomeObito).equals("BETO"));
        assertEquals("60", texto(tela, R.id.txtIdade));
        // Burial time and date are combined into one sentence: "Sepultamento às 11:00 do dia:
        // 02/02/2030".
        assertEquals("Sepultamento às 11:00 do dia: 02/02/2030", texto(tela, R.id.txtDataHoraSepultamento));
        assertEquals("SALA: 4", texto(tela, R.id.tvNumeroSala));
        esperarTarefas();
        assertNull("PEDRO's candle was lit before BETO was shown", shadowOf(tela).getNextStartedActivity());
        // A candle inserted while BETO is on screen is new to the TV; after 12 s of looper time it
        // must be announced in its own screen.
        sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo) VALUES (2, 'MARIA', 'Vela')");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        Obituario_TV_HomenagemRecebida vela = proxima(tela, Obituario_TV_HomenagemRecebida.class);
        assertEquals("MARIA|Acendeu uma Vela", texto(vela, R.id.txtNome) + "|" + texto(vela, R.id.txtTipoHomenagem));

        // The remaining 48 s close the announcement and move on to ANA, the second id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(48));
        assertTrue(vela.isFinishing());
        esperar(() -> texto(tela, R.id.txt_em_NomeObito).equals("ANA"));
        // The burial place is shown with "CEMITÉRIO " in front of the stored value.
        assertEquals("CEMITÉRIO SAUDADE", texto(tela, R.id.txtLocalSepultamento));
        // Message tributes scroll as "Mensagem de NAME: text"; here that is LUIZA's.
        esperar(() -> texto(tela, R.id.txtMensagemRolando).contains("Mensagem de LUIZA: Saudades eternas"));
        assertEquals(2, ((ListView) tela.findViewById(R.id.lvHomenagens)).getAdapter().getCount());
        esperarTarefas();
        // Tributes ANA already had when she came on screen are listed but not announced.
        assertNull("ANA's tributes came before she was shown", shadowOf(tela).getNextStartedActivity());
        esperar(() -> conexoes() <= abertas);
    }

    @Test
    public void tvTurningToAnObituaryWithoutTributesShowsNoneOfThePrevious() throws Exception {
        sql("INSERT INTO ObituarioOnLine (ObituarioId, Numerador, NomeObito) VALUES (1, 1, 'ANA'), (2, 2, 'CLARA')");
        sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo, Mensagem) VALUES (1, 'LUIZA', 'Mensagem', 'Saudades eternas')");
        // Opened directly with the extras the chooser sends: the obituary ids in order and the
        // time value.
        Obituario_TV tela = abrir(Obituario_TV.class, new Intent().putExtra("Chave_ArrayObituarios", new String[]{"1", "2"}).putExtra("Chave_TempoObito", 1));
        ListView lista = tela.findViewById(R.id.lvHomenagens);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        esperar(() -> texto(tela, R.id.txtMensagemRolando).contains("LUIZA"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After the switch CLARA's list must be empty rather than still holding ANA's tribute.
        esperar(() -> texto(tela, R.id.txt_em_NomeObito).equals("CLARA") && lista.getAdapter().getCount() == 0);
        esperarTarefas();
        // The scrolling message is cleared too, not left showing LUIZA's text.
        assertEquals("", texto(tela, R.id.txtMensagemRolando));
        assertNull(shadowOf(tela).getNextStartedActivity());

        // RITA's flower is CLARA's first tribute, inserted while she is on screen, so it must be
        // announced even though her list started empty.
        sql("INSERT INTO Homenagens (ObituarioId, Nome, Tipo) VALUES (2, 'RITA', 'Flores')");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
        assertEquals("RITA", proxima(tela, Obituario_TV_HomenagemRecebida.class).getIntent().getStringExtra("Chave_Nome"));
    }

    @Test
    public void tvSliderShowsOnlyCurrentTvBanners() throws Exception {
        sql("INSERT INTO ObituarioOnLine (ObituarioId, Numerador, NomeObito) VALUES (1, 1, 'ANA')");
        // Both banners are for the TV, but VELHO ended in 2001, so only ATUAL falls within its
        // dates.
        sql("INSERT INTO Banners (NomeCampanha, DataInicio, DataFim, LocalVeiculacao, CaminhoImagem, Status) VALUES " +
                "('ATUAL', '2000-01-01', '2099-12-31', 'TV', 'file:///atual.png', 'ATIVA'), ('VELHO', '2000-01-01', '2001-01-01', 'TV', 'file:///velho.png', 'ATIVA')");
        Obituario_TV tela = abrir(Obituario_TV.class, new Intent().putExtra("Chave_ArrayObituarios", new String[]{"1"}).putExtra("Chave_TempoObito", 4));
        SliderLayout slider = tela.findViewById(R.id.slImages);
        // Banners load asynchronously; the test waits for the first slide before comparing.
        esperar(() -> !slides(slider).isEmpty());
        assertEquals(Collections.singletonList("file:///atual.png"), slides(slider));
    }
}
