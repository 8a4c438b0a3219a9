/*
 * Binds each ObtuarioOnline item to one list row showing its name, its date and a photo that
 * Picasso loads from the item's URL. Rows are inflated from the layout id given to the constructor
 * and recycled through a ViewHolder kept in each row's tag, so view lookups run only when a row is
 * first created.
 */
package fendafen.com.obituariofunerariasantoexpedito.Utilitarios;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.ObtuarioOnline;
import fendafen.com.obituariofunerariasantoexpedito.R;

/**
 * <h3>Adaptador do ObituarioListagem</h3>
 * informar nome.dataobito
 */

public class ObituarioArrayAdapter extends ArrayAdapter<ObtuarioOnline> {
    //==================================================================================================
    private LayoutInflater inflater;
    /**
     * Row layout id used for every row; it must contain txtNome, txtDataObito and ivFoto, or the
     * matching holder fields stay null and getView fails on them.
     */
    private int resource = 0;


    String CaminhoSD;

String Clienteid;
    Bitmap bm1;
    ImageView imageView1;
    //===================================================================================================
private Context context;
    /**
     * The adapter starts with no items; getView reads whatever items it holds through getItem.
     */
    public ObituarioArrayAdapter(Context context, int resource) {
        super(context, resource);
        this.inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);this.resource = resource;
        this.context = context;
    }

    //===================================================================================================

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;

        // A null convertView means a new row must be built; otherwise the holder stored at
        // creation is read back from the tag, which assumes every recycled row came from this
        // adapter.
        if(convertView == null){
            holder = new ViewHolder();

            // Passing parent with attachToRoot false applies the row root's layout params while
            // leaving the list to add the row itself.
            rowView = inflater.inflate(resource, parent, false);
            holder.txtNome = (TextView)rowView.findViewById(R.id.txtNome);
            holder.txtDataObito = (TextView)rowView.findViewById(R.id.txtDataObito);
            holder.ivFoto = (ImageView) rowView.findViewById(R.id.ivFoto);
            rowView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();

            rowView = convertView;
        }

        ObtuarioOnline item = getItem(position);
        holder.txtNome.setText(item.getNomeObito());
        holder.txtDataObito.setText(item.getDataObito());
        holder.CaminhoFoto = item.getImgUrl();

        // Loading into a recycled ImageView replaces that view's earlier Picasso request, so a
        // slow old image does not appear in a reused row.
        Picasso.with(context).load(holder.CaminhoFoto).into(holder.ivFoto);

    //===============================================
    return rowView;
    }
    //=======================================================================================================================
    static class ViewHolder{
        TextView txtNome;
        TextView txtDataObito;
        String CaminhoFoto;
       String ClienteId;
        ImageView ivFoto;

    }
//==============================================================================================================================
}
