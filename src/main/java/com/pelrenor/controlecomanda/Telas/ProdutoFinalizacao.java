/*
 * Shows one order item of a comanda so it can be added, edited, printed again, transferred or
 * deleted, and sends each of these actions to the order server as JSON over HTTP. onCreate reads a
 * Comanda extra plus either a saved PedidoItem (view or edit) or a Produto (new item), builds
 * pedidoItem and a text list of its composition, then lets tratarAcao decide which controls are
 * shown. Text watchers copy quantity and unit price from the fields into pedidoItem and redraw the
 * value labels. The confirm button's text, "Confirmar Produto" or "Transferir", is shared state:
 * the confirm, back and navigation handlers all read it to choose what to do.
 */
package com.pelrenor.controlecomanda.Telas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.PedidoItem;
import com.pelrenor.controlecomanda.Classes.PedidoItemComposicao;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Classes.ProdutoComposicao;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.InputSenderDialog;

import java.text.NumberFormat;
import java.util.Locale;

public class ProdutoFinalizacao extends AppCompatActivity {

    private Button btnConfirmarProduto, btnComanda, btnMais, btnMenos;
    private ImageButton btnVoltar, btnExcluir, btnImprimir;
    private Toolbar toolbar;
    private TextView lblValorUnitario, lblProdutoComposicao, lblValorTotal;
    private EditText edtQuantidade, edtValorUnitario, edtObservacao, edtNomeProduto;
    /**
     * One progress dialog is built in onCreate and reused by every request; the transfer, reprint
     * and delete requests change its title before showing it.
     */
    private SweetAlertDialog barraProgresso;
    /**
     * Set once in onCreate; every endpoint URL in this screen is this value plus a path.
     */
    private String ipServidor;
    /**
     * Comes from the intent; before each save or transfer its item list is replaced with
     * pedidoItem alone.
     */
    private Comanda comandaObjeto;
    private PedidoItem pedidoItem;
    private Parametros parametros = Parametros.getInstance();
    /**
     * Only set when a new item is built from a Produto; it stays null when a saved item is opened,
     * and popularObjetoNovoItem checks for that.
     */
    private Produto produto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before PopularCampos runs, or the findViewById lookups
        // have nothing to search.
        setContentView(R.layout.activity_produto_finalizacao);
        // carrega a toolbar na tela;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        PopularCampos();

        barraProgresso = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        barraProgresso.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        barraProgresso.setTitleText("Carregando");
        barraProgresso.setCancelable(false);

        // No separator is added between the stored ip and the service path, so the configured ip
        // has to supply it.
        ipServidor = parametros.getIp() + "TSMPedidoGENFood";

