/*
 * Models one possible poll answer as three Strings with getters and setters: its own RespostaId,
 * the PerguntaId it is filed under, and the answer text.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular as respostas possíveis da Enquete.
public class PonteEnqueteRespostasPossiveis implements Serializable
{
    /**
     * The ids are Strings, so they must be compared with equals, not ==.
     */
    String RespostaId, PerguntaId, Resposta;

    public PonteEnqueteRespostasPossiveis()
    {
    }

    public String getRespostaId() {
        return RespostaId;
    }

    public void setRespostaId(String respostaId) {
        RespostaId = respostaId;
    }

    public String getPerguntaId() {
        return PerguntaId;
    }

    public void setPerguntaId(String perguntaId) {
        PerguntaId = perguntaId;
    }

    public String getResposta() {
        return Resposta;
    }

    public void setResposta(String resposta) {
        Resposta = resposta;
    }
}
