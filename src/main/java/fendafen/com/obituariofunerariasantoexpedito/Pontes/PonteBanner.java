/*
 * Carries one banner campaign as seven String fields with plain getters and setters. Start date,
 * end date, placement and status are stored as text, so any date comparison or status check
 * happens in the code that reads them. Because it is Serializable, a whole instance can be passed
 * in a Bundle or Intent extra.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Obejto para manipular Banner.
public class PonteBanner implements Serializable
{
    /**
     * These fields are package-private, so other Pontes classes can set them without the setters.
     */
    String BannerId, NomeCampanha, DataInicio, DataFim, LocalVeiculacao, CaminhoImagem,Status;

    public PonteBanner()
    {
    }

    public String getBannerId() {
        return BannerId;
    }

    public void setBannerId(String bannerId) {
        BannerId = bannerId;
    }

    public String getNomeCampanha() {
        return NomeCampanha;
    }

    public void setNomeCampanha(String nomeCampanha) {
        NomeCampanha = nomeCampanha;
    }

    public String getDataInicio() {
        return DataInicio;
    }

    public void setDataInicio(String dataInicio) {
        DataInicio = dataInicio;
    }

    public String getDataFim() {
        return DataFim;
    }

    public void setDataFim(String dataFim) {
        DataFim = dataFim;
    }

    public String getLocalVeiculacao() {
        return LocalVeiculacao;
    }

    public void setLocalVeiculacao(String localVeiculacao) {
        LocalVeiculacao = localVeiculacao;
    }

    public String getCaminhoImagem() {
        return CaminhoImagem;
    }

    public void setCaminhoImagem(String caminhoImagem) {
        // The setters store the value exactly as given, null included.
        CaminhoImagem = caminhoImagem;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
