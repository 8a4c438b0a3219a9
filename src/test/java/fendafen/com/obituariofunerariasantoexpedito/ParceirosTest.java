/*
 * Checks the partner screens: browsing groups to see each group's active partners, and the manager
 * form that adds a partner to a group. grupos seeds the same two groups and three partners for
 * both tests. Each test works from Parceiros_Grupos, first showing a group's partners and then
 * checking the result of a registration.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ParceirosTest extends BaseTest {

    /**
     * FARMÁCIAS gets one ATIVO and one INATIVO partner and ÓTICAS one ATIVO partner, so filtering
     * by status shows in the counts.
     */
    private void grupos() throws Exception {
        sql("INSERT INTO ParceirosGrupos (ParceirosGrupoId, ParceirosGrupos) VALUES (1, 'FARMÁCIAS'), (2, 'ÓTICAS')");
        sql("INSERT INTO Parceiros (ParceirosGrupoId, Nome, Endereco, Cidade, Telefone, Whatsapp, Desconto, Situacao) VALUES " +
                "(1, 'FARMA BOA', 'RUA A', 'SANTOS', '3333', '9999', '10%', 'ATIVO'), (1, 'FARMA VELHA', 'RUA B', 'SANTOS', '', '', '5%', 'INATIVO'), " +
                "(2, 'OTICA LUZ', 'RUA C', 'SANTOS', '', '', '15%', 'ATIVO')");
    }

    @Test
    public void groupTapShowsItsActivePartnersWithDiscount() throws Exception {
        grupos();
        sql("INSERT INTO Banners (NomeCampanha, CaminhoImagem, Status) VALUES ('A', 'file:///banner.png', 'ATIVA')");
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Parceiros");
        Parceiros_Grupos p = proxima(m, Parceiros_Grupos.class);
        // A banner with no dates or location still appears in this screen's slider.
        assertEquals(Collections.singletonList("file:///banner.png"), slides((SliderLayout) p.findViewById(R.id.slImages)));
        ListView grupos = p.findViewById(R.id.lvGrupos);
        assertEquals(2, grupos.getAdapter().getCount());
        // Each row's texts come back joined by "|", as the expected strings show.
        assertEquals("FARMÁCIAS|", linha(grupos, 0));

        grupos.performItemClick(null, 0, 0);
        esperarTarefas();
        ListView parceiros = p.findViewById(R.id.lvParceiros);
        assertTrue(visivel(p, R.id.lvParceiros));
        // Only FARMA BOA is listed; FARMA VELHA is INATIVO.
        assertEquals(1, parceiros.getAdapter().getCount());
        // Address joins street and city with " - ", and phone and WhatsApp share one line.
        assertEquals("FARMA BOA|RUA A - SANTOS|Tel: 3333  WhatsApp: 9999|Desconto: 10%|", linha(parceiros, 0));
        // Opening a group records one CONVENIOS access.
        assertEquals(Collections.singletonList("1"), consulta("SELECT COUNT(*) FROM ContadorAcesso WHERE Local='CONVENIOS'"));
    }

    @Test
    public void managerRegistersAPartnerInAGroup() throws Exception {
        grupos();
        gerente();
        menu m = abrir(menu.class, new Intent());
        clicar(m, "Cadastrar Parceiro");
        Parceiros_Cadastro c = proxima(m, Parceiros_Cadastro.class);
        // Submitting with no name is refused with a toast.
        clicar(c, "Cadastrar Parceiro");
        esperarTarefas();
        assertEquals("Você deve informar o nome do parceiro", toast());

        ((Spinner) c.findViewById(R.id.spnGrupo)).setSelection(1);
        digitar(c, R.id.edtNome, "Otica Sol");
        digitar(c, R.id.edtDesconto, "20%");
        clicar(c, "Cadastrar Parceiro");
        esperar(c::isFinishing);
        // The new partner is stored in upper case, as ATIVO, in group 2.
        assertEquals(Arrays.asList("OTICA LUZ", "OTICA SOL"), consulta("SELECT Nome FROM Parceiros WHERE ParceirosGrupoId=2 AND Situacao='ATIVO' ORDER BY Nome"));

        Parceiros_Grupos p = abrir(Parceiros_Grupos.class, new Intent());
        ((ListView) p.findViewById(R.id.lvGrupos)).performItemClick(null, 1, 1);
        esperarTarefas();
        // OTICA SOL sorts after OTICA LUZ, so it is at position 1 and shows the typed discount.
        String novo = linha((ListView) p.findViewById(R.id.lvParceiros), 1);
        assertTrue(novo, novo.startsWith("OTICA SOL|") && novo.contains("Desconto: 20%"));
    }
}
