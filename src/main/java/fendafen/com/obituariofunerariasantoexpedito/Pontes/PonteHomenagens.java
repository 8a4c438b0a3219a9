/*
 * Holds one tribute message as seven Strings with plain getters and setters. Alongside its own
 * HomenagemId it carries an ObituarioId, the date and time as separate fields, and the sender's
 * name, type and message.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular Homenagens.
public class PonteHomenagens implements Serializable
{
    /**
     * Data and Hora are separate text values, so ordering tributes by time means the caller must
     * combine and parse both.
     */
    String HomenagemId, ObituarioId, Data, Hora, Nome, Tipo, Mensagem;

    public PonteHomenagens() {
    }

    public String getHomenagemId() {
        return HomenagemId;
    }

    public void setHomenagemId(String homenagemId) {
        HomenagemId = homenagemId;
    }

    public String getObituarioId() {
        return ObituarioId;
    }

    public void setObituarioId(String obituarioId) {
        ObituarioId = obituarioId;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getHora() {
        return Hora;
    }

    public void setHora(String hora) {
        Hora = hora;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }
}
