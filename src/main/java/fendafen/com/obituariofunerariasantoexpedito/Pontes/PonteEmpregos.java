/*
 * Represents one job posting as eight String fields: id, date, type, location, description,
 * phones, TokenCadastro and Situacao. Each field sits behind a getter and setter with no checks.
 * Situacao is free text, so the set of valid states is decided by whoever reads or writes it.
 * Because it is Serializable, an instance can move whole through a Bundle or Intent extra.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular Empregos.
public class PonteEmpregos implements Serializable{

    String id, Data, Tipo, Local, Descricao, Telefones, TokenCadastro, Situacao;

    public PonteEmpregos()
    {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // this. is needed because the parameter has the field's exact name; the other setters rely
        // on the difference in case.
        this.id = id;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getLocal() {
        return Local;
    }

    public void setLocal(String local) {
        Local = local;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getTelefones() {
        return Telefones;
    }

    public void setTelefones(String telefones) {
        Telefones = telefones;
    }

    public String getTokenCadastro() {
        return TokenCadastro;
    }

    public void setTokenCadastro(String tokenCadastro) {
        TokenCadastro = tokenCadastro;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

}
