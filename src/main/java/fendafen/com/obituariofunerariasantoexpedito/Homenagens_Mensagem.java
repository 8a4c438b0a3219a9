/*
 * Extends the tribute screen with a list of ready-made texts. After the base setup, it loads every
 * HomenagensMensagens row whose Tipo equals the tribute type, in MensagemId order, and shows them
 * in a ListView. Tapping an item copies its text into the message field, which the inherited send
 * then validates and stores.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Homenagem com texto (Mensagem ou Oracao): o visitante escreve o texto ou escolhe um dos textos
 * que o gerente cadastrou para o Tipo. O envio é o de Homenagens.
 */
public class Homenagens_Mensagem extends Homenagens implements AdapterView.OnItemClickListener
{
    ListView listView;
    private ArrayList<String> itemArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate calls the overridden layout() and mostraTipo(). So txtTipo is bound
        // before mostraTipo runs, and the list view can only be found after it returns.
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.lvMensagens);
        itemArrayList = new ArrayList<>();
        new CarregarMensagens().execute("");
        listView.setOnItemClickListener(this);
    }

    @Override
    int layout()
    {
        return R.layout.activity_homenagens__mensagem;
    }

    @Override
    void mostraTipo()
    {
        // Oracao selects the prayer label; any other type, including null, gets the message label.
        txtTipo.setText("Oracao".equals(Tipo) ? "Enviar uma Oração" : "Deixar uma Mensagem");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes itemArrayList directly, because that list backs the adapter in the same
        // order.
        edtMensagem.setText(itemArrayList.get(position));
    }

    private class CarregarMensagens extends AsyncTask< String, String, String >
    {
        boolean success = false;

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                PreparedStatement stmt = con.prepareStatement("SELECT * FROM HomenagensMensagens WHERE Tipo=? ORDER BY MensagemId");
                stmt.setString(1, Tipo);
                ResultSet rs = stmt.executeQuery();
                // Rows are added on the background thread before any adapter exists. The list
                // reaches the UI only in onPostExecute.
                while (rs.next())
                {
                    itemArrayList.add(rs.getString("Mensagem"));
                }
                con.close();
                success = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String r)
        {
            // On any exception, success stays false and no adapter is set. The list then shows
            // nothing, and the user can still type a text.
            if (success)
            {
                listView.setAdapter(new ArrayAdapter<String>(Homenagens_Mensagem.this, android.R.layout.simple_list_item_1, itemArrayList));
            }
        }
    }
}
