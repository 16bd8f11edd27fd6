/*
 * Signs a user in against the configured server and opens the main menu. On creation it loads the
 * saved parameters and fills the fields with the stored user and password; when both are present
 * it logs in at once, and the button runs the same path. The CarregarUsuario task calls the server
 * and, on success, stores the user id, credentials and optional feature flags in the "config"
 * preferences. It then reloads Parametros from them and replaces the task with Menu. onResume
 * reloads the parameters so settings changes are picked up.
 */
package com.pelrenor.controlecomanda;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Telas.Configuracao;
import com.pelrenor.controlecomanda.Telas.Menu;
import com.pelrenor.controlecomanda.Util.Dados;
import com.pelrenor.controlecomanda.Util.HttpRequest;

public class Login extends AppCompatActivity {

    private EditText edtUsuario,edtSenha;
    private Button btnEntrar;
    private SweetAlertDialog barraProgresso;

    private ImageButton btnConfiguracoes;

    /**
     * Shared singleton holding settings read from preferences; login reads the server address and
     * the saved credentials from it.
     */
    private Parametros parametros = Parametros.getInstance();

    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when returning from Configuracao, so a newly entered server address is used on
        // the next attempt.
        parametros.carregarParametros(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        /* Início - Instanciando componentes */
        edtUsuario = findViewById(R.id.edtUsuario);
        edtSenha = findViewById(R.id.edtSenha);
        btnEntrar = findViewById(R.id.btnEntrar);

        btnConfiguracoes = findViewById(R.id.btnConfiguracoes);
        btnConfiguracoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Configuracao.class);
                startActivity(intent);
            }
        });

        //Inicia a barra de progresso
        barraProgresso = new SweetAlertDialog(Login.this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Processando...");
        barraProgresso.setCancelable(false);

        /* Fim - Instanciando componentes */

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!edtUsuario.getText().toString().isEmpty() && !edtSenha.getText().toString().isEmpty()) {
                    carregarUsuario();
                } else {
                    Toast.makeText(Login.this, "Preencha todos os campos.", Toast.LENGTH_LONG).show();
                }
            }
        });

        parametros.carregarParametros(this);

        edtUsuario.setText(parametros.getNomeUsuario());
        edtSenha.setText(parametros.getSenhaUsuario());

        // Automatic login: when stored credentials exist, the request starts right after the
        // fields are filled, without a tap.
        if (!edtUsuario.getText().toString().isEmpty() && !edtSenha.getText().toString().isEmpty()){
            carregarUsuario();
        }

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versao = info.versionName;
            TextView txtVersao = findViewById(R.id.txtVersao);
            txtVersao.setText("Versão " + versao);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void carregarUsuario() {
        // The address test comes first, so with no server configured no request is made even when
        // both fields are filled.
        if (parametros.getIp().isEmpty()) {
            Toast.makeText(this, "Vá em Configurações (ícone no canto superior direito da tela) e insira um endereço para conexão.", Toast.LENGTH_LONG).show();
        }else if (!edtUsuario.getText().toString().isEmpty() && !edtSenha.getText().toString().isEmpty()) {
            new Login.CarregarUsuario().execute();
        } else{
            Toast.makeText(this, "Preencha todos os campos.", Toast.LENGTH_LONG).show();
        }
    }

    public void abreMenu(){
        Intent intent = new Intent(this, Menu.class);
        // CLEAR_TASK with NEW_TASK removes Login from the back stack, so pressing back in Menu
        // does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    private class CarregarUsuario extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.setTitleText("Carregando Login...");
            barraProgresso.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The stored address is used as a prefix with no separator added. User and password
            // travel as URL path segments, encoded so characters such as "/" or spaces stay inside
            // their segment.
            String caminho = parametros.getIp() + "TSMPedidoGENFood/Login/" + Uri.encode(edtUsuario.getText().toString()) + "/" + Uri.encode(edtSenha.getText().toString());
            HttpRequest conexao = new HttpRequest();
            return conexao.GetFromUrl(caminho);
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty body or the literal text "null" only closes the dialog, with no message
            // shown.
            if (result.equals("null") || result.equals("")) {
                barraProgresso.dismiss();
            } else {
                barraProgresso.dismiss();

                try {
                    JsonObject objectLogin = JsonParser.parseString(result).getAsJsonObject();
                    String status = objectLogin.get("status").getAsString();
                    Dados dados = new Dados();

                    // A "status" of "erro" means the login was rejected. Any other value counts as
                    // success, and the code then reads "nome" and "id".
                    if (status.equals("erro")) {
                        Toast.makeText(Login.this, "Usuário ou senha incorreto.", Toast.LENGTH_LONG).show();

                        edtUsuario.setText("");
                        edtSenha.setText("");
                        edtUsuario.setFocusable(true);
                    } else {
                        Toast.makeText(Login.this, "Bem-vindo, " + objectLogin.get("nome").getAsString() + "!", Toast.LENGTH_LONG).show();

                        // Stored data is cleared before the new user's values are written.
                        dados.LimparDados(Login.this);

                        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putInt("idUsuario", objectLogin.get("id").getAsInt());
                        editor.putString("nomeUsuario", edtUsuario.getText().toString());
                        editor.putString("senhaUsuario", edtSenha.getText().toString());

                        // The three feature flags are written only when the response includes
                        // them; this code leaves absent keys untouched.
                        if (objectLogin.has("editarItemComanda")) {
                            editor.putBoolean("editarItemComanda", objectLogin.get("editarItemComanda").getAsBoolean());
                        }

                        if (objectLogin.has("clubeTiro")) {
                            editor.putBoolean("clubeTiro", objectLogin.get("clubeTiro").getAsBoolean());
                        }

                        if (objectLogin.has("tamanhoComanda")) {
                            editor.putInt("tamanhoComanda", objectLogin.get("tamanhoComanda").getAsInt());
                        }

                        // commit writes synchronously, so carregarParametros on the next step
                        // already sees the new id, credentials and flags.
                        editor.commit();

                        parametros.carregarParametros(Login.this);

                        abreMenu();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Login.this, "Ocorreu um erro! Tente novamente mais tarde.\n" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
