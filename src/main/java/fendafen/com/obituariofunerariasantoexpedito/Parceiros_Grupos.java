/*
 * Browses partners by group. onCreate turns the "Chave_ArrayBanners" URLs into slides of a
 * SliderLayout, or hides the slider when there are no extras. It then starts CarregarGrupos, which
 * reads every group from a MySQL server and attaches GruposAdapter. Tapping a group stores its ID
 * in GrupoId and starts CarregarParceiros, which reads that group's active partners into a fresh
 * list and swaps it in only on success before attaching ParceirosAdapter. Both adapters load row
 * images with Picasso through carregaImagem, and both tasks share the success flag and the
 * progress dialog posted through mHandler.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteParceiros;
import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteParceirosGrupos;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class Parceiros_Grupos extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Bound to the main thread. Show and dismiss are posted in order, so each dismiss follows the
     * dialog it closes.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    ListView lvGrupos, lvParceiros;
    private ArrayList<PonteParceirosGrupos> gruposArrayList;
    private ArrayList<PonteParceiros> parceirosArrayList;
    /**
     * Written by whichever loading task runs and read by that task's onPostExecute.
     */
    private boolean success = false;
    /**
     * Set on the main thread by onItemClick and read by CarregarParceiros as its query parameter.
     */
    String GrupoId;
    private SliderLayout slImages;
    private String[] images;
    DefaultSliderView slide;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parceiros__grupos);
        lvGrupos = (ListView) findViewById(R.id.lvGrupos);
        lvParceiros = (ListView) findViewById(R.id.lvParceiros);

        slImages = (SliderLayout) findViewById(R.id.slImages);
        slImages.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
        slImages.setDuration(3000);
        slImages.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        Bundle params = getIntent().getExtras();
        // Each banner URL becomes one slide with an empty caption; without any extras the slider
        // is hidden instead.
        if (params != null) {
            images = params.getStringArray("Chave_ArrayBanners");
            for (int i = 0; i < images.length; i++) {
                slide = new DefaultSliderView(this);
                slide.description("");
                slide.image(images[i]);
                slImages.addSlider(slide);
            }
        } else {
            slImages.setVisibility(View.GONE);
        }

        gruposArrayList = new ArrayList<>();
        parceirosArrayList = new ArrayList<>();
        new CarregarGrupos().execute("");
        lvGrupos.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions map straight to gruposArrayList indexes, because GruposAdapter reads that list
        // by position.
        GrupoId = gruposArrayList.get(position).getParceirosGrupoId();
        // Starts a new task for each tap, and each run replaces the partner list shown for the
        // previous group.
        new CarregarParceiros().execute("");
    }

    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(Parceiros_Grupos.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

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
     * Loads all groups once per screen. Rows are appended directly to gruposArrayList, which is
     * attached to the list view only after the loop succeeds.
     */
    private class CarregarGrupos extends AsyncTask< String, String, String >
    {
        @Override
        protected void onPreExecute() { showProgress("Carregando Parceiros... Aguarde..."); }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                // Sorted by group name, which is the list order on screen.
                ResultSet rs = con.createStatement().executeQuery("SELECT * FROM ParceirosGrupos ORDER BY ParceirosGrupos");
                while (rs.next())
                {
                    PonteParceirosGrupos grupo = new PonteParceirosGrupos();
                    grupo.setParceirosGrupoId(rs.getString("ParceirosGrupoId"));
                    grupo.setParceirosGrupos(rs.getString("ParceirosGrupos"));
                    grupo.setUrlImagem(rs.getString("UrlImagem"));
                    gruposArrayList.add(grupo);
                }
                con.close();
                success = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            dismissProgress();
            // On failure no adapter is set, and the group list stays empty.
            if (success) { lvGrupos.setAdapter(new GruposAdapter()); }
        }
    }

    private class CarregarParceiros extends AsyncTask< String, String, String >
    {
        /**
         * Belongs to each run, so a load in progress never changes the list the screen is showing.
         */
        ArrayList<PonteParceiros> lista = new ArrayList<>();

        @Override
        protected void onPreExecute() { showProgress("Carregando Parceiros... Aguarde..."); }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                // Selects only partners of the chosen group whose Situacao is 'ATIVO', sorted by
                // name; the group ID is bound as a parameter.
                PreparedStatement stmt = con.prepareStatement("SELECT * FROM Parceiros WHERE ParceirosGrupoId=? AND Situacao='ATIVO' ORDER BY Nome");
                stmt.setString(1, GrupoId);
                ResultSet rs = stmt.executeQuery();
                while (rs.next())
                {
                    PonteParceiros parceiro = new PonteParceiros();
                    parceiro.setParceiroId(rs.getString("ParceiroId"));
                    parceiro.setParceirosGrupoId(rs.getString("ParceirosGrupoId"));
                    parceiro.setNome(rs.getString("Nome"));
                    parceiro.setTelefone(rs.getString("Telefone"));
                    parceiro.setWhatsapp(rs.getString("Whatsapp"));
                    parceiro.setEndereco(rs.getString("Endereco"));
                    parceiro.setCidade(rs.getString("Cidade"));
                    parceiro.setDesconto(rs.getString("Desconto"));
                    parceiro.setCaminhoFoto(rs.getString("CaminhoFoto"));
                    parceiro.setSituacao(rs.getString("Situacao"));
                    lista.add(parceiro);
                }
                con.close();
                success = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            dismissProgress();
            if (success)
            {
                // The old list is replaced only after a full successful read, so a failed load
                // leaves the previous group's partners on screen.
                parceirosArrayList = lista;
                lvParceiros.setAdapter(new ParceirosAdapter());
                // Made visible here on the first successful load; nothing in this class hides it
                // again.
                lvParceiros.setVisibility(View.VISIBLE);
            }
        }
    }

    private void carregaImagem(String url, ImageView imageView)
    {
        // A null, empty or all-space URL leaves the ImageView untouched. Otherwise Picasso fetches
        // the image and sets it asynchronously.
        if (url != null && !url.trim().equals("")) { Picasso.with(this).load(url).into(imageView); }
    }

    public class GruposAdapter extends BaseAdapter
    {
        @Override
        public int getCount() { return gruposArrayList.size(); }

        /**
         * Returns the position rather than the group; row data is read from gruposArrayList.
         */
        @Override
        public Object getItem(int position) { return position; }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_parceiro_grupo, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.txtNome)).setText(gruposArrayList.get(position).getParceirosGrupos());
            carregaImagem(gruposArrayList.get(position).getUrlImagem(), (ImageView) convertView.findViewById(R.id.ivFoto));
            return convertView;
        }
    }

    public class ParceirosAdapter extends BaseAdapter
    {
        /**
         * Reads parceirosArrayList at call time, so after the swap in CarregarParceiros the new
         * adapter sees the new list.
         */
        @Override
        public int getCount() { return parceirosArrayList.size(); }

        @Override
        public Object getItem(int position) { return position; }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_parceiro, parent, false);
            }
            // Builds the row text from the record. For example, Endereco "RUA A" and Cidade
            // "CENTRO" give "RUA A - CENTRO", and Telefone 1234 with Whatsapp 5678 gives "Tel:
            // 1234  WhatsApp: 5678".
            PonteParceiros parceiro = parceirosArrayList.get(position);
            ((TextView) convertView.findViewById(R.id.txtNome)).setText(parceiro.getNome());
            ((TextView) convertView.findViewById(R.id.txtEndereco)).setText(parceiro.getEndereco() + " - " + parceiro.getCidade());
            ((TextView) convertView.findViewById(R.id.txtTelefone)).setText("Tel: " + parceiro.getTelefone() + "  WhatsApp: " + parceiro.getWhatsapp());
            ((TextView) convertView.findViewById(R.id.txtDesconto)).setText("Desconto: " + parceiro.getDesconto());
            carregaImagem(parceiro.getCaminhoFoto(), (ImageView) convertView.findViewById(R.id.ivFoto));
            return convertView;
        }
    }
}