        // Without extras the item-building branches are skipped entirely.
        if (getIntent().getExtras() != null) {
            comandaObjeto = (Comanda) getIntent().getSerializableExtra("ComandaObjeto");
            // A blank mesa, even one made only of spaces, leaves the table out of the title.
            if (!comandaObjeto.getMesa().trim().equals("")) {
                toolbar.setTitle("Comanda " + comandaObjeto.getComanda() + " | Mesa " + comandaObjeto.getMesa() );
            }else{
                toolbar.setTitle("Comanda " + comandaObjeto.getComanda() );
            }

            // A PedidoItem extra means a saved item; otherwise the Produto extra starts a new one.
            if (null != getIntent().getSerializableExtra("PedidoItem")) {
                pedidoItem = (PedidoItem) getIntent().getSerializableExtra("PedidoItem");

                Locale ptBr = new Locale("pt", "BR");
                String valor;
                // Each composition entry with a non-empty description adds one line to the label.
                // Priced entries show quantity, description and unit price; unpriced ones show the
                // quantity only when it is above 1. Example: valor 6.0 with quantity 2.0 prints "2
                // X <description> R$ 3,00", since replace(".0", "") turns "2.0" into "2".
                for (int i = 0; i < pedidoItem.getListaPedidoItemComposicao().size(); i++) {
                    if (pedidoItem.getListaPedidoItemComposicao().get(i).getDescricao().length() > 0) {
                        if (pedidoItem.getListaPedidoItemComposicao().get(i).getValor() > 0) {
                            // The stored valor is a line total (the new-item path multiplies it by
                            // quantity before saving), so dividing by quantity gives back the unit
                            // price.
                            valor = NumberFormat.getCurrencyInstance(ptBr).format(pedidoItem.getListaPedidoItemComposicao().get(i).getValor() / pedidoItem.getListaPedidoItemComposicao().get(i).getQuantidade());
                            lblProdutoComposicao.setText(lblProdutoComposicao.getText().toString() + String.valueOf(pedidoItem.getListaPedidoItemComposicao().get(i).getQuantidade()).replace(".0", "") + " X " + pedidoItem.getListaPedidoItemComposicao().get(i).getDescricao() + " " + valor + "\n");
                        } else if (pedidoItem.getListaPedidoItemComposicao().get(i).getQuantidade() > 1) {
                            lblProdutoComposicao.setText(lblProdutoComposicao.getText().toString() + String.valueOf(pedidoItem.getListaPedidoItemComposicao().get(i).getQuantidade()).replace(".0", "") + " X " + pedidoItem.getListaPedidoItemComposicao().get(i).getDescricao() + "\n");
                        } else {
                            lblProdutoComposicao.setText(lblProdutoComposicao.getText().toString() + pedidoItem.getListaPedidoItemComposicao().get(i).getDescricao() + "\n");
                        }
                    }
                }
                tratarAcao(false);
            } else {
                // Sums the line totals of all composition entries, to be added to the product
                // price.
                double valorUnitarioComposicao = 0;
                produto = (Produto) getIntent().getSerializableExtra("Produto");
                pedidoItem = new PedidoItem();
                pedidoItem.setCodigo(produto.getCodigo());
                pedidoItem.setCodigoBarras(produto.getCodigoBarras());
                pedidoItem.setProdutoId(produto.getProdutoId());
                pedidoItem.setDescricao(produto.getDescricao());
                pedidoItem.setValorUnitario(produto.getValorVenda());
                pedidoItem.setQuantidade(1);
                Locale ptBr = new Locale("pt", "BR");
                for (int i = 0; i < produto.getListaProdutoComposicao().size(); i++) {
                    // Formatted before the multiplication below, so the label shows the unit price
                    // while the list keeps the line total. Example: 2.50 with quantity 2 shows R$
                    // 2,50 and stores 5.0.
                    String valor = NumberFormat.getCurrencyInstance(ptBr).format(produto.getListaProdutoComposicao().get(i).getValorVenda());
                    // This overwrites valorVenda inside produto's own list; popularObjetoNovoItem
                    // later sends that value as the composition valor.
                    produto.getListaProdutoComposicao().get(i).setValorVenda(produto.getListaProdutoComposicao().get(i).getValorVenda() * produto.getListaProdutoComposicao().get(i).getQuantidade());
                    valorUnitarioComposicao += produto.getListaProdutoComposicao().get(i).getValorVenda();
                    if (produto.getListaProdutoComposicao().get(i).getValorVenda() > 0) {
                        lblProdutoComposicao.setText(lblProdutoComposicao.getText().toString() + String.valueOf(produto.getListaProdutoComposicao().get(i).getQuantidade()).replace(".0", "") + " X " + produto.getListaProdutoComposicao().get(i).getDescricao() + " " + valor + "\n");
                    } else {
                        lblProdutoComposicao.setText(lblProdutoComposicao.getText().toString() + String.valueOf(produto.getListaProdutoComposicao().get(i).getQuantidade()).replace(".0", "") + " X " + produto.getListaProdutoComposicao().get(i).getDescricao() + "\n");
                    }
                }
                // Example: product 20.00 plus composition totals of 5.00 gives a unit price of
                // 25.00. A result of 0 or less makes tratarAcao treat the item as generic and ask
                // for a price.
                pedidoItem.setValorUnitario(produto.getValorVenda() + valorUnitarioComposicao);
                tratarAcao(true);
            }
        }
        // These fields are filled after tratarAcao has run and before the watchers are attached,
        // so the setText calls here do not write back into pedidoItem.
        edtNomeProduto.setText(pedidoItem.getDescricao());
        edtObservacao.setText(pedidoItem.getObs());
        // String.valueOf of a double gives text like "1.0".
        edtQuantidade.setText(String.valueOf(pedidoItem.getQuantidade()));
        edtQuantidade.setSelection(edtQuantidade.getText().length());
        atualizarLabelValores();
        edtQuantidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Commas become dots so Double.parseDouble can read the text. The setText call
                // re-enters this watcher, but the new text has no comma, so the recursion stops
                // after one pass.
                if (s.toString().contains(",")) {
                    edtQuantidade.setText(s.toString().replace(",", "."));
                    edtQuantidade.setSelection(edtQuantidade.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, or a lone separator, is ignored, so pedidoItem keeps its last
                // quantity while the field is cleared for typing.
                if (s.length() > 0) {
                    try {
                        pedidoItem.setQuantidade(Double.parseDouble(s.toString().replace(",", ".")));
                        atualizarLabelValores();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
        edtValorUnitario.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same comma-to-dot rewrite as the quantity field, with the same one-pass
                // re-entry.
                if (s.toString().contains(",")) {
                    edtValorUnitario.setText(s.toString().replace(",", "."));
                    edtValorUnitario.setSelection(edtValorUnitario.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with the quantity, a lone separator is not a price yet and is ignored.
                if (s.length() > 0) {
                    try {
                        pedidoItem.setValorUnitario(Double.parseDouble(s.toString().replace(",", ".")));
                        atualizarLabelValores();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });
        // The new quantity is written as text, so the quantity watcher updates pedidoItem and the
        // labels. Example: "3.0" becomes "2.0". Minus is disabled once the result is 1 or less,
        // and plus enables it again.
        btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double qtd = (obtemQuantidade() - 1);
                edtQuantidade.setText(String.valueOf(qtd));
                btnMenos.setEnabled(obtemQuantidade() > 1);
            }
        });

        btnMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double qtd = (obtemQuantidade() + 1);
                edtQuantidade.setText(String.valueOf(qtd));
                btnMenos.setEnabled(obtemQuantidade() > 1);
            }
        });

