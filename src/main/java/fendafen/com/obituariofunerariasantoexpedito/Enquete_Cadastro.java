/*
 * Registers a poll. The question and its end date go into EnquetePerguntas, then each answer typed
 * in a dialog goes into EnqueteRespotasPossiveis, linked by the question's id. CadastrarEnquete
 * starts EnviarCadastroPergunta only while NumeradorPergunta is 0. That task sets the field to the
 * new id, and EnviarPerguntasPossiveis inserts nothing until the field is nonzero. Both tasks open
 * a JDBC connection to the MySQL server named in string resources, and both show a progress dialog
 * through a main-thread Handler. The end-date field is masked as NN/NN/NNNN and can also be filled
 * by DataFimEnquete's date picker.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

public class Enquete_Cadastro extends Activity {
    EditText edtPergunta, edtDataFim;
    ListView lvRespostasPossiveis;
    private Integer day, month, year;
    /**
     * Id of the question stored by this screen. 0 means none is stored yet: that lets
     * CadastrarEnquete send the question, and it makes EnviarPerguntasPossiveis skip its insert.
     */
    int NumeradorPergunta = 0;
    int PerguntaId;
    /**
     * Last answer typed in the dialog, upper-cased. EnviarPerguntasPossiveis reads it only when
     * its background work runs.
     */
    String PegaRespostaPossivel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquete__cadastro);

        //cria mascara
        edtPergunta = (EditText) findViewById(R.id.edtPergunta);
        edtDataFim = (EditText) findViewById(R.id.edtDataFim);
        // The mask shapes typed digits into day/month/year form with slashes, which is the layout
        // EnviarCadastroPergunta later slices by character position.
        SimpleMaskFormatter smfData = new SimpleMaskFormatter("NN/NN/NNNN");
        MaskTextWatcher mtwData = new MaskTextWatcher(edtDataFim, smfData);
        edtDataFim.addTextChangedListener(mtwData);


        //Pega a data local
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based (0 to 11), so adding one stores the month as 1 to 12.
        // DataFimEnquete subtracts the one again before opening the picker.
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        month = month + 1;
        if (month == 13) {
            month = 1;
        }


    }

    public void CadastrarEnquete(View view) {

        // The question is sent on the first tap, or again after a failed send has reset the id to
        // 0. Later taps only ask for another answer.
        if (NumeradorPergunta == 0) {
            new EnviarCadastroPergunta().execute();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Informa uma Resposta Para essa Pergunta!");

// Set up the input
        final EditText input = new EditText(this);
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PegaRespostaPossivel = input.getText().toString().toUpperCase();
                // Each OK inserts one answer row. The dialog opens without waiting for the
                // question insert, so an answer is stored only if that insert has already set
                // NumeradorPergunta.
                new EnviarPerguntasPossiveis().execute();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private ProgressDialog mProgressDialog;
    /**
     * Built on the main thread along with the activity, so runnables posted here run on the UI
     * thread in order. A task's dismiss therefore runs after the show that assigned
     * mProgressDialog.
     */
    private final Handler mHandler = new Handler();

    private void showProgress(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(Enquete_Cadastro.this,
                        getString(R.string.title_please_wait),
                        text, true);
            }
        });
    }

    private void showProgress(final int restextid) {
        // Resolves the string resource and delegates to the text overload.
        showProgress(getString(restextid));
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }


    /**
     * Background insert of one possible answer under the question id held in NumeradorPergunta.
     */
    private class EnviarPerguntasPossiveis extends AsyncTask<String, String, String> {
        String msg = "";
        Boolean isSuccess = false;
        /**
         * Field initializers run when the task is constructed on the main thread, so these hold
         * the field text as it was when OK was pressed.
         */
        String Pergunta = edtPergunta.getText().toString();
        String DataFim = edtDataFim.getText().toString();


        @Override
        protected void onPreExecute() {
            showProgress("Enviando Dados... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(Enquete_Cadastro.this, r, Toast.LENGTH_SHORT).show();

            if (isSuccess) {

            }
        }

        @Override
        protected String doInBackground(String... params) {


            // A blank question, a blank end date or no stored question id each skip the insert,
            // and the warning text is returned instead.
            if (Pergunta.trim().equals("") || DataFim.trim().equals("") || NumeradorPergunta == 0)
                msg = "Você deve informa a Pergunta e a data do fim da enquete";
            else {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    // URL, user and password come from string resources. A connection failure
                    // throws SQLException, which is caught below and reported through msg.
                    con = DriverManager.getConnection(getString(R.string.UrlServidor)
                            , getString(R.string.UserServidor)
                            , getString(R.string.PasswordServidor));
                    if (con == null) {
                        msg = "Erro de conexao com o servidor";
                    } else {

                        String query = "INSERT INTO EnqueteRespotasPossiveis (PerguntaId, Resposta) values (?,?)";
                        PreparedStatement preparedStmt = con.prepareStatement(query);
                        preparedStmt.setInt(1, NumeradorPergunta);
                        preparedStmt.setString(2, PegaRespostaPossivel);
                        preparedStmt.executeUpdate();

                        msg = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    msg = "Exceptions Class " + e.getMessage();
                } catch (SQLException se) {
                    isSuccess = false;
                    msg = "Exceptions Sql " + se.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    msg = "Exceptions rec " + ex.getMessage();
                } finally {
                    // Closing is attempted on every path. An error while closing is ignored so
                    // that msg keeps the real outcome.
                    try { if (con != null) con.close(); } catch (SQLException e) { }
                }
            }
            // The returned text arrives as r in onPostExecute and is shown as a toast.
            return msg;
        }
    }

    /**
     * Inserts the question with its end date, picks the next id, and leaves that id in
     * NumeradorPergunta for the answer inserts that follow.
     */
    private class EnviarCadastroPergunta extends AsyncTask<String, String, String> {
        String msg = "";
        Boolean isSuccess = false;
        String Pergunta = edtPergunta.getText().toString();
        String DataFim = edtDataFim.getText().toString();


        @Override
        protected void onPreExecute() {
            showProgress("Enviando Dados... Aguarde...");
        }

        @Override
        protected void onPostExecute(String r) {
            dismissProgress();
            Toast.makeText(Enquete_Cadastro.this, r, Toast.LENGTH_SHORT).show();

            if (isSuccess) {

            }
        }

        @Override
        protected String doInBackground(String... params) {


            if (Pergunta.trim().equals("") || DataFim.trim().equals(""))
                msg = "Você deve informa a Pergunta e a data do fim da enquete";
            else {
                Connection con = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(getString(R.string.UrlServidor)
                            , getString(R.string.UserServidor)
                            , getString(R.string.PasswordServidor));
                    if (con == null) {
                        msg = "Erro de conexao com o servidor";
                    } else {


                        Statement statement = con.createStatement();
                        // Reads every question and moves to the last row. That row's PerguntaId
                        // plus one becomes the new id (a last id of 7 gives 8), and an empty table
                        // starts at 1.
                        ResultSet rs = statement.executeQuery("SELECT * FROM EnquetePerguntas");

                        if (rs.last()) {

                            NumeradorPergunta = rs.getInt("PerguntaId");
                            NumeradorPergunta = NumeradorPergunta + 1;

                        } else {
                            NumeradorPergunta = 1;
                        }

                        String datafim = edtDataFim.getText().toString();
                        // Slices the masked text by position: characters 0–1 are the day, 3–4 the
                        // month, and the last four the year. They are reassembled as
                        // year-month-day with dashes. Text shorter than five characters makes
                        // substring throw, which the generic catch below reports.
                        String dia = datafim.substring(0, 2);
                        String mes = datafim.substring(3, 5);
                        String ano = datafim.substring(datafim.length() - 4);

                        String dataconvertida = ano + "-" + mes + "-" + dia;

                        String query = "INSERT INTO EnquetePerguntas (PerguntaId, Pergunta, DataFim) values (?,?,?)";
                        PreparedStatement preparedStmt = con.prepareStatement(query);
                        preparedStmt.setInt(1, NumeradorPergunta);
                        // The question is stored upper-cased, the same as the answers.
                        preparedStmt.setString(2, edtPergunta.getText().toString().toUpperCase());
                        preparedStmt.setString(3, dataconvertida);
                        preparedStmt.executeUpdate();

                        msg = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    msg = "Exceptions Class " + e.getMessage();
                } catch (SQLException se) {
                    isSuccess = false;
                    msg = "Exceptions Sql " + se.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    msg = "Exceptions rec " + ex.getMessage();
                } finally {
                    try { if (con != null) con.close(); } catch (SQLException e) { }
                }
            }
            if (!isSuccess) NumeradorPergunta = 0; // não gravada: o próximo toque envia a pergunta de novo
            return msg;
        }
    }


    /**
     * Opens a date picker preset to today's date and writes the chosen date into the end-date
     * field in the masked layout.
     */
    public void DataFimEnquete(View view) {
        //Instancia um objeto de DatePickerDialog
        new DatePickerDialog(Enquete_Cadastro.this, new DatePickerDialog.OnDateSetListener() {
            //AO ALTERAR A DATA É GERADO UM EVENTO ONDATESET
            @Override
            public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                // Day and month are zero-padded to match the NN/NN/NNNN mask. For example, day 5
                // with picker month index 2 gives 05/03.
                String dataFormatada = String.format("%02d", dia);
                // The picker reports a zero-based month, like Calendar, so one is added.
                mes = mes + 1;
                if (mes == 13)
                    mes = 1;
                String MesFormatado = String.format("%02d", mes);

                //alterando a caixa de texto (TextView) com a data formatada
                edtDataFim.setText(dataFormatada + "/" + MesFormatado + "/" + ano);
            }
        }, year, month - 1, day).show();
    }
}
