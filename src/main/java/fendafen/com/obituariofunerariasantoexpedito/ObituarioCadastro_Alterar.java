/*
 * Lists every row of the ObituarioOnLine table from a MySQL server and lets the user act on them
 * in one of two modes, chosen by the "Chave_Tipo" extra. SyncData runs the query on a background
 * thread and fills itemArrayList, and only then attaches MyAppAdapter on the main thread, so list
 * positions and itemArrayList indexes match. In normal mode a tap opens ObituarioCadastro with the
 * tapped record and closes this screen. In "TV" mode a tap only toggles a checked row, and
 * MostrarNaTV sends the checked IDs plus a display time to Obituario_TV. The progress dialog is
 * shown and dismissed through posts to mHandler.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ObituarioCadastro_Alterar extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Created along with the activity on the main thread, so the runnables it receives run there.
     * Show and dismiss are queued in order, which makes dismissProgress run after the dialog it
     * closes has been created.
     */
    private final Handler mHandler = new Handler();
    ListView listView;
    LinearLayout llTV;
    EditText edtTempoObito;
    /**
     * Set by SyncData on the background thread and read in onPostExecute to decide whether the
     * adapter is attached.
     */
    private boolean success = false;
    private MyAppAdapter myAppAdapter;
    private ArrayList<ObtuarioOnline> itemArrayList;
    private ProgressDialog mProgressDialog;
    /**
     * Mode taken from the "Chave_Tipo" extra. It stays "" when the extra is absent, which selects
     * the normal edit mode.
     */
    String Tipo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_cadastro__alterar);
        listView = (ListView) findViewById(R.id.lvObituario);
        llTV = (LinearLayout) findViewById(R.id.llTV);
        edtTempoObito = (EditText) findViewById(R.id.edtTempoObito);

        Bundle params = getIntent().getExtras();
        if (params != null && params.containsKey("Chave_Tipo")) {
            Tipo = params.getString("Chave_Tipo");
        }
        // Any value other than exactly "TV" (case-sensitive) gives the single-tap edit mode with
        // the TV panel hidden.
        if (Tipo.equals("TV")) {
            // NA TV O GERENTE ESCOLHE UM OU MAIS OBITUARIOS
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            llTV.setVisibility(View.VISIBLE);
        } else {
            llTV.setVisibility(View.GONE);
        }

        // Must exist before SyncData starts, because the background task appends straight into it.
        itemArrayList = new ArrayList<ObtuarioOnline>();
        new SyncData().execute("");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView updates the checked state before it calls this listener, so isItemChecked
        // already reports the new state: a first tap turns the row gray and a second tap clears
        // it.
        if (Tipo.equals("TV")) {
            view.setBackgroundColor(listView.isItemChecked(position) ? Color.LTGRAY : Color.TRANSPARENT);
        } else {
            ObtuarioOnline o = itemArrayList.get(position);
            // Passes the tapped record under "OBITO" and finishes this screen, so leaving the
            // editor does not land back on this list.
            Intent iAlterar = new Intent(ObituarioCadastro_Alterar.this, ObituarioCadastro.class);
            iAlterar.putExtra("OBITO", o);
            startActivityForResult(iAlterar, 10);
            finish();
        }
    }

    /**
     * Has the public, single-View signature of a layout click handler. It walks itemArrayList by
     * index, relying on list positions and indexes being the same, and collects the IDs of the
     * checked rows.
     */
    public void MostrarNaTV(View view) {
        ArrayList<String> escolhidos = new ArrayList<String>();
        for (int i = 0; i < itemArrayList.size(); i++) {
            if (listView.isItemChecked(i)) {
                escolhidos.add(itemArrayList.get(i).getId());
            }
        }
        if (escolhidos.isEmpty()) {
            Toast.makeText(this, "Selecione ao menos um obituário", Toast.LENGTH_SHORT).show();
            return;
        }
        // Fallback for an empty or non-numeric field: "" or "abc" gives 4, while " 10 " gives 10
        // after trim. Zero and negative numbers are passed on unchanged.
        int tempo = 4;
        try {
            tempo = Integer.parseInt(edtTempoObito.getText().toString().trim());
        } catch (NumberFormatException e) {
        }
        Intent it = new Intent(this, Obituario_TV.class);
        Bundle args = new Bundle();
        // Obituario_TV receives the chosen IDs in list order (highest Numerador first), together
        // with the time, under these two keys.
        args.putStringArray("Chave_ArrayObituarios", escolhidos.toArray(new String[0]));
        args.putInt("Chave_TempoObito", tempo);
        it.putExtras(args);
        startActivity(it);
    }

    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioCadastro_Alterar.this, getString(R.string.title_please_wait), msg, true);
            }
        });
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
     * Loads all rows in doInBackground, while onPreExecute and onPostExecute run on the main
     * thread around it.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Obituários... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                // Highest Numerador first; this order becomes the list order on screen.
                ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM ObituarioOnLine ORDER BY Numerador DESC");
                while (rs.next()) {
                    ObtuarioOnline o = new ObtuarioOnline();
                    o.setId(rs.getString("ObituarioId"));
                    o.setNomeObito(rs.getString("NomeObito"));
                    o.setConhecidocomo(rs.getString("ConhecidoComo"));
                    o.setDataObito(rs.getString("DataObito"));
                    o.setIdade(rs.getString("Idade"));
                    o.setVelorioLocal(rs.getString("LocalVelorio"));
                    o.setNumeroSalaVelorio(rs.getString("LocalVelorioSala"));
                    o.setCidadeSepultamento(rs.getString("CidadeSepultamento"));
                    o.setSepultamentoLocal(rs.getString("LocalSepultamento"));
                    o.setHorarioSepultamento(rs.getString("HorarioSepultamento"));
                    o.setDataSepultamento(rs.getString("DataSepultamento"));
                    o.setImgUrl(rs.getString("CaminhoFoto"));
                    // Rows go straight into the shared list. If an exception hits midway, the rows
                    // read so far stay in the list, but no adapter is attached, so nothing is
                    // shown.
                    itemArrayList.add(o);
                }
                conn.close();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                // The stack trace text is kept and returned, but onPostExecute only looks at
                // success.
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            dismissProgress();
            if (success) {
                // The adapter holds the same list object as itemArrayList, which keeps the
                // position-based lookups in onItemClick and MostrarNaTV aligned with the rows.
                myAppAdapter = new MyAppAdapter(itemArrayList, ObituarioCadastro_Alterar.this);
                listView.setAdapter(myAppAdapter);
            }
        }
    }

    public class MyAppAdapter extends BaseAdapter {
        public List<ObtuarioOnline> listaExibida;
        public Context context;

        private MyAppAdapter(List<ObtuarioOnline> apps, Context context) {
            this.listaExibida = apps;
            this.context = context;
        }

        @Override
        public int getCount() {
            return listaExibida.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; callers read itemArrayList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflator = getLayoutInflater();
                convertView = inflator.inflate(R.layout.linha_obituario_alterar, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.txtNome)).setText("" + listaExibida.get(position).getNomeObito());
            ((TextView) convertView.findViewById(R.id.txtDataObito)).setText("" + listaExibida.get(position).getDataObito());
            // Row views are recycled, so the highlight is reapplied from the checked state on
            // every bind. Without this, a reused view would keep another row's color.
            convertView.setBackgroundColor(listView.isItemChecked(position) ? Color.LTGRAY : Color.TRANSPARENT);
            return convertView;
        }
    }
}
