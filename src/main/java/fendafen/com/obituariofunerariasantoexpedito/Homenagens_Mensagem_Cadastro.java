/*
 * Adds a ready-made tribute text. The text and a type chosen in a spinner are inserted into
 * HomenagensMensagens, the table that Homenagens_Mensagem reads by Tipo. The insert runs in an
 * AsyncTask that shows a progress dialog through a main-thread Handler and reports the result in a
 * toast. After success the screen stays open and clears the text for the next entry.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Homenagens_Mensagem_Cadastro extends Activity
{
    EditText edtMensagem;
    Spinner spnTipo;
    private ProgressDialog mProgressDialog;
    /**
     * Bound to the main thread at construction, so show and dismiss Runnables run on the UI thread
     * in posting order.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homenagens__mensagem__cadastro);
        edtMensagem = (EditText) findViewById(R.id.edtMensagem);
        spnTipo = (Spinner) findViewById(R.id.spnTipo);
    }

    /**
     * Sets the shared dialog field before the later dismiss Runnable reads it.
     */
    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(Homenagens_Mensagem_Cadastro.this, getString(R.string.title_please_wait), message, true);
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

    private class EnviarDados extends AsyncTask< String, String, String >
    {
        String msg = "";
        Boolean isSuccess = false;
        /**
         * Both values are read on the UI thread when CadastrarMensagem creates the task, so later
         * edits do not affect this send.
         */
        String Mensagem = edtMensagem.getText().toString();
        /**
         * The spinner text becomes the stored Tipo. Homenagens_Mensagem lists a row only when this
         * text equals the Tipo it receives.
         */
        String Tipo = spnTipo.getSelectedItem().toString();

        @Override
        protected void onPreExecute() { showProgress("Enviando Mensagem... Aguarde..."); }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            Toast.makeText(Homenagens_Mensagem_Cadastro.this, r, Toast.LENGTH_SHORT).show();
            // Clears only on success and keeps the spinner choice, so several texts of one type
            // can be entered in a row.
            if (isSuccess) { edtMensagem.setText(""); }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Empty or whitespace-only text is rejected without connecting.
            if (Mensagem.trim().equals("")) { msg = "Você deve informar o texto"; }
            else
            {
                try
                {
                    // Loads the MySQL JDBC driver so DriverManager can open the connection
                    // described in the string resources.
                    Class.forName("com.mysql.jdbc.Driver");
                    Connection connSql = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (connSql == null) { msg = "Erro de conexao com o servidor"; }
                    else
                    {
                        PreparedStatement preparedStatement = connSql.prepareStatement("INSERT INTO HomenagensMensagens (Tipo, Mensagem) values (?,?)");
                        preparedStatement.setString(1, Tipo);
                        preparedStatement.setString(2, Mensagem);
                        preparedStatement.executeUpdate();
                        connSql.close();
                        msg = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                }
                catch (ClassNotFoundException ce)
                {
                    isSuccess = false;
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

    public void CadastrarMensagem(View view)
    {
        // A fresh task is built on each tap, since an AsyncTask instance runs only once.
        new EnviarDados().execute();
    }
}
