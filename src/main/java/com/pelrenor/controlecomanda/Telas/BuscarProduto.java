/*
 * Looks up a product by code for a comanda and hands the result to the next screen. onCreate
 * either receives a ready Comanda object or a comanda number and CPF; with a number and CPF,
 * CarregarComanda fetches the comanda from the server and closes the screen when the comanda is
 * blocked. The code comes from the field, the NumPad, Enter or the button and is kept in
 * codigoProduto, which CarregarProduto reads on its background thread to query the server. Both
 * tasks share one non-cancelable progress dialog, showing it before the request and dismissing it
 * after the response. A found product opens the composition screen or the finalization screen with
 * the comanda, and this activity then finishes.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.numpad.NumPad;
import com.example.numpad.NumPadClick;
import com.example.numpad.numPadClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.HttpRequest;

import java.util.ArrayList;

public class BuscarProduto extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * User name from Parametros, set on the comanda after it is loaded from the server.
     */
    private String garcon;
    /**
     * Base URL for product lookups: the configured IP with the service path appended directly,
     * with no separator added here.
     */
    private String ipServidor;
    /**
     * Comanda in use; replaced wholesale when CarregarComanda parses a server response, and passed
     * to every screen opened from here.
     */
    private Comanda comandaObjeto;
    private Parametros parametros=Parametros.getInstance();
    /**
     * Written on the UI thread right before CarregarProduto runs and read in its doInBackground to
     * build the lookup URL.
     */
    private String codigoProduto;
    private TextView lblNomeCliente;
    private ImageButton btnVoltar;
    private Button btnConsultarProduto;
    private EditText edtCodigoProduto;
    /**
     * Shared by both AsyncTasks; non-cancelable so the user cannot act while a request is pending.
     */
    private SweetAlertDialog barraProgresso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_produto);
        toolbar = findViewById(R.id.toolbar);
        Button btnVerComanda = findViewById(R.id.btnVerComanda);
        Button btnListarCategoria = findViewById(R.id.btnListarCategoria);
        btnConsultarProduto = findViewById(R.id.btnConsultarProduto);
        btnVoltar = findViewById(R.id.btnVoltar);
        edtCodigoProduto = findViewById(R.id.edtCodigoProduto);
        lblNomeCliente = findViewById(R.id.lblNomeCliente);
        setSupportActionBar(toolbar);
        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");
        barraProgresso.setCancelable(false);
        ipServidor = parametros.getIp()+"TSMPedidoGENFood";
        garcon = parametros.getNomeUsuario();
        if (getIntent().getExtras() != null) {
            if(getIntent().getStringExtra("comanda")!=null){
                comandaObjeto = new Comanda();
                // Parsing to int and back drops leading zeros, so "007" becomes "7"; a non-numeric
                // extra throws NumberFormatException here.
                comandaObjeto.setComanda(String.valueOf(Integer.parseInt(getIntent().getStringExtra("comanda"))));
                // String.valueOf turns a missing cpf extra into the text "null", which the digit
                // filter reduces to "", so the plain CarregarComanda endpoint is used;
                // "123.456.789-00" becomes "12345678900".
                comandaObjeto.setPrefixoCPF(String.valueOf(getIntent().getStringExtra("cpf")).replaceAll("[^0-9]", ""));
                // The title, client name and block checks are set only when this request returns.
                new BuscarProduto.CarregarComanda().execute();
            }else {
                // A comanda already loaded arrives serialized, so no server call is made and the
                // client label is left unset.
                comandaObjeto = (Comanda) getIntent().getSerializableExtra("ComandaObjeto");
                if (!comandaObjeto.getMesa().trim().equals(""))
                    toolbar.setTitle("Comanda " + comandaObjeto.getComanda() + " | Mesa " + comandaObjeto.getMesa());
                else
                    toolbar.setTitle("Comanda " + comandaObjeto.getComanda());
            }
        }

        edtCodigoProduto.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    codigoProduto = edtCodigoProduto.getText().toString();
                    new BuscarProduto.CarregarProduto().execute();
                    // Returning true consumes the Enter so the field gets no newline; key-up
                    // events and other keys return false and keep their default handling.
                    return true;
                }
                return false;
            }
        });

        btnConsultarProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field again rather than keeping codigoProduto as it was, so the
                // visible text is what gets searched.
                codigoProduto = edtCodigoProduto.getText().toString();
                new BuscarProduto.CarregarProduto().execute();
            }
        });

        btnListarCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comanda travels with the intent and this screen closes, so the category
                // screen is what remains.
                Intent categoria = new Intent(BuscarProduto.this, MostrarCategoria.class);
                categoria.putExtra("ComandaObjeto", comandaObjeto);
                startActivity(categoria);
                finish();
            }
        });

        // Both this button and btnVoltar return to the comanda view through the same method.
        btnVerComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirTelaVisualizarComanda();
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirTelaVisualizarComanda();
            }
        });

        edtCodigoProduto.requestFocus();

        // The system keyboard stays hidden; input comes from hardware keys or the on-screen NumPad
        // below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        NumPad padnumerico= findViewById(R.id.num);
        padnumerico.setOnNumPadClickListener(new NumPadClick(new numPadClickListener() {
            @Override
            public void onNumpadClicked(ArrayList<Integer> inputEditNumber) {
                StringBuilder resultado = new StringBuilder();

                // The loop walks the list from its end, so the field shows the digits in reverse
                // list order, e.g. [3, 2, 1] shows "123".
                for (int i = inputEditNumber.size() - 1; i >= 0; i--) {
                    resultado.append(inputEditNumber.get(i));
                }

                edtCodigoProduto.setText(resultado.toString());
                // This stores the list's bracketed text form, e.g. "[3, 2, 1]", but both search
                // triggers overwrite codigoProduto from the field before querying.
                codigoProduto=String.valueOf(inputEditNumber);

            }
        }));

    }

    public void AbrirTelaVisualizarComanda() {
        Intent intent = new Intent(this, VisualizarComanda.class);
        // CLEAR_TOP reuses an existing VisualizarComanda in the task and removes the activities
        // above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sends the number and CPF prefix as strings under the same keys this activity reads when
        // started with a comanda number.
        intent.putExtra("comanda", comandaObjeto.getComanda());
        intent.putExtra("cpf", comandaObjeto.getPrefixoCPF());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, with no navigation to another.
        finish();
    }

    public class CarregarComanda extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpRequest httpRequest = new HttpRequest();
            // A non-empty CPF prefix selects CarregarComandaComCPF with the number and prefix as
            // path segments; an empty one uses CarregarComanda with the number alone.
            return httpRequest.GetFromUrl(!comandaObjeto.getPrefixoCPF().equals("") ? parametros.getIp() + "TSMPedidoGENFood/CarregarComandaComCPF/" + comandaObjeto.getComanda() + "/" + comandaObjeto.getPrefixoCPF() : parametros.getIp() + "TSMPedidoGENFood/CarregarComanda/" + comandaObjeto.getComanda());
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("null") && !result.equals("")) {
                Gson gson = new Gson();
                JsonObject jocon = JsonParser.parseString(result).getAsJsonObject();
                // The parsed object replaces the one built in onCreate, so fields such as the
                // number now come from the server.
                comandaObjeto = gson.fromJson(jocon, Comanda.class);
            } else {
                // With no comanda found, the object keeps its number and CPF and is marked blocked
                // with "V", which triggers the warning below and closes the screen.
                comandaObjeto.setTipo("PEDIDO");
                comandaObjeto.setFoodComandaBloqueada("V");
                comandaObjeto.setMesa("");
            }

            // Set after either branch, since a parsed response discards anything set before.
            comandaObjeto.setGarcom(garcon);

            // A table of "0" is treated like no table.
            if (!comandaObjeto.getMesa().trim().equals("") && !comandaObjeto.getMesa().trim().equals("0"))
                toolbar.setTitle("Comanda " + comandaObjeto.getComanda() + " | Mesa " + comandaObjeto.getMesa());
            else
                toolbar.setTitle("Comanda " + comandaObjeto.getComanda());

            lblNomeCliente.setText("Cliente: " + comandaObjeto.getFoodClienteNome());

            // The progress dialog closes before any warning is shown.
            barraProgresso.dismiss();
            // Any value containing "V" counts as blocked; confirming the non-cancelable dialog
            // finishes the activity, and the return skips the drink check.
            if (comandaObjeto.getFoodComandaBloqueada().contains("V")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(BuscarProduto.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("COMANDA BLOQUEADA / SEM CADASTRO");
                pDialog.setContentText("Favor se dirigir ao caixa!");
                pDialog.setConfirmText("OK");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        pDialog.dismiss();
                        finish();
                    }
                });
                pDialog.setCancelable(false);
                pDialog.show();

                return;
            }

            // A drink block only warns; the user stays on this screen and can still search
            // products.
            if (comandaObjeto.isFoodClienteBebidaBloqueada()) {
                SweetAlertDialog pDialog = new SweetAlertDialog(BuscarProduto.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("BEBIDA BLOQUEADA");
                pDialog.setContentText("Menor de Idade!!!");
                pDialog.setConfirmText("OK");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        pDialog.dismiss();
                    }
                });
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }
    }

    public class CarregarProduto extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpRequest httpRequest = new HttpRequest();
            // codigoProduto is appended as typed, so an empty field queries the path with nothing
            // after the last slash.
            return httpRequest.GetFromUrl(ipServidor + "/CarregarProdutoPorCodigo/" + codigoProduto);
        }

        @Override
        protected void onPostExecute(String result) {
            // The text "null" and an empty body both mean no product.
            if (!result.equals("null") && !result.equals("")) {
                Gson g = new Gson();
                JsonParser jp = new JsonParser();
                JsonObject jocon = (JsonObject) jp.parse(result);
                Produto produto = g.fromJson(jocon.toString(), Produto.class);
                // Products with at least one composition item go to MostrarProdutoComposicao; the
                // rest go straight to ProdutoFinalizacao.
                if (produto.getListaProdutoComposicao().size() > 0) {
                    Intent categoria = new Intent(BuscarProduto.this, MostrarProdutoComposicao.class);
                    // Both branches pass the product and comanda, clear the stack above the target
                    // and finish this screen.
                    categoria.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    categoria.putExtra("Produto", produto);
                    categoria.putExtra("ComandaObjeto", comandaObjeto);
                    startActivity(categoria);
                    finish();
                } else {
                    Intent categoria = new Intent(BuscarProduto.this, ProdutoFinalizacao.class);
                    categoria.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    categoria.putExtra("Produto", produto);
                    categoria.putExtra("ComandaObjeto", comandaObjeto);
                    startActivity(categoria);
                    finish();
                }
            } else {
                Toast.makeText(BuscarProduto.this, "Produto nao Econtrado!", Toast.LENGTH_LONG).show();
            }
            // Dismissed in every case, after the next screen has been started or the not-found
            // toast shown.
            barraProgresso.dismiss();
        }
    }
}
