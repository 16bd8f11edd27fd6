/*
 * Supplies rows to an AdapterView from a list of ComandaMenu entries, showing only each entry's
 * name in an item_lista_subgrupo row. The list is kept by reference, so the caller's changes to it
 * show once the view refreshes. getView reuses a recycled row when one is passed in.
 */
package com.pelrenor.controlecomanda.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrenor.controlecomanda.Classes.ComandaMenu;
import com.pelrenor.controlecomanda.R;
import com.pelrenor.controlecomanda.Telas.MostrarSubGrupos;

import java.util.List;

public class SubGruposAdapter extends BaseAdapter {

    private Context ctx;
    // objeto a receber a lista de itens
    private List<ComandaMenu> lista;

    // construtor
    public SubGruposAdapter(MostrarSubGrupos ctx, List<ComandaMenu> lista) {
        this.ctx = ctx;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public ComandaMenu getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart and callers have to go by
        // position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // infla o layout do item quando não há view para reaproveitar
        if(view == null) {
            // The context is stored as a plain Context, so this cast needs it to be an Activity at
            // run time or a ClassCastException is thrown.
            view = ((Activity) ctx).getLayoutInflater().inflate(R.layout.item_lista_subgrupo, null);
        }
        ComandaMenu comandaMenuSubGrupo = getItem(i);
        ((TextView) view.findViewById(R.id.itemNome)).setText(comandaMenuSubGrupo.getNome());
        return view;
    }

    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
