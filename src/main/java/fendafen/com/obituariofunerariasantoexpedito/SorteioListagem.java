/*
 * Shows the current draw, a grid of past winners and a banner slider. onCreate starts two
 * AsyncTasks. SorterioAtivo reads the draws whose status is ATIVO or SORTEADO into activity
 * fields, then on the UI thread shows either a day countdown or the winner's name and loads the
 * prize image. SyncData reads the ENTREGUE draws into itemArrayList and shows them in the GridView
 * through MyAppAdapter, which loads each photo with the ImageLoader configured in onCreate. Both
 * tasks write the shared success flag. The slider holds one fixed local banner plus one slide per
 * string in the "Chave_ArrayBanners" extra.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.squareup.picasso.Picasso;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteShowPremios;
import fendafen.com.obituariofunerariasantoexpedito.Utilitarios.BackgroundSoundService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SorteioListagem extends Activity implements BaseSliderView.OnSliderClickListener, BaseSliderView.ImageLoadListener {

    private final Handler mHandler = new Handler();
    EditText edtPesquisa;
    TextView tvDias;
    TextView tvfaltam;
    TextView tvDiasparaSorteio;
    TextView tvPoderaserSeu;
    LinearLayout llPremioAtivo;
    ImageView ivPremio;
    ImageView ivSom;
    GridView listView;
    /**
     * Shared by SyncData and SorterioAtivo, and each of them overwrites it in doInBackground.
     */
    private boolean success = false;
    private MyAppAdapter myAppAdapter;
    private ArrayList<PonteShowPremios> itemArrayList;
    /**
     * Starts empty so that SorterioAtivo's onPostExecute falls into the "em breve" branch when no
     * matching row was read.
     */
    String StatusSorteio="";
    String CaminhodaImagem;
    String DataSorteio;
    String HoraSorteio;
    /**
     * Whole days from today to the draw date, as computed by DiferencaDatas.
     */
    long DiasParaSorteio;
    String NomeGanhador;
    private ImageLoader mImageLoader;
    private ProgressDialog mProgressDialog;
    private SliderLayout slImages;
    private String[] images;
    DefaultSliderView slide;
    SimpleDateFormat dateFormat = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sorteio_listagem);

        ivPremio = (ImageView) findViewById(R.id.ivPremio);
        tvDias = (TextView) findViewById(R.id.tvContadorDias);
        tvfaltam = (TextView) findViewById(R.id.tvfaltam);
        tvDiasparaSorteio = (TextView) findViewById(R.id.tvDiasparaSorteio);
        tvPoderaserSeu = (TextView) findViewById(R.id.tvPoderaserSeu);
        llPremioAtivo = (LinearLayout) findViewById(R.id.llPremioAtivo);
        listView = (GridView)findViewById(R.id.lvGanhadores);
        itemArrayList = new ArrayList<PonteShowPremios>();

        SorterioAtivo premioAtivo = new SorterioAtivo();
        // execute() on the default serial executor runs SorterioAtivo's background query before
        // SyncData's.
        premioAtivo.execute();
        new SyncData().execute("");

        // When a photo's URI is empty, its load fails or it is still loading, semfoto is shown.
        // Images are cached in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto)
                .showImageOnLoading(R.drawable.semfoto)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The memory and disk caches are each 20 MiB (20971520 bytes), and three threads load
        // images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheSize(20971520)
                .diskCacheSize(20971520)
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();

        // The loader is initialised after SyncData is started, but SyncData's onPostExecute runs
        // on the UI thread only after onCreate returns, so the adapter always gets an initialised
        // loader.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);

        slImages = (SliderLayout) findViewById(R.id.slImages);
        slImages.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        // Slides cycle every 3000 ms, with the page indicator hidden.
        slImages.setDuration(3000);
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        // This first slide uses the local banner drawable and is the only one with a click
        // listener.
        slide = new DefaultSliderView(this);
        slide.description("Contato");
        slide.image(R.drawable.banner);
        slide.setOnSliderClickListener(this);
        slide.setOnImageLoadListener(this);
        slImages.addSlider(slide);

        Bundle params = getIntent().getExtras();

        if (params != null) {
            images = params.getStringArray("Chave_ArrayBanners");
            // Each string in the extra becomes a slide image source, appended after the fixed
            // banner.
            for (int i = 0; i < images.length; i++) {
                slide = new DefaultSliderView(this);
                slide.description("");
                slide.image(images[i]);
                slide.setOnImageLoadListener(this);
                slImages.addSlider(slide);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background sound service whenever this screen is destroyed.
        stopService(new Intent(this, BackgroundSoundService.class));
    }

    // Dias entre duas datas no formato dd/MM/yyyy
    public long DiferencaDatas(String dAtual, String dFinal){

        // The year is read from the last four characters, the month from characters 3–4 and the
        // day from characters 0–1, so both strings must be zero-padded. Example: day 10 and day 15
        // of the same month and year give 5, and an earlier dFinal gives a negative count.
        Date DataAtual = new Date();
        Date DataFinal = new Date();

        Calendar c = Calendar.getInstance();

        int ano = Integer.parseInt(dAtual.substring(dAtual.length() - 4));
        int mes = Integer.parseInt(dAtual.substring(3, 5));
        int dia = Integer.parseInt(dAtual.substring(0,2));
        // Both dates are set on the same Calendar, which keeps the time of day from getInstance,
        // so the two instants differ by whole days.
        c.set(ano, mes - 1, dia);
        DataAtual.setTime(c.getTimeInMillis());

        ano = Integer.parseInt(dFinal.substring(dFinal.length() - 4));
        mes = Integer.parseInt(dFinal.substring(3, 5));
        dia = Integer.parseInt(dFinal.substring(0,2));
        c.set(ano, mes - 1, dia);
        DataFinal.setTime(c.getTimeInMillis());

        long diferenca = DataFinal.getTime() - DataAtual.getTime();

        // Integer division converts milliseconds to days and drops any fraction.
        diferenca = (((diferenca / 1000) / 60) / 60) / 24;

        return diferenca;
    }

    /**
     * Only SyncData calls this, since SorterioAtivo's onPreExecute is empty.
     */
    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show( SorteioListagem.this, SorteioListagem.this.getString(R.string.title_please_wait), msg, true );
            }
        });
    }

    private void showProgress( final int i ) {
        showProgress( getString( i ) );
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    public void tomarmp3Mensagem() {
        // Each call makes a new player for the raw "show" sound, and the completion listener
        // releases it once playback ends.
        MediaPlayer m_mp = MediaPlayer.create(this, R.raw.show);
        m_mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) { mp.release(); }
        });
        m_mp.start();
    }


    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Ganhadores... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");

                Connection conn = DriverManager.getConnection(getString(R.string.UrlServidor),getString(R.string.UserServidor),getString(R.string.PasswordServidor));

                if (conn == null) {
                    success = false;

                } else {

                    // Only delivered draws are listed as winners, newest first.
                    String sql = "SELECT * FROM Sorteio WHERE Status = 'ENTREGUE' ORDER BY SorteioId DESC";

                    java.sql.Statement st = conn.createStatement();

                    ResultSet rs = st.executeQuery(sql);

                    if (rs != null) {

                        while (rs.next()) {

                            PonteShowPremios show = new PonteShowPremios();

                            try {

                                // The id is stored with setId here, and the adapter reads it back
                                // with getId.
                                show.setId(rs.getString("SorteioId"));
                                show.setNomeGanhador(rs.getString("NomeGanhador"));
                                show.setDataSorteio(rs.getString("DataSorteio"));
                                show.setPremio(rs.getString("Premio"));
                                show.setCidade(rs.getString("Cidade"));
                                show.setCaminhoImagem(rs.getString("CaminhoImagem"));

                                itemArrayList.add(show);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // True even for zero rows. The connection is closed only on this path.
                        success = true;
                        conn.close();

                    } else {

                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            dismissProgress();

            if (success){
                try {
                    // Receives the activity's mImageLoader, already initialised in onCreate.
                    myAppAdapter = new MyAppAdapter(itemArrayList,SorteioListagem.this, mImageLoader);
                    listView.setAdapter(myAppAdapter);
                }catch (Exception ex){}
            }
        }
    }

    public class MyAppAdapter extends BaseAdapter {

        public List<PonteShowPremios> listaExibida;
        public ImageLoader mImageLoader;
        public Context context;
        ArrayList<PonteShowPremios> arraylist;

        private MyAppAdapter(List<PonteShowPremios> apps, Context context, ImageLoader ImagemLoader) {
            this.listaExibida = apps;
            this.mImageLoader = ImagemLoader;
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
            // Returns the boxed position, not the entry.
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

            // New rows are inflated with a holder stored in the tag, and recycled rows reuse that
            // holder.
            if (convertView == null) {

                view = new ViewHolder();

                convertView = inflator.inflate(R.layout.linha_sorteio_ganhadores, parent, false);

                view.textNome = (TextView) convertView.findViewById(R.id.txtNome);
                view.txtDataSorteio = (TextView) convertView.findViewById(R.id.txtDataSorteio);
                view.txtPremio = (TextView) convertView.findViewById(R.id.txtPremio);
                view.tvCidadeGanhador = (TextView) convertView.findViewById(R.id.tvCidadeGanhador);
                view.imageView = (ImageView) convertView.findViewById(R.id.ivFoto);
                view.linha = (LinearLayout) convertView.findViewById(R.id.linha);

                convertView.setTag(view);

            } else {
                view = (ViewHolder) convertView.getTag();
            }

            // Concatenating with "" shows a null field as "null".
            view.textNome.setText("" + listaExibida.get(position).getNomeGanhador());
            view.txtPremio.setText("" + listaExibida.get(position).getPremio());
            view.txtDataSorteio.setText("" + listaExibida.get(position).getDataSorteio());
            view.tvCidadeGanhador.setText(""+listaExibida.get(position).getCidade());
            view.SorteioId = listaExibida.get(position).getId();

            // With null options the loader uses the defaults set in onCreate, so semfoto is shown
            // while the photo loads and when it fails. Both listeners do nothing.
            mImageLoader.displayImage(listaExibida.get(position).getCaminhoImagem(), view.imageView, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                }
            });


            return convertView;
        }

        public class ViewHolder {

            LinearLayout linha;
            ImageView imageView;
            TextView textNome;
            TextView txtDataSorteio;
            TextView txtPremio;
            TextView tvCidadeGanhador;
            String SorteioId;
        }
    }

    /**
     * Loads the current draw's fields in the background, then switches the header's visibility and
     * text by status.
     */
    private class SorterioAtivo extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPostExecute(String msg) {
            // Today's date is formatted as dd/MM/yyyy so that DiferencaDatas can parse it like
            // DataSorteio.
            Calendar local = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            String DataAtual = dateFormat.format(local.getTime());
            String DataFinal = DataSorteio;

            // For ATIVO, DataSorteio must be in dd/MM/yyyy for the day count to parse.
            if(StatusSorteio.equals("ATIVO")) {
                DiasParaSorteio = DiferencaDatas(DataAtual, DataFinal);
                tvDias.setText(" " + DiasParaSorteio + " ");
                llPremioAtivo.setVisibility(View.VISIBLE);
                tvfaltam.setVisibility(View.VISIBLE);
                tvDias.setVisibility(View.VISIBLE);
                tvDiasparaSorteio.setVisibility(View.VISIBLE);
                tvPoderaserSeu.setVisibility(View.VISIBLE);
                Picasso.with(SorteioListagem.this).load(CaminhodaImagem).into(ivPremio);
            }
            else if(StatusSorteio.equals("SORTEADO")){
                llPremioAtivo.setVisibility(View.VISIBLE);
                tvfaltam.setVisibility(View.GONE);
                tvDias.setVisibility(View.GONE);
                tvDiasparaSorteio.setVisibility(View.VISIBLE);
                tvPoderaserSeu.setVisibility(View.VISIBLE);
                tvDiasparaSorteio.setText("*** GANHADOR ***");
                tvPoderaserSeu.setText(NomeGanhador);
                Picasso.with(SorteioListagem.this).load(CaminhodaImagem).into(ivPremio);
            }
            else{
                llPremioAtivo.setVisibility(View.GONE);
                tvfaltam.setVisibility(View.GONE);
                tvDias.setVisibility(View.GONE);
                tvDiasparaSorteio.setVisibility(View.GONE);
                tvPoderaserSeu.setVisibility(View.VISIBLE);
                tvPoderaserSeu.setText("Aguarde... EM BREVE Novos Prêmios");
            }
            // The sound plays in every branch once the header is updated.
            tomarmp3Mensagem();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");

                Connection conn = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));

                if (conn == null) {

                    success = false;

                } else {

                    // The query has no ORDER BY.
                    String sql = "SELECT * FROM Sorteio WHERE Status='ATIVO' " + "OR " + "Status='SORTEADO'";

                    java.sql.Statement st = conn.createStatement();

                    ResultSet rs = st.executeQuery(sql);

                    if (rs != null) {
                        // Each row overwrites the same fields, so when several rows match, the
                        // last row returned decides what is shown.
                        while (rs.next()) {
                            CaminhodaImagem = rs.getString("CaminhoImagem");
                            DataSorteio = rs.getString("DataSorteio");
                            HoraSorteio = rs.getString("HoraSorteio");
                            NomeGanhador = rs.getString("NomeGanhador");
                            StatusSorteio = rs.getString("Status");
                        }
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
                // Closed after both outcomes of the rs check, but skipped when an exception is
                // thrown before it.
                conn.close();

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPreExecute() {
        }
    }


    /**
     * Slider clicks, including on the fixed banner, have no effect.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    /**
     * The image-load callbacks from the slides are ignored.
     */
    @Override
    public void onStart(BaseSliderView target) {

    }

    @Override
    public void onEnd(boolean result, BaseSliderView target) {

    }
}
