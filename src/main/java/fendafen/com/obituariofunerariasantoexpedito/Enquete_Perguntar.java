/*
 * Shows one poll question passed in the intent extras, lists its possible answers, and stores the
 * answer the user taps. onCreate fills the question text and starts SyncData. SyncData loads the
 * rows from EnqueteRespotasPossiveis for PerguntaId into itemArrayList and, if any were found,
 * binds MyAppAdapter to the list. A tap copies that row's values into fields and starts
 * EnviarDados, which inserts a row into EnqueteRespostas with the current date and time, a fixed
 * version number and the Firebase token, then closes the screen on success. Back is ignored, so
 * the screen ends through the finish() calls in these tasks.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteEnqueteRespostasPossiveis;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Enquete_Perguntar extends Activity implements AdapterView.OnItemClickListener {
    String HoraAtual;
    ListView listView;
    TextView tvPergunta;

    private ArrayList<PonteEnqueteRespostasPossiveis> itemArrayList;
    private MyAppAdapter myAppAdapter;
    /**
     * Set by SyncData on its background thread and read in its onPostExecute. True means the query
     * ran, even if it returned zero rows.
     */
    private boolean success = false;

    /**
     * Filled from the intent extras and from the tapped row. EnviarDados binds all of them as
     * strings in its insert.
     */
    String PerguntaId, Pergunta, RespotaIdSelecionada, RespostaSelecionada, Token;
    int VersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquete__perguntar);

        listView = (ListView) findViewById(R.id.lvRespostasPossiveis);
        itemArrayList = new ArrayList<>();
        tvPergunta = (TextView) findViewById(R.id.tvPergunta);
        // Firebase messaging token of this install, stored with each answer.
        Token = FirebaseInstanceId.getInstance().getToken();
        // Fixed number written to the VersaoApp column of every answer row.
        VersionCode = 6;

        Bundle extras = getIntent().getExtras();
        // Without extras PerguntaId stays null. A null bound to PerguntaId=? matches no row in
        // SQL, so SyncData loads nothing and the screen finishes.
        if (extras != null) {
            PerguntaId = extras.getString("Chave_PerguntaId");
            Pergunta = extras.getString("Chave_Pergunta");
            tvPergunta.setText(extras.getString("Chave_Pergunta"));
        }


        // Loading runs off the main thread, and the list stays empty until onPostExecute sets the
        // adapter.
        new SyncData().execute("");

        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes itemArrayList directly, which is the same list object the adapter
        // displays.
        PonteEnqueteRespostasPossiveis obj_itemDetails = itemArrayList.get(position);

        RespotaIdSelecionada = obj_itemDetails.getRespostaId();
        RespostaSelecionada = obj_itemDetails.getResposta();

        // The chosen values sit in activity fields that EnviarDados reads when its background work
        // runs.
        new EnviarDados().execute("");

    }

    private ProgressDialog mProgressDialog;
    /**
     * Created on the main thread with the activity. Show and dismiss are posted to it in order, so
     * the dialog is assigned before it is dismissed.
     */
    private final Handler mHandler = new Handler();

    private void showProgress(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(Enquete_Perguntar.this,
                        getString(R.string.title_please_wait),
                        text, true);
            }
        });
    }

    private void showProgress(final int restextid) {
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
     * Back is swallowed. The user leaves by answering, or the screen closes itself when SyncData
     * has nothing to show.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Background insert of the tapped answer. On success the activity finishes; otherwise the
     * error text is shown as a toast.
     */
    private class EnviarDados extends AsyncTask<String, String, String> {
        String msg = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String r) {
            if (isSuccess) {
                finish();
            } else {
                Toast.makeText(Enquete_Perguntar.this, r, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor)
                        , getString(R.string.UserServidor)
                        , getString(R.string.PasswordServidor));
                if (con == null) {
                    msg = "Erro de conexao com o servidor";
                } else {

                    // Locale.ENGLISH keeps the date in ASCII digits in year-month-day form. The
                    // time below is 24-hour hours and minutes.
                    String DataAtual = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());

                    Calendar mcurrentTime = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    HoraAtual = simpleDateFormat.format(mcurrentTime.getTime());

                    String query = "INSERT INTO EnqueteRespostas (PerguntaId, RespostaId, Resposta, DataResposta, HoraResposta, VersaoApp, Token) values (?,?,?,?,?,?,?)";
                    PreparedStatement preparedStmt = con.prepareStatement(query);
                    preparedStmt.setString(1, PerguntaId);
                    preparedStmt.setString(2, RespotaIdSelecionada);
                    preparedStmt.setString(3, RespostaSelecionada);
                    preparedStmt.setString(4, DataAtual);
                    preparedStmt.setString(5, HoraAtual);
                    preparedStmt.setInt(6, VersionCode);
                    preparedStmt.setString(7, Token);
                    preparedStmt.executeUpdate();

                    msg = "Dados Enviadas com Sucesso!!!";
                    isSuccess = true;

                }
                con.close();
            } catch (ClassNotFoundException e) {
                isSuccess = false;
                msg = "Exceptions Class " + e.getMessage();
            } catch (SQLException se) {
                isSuccess = false;
                msg = "Exceptions Sql " + se.getMessage();
            } catch (Exception ex) {
                isSuccess = false;
                msg = "Exceptions rec " + ex.getMessage();
            }

            return msg;
        }
    }

    /**
     * Adapter over the loaded answers. listaExibida is the list passed in, so the count and the
     * rows follow itemArrayList.
     */
    public class MyAppAdapter extends BaseAdapter {

        public List<PonteEnqueteRespostasPossiveis> listaExibida;
        public Context context;
        ArrayList<PonteEnqueteRespostasPossiveis> arraylist;

        private MyAppAdapter(List<PonteEnqueteRespostasPossiveis> apps, Context context) {
            this.listaExibida = apps;
            this.context = context;
            arraylist = new ArrayList<PonteEnqueteRespostasPossiveis>();
            arraylist.addAll(listaExibida);
        }

        @Override
        public int getCount() {
            return listaExibida.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the answer object. onItemClick reads itemArrayList
            // itself instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so inflation and
            // findViewById run only for newly created rows.
            if (convertView == null) {

                LayoutInflater vi = getLayoutInflater();
                convertView = vi.inflate(R.layout.linha_enquee_resposaspossiveis, parent, false);

                holder = new ViewHolder();

                holder.tvResposta = (TextView) convertView.findViewById(R.id.tvResposta);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            // Concatenation makes the value a String, so a null answer shows as the text null.
            holder.tvResposta.setText("" + listaExibida.get(position).getResposta());
            // The holder also keeps the row's ids, and these are overwritten each time the view is
            // reused for another position.
            holder.RespostaId = listaExibida.get(position).getRespostaId();
            holder.PerguntaId = listaExibida.get(position).getPerguntaId();

            return convertView;

        }

        public class ViewHolder {

            String PerguntaId, RespostaId;
            TextView tvResposta;

        }

    }

    /**
     * Loads the possible answers for PerguntaId into itemArrayList on a background thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected void onPostExecute(String msg) {
            // The list is bound only when the query ran and returned at least one row.
            if (success == true && !itemArrayList.isEmpty()) {

                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, Enquete_Perguntar.this);
                    listView.setAdapter(myAppAdapter);

                } catch (Exception ex) {

                }


            } else {
                // sem respostas para escolher e com o Voltar bloqueado: a enquete fecha
                if (success == false) Toast.makeText(Enquete_Perguntar.this, "Erro de conexao com o servidor", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor)
                        , getString(R.string.UserServidor)
                        , getString(R.string.PasswordServidor));

                if (con == null) {
                    success = false;
                } else {

                    // PerguntaId, taken from the extras, is bound as a string.
                    PreparedStatement statement = con.prepareStatement("SELECT * FROM EnqueteRespotasPossiveis WHERE PerguntaId=?");
                    statement.setString(1, PerguntaId);

                    ResultSet rs = statement.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            PonteEnqueteRespostasPossiveis itemDetails = new PonteEnqueteRespostasPossiveis();
                            // A row whose columns cannot be read is skipped, and the loop moves on
                            // to the next row.
                            try {


                                itemDetails.setRespostaId(rs.getString("RespostaId"));
                                itemDetails.setPerguntaId(rs.getString("PerguntaId"));
                                itemDetails.setResposta(rs.getString("Resposta"));

                                itemArrayList.add(itemDetails);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Set after the loop even when no row matched, so onPostExecute then sees
                        // success with an empty list.
                        success = true;

                        con.close();
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace becomes msg, the value handed to onPostExecute, which shows
                // its own fixed text instead.
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }


    }


}
