/*
 * Lists the subgroups of a menu group for an open comanda. The list is fetched from the server
 * over HTTP, shown sorted by name, and opens a product screen when a subgroup is picked.
 * CarregarSubGrupos runs in the background: it builds the URL from the group ids in the intent and
 * fills listaSubGrupos from the JSON array it receives. A single result is selected automatically,
 * while an empty array or a failed parse returns to MostrarCategoria through voltar.
 * SelecionarSubGrupo chooses the grid or list product screen from Parametros and forwards the
 * comanda along with the ids. The system back key is disabled, so leaving by hand goes only
 * through btnVoltar.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Context;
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
import com.pelrenor.controlecomanda.Adapter.SubGruposAdapter;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.ComandaMenu;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MostrarSubGrupos extends AppCompatActivity {

    private Button btnTodosProdutos, btnComanda;
    private ListView listViewSubGrupos;
    private ImageButton btnVoltar;
    private Toolbar toolbar;
    private Parametros parametros = Parametros.getInstance();
    private int comandaMenuId;
    private int empresaId;
    private SweetAlertDialog barraProgresso;
    private String ipServidor;
    private Comanda comandaObjeto;

    List<ComandaMenu> listaSubGrupos;
    SubGruposAdapter subGruposAdapter;

    /**
     * Names are compared as they are, case-sensitive and untrimmed, so leading spaces or uppercase
     * letters sort first.
     */
    Comparator<ComandaMenu> ALPHABETIC_ORDER = new Comparator<ComandaMenu>() {
        @Override
        public int compare(ComandaMenu object1, ComandaMenu object2) {
            return object1.getNome().compareTo(object2.getNome());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_sub_grupos);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnComanda = findViewById(R.id.btnComanda);
        btnVoltar = findViewById(R.id.btnVoltar);
        btnTodosProdutos = findViewById(R.id.btnTodosProdutos);
        listViewSubGrupos = findViewById(R.id.listViewSubGrupos);

        // The dialog is not cancelable, so the user cannot dismiss it while the load runs;
        // onPostExecute dismisses it on every path.
        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");
        barraProgresso.setCancelable(false);

        // The suffix is appended with no separator, so the stored IP value must already end in a
        // slash for the paths below to form.
        ipServidor = parametros.getIp() + "TSMPedidoGENFood";

        listaSubGrupos = new ArrayList<>();

        subGruposAdapter = new SubGruposAdapter(this, listaSubGrupos);

        listViewSubGrupos.setAdapter(subGruposAdapter);

        // Starting the load before comandaObjeto is read is safe, because onPostExecute runs on
        // the main thread only after onCreate returns.
        new CarregarSubGrupos().execute();


        if (getIntent().getExtras() != null) {

            Intent intent = getIntent();
            comandaMenuId = intent.getIntExtra("comandaMenuId", -1);
            empresaId = intent.getIntExtra("empresaId", -1);
            comandaObjeto = (Comanda) getIntent().getSerializableExtra("ComandaObjeto");
        }

        // comandaObjeto must be non-null here. Comanda 12 with mesa "5" gives "Comanda 12 | Mesa
        // 5", while a blank mesa drops the table part.
        if (!comandaObjeto.getMesa().trim().equals("")) {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda() + " | Mesa " + comandaObjeto.getMesa());
        } else {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda());
        }

        // Opens the product screen without any subgroup ids, so no subgroup filter is passed on.
        btnTodosProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent;

                if (parametros.isMostrarItensGrade()) {
                    sendIntent = new Intent(MostrarSubGrupos.this, MostrarProdutoGrade.class);
                } else {
                    sendIntent = new Intent(MostrarSubGrupos.this, MostrarProduto.class);
                }

                sendIntent.putExtra("ComandaObjeto", comandaObjeto);

                startActivity(sendIntent);
                finish();
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voltar();
            }
        });

        btnComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes only the comanda number, not the serialized object; CLEAR_TOP reuses an
                // existing VisualizarComanda in the task.
                Intent sendIntent = new Intent(MostrarSubGrupos.this, VisualizarComanda.class);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sendIntent.putExtra("comanda", comandaObjeto.getComanda());
                startActivity(sendIntent);
                finish();
            }
        });

        listViewSubGrupos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(20);
                SelecionarSubGrupo(position);
            }
        });
    }

    /**
     * position indexes listaSubGrupos, which is already sorted, so it matches the row shown in the
     * adapter.
     */
    private void SelecionarSubGrupo(int position) {

        Intent sendIntent;

        if (parametros.isMostrarItensGrade()){
            sendIntent = new Intent(MostrarSubGrupos.this, MostrarProdutoGrade.class);
        }
        else {
            sendIntent = new Intent(MostrarSubGrupos.this, MostrarProduto.class);
        }
        sendIntent.putExtra("comandaMenuId", listaSubGrupos.get(position).getComandaMenuId());
        sendIntent.putExtra("empresaId", listaSubGrupos.get(position).getEmpresaId());
        sendIntent.putExtra("ComandaObjeto",comandaObjeto);


        // When querying by subgroup, the parent group ids come from this activity's own intent.
        // They stay 0 if it had no extras, or become -1 if a key is missing, and they are sent
        // alongside the chosen subgroup's ids.
        if (parametros.isConsultarItemPorSubGrupo()){

            int grupoId=0, grupoEmpId=0;
            if (getIntent().getExtras() != null) {

                Intent intent = getIntent();
                grupoId  = intent.getIntExtra("comandaMenuId", -1);
                grupoEmpId = intent.getIntExtra("empresaId", -1);
            }

            sendIntent.putExtra("grupoId",grupoId);
            sendIntent.putExtra("grupoEmpId",grupoEmpId);

            // Sends the number of subgroups loaded, for example 1 when this call came from the
            // automatic single-result selection.
            sendIntent.putExtra("subGrupoCount",listaSubGrupos.size());
        }

        startActivity(sendIntent);
        finish();
    }


    public class CarregarSubGrupos extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            barraProgresso.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpRequest req = new HttpRequest();

            // Reads the ids from the intent again rather than the fields, since the fields are set
            // only after execute is called.
            int grupoId=0, grupoEmpId=0;
            if (getIntent().getExtras() != null) {

                Intent intent = getIntent();
                grupoId  = intent.getIntExtra("comandaMenuId", -1);
                grupoEmpId = intent.getIntExtra("empresaId", -1);
            }
            if (parametros.isConsultarItemPorSubGrupo()){
                // With grupoId 3 and empresaId 1 this requests ipServidor +
                // "/CarregarSubGrupos/3/1"; the other branch loads the full menu regardless of
                // group.
                return req.GetFromUrl(ipServidor + "/CarregarSubGrupos"+ "/" + Integer.toString(grupoId)
                        + "/" + Integer.toString(grupoEmpId));
            }
            else {
                return req.GetFromUrl(ipServidor + "/CarregarMenu");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try{

                // The literal text "null" leaves the list empty with no navigation. A null result
                // would throw here and be handled by the catch instead.
                if (! result.equals("null")) {
                    JsonParser parser = new JsonParser();
                    // A JSON object instead of an array makes this cast throw, which also ends in
                    // the catch below.
                    JsonArray jArray = (JsonArray) parser.parse(result);

                    // voltar starts navigation, but the method carries on; the loop does nothing
                    // for an empty array and the dialog is still dismissed.
                    if (jArray.size() <= 0) {
                        voltar();
                    }

                    for (int i = 0; i < jArray.size(); i++) {
                        JsonObject jObject = jArray.get(i).getAsJsonObject();

                        final ComandaMenu comandaMenu = new ComandaMenu();
                        // Gson returns null for a missing member, so any entry lacking one of
                        // these four keys throws and sends the user back through the catch.
                        comandaMenu.setComandaMenuId(jObject.get("comandaMenuId").getAsInt());
                        comandaMenu.setEmpresaId(jObject.get("empresaId").getAsInt());
                        comandaMenu.setNome(jObject.get("descricao").getAsString());
                        comandaMenu.setPizzaMontada(jObject.get("pizzaMontada").getAsBoolean());

                        listaSubGrupos.add(comandaMenu);
                    }
                    if (listaSubGrupos.size() > 0){
                        Collections.sort(listaSubGrupos, ALPHABETIC_ORDER);
                    }

                    subGruposAdapter.notifyDataSetChanged();
                }
                barraProgresso.dismiss();

                // With exactly one subgroup, the list is skipped and that subgroup opens directly.
                if (listaSubGrupos.size() == 1){
                    SelecionarSubGrupo(0);
                }
            }
            catch (Exception e){
                // Any failure while parsing or filling the list gives one message and returns to
                // the groups screen.
                barraProgresso.dismiss();
                Toast.makeText(MostrarSubGrupos.this,"Nenhum subgrupo encontrado para o grupo selecionado.",Toast.LENGTH_LONG).show();
                voltar();
            }
        }
    }

    /**
     * If starting MostrarCategoria throws, the toast shows the message and this activity stays
     * open.
     */
    protected void voltar() {
        try {
            Intent sendIntent = new Intent(MostrarSubGrupos.this, MostrarCategoria.class);
            sendIntent.putExtra("ComandaObjeto", comandaObjeto);
            startActivity(sendIntent);
            finish();
        }
        catch (Exception e) {
            Toast.makeText(MostrarSubGrupos.this,"Erro ao voltar para os grupos!"+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The empty body ignores the system back key; btnVoltar and voltar are the only ways back.
     */
    @Override
    public void onBackPressed() {

    }
}
