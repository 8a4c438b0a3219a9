package fendafen.com.obituariofunerariasantoexpedito;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Homenagens_Mensagem extends Activity implements AdapterView.OnItemClickListener
{
    String Tipo, ObituarioId;
    EditText edtNome, edtMensagem;
    TextView txtTipo;
    ListView listView;
    private ArrayList<String> itemArrayList;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homenagens__mensagem);
        edtNome = (EditText) findViewById(R.id.edtNome);
        edtMensagem = (EditText) findViewById(R.id.edtMensagem);
        txtTipo = (TextView) findViewById(R.id.txtTipo);
        listView = (ListView) findViewById(R.id.lvMensagens);

        Bundle params = getIntent().getExtras();
        if (params != null)
        {
            Tipo = params.getString("Chave_Tipo");
            ObituarioId = params.getString("Chave_ObituarioId");
        }
        txtTipo.setText("Oracao".equals(Tipo) ? "Enviar uma Oração" : "Deixar uma Mensagem");

        itemArrayList = new ArrayList<>();
        new CarregarMensagens().execute("");
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        edtMensagem.setText(itemArrayList.get(position));
    }

    private void showProgress(final String message)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDialog = ProgressDialog.show(Homenagens_Mensagem.this, getString(R.string.title_please_wait), message, true);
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

    private class CarregarMensagens extends AsyncTask< String, String, String >
    {
        boolean success = false;

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                PreparedStatement stmt = con.prepareStatement("SELECT * FROM HomenagensMensagens WHERE Tipo=? ORDER BY MensagemId");
                stmt.setString(1, Tipo);
                ResultSet rs = stmt.executeQuery();
                while (rs.next())
                {
                    itemArrayList.add(rs.getString("Mensagem"));
                }
                con.close();
                success = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String r)
        {
            if (success)
            {
                listView.setAdapter(new ArrayAdapter<String>(Homenagens_Mensagem.this, android.R.layout.simple_list_item_1, itemArrayList));
            }
        }
    }

    private class EnviarDados extends AsyncTask< String, String, String >
    {
        String z = "";
        Boolean isSuccess = false;
        String Nome = edtNome.getText().toString();
        String Mensagem = edtMensagem.getText().toString();

        @Override
        protected void onPreExecute() { showProgress("Enviando Homenagem... Aguarde..."); }

        @Override
        protected void onPostExecute(String r)
        {
            dismissProgress();
            Toast.makeText(Homenagens_Mensagem.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) { finish(); }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            if (Nome.trim().equals("") || Mensagem.trim().equals("")) { z = "Você deve informar o seu nome e a mensagem"; }
            else
            {
                try
                {
                    Class.forName("com.mysql.jdbc.Driver");
                    Connection connSql = DriverManager.getConnection(getString(R.string.UrlServidor), getString(R.string.UserServidor), getString(R.string.PasswordServidor));
                    if (connSql == null) { z = "Erro de conexao com o servidor"; }
                    else
                    {
                        Calendar c = Calendar.getInstance();
                        PreparedStatement preparedStatement = connSql.prepareStatement("INSERT INTO Homenagens (ObituarioId, Data, Hora, Nome, Tipo, Mensagem) values (?,?,?,?,?,?)");
                        preparedStatement.setString(1, ObituarioId);
                        preparedStatement.setString(2, new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
                        preparedStatement.setString(3, new SimpleDateFormat("HH:mm").format(c.getTime()));
                        preparedStatement.setString(4, Nome);
                        preparedStatement.setString(5, Tipo);
                        preparedStatement.setString(6, Mensagem);
                        preparedStatement.executeUpdate();
                        connSql.close();
                        z = "Homenagem enviada com Sucesso!!!";
                        isSuccess = true;
                    }
                }
                catch (ClassNotFoundException ce)
                {
                    isSuccess = false;
                    z = "Exceptions Class " + ce.getMessage();
                }
                catch (SQLException se)
                {
                    isSuccess = false;
                    z = "Exceptions Sql " + se.getMessage();
                }
            }
            return z;
        }
    }

    public void EnviarHomenagem(View view)
    {
        new EnviarDados().execute();
    }
}
