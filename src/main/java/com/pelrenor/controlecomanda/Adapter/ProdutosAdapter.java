/*
 * Shows the product catalogue for MostrarProduto and filters it by text. Each row holds the
 * description and sale price, plus the stock amount when the shared Parametros setting allows it.
 * filter rewrites the caller's list in place against a snapshot taken on its first call, then
 * tells the ListView to redraw.
 */
package com.pelrenor.controlecomanda.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenor.controlecomanda.Classes.Parametros;
import com.pelrenor.controlecomanda.Classes.Produto;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Telas.MostrarProduto;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProdutosAdapter extends BaseAdapter {

    private Context ctx;
    private List<Produto> listaFinal;
    /**
     * Snapshot of the full list, created by the first filter call and kept for every later search.
     */
    private ArrayList<Produto> lista;

    private Parametros parametros = Parametros.getInstance();

    public ProdutosAdapter(MostrarProduto ctx, List<Produto> listaFinal) {
        this.ctx = ctx;
        this.listaFinal = listaFinal;
    }

    public int getCount() {
        return listaFinal.size();
    }

    public Produto getItem(int position) {
        return listaFinal.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ((Activity)ctx).getLayoutInflater().inflate(R.layout.item_lista_produto, null);

        Produto produto = getItem(position);

        TextView txtDescricao = convertView.findViewById(R.id.itemDescricao);
        TextView txtPreco = convertView.findViewById(R.id.itemPreco);
        TextView txtQtdeEstoque = convertView.findViewById(R.id.itemEstoque);

        txtDescricao.setText(produto.getDescricaoMenuItem());

        Locale locale = new Locale("pt", "BR");

        if (parametros.isMostrarEstoque()){
            txtQtdeEstoque.setVisibility(View.VISIBLE);
            // The stock amount reuses the pt-BR currency format to get comma decimals and two
            // fraction digits, then removes the R$ symbol, so 12.5 displays as 12,50.
            txtQtdeEstoque.setText("Qtde. Estoque: " + NumberFormat.getCurrencyInstance(locale).format(produto.getEstoque()).replace("R$","").trim());
        }else {
            txtQtdeEstoque.setVisibility(View.GONE);
        }
        txtPreco.setText(NumberFormat.getCurrencyInstance(locale).format(produto.getValorVenda()));

        return convertView;
    }

    // Método para realizar o filtro na lista
    public void filter(String strSearch) {
        // The snapshot must be taken before listaFinal is cleared, because that is the list the
        // screen passed in. Items added to it after the first filter never reach the snapshot.
        if (lista == null) {
            lista = new ArrayList<Produto>();
            lista.addAll(listaFinal);
        }
        // The search text and the fields are both lowercased with the default locale, so the match
        // ignores case.
        strSearch = strSearch.toLowerCase(Locale.getDefault());

        listaFinal.clear(); // Limpa a lista atual

        // An empty search restores every item from the snapshot.
        if (strSearch.length() == 0) { // Se não tiver nenhuma busca
            listaFinal.addAll(lista); // Restaura todos os itens da lista original
        } else {
            for (Produto produto : lista) { // Percorre a lista original e mantém os itens que contêm a busca
                // Code and description are joined before matching, so a hit may span both. Code
                // "120" with description "Coca" matches "20c" as well as "coca".
                if ((produto.getCodigo().toLowerCase(Locale.getDefault()) + produto.getDescricao().toLowerCase(Locale.getDefault())).contains(strSearch))
                    listaFinal.add(produto);
            }
        }

        // Atualiza a listagem
        notifyDataSetChanged();
    }

    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
