/*
 * Turns a list of ObtuarioOnline records into list rows. The host widget reads getCount, then
 * calls getView for each visible position; getView fetches the record through getItem and fills a
 * row with its name, death date, burial place and photo. The caller's list is held by reference,
 * not copied, so later changes to it show up in getCount and getItem.
 */
package fendafen.com.obituariofunerariasantoexpedito.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;
import fendafen.com.obituariofunerariasantoexpedito.R;

import java.util.ArrayList;

//Adaptador Dinâmico para a lista de ObtuarioOnline no Obituário Page.
public class ObituarioAdapter extends BaseAdapter
{
    Context context;
    ArrayList<ObtuarioOnline> obituarioonline;
    public ObituarioAdapter(Context context, int resource, ArrayList<ObtuarioOnline> obituarioonline)
    {
        this.context = context;
        this.obituarioonline = obituarioonline;
    }
    @Override
    public int getCount() {
        return obituarioonline.size();
    }
    @Override
    public Object getItem(int i) {
        return obituarioonline.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so a row's id shifts when rows before it are added or
        // removed.
        return i;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        // A new row is inflated only when no recycled row is offered. Passing attachToRoot false
        // lets the list attach the row itself while the row still takes the parent's layout
        // params.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.linha_obituario, viewGroup, false);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.txtNome);
        TextView txtCidade = (TextView) convertView.findViewById(R.id.txtCidade);
        ImageView ivFoto = (ImageView) convertView.findViewById(R.id.ivFoto);
        TextView txtDataDeObito = (TextView) convertView.findViewById(R.id.txtDataObito);



        ObtuarioOnline listaObituarioOnline = (ObtuarioOnline) getItem(i);

        txtNome.setText(listaObituarioOnline.getNomeObito());
        txtDataDeObito.setText(listaObituarioOnline.getDataObito());
        // The city text view gets the burial place value, not CidadeSepultamento.
        txtCidade.setText(listaObituarioOnline.getSepultamentoLocal());

        String Imgurl = listaObituarioOnline.getImgUrl();
        // fit() scales the picture to the ImageView's measured size, and centerCrop then fills
        // that box, cutting off whatever overflows.
        Picasso.with(context).load(Imgurl).fit().centerCrop().into(ivFoto);


        return convertView;
    }
}
