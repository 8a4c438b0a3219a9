/*
 * Collects a job vacancy from four text fields and inserts it as a row in the Empregos table of a
 * MySQL server over JDBC, from a background task. On success it sends an FCM push to the emprego
 * topic and then closes the screen. onCreate must run first: it binds the fields, fixes the
 * submission date as dd/MM/yyyy text and reads this device's Firebase instance token, and the
 * insert reads all of these later. The list screen compares the stored token to decide who may
 * change a vacancy. Progress dialogs are shown and dismissed through one main-thread Handler.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class Emprego_Cadastrar extends Activity
{
    /**
     * Date of submission, fixed when the screen is created rather than when the form is sent, and
     * written to the Data column.
     */
    String formattedDate;
    /**
     * This device's Firebase instance token, stored in TokenCadastro so that only this device can
     * later close the vacancy in the list screen.
     */
    String Token;
    private ProgressDialog mProgressDialog;
    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI thread
     * in the order they were posted.
     */
    private final Handler mHandler = new Handler();
    EditText edtTipo, edtLocal, edtDescricao, edtTelefone;
    public static java.sql.Connection connSql;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emprego__cadastrar);
        edtTipo      =  (EditText)findViewById(R.id.edtTipo);
        edtLocal        =  (EditText)findViewById(R.id.edtLocal);
        edtDescricao  =  (EditText)findViewById(R.id.edtDescricao);
        edtTelefone     =  (EditText)findViewById(R.id.edtTelefone);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = df.format(c.getTime());

        Token = FirebaseInstanceId.getInstance().getToken();
    }

    private void showProgress(final String message)
    {
        // Posted rather than run directly so it can be called from any thread; the dialog
        // reference is kept so dismissProgress can close it.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(
                        Emprego_Cadastrar.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void showProgress(int message_id)
    {
        showProgress(getString(message_id));
    }

    private void dismissProgress()
    {
        // This goes through the same Handler as showProgress, so the show runnable queued from
        // onPreExecute runs before this one and mProgressDialog is already assigned when dismiss
        // is called.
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
     * doInBackground returns the text shown as a toast, and isSuccess decides whether the
     * notification is sent and the screen closed.
     */
    private class EnviarDados extends AsyncTask< String, String, String >
    {
        String msg = "";
        Boolean isSuccess = false;
        /**
         * Read when the task object is built on the UI thread in EnviarVaga, so the blank check
         * sees the text as it was at the tap; the insert rereads the fields in the background.
         */
        String Tipo = edtTipo.getText().toString();

        @Override
        protected void onPreExecute() { showProgress("Enviando Vaga de Emprego... Aguarde..."); }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            Toast.makeText(Emprego_Cadastrar.this, r, Toast.LENGTH_SHORT).show();
            // The notification goes out only after a successful insert; on failure the screen
            // stays open with the form intact for another try.
            if (isSuccess) { new Notificar().execute(); finish(); }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // A blank or whitespace-only type skips the database entirely, and isSuccess stays
            // false, so only the warning toast appears.
            if (Tipo.trim().equals("")) { msg = "Você deve informa o tipo de vaga"; }
            else
            {
                Connection connSql = null;
                try
                {
                    Class.forName("com.mysql.jdbc.Driver");

                    // The URL, user and password come from string resources; Class.forName above
                    // registers the MySQL driver this call relies on.
                    connSql = DriverManager.getConnection(
                            getString(R.string.UrlServidor),
                            getString(R.string.UserServidor),
                            getString(R.string.PasswordServidor));
                    if (connSql == null) { msg = "Erro de conexao com o servidor"; }
                    else
                    {
                        // Situacao is fixed to 'EM ABERTO', the only value the list screen
                        // selects, so every new vacancy appears there; the six placeholders are
                        // bound below in column order.
                        PreparedStatement preparedStatement = connSql.prepareStatement("INSERT INTO Empregos " +
                                "(" +
                                "Data," +
                                "Tipo," +
                                " Local," +
                                " Descricao," +
                                " Telefones," +
                                " TokenCadastro," +
                                " Situacao" +
                                ") " +
                                "values (?," +
                                "?," +
                                "?," +
                                "?," +
                                "?,?," +
                                "'EM ABERTO')");
                        preparedStatement.setString(1, formattedDate);
                        // Type, place and description are stored uppercased; the phone text and
                        // the token are stored as typed.
                        preparedStatement.setString(2, edtTipo.getText().toString().toUpperCase());
                        preparedStatement.setString(3, edtLocal.getText().toString().toUpperCase());
                        preparedStatement.setString(4, edtDescricao.getText().toString().toUpperCase());
                        preparedStatement.setString(5, edtTelefone.getText().toString());
                        preparedStatement.setString(6, Token);
                        preparedStatement.executeUpdate();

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
                catch (Exception ex)
                {
                    isSuccess = false;
                    msg = "Exceptions rec " + ex.getMessage();
                }
                finally
                {
                    // Close errors are ignored so they cannot replace the message already set by
                    // the try or catch blocks.
                    try { if (connSql != null) connSql.close(); } catch (SQLException e) { }
                }
            }
            return msg;
        }
    }

    public void EnviarVaga(View view)
    {
        new EnviarDados().execute();
    }

    /**
     * Posts a notification to every device subscribed to the emprego topic through the FCM HTTP
     * send endpoint; the whole Authorization header value comes from a string resource.
     */
    public class Notificar extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... Void)
        {
            try
            {
                URL url = new URL("https://fcm.googleapis.com/fcm/send");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Authorization", getString(R.string.ChaveServidorMensagem));
                conn.setRequestProperty("Content-Type", "application/json");

                JSONObject json = new JSONObject();

                json.put("to", "/topics/emprego");

                // A type typed as Pedreiro gives the body 'Vaga de emprego para:  Pedreiro', with
                // two spaces and the original casing, unlike the uppercased copy in the database.
                String Titulo = "Vaga de emprego para:  " + edtTipo.getText().toString();

                JSONObject info = new JSONObject();
                info.put("title", "VAGA DE EMPREGO");   // Notification title
                info.put("body", Titulo);               // Notification body
                info.put("sound", "emprego");
                info.put("android_channel_id", "Emprego");

                json.put("notification", info);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(json.toString());
                wr.flush();
                // Opening the input stream makes the connection send the request and wait for the
                // response; any error, including an HTTP error status, lands in the catch and is
                // only logged.
                conn.getInputStream().close();
                wr.close();
                conn.disconnect();
            }
            catch (Exception e) { Log.d("Error", ""+e); }

            return null;
        }
    }
}
