/*
 * Stores one contact entry, made up of id, date, phone, name, address and status, as Strings with
 * matching getters and setters and no validation, so phone and date keep whatever format they were
 * given.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular Contato.
public class PonteContato implements Serializable
{
    /**
     * No serialVersionUID is declared, so changing this field list changes the derived one, and
     * older serialized instances no longer load.
     */
    String ContatoId, Data, Telefone, Nome, Endereco, Status;

    public PonteContato()
    {
    }

    public String getContatoId() {
        return ContatoId;
    }

    public void setContatoId(String contatoId) {
        ContatoId = contatoId;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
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

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

}
