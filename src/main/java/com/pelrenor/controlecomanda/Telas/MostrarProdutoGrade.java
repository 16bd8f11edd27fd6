/*
 * Activity that lists the products of one menu, group or subgroup for an open comanda and lets the
 * waiter build an order, then sends it to the server. Products come from the server or from the
 * offline cache into the static listaProd. Each quantity or composition change goes through
 * validarAdicionarProduto, which keeps the static listaPedidoItem in step and refreshes the count
 * and total labels. Swiping left opens the composition screen and swiping right edits the
 * observation. The confirm button copies listaPedidoItem into the comanda and posts it. onCreate
 * must run before any static method, since those write to the labels and adapter it sets up.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pelrenor.controlecomanda.Adapter.ProdutosGradeAdapter;
import com.pelrenor.controlecomanda.Adapter.RecyclerViewClickInterface;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.PedidoItem;
import com.pelrenor.controlecomanda.Classes.PedidoItemComposicao;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Classes.ProdutoComposicao;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.Dados;
import com.pelrenor.controlecomanda.Util.HttpRequest;
import com.pelrenor.controlecomanda.Util.InputSenderDialog;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists, adapter and labels are static so the static methods below can reach them without an
 * instance of the activity.
 */
public class MostrarProdutoGrade extends AppCompatActivity implements RecyclerViewClickInterface {
    static List<Produto> listaProd;
    static List<PedidoItem> listaPedidoItem;
    private static Parametros parametros = Parametros.getInstance();
    private ImageButton btnVoltar;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    static ProdutosGradeAdapter produtosAdapter;
    private ItemTouchHelper itemTouchHelper;
    private MaterialSearchView edtPesquisa;
    private int comandaMenuId;
    private Comanda comandaObjeto;
    private static TextView lblTotalSelecionado;
    private static TextView lblQtdeProdutos;
    private int empresaId;
    private SweetAlertDialog barraProgresso;
    /**
     * The default of 2 is above 1, so in subgroup mode the back button returns to the subgroup
     * list unless the intent passes a smaller count.
     */
    private int subGrupoCount = 2;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows so that product changes made while another screen was in front show up,
        // such as quantities or compositions.
        if (listaProd.size() > 0) {
            produtosAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_produto_grade);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        edtPesquisa = findViewById(R.id.edtPesquisa);
        btnVoltar =  findViewById(R.id.btnVoltar);
        lblTotalSelecionado = findViewById(R.id.lblTotalSelecionado);
        lblQtdeProdutos = findViewById(R.id.lblQtdeProdutos);
        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");
        barraProgresso.setCancelable(false);
        edtPesquisa.setVoiceSearch(false);
        edtPesquisa.setCursorDrawable(R.drawable.cursor_pesquisa);
        edtPesquisa.setEllipsize(true);
        Button btnConfirmarPedido = findViewById(R.id.btnConfirmarPedido);
        btnConfirmarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EnviarComanda().execute();
            }
        });
        // Both lists are new on each creation, so any order built on an earlier instance is
        // dropped. The adapter keeps this same list object, which ListarProduto fills later in
        // place, so notifyDataSetChanged is enough to show the data.
        listaProd = new ArrayList<>();
        listaPedidoItem = new ArrayList<>();
        produtosAdapter = new ProdutosGradeAdapter(this, listaProd, this);
        recyclerView.setAdapter(produtosAdapter);

        // Without extras the ids keep their default of 0. With extras, a missing id becomes -1. In
        // both cases comandaMenuId is not positive, so ListarProduto asks for all products instead
        // of one menu.
        if (getIntent().getExtras() != null) {
            Intent i = getIntent();
            comandaMenuId = i.getIntExtra("comandaMenuId", -1);
            empresaId = i.getIntExtra("empresaId", -1);
            comandaObjeto = (Comanda) getIntent().getSerializableExtra("ComandaObjeto");
            subGrupoCount = i.getIntExtra("subGrupoCount", 2);
          }

        // A comanda at table 5 gets the title "Comanda 7 | Mesa 5". A blank table drops the table
        // part.
        if (!comandaObjeto.getMesa().trim().equals("")) {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda() + " | Mesa " + comandaObjeto.getMesa());
        } else {
            toolbar.setTitle("Comanda " + comandaObjeto.getComanda());
        }

        // Loading runs asynchronously, so the list is still empty when onCreate returns and fills
        // in onPostExecute.
        new ListarProduto().execute();

        /*CAPTURA CONTEÚDO DIGITADO NA PESQUISA*/
        edtPesquisa.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Returning false leaves the search view's own
                // handling in place.
                produtosAdapter.filter(newText);
                return false;
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With an empty order this shows "Produtos: 0" and a zero total in Brazilian currency.
        atualizarLabel();
        // simpleCallback is an instance field, so it already exists here because field
        // initializers run before onCreate.
        itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The position is the product's index in listaProd, passed as "id" to the composition screen.
     */
    public static void selecionarComposicao(int posicao, Context context) {
        Intent intent = new Intent(context, MostrarProdutoComposicao.class);
        intent.putExtra("id", posicao);
        context.startActivity(intent);
    }

    /**
     * Rebuilds the composition value from scratch, so unselected items stop counting. For example,
     * selected extras of 2.50×2 and 1.00×1 give 6.00. If any extra is selected and the quantity is
     * 0, the quantity becomes 1, so the product enters the order with its extras.
     */
    public static void finalizarComposicao(Produto produto) {
        produto.setValorComposicao(0);
        for (int i = 0; i < produto.getListaProdutoComposicao().size(); i++) {
            if (produto.getListaProdutoComposicao().get(i).isSelecionado()) {
                if (produto.getQuantidade() == 0) {
                    produto.setQuantidade(1);
                }
                // valorVenda stays the unit price. The line total, e.g. 2.50 with quantity 2 gives
                // 5.00, is what is summed here and what popularPedidoItem sends as the
                // composition value.
                produto.setValorComposicao(produto.getValorComposicao() + produto.getListaProdutoComposicao().get(i).getValorVenda() * produto.getListaProdutoComposicao().get(i).getQuantidade());
            }
        }
        // This must follow the sum, because popularPedidoItem adds valorComposicao into the unit
        // price.
        validarAdicionarProduto(produto);
        atualizarLabel();
        produtosAdapter.notifyDataSetChanged();
    }

    /**
     * Dialog version of the composition choice. A label shows the price only when valorVenda is
     * above zero. No box starts checked, so earlier choices are not shown.
     */
    public static void selecionarComposicao2(Produto produto, Context context) {
        Locale ptBr = new Locale("pt", "BR");
        String[] itensComposicao = new String[produto.getListaProdutoComposicao().size()];

        for (int i = 0; i < produto.getListaProdutoComposicao().size(); i++) {
            String valorCurrency;

            if (produto.getListaProdutoComposicao().get(i).getValorVenda() > 0) {
                valorCurrency = NumberFormat.getCurrencyInstance(ptBr).format(produto.getListaProdutoComposicao().get(i).getValorVenda());
                itensComposicao[i] = produto.getListaProdutoComposicao().get(i).getDescricao() + "  " + valorCurrency;
            } else {
                itensComposicao[i] = produto.getListaProdutoComposicao().get(i).getDescricao();
            }
        }

        boolean[] checkedItens = new boolean[produto.getListaProdutoComposicao().size()];
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Composição do Produto");
        builder.setIcon(R.drawable.logo);
        // Each toggle is recorded in the array that the OK handler reads.
        builder.setMultiChoiceItems(itensComposicao, checkedItens, (dialog, which, isChecked) ->
        {
            checkedItens[which] = isChecked;
        });

        // The dialog cannot be dismissed by tapping outside or pressing back, so one of the two
        // buttons always runs.
        builder.setCancelable(false);

        // define um botão como positivo
        builder.setPositiveButton("OK", (arg0, arg1) -> {
            for (int z = 0; z < checkedItens.length; z++) {
                if (checkedItens[z]) {
                    produto.getListaProdutoComposicao().get(z).setSelecionado(true);

                    if (produto.getQuantidade() == 0) {
                        produto.setQuantidade(1);
                    }
                }
            }

            // The same recomputation, sync and refresh as the composition screen's confirm.
            finalizarComposicao(produto);
        });

        // define um botão como neutro
        builder.setNeutralButton("Cancelar", (arg0, arg1) -> {
            // Cancel changes no composition flag. It only clears the local checks and resyncs the
            // product with the order as it stands.
            Arrays.fill(checkedItens, false);
            validarAdicionarProduto(produto);
            produtosAdapter.notifyDataSetChanged();

        });

        // cria e mostra o alerta a partir do builder
        builder.create().show();
    }

    /**
     * The count includes every order entry. The total adds quantity × unit price only for positive
     * quantities. For example, 2×10.00 plus 1×6.50 shows "Total R$ 26,50".
     */
    public static void atualizarLabel() {
        Locale ptBr = new Locale("pt", "BR");
        lblQtdeProdutos.setText("Produtos: " + String.valueOf(listaPedidoItem.size()));
        double valorTotal = 0.0;
        for (PedidoItem pedidoItem : listaPedidoItem) {
            if (pedidoItem.getQuantidade() > 0)
                valorTotal = valorTotal + (pedidoItem.getQuantidade() * pedidoItem.getValorUnitario());
        }
        String valorCurrency = NumberFormat.getCurrencyInstance(ptBr).format(valorTotal);
        lblTotalSelecionado.setText("Total " + valorCurrency);
    }

    /**
     * Matches by codigo, so each product code has at most one order entry. A found entry with
     * quantity 0 is removed, and a found entry with a positive quantity is overwritten. An unfound
     * product with a positive quantity is appended, and an unfound product with quantity 0 leaves
     * the list unchanged.
     */
    public static void validarAdicionarProduto(Produto produto) {
        //percorrer a lista de pedidoItem
        boolean itemPedido = false;
        //validar se o item já está na lista
        if (listaPedidoItem.size() > 0) {
            for (PedidoItem pedidoItem : listaPedidoItem) {
                if (pedidoItem.getCodigo().equals(produto.getCodigo())) {
                    //encontrou o item modifica
                    itemPedido = true;
                    if (produto.getQuantidade() == 0) {
                        //remove o item
                        listaPedidoItem.remove(pedidoItem);
                        // Stops at once after the removal, since moving on through a list just
                        // changed would throw.
                        break;
                    }
                    popularPedidoItem(produto, pedidoItem);
                    break;
                }
            }
        }
        if (produto.getQuantidade() > 0 && !itemPedido) {
            PedidoItem pedidoItem = new PedidoItem();
            popularPedidoItem(produto, pedidoItem);
            listaPedidoItem.add(pedidoItem);
        }
        atualizarLabel();
    }

    /**
     * Copies the product into the order entry. The unit price is the base price plus the
     * composition line totals. For example, 20.00 + 6.00 = 26.00, and with quantity 2 the item
     * total is 52.00.
     */
    private static void popularPedidoItem(Produto produto, PedidoItem pedidoItem) {
        pedidoItem.setCodigo(produto.getCodigo());
        pedidoItem.setCodigoBarras(produto.getCodigoBarras());
        pedidoItem.setProdutoId(produto.getProdutoId());
        pedidoItem.setDescricao(produto.getDescricao());
        pedidoItem.setValorUnitario(produto.getValorVenda() + produto.getValorComposicao());

        // When the parameter is on, the entry is marked to be printed and not yet printed. When it
        // is off, it is marked as already printed, so it is not printed.
        if (parametros.isImprimirItemComanda()){
            pedidoItem.setImprimir(true);
            pedidoItem.setImpresso(false);
        }else{
            pedidoItem.setImprimir(false);
            pedidoItem.setImpresso(true);
        }

        // This overwrites the plain description set above, so the uppercase form is what is sent.
        pedidoItem.setDescricao(produto.getDescricao().toUpperCase());
        pedidoItem.setObs(produto.getObservacao());
        pedidoItem.setQuantidade(produto.getQuantidade());
        pedidoItem.setValorTotalItem(pedidoItem.getValorUnitario() * pedidoItem.getQuantidade());
        // Clearing first lets the same entry be rebuilt on every change without duplicating its
        // extras.
        pedidoItem.getListaPedidoItemComposicao().clear();
        for (int i = 0; i < produto.getListaProdutoComposicao().size(); i++) {
            if (produto.getListaProdutoComposicao().get(i).isSelecionado()) {
                PedidoItemComposicao pedidoItemComposicao = new PedidoItemComposicao();
                pedidoItemComposicao.setDescricao(produto.getListaProdutoComposicao().get(i).getDescricao());
                pedidoItemComposicao.setProdutoComposicaoId(produto.getListaProdutoComposicao().get(i).getProdutoMatPrimaId());
                pedidoItemComposicao.setObs("");
                pedidoItemComposicao.setValor(produto.getListaProdutoComposicao().get(i).getValorVenda() * produto.getListaProdutoComposicao().get(i).getQuantidade());
                pedidoItemComposicao.setQuantidade(produto.getListaProdutoComposicao().get(i).getQuantidade());
                // The order number is the index in the full composition list, not among the
                // selected ones. Selecting the 1st and 3rd extras gives 1 and 3.
                pedidoItemComposicao.setOrdenacao(i + 1);
                pedidoItem.getListaPedidoItemComposicao().add(pedidoItemComposicao);
            }
        }
    }

    /**
     * getIp is joined directly to the service name, so it has to end with the path separator.
     */
    private class ListarProduto extends AsyncTask<Void, Void, String> {
        String ipServidor = parametros.getIp() + "TSMPedidoGENFood";
        String url = "";
        String chaveDados = "";

        @Override
        protected void onPreExecute() {
            barraProgresso.show();
            // The subgroup mode wins over the group mode, and the group mode wins over the plain
            // menu. For example, menu 12 and empresa 3 in subgroup mode request
            // ".../CarregarSubGruposItem/12/3", with the key "CarregarSubGruposItem/12/3".
            if (comandaMenuId > 0) {
                if (parametros.isConsultarItemPorSubGrupo()) {
                    url = ipServidor + "/CarregarSubGruposItem/" + Integer.toString(comandaMenuId) + "/" + Integer.toString(empresaId);
                } else if (parametros.isConsultarItemPorGrupos()) {
                    url = ipServidor + "/CarregarGruposItem/" + Integer.toString(comandaMenuId) + "/" + Integer.toString(empresaId);
                } else {
                    url = ipServidor + "/CarregarMenuItem/" + Integer.toString(comandaMenuId) + "/" + Integer.toString(empresaId);
                }
                // The cache key is the call with its mode, menu id and empresaId, so each list is
                // cached apart.
                chaveDados = url.substring(ipServidor.length() + 1);
            } else {
                url = ipServidor + "/CarregarTodosProdutos";
                chaveDados = "CarregarTodosProdutos";
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = "";
            // In offline mode the cached JSON is tried first. The server is called only if the
            // cache is empty or holds the text "null". Outside offline mode the server is always
            // called.
            if (parametros.isUsarConsultaOffline()) {
                Dados dados = new Dados();
                json = dados.CarregarDados(MostrarProdutoGrade.this, chaveDados);
            }
            if (parametros.isUsarConsultaOffline() && !json.equals("null") && !json.equals("")) {
                return json;
            } else {
                return new HttpRequest().GetFromUrl(url);
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // The JSON is saved under the key on every successful load, even when it came from the
            // cache. It must be a JSON array, and each element is mapped to a Produto.
            if (!json.equals("null") && !json.equals("")) {
                Dados dados = new Dados();
                dados.SalvarDados(MostrarProdutoGrade.this, json, chaveDados);
                JsonArray ja = (JsonArray) new JsonParser().parse(json);
                Gson gson = new Gson();

                for (int i = 0; i < ja.size(); i++) {
                    String produtoRetornado = ja.get(i).getAsJsonObject().toString();
                    Produto produto = gson.fromJson(produtoRetornado, Produto.class);
                    listaProd.add(produto);
                }
                if (listaProd.size() > 0) {
                    // Sorts case-insensitively by the menu item description.
                    Collections.sort(listaProd, ALPHABETIC_ORDER);
                }
                barraProgresso.dismiss();
                produtosAdapter.notifyDataSetChanged();
            } else {
                // An empty or "null" answer only closes the progress dialog, so the list stays
                // empty.
                barraProgresso.dismiss();
            }
        }
    }

    /**
     * Sends the order. Preparation runs on the UI thread before the background post.
     */
    private class EnviarComanda extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            barraProgresso.setTitleText("Finalizando Pedido...");
            barraProgresso.show();
            // The item list and both totals are rebuilt only when something was chosen. With an
            // empty order, the comanda is sent with its existing items and values. Both totals get
            // the same sum, for example 52.00 + 6.50 = 58.50.
            if (listaPedidoItem.size() > 0) {
                comandaObjeto.getListaItem().clear();
                comandaObjeto.setValorProdutos(0);
                comandaObjeto.setValorTotal(0);
                for(PedidoItem item : listaPedidoItem){
                    comandaObjeto.setValorProdutos(item.getValorTotalItem() + comandaObjeto.getValorProdutos());
                    comandaObjeto.setValorTotal(item.getValorTotalItem() + comandaObjeto.getValorTotal());
                    comandaObjeto.getListaItem().add(item);
                }
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpRequest req = new HttpRequest();
            String ipServidor = parametros.getIp() + "TSMPedidoGENFood/GravarComanda";
            Gson gson = new Gson();
            // The comanda is serialized with Gson and re-parsed as an object, so a body that is
            // not a JSON object fails here, before the post.
            String json = gson.toJson(comandaObjeto);
            JsonObject registro = JsonParser.parseString(json)
                    .getAsJsonObject();
            return req.PostFromUrl(ipServidor, registro.toString());
        }

        @Override
        protected void onPostExecute(String json) {
            // The reply must be an object with a "status" field. The value "erro" keeps the user
            // on this screen. Any other value counts as success, opens the comanda view over the
            // cleared stack and closes this screen.
            try {
                JsonObject retorno = JsonParser.parseString(json)
                        .getAsJsonObject();
                String status = retorno.get("status").getAsString();
                if (status.equals("erro")){
                    Toast.makeText(MostrarProdutoGrade.this, "Erro ao adicionar item. \n" + status, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(MostrarProdutoGrade.this, "Produto adicionado com sucesso!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MostrarProdutoGrade.this, VisualizarComanda.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("comanda", comandaObjeto.getComanda());
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(MostrarProdutoGrade.this, "Ocorreu um erro! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
            } finally {
                // Runs in every outcome, so the progress dialog never stays open.
                barraProgresso.dismiss();

            }
        }
    }

    /**
     * Dragging is off (drag flags 0) and rows can be swiped either way. The swipe only triggers an
     * action, and the row is redrawn back in place.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
        @Override public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                        @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            final int position = viewHolder.getAdapterPosition();
            switch (direction) {
                case ItemTouchHelper.LEFT:

                    // The composition screen opens only for a product that is already ordered and
                    // has extras. Otherwise notifyDataSetChanged puts the swiped row back.
                    if ((listaProd.get(position).getQuantidade() > 0) && listaProd.get(position).getListaProdutoComposicao().size() > 0) {
                        selecionarComposicao(position, MostrarProdutoGrade.this);
                    }else{
                        produtosAdapter.notifyDataSetChanged();
                    }
                    break;
                case ItemTouchHelper.RIGHT:
                    // An observation can be set only on an ordered product. It is stored in
                    // uppercase and then pushed into its order entry.
                    if (listaProd.get(position).getQuantidade() > 0) {
                        InputSenderDialog inputObs = new InputSenderDialog(
                                "Observação", false, MostrarProdutoGrade.this, new InputSenderDialog.InputSenderDialogListener() {
                            @Override
                            public void onOK(String value) {
                                listaProd.get(position).setObservacao(value.toUpperCase());
                                validarAdicionarProduto(listaProd.get(position));
                                produtosAdapter.notifyDataSetChanged();
                            }
                        });
                        inputObs.setNumber("").show();
                    }else{
                        produtosAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Draws the gray background, icon and label for the current swipe direction under the
            // row. The super call then moves the row by dX.
            new RecyclerViewSwipeDecorator.Builder (MostrarProdutoGrade.this, c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(MostrarProdutoGrade.this, android.R.color.darker_gray))
                    .addSwipeLeftActionIcon(R.drawable.plus_circle)
                    .addSwipeLeftLabel("Complementos")
                    .setSwipeLeftLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 20)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(MostrarProdutoGrade.this, android.R.color.darker_gray))
                    .addSwipeRightActionIcon(R.drawable.pencil)
                    .addSwipeRightLabel("Observação")
                    .setSwipeRightLabelTextSize(TypedValue.COMPLEX_UNIT_SP, 20)
                    .setActionIconTint(ContextCompat.getColor(recyclerView.getContext(), android.R.color.white))
                    .create()
                    .decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };
    /**
     * Used by ListarProduto after loading. A null menu item description would throw here.
     */
    Comparator<Produto> ALPHABETIC_ORDER = new Comparator<Produto>() {
        @Override
        public int compare(Produto esq, Produto dir) {
            return esq.getDescricaoMenuItem().compareToIgnoreCase(dir.getDescricaoMenuItem());
        }
    };

    /**
     * Returns to the category screen with the current comanda. It clears the screens above it and
     * closes this one.
     */
    private void carregarMenuComanda(){
        Intent intent = new Intent(this, MostrarCategoria.class);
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
        // An open search is closed first. Next, in subgroup mode with more than one subgroup, the
        // back button returns to the subgroup list. That list is reopened with the incoming
        // grupoId and grupoEmpId as its ids (-1 if missing). Every other case goes to the category
        // screen.
        if(edtPesquisa.isSearchOpen()){
            edtPesquisa.closeSearch();
        } else if ((parametros.isConsultarItemPorSubGrupo()) && (subGrupoCount > 1)){
            Intent i = new Intent(MostrarProdutoGrade.this, MostrarSubGrupos.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int comandaMenuId = 0;
            int empresaId = 0;
            if (getIntent().getExtras() != null) {
                Intent j = getIntent();
                comandaMenuId = j.getIntExtra("grupoId", -1);
                empresaId = j.getIntExtra("grupoEmpId", -1);
            }
            i.putExtra("ComandaObjeto", comandaObjeto);
            i.putExtra("comandaMenuId", comandaMenuId);
            i.putExtra("empresaId", empresaId);
            startActivity(i);
            finish();
        } else if (parametros.isConsultarItemPorSubGrupo()){
            carregarMenuComanda();
        } else{
            carregarMenuComanda();
        }
    }

    /**
     * Required by the click interface. Taps are not handled here.
     */
    @Override
    public void onItemClick(int position) { }

    @Override
    public void onLongItemClick(int position) { }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 9999 carrying recognizer results puts the first phrase into
        // the search without submitting it. Other results go to the superclass.
        if(requestCode == 9999 && resultCode == RESULT_OK){
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(result!=null && result.size()>0){
                String searchWrd = result.get(0);
                if(!TextUtils.isEmpty(searchWrd)){
                    edtPesquisa.setQuery(searchWrd, false);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
