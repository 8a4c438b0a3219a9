/*
 * Describes one on-duty pharmacy entry as seven String fields: description, title, name, address,
 * city, phone and WhatsApp. Each field has a getter and setter and no logic. Because it is
 * Serializable, an instance can travel in a Bundle or Intent extra.
 */
package fendafen.com.obituariofunerariasantoexpedito.Pontes;

import java.io.Serializable;

//Objeto para manipular Farmacia de Plantão.
public class PonteFarmaciaPlantao implements Serializable
{
    /**
     * Phone numbers are kept as text, so leading zeros and formatting characters survive
     * unchanged.
     */
    String Descricao, Titulo, Nome, Endereco, Cidade, Telefone, Whatsapp;

    public PonteFarmaciaPlantao()
    {
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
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
}
