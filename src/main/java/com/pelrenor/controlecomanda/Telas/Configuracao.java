package com.pelrenor.controlecomanda.Telas;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.HttpRequest;

public class Configuracao extends AppCompatActivity {

    String endereco = "";
    private Button btnVoltar;
    private Button btnBuscar;
    private Button btnSalvar;
    private EditText edtEndereco;
    private Switch swtImprimirItemDaComanda;
    private Switch swtInserirItemPeloCodigo;
    private Switch swtConsultarComandaQrCode;
    private Switch swtConsultarItemPorGrupo;
    private Switch swtConsultarItemPorSubGrupo;
    private Switch swtInserirMesaInicio;
    private Switch swtInserirPessoasInicio;
    private Switch swtSalvarRequisicoes;
    private Switch swtEnviarComandaAoConfirmarProduto;
    private Switch swtPortaria;
    private Switch swtIniciarComandaCaixa;
    private Switch swtMostrarEstoque;
    private Switch swtListaComandas;
    private Switch swtMostrarItensGrade;
    private Switch swtLerTagNfc;
    private Switch swValidarCPFComanda;
    /**
     * Opened in onCreate before any switch is filled in, and used again when saving.
     */
    SharedPreferences prefs;

    /**
     * Shared singleton that is reloaded after a successful save, so its values follow the new
     * preferences.
     */
    private Parametros parametros = Parametros.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracao);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle("Configuracao");

        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);

        // Must run before the switch calls and the click listeners below, because they use these
        // fields.
        PopularCampos();

        // Only this option defaults to on. Each key must match the one written in onPostExecute;
        // two keys do not match their switch names: "consultarItemPorGrupos" and
        // "usarConsultaOffline", the latter for swtSalvarRequisicoes.
        popularComponenteSwitch(swtImprimirItemDaComanda, "imprimirItemComanda", true);
        popularComponenteSwitch(swtInserirItemPeloCodigo, "inserirItemPeloCodigo", false);
        popularComponenteSwitch(swtConsultarComandaQrCode, "consultarComandaQrCode", false);
        popularComponenteSwitch(swtConsultarItemPorGrupo, "consultarItemPorGrupos", false);
        popularComponenteSwitch(swtConsultarItemPorSubGrupo, "consultarItemPorSubGrupo", false);
        popularComponenteSwitch(swtInserirMesaInicio, "inserirMesaInicio", false);
        popularComponenteSwitch(swtInserirPessoasInicio, "inserirPessoasInicio", false);
        popularComponenteSwitch(swtSalvarRequisicoes, "usarConsultaOffline", false);
        popularComponenteSwitch(swtEnviarComandaAoConfirmarProduto, "enviarComandaAoConfirmarProduto", false);
        popularComponenteSwitch(swtPortaria, "appPortaria", false);
        popularComponenteSwitch(swtIniciarComandaCaixa, "iniciarComandaCaixa", false);
        popularComponenteSwitch(swtMostrarEstoque, "mostrarEstoque", false);
        popularComponenteSwitch(swtListaComandas, "listaComandas", false);
        popularComponenteSwitch(swtMostrarItensGrade, "mostrarItensGrade", false);
        popularComponenteSwitch(swtLerTagNfc, "lerTagNfc", false);
        popularComponenteSwitch(swValidarCPFComanda, "validarCPFComanda", false);

        if (!prefs.getString("ip", "").isEmpty()) {
            edtEndereco.setText(
                    prefs.getString("ip", "").replace("http://", "")
                            .replace("/gen/rest/", "")
            );
        }

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text becomes params[0]; the scan uses only its ":port" part.
                new BuscarServidor().execute(edtEndereco.getText().toString());
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests and saves the address exactly as typed.
                new SalvarConfiguracao().execute(edtEndereco.getText().toString());
            }
        });

    }

    private void PopularCampos() {
        btnVoltar = findViewById(R.id.btnVoltar);
        btnBuscar = findViewById(R.id.btnBuscar);
        btnSalvar = findViewById(R.id.btnSalvar);
        edtEndereco = findViewById(R.id.edtEndereco);
        swtConsultarComandaQrCode = findViewById(R.id.swtConsultarComandaQrCode);
        swtInserirMesaInicio = findViewById(R.id.swtInserirMesaInicio);
        swtInserirPessoasInicio = findViewById(R.id.swtInserirPessoasInicio);
        swtInserirItemPeloCodigo = findViewById(R.id.swtInserirItemPeloCodigo);
        swtImprimirItemDaComanda = findViewById(R.id.swtImprimirItemDaComanda);
        swtConsultarItemPorGrupo = findViewById(R.id.swtConsultarItemPorGrupo);
        swtConsultarItemPorSubGrupo = findViewById(R.id.swtConsultarItemPorSubGrupo);
        swtSalvarRequisicoes = findViewById(R.id.swtSalvarRequisicoes);
        swtEnviarComandaAoConfirmarProduto = findViewById(R.id.swtEnviarComandaAoConfirmarProduto);
        swtPortaria = findViewById(R.id.swtPortaria);
        swtIniciarComandaCaixa = findViewById(R.id.swtIniciarComandaCaixa);
        swtMostrarEstoque = findViewById(R.id.swtMostrarEstoque);
        swtListaComandas = findViewById(R.id.swtListaComandas);
        swtMostrarItensGrade = findViewById(R.id.swtMostrarItensGrade);
        swtLerTagNfc = findViewById(R.id.swtLerTagNfc);
        swValidarCPFComanda = findViewById(R.id.swValidarCPFComanda);
    }

    private void popularComponenteSwitch(Switch sw, String campo, boolean valorPadrao) {
        // Returns valorPadrao when the key has never been stored.
        sw.setChecked(prefs.getBoolean(campo, valorPadrao));
    }

    /**
     * The reply's "status", or "" when the reply is no JSON object holding one, such as a page
     * that only mentions the word. Either way a reply without "OK" is refused.
     */
    private static String status(String resposta) {
        try {
            // A reply without "status" makes get return null, so getAsString throws a
            // NullPointerException, which is caught like parse and cast failures.
            return ((JsonObject) new JsonParser().parse(resposta)).get("status").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Looks for the server on the device's Wi-Fi /24 subnet by trying each last octet, keeping the
     * typed port. Only the search is its own: the dialog, the answer and the save are
     * SalvarConfiguracao's.
     */
    private class BuscarServidor extends SalvarConfiguracao {

        protected String doInBackground(String... params) {

            HttpRequest req = new HttpRequest();

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

            // Converte o endereço IP para uma string que podemos ler
            String ip = String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

            // The typed ":port" is kept; without one (or with an empty field) the hosts are tried on
            // the default port.
            String porta = params[0].contains(":") ? params[0].substring(params[0].indexOf(":")) : "";
            // Only the first three octets of this value are kept; the loop replaces the last octet
            // on each pass.
            endereco = ip + porta;

            String resposta = "";

            // Percorre os hosts da rede local, do 250 ao 2, até achar o servidor
            for (int x = 250; x > 1; x--) {

                endereco = endereco.substring(0, endereco.lastIndexOf(".") + 1) + x + porta;

                // barraProgresso is the dialog the parent task created in onPreExecute; its title
                // must be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barraProgresso.setTitleText("Buscando " + endereco);
                    }
                });

                resposta = req.GetFromUrl("http://" + endereco + "/gen/rest/TSMPedidoGENFood/Status");

                // Only reply text containing "Failed to connect to" moves on to the next host. Any
                // other text ends the scan, leaving endereco at this host, so onPostExecute checks
                // that reply and may save that host.
                if (!resposta.contains("Failed to connect to")){
                    return resposta;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barraProgresso.setTitleText("Servidor nao encontrado!");
                    }
                });
            }

            // If no host answered, this is the reply from host .2, which onPostExecute answers
            // with the error toast.
            return resposta;

        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background request;
     * BuscarServidor replaces only doInBackground.
     */
    private class SalvarConfiguracao extends AsyncTask<String, Void, String> {

        /**
         * Created in onPreExecute and dismissed on every path through onPostExecute.
         */
        SweetAlertDialog barraProgresso;

        protected void onPreExecute() {
            barraProgresso = new SweetAlertDialog(Configuracao.this, SweetAlertDialog.PROGRESS_TYPE);
            barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            barraProgresso.setTitleText("Processando...");
            barraProgresso.setCancelable(false);
            barraProgresso.show();
        }

        protected String doInBackground(String... params) {

            // Set before the empty check, so an empty field leaves endereco as "". The "" result
            // then fails the "status" check in onPostExecute, which closes the dialog.
            endereco = params[0];

            if (params[0].isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Configuracao.this, "Preencha o endereço", Toast.LENGTH_LONG).show();
                    }
                });
                return "";
            }

            HttpRequest req = new HttpRequest();
            return req.GetFromUrl("http://" + endereco + "/gen/rest/TSMPedidoGENFood/Status");

        }

        protected void onPostExecute(String result) {

            // A quick text check: a reply that never mentions "status", such as a connection error
            // message, is shown raw in the toast and nothing is saved.
            if(!result.contains("status")){
                Toast.makeText(Configuracao.this, "Erro ao conectar \n" + result, Toast.LENGTH_LONG).show();
                barraProgresso.dismiss();
                return;
            }

            if(result.equals("null")||result.equals("")){
                barraProgresso.dismiss();
                return;
            }

            // Parses the reply properly; a reply that only contains the word still fails here.
            if (!status(result).equals("OK")) {
                Toast.makeText(Configuracao.this, "Erro ao conectar \n" + result, Toast.LENGTH_LONG).show();
            } else {
                // Stores the address, typed or found by the scan, with all sixteen switches.
                SharedPreferences.Editor editor = prefs.edit();
                // Stored with the scheme and the "/gen/rest/" path, which onCreate strips again
                // for display.
                editor.putString("ip", "http://" + endereco + "/gen/rest/");
                editor.putBoolean("imprimirItemComanda", swtImprimirItemDaComanda.isChecked());
                editor.putBoolean("inserirItemPeloCodigo", swtInserirItemPeloCodigo.isChecked());
                editor.putBoolean("consultarComandaQrCode", swtConsultarComandaQrCode.isChecked());
                editor.putBoolean("consultarItemPorGrupos", swtConsultarItemPorGrupo.isChecked());
                editor.putBoolean("consultarItemPorSubGrupo", swtConsultarItemPorSubGrupo.isChecked());
                editor.putBoolean("usarConsultaOffline", swtSalvarRequisicoes.isChecked());
                editor.putBoolean("enviarComandaAoConfirmarProduto", swtEnviarComandaAoConfirmarProduto.isChecked());
                editor.putBoolean("appPortaria", swtPortaria.isChecked());
                editor.putBoolean("iniciarComandaCaixa", swtIniciarComandaCaixa.isChecked());
                editor.putBoolean("inserirMesaInicio", swtInserirMesaInicio.isChecked());
                editor.putBoolean("inserirPessoasInicio", swtInserirPessoasInicio.isChecked());
                editor.putBoolean("mostrarEstoque", swtMostrarEstoque.isChecked());
                editor.putBoolean("listaComandas", swtListaComandas.isChecked());
                editor.putBoolean("mostrarItensGrade", swtMostrarItensGrade.isChecked());
                editor.putBoolean("lerTagNfc", swtLerTagNfc.isChecked());
                editor.putBoolean("validarCPFComanda", swValidarCPFComanda.isChecked());
                // commit writes synchronously, so the new values are stored before
                // carregarParametros runs.
                editor.commit();

                parametros.carregarParametros(Configuracao.this);

                // finish only schedules the close, so the toast and the dismiss below still run.
                finish();
                Toast.makeText(Configuracao.this, "Conexão efetuada com sucesso!", Toast.LENGTH_LONG).show();
            }

            barraProgresso.dismiss();
        }
    }

}
