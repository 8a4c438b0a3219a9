/*
 * Holds one partner group as three Strings with getters and setters: its ParceirosGrupoId, the
 * ParceirosGrupos text and an image URL.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular ParceirosGrupos.
public class PonteParceirosGrupos implements Serializable
{
    String ParceirosGrupoId, ParceirosGrupos, UrlImagem;

    public PonteParceirosGrupos()
    {
    }

    public String getParceirosGrupoId() {
        return ParceirosGrupoId;
    }

    public void setParceirosGrupoId(String parceirosGrupoId) {
        ParceirosGrupoId = parceirosGrupoId;
    }

    /**
     * Despite the plural name, this returns a single String, not a collection.
     */
    public String getParceirosGrupos() {
        return ParceirosGrupos;
    }

    public void setParceirosGrupos(String parceirosGrupos) {
        ParceirosGrupos = parceirosGrupos;
    }

    public String getUrlImagem() {
        return UrlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        UrlImagem = urlImagem;
    }


}
