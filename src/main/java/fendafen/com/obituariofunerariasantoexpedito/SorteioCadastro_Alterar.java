/*
 * Loads every row of the Sorteio table from a MySQL server on a background AsyncTask and shows
 * each prize name and draw date in a ListView through MyAppAdapter. Tapping a row passes that
 * row's PonteShowPremios as the "SHOW" extra to SorteioCadastro and closes this screen. A progress
 * dialog is shown before the query and dismissed after it, both posted through mHandler. The
 * success flag is written by the background thread and read in onPostExecute, and it decides
 * whether the adapter is attached.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteShowPremios;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SorteioCadastro_Alterar extends Activity implements AdapterView.OnItemClickListener{

    /**
     * Created during construction on the activity's thread, so runnables posted to it run on the
     * UI thread.
     */
    private final Handler mHandler = new Handler();
    ListView listView;
    /**
     * Written in SyncData.doInBackground off the UI thread and read in onPostExecute once the task
     * has finished.
     */
    private boolean success = false;
    private MyAppAdapter myAppAdapter;
    /**
     * Filled only by SyncData, and the adapter wraps this same list, so a list position is also an
     * index into it.
     */
    private ArrayList<PonteShowPremios> itemArrayList;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorteio_cadastro__alterar);

        listView = (ListView)findViewById(R.id.lvPremios);
        itemArrayList = new ArrayList<PonteShowPremios>();
        new SyncData().execute("");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes itemArrayList directly because MyAppAdapter displays this list
        // without reordering it.
        PonteShowPremios s = itemArrayList.get(position);
        Intent iAlterar = new Intent(SorteioCadastro_Alterar.this, SorteioCadastro.class);
        // putExtra compiles here only because PonteShowPremios is Serializable or Parcelable, so
        // the whole entry travels to the editor screen.
        iAlterar.putExtra("SHOW", s);
        startActivityForResult(iAlterar, 10);
        finish();
    }

    /**
     * Posting through mHandler lets callers on any thread use this, and the dialog reference is
     * kept so dismissProgress can close it later.
     */
    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show( SorteioCadastro_Alterar.this, SorteioCadastro_Alterar.this.getString(R.string.title_please_wait), msg, true );
            }
        });
    }

    private void showProgress( final int i ) {
        showProgress( getString( i ) );
    }

    /**
     * Posted to the same handler as showProgress, so when both are queued the dialog is created
     * before this dismissal runs.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * The String result is null on success, or the error text on failure.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

            showProgress("Carregando Sorteios... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {

            Connection conn = null;
            try {
                // Loading the driver class registers it with DriverManager before the connection
                // is requested.
                Class.forName("com.mysql.jdbc.Driver");

                // URL, user and password all come from string resources.
                conn = DriverManager.getConnection(getString(R.string.UrlServidor),getString(R.string.UserServidor),getString(R.string.PasswordServidor));

                if (conn == null) {
                    success = false;

                } else {

                    // Sorting by SorteioId descending puts the newest draws first.
                    String sql = "SELECT * FROM Sorteio ORDER BY SorteioId DESC";

                    java.sql.Statement st = conn.createStatement();

                    ResultSet rs = st.executeQuery(sql);

                    if (rs != null) {

                        while (rs.next()) {

                            PonteShowPremios show = new PonteShowPremios();

                            // A row that fails to map is logged and skipped, and the loop goes on
                            // with the next row.
                            try {

                                show.setSorteioId(rs.getString("SorteioId"));
                                show.setPremio(rs.getString("Premio"));
                                show.setDataSorteio(rs.getString("DataSorteio"));
                                show.setHoraSorteio(rs.getString("HoraSorteio"));
                                show.setNomeGanhador(rs.getString("NomeGanhador"));
                                show.setCaminhoImagem(rs.getString("CaminhoImagem"));
                                show.setStatus(rs.getString("Status"));
                                show.setCidade(rs.getString("Cidade"));

                                itemArrayList.add(show);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Also true when the query returns zero rows, which gives an empty list.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // The stack trace is also copied into msg so the failure text becomes the task's
                // result.
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            } finally {
                // Runs on every path, so the connection is closed after success and after failure,
                // and errors from close are ignored.
                try { if (conn != null) conn.close(); } catch (SQLException e) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            dismissProgress();

            // On failure no adapter is set, so the list stays empty.
            if (success){
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList,SorteioCadastro_Alterar.this);
                    listView.setAdapter(myAppAdapter);
                }catch (Exception ex){
                }
            }
        }
    }

    public class MyAppAdapter extends BaseAdapter {

        public ImageLoader mImageLoader;
        public List<PonteShowPremios> listaExibida;
        public Context context;
        ArrayList<PonteShowPremios> arraylist;

        /**
         * listaExibida refers to the caller's list, while arraylist is a separate list holding the
         * same elements as they were at construction.
         */
        private MyAppAdapter(List<PonteShowPremios> apps, Context context) {
            this.listaExibida = apps;
            this.context = context;
            arraylist = new ArrayList<PonteShowPremios>();
            arraylist.addAll(listaExibida);
        }

        @Override
        public int getCount() {
            return listaExibida.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, not the PonteShowPremios entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder view;

            LayoutInflater inflator = getLayoutInflater();

            // A new row is inflated and its holder stored in the view tag, and a recycled row
            // reuses that holder instead of looking its views up again.
            if (convertView == null) {

                view = new ViewHolder();

                convertView = inflator.inflate(R.layout.linha_obituario_alterar, parent, false);

                view.textName = (TextView) convertView.findViewById(R.id.txtNome);
                view.txtDataObito = (TextView) convertView.findViewById(R.id.txtDataObito);

                convertView.setTag(view);

            } else {
                view = (ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns a null field into the text "null" rather than failing.
            view.textName.setText(""+listaExibida.get(position).getPremio());
            view.txtDataObito.setText(""+listaExibida.get(position).getDataSorteio());
            view.SorteioId = listaExibida.get(position).getSorteioId();

            return convertView;
        }

        /**
         * Only textName, txtDataObito and SorteioId are filled by getView.
         */
        public class ViewHolder {

            LinearLayout linha;
            ImageView imageView;
            TextView textName;
            TextView txtCidadeSepultamento;
            TextView txtDataObito;
            String SorteioId;

        }
    }

}
