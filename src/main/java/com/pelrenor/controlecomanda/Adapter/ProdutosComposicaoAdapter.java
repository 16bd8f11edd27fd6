/*
 * Lists the components of a composed product for MostrarProdutoComposicao. Each row shows a
 * checkbox icon when the component is selected, otherwise an arrow. It also shows the description,
 * and the price and quantity depending on the component's values.
 */
package com.pelrenor.controlecomanda.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrenor.controlecomanda.Classes.ProdutoComposicao;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Telas.MostrarProdutoComposicao;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ProdutosComposicaoAdapter extends BaseAdapter {

    private Context ctx;
    private List<ProdutoComposicao> listaFinal;

    public ProdutosComposicaoAdapter(MostrarProdutoComposicao ctx, List<ProdutoComposicao> listaFinal) {
        this.ctx = ctx;
        this.listaFinal = listaFinal;
    }

    public int getCount() {
        return listaFinal.size();
    }

    public ProdutoComposicao getItem(int position) {
        return listaFinal.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are always inflated fresh, so the GONE visibilities set below cannot leak into
        // another row.
        convertView = ((Activity)ctx).getLayoutInflater().inflate(R.layout.item_lista_produto_composicao, null);

        Locale locale = new Locale("pt", "BR");

        TextView txtDescricao = convertView.findViewById(R.id.itemDescricao);
        TextView txtPreco = convertView.findViewById(R.id.itemPreco);
        TextView txtQtd = convertView.findViewById(R.id.itemQtd);
        ImageView imageView = convertView.findViewById(R.id.imageView2);

        ProdutoComposicao composicao = getItem(position);

        if (composicao.isSelecionado()){
            imageView.setImageResource(R.drawable.checkbox);
        }else{
            imageView.setImageResource(R.drawable.arrow);
        }

        txtDescricao.setText(composicao.getDescricao());

        // There are three cases. A positive sale price shows unit price and quantity. With no
        // price, a raw-material quantity above 1.0 shows the quantity only. Anything else hides
        // both; price 0.0 with raw-material quantity 1.0 lands here, since 1.0 is not above 1.0.
        if (composicao.getValorVenda() > 0.0){
            txtPreco.setText("Vlr Uni. :" + NumberFormat.getCurrencyInstance(locale).format(composicao.getValorVenda()));
            txtQtd.setText("Qtde.: " + String.valueOf(composicao.getQuantidade()));
        }else if (composicao.getQtdeMatPrima() > 1.0){
            txtPreco.setVisibility(View.GONE);
            txtQtd.setText("Qtde.: " + String.valueOf(composicao.getQuantidade()));
        } else{
            txtQtd.setVisibility(View.GONE);
            txtPreco.setVisibility(View.GONE);
        }

        return convertView;
    }

    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
