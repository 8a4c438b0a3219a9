/*
 * Lists open job vacancies from the Empregos table of a MySQL server and lets the device that
 * posted a vacancy mark it as filled or cancelled. onCreate starts CarregarEmpregos, which fills
 * itemArrayList in the background and, on success, hands it to MyAppAdapter for the ListView. A
 * tap compares this device's Firebase token with the row's TokenCadastro. When they match, a
 * dialog sets SituacaoVaga, and AtualizarVaga writes it to the row named in IdVaga, reading both
 * from activity fields. A successful update closes the screen, so the list is refreshed only when
 * it is opened again.
 */
package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.google.firebase.iid.FirebaseInstanceId;

import fendafen.com.obituariofunerariasantoexpedito.Pontes.PonteEmpregos;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Emprego_Lista extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * Rows loaded by CarregarEmpregos; the adapter displays this same list object, and onItemClick
     * indexes it by list position.
     */
    private ArrayList<PonteEmpregos> itemArrayList;
    ListView listView;

    /**
     * Written by CarregarEmpregos on the background thread and read in its onPostExecute to decide
     * whether the adapter is installed.
     */
    private boolean success = false;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    private MyAppAdapter myAppAdapter;
    /**
     * IdVaga and SituacaoVaga carry the tapped row and the chosen status from the UI thread into
     * AtualizarVaga; TokenCelular is this device's Firebase token, used for the ownership check.
     */
    String IdVaga, SituacaoVaga, TokenCelular;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emprego__lista);
        listView = (ListView) findViewById(R.id.lvVagasEmprego);
        itemArrayList = new ArrayList<>();

        // The load runs asynchronously, so the list stays empty until onPostExecute sets the
        // adapter; no row can be tapped before then.
        new CarregarEmpregos().execute("");

        listView.setOnItemClickListener(this);
        TokenCelular = FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Position maps straight to itemArrayList because the adapter shows that list in order.
        final PonteEmpregos empregos = itemArrayList.get(position);
        IdVaga = empregos.getId();
        // A null token never matches, so a device without a token cannot edit any vacancy; a match
        // means this device submitted the row in Emprego_Cadastrar.
        if (TokenCelular == null || !TokenCelular.equals(empregos.getTokenCadastro()))
        {
            Toast.makeText(Emprego_Lista.this, "Somente o proponente da vaga por alterar dados", Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Emprego_Lista.this);
            dialog.setTitle("Vaga de Emprego");
            dialog.setMessage("Esta vaga de emprego foi preenchida?");
            // SIM marks the vacancy PREENCHIDA and the negative button marks it CANCELADA; either
            // way the row leaves the open list, since loading selects only EM ABERTO.
            dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            SituacaoVaga = "PREENCHIDA";
                            new AtualizarVaga().execute("");
                        }
                    });
            dialog.setNegativeButton("Cancelar Vaga", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            SituacaoVaga = "CANCELADA";
                            new AtualizarVaga().execute("");
                        }
                    });
            dialog.show();
        }
    }

    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(
                        Emprego_Lista.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    private void showProgress(int message_id)
    {
        showProgress(getString(message_id));
    }

    private void dismissProgress()
    {
        // Shares the Handler with showProgress, so the show posted from onPreExecute runs first
        // and mProgressDialog is set by the time this runs.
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
     * Loads every vacancy whose Situacao is EM ABERTO; it returns error text only on failure, and
     * that text is never displayed.
     */
    private class CarregarEmpregos extends AsyncTask< String, String, String >
    {
        /**
         * Left null on success, so doInBackground then returns null.
         */
        String msg;
        @Override
        protected void onPreExecute()
        {
            showProgress("Carregando Dados... Aguarde...");
        }
        @Override
        protected String doInBackground(String... strings)
        {
            Connection con = null;
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                con = DriverManager.getConnection(
                        getString(R.string.UrlServidor),
                        getString(R.string.UserServidor),
                        getString(R.string.PasswordServidor));

                if (con == null)
                {
                    success = false;
                }
                else
                {
                    String query = "SELECT * FROM Empregos WHERE Situacao='EM ABERTO'";
                    Statement smt = con.createStatement();
                    ResultSet rs = smt.executeQuery(query);
                    if (rs != null)
                    {
                        // Each row is appended to itemArrayList, which is never cleared, so every
                        // run adds to what is already there.
                        while (rs.next())
                        {
                            PonteEmpregos empregos = new PonteEmpregos();
                            try
                            {
                                empregos.setData(rs.getString("Data"));
                                empregos.setId(rs.getString("id"));
                                empregos.setTipo(rs.getString("Tipo"));
                                empregos.setLocal(rs.getString("Local"));
                                empregos.setDescricao(rs.getString("Descricao"));
                                empregos.setTelefones(rs.getString("Telefones"));
                                empregos.setTokenCadastro(rs.getString("TokenCadastro"));
                                empregos.setSituacao(rs.getString("Situacao"));
                                itemArrayList.add(empregos);
                            } catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        // Set even when no row matched, which gives an empty list rather than an
                        // error.
                        success = true;
                    }
                    else { msg = "No Data found!"; success = false; }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // The full stack trace becomes msg, and success is set to false so that no adapter
                // is installed.
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            finally
            {
                try { if (con != null) con.close(); } catch (SQLException e) { }
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg)
        {
            dismissProgress();
            // A new adapter is built only on success; on failure the progress dialog closes and
            // the list stays blank with no message.
            if (success)
            {
                try
                {
                    myAppAdapter = new MyAppAdapter(itemArrayList, Emprego_Lista.this);
                    listView.setAdapter(myAppAdapter);
                }
                catch (Exception ex) { }
            }
        }
    }

    /**
     * Adapts the vacancy list to rows of linha_emprego, showing type, place, description and
     * phones.
     */
    public class MyAppAdapter extends BaseAdapter
    {
        public List<PonteEmpregos> listaExibida;
        public Context context;
        /**
         * Copy taken at construction; the view methods read only listaExibida.
         */
        ArrayList<PonteEmpregos> arraylist;
        private MyAppAdapter(List<PonteEmpregos> apps, Context context)
        {
            this.listaExibida = apps;
            this.context = context;
            arraylist = new ArrayList<PonteEmpregos>();
            arraylist.addAll(listaExibida);
        }
        @Override
        public int getCount()
        {
            return listaExibida.size();
        }
        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, not the vacancy; code that needs the row reads
            // itemArrayList directly, as onItemClick does.
            return position;
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;
            ViewHolder viewHolder = null;
            // New rows are inflated and their four TextViews cached in a ViewHolder; recycled rows
            // reuse the holder from their tag, which avoids findViewById on every scroll.
            if (rowView == null)
            {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_emprego, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.txtTipo      = (TextView) rowView.findViewById(R.id.txtTipo);
                viewHolder.txtLocal     = (TextView) rowView.findViewById(R.id.txtLocal);
                viewHolder.txtDescricao  = (TextView) rowView.findViewById(R.id.txtDescricao);
                viewHolder.txtTelefone  = (TextView) rowView.findViewById(R.id.txtTelefone);

                rowView.setTag(viewHolder);
            }
            else { viewHolder = (ViewHolder) convertView.getTag(); }
            // Concatenating with an empty string turns a null column into the text null instead of
            // throwing.
            viewHolder.txtTipo.setText("" + listaExibida.get(position).getTipo());
            viewHolder.txtLocal.setText("" + listaExibida.get(position).getLocal());
            viewHolder.txtDescricao.setText("" + listaExibida.get(position).getDescricao());
            viewHolder.txtTelefone.setText("" + listaExibida.get(position).getTelefones());
            return rowView;
        }
        public class ViewHolder
        {
            TextView txtTipo, txtLocal,txtDescricao, txtTelefone;
        }
    }
    /**
     * Writes SituacaoVaga into the row whose id is IdVaga; both are read from the activity when
     * the background work runs.
     */
    private class AtualizarVaga extends AsyncTask< String, String, String >
    {
        String msg = "";
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() { showProgress("Atualizando Vaga de Emprego... Aguarde..."); }
        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            Toast.makeText(Emprego_Lista.this, r, Toast.LENGTH_SHORT).show();
            // Closing the list on success means reopening it reloads, and the changed vacancy no
            // longer appears.
            if (isSuccess) { finish(); }
        }
        @Override
        protected String doInBackground(String... strings)
        {
            Connection connSql = null;
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                connSql = DriverManager.getConnection(
                        getString(R.string.UrlServidor),
                        getString(R.string.UserServidor),
                        getString(R.string.PasswordServidor));
                if (connSql == null) { msg = "Erro de conexao com o servidor";  }
                else
                {
                    PreparedStatement preparedStatement = connSql.prepareStatement("UPDATE Empregos SET Situacao=? WHERE id = ?");
                    preparedStatement.setString(1, SituacaoVaga);
                    preparedStatement.setString(2, IdVaga);
                    preparedStatement.executeUpdate();

                    // Success is reported whenever executeUpdate returns without an exception,
                    // whatever number of rows it changed.
                    msg = "Dados Enviadas com Sucesso!!!";
                    isSuccess = true;
                }
            }
            catch (ClassNotFoundException ce)
            {
                isSuccess = false;
                msg = "Exceptions Class " + ce.getMessage();
            }
            catch (SQLException se)
            {
                isSuccess = false;
                msg = "Exceptions Sql " + se.getMessage();
            }
            catch (Exception ex)
            {
                isSuccess = false;
                msg = "Exceptions rec " + ex.getMessage();
            }
            finally
            {
                try { if (connSql != null) connSql.close(); } catch (SQLException e) { }
            }

            return msg;
        }
    }
    /**
     * Opens the submission form on top of this screen; the list loads only in onCreate, so a newly
     * posted vacancy appears only once this screen is created again.
     */
    public void AbrirCadastroEmprego(View view)
    {
        startActivity(new Intent(Emprego_Lista.this, Emprego_Cadastrar.class));
    }
}
