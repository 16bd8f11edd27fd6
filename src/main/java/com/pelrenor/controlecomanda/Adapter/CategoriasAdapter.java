/*
 * Feeds a ListView of menu categories for the MostrarCategoria screen, which hands in its list.
 * Each row shows only the category name from an inflated item_lista_categoria layout, and a
 * recycled row is reused when the list offers one.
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
import com.pelrenor.controlecomanda.Telas.MostrarCategoria;

import java.util.List;

public class CategoriasAdapter extends BaseAdapter {

    private Context ctx;
    private List<ComandaMenu> lista;

    /**
     * The list is kept by reference, so changes the screen makes to it appear here once the
     * adapter is notified.
     */
    public CategoriasAdapter(MostrarCategoria ctx, List<ComandaMenu> lista) {
        this.ctx = ctx;
        this.lista = lista;
    }

    public int getCount() {
        return lista.size();
    }

    public ComandaMenu getItem(int position) {
        return lista.get(position);
    }

    /**
     * Every row reports id 0, so callers cannot tell rows apart by id and must use the position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated only when there is no recycled row; a reused row just gets its
        // name overwritten.
        if (convertView == null)
            convertView = ((Activity)ctx).getLayoutInflater().inflate(R.layout.item_lista_categoria, null);

        ComandaMenu comandaMenu = getItem(position);

        TextView txtItemNome = convertView.findViewById(R.id.itemNome);

        txtItemNome.setText(comandaMenu.getNome());

        return convertView;
    }

    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
