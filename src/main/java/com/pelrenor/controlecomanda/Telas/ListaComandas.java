/*
 * Shows the comandas returned by the server and lets the user open one. onCreate binds an adapter
 * to the empty lista and starts CarregarComandas, which fetches the list on a background thread.
 * Back on the UI thread, the task parses the JSON array into Comanda objects, appends them to that
 * same list and refreshes the adapter. Tapping a row opens BuscarProduto or VisualizarComanda with
 * that row's number under the "comanda" extra, chosen by a Parametros flag. Both the back key and
 * the Voltar button go to Menu and finish this screen.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelrenor.controlecomanda.Adapter.ListaComandasAdapter;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.ProdutoComposicao;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.HttpRequest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ListaComandas extends AppCompatActivity {

    private Toolbar toolbar;
    private Button btnVoltar;
    private ListView listViewComandas;
    /**
     * CarregarComandas fills this list in place, and the adapter was given this same object; a
     * click reads lista.get(position) to find the tapped comanda.
     */
    List<Comanda> lista;
    ListaComandasAdapter listaComandasAdapter;
    private Parametros parametros = Parametros.getInstance();
    private SweetAlertDialog barraProgresso;

    Comparator<ProdutoComposicao> ALPHABETIC_ORDER = new Comparator<ProdutoComposicao>() {
        public int compare(ProdutoComposicao object1, ProdutoComposicao object2) {
            String res1 = object1.getDescricao().trim();
            String res2 = object2.getDescricao().trim();
            return res1.compareTo(res2);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_comanda);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnVoltar = findViewById(R.id.btnVoltar);
        listViewComandas = findViewById(R.id.listViewComandas);

        // This dialog is built once and shown and dismissed by CarregarComandas. It is not
        // cancelable, so the screen stays blocked until the load ends.
        barraProgresso = new SweetAlertDialog(ListaComandas.this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");
        barraProgresso.setCancelable(false);

        // The adapter starts on an empty list and is attached before the load starts, so rows
        // appear only after onPostExecute calls notifyDataSetChanged.
        lista = new ArrayList<Comanda>();
        listaComandasAdapter = new ListaComandasAdapter(ListaComandas.this, lista);
        listViewComandas.setAdapter(listaComandasAdapter);

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carregarMenu();
            }
        });

        listViewComandas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(20);

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

                Intent intent;

                // Both branches pass the tapped comanda number the same way; only the target
                // screen differs.
                if (parametros.isInserirItemPeloCodigo()) {

                    intent = new Intent(ListaComandas.this, BuscarProduto.class);
                    // With CLEAR_TOP, a target already in the back stack is brought forward and
                    // the screens above it are closed, instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("comanda", lista.get(position).getComanda());
                    startActivity(intent);
                } else {

                    intent = new Intent(ListaComandas.this, VisualizarComanda.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("comanda", lista.get(position).getComanda());
                    startActivity(intent);
                }

            }
        });


        new CarregarComandas().execute();


    }

    private void carregarMenu() {

        // CLEAR_TOP returns to an existing Menu in the stack, and finish removes this screen so
        // back from Menu does not reopen it.
        Intent intent = new Intent(this, Menu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop to the previous screen; it goes through carregarMenu like the
        // Voltar button.
        carregarMenu();
    }

    private class CarregarComandas extends AsyncTask<Void, Void, String> {

        /**
         * These initializers run when the task is created on the UI thread; the configured ip is
         * joined to the path with no separator added, so any slash between them has to come from
         * getIp.
         */
        String ipServidor = parametros.getIp() + "TSMPedidoGENFood";
        String url="";
        String chaveDados = "";

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
            url = ipServidor + "/CarregarListaComanda";
        }

        @Override
        protected String doInBackground(Void... strings) {

            // The blocking request runs off the UI thread; its response text becomes the argument
            // of onPostExecute.
            HttpRequest http = new HttpRequest();
            return  http.GetFromUrl(url);

        }

        @Override
        protected void onPostExecute(String s) {

            // A reply of the text "null" or an empty string leaves the list untouched and only
            // closes the dialog.
            if(!s.equals("null") && !s.equals("")){

                try {
                    // Throws, and lands in the catch below, when the reply is not a JSON array.
                    JsonArray array = JsonParser.parseString(s).getAsJsonArray();

                    String strAuxiliarJsonArray = "";
                    Gson g = new Gson();
                    for (int i = 0; i < array.size(); i++) {
                        // Each element is turned back into JSON text and mapped by Gson onto
                        // Comanda; an element that is not an object throws, and the comandas added
                        // before it stay in the list.
                        strAuxiliarJsonArray = array.get(i).getAsJsonObject().toString();

                        Comanda comanda = g.fromJson(strAuxiliarJsonArray, Comanda.class);
                        lista.add(comanda);

                    }
                } catch (RuntimeException e) {
                    // An error page, an object or any other reply that is not a list of comandas.
                    Toast.makeText(ListaComandas.this, "Ocorreu um erro ao carregar as comandas! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                }

                // Runs after the try, so rows parsed before a failure are still shown.
                listaComandasAdapter.notifyDataSetChanged();
            }

            // The progress dialog is not cancelable, so it must be closed even when nothing was returned
            barraProgresso.dismiss();

        }

    }

}