        // A saved item (id above 0) returns to the comanda view. Otherwise, in confirm mode, the
        // inserirItemPeloCodigo flag chooses product search over the category menu. fecharTela
        // repeats this choice when it does not send the comanda.
        btnComanda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pedidoItem.getPedidoItemId() > 0) {
                    carregarComanda();
                }else {
                    if (btnConfirmarProduto.getText().toString().toUpperCase().contains("CONFIRM")) {
                        if (parametros.isInserirItemPeloCodigo()) {
                            carregarBuscarProduto();
                        } else {
                            carregarMenuComanda();
                        }
                    } else {
                        carregarMenuComanda();
                    }
                }
            }
        });
        // Same navigation as the comanda button.
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pedidoItem.getPedidoItemId() > 0) {
                    carregarComanda();
                }else{
                    if (btnConfirmarProduto.getText().toString().toUpperCase().contains("CONFIRM")) {
                       if (parametros.isInserirItemPeloCodigo()) {
                            carregarBuscarProduto();
                        } else {
                            carregarMenuComanda();
                        }
                    } else {
                        carregarMenuComanda();
                    }
                }
            }
        });
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting only starts after the user answers "Sim"; "Não" or a cancel just closes
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(ProdutoFinalizacao.this, R.style.AlertDialogCustom);

                builder.setMessage("Deseja realmente excluir o item da comanda ?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                excluirItem();
                            }
                        });

                builder.setNegativeButton(
                        "Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.create().show();


            }
        });

        // tratarAcao only shows this button for an already printed item when both the edit and
        // print parameters are on.
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterarImpresso();
            }
        });

        btnConfirmarProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Transferir" is set by tratarAcao for printed items, and in that mode confirm
                // moves the item to another comanda instead of saving it.
                if (!btnConfirmarProduto.getText().toString().toUpperCase().contains("TRANSFER")) {
                    // A visible price field marks a generic product, so price and name are checked
                    // as well as quantity. Each obtemQuantidade call also vibrates.
                    if (edtValorUnitario.getVisibility() == View.VISIBLE) {
                        if (pedidoItem.getValorUnitario() <= 0) {
                            Toast.makeText(ProdutoFinalizacao.this, "Produto generico sem Valor Unitario, verifique!", Toast.LENGTH_LONG).show();
                        } else if (edtNomeProduto.getText().toString().length() <= 0) {
                            Toast.makeText(ProdutoFinalizacao.this, "Produto generico sem descricao, verifique!", Toast.LENGTH_LONG).show();
                        } else if (obtemQuantidade() <= 0) {
                            Toast.makeText(ProdutoFinalizacao.this, "Produto sem quantidade, verifique!", Toast.LENGTH_LONG).show();
                        } else {
                            gravarNovoItem();
                        }
                    } else {
                        if (obtemQuantidade() <= 0) {
                            Toast.makeText(ProdutoFinalizacao.this, "Produto sem quantidade, verifique!", Toast.LENGTH_LONG).show();
                        } else {
                            gravarNovoItem();
                        }
                    }
                } else {
                    transferirItem();
                }
            }
        });
        // With select-all on focus, typing replaces the whole value instead of adding to it.
        edtQuantidade.setSelectAllOnFocus(true);
        edtValorUnitario.setSelectAllOnFocus(true);
        edtNomeProduto.setSelectAllOnFocus(true);
        // When the price is already known the keyboard starts hidden; a generic product keeps it,
        // because focus is on the price field.
        if(pedidoItem.getValorUnitario() > 0) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Binds every view field; it has to run after setContentView and before anything below touches
     * a view.
     */
    private void PopularCampos() {
        btnConfirmarProduto = findViewById(R.id.btnConfirmarProduto);
        btnVoltar = findViewById(R.id.btnVoltar);
        btnComanda = findViewById(R.id.btnComanda);
        btnMais = findViewById(R.id.btnMais);
        btnMenos = findViewById(R.id.btnMenos);
        btnImprimir = findViewById(R.id.btnImprimir);
        btnExcluir = findViewById(R.id.btnExcluir);
        lblProdutoComposicao = findViewById(R.id.lblProdutoComposicao);
        lblValorUnitario = findViewById(R.id.lblValorUnitario);
        lblValorTotal = findViewById(R.id.lblValorTotal);
        edtQuantidade = findViewById(R.id.edtQtd);
        edtNomeProduto = findViewById(R.id.edtNomeProduto);
        edtValorUnitario = findViewById(R.id.edtValorUnitario);
        edtObservacao = findViewById(R.id.edtObservacao);
    }

    /**
     * Total is unit price times quantity in pt-BR currency. Example: 12.50 × 3 gives "Total R$
     * 37,50". When the price field is visible the label shows only its caption, because the field
     * holds the value.
     */
    private void atualizarLabelValores() {
        Locale ptBr = new Locale("pt", "BR");
        String valorTotal = NumberFormat.getCurrencyInstance(ptBr).format(pedidoItem.getValorUnitario() * pedidoItem.getQuantidade());
        String valorUnitario = NumberFormat.getCurrencyInstance(ptBr).format(pedidoItem.getValorUnitario());
        if (edtValorUnitario.getVisibility() == View.VISIBLE) {
            lblValorUnitario.setText("Valor Unitario:");
        } else {
            lblValorUnitario.setText("Valor Unitario " + valorUnitario);
        }
        lblValorTotal.setText("Total " + valorTotal);
    }

    /**
     * Every call vibrates for 50 ms, so each plus or minus tap vibrates twice. Empty or
     * non-numeric text counts as 0, which confirm refuses as no quantity.
     */
    public double obtemQuantidade() {
        // Vibration comes first, so even a call that ends up returning 0 gives feedback.
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);
        try {
            return Double.parseDouble(edtQuantidade.getText().toString().replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A saved item is editable only when it is not printed and the editarItemComanda parameter is
     * on. A printed item is read-only, and when editing is allowed it can still be transferred,
     * deleted and, if printing is on, marked for reprint. A new item is always editable; one
     * without a price becomes generic, with a price field and a free name.
     */
    private void tratarAcao(boolean novoProduto) {
        if (!novoProduto) {
            if ((!pedidoItem.isImpresso()) && (parametros.isEditarItemComanda())) {
                btnExcluir.setVisibility(View.VISIBLE);
                btnMais.setVisibility(View.VISIBLE);
                btnMenos.setVisibility(View.VISIBLE);
                edtQuantidade.setEnabled(true);
                edtObservacao.setEnabled(true);
                btnConfirmarProduto.setVisibility(View.VISIBLE);
                btnConfirmarProduto.setText("Confirmar Produto");
            } else {
                // Everything is hidden and locked first, and only the controls the parameters
                // allow are turned back on below.
                btnConfirmarProduto.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
                btnMais.setVisibility(View.GONE);
                btnMenos.setVisibility(View.GONE);
                edtQuantidade.setEnabled(false);
                edtObservacao.setEnabled(false);
                btnConfirmarProduto.setVisibility(View.GONE);
                btnImprimir.setVisibility(View.GONE);

                if (parametros.isEditarItemComanda()) {
                    if (parametros.isImprimirItemComanda()) {
                        btnImprimir.setVisibility(View.VISIBLE);
                    }
                    btnExcluir.setVisibility(View.VISIBLE);
                    // This text sends the confirm button to transferirItem and makes the back key
                    // just finish.
                    btnConfirmarProduto.setText("Transferir");
                    btnConfirmarProduto.setVisibility(View.VISIBLE);
                }
            }
            // Saved items never show the price field or allow a name change.
            edtValorUnitario.setVisibility(View.GONE);
            edtNomeProduto.setEnabled(false);
            edtNomeProduto.setFocusable(false);
        } else {
            edtNomeProduto.setEnabled(true);
            edtNomeProduto.setFocusable(true);
            btnMais.setVisibility(View.VISIBLE);
            btnMais.setVisibility(View.VISIBLE);
            btnMenos.setVisibility(View.VISIBLE);
            edtQuantidade.setEnabled(true);
            edtObservacao.setEnabled(true);
            btnConfirmarProduto.setText("Confirmar Produto");
            btnExcluir.setVisibility(View.GONE);
            btnImprimir.setVisibility(View.GONE);
            // A price of 0 or less means a generic product: the price field is shown empty and
            // focused, and the description is cleared so the name field starts blank.
            if (pedidoItem.getValorUnitario() <= 0) {
                edtValorUnitario.setVisibility(View.VISIBLE);
                edtValorUnitario.setText("");
                pedidoItem.setDescricao("");
                edtValorUnitario.requestFocus();
            } else {
                edtObservacao.requestFocus();
                edtNomeProduto.setEnabled(false);
                edtNomeProduto.setFocusable(false);
            }
        }
    }

    /**
     * The dialog is shown before the item is copied into the comanda, so a failure in that copy is
     * caught below and the dialog closed.
     */
    private void gravarNovoItem() {
        try {
            barraProgresso.show();
            popularObjetoNovoItem();
            String urlGravarItem = ipServidor + "/GravarComanda";
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            // The whole comanda is serialized with Gson and reparsed into a JsonObject, which is
            // the body type Ion takes.
            JsonObject jsonObject = jsonParser.parse(gson.toJson(comandaObjeto)).getAsJsonObject();
            Ion.with(this)
                    .load(urlGravarItem)
                    .setJsonObjectBody(jsonObject)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // A missing result or status throws inside this try and ends in the
                            // generic error toast; the finally closes the dialog in every case.
                            try {
                                if (result.get("status").getAsString().equals("erro")) {
                                    Toast.makeText(ProdutoFinalizacao.this, "Erro ao adicionar item.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ProdutoFinalizacao.this, "Produto adicionado com sucesso!", Toast.LENGTH_SHORT).show();
                                    // After a successful save comandaObjeto still holds only this
                                    // item, and fecharTela may send it for printing.
                                    fecharTela();
                                }

                            } catch (Exception ex) {
                                Toast.makeText(ProdutoFinalizacao.this, "Ocorreu um erro! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                            }finally {
                                barraProgresso.dismiss();
                            }
                        }
                    });
        } catch (Exception ex) {
            // Reached when something throws before the request is sent, such as the quantity
            // parse; the dialog closes and no message is shown.
            barraProgresso.dismiss();
        }
    }

    /**
     * Confirm only calls this after obtemQuantidade returned a value above 0, so the quantity
     * parse here has readable text.
     */
    private void popularObjetoNovoItem() {
        pedidoItem.setQuantidade(Double.parseDouble(edtQuantidade.getText().toString().replace(",",".")));
        // The two flags are opposite: with printing on, the item is queued to print and unprinted;
        // with it off, it is stored as already printed.
        if (parametros.isImprimirItemComanda()) {
            pedidoItem.setImprimir(true);
            pedidoItem.setImpresso(false);
        } else {
            pedidoItem.setImprimir(false);
            pedidoItem.setImpresso(true);
        }
        pedidoItem.setDescricao(edtNomeProduto.getText().toString().toUpperCase());
        pedidoItem.setObs(edtObservacao.getText().toString());
        // Example: unit 25.00 × quantity 2 gives a line total of 50.00.
        pedidoItem.setValorTotalItem(pedidoItem.getValorUnitario() * pedidoItem.getQuantidade());
        // The composition is rebuilt from produto with 1-based ordering. A saved item has no
        // produto, so it is sent with an empty composition list.
        pedidoItem.getListaPedidoItemComposicao().clear();
        if (produto != null) {
            for (int i = 0; i < produto.getListaProdutoComposicao().size(); i++) {
                PedidoItemComposicao pedidoItemComposicao = new PedidoItemComposicao();
                pedidoItemComposicao.setDescricao(produto.getListaProdutoComposicao().get(i).getDescricao());
                pedidoItemComposicao.setProdutoComposicaoId(produto.getListaProdutoComposicao().get(i).getProdutoMatPrimaId());
                pedidoItemComposicao.setObs("");
                pedidoItemComposicao.setValor(produto.getListaProdutoComposicao().get(i).getValorVenda());
                pedidoItemComposicao.setQuantidade(produto.getListaProdutoComposicao().get(i).getQuantidade());
                pedidoItemComposicao.setOrdenacao(i + 1);
                pedidoItem.getListaPedidoItemComposicao().add(pedidoItemComposicao);
            }
        }
        // The comanda totals are set to this item's total alone, because the request carries only
        // this one item.
        comandaObjeto.setValorProdutos(pedidoItem.getValorTotalItem());
        comandaObjeto.setValorTotal(pedidoItem.getValorTotalItem());
        comandaObjeto.getListaItem().clear();
        comandaObjeto.getListaItem().add(pedidoItem);
    }

    private void transferirItem() {
        // Asks for the target comanda number; blank or all-space input does nothing.
        InputSenderDialog inputSenderDialog = new InputSenderDialog("Comanda", true, this, new InputSenderDialog.InputSenderDialogListener() {
            @Override
            public void onOK(String valor) {
                if (!valor.trim().equals("")) {

                    try {
                        barraProgresso.setTitle("Transferir Item Comanda...");
                        barraProgresso.show();
                        // The item is sent inside its current comanda, and the target number goes
                        // at the end of the URL path.
                        comandaObjeto.getListaItem().clear();
                        comandaObjeto.getListaItem().add(pedidoItem);
                        String urlAbrirComanda = ipServidor + "/TransferirItem/" + valor.trim();
                        Gson gson = new Gson();
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(gson.toJson(comandaObjeto)).getAsJsonObject();
                        Ion.with(ProdutoFinalizacao.this)
                                .load(urlAbrirComanda)
                                .setTimeout(60*1000)
                                .setJsonObjectBody(jsonObject)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        try {
                                            if (result.get("status").getAsString().equals("erro")) {
                                                Toast.makeText(ProdutoFinalizacao.this, "Erro ao transferir item.", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(ProdutoFinalizacao.this, "Produto transferido com sucesso!", Toast.LENGTH_SHORT).show();
                                                // On success the screen just finishes, without the
                                                // navigation done by fecharTela.
                                                ProdutoFinalizacao.this.finish();
                                            }
                                        } catch (Exception ex) {
                                            Toast.makeText(ProdutoFinalizacao.this, "Ocorreu um erro! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                                        }finally {
                                            barraProgresso.dismiss();
                                        }
                                    }
                                });
                    }catch (Exception ex) {
                        barraProgresso.dismiss();
                    }
                }
            }
        });
        inputSenderDialog.show();
    }


    private void alterarImpresso() {
        try {
            barraProgresso.setTitle("Alterar Item Comanda...");
            barraProgresso.show();
            String urlGravarItem = ipServidor + "/PedidoItemNaoImpresso";
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            // The current observation text is copied into the item before it is sent, so the
            // reprint carries any edit made to it.
            pedidoItem.setObs(edtObservacao.getText().toString());
            // Only the item is sent here, not the comanda around it.
            JsonObject jsonObject = (JsonObject) jsonParser.parse(gson.toJson(pedidoItem));
            Ion.with(this)
                    .load(urlGravarItem)
                    .setTimeout(60*1000)
                    .setJsonObjectBody(jsonObject)
                    .asJsonObject().
                    setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                if (result.get("status").getAsString().equals("erro")) {
                                    Toast.makeText(ProdutoFinalizacao.this, "Erro ao alterar item.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ProdutoFinalizacao.this, "Produto alterado com sucesso!", Toast.LENGTH_SHORT).show();
                                    ProdutoFinalizacao.this.finish();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(ProdutoFinalizacao.this, "Ocorreu um erro! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                            }finally {
                                barraProgresso.dismiss();
                            }
                        }
                    });
        }catch (Exception ex) {
            barraProgresso.dismiss();
        }
    }

    private void excluirItem(){
        try {
            barraProgresso.setTitle("Excluir Item Comanda...");
            barraProgresso.show();
            // The comanda number, item id and company id all go in the URL path, and the request
            // has no body.
            String urlExcluirItem = ipServidor + "/ExcluirItemComanda/" + comandaObjeto.getComanda() + "/" + pedidoItem.getPedidoItemId() + "/" + pedidoItem.getEmpresaId();
            Ion.with(this)
                    .load(urlExcluirItem)
                    .setTimeout(60*1000)
                    .asJsonObject().
                    setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                String status = result.get("status").getAsString();
                                // The dialog is closed on both the status path and the catch path,
                                // because this callback has no finally.
                                barraProgresso.dismiss();
                                if (status.equals("erro")) {
                                    Toast.makeText(ProdutoFinalizacao.this, "Erro ao excluir item.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ProdutoFinalizacao.this, "Produto Excluido com sucesso!", Toast.LENGTH_SHORT).show();
                                    ProdutoFinalizacao.this.finish();
                                }

                            } catch (Exception ex) {
                                barraProgresso.dismiss();
                                Toast.makeText(ProdutoFinalizacao.this, "Ocorreu um erro! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }catch (Exception ex) {
            barraProgresso.dismiss();
        }
    }

    /**
     * The local ipServidor shadows the field, and the base URL comes from the parameter. Unlike
     * the other requests, no progress dialog is shown.
     */
    public void enviarComanda(String ip){
        String ipServidor = ip + "/ImprimirPedido";

        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        // Posts the whole comandaObjeto; after a save it holds only the newly saved item.
        JsonObject jsonObject = jsonParser.parse(gson.toJson(comandaObjeto)).getAsJsonObject();
        Ion.with(this)
                .load(ipServidor)
                .setTimeout(60*1000)
                .setJsonObjectBody(jsonObject)
                .asJsonObject().
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            if (result.get("status").getAsString().equals("erro")) {
                                Toast.makeText(ProdutoFinalizacao.this, "Erro ao enviar comanda.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ProdutoFinalizacao.this, "Comanda enviada com sucesso!", Toast.LENGTH_LONG).show();
                                // fecharTela has usually finished the screen already by the time
                                // this reply comes in.
                                ProdutoFinalizacao.this.finish();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(ProdutoFinalizacao.this, "Ocorreu um erro ao imprimir a comanda! Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * CLEAR_TOP goes back to an existing category screen in the task, if there is one, and the
     * comanda is passed along so more items can be added.
     */
    private void carregarMenuComanda(){
        Intent myIntent = new Intent(ProdutoFinalizacao.this, MostrarCategoria.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("ComandaObjeto",comandaObjeto);
        ProdutoFinalizacao.this.startActivity(myIntent);
        finish();
    }

    private void carregarComanda() {
        Intent myIntent = new Intent(ProdutoFinalizacao.this, VisualizarComanda.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The comanda view gets only the comanda number, not the object.
        myIntent.putExtra("comanda", comandaObjeto.getComanda());
        ProdutoFinalizacao.this.startActivity(myIntent);
        finish();
    }

    private void carregarBuscarProduto(){
        // Unlike the other two navigation helpers, this one sets no CLEAR_TOP flag.
        Intent myIntent = new Intent(this, BuscarProduto.class);
        myIntent.putExtra("ComandaObjeto",comandaObjeto);
        startActivity(myIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In confirm mode Back goes through fecharTela, which may send the comanda for printing;
        // in transfer mode it just finishes.
        if (btnConfirmarProduto.getText().toString().toUpperCase().contains("CONFIRM")) {
            fecharTela();
        } else {
            finish();
        }
    }

    private void fecharTela(){

        // With enviarComandaAoConfirmarProduto on, the print request is sent and the app moves
        // straight to Menu without waiting for the reply.
        if (parametros.isEnviarComandaAoConfirmarProduto()){
            enviarComanda(ipServidor);
            Intent myIntent = new Intent(ProdutoFinalizacao.this, Menu.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ProdutoFinalizacao.this.startActivity(myIntent);
            finish();
        }else{
           // Otherwise the same choice as the back and comanda buttons: a saved item returns to
           // its comanda, and a new one to product search or the category menu.
           if (pedidoItem.getPedidoItemId() > 0) {
                carregarComanda();
            }else {
                if (btnConfirmarProduto.getText().toString().toUpperCase().contains("CONFIRM")) {
                    if (parametros.isInserirItemPeloCodigo()) {
                        carregarBuscarProduto();
                    } else {
                        carregarMenuComanda();
                    }
                } else {
                    carregarMenuComanda();
                }
            }
        }
    }
}
