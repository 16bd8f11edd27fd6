/*
 * Shows the menu categories (or groups) loaded from the server for one comanda and sends the user
 * to the next screen for the chosen one. onCreate wires the views and starts CarregarCategorias,
 * which downloads JSON from either CarregarGrupos or CarregarMenu. It fills listaCategorias, the
 * same list the adapter was built on, sorts it by trimmed name and refreshes the view. The Comanda
 * received under "ComandaObjeto" is put into every outgoing Intent. Which screen opens next
 * depends on Parametros flags, and each way out finishes this activity.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrenor.controlecomanda.Adapter.CategoriasAdapter;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.ComandaMenu;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MostrarCategoria extends AppCompatActivity {

    private Toolbar toolbar;
    CategoriasAdapter categoriasAdapter;
    /**
     * Parametros singleton supplying the server address and the flags that decide the endpoint and
     * the next screen.
     */
    private Parametros parametros = Parametros.getInstance();
    private SweetAlertDialog barraProgresso;
    private Comanda comandaObjeto;
    private ListView listViewCategorias;
    private Button btnComanda, btnTodosProdutos;
    private ImageButton btnVoltar;

    List<ComandaMenu> listaCategorias;
    private String ipServidor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_categoria);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnComanda = findViewById(R.id.btnComanda);
        btnVoltar = findViewById(R.id.btnVoltar);
        btnTodosProdutos = findViewById(R.id.btnTodosProdutos);

        listViewCategorias = findViewById(R.id.listViewCategorias);

        // Progress dialog shown in onPreExecute and dismissed in onPostExecute; making it
        // non-cancelable keeps the list untouched until the load ends.
        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");

        barraProgresso.setCancelable(false);

        // Base URL: the address from Parametros with the service path appended; endpoint names are
        // added after a "/".
        ipServidor = parametros.getIp() + "TSMPedidoGENFood";

        listaCategorias = new ArrayList<>();
        // The adapter wraps listaCategorias itself, so the task only adds to this list and then
        // calls notifyDataSetChanged.
        categoriasAdapter = new CategoriasAdapter(this, listaCategorias);
        listViewCategorias.setAdapter(categoriasAdapter);

        new CarregarCategorias().execute();

        if (getIntent().getExtras() != null) {
            comandaObjeto = (Comanda) getIntent().getSerializableExtra("ComandaObjeto");
        }

        // The table number is added to the title only when mesa is not blank after trimming, e.g.
        // comanda 15 with mesa 4 gives "Comanda 15 | Mesa 4".
        if (!comandaObjeto.getMesa().trim().equals("")) {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda() + " | Mesa " + comandaObjeto.getMesa());
        } else {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda());
        }

        btnTodosProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;

                // isMostrarItensGrade selects the grid product screen instead of the list one; no
                // category id is sent, so the product screen loads every product.
                if(parametros.isMostrarItensGrade()){
                    intent = new Intent(MostrarCategoria.this, MostrarProdutoGrade.class);
                }else{
                    intent = new Intent(MostrarCategoria.this, MostrarProduto.class);
                }
                intent.putExtra("ComandaObjeto", comandaObjeto);
                startActivity(intent);
                finish();

            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voltar();
            }
        });

        // The comanda button and the back button both lead to the same voltar navigation.
        btnComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voltar();
            }
        });

        listViewCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(20);

                // In subgroup mode the category's ids go to MostrarSubGrupos; an exception only
                // shows a toast, and the finish below still runs.
                if (parametros.isConsultarItemPorSubGrupo()) {
                    //Mostrar os subgrupos
                    try {
                        Intent intent = new Intent(MostrarCategoria.this, MostrarSubGrupos.class);
                        intent.putExtra("comandaMenuId", listaCategorias.get(i).getComandaMenuId());
                        intent.putExtra("empresaId", listaCategorias.get(i).getEmpresaId());

                        intent.putExtra("ComandaObjeto", comandaObjeto);
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(MostrarCategoria.this, "Erro ao selecionar grupo!" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent;
                    if(parametros.isMostrarItensGrade()){
                        intent = new Intent(MostrarCategoria.this, MostrarProdutoGrade.class);
                    }else{
                        intent = new Intent(MostrarCategoria.this, MostrarProduto.class);
                    }

                    intent.putExtra("comandaMenuId", listaCategorias.get(i).getComandaMenuId());
                    intent.putExtra("empresaId", listaCategorias.get(i).getEmpresaId());

                    intent.putExtra("ComandaObjeto", comandaObjeto);
                    startActivity(intent);
                }
                // Runs after either branch, so this screen is closed even when starting the
                // subgroup screen failed.
                finish();
            }
        });
    }

    Comparator<ComandaMenu> ALPHABETIC_ORDER = new Comparator<ComandaMenu>() {
        public int compare(ComandaMenu esq, ComandaMenu dir) {
            // Compares trimmed names with case-sensitive String.compareTo, so uppercase letters
            // sort first: "Sucos" comes before "bebidas".
            return esq.getNome().trim().compareTo(dir.getNome().trim());
        }
    };

    /**
     * Returns to VisualizarComanda; CLEAR_TOP clears the activities above an existing instance,
     * and only the comanda number is passed, not the whole object.
     */
    protected void voltar() {
        Intent intent = new Intent(MostrarCategoria.this, VisualizarComanda.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("comanda", comandaObjeto.getComanda());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    public class CarregarCategorias extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpRequest req = new HttpRequest();

            if (parametros.isConsultarItemPorGrupos()) {
                // With group mode on, groups are loaded instead of menu categories; both are read
                // into the same ComandaMenu fields.
                return req.GetFromUrl(ipServidor + "/CarregarGrupos");
            } else {
                return req.GetFromUrl(ipServidor + "/CarregarMenu");
            }
        }

        @Override
        protected void onPostExecute(String listaCategoriaJson) {
            // A body of the literal text "null" means no data: the list stays unchanged and only
            // the dialog is dismissed.
            if (!listaCategoriaJson.equals("null")) {
                JsonParser parser = new JsonParser();
                // The cast requires the response to be a top-level JSON array of category objects.
                JsonArray array = (JsonArray) parser.parse(listaCategoriaJson);

                for (int i = 0; i < array.size(); i++) {

                    JsonObject jobject = array.get(i).getAsJsonObject();

                    ComandaMenu categoria = new ComandaMenu();
                    categoria.setComandaMenuId(jobject.get("comandaMenuId").getAsInt());
                    categoria.setEmpresaId(jobject.get("empresaId").getAsInt());
                    // The server's "descricao" field becomes the category name that is shown and
                    // sorted on.
                    categoria.setNome(jobject.get("descricao").getAsString());
                    categoria.setPizzaMontada(jobject.get("pizzaMontada").getAsBoolean());

                    listaCategorias.add(categoria);
                }
                if (listaCategorias.size() > 0) {
                    Collections.sort(listaCategorias, ALPHABETIC_ORDER);
                }
                categoriasAdapter.notifyDataSetChanged();
            }
            // Dismissed on both paths so the non-cancelable dialog cannot stay on screen.
            barraProgresso.dismiss();
        }
    }
}
