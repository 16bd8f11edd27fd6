/*
 * Shows a product's composition items sorted by description, lets the user toggle each one and set
 * its quantity, then hands the edited list back. There are two modes. When the intent carries an
 * int "id", the product is taken from MostrarProdutoGrade.listaProd, and confirming calls
 * MostrarProdutoGrade.finalizarComposicao. Otherwise the comanda and the product arrive serialized
 * in the intent, and confirming opens ProdutoFinalizacao with only the selected items. Whether
 * comandaObjeto is null decides which path the confirm, back and Voltar actions take.
 */
package com.pelrenor.controlecomanda.Telas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrenor.controlecomanda.Adapter.ProdutosComposicaoAdapter;
import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.Classes.ProdutoComposicao;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Util.InputSenderDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MostrarProdutoComposicao extends AppCompatActivity {

    private Toolbar toolbar;
    private Button btnVoltar, btnConfirmarComposicao;
    /**
     * Shared settings singleton, read here only to choose where back navigation goes when a
     * comanda is present.
     */
    private Parametros parametros = Parametros.getInstance();
    /**
     * Stays null in grade mode; it is assigned only in the serialized branch of onCreate, and
     * every click handler branches on it.
     */
    private Comanda comandaObjeto = null;
    private Produto produto;

    private ListView listViewProdutoComposicao;
    List<ProdutoComposicao> lista;
    ProdutosComposicaoAdapter produtosComposicaoAdapter;

    /**
     * Compares trimmed descriptions with String.compareTo, which is case-sensitive, so "Zebra"
     * sorts before "abacate" because uppercase code units are lower.
     */
    Comparator<ProdutoComposicao> ALPHABETIC_ORDER = new Comparator<ProdutoComposicao>() {
        @Override
        public int compare(ProdutoComposicao object1, ProdutoComposicao object2) {
            return object1.getDescricao().trim().compareTo(object2.getDescricao().trim());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_composicao);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnVoltar = findViewById(R.id.btnVoltar);
        btnConfirmarComposicao = findViewById(R.id.btnConfirmarComposicao);

        listViewProdutoComposicao = findViewById(R.id.listViewProdutoComposicao);

        lista = new ArrayList<>();
        produtosComposicaoAdapter = new ProdutosComposicaoAdapter(this,lista);
        listViewProdutoComposicao.setAdapter(produtosComposicaoAdapter);


        // With no extras, lista stays empty and produto is never assigned before the title is set
        // below.
        if (getIntent().getExtras() != null ){
            Bundle args = getIntent().getExtras();

            // Any "id" of 0 or more counts as present, and 0 is a valid index into listaProd; -1
            // means the key is absent.
            if (args.getInt("id",-1) > -1){
                produto = MostrarProdutoGrade.listaProd.get(args.getInt("id", 0));

                /* limpar itens da grade */
                for (int i=0; i< produto.getListaProdutoComposicao().size(); i++){
                    if (produto.getListaProdutoComposicao().get(i).isSelecionado()){
                        produto.getListaProdutoComposicao().get(i).setSelecionado(false);
                        // The item keeps its unit price; only the quantity is reset to 1.
                        produto.getListaProdutoComposicao().get(i).setQuantidade(1d);
                    }
                }
            }
            else {
                // These are deserialized copies, so edits made here reach the caller only through
                // the extras sent on confirm.
                comandaObjeto = (Comanda) getIntent().getSerializableExtra("ComandaObjeto");
                produto = (Produto) getIntent().getSerializableExtra("Produto");
            }

            // addAll copies references, not items, so in grade mode toggling an item in lista also
            // changes it inside produto's own list.
            lista.addAll(produto.getListaProdutoComposicao());

            Collections.sort(lista, ALPHABETIC_ORDER);

            produtosComposicaoAdapter.notifyDataSetChanged();
        }

        toolbar.setTitle(produto.getDescricao());

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In grade mode the screen simply closes and returns to whatever started it.
                if (comandaObjeto == null) {
                    finish();
                    return;
                }

                if (parametros.isInserirItemPeloCodigo()) {
                    carregarBuscarProduto();
                } else {
                    carregarMenuComanda();
                }
            }
        });

        listViewProdutoComposicao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(20);

                // A tap flips the selection; the branches below then set the quantity according to
                // the new state.
                lista.get(position).setSelecionado(!lista.get(position).isSelecionado());

                if (lista.get(position).isSelecionado()) {
                    // A priced item, or one whose qtdeMatPrima exceeds 1, asks for a quantity. For
                    // example, valorVenda 0 with qtdeMatPrima 1 skips the dialog and stores 1,
                    // while qtdeMatPrima 2 opens it.
                    if (lista.get(position).getValorVenda() > 0 || lista.get(position).getQtdeMatPrima() > 1) {
                        new InputSenderDialog("Quantidade", true, MostrarProdutoComposicao.this, new InputSenderDialog.InputSenderDialogListener() {
                            @Override
                            public void onOK(String value) {
                                // Blank input, or input that is no number (a lone or a second
                                // separator), falls back to getQtdeMatPrima. A comma is accepted
                                // as the decimal separator, so "2,5" becomes 2.5.
                                if (value.trim().equals("")){
                                    lista.get(position).setQuantidade(lista.get(position).getQtdeMatPrima());
                                }
                                else {
                                    try {
                                        lista.get(position).setQuantidade(Double.parseDouble(value.replace(",", ".")));
                                    } catch (NumberFormatException e) {
                                        lista.get(position).setQuantidade(lista.get(position).getQtdeMatPrima());
                                    }
                                }
                                produtosComposicaoAdapter.notifyDataSetChanged();
                            }
                        }).setNumber("").show();
                    }
                    else {
                        lista.get(position).setQuantidade(lista.get(position).getQtdeMatPrima());
                    }

                }
                else{
                    // Deselecting resets the quantity to qtdeMatPrima, so reselecting starts from
                    // the default again.
                    lista.get(position).setQuantidade(lista.get(position).getQtdeMatPrima());
                }
                // Runs right after the dialog is shown, before the user answers, so the selection
                // change appears at once; onOK refreshes again once the quantity is known.
                produtosComposicaoAdapter.notifyDataSetChanged();
            }
        });

        btnConfirmarComposicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Grade mode writes back every item, selected or not, in alphabetical order,
                // replacing the original order of produto's list.
                if (comandaObjeto == null){
                    produto.getListaProdutoComposicao().clear();
                    produto.getListaProdutoComposicao().addAll(lista);
                    MostrarProdutoGrade.finalizarComposicao(produto);
                }
                else{
                    /* quando o objeto comanda foi informado, finalizar na classe ProdutoFinalizacao */
                    produto.getListaProdutoComposicao().clear();
                    // Comanda mode keeps only the selected items, so the product sent onward
                    // carries just the chosen composition.
                    for (int i=0; i < lista.size(); i++){
                        if (lista.get(i).isSelecionado()){
                            produto.getListaProdutoComposicao().add(lista.get(i));
                        }
                    }

                    Intent prodFinal = new Intent(MostrarProdutoComposicao.this, ProdutoFinalizacao.class);
                    // CLEAR_TOP drops any activities above an existing ProdutoFinalizacao in the
                    // task rather than stacking another copy on top.
                    prodFinal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    prodFinal.putExtra("Produto", produto);
                    prodFinal.putExtra("ComandaObjeto",comandaObjeto);
                    startActivity(prodFinal);
                }
                // Runs on both paths, so this screen never remains in the back stack after a
                // confirm.
                finish();
            }
        });


    }

    /**
     * Unlike carregarMenuComanda, this sets no CLEAR_TOP flag, so a fresh BuscarProduto is pushed
     * on top of the task.
     */
    private void carregarBuscarProduto() {
        Intent sendIntent = new Intent(this, BuscarProduto.class);
        sendIntent.putExtra("ComandaObjeto", comandaObjeto);
        startActivity(sendIntent);
        finish();
    }

    private void carregarMenuComanda(){
        Intent sendIntent = new Intent(this, MostrarCategoria.class);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendIntent.putExtra("ComandaObjeto", comandaObjeto);
        startActivity(sendIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the Voltar button, so the system back key and the on-screen button always lead
        // to the same screen.
        if (comandaObjeto == null) {
            finish();
            return;
        }

        if (parametros.isInserirItemPeloCodigo()) {
            carregarBuscarProduto();
        } else {
            carregarMenuComanda();
        }
    }

}
