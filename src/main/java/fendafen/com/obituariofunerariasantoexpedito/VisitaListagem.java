/*
 * Lists pending visit requests read from the database server over JDBC, and marks one as done when
 * the user confirms it in a dialog. SyncData fills itemArrayList on a background thread, and the
 * list adapter is attached only after that load succeeds. A tap stores the chosen entry in
 * VisitaSelecionada and, after the user answers yes, AtualizarVisita sets that row's status on the
 * server and removes the entry from the list. Both tasks show and hide one shared progress dialog
 * through a Handler bound to the main thread.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteContato;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class VisitaListagem extends Activity implements AdapterView.OnItemClickListener
{
    ListView listView;
    /**
     * This single list is filled by SyncData, read by the adapter and by onItemClick, and shrunk
     * by AtualizarVisita after a successful update.
     */
    private ArrayList<PonteContato> itemArrayList;
    private MyAppAdapter myAppAdapter;
    /**
     * Written in SyncData's doInBackground and read in its onPostExecute.
     */
    private boolean success = false;
    /**
     * Set by onItemClick and read later by AtualizarVisita, both on the background thread for the
     * update and in onPostExecute for the removal.
     */
    PonteContato VisitaSelecionada;
    private ProgressDialog mProgressDialog;
    /**
     * Created while the activity is being constructed on the main thread, so the Runnables it
     * posts run on the main looper.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visita_listagem);
        listView = (ListView) findViewById(R.id.lvVisitas);
        itemArrayList = new ArrayList<>();
        // The list stays empty until the load finishes, because the adapter is created only in
        // onPostExecute.
        new SyncData().execute("");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A position can index itemArrayList directly because each adapter row maps to the list
        // entry at the same index.
        VisitaSelecionada = itemArrayList.get(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(VisitaListagem.this);
        dialog.setTitle("Visita");
        dialog.setMessage("A visita para " + VisitaSelecionada.getNome() + " foi realizada?");
        dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                new AtualizarVisita().execute("");
            }
        });
        // A null listener means "NÃO" only closes the dialog.
        dialog.setNegativeButton("NÃO", null);
        dialog.show();
    }

    /**
     * The dialog is created on a later turn of the main looper. Because showProgress and
     * dismissProgress post to the same Handler, a dismiss always runs after the show that was
     * posted before it.
     */
    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(VisitaListagem.this, getString(R.string.title_please_wait), message, true);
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
                // This dismisses the dialog that the most recent show assigned to the field.
                mProgressDialog.dismiss();
            }
        });
    }

    private class SyncData extends AsyncTask< String, String, String >
    {
        @Override
        protected void onPreExecute() { showProgress("Carregando Visitas... Aguarde..."); }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                // Loading the driver class registers it with DriverManager before the connection
                // is requested.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                // Only requests still waiting are loaded. These are the rows VisitaSolicitacao
                // inserts with the status AGUARDANDO.
                ResultSet rs = con.createStatement().executeQuery("SELECT * FROM Visita WHERE Status='AGUARDANDO' ORDER BY VisitaId");
                while (rs.next())
                {
                    PonteContato contato = new PonteContato();
                    contato.setContatoId(rs.getString("VisitaId"));
                    contato.setData(rs.getString("Data"));
                    contato.setNome(rs.getString("Nome"));
                    contato.setTelefone(rs.getString("Telefone"));
                    contato.setEndereco(rs.getString("Endereco"));
                    contato.setStatus(rs.getString("Status"));
                    // No adapter is attached during this first load, so nothing reads the list
                    // while rows are added from the background thread.
                    itemArrayList.add(contato);
                }
                con.close();
                success = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                success = false;
            }
            // The task's result is not used; onPostExecute relies on the success field.
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            dismissProgress();
            // On failure, no adapter is set and no message is shown, so the screen stays empty.
            if (success)
            {
                myAppAdapter = new MyAppAdapter();
                listView.setAdapter(myAppAdapter);
            }
        }
    }

    private class AtualizarVisita extends AsyncTask< String, String, String >
    {
        String msg = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() { showProgress("Atualizando Visita... Aguarde..."); }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            Toast.makeText(VisitaListagem.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess)
            {
                // The update succeeded on the server, so the entry is dropped locally instead of
                // reloading the whole list.
                itemArrayList.remove(VisitaSelecionada);
                // The adapter exists at this point, because a row can be clicked only after
                // SyncData has attached it.
                myAppAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection connSql = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                PreparedStatement preparedStatement = connSql.prepareStatement("UPDATE Visita SET Status='REALIZADA' WHERE VisitaId = ?");
                // The id is bound as a statement parameter and matched against VisitaId.
                preparedStatement.setString(1, VisitaSelecionada.getContatoId());
                preparedStatement.executeUpdate();
                connSql.close();
                msg = "Visita realizada!";
                isSuccess = true;
            }
            catch (Exception ex)
            {
                isSuccess = false;
                // On failure the row stays in the list, and the exception text is shown in the
                // toast.
                msg = "Exceptions rec " + ex.getMessage();
            }
            return msg;
        }
    }

    public class MyAppAdapter extends BaseAdapter
    {
        @Override
        public int getCount() { return itemArrayList.size(); }

        /**
         * Returns the position rather than the contact. Callers that need the contact read
         * itemArrayList instead.
         */
        @Override
        public Object getItem(int position) { return position; }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused and only inflated when none is given. Every text is set
            // below, so no stale values from an earlier row remain.
            if (convertView == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_visita, parent, false);
            }
            PonteContato contato = itemArrayList.get(position);
            ((TextView) convertView.findViewById(R.id.txtNome)).setText(contato.getNome());
            ((TextView) convertView.findViewById(R.id.txtTelefone)).setText(contato.getTelefone());
            ((TextView) convertView.findViewById(R.id.txtEndereco)).setText(contato.getEndereco());
            ((TextView) convertView.findViewById(R.id.txtData)).setText(contato.getData());
            return convertView;
        }
    }
}
