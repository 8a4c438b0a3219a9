/*
 * Describes one partner business as ten String fields: its own ParceiroId, a ParceirosGrupoId,
 * name, phone, WhatsApp, address, city, discount, photo path and Situacao. Each field has a getter
 * and setter and no checks. ParceirosGrupoId has the same name and type as a field in
 * PonteParceirosGrupos. Desconto is text, so any arithmetic on it needs parsing first. Because it
 * is Serializable, an instance can be passed whole in a Bundle or Intent extra.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular Parceiros.
public class PonteParceiros implements Serializable {

    /**
     * The fields are package-private, so other classes in Pontes can set them directly.
     */
    String ParceirosGrupoId, Nome, Telefone, Whatsapp, Endereco, Cidade, Desconto, CaminhoFoto, Situacao, ParceiroId;

    public String getParceirosGrupoId() {
        return ParceirosGrupoId;
    }

    public void setParceirosGrupoId(String parceirosGrupoId) {
        ParceirosGrupoId = parceirosGrupoId;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getTelefone() {
        return Telefone;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    public String getWhatsapp() {
        return Whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        Whatsapp = whatsapp;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getDesconto() {
        return Desconto;
    }

    public void setDesconto(String desconto) {
        Desconto = desconto;
    }

    public String getCaminhoFoto() {
        return CaminhoFoto;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        CaminhoFoto = caminhoFoto;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getParceiroId() {
        return ParceiroId;
    }

    public void setParceiroId(String parceiroId) {
        ParceiroId = parceiroId;
    }

    /**
     * A new instance starts with every field null until its setters run.
     */
    public PonteParceiros (){
    }
}
