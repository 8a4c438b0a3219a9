/*
 * Form for requesting a visit: when the button calls SolicitarVisita, EnviarDados checks that a
 * name and a phone number are present. It then inserts a row into Visita with today's date and the
 * status AGUARDANDO, which is what VisitaListagem later lists. The progress dialog is shown and
 * hidden through a Handler posting to the main thread. The outcome is shown as a toast, and the
 * screen closes only on success.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VisitaSolicitacao extends Activity
{
    EditText edtNome, edtTelefone, edtEndereco;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visita_solicitacao);
        edtNome = (EditText) findViewById(R.id.edtNome);
        edtTelefone = (EditText) findViewById(R.id.edtTelefone);
        edtEndereco = (EditText) findViewById(R.id.edtEndereco);
    }

    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted rather than called directly, so the dialog is created on the main thread.
                mProgressDialog = ProgressDialog.show(VisitaSolicitacao.this, getString(R.string.title_please_wait), message, true);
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
         * These initializers run when SolicitarVisita constructs the task on the main thread, so
         * the name and phone are captured at the moment of the tap.
         */
        String Nome = edtNome.getText().toString();
        String Telefone = edtTelefone.getText().toString();

        @Override
        protected void onPreExecute() { showProgress("Enviando Solicitação... Aguarde..."); }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            Toast.makeText(VisitaSolicitacao.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) { finish(); }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Whitespace-only input counts as empty after trim, and the server is not contacted in
            // that case.
            if (Nome.trim().equals("") || Telefone.trim().equals("")) { msg = "Você deve informar o nome e o telefone"; }
            else
            {
                try
                {
                    Class.forName("com.mysql.jdbc.Driver");
                    Connection connSql = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    // This branch sets its message without setting isSuccess, so the screen stays
                    // open.
                    if (connSql == null) { msg = "Erro de conexao com o servidor"; }
                    else
                    {
                        PreparedStatement preparedStatement = connSql.prepareStatement("INSERT INTO Visita (Data, Telefone, Nome, Endereco, Status) values (?,?,?,?,'AGUARDANDO')");
                        // The date is stored as text in day/month/year form: the fifth of March
                        // becomes "05/03/" followed by the four-digit year.
                        preparedStatement.setString(1, new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                        preparedStatement.setString(2, Telefone);
                        // Name and address are stored in upper case; the phone number is stored
                        // exactly as typed.
                        preparedStatement.setString(3, Nome.toUpperCase());
                        // Unlike the name and phone, the address is read from its field here, on
                        // the background thread, when the task runs.
                        preparedStatement.setString(4, edtEndereco.getText().toString().toUpperCase());
                        preparedStatement.executeUpdate();
                        connSql.close();
                        msg = "Solicitação enviada! Entraremos em contato.";
                        isSuccess = true;
                    }
                }
                catch (ClassNotFoundException ce)
                {
                    isSuccess = false;
                    // The exception message is prefixed so the toast shows which kind of failure
                    // occurred.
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

    /**
     * Has the public, single-View-parameter signature that a layout's android:onClick attribute
     * needs. Each call starts a new task.
     */
    public void SolicitarVisita(View view)
    {
        new EnviarDados().execute();
    }
}
