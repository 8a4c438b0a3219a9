/*
 * Shows obituary records, read from a MySQL server over JDBC on a background task, as a grid of
 * photo cards with an optional name search and a toggle for background music. onCreate starts the
 * load, sets up the search box and configures the image loader. When the load succeeds,
 * onPostExecute wraps the collected list in MyAppAdapter. The adapter holds the same list object
 * as itemArrayList and filters it in place, so a click at a position reads the record shown there
 * and passes it to Obituario_Obito. A progress dialog is shown before the query and dismissed
 * after it, both posted through one Handler.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;
import fendafen.com.obituariofunerariasantoexpedito.Utilitarios.BackgroundSoundService;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ObituarioListagem extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Queues dialog work on the thread that created the activity; show and dismiss go through the
     * same queue in order, so dismiss runs after mProgressDialog is assigned.
     */
    private final Handler mHandler = new Handler();
    GridView listView;
    private ProgressDialog mProgressDialog;
    /**
     * Written by doInBackground and read by onPostExecute; it is true when a result set came back,
     * even if some rows failed to map.
     */
    private boolean success = false;
    private MyAppAdapter myAppAdapter;
    /**
     * Filled by SyncData; once the adapter exists this same object is its listaExibida, so filter
     * changes it too.
     */
    private ArrayList<ObtuarioOnline> itemArrayList;
    private ImageLoader mImageLoader;
    EditText edtPesquisa;

    ImageView ivSom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_listagem);
        edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
        listView = (GridView) findViewById(R.id.lvObituario);
        ivSom = (ImageView) findViewById(R.id.ivSom);


        // Must exist before the task runs, because doInBackground adds to it.
        itemArrayList = new ArrayList<>();
        // Starts before the image loader is initialised below; the adapter that uses mImageLoader
        // is only created in onPostExecute, which runs after onCreate returns.
        new SyncData().execute("");

        listView.setOnItemClickListener(this);

        // Hidden until cmdPesquisa makes it visible.
        edtPesquisa.setVisibility(View.GONE);
        edtPesquisa.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                // Before the load finishes there is no adapter, so typing does nothing.
                if (myAppAdapter != null) myAppAdapter.filter(s.toString());
            }
        });

        // The semfoto drawable stands in while loading, on failure and for an empty URL; images
        // are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.semfoto)
                .showImageOnFail(R.drawable.semfoto).showImageOnLoading(R.drawable.semfoto)
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .memoryCacheSize(20971520)
                .diskCacheSize(20971520)
                .threadPoolSize(3)
                .writeDebugLogs()
                .build();

        mImageLoader = ImageLoader.getInstance();
        // Must run before any displayImage call, and those only happen inside the adapter.
        mImageLoader.init(configuration);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the music service so it does not keep playing after this screen is gone.
        Intent svc = new Intent(this, BackgroundSoundService.class);
        stopService(svc);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is counted in the visible, possibly filtered list, which is this same list
        // object.
        ObtuarioOnline obito = itemArrayList.get(position);
        Intent it = new Intent(ObituarioListagem.this, Obituario_Obito.class);
        it.putExtra("OBITO", obito);
        startActivityForResult(it, 0);
    }

    /**
     * Reads every obituary row off the main thread, newest first by Numerador, into itemArrayList,
     * then builds the adapter back on the main thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Obituário... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loads the MySQL JDBC driver class so DriverManager can resolve the server URL
                // taken from string resources.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                if (con == null) {
                    success = false;
                } else {
                    String query = "SELECT * FROM ObituarioOnLine ORDER BY Numerador DESC";
                    Statement stmt = con.createStatement();
                    ResultSet resultSet = stmt.executeQuery(query);
                    if (resultSet != null) {

                        while (resultSet.next()) {
                            ObtuarioOnline properties = new ObtuarioOnline();
                            // A row that fails to map is skipped and the loop goes on with the
                            // next one.
                            try {

                                properties.setId(resultSet.getString("ObituarioId"));
                                properties.setNomeObito(resultSet.getString("NomeObito"));
                                properties.setConhecidocomo(resultSet.getString("ConhecidoComo"));
                                properties.setDataObito(resultSet.getString("DataObito"));
                                properties.setVelorioLocal(resultSet.getString("LocalVelorio"));
                                properties.setCidadeSepultamento(resultSet.getString("CidadeSepultamento"));
                                properties.setSepultamentoLocal(resultSet.getString("LocalSepultamento"));
                                properties.setHorarioSepultamento(resultSet.getString("HorarioSepultamento"));
                                properties.setDataSepultamento(resultSet.getString("DataSepultamento"));
                                properties.setIdade(resultSet.getString("Idade"));
                                properties.setImgUrl(resultSet.getString("CaminhoFoto"));
                                itemArrayList.add(properties);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        success = true;
                        con.close();
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            // Posted whatever the outcome, so the dialog closes on failure as well.
            dismissProgress();
            if (success) {
                try {
                    // Passing itemArrayList makes the adapter share it, rather than copy it, as
                    // its displayed list.
                    myAppAdapter = new MyAppAdapter(itemArrayList, ObituarioListagem.this, mImageLoader);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Posting makes the dialog appear after onPreExecute returns; the final true makes it
     * indeterminate, with no progress value.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioListagem.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void showProgress(final int resId) {
        this.showProgress(getString(resId));
    }

    /**
     * Runs after the queued show, because both are posted to the same Handler.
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
     * Binds each record to a linha_obituario card; listaExibida is what the grid shows, and
     * arraylist is a copy of the full list taken at construction that filter searches.
     */
    public class MyAppAdapter extends BaseAdapter {


        public List<ObtuarioOnline> listaExibida;
        public Context context;
        public ImageLoader mImageLoader;
        ArrayList<ObtuarioOnline> arraylist;


        private MyAppAdapter(List<ObtuarioOnline> apps, Context context, ImageLoader imageLoader) {
            this.listaExibida = apps;
            this.mImageLoader = imageLoader;
            this.context = context;
            arraylist = new ArrayList<ObtuarioOnline>();
            // Snapshot of the full list: filter clears listaExibida, so without this copy removed
            // records could not come back.
            arraylist.addAll(listaExibida);
        }

        // Mantém em listaExibida só os obitos cujo nome contém o texto
        public void filter(String texto) {
            // Both sides are lowercased, so the match ignores case; an empty text matches every
            // name and restores the full list.
            texto = texto.toLowerCase();
            listaExibida.clear();
            for (ObtuarioOnline obito : arraylist) {
                if (obito.getNomeObito().toLowerCase().contains(texto)) listaExibida.add(obito);
            }
            // Makes the grid re-read getCount and getView for the new contents.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listaExibida.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; the click handler reads the record from
            // itemArrayList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder viewHolder = null;

            // A new card is inflated only when the grid has none to recycle; otherwise the holder
            // kept in its tag gives back the views without lookups.
            if (rowView == null) {

                LayoutInflater inflater = getLayoutInflater();

                rowView = inflater.inflate(R.layout.linha_obituario, parent, false);

                // cache view fields into the holder
                viewHolder = new ViewHolder();

                viewHolder.textName = (TextView) rowView.findViewById(R.id.txtNome);
                viewHolder.txtDataObito = (TextView) rowView.findViewById(R.id.txtDataObito);
                viewHolder.txtCidadeSepultamento = (TextView) rowView.findViewById(R.id.txtCidade);
                viewHolder.txtIdade = (TextView) rowView.findViewById(R.id.txtIdade);
                viewHolder.imageView = (ImageView) rowView.findViewById(R.id.ivFoto);
                viewHolder.linha = (LinearLayout) rowView.findViewById(R.id.linha);

                // link the cached views to the convertview
                rowView.setTag(viewHolder);

            } else
                viewHolder = (ViewHolder) rowView.getTag();


            viewHolder.textName.setText("" + listaExibida.get(position).getNomeObito());
            viewHolder.txtIdade.setText("" + listaExibida.get(position).getIdade());
            viewHolder.txtCidadeSepultamento.setText("" + listaExibida.get(position).getCidadeSepultamento());
            viewHolder.ObituarioId = listaExibida.get(position).getId();

            // An empty burial time shows the date of death. With a time set, the burial date and
            // time choose between the blinking VELANDO label and the date of death. Each branch
            // sets text, background, colour and animation, because a recycled card still carries
            // the last record's look.
            if (listaExibida.get(position).getHorarioSepultamento().trim().equals("")) {
                viewHolder.txtDataObito.setText("" + listaExibida.get(position).getDataObito());
                viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_transp);
                viewHolder.txtDataObito.setTextColor(getResources().getColor(R.color.preto));
                // Stops a blink left on a recycled view.
                viewHolder.txtDataObito.clearAnimation();
            }
            else
            {
                Calendar calendar = Calendar.getInstance();
                // Burial date and time must read as dd/MM/yyyy and HH:mm to parse with the format
                // below.
                String datetime = listaExibida.get(position).getDataSepultamento() + " " + listaExibida.get(position).getHorarioSepultamento();
                // Now is formatted to the minute and parsed back, so both sides compare in whole
                // minutes: for a burial at 14:30 with the clock at 14:29:59, 14:30 is after 14:29
                // and VELANDO shows; at 14:30:10 both are 14:30, after() is false and the date of
                // death shows.
                SimpleDateFormat formatachegada = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String datachegadaString = formatachegada.format(calendar.getTime());
                Date dataatual = new Date();
                try {
                    dataatual = formatachegada.parse(datachegadaString);
                    Date datasepultamento = formatachegada.parse(datetime);
                    if (datasepultamento.after(dataatual))
                    {
                        viewHolder.txtDataObito.setText("VELANDO");
                        viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_transp_azul);
                        viewHolder.txtDataObito.setTextColor(getResources().getColor(R.color.vermelho));
                        final Animation animation = new AlphaAnimation(0.0f, 1); //to change visibility from invisible to visible
                        animation.setDuration(250);  //0.25 second time duration
                        animation.setStartOffset(50);
                        animation.setRepeatMode(Animation.REVERSE); // animation will start from end point once ended.
                        animation.setRepeatCount(Animation.INFINITE); //repeate animation indefinitely
                        viewHolder.txtDataObito.startAnimation(animation);
                    }
                    else
                    {
                        viewHolder.txtDataObito.setText("" + listaExibida.get(position).getDataObito());
                        viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_transp);
                        viewHolder.txtDataObito.setTextColor(getResources().getColor(R.color.preto));
                        viewHolder.txtDataObito.clearAnimation();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // These listeners react to no event; loading states show only through the placeholder
            // images.
            ImageLoadingListener listener = new ImageLoadingListener() {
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
            };

            ImageLoadingProgressListener progressListener = new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            };

            // With null options the loader falls back to the defaults from onCreate, so loading,
            // failed and empty URLs show semfoto.
            mImageLoader.displayImage(listaExibida.get(position).getImgUrl(), viewHolder.imageView, null, listener, progressListener);

            return rowView;
        }


        /**
         * Views of one card, stored in its tag so a recycled card needs no lookups; ObituarioId
         * holds the id of the record the card last showed.
         */
        public class ViewHolder {
            TextView textName;
            TextView txtDataObito;
            TextView txtCidadeSepultamento;
            TextView txtIdade;
            ImageView imageView;
            String ObituarioId;
            LinearLayout linha;
        }


    }

    /**
     * Downloads one image URL off the main thread and sets it on the given ImageView; on any error
     * the bitmap stays null and null is set.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }


        @Override
        protected Bitmap doInBackground(String... strings) {
            String urlOfImage = strings[0];
            Bitmap logo = null;
            try {
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return logo;
        }

        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }

    /**
     * Only makes the search box visible; filtering then runs from its text watcher.
     */
    public void cmdPesquisa(View view) {
        edtPesquisa.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the raw musicaobitos track in a loop, from the moment it starts until the player is
     * stopped.
     */
    public void tomarmp3Mensagem() {
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.musicaobitos);
        mp.setLooping(true);
        mp.start();
    }

    /**
     * Toggles music using the stored MusicaFundo flag: when it is false or absent the service is
     * stopped, the som icon shown and true stored; when true the service is started, the semsom
     * icon shown and false stored. A stored true therefore means the last toggle stopped the
     * music.
     */
    public void AtivaDesativaSom(View view) {
        final SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(this);
        if (!config.getBoolean("MusicaFundo", false)) {
            ivSom.setImageDrawable(getResources().getDrawable(R.drawable.som));
            Intent svc = new Intent(this, BackgroundSoundService.class);
            stopService(svc);
            final SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("MusicaFundo", true);
            // commit writes the flag at once, so the next tap reads the new value.
            editor.commit();
        } else {
            Intent svc = new Intent(this, BackgroundSoundService.class);
            startService(svc);
            ivSom.setImageDrawable(getResources().getDrawable(R.drawable.semsom));
            final SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("MusicaFundo", false);
            editor.commit();
        }
    }
}
