/*
 * Runs a full-screen display that cycles through obituary ids passed in the launching intent. For
 * each one it loads the details from a MySQL database over JDBC and shows its tribute list, a
 * scrolling message ticker and advertising banners beside a looping local video. One Handler picks
 * the next id every TempoObito milliseconds and runs CarregarObituarioAtual, which then starts
 * SyncData; a second Handler reruns SyncData every 12 seconds. SyncData rebuilds the list, starts
 * MensagemRolando and compares the tribute count with QuantidadeHomenagens to decide whether to
 * open Obituario_TV_HomenagemRecebida. All tasks share ObituarioId and the activity's result
 * fields, so each query uses whichever id the rotation last set.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;
import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteHomenagens;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class Obituario_TV extends Activity implements BaseSliderView.OnSliderClickListener, BaseSliderView.ImageLoadListener{

    //Objetos
    private ImageLoader mImageLoader;

    //Variáveis de controle
    int ObituarioAtual = 0;
    int QuantidadeHomenagens = -1; // -1: obituário recém-mostrado, suas homenagens ainda não contadas

    DefaultSliderView slide;

    Handler handler;
    Handler handler1;
    Handler h;
    Handler handlerObituario;

    /**
     * Delay between obituaries in milliseconds, 240000 being four minutes; onCreate replaces it
     * whenever the intent carries extras.
     */
    int TempoObito = 240000;

    String DataSepultamento;
    String LocalSepultamento;
    String HoraSepultamento;
    String Mensagens;
    String UltimaHomenagem_Nome;
    String UltimaHomenagem_Tipo;
    String UltimaHomenagem_Mensagem;
    String NomeObito;
    String ObituarioId;
    String IdadeObito;
    String CaminhoFoto;
    String NumeroSala;

    /**
     * ArrayObituarios holds the ids received from the intent, and ArrayBanners holds the image
     * paths that CarregarBannerPublicidade fills in.
     */
    String [] ArrayObituarios;
    String [] ArrayBanners;

    /**
     * Length of ArrayObituarios; the rotation runnable uses it to wrap ObituarioAtual back to
     * zero.
     */
    int QuantidadeObituario;

    ImageView ivFoto;

    TextView txt_em_NomeObito; TextView txtIdade;
    TextView txtDataHoraSepultamento;  TextView txtLocalSepultamento;
    TextView txtMensagemRolando; TextView tvNumeroSala;

    ListView listView;

    private MyAppAdapter myAppAdapter;
    private ArrayList<PonteHomenagens> itemArrayList;
    private ObtuarioOnline obituarioOnline;

    Timer timer;
    VideoView vvVideo;
    private SliderLayout slImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario__tv);

        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        listView = (ListView) findViewById(R.id.lvHomenagens);
        txt_em_NomeObito = (TextView) findViewById(R.id.txt_em_NomeObito);
        txtIdade = (TextView)findViewById(R.id.txtIdade);
        txtDataHoraSepultamento = (TextView) findViewById(R.id.txtDataHoraSepultamento);
        txtLocalSepultamento = (TextView) findViewById(R.id.txtLocalSepultamento);
        // Selecting the ticker view lets it scroll as a marquee when its layout is set up for
        // that.
        txtMensagemRolando = (TextView) findViewById(R.id.txtMensagemRolando);txtMensagemRolando.setSelected(true);
        tvNumeroSala = (TextView) findViewById(R.id.tvNumeroSala);

        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        txt_em_NomeObito.setTypeface(myFont);
        txtIdade.setTypeface(myFont);
        txtDataHoraSepultamento.setTypeface(myFont);
        txtLocalSepultamento.setTypeface(myFont);

        //Carregou Video
        vvVideo = (VideoView) findViewById(R.id.vvVideo);

        //Pegar o array com os obituários
        Bundle bundle = getIntent().getExtras();

        // Without extras, ArrayObituarios stays null, QuantidadeObituario stays 0 and TempoObito
        // keeps its default.
        if (getIntent().getExtras() != null)
        {
            ArrayObituarios = bundle.getStringArray("Chave_ArrayObituarios");
            // The extra is given in minutes and converted to milliseconds, so 5 becomes 300000;
            // Bundle.getInt returns 0 for a missing key, which yields a zero delay.
            TempoObito  = bundle.getInt("Chave_TempoObito");
            TempoObito = TempoObito * 60000;

            // The first id becomes current at once, so the refresh timer has an id to query even
            // before the first rotation tick.
            ObituarioId = ArrayObituarios[0];
            QuantidadeObituario = ArrayObituarios.length;
        }

        handlerObituario = new Handler();
        // The first run comes 1.5 s after creation, and each run reposts itself with TempoObito.
        // With three ids, ObituarioAtual goes 0, 1, 2, then equals 3, is reset to 0 and loads
        // index 0 again; it is incremented after the task starts, so it always names the next id
        // to load.
        handlerObituario.postDelayed(new Runnable() {
            public void run() {
                if(QuantidadeObituario > 1) {
                    if (ObituarioAtual == QuantidadeObituario) {
                        ObituarioAtual = 0;
                    }
                    ObituarioId = ArrayObituarios[ObituarioAtual];
                    new CarregarObituarioAtual().execute();
                    ObituarioAtual = ObituarioAtual + 1;
                }
                else
                {
                    // With a single id the same obituary is reloaded each period, which refreshes
                    // its details and resets the tribute baseline.
                    ObituarioId = ArrayObituarios[0];
                    new CarregarObituarioAtual().execute();
                }
                handlerObituario.postDelayed(this, TempoObito); }
        }, 1500);

        itemArrayList = new ArrayList<>();
        handler = new Handler();
        // Tribute refresh every 12 seconds for whatever ObituarioId holds at that moment; it also
        // first fires 1.5 s after creation, alongside the first rotation.
        handler.postDelayed(new Runnable() {
            public void run() {
                AtualizarDados();
                handler.postDelayed(this, 12000); }
        }, 1500);

        // The semfoto drawable stands in for an empty URI, a failed load and the loading state;
        // images are cached both in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto)
                .showImageOnLoading(R.drawable.semfoto)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(20971520) // 20MB
                .diskCacheSize(20971520) // 20MB
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();

        // ImageLoader is a process-wide singleton, so this configuration applies to the shared
        // instance.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

        // Plays a video file from device storage; the completion listener below starts it again
        // each time it ends, so it loops for the life of the screen.
        vvVideo.setVideoPath("/storage/emulated/0/videovelorio.mp4");
        vvVideo.start();

        vvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vvVideo.start();
            }
        });
        // Banner slider with a zoom-out transition every 6000 ms and no page indicator; its slides
        // are added later by CarregarBannerPublicidade.
        slImages = (SliderLayout)findViewById(R.id.slImages);
        slImages.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        slImages.setDuration(6000);
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // Banners are queried only once, at creation; the rotation and refresh timers do not
        // reload them.
        new CarregarBannerPublicidade().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback and message from both handlers stops the rotation and the
        // refresh; an AsyncTask already running still finishes and calls its onPostExecute.
        handlerObituario.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts a fresh SyncData on each call; an AsyncTask instance can run only once, so a new one
     * is needed every time. The empty-string argument is ignored by doInBackground.
     */
    public void AtualizarDados() {
        new SyncData().execute("");
    }

    /**
     * Copies id, photo path and captions from obituarioOnline into the fields and views, so
     * obituarioOnline must be set before this runs. A null photo path shows the placeholder;
     * otherwise the photo is downloaded asynchronously.
     */
    private void preencheDados(){

        ObituarioId = obituarioOnline.getId();
        CaminhoFoto = obituarioOnline.getImgUrl();

        txt_em_NomeObito.setText(obituarioOnline.getNomeObito());
        txtIdade.setText(obituarioOnline.getIdade());
        txtDataHoraSepultamento.setText("Sepultamento às " + obituarioOnline.getHorarioSepultamento() + " do dia: " + obituarioOnline.getDataSepultamento());
        txtLocalSepultamento.setText("CEMITÉRIO " + obituarioOnline.getSepultamentoLocal());

        if(CaminhoFoto != null) {
            new DownLoadImageTask(ivFoto).execute(CaminhoFoto);
        }
        else
        {
            ivFoto.setImageDrawable(getResources().getDrawable(R.drawable.semfoto));
        }
    }

    /**
     * Loads the row for the current ObituarioId on a background thread into the activity's fields.
     * onPostExecute writes those fields to the views on the UI thread and then starts SyncData, so
     * the tributes match the new obituary.
     */
    private class CarregarObituarioAtual extends AsyncTask<String,String,String> {
        String msg;
        boolean success = false;
        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                // Each task opens its own connection with credentials from string resources and
                // closes it in its finally block, so connections are not reused between tasks.
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {

                    //Pegar Informações do Obituario selecionado
                    String query = "SELECT * FROM ObituarioOnLine Where ObituarioId=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, ObituarioId);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {

                        // Vincular dados no textview
                        rs.first();
                        // Reads from the row that first() positioned; the ids come from the
                        // intent, so one matching row per id is expected.
                        CaminhoFoto = rs.getString("CaminhoFoto");
                        NomeObito = rs.getString("NomeObito");
                        IdadeObito = rs.getString("Idade");
                        // The burial time and date are joined here into the complete caption,
                        // which onPostExecute shows as is.
                        DataSepultamento = "Sepultamento às " + rs.getString("HorarioSepultamento") + " do dia: " + rs.getString("DataSepultamento");
                        LocalSepultamento = rs.getString("LocalSepultamento");
                        NumeroSala = rs.getString("LocalVelorioSala");
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                }
                con.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            } finally {
                // Closes the connection again when an exception skipped the close above; closing
                // an already closed JDBC connection has no effect.
                try { if (con != null) con.close(); } catch (SQLException e) { }
            }
            // msg stays null on success and holds the stack trace on failure; onPostExecute
            // ignores it and checks success instead.
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (success) {
                try {

                    txt_em_NomeObito.setText(NomeObito);
                    txtIdade.setText(IdadeObito);
                    txtDataHoraSepultamento.setText(DataSepultamento);
                    txtLocalSepultamento.setText("CEMITÉRIO " + LocalSepultamento);
                    tvNumeroSala.setText("SALA: " + NumeroSala);
                    // Resetting the count to -1 makes the next SyncData record a baseline instead
                    // of opening the new-tribute screen, so switching obituaries does not announce
                    // the old tributes as new.
                    QuantidadeHomenagens = -1;

                    if(CaminhoFoto != null) {
                        new DownLoadImageTask(ivFoto).execute(CaminhoFoto);
                    }
                    else
                    {
                        ivFoto.setImageDrawable(getResources().getDrawable(R.drawable.semfoto));
                    }
                // Chained here, after the fields and views are updated, so the tribute query runs
                // for the obituary just shown.
                new SyncData().execute();

                }catch (Exception ex)
                {

                }
            }
        }
    }
    /**
     * Loads every tribute for ObituarioId, newest first because of HomenagemId DESC, into a new
     * list. It also counts the rows and keeps the newest tribute's name, type and message for the
     * announcement screen.
     */
    private class SyncData extends AsyncTask<String, String, String> {

        String msg;
        boolean success = false;
        int VerificaQuantidadeHomenagens;

        @Override
        protected void onPreExecute() {
            // Clears the shared ticker text on the UI thread; MensagemRolando clears it again
            // before it rebuilds the text.
            Mensagens = "";
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM Homenagens WHERE ObituarioId=? ORDER BY HomenagemId DESC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, ObituarioId);
                    ResultSet rs = stmt.executeQuery();

                    itemArrayList = new ArrayList<>(); // a lista atual continua com o adaptador da tela
                    if (rs != null) {
                        while(rs.next()){
                            PonteHomenagens ponte = new PonteHomenagens();
                            // A row that fails to map is logged and left out, and the loop goes on
                            // with the next row.
                            try {
                                ponte.setObituarioId(rs.getString("ObituarioId"));
                                ponte.setData(rs.getString("Data"));
                                ponte.setHora(rs.getString("Hora"));
                                ponte.setNome(rs.getString("Nome"));
                                ponte.setTipo(rs.getString("Tipo"));
                                ponte.setMensagem(rs.getString("Mensagem"));
                                itemArrayList.add(ponte);
                            }catch (Exception e)
                            { e.printStackTrace(); }
                        }
                        // Moving to the last row and reading its number gives the row count, so
                        // five tributes give 5; with no rows, last() fails and getRow() returns 0.
                        rs.last();
                        VerificaQuantidadeHomenagens = rs.getRow();
                        // first() returns to the newest tribute because of the descending order;
                        // with no rows it returns false and the UltimaHomenagem fields keep their
                        // previous values.
                        if (rs.first()) {
                        UltimaHomenagem_Nome = rs.getString("Nome");
                        UltimaHomenagem_Tipo = rs.getString("Tipo");
                        UltimaHomenagem_Mensagem = rs.getString("Mensagem");
                        }

                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException e) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {

            if (success) {
                try {
                    // A new adapter is built on every refresh with the list just loaded, instead
                    // of updating the old one.
                    myAppAdapter = new MyAppAdapter(itemArrayList, Obituario_TV.this);
                    listView.setAdapter(myAppAdapter);
                    listView.setVisibility(View.VISIBLE);
                    // The ticker is rebuilt after every successful tribute sync, so new messages
                    // appear with the same 12-second rhythm.
                    new MensagemRolando().execute();


                    //Verifica Se a quantidade de Homenagens mudou,  se sim significa que tem uma nova
                    if (VerificaQuantidadeHomenagens != QuantidadeHomenagens) {
                        Intent x_HomenagemRecebida = new Intent(Obituario_TV.this, Obituario_TV_HomenagemRecebida.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Chave_Nome", UltimaHomenagem_Nome);
                        bundle.putString("Chave_Tipo", UltimaHomenagem_Tipo);
                        bundle.putString("Chave_Mensagem", UltimaHomenagem_Mensagem);
                        x_HomenagemRecebida.putExtras(bundle);
                        // Example: after a switch the baseline is -1, and a count of 4 differs
                        // from it but does not launch; 4 becomes the baseline. A later count of 5
                        // differs and both conditions hold, so the newest tribute is shown and 5
                        // is stored. Any change to a positive count from a non-negative baseline
                        // launches the screen, including a drop from 5 to 3, and a count of 0
                        // never does.
                        if (VerificaQuantidadeHomenagens > 0 && QuantidadeHomenagens >= 0) startActivity(x_HomenagemRecebida);
                        QuantidadeHomenagens = VerificaQuantidadeHomenagens;
                    }
                  } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Builds a single ticker string from the current obituary's tributes that carry a message,
     * newest first. Each entry reads "Mensagem de <Nome>: <Mensagem>" and is followed by a run of
     * spaces that separates entries as they scroll.
     */
    private class MensagemRolando extends AsyncTask<String,String,String> {
        String msg;
        boolean success = false;

        @Override
        protected void onPreExecute() {
            Mensagens = "";
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM Homenagens WHERE ObituarioId=? and Mensagem IS NOT NULL ORDER BY HomenagemId DESC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, ObituarioId);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {
                        do {
                            try {
                                // Appends to the activity's Mensagens field from the background
                                // thread; onPreExecute emptied it on the UI thread before this
                                // runs.
                                Mensagens += "Mensagem de " + rs.getString("Nome") + ": " + rs.getString("Mensagem") + "         ";

                            }catch (Exception e)
                            { e.printStackTrace(); }
                        } while(rs.next());
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException e) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (success) {
                try {
                    // Only a successful query replaces the ticker text; after a failure the
                    // previous text stays on screen.
                    txtMensagemRolando.setText(Mensagens);

                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Adapter that turns each tribute into a row, choosing its icon and caption from the tribute
     * type.
     */
    public class MyAppAdapter extends BaseAdapter {

        /**
         * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        public class ViewHolder {
            TextView txtNomePessoa, txtTipoHomenagem, txtMensagem;
            ImageView imageView;
        }
        public List<PonteHomenagens> listaExibida;
        public Context context;
        ArrayList<PonteHomenagens> arraylist;

        private MyAppAdapter(List<PonteHomenagens> apps, Context context) {
            this.listaExibida = apps;
            this.context = context;
            arraylist = new ArrayList<PonteHomenagens>();
            arraylist.addAll(listaExibida);
        }

        @Override
        public int getCount() {
            return listaExibida.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the tribute; code that needs the tribute reads
            // listaExibida directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder view;
            LayoutInflater inflator = getLayoutInflater();
            // A row is inflated only when the ListView offers no recycled view to reuse.
            if (convertView == null) {
                view = new ViewHolder();
                convertView = inflator.inflate(R.layout.linha_homenagem, parent, false);
                view.txtNomePessoa = (TextView) convertView.findViewById(R.id.txtNomePessoa);
                view.txtTipoHomenagem = (TextView) convertView.findViewById(R.id.txtTipoHomenagem);

                //Ícone do tipo de homenagem
                view.imageView = (ImageView) convertView.findViewById(R.id.ivTipo2);
                convertView.setTag(view);

            } else {
                view = (ViewHolder) convertView.getTag();
            }

            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            view.txtNomePessoa.setText(""+listaExibida.get(position).getNome());

            // The type is matched against five fixed names. A type matching none of them leaves
            // the icon and caption that the recycled row last held, or the layout's defaults.
            if (listaExibida.get(position).getTipo().equals("Flores"))
            {view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.flores));
                view.txtTipoHomenagem.setText("Ofereceu uma Flor");
            }

            if (listaExibida.get(position).getTipo().equals("Vela"))
            {view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.vela));
                view.txtTipoHomenagem.setText("Acendeu uma Vela");
        }

            if (listaExibida.get(position).getTipo().equals("Oracao"))
            {view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.oracao));
                view.txtTipoHomenagem.setText("Enviou uma Oração");
            }

            if (listaExibida.get(position).getTipo().equals("Presenca"))
            {view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.presenca));
                view.txtTipoHomenagem.setText("Assinou o livro de Presença");
            }

            if (listaExibida.get(position).getTipo().equals("Mensagem"))
            {view.imageView.setImageDrawable(getResources().getDrawable(R.drawable.mensagem));
                view.txtTipoHomenagem.setText("Deixou uma Mensagem");
            }

            return convertView;
        }
    }

    private class CarregarBannerPublicidade extends AsyncTask<String, String, String> {

        String msg;
        boolean success = false;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {
                    // Today's date in yyyy-MM-dd form; Locale.ENGLISH keeps the digits ASCII for
                    // the text built into the query.
                    String DataAtual = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());

                    String query = "SELECT * FROM Banners Where Status = 'ATIVA' AND DataFim>='" + DataAtual + "'  AND DataInicio<='" + DataAtual + "' AND (LocalVeiculacao = 'TODOS' OR LocalVeiculacao = 'TV')";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    if (rs != null) {

                        // The row count read at the last row sizes the array. first() then
                        // rewinds, and the do-while reads the current row before it advances, so x
                        // runs from 0 to count - 1.
                        rs.last();
                        int Quantidade_Registro = rs.getRow();
                        rs.first();
                        ArrayBanners = new String[Quantidade_Registro];

                        int x = 0;
                        do {
                            ArrayBanners[x] = rs.getString("CaminhoImagem");
                            x = x + 1;
                        } while (rs.next());
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                    stmt.close();
                    rs.close();
                }
                con.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            } finally {
                try { if (con != null) con.close(); } catch (SQLException e) { }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {

            if (success) {
                try {

                    // Each stored path becomes a DefaultSliderView with an empty description, and
                    // the activity is registered as its load listener.
                    for(int x = 0; x < ArrayBanners.length; x++) {

                        slide = new DefaultSliderView(Obituario_TV.this);
                        slide.description("");
                        slide.image(ArrayBanners[x]);
                        slide.setOnImageLoadListener(Obituario_TV.this);

                        slImages.addSlider(slide);
                    }

                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * The interface methods from here on are required by the slider listeners but do nothing: load
     * start and end events and slide clicks are ignored.
     */
    @Override
    public void onStart(BaseSliderView baseSliderView) {
    }

    @Override
    public void onEnd(boolean b, BaseSliderView baseSliderView) {

    }

    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }

    /**
     * Downloads an image URL on a background thread and puts the decoded bitmap into the ImageView
     * given to the constructor. A failed download or an undecodable stream leaves the bitmap null,
     * and then the semfoto placeholder is shown.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView){
            this.imageView = imageView;
        }

        protected Bitmap doInBackground(String...urls){
            // Only the first URL passed to execute is used.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);
                is.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            return logo;
        }

        protected void onPostExecute(Bitmap result){
            if (result != null) imageView.setImageBitmap(result); else imageView.setImageResource(R.drawable.semfoto);
        }
    }
}
