/*
 * Records a tribute for an obituary entry. The visitor enters a name, and a row is inserted into
 * the MySQL Homenagens table with the obituary id and type from the intent plus the current date
 * and time. Subclasses change the screen through the layout and mostraTipo hooks, which onCreate
 * calls in that order, and may provide edtMensagem in their layout. When the layout lacks that
 * field, no message is validated and a null Mensagem is inserted. The insert runs in an AsyncTask
 * with a progress dialog posted through a main-thread Handler.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Homenagem de Flores ou Vela. Homenagens_Mensagem estende esta tela para Mensagem e Oracao, que
 * levam também um texto (edtMensagem, só no layout dela).
 */
public class Homenagens extends Activity
{
    /**
     * Both come from the launching intent's extras and stay null when none were passed.
     */
    String Tipo, ObituarioId;
    EditText edtNome, edtMensagem;
    TextView txtTipo;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // layout() is overridable so a subclass can swap the screen while reusing this onCreate.
        // The views looked up below must exist in whichever layout it returns.
        setContentView(layout());
        edtNome = (EditText) findViewById(R.id.edtNome);
        edtMensagem = (EditText) findViewById(R.id.edtMensagem);
        txtTipo = (TextView) findViewById(R.id.txtTipo);

        Bundle params = getIntent().getExtras();
        if (params != null)
        {
            Tipo = params.getString("Chave_Tipo");
            ObituarioId = params.getString("Chave_ObituarioId");
        }
        // Runs after Tipo is read, since both label and icon depend on it.
        mostraTipo();
    }

    int layout()
    {
        return R.layout.activity_homenagens;
    }

    void mostraTipo()
    {
        ImageView ivTipo = (ImageView) findViewById(R.id.ivTipo);
        // Any value other than Vela, including null, falls through to the flower label and icon.
        if ("Vela".equals(Tipo))
        {
            txtTipo.setText("Acender uma Vela");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.vela));
        }
        else
        {
            txtTipo.setText("Oferecer uma Flor");
            ivTipo.setImageDrawable(getResources().getDrawable(R.drawable.flores));
        }
    }

    /**
     * Posting to mHandler keeps dialog creation on the UI thread and queued ahead of
     * dismissProgress.
     */
    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(Homenagens.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    /**
     * Runs after the show Runnable in the same queue, so mProgressDialog is already set.
     */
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

    /**
     * Snapshots name and message on the UI thread at construction, validates and inserts in the
     * background, and closes the screen on success.
     */
    private class EnviarDados extends AsyncTask< String, String, String >
    {
        String msg = "";
        Boolean isSuccess = false;
        String Nome = edtNome.getText().toString();
        /**
         * Null marks a layout without a message field; doInBackground then skips the message
         * check.
         */
        String Mensagem = edtMensagem == null ? null : edtMensagem.getText().toString();

        @Override
        protected void onPreExecute() { showProgress("Enviando Homenagem... Aguarde..."); }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            Toast.makeText(Homenagens.this, r, Toast.LENGTH_SHORT).show();
            // The screen closes only after a successful insert; on errors the input stays for
            // another try.
            if (isSuccess) { finish(); }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // A blank or whitespace-only name is rejected without connecting. When a message field
            // exists, a blank message is rejected the same way.
            if (Nome.trim().equals("")) { msg = "Você deve informar o seu nome"; }
            else if (Mensagem != null && Mensagem.trim().equals("")) { msg = "Você deve informar a mensagem"; }
            else
            {
                try
                {
                    Class.forName("com.mysql.jdbc.Driver");
                    Connection connSql = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (connSql == null) { msg = "Erro de conexao com o servidor"; }
                    else
                    {
                        // Date and time are formatted from one Calendar reading, so both refer to
                        // the same instant. They are stored as dd/MM/yyyy and HH:mm text.
                        Calendar c = Calendar.getInstance();
                        PreparedStatement preparedStatement = connSql.prepareStatement("INSERT INTO Homenagens (ObituarioId, Data, Hora, Nome, Tipo, Mensagem) values (?,?,?,?,?,?)");
                        preparedStatement.setString(1, ObituarioId);
                        preparedStatement.setString(2, new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
                        preparedStatement.setString(3, new SimpleDateFormat("HH:mm").format(c.getTime()));
                        preparedStatement.setString(4, Nome);
                        preparedStatement.setString(5, Tipo);
                        preparedStatement.setString(6, Mensagem);
                        preparedStatement.executeUpdate();
                        connSql.close();
                        msg = "Homenagem enviada com Sucesso!!!";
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

    public void EnviarHomenagem(View view)
    {
        // A fresh task is built on each tap, because an AsyncTask instance runs only once.
        new EnviarDados().execute();
    }
}
