/*
 * Registers a new partner in the Parceiros table of a MySQL server. On start, CarregarGrupos reads
 * all partner groups in the background. It keeps the full records in gruposArrayList and their
 * names in a parallel list that feeds the spinner, so spinner position i is group i.
 * CadastrarParceiro starts EnviarDados, which checks the name and group selection, inserts the row
 * with the chosen group's ID and closes the screen on success. EnviarDados wraps its work in a
 * progress dialog posted through mHandler.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteParceirosGrupos;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class Parceiros_Cadastro extends Activity
{
    EditText edtNome, edtTelefone, edtWhatsapp, edtEndereco, edtCidade, edtDesconto, edtCaminhoFoto;
    Spinner spnGrupo;
    /**
     * Filled in query order and index-aligned with the spinner entries; EnviarDados turns the
     * selected position back into a group ID through it.
     */
    private ArrayList<PonteParceirosGrupos> gruposArrayList;
    private ProgressDialog mProgressDialog;
    /**
     * Bound to the main thread when the activity is created. showProgress and dismissProgress post
     * in order, so the dialog exists before it is dismissed.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parceiros__cadastro);
        spnGrupo = (Spinner) findViewById(R.id.spnGrupo);
        edtNome = (EditText) findViewById(R.id.edtNome);
        edtTelefone = (EditText) findViewById(R.id.edtTelefone);
        edtWhatsapp = (EditText) findViewById(R.id.edtWhatsapp);
        edtEndereco = (EditText) findViewById(R.id.edtEndereco);
        edtCidade = (EditText) findViewById(R.id.edtCidade);
        edtDesconto = (EditText) findViewById(R.id.edtDesconto);
        edtCaminhoFoto = (EditText) findViewById(R.id.edtCaminhoFoto);
        gruposArrayList = new ArrayList<>();
        new CarregarGrupos().execute("");
    }

    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(Parceiros_Cadastro.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void dismissProgress()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog.dismiss();
            }
        });
    }

    private class CarregarGrupos extends AsyncTask< String, String, String >
    {
        /**
         * Holds names only. Each name is added in the same loop pass as its record, so both lists
         * keep the same length and order.
         */
        ArrayList<String> nomes = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                // Sorted by group name; this order is the spinner order.
                ResultSet rs = con.createStatement().executeQuery("SELECT * FROM ParceirosGrupos ORDER BY ParceirosGrupos");
                while (rs.next())
                {
                    PonteParceirosGrupos grupo = new PonteParceirosGrupos();
                    grupo.setParceirosGrupoId(rs.getString("ParceirosGrupoId"));
                    grupo.setParceirosGrupos(rs.getString("ParceirosGrupos"));
                    gruposArrayList.add(grupo);
                    nomes.add(grupo.getParceirosGrupos());
                }
                con.close();
            }
            catch (Exception ex)
            {
                // On failure the spinner still gets whatever names were read before the error,
                // possibly none. With no entries the selection stays at -1, and EnviarDados
                // refuses to send.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            // Runs on the main thread, the only place where the spinner is touched.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Parceiros_Cadastro.this, android.R.layout.simple_spinner_item, nomes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrupo.setAdapter(adapter);
        }
    }

    private class EnviarDados extends AsyncTask< String, String, String >
    {
        String msg = "";
        Boolean isSuccess = false;
        /**
         * These two field initializers run when the task object is built, on the main thread
         * inside CadastrarParceiro, so the name and selection are captured at tap time.
         */
        String Nome = edtNome.getText().toString();
        /**
         * Is -1 (no selection) when the spinner is empty, for example after loading the groups
         * failed.
         */
        int Grupo = spnGrupo.getSelectedItemPosition();

        @Override
        protected void onPreExecute() { showProgress("Enviando Parceiro... Aguarde..."); }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            // Shows the result text in every case: a validation message, the success text or an
            // exception message.
            Toast.makeText(Parceiros_Cadastro.this, r, Toast.LENGTH_SHORT).show();
            // Only a completed insert closes the screen; after an error the form keeps what was
            // typed.
            if (isSuccess) { finish(); }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // The checks run in order and only the first failure is reported, so a blank or
            // all-space name takes precedence over a missing group.
            if (Nome.trim().equals("")) { msg = "Você deve informar o nome do parceiro"; }
            else if (Grupo < 0) { msg = "Selecione o grupo do parceiro"; }
            else
            {
                try
                {
                    Class.forName("com.mysql.jdbc.Driver");
                    Connection connSql = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (connSql == null) { msg = "Erro de conexao com o servidor"; }
                    else
                    {
                        // Values are bound to placeholders. Situacao is always written as 'ATIVO',
                        // the only state that the partner list in Parceiros_Grupos displays.
                        PreparedStatement preparedStatement = connSql.prepareStatement("INSERT INTO Parceiros (ParceirosGrupoId, Nome, Telefone, Whatsapp, Endereco, Cidade, Desconto, CaminhoFoto, Situacao) " +
                                "values (?,?,?,?,?,?,?,?,'ATIVO')");
                        preparedStatement.setString(1, gruposArrayList.get(Grupo).getParceirosGrupoId());
                        // Name, address and city are stored in upper case, so "rua a" becomes "RUA
                        // A". Phone, WhatsApp, discount and photo path are stored as typed.
                        preparedStatement.setString(2, Nome.toUpperCase());
                        preparedStatement.setString(3, edtTelefone.getText().toString());
                        preparedStatement.setString(4, edtWhatsapp.getText().toString());
                        preparedStatement.setString(5, edtEndereco.getText().toString().toUpperCase());
                        preparedStatement.setString(6, edtCidade.getText().toString().toUpperCase());
                        preparedStatement.setString(7, edtDesconto.getText().toString());
                        preparedStatement.setString(8, edtCaminhoFoto.getText().toString());
                        preparedStatement.executeUpdate();
                        connSql.close();
                        msg = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                }
                catch (ClassNotFoundException ce)
                {
                    isSuccess = false;
                    // Each failure path leaves isSuccess false and puts the exception message into
                    // the toast text.
                    msg = "Exceptions Class " + ce.getMessage();
                }
                catch (SQLException se)
                {
                    isSuccess = false;
                    msg = "Exceptions Sql " + se.getMessage();
                }
            }
            return msg;
        }
    }

    public void CadastrarParceiro(View view)
    {
        // Each tap builds a new task, because an AsyncTask instance can only run once.
        new EnviarDados().execute();
    }
}
