/*
 * Lists the products of one category, or all products, for the comanda, with live text search, and
 * opens the composition or finalization screen for the one tapped. onCreate reads comandaMenuId,
 * empresaId, the Comanda and subGrupoCount from the Intent and starts ListarProduto. In
 * onPreExecute that task picks the endpoint and a cache key. In doInBackground it may return JSON
 * cached through Dados or download it. In onPostExecute it writes the JSON back to the cache,
 * turns it into Produto objects with Gson and sorts them into listaProd, which the adapter wraps.
 * onBackPressed goes back to subgroups, categories or the menu, depending on Parametros and the
 * subgroup count the caller passed.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pelrenor.controlecomanda.Adapter.ProdutosAdapter;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.Dados;
import com.pelrenor.controlecomanda.Util.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MostrarProduto extends AppCompatActivity {
    private ListView listViewProdutos;
    List<Produto> listaProd;
    ProdutosAdapter produtosAdapter;
    private ImageButton btnVoltar;
    private Parametros parametros = Parametros.getInstance();

    private MaterialSearchView edtPesquisa;
    private int comandaMenuId, empresaId;
    private SweetAlertDialog barraProgresso;
    private Toolbar toolbar;
    /**
     * Subgroup count passed by the caller, 2 if absent; in subgroup mode a value above 1 makes
     * back return to MostrarSubGrupos, and 1 or less returns to MostrarCategoria.
     */
    private int subGrupoCount = 2;
    private Comanda comandaObjeto;

    Comparator<Produto> ALPHABETIC_ORDER = new Comparator<Produto>() {
        @Override
        public int compare(Produto esq, Produto dir) {
            // Unlike the category sort, this one is case-insensitive and does not trim, so "bolo"
            // and "Bolo" sort together.
            return esq.getDescricaoMenuItem().compareToIgnoreCase(dir.getDescricaoMenuItem());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_produto);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listViewProdutos = findViewById(R.id.listViewProdutos);
        edtPesquisa = findViewById(R.id.edtPesquisa);
        btnVoltar = findViewById(R.id.btnVoltar);

        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");

        barraProgresso.setCancelable(false);

        // Voice search is turned off in the view, though onActivityResult still accepts a
        // recognition result under request code 9999.
        edtPesquisa.setVoiceSearch(false);
        edtPesquisa.setCursorDrawable(R.drawable.cursor_pesquisa);
        edtPesquisa.setEllipsize(true);

        listaProd = new ArrayList<Produto>();
        produtosAdapter = new ProdutosAdapter(MostrarProduto.this, listaProd);
        listViewProdutos.setAdapter(produtosAdapter);

        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            // Defaults to -1; ListarProduto treats any id of zero or less as a request for all
            // products.
            comandaMenuId = intent.getIntExtra("comandaMenuId", -1);
            empresaId = intent.getIntExtra("empresaId", -1);
            comandaObjeto = (Comanda) getIntent().getSerializableExtra("ComandaObjeto");
            subGrupoCount = intent.getIntExtra("subGrupoCount", 2);
        }

        if (!comandaObjeto.getMesa().trim().equals("")) {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda() + " | Mesa " + comandaObjeto.getMesa());
        } else {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda());
        }


        new ListarProduto().execute();

        listViewProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(20);

                // The product's composition entries decide the next screen: with 2 entries it
                // opens MostrarProdutoComposicao, with 0 it goes straight to ProdutoFinalizacao.
                int count = listaProd.get(i).getListaProdutoComposicao().size();
                if (count > 0) {
                    Intent intent = new Intent(MostrarProduto.this, MostrarProdutoComposicao.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Produto", listaProd.get(i));
                    intent.putExtra("ComandaObjeto", comandaObjeto);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(MostrarProduto.this, ProdutoFinalizacao.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Produto", listaProd.get(i));
                    intent.putExtra("ComandaObjeto", comandaObjeto);
                    startActivity(intent);
                    finish();
                }
            }
        });

        edtPesquisa.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; returning false leaves the default handling to the
                // search view.
                produtosAdapter.filter(newText);
                return false;
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back button follows the same rules as the system back key.
                onBackPressed();
            }
        });
    }


    private void carregarMenuComanda() {
        // Goes back to the category screen with CLEAR_TOP, carrying only the Comanda.
        Intent intent = new Intent(MostrarProduto.this, MostrarCategoria.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ComandaObjeto", comandaObjeto);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pesquisa, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        edtPesquisa.setMenuItem(item);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open search box; the next one navigates.
        if (edtPesquisa.isSearchOpen()) {
            edtPesquisa.closeSearch();
        } else {
            if (parametros.isConsultarItemPorSubGrupo() && subGrupoCount > 1) {
                Intent intent = new Intent(MostrarProduto.this, MostrarSubGrupos.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int grupoId = 0;
                int grupoEmpId = 0;


                if (getIntent().getExtras() != null) {
                    Intent intentRecebida = getIntent();

                    // Group ids for the subgroup screen come from the "grupoId"/"grupoEmpId"
                    // extras and are sent on as comandaMenuId/empresaId; they are -1 when missing,
                    // or 0 when the Intent has no extras.
                    grupoId = intentRecebida.getIntExtra("grupoId", -1);
                    grupoEmpId = intentRecebida.getIntExtra("grupoEmpId", -1);

                }
                intent.putExtra("ComandaObjeto", comandaObjeto);
                intent.putExtra("comandaMenuId", grupoId);
                intent.putExtra("empresaId", grupoEmpId);
                startActivity(intent);
                finish();
            } else if (parametros.isConsultarItemPorSubGrupo()) {
                Intent intent = new Intent(MostrarProduto.this, MostrarCategoria.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("ComandaObjeto", comandaObjeto);
                startActivity(intent);
                finish();
            } else {
                // Same destination as the branch above, reached through the shared helper.
                carregarMenuComanda();
            }
        }
    }

    //Método para obter o callback da reconhecimento de voz
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes only the first recognition match and puts it in the search box without submitting,
        // which triggers the text filter.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    edtPesquisa.setQuery(searchWrd, false);
                }
            }

            // Returning here keeps the handled voice result from reaching the superclass.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private class ListarProduto extends AsyncTask<Void, Void, String> {

        /**
         * url and chaveDados are set in onPreExecute on the main thread, before doInBackground
         * reads them.
         */
        String ipServidor = parametros.getIp() + "TSMPedidoGENFood";
        String url = "";
        String chaveDados = "";

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
            // A positive id loads one category; subgroup mode takes priority over group mode, and
            // group mode over the plain menu.
            if (comandaMenuId > 0) {
                if (parametros.isConsultarItemPorSubGrupo()) {
                    url = ipServidor + "/CarregarSubGruposItem/" + Integer.toString(comandaMenuId) + "/" + Integer.toString(empresaId);
                } else if (parametros.isConsultarItemPorGrupos()) {
                    url = ipServidor + "/CarregarGruposItem/" + Integer.toString(comandaMenuId) + "/" + Integer.toString(empresaId);
                } else {
                    url = ipServidor + "/CarregarMenuItem/" + Integer.toString(comandaMenuId) + "/" + Integer.toString(empresaId);
                }
                // The cache key is the call with its mode, id and empresaId, for example
                // "CarregarGruposItem/12/3", so each list is cached apart.
                chaveDados = url.substring(ipServidor.length() + 1);

            } else {
                // Without a category the whole product list is loaded, cached under a key of its
                // own.
                url = ipServidor + "/CarregarTodosProdutos";
                chaveDados = "CarregarTodosProdutos";
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String dadosString = "";
            // In offline mode the cached JSON for chaveDados is used when it is neither "null" nor
            // empty; otherwise the server is queried.
            if (parametros.isUsarConsultaOffline()) {
                Dados dados = new Dados();
                dadosString = dados.CarregarDados(MostrarProduto.this, chaveDados);
            }

            if (parametros.isUsarConsultaOffline() && !dadosString.equals("null") && !dadosString.equals("")) {
                //Caso deva mostrar item direto do banco local e i mesmo esteja salvo, retornar os dados do arquivo local
                return dadosString;
            }

            HttpRequest req = new HttpRequest();
            return req.GetFromUrl(url);
        }

        @Override
        protected void onPostExecute(String listaProdutoJson) {
            if (!listaProdutoJson.equals("null") && !listaProdutoJson.equals("")) {
                //Salvar dados localmente
                Dados dados = new Dados();
                // Whatever arrived, cached or downloaded, is written back under the same key, so
                // the next offline visit finds it.
                dados.SalvarDados(MostrarProduto.this, listaProdutoJson, chaveDados);

                JsonParser parser = new JsonParser();
                JsonArray array = (JsonArray) parser.parse(listaProdutoJson);

                Gson g = new Gson();
                for (int i = 0; i < array.size(); i++) {
                    JsonObject jobject = array.get(i).getAsJsonObject();
                    // Each array element is mapped to Produto by Gson, so Produto field names must
                    // match the JSON keys.
                    Produto produto = g.fromJson(jobject.toString(), Produto.class);
                    listaProd.add(produto);

                }
                if (listaProd.size() > 0) {
                    Collections.sort(listaProd, ALPHABETIC_ORDER);
                }

                // The dialog is dismissed in both branches; when the result is empty or "null" the
                // list simply stays empty.
                barraProgresso.dismiss();
                produtosAdapter.notifyDataSetChanged();
            } else {
                barraProgresso.dismiss();
            }

        }
    }
}
