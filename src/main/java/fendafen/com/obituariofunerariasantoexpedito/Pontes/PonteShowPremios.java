/*
 * Records one prize draw result as nine Strings: id, winner name, prize, draw date, draw time,
 * image path, city, SorteioId and Status. Each field has a getter and setter and no logic. It
 * carries both id and SorteioId as separate values, so the two can differ. Date and time live in
 * separate text fields. Because it is Serializable, an instance can travel whole in a Bundle or
 * Intent extra.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular Show de Premios.
public class PonteShowPremios implements Serializable
{
    /**
     * After the empty constructor every field is null, so each getter returns null until its
     * setter is called.
     */
    String id, NomeGanhador, Premio, DataSorteio, CaminhoImagem, Cidade, SorteioId, Status, HoraSorteio;

    public PonteShowPremios()
    {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // this. separates the field from the same-named parameter; the other setters rely on case
        // alone.
        this.id = id;
    }

    public String getNomeGanhador() {
        return NomeGanhador;
    }

    public void setNomeGanhador(String nomeGanhador) {
        NomeGanhador = nomeGanhador;
    }

    public String getPremio() {
        return Premio;
    }

    public void setPremio(String premio) {
        Premio = premio;
    }

    public String getDataSorteio() {
        return DataSorteio;
    }

    public void setDataSorteio(String dataSorteio) {
        DataSorteio = dataSorteio;
    }

    public String getCaminhoImagem() {
        return CaminhoImagem;
    }

    public void setCaminhoImagem(String caminhoImagem) {
        CaminhoImagem = caminhoImagem;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getSorteioId() {
        return SorteioId;
    }

    public void setSorteioId(String sorteioId) {
        SorteioId = sorteioId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getHoraSorteio() {
        return HoraSorteio;
    }

    public void setHoraSorteio(String horaSorteio) {
        HoraSorteio = horaSorteio;
    }
}
