/*
 * Tests for job vacancies. In the first, a vacancy posted through the menu is refused until it has
 * a type. Once accepted, it is stored in upper case, still open, with this installation's
 * messaging token. In the second, a tap on an open vacancy is refused unless the stored token
 * matches this installation's. The owner's vacancy is cancelled through the dialog, and every
 * other row is left unchanged.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

public class EmpregoTest extends BaseTest {

    @Test
    public void postVacancyWithThisInstallsToken() throws Exception {
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Vagas de Emprego");
        Emprego_Lista lista = proxima(m, Emprego_Lista.class);
        clicar(lista, "Cadastrar Vaga");
        Emprego_Cadastrar c = proxima(lista, Emprego_Cadastrar.class);

        clicar(c, "Enviar Vaga");
        esperarTarefas();
        // The refusal is checked together with an empty table, so nothing reached the database.
        assertEquals("Você deve informa o tipo de vaga", toast());
        assertEquals(0, consulta("SELECT id FROM Empregos").size());

        digitar(c, R.id.edtTipo, "Pedreiro");
        digitar(c, R.id.edtLocal, "Centro");
        digitar(c, R.id.edtTelefone, "1199999");
        clicar(c, "Enviar Vaga");
        esperar(c::isFinishing);
        // Type and place are upper-cased before storing, while the phone number is kept as typed.
        assertEquals(Collections.singletonList("PEDREIRO,CENTRO,1199999,EM ABERTO," + FirebaseInstanceId.getInstance().getToken()),
                consulta("SELECT CONCAT_WS(',', Tipo, Local, Telefones, Situacao, TokenCadastro) FROM Empregos"));
    }

    @Test
    public void onlyThePosterClosesAVacancy() throws Exception {
        String meu = FirebaseInstanceId.getInstance().getToken();
        // Four rows: A open and posted here, B open but posted by another token, C posted here but
        // already filled, and D open with no token.
        sql("INSERT INTO Empregos (Tipo, TokenCadastro, Situacao) VALUES ('A', ?, 'EM ABERTO'), ('B', 'outro', 'EM ABERTO'), ('C', ?, 'PREENCHIDA'), ('D', NULL, 'EM ABERTO')", meu, meu);
        Emprego_Lista lista = abrir(Emprego_Lista.class, new Intent());
        ListView lv = lista.findViewById(R.id.lvVagasEmprego);
        // The filled vacancy C is not listed, so the rows are A, B and D at positions 0, 1 and 2.
        assertEquals(3, lv.getAdapter().getCount());

        lv.performItemClick(null, 2, 2); // posted before its install had a token
        assertEquals("Somente o proponente da vaga por alterar dados", toast());
        // B carries another installation's token, so it is refused the same way.
        lv.performItemClick(null, 1, 1);
        assertEquals("Somente o proponente da vaga por alterar dados", toast());

        lv.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(lista::isFinishing);
        // Only A changed; the rows that were refused, and the one not listed, keep their status.
        assertEquals(Arrays.asList("A:CANCELADA", "B:EM ABERTO", "C:PREENCHIDA", "D:EM ABERTO"), consulta("SELECT CONCAT(Tipo, ':', Situacao) FROM Empregos ORDER BY Tipo"));
        assertTrue(toast().startsWith("Dados Enviadas"));
    }
}
