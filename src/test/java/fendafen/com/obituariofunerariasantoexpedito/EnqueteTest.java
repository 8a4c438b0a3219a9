/*
 * Tests for polls. An active poll opens by itself from the menu, cannot be left with back, stores
 * the single answer chosen, and does not open again once answered. A poll with no possible
 * answers, or whose load fails, closes at once. An expired poll is not opened. A manager can
 * register a question and its answers once the end date is complete, and a question left empty is
 * refused.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class EnqueteTest extends BaseTest {

    @Test
    public void activePollOpensAtStartAndTakesOneAnswer() throws Exception {
        // The poll feature is switched on in the configuration, which limparBanco sets to off
        // before each test.
        sql("UPDATE Configuracoes SET Enquete='SIM'");
        // The end date is far enough ahead that the poll counts as active.
        sql("INSERT INTO EnquetePerguntas (PerguntaId, Pergunta, DataFim) VALUES (1, 'GOSTOU DO ATENDIMENTO?', '2099-12-31')");
        sql("INSERT INTO EnqueteRespotasPossiveis (PerguntaId, Resposta) VALUES (1, 'SIM'), (1, 'NAO')");
        menu m = abrir(menu.class, new Intent());
        // The menu opens the poll on its own after a background check, so the test waits for that
        // start.
        esperar(() -> shadowOf(m).peekNextStartedActivity() != null);
        Enquete_Perguntar p = proxima(m, Enquete_Perguntar.class);
        assertEquals("GOSTOU DO ATENDIMENTO?", texto(p, R.id.tvPergunta));
        ListView respostas = p.findViewById(R.id.lvRespostasPossiveis);
        // Row 1 holds the second possible answer, rendered as its text followed by "|".
        assertEquals("NAO|", linha(respostas, 1));

        // Back press is ignored, so the poll can only be left by answering.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        respostas.performItemClick(null, 1, 1);
        esperar(p::isFinishing);
        assertEquals(Collections.singletonList("NAO"), consulta("SELECT Resposta FROM EnqueteRespostas WHERE PerguntaId=1"));

        menu denovo = abrir(menu.class, new Intent());
        // Two waits let a task queued from an earlier task's result finish as well.
        esperarTarefas();
        esperarTarefas();
        assertNull(shadowOf(denovo).getNextStartedActivity());
    }

    @Test
    public void pollWithNothingToAnswerCloses() throws Exception {
        Intent enquete = new Intent().putExtra("Chave_PerguntaId", "1").putExtra("Chave_Pergunta", "GOSTOU?");
        // With no answers the screen closes without a toast, unlike the failed load below.
        assertTrue("no answers registered", abrir(Enquete_Perguntar.class, enquete).isFinishing());
        assertNull(toast());
        sql("RENAME TABLE EnqueteRespotasPossiveis TO RespostasFora"); // the server fails the load
        try {
            assertTrue(abrir(Enquete_Perguntar.class, enquete).isFinishing());
            assertEquals("Erro de conexao com o servidor", toast());
        } finally {
            sql("RENAME TABLE RespostasFora TO EnqueteRespotasPossiveis");
        }
    }

    @Test
    public void expiredPollDoesNotOpen() throws Exception {
        sql("UPDATE Configuracoes SET Enquete='SIM'");
        // An end date in the past keeps the poll from opening even though polls are switched on.
        sql("INSERT INTO EnquetePerguntas (PerguntaId, Pergunta, DataFim) VALUES (1, 'VELHA?', '2001-01-01')");
        menu m = abrir(menu.class, new Intent());
        esperarTarefas();
        esperarTarefas();
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void managerRegistersAPollWithItsAnswers() throws Exception {
        gerente();
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Cadastrar Enquete");
        Enquete_Cadastro c = proxima(m, Enquete_Cadastro.class);
        // Records the connections open before registering, so the wait below can tell when the
        // registration's own connections have closed.
        int abertas = conexoes();
        digitar(c, R.id.edtPergunta, "Gostou do atendimento?");
        digitar(c, R.id.edtDataFim, "311"); // end date not finished: the question is not stored
        responder(c, "Sim");
        assertEquals(0, consulta("SELECT PerguntaId FROM EnquetePerguntas").size());
        assertEquals(0, consulta("SELECT RespostaId FROM EnqueteRespotasPossiveis").size());

        digitar(c, R.id.edtDataFim, "31122030");
        // The field inserts the slashes itself as the digits are typed.
        assertEquals("31/12/2030", texto(c, R.id.edtDataFim));
        responder(c, "Sim");
        // Waiting on the connection count instead of on tasks ensures the stored rows are final
        // before they are read.
        esperar(() -> conexoes() <= abertas);
        // The question is stored in upper case with its end date converted, and gets id 1 because
        // the table was truncated.
        assertEquals(Collections.singletonList("1,GOSTOU DO ATENDIMENTO?,2030-12-31,ATIVA"),
                consulta("SELECT CONCAT_WS(',', PerguntaId, Pergunta, DataFim, Status) FROM EnquetePerguntas"));
        assertEquals(Collections.singletonList("1:SIM"), consulta("SELECT CONCAT(PerguntaId, ':', Resposta) FROM EnqueteRespotasPossiveis"));
    }

    /**
     * Opens the answer dialog, types the answer into its only view, confirms it, and waits for the
     * background save.
     */
    private static void responder(Enquete_Cadastro c, String resposta) {
        clicar(c, "Cadastrar Resposta");
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(resposta);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarTarefas();
    }

    @Test
    public void pollWithoutQuestionIsRefused() throws Exception {
        Enquete_Cadastro c = abrir(Enquete_Cadastro.class, new Intent());
        clicar(c, "Cadastrar Resposta");
        esperarTarefas();
        assertEquals("Você deve informa a Pergunta e a data do fim da enquete", toast());
        assertEquals(0, consulta("SELECT PerguntaId FROM EnquetePerguntas").size());
    }
}
