/*
 * Lists orders for the ListaComandas screen, one row per order, with the client name and the order
 * code, each after a label.
 */
package com.pelrenor.controlecomanda.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenor.controlecomanda.Classes.Comanda;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Telas.ListaComandas;

import java.util.List;

public class ListaComandasAdapter extends BaseAdapter {

    private Context ctx;
    private List<Comanda> listaFinal;

    public ListaComandasAdapter(ListaComandas ctx, List<Comanda> listaFinal) {
        this.ctx = ctx;
        this.listaFinal = listaFinal;
    }

    public int getCount() {
        return listaFinal.size();
    }

    public Comanda getItem(int position) {
        return listaFinal.get(position);
    }

    /**
     * Every row reports id 0; rows are told apart only by position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh item_listagem_comanda row is inflated on every call and convertView is not
        // reused, so no state carries over from another row.
        convertView = ((Activity)ctx).getLayoutInflater().inflate(R.layout.item_listagem_comanda, null);

        TextView txtNomeComanda = convertView.findViewById(R.id.comandaNome);
        TextView txtCodigoComanda = convertView.findViewById(R.id.comandaCodigo);

        Comanda comanda = getItem(position);

        // String concatenation turns a null name into the text "null" rather than failing.
        txtNomeComanda.setText("Nome: " + comanda.getFoodClienteNome());
        txtCodigoComanda.setText("Código: " + comanda.getComanda());

        return convertView;
    }

    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
