/*
 * Shows one obituary and the tributes left for it. onCreate binds the views and reads the
 * ObtuarioOnline passed as the OBITO extra. It fills the text fields and starts DownLoadImageTask
 * for the photo, then runs SyncData. SyncData queries a MySQL database over JDBC on a background
 * thread for the tribute rows and per-type counts, and on success binds them through MyAppAdapter
 * and shows the counters. The four tribute icons open Homenagens or Homenagens_Mensagem for
 * result, and a cancelled result clears and reloads the list. ObituarioId, set by preencheDados,
 * keys both the query and the two tribute screens.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;
import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteHomenagens;
import fendafen.com.obituariofunerariasantoexpedito.Utilitarios.RoundImage;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click listener for the tribute list; onCreate registers it as the last
 * step.
 */
public class Obituario_Obito extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Written by SyncData on its background thread and read in onPostExecute, which AsyncTask runs
     * after doInBackground has finished.
     */
    private boolean success = false;
    private ObtuarioOnline obituarioOnline;
    RoundImage roundedImage;
    TextView txtNomeObito;
    TextView txt_em_NomeObito;
    TextView txtIdade;
    TextView txtConhecidoComo;
    TextView txtConhecidoComotxt;
    TextView txt_em_LocalVelorio;
    TextView txt_em_HoraSepultamento;
    TextView txt_em_DataSepultamento;
    TextView txt_em_CidadeSepultamento;
    TextView txtContaFlores;
    TextView txtContaVela;
    TextView txtContaMensagem;
    TextView txtContaPresenca;
    LinearLayout LLhomenagens;
    LinearLayout LLContaFlores;
    LinearLayout LLContaMensagem;
    LinearLayout LLContaVela;
    LinearLayout LLContaPresenca;
    FrameLayout flEmMemoria;
    FrameLayout flHomenagem;
    LinearLayout LLDados;
    ImageView ivFoto;
    ImageView ivFlores;
    ImageView ivVela;
    ImageView ivMensagem;
    ImageView ivPresenca;
    ImageView ivLogo;
    ScrollView scrollViewMain;

    /**
     * Stays null unless the OBITO extra was present, because only preencheDados assigns it.
     */
    String ObituarioId;
    String CaminhoFoto;
    /**
     * The four counters are filled by SyncData only for types that appear in the count query.
     * Nothing here sets them back to zero before a reload.
     */
    int cFlores = 0;
    int cVela = 0;
    int cMensagem = 0;
    int cPresenca = 0;



    /**
     * Replaced by a new adapter on every successful sync; onItemClick reads the list this adapter
     * holds.
     */
    private MyAppAdapter myAppAdapter;
    ListView listView;
    /**
     * Filled from the background thread. Before each reload it is swapped for a new list rather
     * than cleared, so the adapter on screen keeps its own list while the query runs.
     */
    private ArrayList<PonteHomenagens> itemArrayList; //List items Array

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario__obito);

        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        ivFlores = (ImageView) findViewById(R.id.ivFlores);
        ivVela = (ImageView) findViewById(R.id.ivVela);
        ivMensagem = (ImageView) findViewById(R.id.ivMensagem);
        ivPresenca = (ImageView) findViewById(R.id.ivPresenca);
        flEmMemoria = (FrameLayout) findViewById(R.id.flEmMenoria);
        flHomenagem = (FrameLayout) findViewById(R.id.flHomenagem);
        txt_em_NomeObito = (TextView) findViewById(R.id.txt_em_NomeObito);
        txtConhecidoComo = (TextView) findViewById(R.id.txtConhecidoComo);
        txtConhecidoComotxt = (TextView) findViewById(R.id.txtConhecidoComotxt);
        txt_em_LocalVelorio = (TextView) findViewById(R.id.txt_em_LocalVelorio);
        txt_em_HoraSepultamento = (TextView) findViewById(R.id.txt_em_HoraSepultamento);
        txt_em_DataSepultamento = (TextView) findViewById(R.id.txt_em_DataSepultamento);
        txt_em_CidadeSepultamento = (TextView) findViewById(R.id.txt_em_CidadeSepultamento);
        txtContaFlores = (TextView) findViewById(R.id.txtContaFlores);
        txtContaVela = (TextView) findViewById(R.id.txtContaVelas);
        txtContaMensagem = (TextView) findViewById(R.id.txtContaMensagem);
        txtContaPresenca = (TextView) findViewById(R.id.txtContaPresenca);
        txtIdade = (TextView) findViewById(R.id.txtIdade);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);

        LLContaFlores = (LinearLayout) findViewById(R.id.LLContaFlores);
        LLContaMensagem = (LinearLayout) findViewById(R.id.LLContaMensagem);
        LLContaVela = (LinearLayout) findViewById(R.id.LLContaVela);
        LLContaPresenca = (LinearLayout) findViewById(R.id.LLContaPresencao);
        LLhomenagens = (LinearLayout) findViewById(R.id.LLhomenagens);
        LLDados = (LinearLayout) findViewById(R.id.llDados);
        scrollViewMain =(ScrollView) findViewById(R.id.scrollViewMain);

        listView = (ListView) findViewById(R.id.lvHomenagens);
        // Asks the parent chain not to intercept touches, so the enclosing ScrollView does not
        // take vertical drags meant for the list. Returning false still lets the ListView handle
        // the event itself.
        listView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event){
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        Bundle extras = getIntent().getExtras();
        // Without the extra, no fields are filled and ObituarioId stays null, yet the list query
        // below still runs.
        if ((extras != null) && (extras.containsKey("OBITO"))) {
            obituarioOnline = (ObtuarioOnline) extras.getSerializable("OBITO");
            preencheDados();

        }

        // Each icon handler hides the in-memory panel and scrolls the main view by the bottom
        // offset of LLhomenagens within its parent before it opens a screen. Flores and Vela go to
        // Homenagens.
        ivFlores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flEmMemoria.setVisibility(View.GONE);
                int height = LLhomenagens.getBottom();
                scrollViewMain.scrollTo(0, height);
                abrehomenaggem("Flores");
            }
        });

        ivVela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flEmMemoria.setVisibility(View.GONE);
                int height = LLhomenagens.getBottom();
                scrollViewMain.scrollTo(0, height);
                abrehomenaggem("Vela");
            }
        });

        // The presence icon opens the message screen with type Oracao. SyncData tallies Oracao
        // rows into cPresenca, so these tributes show up in the presence counter.
        ivPresenca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flEmMemoria.setVisibility(View.GONE);
                int height = LLhomenagens.getBottom();
                scrollViewMain.scrollTo(0, height);
                abreMensagemOracao("Oracao");
            }
        });

        ivMensagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flEmMemoria.setVisibility(View.GONE);
                int height = LLhomenagens.getBottom();
                scrollViewMain.scrollTo(0, height);
                abreMensagemOracao("Mensagem");
            }
        });

        // The list starts empty and the query runs asynchronously; the adapter is set only in
        // SyncData.onPostExecute.
        itemArrayList = new ArrayList<PonteHomenagens>();//list items array
        new SyncData().execute(""); //Run query to populate list items

        // The semfoto drawable stands in for an empty URI, a failed load and a load in progress.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto)
                .showImageOnLoading(R.drawable.semfoto)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(20 * 1024 * 1024)
                .diskCacheSize(20 * 1024 * 1024)
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(configuration);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        PonteHomenagens item= myAppAdapter.listaExibida.get(position); // a lista na tela, não a que está recarregando

        // Only Mensagem and Oracao rows open the detail screen, which receives the message text
        // and the author's name. Clicks on other types do nothing.
        if ((item.getTipo().equals("Mensagem")) || (item.getTipo().equals("Oracao"))){
            Intent it = new Intent(Obituario_Obito.this, Obituario_Homenagem_Mensagem.class);

            Bundle params = new Bundle();
            params.putString("Chave_Mensagem", item.getMensagem());
            params.putString("Chave_Nome", item.getNome());
            it.putExtras(params);
            startActivityForResult(it, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; every screen here is launched with request code 0. A
        // cancelled return triggers a fresh query into a new list, and any other result leaves the
        // list as it is.
        switch(resultCode) {
            case RESULT_CANCELED:
                itemArrayList = new ArrayList<PonteHomenagens>();//list items array
                new SyncData().execute(""); //Run query to populate list items
                break;
        }




    }

    /**
     * Must run after the views are bound in onCreate, since it writes straight into them.
     */
    private void preencheDados(){
        ObituarioId = obituarioOnline.getId();
        txtConhecidoComo.setText(obituarioOnline.getConhecidocomo());
        txt_em_LocalVelorio.setText(obituarioOnline.getVelorioLocal());
        txt_em_HoraSepultamento.setText(obituarioOnline.getHorarioSepultamento());
        txt_em_DataSepultamento.setText(obituarioOnline.getDataSepultamento());
        txt_em_CidadeSepultamento.setText(obituarioOnline.getSepultamentoLocal());
        CaminhoFoto = obituarioOnline.getImgUrl();
        txt_em_NomeObito.setText(obituarioOnline.getNomeObito());
        txtIdade.setText(obituarioOnline.getIdade());

        // A null path shows the placeholder at once; any non-null path is fetched, and a failed
        // fetch also ends on the placeholder.
        if (CaminhoFoto != null) {
            new DownLoadImageTask(ivFoto).execute(CaminhoFoto);
        }else {
            ivFoto.setImageDrawable(getResources().getDrawable(R.drawable.semfoto));
        }

        // An empty nickname hides both the label and the value.
        if (obituarioOnline.getConhecidocomo().equals("")) {
            txtConhecidoComo.setVisibility(View.GONE);
            txtConhecidoComotxt.setVisibility(View.GONE);
        }

    }

    /**
     * Homenagem and EmMemoria switch between the two panels, leaving exactly one of them visible.
     */
    public void Homenagem(View view) {
        flEmMemoria.setVisibility(View.GONE);
        flHomenagem.setVisibility(View.VISIBLE);
    }

    public void EmMemoria(View view) {
        flHomenagem.setVisibility(View.GONE);
        flEmMemoria.setVisibility(View.VISIBLE);
    }

    /**
     * Homenagens and Homenagens_Mensagem receive the same two extras, Chave_Tipo and
     * Chave_ObituarioId. Both are started for result so that onActivityResult can reload the list.
     */
    private void abrehomenaggem(String tipo){
        Intent it = new Intent(Obituario_Obito.this, Homenagens.class);

        Bundle params = new Bundle();
        params.putString("Chave_Tipo", tipo);
        params.putString("Chave_ObituarioId", ObituarioId);
        it.putExtras(params);
        startActivityForResult(it, 0);

    }

    private void abreMensagemOracao(String tipo){
        Intent it = new Intent(Obituario_Obito.this, Homenagens_Mensagem.class);

        Bundle params = new Bundle();
        params.putString("Chave_Tipo", tipo);
        params.putString("Chave_ObituarioId", ObituarioId);
        it.putExtras(params);
        startActivityForResult(it,0);

    }


    /**
     * Fetches a single bitmap off the main thread for the ImageView given to it.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            // Any failure, whether a bad URL, a network error or undecodable data, leaves logo
            // null. decodeStream also returns null when the bytes are not an image.
            try {
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);
                is.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap falls back to the same placeholder used when there is no photo path.
            if (result != null) imageView.setImageBitmap(result); else imageView.setImageResource(R.drawable.semfoto);
        }
    }

    /**
     * Binds PonteHomenagens rows to linha_homenagem views, with the row icon and caption chosen by
     * Tipo.
     */
    public class MyAppAdapter extends BaseAdapter {

        public class ViewHolder {
            TextView txtNomePessoa;
            TextView txtTipoHomenagem;
            TextView txtMensagem;
            ImageView imageView;
        }


        public List<PonteHomenagens> listaExibida;
        public Context context;
        ArrayList<PonteHomenagens> arraylist;

        /**
         * listaExibida keeps the caller's list itself, while arraylist takes a separate copy of
         * its contents at construction.
         */
        private MyAppAdapter(List<PonteHomenagens> apps, Context context) {
            this.listaExibida = apps;
            this.context = context;
            arraylist = new ArrayList<PonteHomenagens>();
            arraylist.addAll(listaExibida);

        }

        @Override
        public int getCount() {
            // The count follows listaExibida, so it tracks any change made to that list object.
            return listaExibida.size();
        }

        @Override
        public Object getItem(int position) {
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

            // Views are inflated once and their children cached in a ViewHolder tag. Recycled rows
            // skip the findViewById lookups.
            if (convertView == null) {
                view = new ViewHolder();
                convertView = inflator.inflate(R.layout.linha_homenagem, parent, false);

                view.txtNomePessoa = (TextView) convertView.findViewById(R.id.txtNomePessoa);
                view.txtTipoHomenagem = (TextView) convertView.findViewById(R.id.txtTipoHomenagem);
                view.imageView = (ImageView) convertView.findViewById(R.id.ivTipo2);

                convertView.setTag(view);
            } else {
                view = (ViewHolder) convertView.getTag();
            }

            view.txtNomePessoa.setText("" + listaExibida.get(position).getNome());

            // Each of the five known Tipo values sets both the icon and the caption. Any other
            // value sets neither, so the row keeps whatever the reused view last showed.
            if (listaExibida.get(position).getTipo().equals("Flores")){
                view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.flores));
                view.txtTipoHomenagem.setText("Ofereceu uma Flor");
            }
            if (listaExibida.get(position).getTipo().equals("Vela")){
                view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.vela));
                view.txtTipoHomenagem.setText("Acendeu uma Vela");
            }
            if (listaExibida.get(position).getTipo().equals("Presenca")){
                view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.presenca));
                view.txtTipoHomenagem.setText("Assinou o livro de Presença");
            }
            if (listaExibida.get(position).getTipo().equals("Oracao")){
                view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.oracao));
                view.txtTipoHomenagem.setText("Enviou uma Oração");
            }
            if (listaExibida.get(position).getTipo().equals("Mensagem")){
                view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.mensagem));
                view.txtTipoHomenagem.setText("Deixou uma Mensagem");
            }




            return convertView;
        }
    }

    /**
     * Loads the tributes and their per-type counts, then binds them to the list and counters on
     * the main thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;



        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Registers the MySQL JDBC driver by name before DriverManager opens the
                // connection. The URL, user and password come from string resources.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {



                    // Newest tributes come first because of the descending HomenagemId order. The
                    // ObituarioId is bound as a parameter rather than joined into the SQL text.
                    String query = "SELECT * FROM Homenagens WHERE ObituarioId=? ORDER BY HomenagemId DESC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, ObituarioId);

                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        // A row that fails to map is skipped and the loop moves on to the next
                        // row.
                        while (rs.next()) {
                            PonteHomenagens item = new PonteHomenagens();
                            try {
                                item.setObituarioId(rs.getString("ObituarioId"));
                                item.setData(rs.getString("Data"));
                                item.setHora(rs.getString("Hora"));
                                item.setNome(rs.getString("Nome"));
                                item.setTipo(rs.getString("Tipo"));
                                item.setMensagem(rs.getString("Mensagem"));
                                itemArrayList.add(item);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }  PreparedStatement stConta = con.prepareStatement("SELECT tipo, count(ObituarioId) AS quant FROM Homenagens WHERE ObituarioId=? GROUP BY Tipo");
                        // The second query counts tributes per Tipo for the same ObituarioId,
                        // which fills the counters. For example, rows for Flores 3 and Vela 1 set
                        // cFlores to 3 and cVela to 1.
                        stConta.setString(1, ObituarioId);
                        ResultSet rsConta =stConta.executeQuery() ;
                        while (rsConta.next()){
                            try {
                                String tipo=rsConta.getString("tipo");

                                // Each count is matched by its exact Tipo text. Types outside
                                // these four are ignored, and the Oracao count goes into
                                // cPresenca.
                                if (tipo.equals("Flores")) {cFlores = rsConta.getInt("quant");
                                }
                                if (tipo.equals("Mensagem")) {cMensagem = rsConta.getInt("quant");
                                }
                                if (tipo.equals("Oracao")){ cPresenca = rsConta.getInt("quant");
                                }
                                if (tipo.equals("Vela")) {cVela = rsConta.getInt("quant");
                                }



                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }con.close();
                        // success becomes true only after both queries finish and the connection
                        // is closed.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }

                }
            } catch (Exception ex) {
                // On any failure msg gets the full stack trace as text and success is false, so
                // onPostExecute leaves the screen unchanged.
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg= writer.toString();
                success = false;
            }


            return msg;
        }

        @Override
        protected void onPostExecute(final String result) {
            // A failed sync leaves the previous adapter and counters in place.
            if (success == false) {

            } else {
                try {
                    // A new adapter wraps the refilled itemArrayList. Clearing the adapter first
                    // makes the ListView drop its old rows before the new one is set.
                    myAppAdapter = new MyAppAdapter(itemArrayList, Obituario_Obito.this);
                    listView.setAdapter(null);
                    listView.setAdapter(myAppAdapter);
                    listView.setVisibility(View.VISIBLE);
                    // A counter row is made visible only when its count is above zero; at zero its
                    // visibility stays as the layout left it. The count is turned into text before
                    // it is set.
                    if (cFlores>0){
                        LLContaFlores.setVisibility(View.VISIBLE);
                        txtContaFlores.setText("" + cFlores);
                    }
                    if (cVela>0){
                        LLContaVela.setVisibility(View.VISIBLE);
                        txtContaVela.setText("" + cVela);
                    }
                    if (cMensagem>0){
                        LLContaMensagem.setVisibility(View.VISIBLE);
                        txtContaMensagem.setText("" + cMensagem);
                    }
                    if (cPresenca>0){
                        LLContaPresenca.setVisibility(View.VISIBLE);
                        txtContaPresenca.setText("" + cPresenca);
                    }


                } catch (Exception ex) {
                }


            }
            }

    }

    /**
     * Holds the ImageLoader singleton that onCreate configures and initialises.
     */
    private ImageLoader mImageLoader;// Global instance of ImageLoader

}
