/*
 * Holds one obituary record as thirteen String fields, each with a getter and setter and no logic,
 * so dates, times, age and room number are kept as raw text with no parsing or checks.
 * ObituarioAdapter reads the name, death date, burial place and image URL from it to fill a row.
 * Because it is Serializable, a whole instance can be put into a Bundle or Intent extra. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field stops older serialized copies from loading.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular Obituario.
public class ObtuarioOnline implements Serializable
{
    /**
     * The fields are package-private, so classes in Pontes can read and write them directly,
     * bypassing the setters.
     */
    String id, NomeObito, Conhecidocomo, DataObito, Idade, VelorioLocal, CidadeSepultamento,
            SepultamentoLocal, HorarioSepultamento, SitVelorio, NumeroSalaVelorio,imgUrl, DataSepultamento;

    public ObtuarioOnline()
    {
    }

    public String getIdade() {
        return Idade;
    }
    public void setIdade(String idade) {
        Idade = idade;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        // id and imgUrl have exactly the same name as their parameters and need this. to tell them
        // apart; the capitalised fields differ from their parameters in case alone.
        this.id = id;
    }

    public String getNomeObito() {
        return NomeObito;
    }
    public void setNomeObito(String nomeObito) {
        NomeObito = nomeObito;
    }

    public String getConhecidocomo() {
        return Conhecidocomo;
    }
    public void setConhecidocomo(String conhecidocomo) {
        Conhecidocomo = conhecidocomo;
    }

    public String getDataObito() {
        return DataObito;
    }
    public void setDataObito(String dataObito) {
        DataObito = dataObito;
    }

    public String getVelorioLocal() {
        return VelorioLocal;
    }
    public void setVelorioLocal(String velorioLocal) {
        VelorioLocal = velorioLocal;
    }

    public String getSepultamentoLocal() {
        // ObituarioAdapter shows this value in its city text view.
        return SepultamentoLocal;
    }
    public void setSepultamentoLocal(String sepultamentoLocal) {
        SepultamentoLocal = sepultamentoLocal;
    }

    public String getCidadeSepultamento() {
        return CidadeSepultamento;
    }
    public void setCidadeSepultamento(String cidadeSepultamento) {
        CidadeSepultamento = cidadeSepultamento;
    }

    public String getSitVelorio() {
        return SitVelorio;
    }
    public void setSitVelorio(String sitVelorio) {
        SitVelorio = sitVelorio;
    }

    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHorarioSepultamento() {
        return HorarioSepultamento;
    }
    public void setHorarioSepultamento(String horarioSepultamento) {
        HorarioSepultamento = horarioSepultamento;
    }

    public String getDataSepultamento() {
        return DataSepultamento;
    }
    public void setDataSepultamento(String dataSepultamento) {
        DataSepultamento = dataSepultamento;
    }

    public String getNumeroSalaVelorio() {
        return NumeroSalaVelorio;
    }
    public void setNumeroSalaVelorio(String numeroSalaVelorio) {
        NumeroSalaVelorio = numeroSalaVelorio;
    }
}
